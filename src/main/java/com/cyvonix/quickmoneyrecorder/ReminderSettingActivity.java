/*
 * Lets the user switch a reminder on or off and pick its time on hour, minute and AM/PM wheels.
 * onCreate fills the wheels from the time-format preference and the stored reminder time. Every
 * wheel move goes through onChanged, which combines the hour wheel with the AM/PM wheel into
 * curHour, saves the time at once and refreshes the label. The switch listener stores the flag and
 * starts or cancels the alarm through ReminderHelper. onStop schedules the alarm again with the
 * latest time while the reminder is on.
 */
package com.cyvonix.quickmoneyrecorder;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.ReminderHelper;
import com.cyvonix.quickmoneyrecorder.view.SwitchWrapper;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class ReminderSettingActivity extends QuickMoneyActivity implements OnWheelChangedListener  {

	private TextView txtTime;
	private SwitchWrapper mSwitchWrapper;
	private WheelView mWheelHour, mWheelMinute, ampmMarker;
	
	/**
	 * Time shown and saved; onChanged adds 12 to curHour when the AM/PM wheel is on PM, so 3 PM is
	 * held as 15.
	 */
	private int curHour, curMinute;
	private boolean isReminder;
	/**
	 * Set by any wheel change and read only in onBackPressed to decide whether the tracking event
	 * is sent.
	 */
	private boolean isChanged = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder_setting_activity);
		getSupportActionBar().setTitle(R.string.reminder);
		
		txtTime = (TextView) findViewById(R.id.time_picker_id);
		
		// resource for Wheel
		mWheelHour = (WheelView) findViewById(R.id.hour);
		mWheelHour.addChangingListener(this);
		mWheelHour.setTag("hour");
		ArrayWheelAdapter<String> adapter = null;
		// In 24-hour mode the wheel index equals the hour; in 12-hour mode index 0 shows 12 and
		// indexes 1 to 11 show themselves, leaving the other half of the day to the AM/PM wheel.
		if (PreferenceSettings.is24HourTimeFormat(getApplicationContext())) {
			adapter = new ArrayWheelAdapter<String>(getApplicationContext(), new String[]{"00","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23"});
		} else {
			adapter = new ArrayWheelAdapter<String>(getApplicationContext(), new String[]{"12","01","02","03","04","05","06","07","08","09","10","11"});
		}
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		mWheelHour.setViewAdapter(adapter);
		mWheelHour.setCyclic(true);
		
		mWheelMinute = (WheelView) findViewById(R.id.mins);
		mWheelMinute.addChangingListener(this);
		mWheelMinute.setTag("minute");
		// Minutes 0 to 59 padded to two digits, so the wheel index is the minute itself.
		NumericWheelAdapter adapterMins = new NumericWheelAdapter(this, 0, 59, "%02d");
		adapterMins.setItemResource(R.layout.wheel_text_item);
		adapterMins.setItemTextResource(R.id.text);
		mWheelMinute.setViewAdapter(adapterMins);
		mWheelMinute.setCyclic(true);

		ampmMarker = (WheelView) findViewById (R.id.am_pm_marker);
		ampmMarker.addChangingListener(this);
		ampmMarker.setTag("am_pm_marker");
		ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(getApplicationContext(), new String[]{"AM","PM"});
		adapter1.setItemResource(R.layout.wheel_text_item);
		adapter1.setItemTextResource(R.id.text);
		ampmMarker.setViewAdapter(adapter1);
		ampmMarker.setCurrentItem(0);
		// The AM/PM wheel is made visible only for the 12-hour format; otherwise it keeps the
		// visibility the layout gives it.
		if (!PreferenceSettings.is24HourTimeFormat(getApplicationContext())) {
			ampmMarker.setVisibility(View.VISIBLE);
		}

		// Switch Wrapper
		mSwitchWrapper = (SwitchWrapper) findViewById(R.id.switchWrapper);
		isReminder = PreferenceSettings.isUsingReminder(getApplicationContext());
		mSwitchWrapper.setChecked(isReminder);
		mSwitchWrapper.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isOn) {
                Log.d("Reminder", "onCheckedChanged... : " + isOn);
                // Comparing with the last known state means a callback with an unchanged value
                // neither rewrites the preference nor touches the alarm.
                if (isReminder != isOn) {
                    isReminder = isOn;
                    PreferenceSettings.setUsingRedminer(getApplicationContext(), isOn);
                    if (isOn) {
                        startReminder();
                    } else {
                        cancelReminder();
                    }
                }
            }
        });

		// Update time
		int[] time = PreferenceSettings.getTimeReminder(getApplicationContext());
		// getTimeReminder gives hour then minute; an hour of 12 or more puts the AM/PM wheel on PM
		// before the hour wheel is positioned, since onChanged reads that wheel when the hour
		// moves.
		curHour = time[0];
		curMinute = time[1];
		if (curHour >= 12) ampmMarker.setCurrentItem(1);
		mWheelHour.setCurrentItem(curHour, false);
		mWheelMinute.setCurrentItem(curMinute, false);
		updateTime();

		ReminderHelper.checkAlarmSchedulePermission(this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Example in 12-hour mode: moving the hour wheel to index 3 gives curHour 15 while PM is
		// selected, and 3 while AM is selected.
		if (wheel == mWheelHour) {
			curHour = newValue;
            if (!PreferenceSettings.is24HourTimeFormat(getApplicationContext())) {
                int am_pm_market = ampmMarker.getCurrentItem();
                if (am_pm_market == 1) {
                    curHour = newValue + 12;
                }
            }
		} else if (wheel == mWheelMinute) {
			curMinute = newValue;
		} else if (wheel == ampmMarker) {
			// Going to AM subtracts 12, and going to PM adds 12 only when the hour is below 12: 15
			// to AM gives 3, then 3 to PM gives 15.
			if (newValue == 0) {
                curHour = curHour - 12;
			} else if (newValue == 1) {
                if (curHour < 12) {
                    curHour = curHour + 12;
                }
			}
		}
		
		// Each change is saved at once, but the alarm is rescheduled only in onStop or when the
		// switch is turned on.
		PreferenceSettings.setTimeRedminer(this, curHour, curMinute);
		updateTime();
		isChanged = true;
	}

    @Override
    protected void onStop() {
        // Rescheduling on stop makes the alarm use the time picked while the screen was open.
        if (isReminder) {
            startReminder();
        }
        super.onStop();
    }

    @Override
	protected void onPause() {
        Log.i("Reminder", "ReminderSettingActivity ... onPause");
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (isChanged) {
            trackingEvent("Setting", "Reminder", this.txtTime.getText().toString());
        }
	}

	// Update time from wheels
	private void updateTime() {
		// For example 9 and 5 become "09:05" before FormatString turns it into the display format.
		String time = String.format("%02d:%02d", curHour, curMinute);
		this.txtTime.setText(FormatString.getFormattedTime(getApplicationContext(), time));
	}

	/***
	 *  Cancel Reminder when disable 
	 */
	public void cancelReminder() {
        ReminderHelper.cancelAlarm(this);
	}
	
	/***
	 * Start Reminder
	 */
	public void startReminder() {
        Log.i("Reminder", "Start Reminder : " + curHour + ":" + curMinute);
        ReminderHelper.startAlarm(this, curHour, curMinute);
	}

}
