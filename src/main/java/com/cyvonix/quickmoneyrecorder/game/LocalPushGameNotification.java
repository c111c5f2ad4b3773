/*
 * Schedules the game's local reminders as exact wake-up alarms: a daily hunger alarm, a weekly one
 * and an evolution one, each sent as a broadcast to its own job class. Every kind has a fixed
 * request code, and scheduling or cancelling rebuilds the same PendingIntent from that code and
 * class, so a new schedule replaces the old one. Choices rest on the pet state in
 * PreferenceGameSetting; resetAlarmSchedule picks which alarms to set and startOrCancelAlarm turns
 * all of them on or off.
 */
package com.cyvonix.quickmoneyrecorder.game;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.AlarmManagerCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.GameNoficationWeekJob;
import com.cyvonix.quickmoneyrecorder.GameNotificationDailyJob;
import com.cyvonix.quickmoneyrecorder.GameNotificationEvoJob;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.TimeZone;

public  class LocalPushGameNotification {

    /**
     * The three codes keep the alarms apart; a cancel must use the same code and target class to
     * match a scheduled alarm.
     */
    private  static final  int REQUEST_CODE_DAILY = 1;

    private static final int REQUEST_CODE_WEEKLY = 2;

    private static final int REQUEST_CODE_EVO = 3;

    /**
     * Aims for 12 hours after the last meal, moved into today's 15:00-20:00 window and never in
     * the past. Nothing is scheduled when notifications are off or no meal time is stored.
     */
    public static void startDailyNotification(Context context) {
        if (!PreferenceGameSetting.isEnableGameNoti(context)) {
            return;
        }

        if (PreferenceGameSetting.getLastTimePocketEat(context) < 1) {
            return;
        }

        //fire 12 hours after the last meal, kept between 15:00 and 20:00
        int targetTimeFlag = 0;

        LocalDateTime lastTimeEat = LocalDateTime.ofInstant(Instant.ofEpochMilli(PreferenceGameSetting.getLastTimePocketEat(context)), TimeZone.getDefault().toZoneId());
        LocalDateTime morningTime = LocalDateTime.of(LocalDateTime.now().toLocalDate(), LocalTime.of(15, 0));
        LocalDateTime nightTime = LocalDateTime.of(LocalDateTime.now().toLocalDate(), LocalTime.of(20, 0));
        long lastLongTimeEatAfter12Hour = ( lastTimeEat.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
                + (1000 * 60 * 60 * 12);

        long morningTimeInMillis = morningTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long nightTimeInMillis = nightTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

        LocalDateTime targetTime;
        long targetLongTime;

        // Last meal 10:00 today gives 22:00, past 20:00, so tomorrow 15:00 (flag 1); 01:00 gives
        // 13:00, before 15:00, so today 15:00 (flag 2); 05:00 gives 17:00, used as is. The window
        // uses today's date, so a meal from an earlier day usually lands in the second case.
        if(lastLongTimeEatAfter12Hour > nightTimeInMillis){
            targetTime = LocalDateTime.of(LocalDateTime.now().plusDays(1).toLocalDate(), LocalTime.of(15, 0));
            targetLongTime = targetTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            targetTimeFlag = 1;
        }else if(lastLongTimeEatAfter12Hour < morningTimeInMillis) {
            targetTimeFlag = 2;
            targetTime =  morningTime;
            targetLongTime = targetTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }else{
            targetLongTime = lastLongTimeEatAfter12Hour;
        }
        // A target already reached, such as today's 15:00 when called at 16:00, moves to tomorrow
        // at 15:00.
        if (targetLongTime <= System.currentTimeMillis()) {
            targetTime = LocalDateTime.of(LocalDateTime.now().plusDays(1).toLocalDate(), LocalTime.of(15, 0));
            targetLongTime = targetTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            targetTimeFlag = 1;
        }




        Log.i("Game notification","daily last time ead"+lastTimeEat);
        Log.i("Game notification","daily target flag ="+targetTimeFlag+"; target time ="+targetLongTime);

        Intent intent = new Intent(context, GameNotificationDailyJob.class);
        startAlarm(context, targetLongTime, intent, REQUEST_CODE_DAILY);
    }

    /**
     * Fires at 15:00 seven days from today; each call pushes it out again, so it only fires after
     * a week with no reschedule.
     */
    public static void startWeekNotification(Context context) {
        if (!PreferenceGameSetting.isEnableGameNoti(context)) {
            return;
        }
        LocalDateTime fireDate = LocalDateTime.of(LocalDateTime.now().plusDays(7).toLocalDate(), LocalTime.of(15, 0));
        long fireDateLong = fireDate.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Intent intent = new Intent(context, GameNoficationWeekJob.class);

        startAlarm(context, fireDateLong, intent, REQUEST_CODE_WEEKLY);
    }

    /**
     * Fires at 12:05 tomorrow, just after the 11:59 point where getSpeechText switches to the
     * evolution reminder; only set when notifications are on and the pet is evolved.
     */
    public static void startEvoNotification(Context context) {
        if (!PreferenceGameSetting.isEnableGameNoti(context)) {
            return;
        }
        if (!PreferenceGameSetting.isGameStatusEvo(context)) {
            return;
        }
        LocalDateTime fireDate = LocalDateTime.of(LocalDateTime.now().plusDays(1).toLocalDate(), LocalTime.of(12, 05));

        long fireDateLong = fireDate.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            Log.i("Game notification evo", "" + fireDateLong);
            Intent intent = new Intent(context, GameNotificationEvoJob.class);

            startAlarm(context, fireDateLong, intent, REQUEST_CODE_EVO);
    }


    /**
     * Cancels any alarm for the same PendingIntent, then sets an exact RTC_WAKEUP alarm at time,
     * in epoch milliseconds, that may fire during Doze. Any failure is logged and no new alarm is
     * set.
     */
    private static void startAlarm(Context mContext, long time, Intent intent, int requestCode) {
        try {

            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                    requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

            //must cancel existed alarm before
            boolean hasPending = pendingIntent != null;
            if (hasPending) {
                try {
                    mAlarmManager.cancel(pendingIntent);
                } catch (Exception e) {

                }

            }
            AlarmManagerCompat.setExactAndAllowWhileIdle(mAlarmManager,AlarmManager.RTC_WAKEUP, time, pendingIntent);

        } catch (Exception e) {
            Log.d("LocalPushFirstDateOfMonth startLocalPushIfNeed has error: " + e);
        }
    }

    public static void cancelDailyNotification(Context context) {
        cancelJob(context, PendingIntent.getBroadcast(context,
                REQUEST_CODE_DAILY, new Intent(context, GameNotificationDailyJob.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void cancelWeekNotification(Context context) {
        cancelJob(context, PendingIntent.getBroadcast(context,
                REQUEST_CODE_WEEKLY, new Intent(context, GameNoficationWeekJob.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void cancelEvoNotification(Context context) {
        cancelJob(context, PendingIntent.getBroadcast(context,
                REQUEST_CODE_EVO, new Intent(context, GameNotificationEvoJob.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Cancels the alarm matching the given PendingIntent; exceptions are swallowed so cancelling
     * never throws.
     */
    private static void cancelJob( Context mContext, PendingIntent pendingIntent) {
        try {
            AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            boolean hasJob = pendingIntent != null;
            if (hasJob) {
                mAlarmManager.cancel(pendingIntent);
            }

        } catch (Exception e) {

        }
    }

    /**
     * The weekly alarm is always rescheduled. Beyond the cases noted below, an evolved pet with
     * nonzero pocket status gets the evo alarm only when its last evo meal fell on today's day of
     * the year, and a pet that is not evolved has the evo alarm cancelled.
     */
    public static void resetAlarmSchedule(Context mContext) {
        //week notification
        LocalPushGameNotification.startWeekNotification(mContext);

        //if eat evo  => create both daily and evo notice
        //if not eat evo => daily notice
        if (PreferenceGameSetting.isGameStatusEvo(mContext) && PreferenceGameSetting.getStatusPocket(mContext) == 0) {
            LocalPushGameNotification.startDailyNotification(mContext);
            LocalPushGameNotification.cancelEvoNotification(mContext);
        } else {
            if (PreferenceGameSetting.isGameStatusEvo(mContext)) {
                LocalDateTime lastTimeEatEvo = LocalDateTime.ofInstant(Instant.ofEpochMilli(PreferenceGameSetting.getLastTimeEatEvo(mContext)), TimeZone.getDefault().toZoneId());
                LocalDateTime today = LocalDateTime.now();
                if (lastTimeEatEvo.getDayOfYear() == today.getDayOfYear()) {
                    LocalPushGameNotification.startEvoNotification(mContext);
                }
            } else {
                LocalPushGameNotification.cancelEvoNotification(mContext);
            }
            LocalPushGameNotification.startDailyNotification(mContext);
        }
    }

    /**
     * On: rebuilds the schedule from stored state. Off: cancels all three alarms.
     */
    public static void startOrCancelAlarm(Activity activity, boolean isStart) {
        if (isStart) {

            resetAlarmSchedule(activity);
        } else {
            cancelDailyNotification(activity);
            cancelEvoNotification(activity);
            cancelWeekNotification(activity);
        }
    }


}
