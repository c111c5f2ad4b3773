/*
 * Shows a month, day and year wheel and converts them to and from "yyyy-MM-dd" text. installation
 * fills in the month names and the years 1 to 5000, then builds the day list. setCurrentDate
 * places the wheels from text, and getCurrentDate reads them back. Every wheel reports its changes
 * here, and each change rebuilds the day list so its length matches the chosen month and year.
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

import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class DateWheelView extends LinearLayout implements OnWheelChangedListener {

    CustomWheelView monthWheel;
    CustomWheelView dayWheel;
    CustomWheelView yearWheel;

    public DateWheelView(Context context) {
        super(context);
        initCompoment();
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCompoment();
    }

    public DateWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCompoment();
    }

    public DateWheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCompoment();
    }


    private void initCompoment() {
        this.setOrientation(LinearLayout.HORIZONTAL);

        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_datewheelview, this, true);
        monthWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel_col1);
        monthWheel.addChangingListener(this);
        dayWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel_col2);
        dayWheel.addChangingListener(this);
        yearWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel_col3);
        yearWheel.addChangingListener(this);
    }

    /**
     * Leftover width is split 2.5:2:1.5 among the month, year and day wheels. updateDays runs last
     * because it reads the month and year wheels.
     */
    public void installation() {
        String[] months = getResources().getStringArray(R.array.array_month);

        LinearLayout.LayoutParams paramsMonth = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsMonth.weight = (float) 2.5;
        monthWheel.setLayoutParams(paramsMonth);
        monthWheel.setViewAdapter(new StringArrayWheelAdapter(monthWheel, this.getContext(), months));

        LinearLayout.LayoutParams paramsYear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsYear.weight = (float) 2;
        yearWheel.setLayoutParams(paramsYear);
        yearWheel.setViewAdapter(new StringArrayWheelAdapter(yearWheel, this.getContext(), getYear()));

        LinearLayout.LayoutParams paramsDay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsDay.weight = (float) 1.5;
        dayWheel.setLayoutParams(paramsDay);

        updateDays();
    }

    /**
     * Each wheel index is its number minus one: year 1 is index 0, and month 2 with day 14 gives
     * indexes 1 and 13. On any exception, the steps rerun with
     * FormatString.parseDate("yyyy-MM-dd"), and a failure there reaches the caller.
     */
    public void setCurrentDate(String strDate) {
        try {
            if (TextUtils.isEmpty(strDate))
                strDate = FormatString.parseDate("yyyy-MM-dd");
            String[] dataArr = strDate.split("-");
            yearWheel.setCurrentItem(Integer.parseInt(dataArr[0].trim()) - 1);
            monthWheel.setCurrentItem(Integer.parseInt(dataArr[1].trim()) - 1);
            dayWheel.setCurrentItem(Integer.parseInt(dataArr[2].trim()) - 1);
        } catch (Exception e) {
            strDate = FormatString.parseDate("yyyy-MM-dd");
            String[] dataArr = strDate.split("-");
            yearWheel.setCurrentItem(Integer.parseInt(dataArr[0].trim()) - 1);
            monthWheel.setCurrentItem(Integer.parseInt(dataArr[1].trim()) - 1);
            dayWheel.setCurrentItem(Integer.parseInt(dataArr[2].trim()) - 1);
        }
    }

    public String getCurrentDate() {
        try {
            // Adds one back to each index and pads month and day to two digits. The year is not
            // padded, so year index 0 gives "1".
            return (yearWheel.getCurrentItem() + 1) + "-" + String.format("%02d", (monthWheel.getCurrentItem() + 1)) + "-" + String.format("%02d", (dayWheel.getCurrentItem() + 1));
        } catch (Exception e) {
            return FormatString.parseDate("yyyy-MM-dd");
        }

    }


    void updateDays() { //cap nhat so ngay
        Calendar calendar = Calendar.getInstance(Locale.US);
        // From the first of the month, so today's day (29 to 31) cannot roll a short month into
        // the next one.
        calendar.set(Calendar.DATE, 1);
        // Year index + 1 is the year. The month index is used as is, since Calendar.MONTH is also
        // 0-based.
        calendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + 1);
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DATE);//Tra ve so ngay lon nhat
        dayWheel.setViewAdapter(new StringArrayWheelAdapter(dayWheel, this.getContext(), getDay(maxDays)));
        // Keeps the chosen day if it still exists in the new month, otherwise clamps it: day 31
        // moving to a 30-day month becomes 30, index 29. The false argument sets it without
        // animation.
        int curDay = Math.min(maxDays, dayWheel.getCurrentItem() + 1);
        dayWheel.setCurrentItem(curDay - 1, false);
    }


    private String[] getDay(int dayofmonth) {
        String[] days = new String[dayofmonth];
        for (int i = 0; i < dayofmonth; i++) {
            days[i] = String.valueOf(i + 1);
        }
        return days;
    }

    private String[] getYear() {
        // 5000 entries, "1" to "5000", so a year's index is year - 1.
        String[] years = new String[5000];
        for (int i = 0; i < 5000; i++) {
            years[i] = String.valueOf(i + 1);
        }
        return years;
    }

    /**
     * Fires for the month, day and year wheels; any move rebuilds the day list.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        updateDays();
    }
}
