/*
 * Lets the user view and edit a single total budget and switch a daily budget notification on or
 * off. InitUI loads the stored budget through TotalBudgetDataSource and shows it. Tapping the row
 * starts EditTotalBudget with request code 1, and onActivityResult writes the returned value back
 * (creating the record if none existed), refreshes the label and turns the notification on or off.
 * The static turnNotification, setAlarm and cancelAlarm store the preference and schedule or
 * cancel a one-shot exact alarm at the next 08:00 that sends a broadcast to
 * DailyBudgetNotificationReceiver.
 */
package com.cyvonix.quickmoneyrecorder.balance;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.AlarmManagerCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EditTotalBudget;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.objects.TotalBudget;
import com.cyvonix.quickmoneyrecorder.objects.TotalBudgetDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.DailyBudgetNotificationReceiver;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.ReminderHelper;
import com.cyvonix.quickmoneyrecorder.view.SwitchWrapper;

import java.util.Calendar;

public class TotalBudgetMain extends QuickMoneyActivity {

    private RelativeLayout layoutTotal;
    private TextView tvTotal;
    private SwitchWrapper notificationSwitcher;

    private TotalBudget mTotalBudget;
    private TotalBudgetDataSource mBudgetDataSource;

    private Unit uni;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_budget);

        InitUI();

        ReminderHelper.checkAlarmSchedulePermission(this);
    }

    // region UI

    private void InitUI() {

        uni = PreferenceSettings.getUnit(getApplicationContext());

        getSupportActionBar().setTitle(getString(R.string.total_budget));

        mBudgetDataSource = new TotalBudgetDataSource(getApplicationContext());
        mBudgetDataSource.tryOpenDataBase();

        // mTotalBudget stays null when nothing is stored yet; the click handler, the label code
        // and onActivityResult each check for null before using it.
        mTotalBudget = mBudgetDataSource.getTotalBudget();

        layoutTotal = (RelativeLayout)findViewById(R.id.layoutTotal);
        tvTotal = (TextView)findViewById(R.id.tvTotal);


        layoutTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TotalBudgetMain.this, EditTotalBudget.class);

                if(mTotalBudget!=null)
                    intent.putExtra("total_value", mTotalBudget.getValueTotal());

                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
            }
        });

        // Without a stored record the label shows a literal 0 instead of going through
        // splitNumber.
        if(mTotalBudget!=null) {
            tvTotal.setText(getString(R.string.total_budget) + " " + uni.getSymbol() + ": " + splitNumber(""+mTotalBudget.getValueTotal()));
        }
        else
            tvTotal.setText(getString(R.string.total_budget) + " " + uni.getSymbol() + ": " + "0");


        notificationSwitcher = (SwitchWrapper)findViewById(R.id.notificationSwitcher);
        notificationSwitcher.setChecked(PreferenceSettings.getDailyBudgetNotification(this));
        notificationSwitcher.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on also marks the total budget preference as set, while
                // turning it off leaves that flag alone and only updates the notification
                // preference and alarm.
                if (b) PreferenceSettings.setTotalBudget(getApplicationContext(), true);
                turnNotification(getApplicationContext(), b);
            }
        });
    }

    // endregion

    // region Implement
    public static void setAlarm(Context context) {
        try {
            Intent intent = new Intent(context, DailyBudgetNotificationReceiver.class);
            // Request code 0 and an Intent for the same receiver make this PendingIntent match the
            // one built in cancelAlarm, which is how the cancel finds the scheduled alarm;
            // FLAG_UPDATE_CURRENT reuses an existing match instead of creating a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Fires once at the time from getTimeAlarm(8, 0), even while the device is idle; any
            // exception here is only logged and not reported to the caller.
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, getTimeAlarm(8, 0), pendingIntent);
        } catch (Exception e) {
            Log.d("TotalBudgetMain setAlarm has error: " + e);
        }
    }

    public static void cancelAlarm(Context context) {
        try {
            Intent intent = new Intent(context, DailyBudgetNotificationReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Removes any alarm whose PendingIntent matches this one; if none is scheduled nothing
            // happens.
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            Log.d("TotalBudgetMain cancelAlarm has error: " + e);
        }
    }

    /**
     * Returns the next occurrence of hour:min local time in milliseconds. Example: at 09:30,
     * getTimeAlarm(8, 0) builds today 08:00:00, which is not after now, so INTERVAL_DAY (24 hours)
     * is added and tomorrow 08:00 is returned; at 07:15 today's 08:00 is returned unchanged.
     */
    private static long getTimeAlarm(int hour, int min) {
        Calendar calendar = Calendar.getInstance();
        long currentTime = System.currentTimeMillis();
        calendar.setTimeInMillis(currentTime);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);

        long time = calendar.getTimeInMillis();
        if (time > currentTime)
            return time;
        else {
            return (time + AlarmManager.INTERVAL_DAY);
        }

    }

    public static void turnNotification(Context context, boolean isOn) {
        // The preference is saved before scheduling, so it records the requested state even when
        // setAlarm or cancelAlarm fails and only logs.
        PreferenceSettings.setDailyBudgetNotification(context, isOn);
        if (isOn)
            setAlarm(context);
        else {
            cancelAlarm(context);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dara) {
        super.onActivityResult(requestCode, resultCode, dara);
        // Both result branches below use this value; in the RESULT_OK branch a zero value is
        // treated as having no budget.
        double totalBudget = dara.getExtras().getDouble("total_value_return");

        if(requestCode==1&&resultCode==RESULT_OK){
            trackingEvent("Setting","Total Budget Setting","Edit");

            // A zero budget clears the flag and turns the notification off, any other value sets
            // both on, and setChecked keeps the switch in step with the stored state.
            if (totalBudget == 0) {
                PreferenceSettings.setTotalBudget(this, false);
                turnNotification(this, false);
                notificationSwitcher.setChecked(false);
            }
            else {
                PreferenceSettings.setTotalBudget(this, true);
                turnNotification(this, true);
                notificationSwitcher.setChecked(true);
            }

            if(mTotalBudget==null) {
                mTotalBudget = new TotalBudget();
                mTotalBudget.setValueTotal(totalBudget);
                mBudgetDataSource.createTotalBudget(mTotalBudget);
                tvTotal.setText(getString(R.string.total_budget) + " " + uni.getSymbol() + ": " + splitNumber(""+mTotalBudget.getValueTotal()));
            } else {
                mTotalBudget.setValueTotal(totalBudget);
                mBudgetDataSource.updateTotalBudget(mTotalBudget);
                tvTotal.setText(getString(R.string.total_budget) + " " + uni.getSymbol() + ": " + splitNumber(""+mTotalBudget.getValueTotal()));
            }
        }else if(requestCode==1&&resultCode==RESULT_CANCELED){
            PreferenceSettings.setTotalBudget(this, false);
            turnNotification(this, false);
            notificationSwitcher.setChecked(false);

            if(mTotalBudget==null) {
                mTotalBudget = new TotalBudget();
                mTotalBudget.setValueTotal(totalBudget);
                mBudgetDataSource.createTotalBudget(mTotalBudget);
                tvTotal.setText(getString(R.string.total_budget) + " " + uni.getSymbol() + ": " + splitNumber(""+mTotalBudget.getValueTotal()));
            } else {
                mTotalBudget.setValueTotal(totalBudget);
                mBudgetDataSource.updateTotalBudget(mTotalBudget);
                tvTotal.setText(getString(R.string.total_budget) + " " + uni.getSymbol() + ": " + splitNumber(""+mTotalBudget.getValueTotal()));
            }
        }

    }

    /**
     * Any parse or format failure, such as a non-numeric string, yields "0" instead of throwing.
     */
    private String splitNumber(String val) {
        // format with up to three decimals and drop grouping separators
        try {
            return FormatString.localizedFormat("##,###,###.###", Double.valueOf(val)).replace(",", "");
        } catch (Exception e) {
            return "0";
        }
    }

// endregion

}
