/*
 * Scheduling and cancelling address the same alarm because both build an identical PendingIntent
 * from a fixed request code and an intent to ReminderReceiver. startAlarm reads or takes an hour
 * and minute, cancels the current alarm, works out the next matching moment and sets a wake-up
 * alarm that is exact only when exact alarms are allowed. cancelAlarm removes that alarm. The
 * permission dialog schedules nothing; it only sends the user to the system page for exact alarms.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.AlarmManagerCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.ReminderReceiver;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.util.Calendar;

/**
 * Schedules the daily input reminder: one exact alarm to ReminderReceiver, which shows the
 * notification and schedules the next day's alarm through startAlarm(Context).
 */
public class ReminderHelper {

    /**
     * Together with the ReminderReceiver intent, this code identifies the reminder's
     * PendingIntent; if it changes, cancelAlarm no longer matches alarms set under the old code.
     */
    private static final int REQUEST_CODE_REMINDER = 98;

    private ReminderHelper() {
    }

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the matching PendingIntent instead of creating a second one.
        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and later.
        return PendingIntent.getBroadcast(context, REQUEST_CODE_REMINDER, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Schedules the reminder at the stored reminder time.
     */
    public static void startAlarm(Context context) {
        int[] time = PreferenceSettings.getTimeReminder(context);
        // A missing or short stored time schedules nothing and leaves any alarm already set
        // untouched.
        if (time == null || time.length < 2) {
            return;
        }
        startAlarm(context, time[0], time[1]);
    }

    /**
     * Replaces any scheduled reminder with one at the next hour:minute (24-hour clock); a time
     * already past today means tomorrow. Without the exact-alarm permission the alarm is inexact.
     */
    public static void startAlarm(Context context, int hour, int minute) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                return;
            }
            PendingIntent pendingIntent = getPendingIntent(context);
            // The old alarm is removed before the new time is computed, so at most one reminder
            // stays pending for this PendingIntent.
            alarmManager.cancel(pendingIntent);
            // Example: at 21:30, a request for 21:00 gives 21:00 tomorrow, while a request for
            // 22:15 gives 22:15 today.
            long triggerAt = getNextTime(hour, minute);
            if (canScheduleExactAlarms(alarmManager)) {
                AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
            } else {
                // The inexact fallback lets the system deliver the alarm later than triggerAt.
                AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
            }
            Log.i("Reminder", "Reminder alarm at " + hour + ":" + minute);
        } catch (Exception e) {
            // Failures are only logged; if one happens after the cancel, no reminder stays
            // scheduled.
            Log.e("Reminder", "startAlarm has error: " + e);
        }
    }

    public static void cancelAlarm(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(getPendingIntent(context));
            }
        } catch (Exception e) {
            Log.e("Reminder", "cancelAlarm has error: " + e);
        }
    }

    /**
     * From Android 12 exact alarms need the user's permission. When it is missing, a dialog
     * offers to open the system page where it is given.
     */
    public static void checkAlarmSchedulePermission(final Activity activity) {
        // Before Android 12 exact alarms need no grant from the user, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || activity == null || activity.isFinishing()) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null || alarmManager.canScheduleExactAlarms()) {
            return;
        }
        MaterialDialog dialog = new MaterialDialog(activity, null,
                activity.getString(R.string.msg_allow_exact_alarm));
        dialog.setButtonAcceptText(R.string.ok);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The package URI opens the settings page for this app instead of the general
                    // list.
                    activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                            Uri.parse("package:" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Log.e("Reminder", "No exact alarm settings screen");
                }
            }
        });
        dialog.addCancelButton(R.string.warning_cancel);
        dialog.show();
    }

    private static boolean canScheduleExactAlarms(AlarmManager alarmManager) {
        // Before Android 12 there is no canScheduleExactAlarms check, and exact alarms are always
        // allowed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms();
    }

    /**
     * The next moment at hour:minute:00 after now.
     */
    private static long getNextTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Because of <=, a moment equal to now also moves a day ahead. Example: at 08:00:30 a
        // reminder for 08:00 gives 08:00:00 today, which is past, so the result is 08:00 tomorrow.
        // add() carries the day over month and year ends.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }
}
