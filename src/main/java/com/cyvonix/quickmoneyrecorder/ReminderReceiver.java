/*
 * Handles the reminder alarm broadcast. It switches the context's resources to the saved language.
 * If the app has not been launched for two days, it turns the reminder preference off and returns
 * without scheduling another alarm. Otherwise it posts the reminder notification, holding a wake
 * lock when the app is not visibly in use, and schedules the next alarm through ReminderHelper.
 * With the app in the foreground and the screen on, the notification is posted only in debug mode.
 */
package com.cyvonix.quickmoneyrecorder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ReminderHelper;

import java.util.Locale;

public class ReminderReceiver extends BroadcastReceiver {

    /**
     * Both notification builders use this single ID, so each reminder replaces the previous one.
     */
    public static final int NOTIFI_ID = 98;
    /**
     * Two days in milliseconds: 2 x 24 x 60 x 60 = 172,800, then x 1000l gives 172,800,000, with
     * the last multiplication done in long.
     */
    public static final long TIME_CANCEL_ALARM = 2 * 24 * 60 * 60 * 1000l;

    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * check configure of reminer.
         * if cancel reminder then return.
         */
        Log.d("Reminder", "ReminderReceiver .. onReceive");
        // Resources are switched to the saved locale first so the notification strings are
        // localised; the JVM default locale is left unchanged.
        context = getContextFollowLanguage(context);
        long timeLastUsing = PreferenceSettings.getLastTimeLaunch(context);
        //stop reminder when user has not used the app for over 2 days
        if ((System.currentTimeMillis() - timeLastUsing) >= TIME_CANCEL_ALARM) {
            PreferenceSettings.setUsingRedminer(context, false);
            return;
        }

        // Foreground with the screen on means the app is already in use, so the notification is
        // posted only in debug mode. The next alarm is still scheduled below.
        if (Common.isAppInForeground(context) && Common.isScreenOn(context)) {
            Log.d("Reminder", "app is foreground");
            if (PreferenceSettings.isDebugMode(context)) {
                showPushnotification(context);
            }
        } else {
            Log.d("Reminder", "app is background ore screen is off");
            PowerManager.WakeLock wakeLock = null;
            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // The lock also turns the screen on and times out after 5 s. If acquiring it
                // fails, the error is ignored and the notification is still posted.
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Reminder");
                wakeLock.acquire(5000);
            } catch (Exception e) {

            }
            showPushnotification(context);
            // Errors on release, such as the lock having already timed out, are swallowed.
            if (wakeLock != null) {
                try {
                    wakeLock.release();
                } catch (Exception e) {

                }
            }
        }
        // Reached on both branches, so the alarm keeps repeating until the two-day check above
        // stops it.
        startNewAlarm(context);
    }

    private Context getContextFollowLanguage(Context context) {
        String languageSetting = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, "en");
        Locale myLocale = null;
        if (languageSetting == null || languageSetting.equals("")) {
            myLocale = Locale.getDefault();
        } else if (languageSetting.length() == 5 && languageSetting.charAt(2) == '_') {
            myLocale = new Locale(languageSetting.substring(0, 2), languageSetting.substring(3));
        } else {
            myLocale = new Locale(languageSetting);
        }
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context;
    }

    private void showPushnotification(Context context) {
        // A tap opens main. FLAG_IMMUTABLE is required for PendingIntents on recent Android
        // versions, and FLAG_UPDATE_CURRENT reuses any existing one with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, main.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        //show notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notive = new Notification.Builder(context, context.getString(R.string.channel_default_id))
                    .setContentTitle(context.getString(R.string.title_redminder))
                    .setContentText(context.getString(R.string.msg_redminder))
                    .setSmallIcon(R.drawable.push_icon)
                    .setContentIntent(pendingIntent)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(context.getString(R.string.msg_redminder)))
                    .setAutoCancel(true);
            NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notiMgr.notify(NOTIFI_ID, notive.build());
        } else {

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.push_icon)
                            .setContentTitle(context.getString(R.string.title_redminder))
                            .setContentText(context.getString(R.string.msg_redminder))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
            NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notiMgr.notify(NOTIFI_ID, mBuilder.build());

        }
    }

    private void startNewAlarm(Context context) {
        ReminderHelper.startAlarm(context);
    }
}
