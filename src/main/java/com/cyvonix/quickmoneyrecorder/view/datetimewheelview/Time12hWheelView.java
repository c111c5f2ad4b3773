/*
 * Shows a 12-hour time picker with three wheel columns (hour 01..12, minute 00..59, AM/PM)
 * inflated from R.layout.view_timewheelview12h. Each constructor looks up the three wheels.
 * installation must then be called to give them equal weights and attach string adapters, and only
 * then do the wheel indexes match visible labels. setCurrentDate turns a 24-hour "HH:mm" string
 * into wheel indexes, and getCurrenTime turns the indexes back into a 24-hour "HH:mm" string. The
 * view therefore holds 12-hour state but exchanges 24-hour text.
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

public class Time12hWheelView extends LinearLayout{
    private CustomWheelView hourWheel;
    private CustomWheelView minuteWheel;
    private CustomWheelView ampmWheel;

    /**
     * Index 0 is AM and index 1 is PM; setCurrentDate and getCurrenTime both rely on this order.
     */
    private String[] strAMPM = {"AM", "PM"};

    public Time12hWheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCompoment();
    }

    public Time12hWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCompoment();
    }

    public Time12hWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCompoment();
    }

    public Time12hWheelView(Context context) {
        super(context);
        initCompoment();
    }
    /**
     * Called by every constructor. The layout is inflated into this view, so findViewById on the
     * returned root finds the column wheels.
     */
    private void initCompoment(){
        setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater inflate = LayoutInflater.from(getContext());
        View view = inflate.inflate(R.layout.view_timewheelview12h, this, true);

        hourWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel12h_col2);
        minuteWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel12h_col3);
        ampmWheel = (CustomWheelView) view.findViewById(R.id.datetimewheel12h_col4);
    }
    public void installation(){
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // All three columns get weight 1.5, so they split the row width equally.
        layoutParams.weight = 1.5f;
        minuteWheel.setLayoutParams(layoutParams);
        minuteWheel.setViewAdapter(new StringArrayWheelAdapter(minuteWheel, getContext(), getMinutes()));

        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.weight = 1.5f;
        hourWheel.setLayoutParams(layoutParams1);
        hourWheel.setViewAdapter(new StringArrayWheelAdapter(hourWheel, getContext(), getHours()));

        LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams2.weight = 1.5f;
        ampmWheel.setLayoutParams(layoutParams2);
        ampmWheel.setViewAdapter(new StringArrayWheelAdapter(ampmWheel, getContext(), strAMPM));
    }

    // Maps a 24h "HH:mm" time onto the hour (01..12) and AM/PM wheels
    public void setCurrentDate(String time){
        try {
            // A null or empty argument is replaced by the string from
            // FormatString.parseDate("HH:mm").
            if(TextUtils.isEmpty(time)){
                time = FormatString.parseDate("HH:mm");
            }
            String[] times = time.split(":");
            int hours = Integer.parseInt(times[0].trim());
            // Hour 0 maps to item 11 ("12") with AM, and hour 12 maps to item 11 with PM. Hours
            // 13..23 map to items 0..10 with PM, and hours 1..11 map to items 0..10 with AM. For
            // example, "15:40" gives item 2 ("03"), PM and minute item 40.
            if(hours == 0){
                hourWheel.setCurrentItem(11);
                ampmWheel.setCurrentItem(0);
            }else if (hours == 12){
                hourWheel.setCurrentItem(11);
                ampmWheel.setCurrentItem(1);
            }else if (hours > 12){
                hourWheel.setCurrentItem(hours - 13);
                ampmWheel.setCurrentItem(1);
            }else {
                hourWheel.setCurrentItem(hours - 1);
                ampmWheel.setCurrentItem(0);
            }
            // The minute value is used directly as the index because the minute labels run from 00
            // to 59.
            minuteWheel.setCurrentItem(Integer.parseInt(times[1].trim()));
        } catch (Exception e) {
            // Any parse failure, such as text without a colon or a non-numeric part, falls back to
            // the FormatString.parseDate("HH:mm") string and applies the same hour mapping to it.
            String[] times = FormatString.parseDate("HH:mm").split(":");
            int hours = Integer.parseInt(times[0].trim());
            if(hours == 0){
                hourWheel.setCurrentItem(11);
                ampmWheel.setCurrentItem(0);
            }else if (hours == 12){
                hourWheel.setCurrentItem(11);
                ampmWheel.setCurrentItem(1);
            }else if (hours > 12){
                hourWheel.setCurrentItem(hours - 13);
                ampmWheel.setCurrentItem(1);
            }else {
                hourWheel.setCurrentItem(hours - 1);
                ampmWheel.setCurrentItem(0);
            }
            minuteWheel.setCurrentItem(Integer.parseInt(times[1].trim()));
        }
    }
    private String[] getHours(){
        String[] times = new String[12];
        for(int i=0; i<12; i++) {
            // Labels run 01..12, so item i shows hour i+1.
            times[i] = String.format("%02d", i+1);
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

    /**
     * Reverses the setCurrentDate mapping. AM with item 11 gives 00, and AM otherwise gives
     * item+1. PM with item 11 gives 12, and PM otherwise gives item+13. For example, hour item 2,
     * PM and minute 5 return "15:05".
     */
    public String getCurrenTime(){
        if(ampmWheel.getCurrentItem() == 0) {
            if (hourWheel.getCurrentItem() == 11) {
                return String.format("%02d", 0) + ":" + String.format("%02d", minuteWheel.getCurrentItem());
            } else {
                return String.format("%02d", hourWheel.getCurrentItem()+1) + ":" + String.format("%02d", minuteWheel.getCurrentItem());
            }
        }else {
            if (hourWheel.getCurrentItem() == 11) {
                return String.format("%02d", 12) + ":" + String.format("%02d", minuteWheel.getCurrentItem());
            } else {
                return String.format("%02d", hourWheel.getCurrentItem()+13) + ":" + String.format("%02d", minuteWheel.getCurrentItem());
            }
        }
    }
}
