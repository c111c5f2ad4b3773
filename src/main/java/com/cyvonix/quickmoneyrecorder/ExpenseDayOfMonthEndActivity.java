/*
 * Lets the user pick a month-end day from a wheel of 32 entries: entry 0 is a text label and
 * entries 1 to 31 are the day numbers. onCreate fills the wheel, shows the stored DayOfMonthEnd
 * value in the text view and moves the wheel to that position. Each wheel change updates the text
 * and stores the new position through PreferenceSettings.setCurrentDayofMonth. Because position
 * and day number are the same value, no mapping table is needed.
 */
package com.cyvonix.quickmoneyrecorder;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.StringArrayWheelAdapter;
import com.cyvonix.quickmoneyrecorder.view.CustomWheelView;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class ExpenseDayOfMonthEndActivity extends QuickMoneyActivity implements OnWheelChangedListener {
	// UI
	private CustomWheelView wheelDay;
	private TextView textDayValue;
	private ArrayList<String> dayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_expense_day_of_month_end);
		wheelDay = (CustomWheelView) findViewById(R.id.wheelview);
		wheelDay.addChangingListener(this);
		textDayValue = (TextView) findViewById(R.id.day_of_month_end_value);
		
		dayList = initListDay();
		String arry_day[] = new String[dayList.size()];
		dayList.toArray(arry_day);
		StringArrayWheelAdapter dayWheelAdapter = new StringArrayWheelAdapter(
				wheelDay, getApplicationContext(), arry_day);
		wheelDay.setViewAdapter(dayWheelAdapter);
		String strCurrentDofM = PreferenceSettings.getKeyStringPreference(
				"DayOfMonthEnd", getApplicationContext(), "0");
		// Integer.valueOf throws NumberFormatException if the stored text is not a number. A
		// stored 0 stands for the label entry.
		int cur_Dofm = Integer.valueOf(strCurrentDofM);
		if (cur_Dofm==0) {
			textDayValue.setText(getString(R.string.day_of_month_end));
		}else {
			textDayValue.setText(strCurrentDofM);
		}
		
		// The same key is read again with default -1 instead of 0. So with nothing stored, the
		// wheel is given position -1 while the text shows the label.
		int i = getCurrentDay();
		Log.w("CurrentDay", "" + i);
		wheelDay.setCurrentItem(i);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// getLastDay maps the position back to its text: 0 gives the label, and 15 gives "15".
		textDayValue.setText(getLastDay(newValue));
		wheel.setCurrentItem(newValue);
		// The position is saved as a string; for example, choosing day 15 stores "15".
		PreferenceSettings.setCurrentDayofMonth(getApplicationContext(), String.valueOf(newValue));

	}

	private int getCurrentDay(){
		String day_of_month_end = PreferenceSettings.getKeyStringPreference("DayOfMonthEnd", getApplicationContext(), "-1");
		return Integer.valueOf(day_of_month_end);
	}
	
	private String getLastDay(int pos){
		String day_of_month_end = "";
		if (pos==0) {
			day_of_month_end = getString(R.string.day_of_month_end);
		}else{
			day_of_month_end = String.valueOf(pos);
		}
		return day_of_month_end;
	}
	
	
	/**
	 * Index equals day: position 0 holds the label string, and positions 1 to 31 hold "1" to "31".
	 */
	private ArrayList<String> initListDay() {
		ArrayList<String> lstDay = new ArrayList<String>();
		lstDay.add(0, getString(R.string.day_of_month_end));
		for (int i = 1; i <= 31; i++) {
			lstDay.add(i, String.valueOf(i));
		}
		return lstDay;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSupportActionBar().setTitle(getResources().getString(R.string.title_month_end_setting));
	}
}
