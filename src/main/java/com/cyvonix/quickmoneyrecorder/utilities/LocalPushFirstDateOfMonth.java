package com.cyvonix.quickmoneyrecorder.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.AlarmManagerCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.LocalPushWakeupReceiver;

import java.util.Calendar;

/**
 * The local notification on the first day of each month (LocalPushWakeupReceiver), which reminds
 * the user to record, or to back up last month's data. The receiver calls resetAlarmSchedule to
 * schedule the following month.
 */
public class LocalPushFirstDateOfMonth {

    private static final int REQUEST_CODE = 196;
    /** Hour of the day the notification comes at. */
    private static final int PUSH_HOUR = 10;

    private LocalPushFirstDateOfMonth() {
    }

    private static Intent buildIntent(Context context) {
        return new Intent(context, LocalPushWakeupReceiver.class);
    }

    /**
     * Schedules the next monthly notification unless one is already scheduled (alarms do not
     * survive a restart, so after boot there is none).
     */
    public static void startLocalPushIfNeed(Context context) {
        try {
            PendingIntent existing = PendingIntent.getBroadcast(context, REQUEST_CODE, buildIntent(context),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (existing == null) {
                resetAlarmSchedule(context);
            }
        } catch (Exception e) {
            Log.d("LocalPushFirstDateOfMonth startLocalPushIfNeed has error: " + e);
        }
    }

    /**
     * Replaces any scheduled notification with one on the next first day of a month at 10:00.
     */
    public static void resetAlarmSchedule(Context context) {
        try {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, buildIntent(context),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                return;
            }
            alarmManager.cancel(pendingIntent);
            // Inexact is enough for a monthly message and needs no exact-alarm permission.
            AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP,
                    getNextFirstDayOfMonth(), pendingIntent);
        } catch (Exception e) {
            Log.d("LocalPushFirstDateOfMonth resetAlarmSchedule has error: " + e);
        }
    }

    /**
     * The 1st at 10:00 of this month when that is still ahead, otherwise of the next month.
     */
    private static long getNextFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, PUSH_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }
}
