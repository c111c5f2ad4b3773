/*
 * Shows a 24-hour time picker with two wheel columns, hour 00..23 and minute 00..59, inflated from
 * R.layout.view_timewheelview24h. The constructors find the wheels, and installation gives them
 * equal weights and attaches string adapters. Each label's value equals its index, so
 * setCurrentDate and getCurrenTime convert between "HH:mm" text and wheel indexes with no offset.
 */
package com.cyvonix.quickmoneyrecorder.view.datetimewheelview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.view.CustomWheelView;

public class Time24hWheelView extends LinearLayout{
    private CustomWheelView hourWheel;
    private CustomWheelView minuteWheel;

    public Time24hWheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCompoment();
    }

    public Time24hWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCompoment();
    }

    public Time24hWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCompoment();
    }

    public Time24hWheelView(Context context) {
        super(context);
        initCompoment();
    }

    /**
     * Run by each constructor. The layout is inflated into this view and the two column wheels are
     * found in it.
     */
    private void initCompoment(){
        setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater inflate = LayoutInflater.from(getContext());
        View view = inflate.inflate(R.layout.view_timewheelview24h, this, true);
        hourWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel24h_col2);
        minuteWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel24h_col3);
    }
    public void installation(){
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.5f;
        // Both columns get weight 1.5, so they share the row width equally.
        minuteWheel.setLayoutParams(layoutParams);
        minuteWheel.setViewAdapter(new StringArrayWheelAdapter(minuteWheel, getContext(), getMinutes()));

        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.weight = 1.5f;
        hourWheel.setLayoutParams(layoutParams1);
        hourWheel.setViewAdapter(new StringArrayWheelAdapter(hourWheel, getContext(), getHours()));
    }
    public void setCurrentDate(String time){
        try {
            // A null or empty argument uses the FormatString.parseDate("HH:mm") string instead.
            if(TextUtils.isEmpty(time)){
                time = FormatString.parseDate("HH:mm");
            }
            String[] times = time.split(":");
            // Hour and minute values become indexes directly; for example, "07:30" selects items 7
            // and 30.
            hourWheel.setCurrentItem(Integer.parseInt(times[0].trim()));
            minuteWheel.setCurrentItem(Integer.parseInt(times[1].trim()));
        } catch (Exception e) {
            // Any parse error, such as a missing colon or a non-numeric part, retries with the
            // FormatString.parseDate("HH:mm") string.
            String[] times = FormatString.parseDate("HH:mm").split(":");
            hourWheel.setCurrentItem(Integer.parseInt(times[0].trim()));
            minuteWheel.setCurrentItem(Integer.parseInt(times[1].trim()));
        }
    }

    private String[] getHours(){
        String[] times = new String[24];
        for(int i=0; i<24; i++){
            // Item i shows hour i, from 00 to 23.
            times[i] = String.format( "%02d", i);
        }
        return times;
    }

    private String[] getMinutes(){
        String[] times = new String[60];
        for(int i=0; i<60; i++) {
            times[i] = String.format("%02d", i);
        }
        return times;
    }

    public String getCurrenTime(){
        // Formats both indexes as two digits; for example, items 7 and 5 give "07:05".
        return String.format( "%02d", hourWheel.getCurrentItem())+":"+String.format( "%02d", minuteWheel.getCurrentItem());
    }
}
