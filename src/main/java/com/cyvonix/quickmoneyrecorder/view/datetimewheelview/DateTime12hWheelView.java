/*
 * Shows a row of four wheels (a rolling day list, a 12-hour hour, a minute and an AM/PM choice)
 * and converts them to and from 24-hour "HH:mm" text. The constructors inflate the layout and find
 * the wheels. installation then sets the widths and fills the hour, minute and AM/PM wheels.
 * setCurrentDate builds the date adapter and places every wheel, and getCurrenTime and
 * getCurrenDate read the wheels back. getCurrenDate needs setCurrentDate to run first, since
 * dateWheelAdapter is null until then. onChanged grows the day list as the date wheel nears either
 * end.
 */
package com.cyvonix.quickmoneyrecorder.view.datetimewheelview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.view.CustomWheelView;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class DateTime12hWheelView extends LinearLayout implements OnWheelChangedListener {

    private CustomWheelView dateWheel;
    private CustomWheelView hourWheel;
    private CustomWheelView minuteWheel;
    private CustomWheelView ampmWheel;
    /**
     * Created anew on each setCurrentDate call; it holds the day list centred on the given date
     * and is grown in place by onChanged.
     */
    private DateWheelAdapter dateWheelAdapter;
    /**
     * Index 0 is AM and index 1 is PM; setCurrentDate and getCurrenTime both rely on that order.
     */
    private String[] strAMPM = {"AM", "PM"};

    public DateTime12hWheelView(Context context) {
        super(context);
        initCompoment();
    }

    public DateTime12hWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCompoment();
    }

    public DateTime12hWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCompoment();
    }

    public DateTime12hWheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCompoment();
    }


    private void initCompoment() {
        this.setOrientation(LinearLayout.HORIZONTAL);

        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_datewheelview12h, this, true);
        dateWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel12h_col1);
        // Only the date wheel gets this view as its listener, so onChanged reacts to date moves
        // alone.
        dateWheel.addChangingListener(this);
        hourWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel12h_col2);
        minuteWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel12h_col3);
        ampmWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel12h_col4);
    }

    /**
     * Widths are WRAP_CONTENT with weights, so the row's leftover width is split 4:1.5:1.5:1.5
     * among the date, minute, hour and AM/PM wheels. The date wheel gets no adapter here;
     * setCurrentDate supplies it.
     */
    public void installation() {

        LinearLayout.LayoutParams paramsDate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsDate.weight = (float) 4;
        dateWheel.setLayoutParams(paramsDate);

        LinearLayout.LayoutParams paramsMin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsMin.weight = (float) 1.5;
        minuteWheel.setLayoutParams(paramsMin);

        minuteWheel.setViewAdapter(new StringArrayWheelAdapter(minuteWheel, this.getContext(), getMinutes()));

        LinearLayout.LayoutParams paramsHour = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsHour.weight = (float) 1.5;
        hourWheel.setLayoutParams(paramsHour);
        hourWheel.setViewAdapter(new StringArrayWheelAdapter(hourWheel, this.getContext(), getHours()));

        LinearLayout.LayoutParams paramsAMPM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsAMPM.weight = (float) 1.5;
        ampmWheel.setLayoutParams(paramsAMPM);
        ampmWheel.setViewAdapter(new StringArrayWheelAdapter(ampmWheel, this.getContext(), strAMPM));

    }


    /**
     * Expects strDate as "yyyy-MM-dd" and strTime as 24-hour "HH:mm"; an empty value is replaced
     * by FormatString.parseDate for that pattern. Any exception, such as a time without ":" or a
     * non-numeric hour, lands in the catch. The catch repeats the same steps with those fallback
     * values, and an exception raised there reaches the caller.
     */
    public void setCurrentDate(String strDate, String strTime) {
        try {
            if (TextUtils.isEmpty(strDate)) strDate = FormatString.parseDate("yyyy-MM-dd");
            if (TextUtils.isEmpty(strTime)) strTime = FormatString.parseDate("HH:mm");
            String[] dataArr = strTime.split(":");
            dateWheelAdapter = new DateWheelAdapter(this.getContext(), strDate);
            dateWheel.setViewAdapter(dateWheelAdapter);
            // A fresh adapter has 21 items, and 21 / 2 = 10 is the index whose offset from the
            // given date is zero.
            dateWheel.setCurrentItem(dateWheelAdapter.getItemsCount() / 2);
            // The hour wheel shows "01" to "12" at indexes 0 to 11, so each 24-hour value maps to
            // an index plus a half-day. For example, 0 gives index 11 AM, 12 gives index 11 PM, 15
            // gives 15 - 13 = 2 ("03") PM, and 9 gives 8 ("09") AM.
            int hour = Integer.parseInt(dataArr[0].trim());
            if (hour == 0) { // 0h ---> 12 AM
                hourWheel.setCurrentItem(11);
                ampmWheel.setCurrentItem(0);
            } else if (hour == 12) { // 12h ---> 12 PM
                hourWheel.setCurrentItem(11);
                ampmWheel.setCurrentItem(1);
            } else if (hour > 12) {
                hourWheel.setCurrentItem(hour - 13);
                ampmWheel.setCurrentItem(1);
            } else {
                hourWheel.setCurrentItem(hour - 1);
                ampmWheel.setCurrentItem(0);
            }
            // Minute items run "00" to "59", so the minute value is its own index.
            minuteWheel.setCurrentItem(Integer.parseInt(dataArr[1].trim()));
        } catch (Exception e) {
            strDate = FormatString.parseDate("yyyy-MM-dd");
            strTime = FormatString.parseDate("HH:mm");
            String[] dataArr = strTime.split(":");
            dateWheelAdapter = new DateWheelAdapter(this.getContext(), strDate);
            dateWheel.setViewAdapter(dateWheelAdapter);
            dateWheel.setCurrentItem(dateWheelAdapter.getItemsCount() / 2);
            int hour = Integer.parseInt(dataArr[0].trim());
            if (hour == 0) { // 0h ---> 12 AM
                hourWheel.setCurrentItem(11);
                ampmWheel.setCurrentItem(0);
            } else if (hour == 12) { // 12h ---> 12 PM
                hourWheel.setCurrentItem(11);
                ampmWheel.setCurrentItem(1);
            } else if (hour > 12) {
                hourWheel.setCurrentItem(hour - 13);
                ampmWheel.setCurrentItem(1);
            } else {
                hourWheel.setCurrentItem(hour - 1);
                ampmWheel.setCurrentItem(0);
            }
            minuteWheel.setCurrentItem(Integer.parseInt(dataArr[1].trim()));

        }
    }


    /**
     * Returns "01" to "12"; index i stands for hour i + 1.
     */
    private String[] getHours() {
        String[] hours = new String[12];
        for (int i = 0; i < 12; i++) {
            hours[i] = String.format("%02d", (i + 1)); //dung String.format de them 0 dang truoc
        }
        return hours;
    }

    private String[] getMinutes() {
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            minutes[i] = String.format("%02d", i);//dung String.format de them 0 dang truoc
        }
        return minutes;
    }

    /**
     * Reverses the mapping in setCurrentDate. AM at index 11 ("12") gives "00", and PM at index 11
     * gives "12". Other PM indexes add 13 (index 2 gives "15"), and other AM indexes add 1.
     * Minutes are zero-padded from their index.
     */
    public String getCurrenTime() {


        //AM
        if (ampmWheel.getCurrentItem() == 0) {
            if (hourWheel.getCurrentItem() == 11)
                return String.format("%02d", 0) + ":" + String.format("%02d", minuteWheel.getCurrentItem());
            else
                return String.format("%02d", (hourWheel.getCurrentItem() + 1)) + ":" + String.format("%02d", minuteWheel.getCurrentItem());
        }
        //PM
        else {
            if (hourWheel.getCurrentItem() == 11)
                return String.format("%02d", 12) + ":" + String.format("%02d", minuteWheel.getCurrentItem());
            else
                return String.format("%02d", (hourWheel.getCurrentItem() + 13)) + ":" + String.format("%02d", minuteWheel.getCurrentItem());
        }

    }

    /**
     * Returns the selected day as "yyyy-MM-dd", taken from the adapter's offset from its centre
     * date.
     */
    public String getCurrenDate() {


        return dateWheelAdapter.getItemDate(dateWheel.getCurrentItem()).toString();


    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Within 10 items of either end, the adapter grows by 40 days, 20 on each side, so its
        // centre index moves up by 20. Adding 20 to newValue keeps the same day selected: with 21
        // items, index 10 becomes 30, which is still the centre date. At that first size, every
        // index meets one of the two tests.
        if (wheel.getId() == R.id.datetimewheel12h_col1) {
            if (newValue <= 10 ||
                    newValue >= (dateWheelAdapter.getItemsCount() - 10)) {

                dateWheelAdapter.increaseSize();
                dateWheel.setViewAdapter(dateWheelAdapter);
                dateWheel.setCurrentItem(newValue + 20);

            }

        }
    }
}
