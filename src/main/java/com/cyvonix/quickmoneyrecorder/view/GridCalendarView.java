/*
 * Builds a calendar widget with a fixed row of seven weekday labels on top. Once initData runs, a
 * seven-column GridView fed by a CalendarAdapter sits below the labels. The label order follows
 * the week-start preference. The month, day and holiday methods forward to the adapter, so
 * initData must run before any of them. getPxValue converts sizes given in dp to pixels.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.CalendarAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GridCalendarView extends LinearLayout {

	/**
	 * Created by initData; the forwarding methods need it to be set.
	 */
	private CalendarAdapter mCalendarAdapter;
	
	private GridView mGridCalendar;

	private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

	public GridCalendarView(Context context) {
		super(context);
		initView();
	}


	public GridCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public GridCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GridCalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	private void initView() {
	    setOrientation(LinearLayout.VERTICAL);
		LinearLayout title = new LinearLayout(getContext());
		// The title bar is 25dp high, for example 75px at density 3.
		title.setLayoutParams(new LayoutParams(MATCH_PARENT, getPxValue(25)));
		title.setOrientation(LinearLayout.HORIZONTAL);
		title.setBackgroundColor(Color.WHITE);
		addView(title);

		Context context = getContext();
		Resources resources = getResources();
		String sun = resources.getString(R.string.SUN);
		String mon = resources.getString(R.string.MON);
		String tue = resources.getString(R.string.TUE);
		String wed = resources.getString(R.string.WED);
		String thu = resources.getString(R.string.THU);
		String fri = resources.getString(R.string.FRI);
		String sat = resources.getString(R.string.SAT);

		String[] strArrays;
    	// Any preference value other than 1 gives the Sunday-first order.
    	int nWeekstart = PreferenceSettings.getWeekStartDate(context);
		// 1 means the week starts on Monday
		if(nWeekstart == 1) {
			strArrays = new String[] {mon, tue, wed, thu, fri, sat, sun};
		} else {
			strArrays = new String[] {sun, mon, tue, wed, thu, fri, sat};
		}
    	
		TextView[] titleChar = new TextView[7];
        for (int i = 0; i < titleChar.length; i ++) {
            titleChar[i] = new TextView(context);
            // Zero width with weight 1 splits the title row evenly among the seven labels, so they
            // line up with the seven grid columns.
            titleChar[i].setLayoutParams(new LayoutParams(0, WRAP_CONTENT, 1));
            titleChar[i].setPadding(0, 0, 0, 0);
            titleChar[i].setGravity(Gravity.CENTER);
            titleChar[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleChar[i].setBackgroundColor(Color.TRANSPARENT);
            titleChar[i].setText(strArrays[i]);
            titleChar[i].setTextColor(Color.BLACK);
            title.addView(titleChar[i]);
        }
        // The Sunday label is drawn in red: it is last in the Monday-first order and first
        // otherwise.
        if(nWeekstart == 1) {
        	titleChar[6].setTextColor(Color.RED);
        } else {
        	titleChar[0].setTextColor(Color.RED);
        }
	}
	
	private void addGridView() {
	    Context context = getContext();
        mGridCalendar = new GridView(context);
        LinearLayout.LayoutParams params = new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		// Margins of 2dp on the left, top and right, with 2dp spacing between cells, leave the
		// grid's background color showing in the gaps.
		params.setMargins(getPxValue(2), getPxValue(2), getPxValue(2), 0);
        mGridCalendar.setLayoutParams(params);
        mGridCalendar.setNumColumns(7);
        mGridCalendar.setHorizontalSpacing(getPxValue(2));
        mGridCalendar.setVerticalSpacing(getPxValue(2));
        mGridCalendar.setBackgroundColor(ContextCompat.getColor(context, R.color.color_background_list));
        mGridCalendar.setCacheColorHint(Color.TRANSPARENT);
        addView(mGridCalendar);
	}

	public void initData() {
	    // The grid is added only on the first call. Later calls keep the grid but replace the
	    // adapter with a new one, so anything set on the old adapter, such as holidays, is not
	    // carried over.
	    if (mGridCalendar == null) {
	        addGridView();
	    }
        Context context = getContext();
        mCalendarAdapter = new CalendarAdapter(context, "2016-04-12", new ArrayList<>(), null);
        mGridCalendar.setAdapter(mCalendarAdapter);
	}
	
	public void notifyDataSetChanged() {
        mCalendarAdapter.notifyDataSetChanged();
	}
	
	public void setNextMonth() {
	    mCalendarAdapter.setNextMonth();
	}
	
	public void setPreviousMonth() {
	    mCalendarAdapter.setPreviousMonth();
	}

	public String getMonth() {
	    return mCalendarAdapter.getMonth();
	}
	
	public String getSelectedDay() {
	    return mCalendarAdapter.getSelectedDay();
	}
	
	public void setHolidays(HashMap<Date, String> map) {
	    mCalendarAdapter.setHolidays(map);
	}

	/**
	 * Rounds to the nearest pixel: 2dp at density 1.5 gives 2*1.5+0.5=3.5, truncated to 3.
	 */
	private int getPxValue(float dpValue) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int)(dpValue*density + 0.5f);
	}

}
