/*
 * Shows a row of three wheels (a rolling day list, a 24-hour hour and a minute) and converts them
 * to and from "HH:mm" text. The constructors inflate the layout and find the wheels. installation
 * sets the widths and fills the hour and minute wheels; setCurrentDate then builds the date
 * adapter and places the wheels. getCurrenDate relies on that adapter, which is null before
 * setCurrentDate runs. onChanged grows the day list as the date wheel nears either end.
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

public class DateTime24hWheelView extends LinearLayout implements OnWheelChangedListener {

    private CustomWheelView dateWheel;
    private CustomWheelView hourWheel;
    private CustomWheelView minuteWheel;
    private DateWheelAdapter dateWheelAdapter;

    public DateTime24hWheelView(Context context) {
        super(context);
        initCompoment();
    }

    public DateTime24hWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCompoment();
    }

    public DateTime24hWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCompoment();
    }

    public DateTime24hWheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCompoment();
    }


    private void initCompoment() {
        this.setOrientation(LinearLayout.HORIZONTAL);

        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_datewheelview24h, this, true);
        dateWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel24h_col1);
        // Only the date wheel reports to this view, so onChanged sees date moves alone.
        dateWheel.addChangingListener(this);
        hourWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel24h_col2);
        minuteWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel24h_col3);
    }

    /**
     * Leftover row width is split 2:1.5:1.5 among the date, minute and hour wheels. The date
     * adapter is left to setCurrentDate.
     */
    public void installation() {

        LinearLayout.LayoutParams paramsDate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsDate.weight = (float) 2;
        dateWheel.setLayoutParams(paramsDate);

        LinearLayout.LayoutParams paramsMin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsMin.weight = (float) 1.5;
        minuteWheel.setLayoutParams(paramsMin);
        minuteWheel.setViewAdapter(new StringArrayWheelAdapter(minuteWheel, this.getContext(), getMinutes()));

        LinearLayout.LayoutParams paramsHour = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsHour.weight = (float) 1.5;
        hourWheel.setLayoutParams(paramsHour);
        hourWheel.setViewAdapter(new StringArrayWheelAdapter(hourWheel, this.getContext(), getHours()));


    }

    /**
     * Takes "yyyy-MM-dd" and "HH:mm"; empty input is replaced by FormatString.parseDate for that
     * pattern. Any exception reruns the steps with those fallbacks, and a second failure reaches
     * the caller. Hour and minute items count up from "00" in order, so each parsed number is its
     * own index: "07:45" selects hour index 7 and minute index 45.
     */
    public void setCurrentDate(String strDate, String strTime) {
        try {
            if (TextUtils.isEmpty(strDate)) strDate = FormatString.parseDate("yyyy-MM-dd");
            if (TextUtils.isEmpty(strTime)) strTime = FormatString.parseDate("HH:mm");
            String[] dataArr = strTime.split(":");
            dateWheelAdapter = new DateWheelAdapter(this.getContext(), strDate);
            dateWheel.setViewAdapter(dateWheelAdapter);
            // 21 items give a centre index of 21 / 2 = 10, which is the given date.
            dateWheel.setCurrentItem(dateWheelAdapter.getItemsCount() / 2);
            hourWheel.setCurrentItem(Integer.parseInt(dataArr[0].trim()));
            minuteWheel.setCurrentItem(Integer.parseInt(dataArr[1].trim()));

        } catch (Exception e) {
            strDate = FormatString.parseDate("yyyy-MM-dd");
            strTime = FormatString.parseDate("HH:mm");
            String[] dataArr = strTime.split(":");
            dateWheelAdapter = new DateWheelAdapter(this.getContext(), strDate);
            dateWheel.setViewAdapter(dateWheelAdapter);
            dateWheel.setCurrentItem(dateWheelAdapter.getItemsCount() / 2);
            hourWheel.setCurrentItem(Integer.parseInt(dataArr[0].trim()));
            minuteWheel.setCurrentItem(Integer.parseInt(dataArr[1].trim()));
        }


    }

    private String[] getHours() {
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = String.format("%02d", i); //dung String.format de them 0 dang truoc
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

    public void setCurrentDate(String strDate) {
        if (TextUtils.isEmpty(strDate)) strDate = FormatString.parseDate("yyyy-MM-dd");
    }

    /**
     * Both wheels' indexes equal their values, so indexes 9 and 5 yield "09:05".
     */
    public String getCurrenTime() {
        return String.format("%02d", hourWheel.getCurrentItem()) + ":" + String.format("%02d", minuteWheel.getCurrentItem());
    }

    /**
     * Converts the adapter's offset from its centre date into "yyyy-MM-dd".
     */
    public String getCurrenDate() {
        return dateWheelAdapter.getItemDate(dateWheel.getCurrentItem()).toString();
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel.getId() == R.id.datetimewheel24h_col1) {
            // Within 10 items of either end, the list grows by 20 days per side. Its centre index
            // then rises by 20, so newValue + 20 keeps the selected day.
            if (newValue <= 10 ||
                    newValue >= (dateWheelAdapter.getItemsCount() - 10)) {

                dateWheelAdapter.increaseSize();
                dateWheel.setViewAdapter(dateWheelAdapter);
                dateWheel.setCurrentItem(newValue + 20);

            }

        }
    }
}
