/*
 * Checks the daily reminder and the month-start reminder by driving the real settings screens and
 * firing alarms through Robolectric's alarm manager shadow. setReminderOneHourAfterTheDefault
 * turns the reminder on and selects 21:00. alarmFor finds the scheduled alarm whose pending intent
 * names a given receiver, and nextAt computes the expected trigger time to compare against. Tests
 * fire alarms and idle the looper so receivers can post notifications and reschedule; they also
 * cancel every alarm and send a boot broadcast to see the alarms set again.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.setting.SettingsNav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The daily reminder set in the general settings, the month-start reminder, and their alarms
 * after a boot.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow lists the scheduled alarms and can fire them on demand.
     */
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void reminderSetForATimeSchedulesItsAlarm() {
        setReminderOneHourAfterTheDefault(startHome());

        ScheduledAlarm alarm = alarmFor(ReminderReceiver.class);
        assertNotNull(alarm);
        // 21:00 is one hour after the default of 20; nextAt gives today's 21:00, or tomorrow's if
        // that time has already passed.
        assertEquals(nextAt(21, 0), alarm.getTriggerAtMs());
        assertTrue(PreferenceSettings.isUsingReminder(context));
    }

    @Test
    public void firedReminderPostsItsNotificationAndSetsTomorrows() {
        setReminderOneHourAfterTheDefault(startHome());

        // Firing runs the receiver; idle lets the work it posted finish before the notification is
        // read.
        alarms.fireAlarm(alarmFor(ReminderReceiver.class));
        idle();

        Notification posted = shadowOf(notifications).getNotification(ReminderReceiver.NOTIFI_ID);
        assertNotNull(posted);
        assertEquals(context.getString(R.string.channel_default_id), posted.getChannelId());
        // Checks that the channel exists, not only that the notification names it.
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));
        assertEquals(context.getString(R.string.msg_redminder),
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After firing, an alarm for the receiver is left at the next 21:00 as computed by nextAt.
        assertEquals(nextAt(21, 0), alarmFor(ReminderReceiver.class).getTriggerAtMs());
    }

    @Test
    public void reminderStopsForAUserAwayForTwoDays() {
        setReminderOneHourAfterTheDefault(startHome());
        // The app was last opened two days and a minute ago.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("LastTimeLaunch", System.currentTimeMillis() - (48 * 60 + 1) * 60 * 1000L).commit();

        alarms.fireAlarm(alarmFor(ReminderReceiver.class));
        idle();

        // A user away that long gets no notification, the reminder setting turns off, and its
        // alarm is gone.
        assertNull(shadowOf(notifications).getNotification(ReminderReceiver.NOTIFI_ID));
        assertFalse(PreferenceSettings.isUsingReminder(context));
        assertNull(alarmFor(ReminderReceiver.class));
    }

    @Test
    public void monthStartReminderIsSetAtStartAndPostsItsNotification() {
        // Reaching home is enough to schedule the month-start alarm; no setting is touched.
        startHome();
        ScheduledAlarm alarm = alarmFor(LocalPushWakeupReceiver.class);
        assertNotNull(alarm);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger falls on day 1 of a month.
        assertEquals(1, first.get(Calendar.DAY_OF_MONTH));

        alarms.fireAlarm(alarm);
        idle();

        Notification posted = shadowOf(notifications).getNotification(96);
        assertNotNull(posted);
        assertEquals(context.getString(R.string.channel_default_id), posted.getChannelId());
        // The expected text embeds the current month's full name formatted in US English, such as
        // "March".
        String month = new SimpleDateFormat("MMMM", Locale.US).format(new Date());
        assertEquals(context.getString(R.string.msg_local_push_first_date_of_month_not_within_this_month, month),
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap intent opens main.
        assertEquals(main.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // An alarm for the month start is still scheduled after this one fired.
        assertNotNull(alarmFor(LocalPushWakeupReceiver.class));
    }

    @Test
    public void bootSetsTheAlarmsAgain() {
        setReminderOneHourAfterTheDefault(startHome());
        // A restart forgets every alarm and its pending intent.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling each alarm in AlarmManager and also its PendingIntent clears both, as after a
        // reboot; alarmFor then returns null.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
            alarm.operation.cancel();
        }
        assertNull(alarmFor(ReminderReceiver.class));

        // The boot broadcast has to schedule both alarms again, with the reminder still at the
        // 21:00 chosen before.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertEquals(nextAt(21, 0), alarmFor(ReminderReceiver.class).getTriggerAtMs());
        assertNotNull(alarmFor(LocalPushWakeupReceiver.class));
    }

    // ------------------------------------------------------------------------------------------

    /** Settings → General → Reminder: switched on, the hour wheel moved from 20 to 21, back. */
    private void setReminderOneHourAfterTheDefault(ActivityController<main> home) {
        // Walks Settings, then General, then Reminder, each screen taken from the previous one
        // with next.
        ActivityController<Activity> settings = openSettings(home.get());
        tapRow(settings.get(), R.string.setting_general);
        ActivityController<Activity> general = next(settings.get());
        tapRow(general.get(), R.string.setting_general_reminder);
        ActivityController<Activity> reminder = next(general.get());

        reminder.get().findViewById(R.id.btn_switch).performClick();
        ViewGroup hours = reminder.get().findViewById(R.id.hour);
        // Clicks the child one past the middle of the hour wheel; with the wheel starting at the
        // default of 20, that selects 21.
        hours.getChildAt(hours.getChildCount() / 2 + 1).performClick();
        back(reminder);
    }

    /**
     * Returns the first alarm whose saved intent names the receiver class as its component.
     * Intents without a component are skipped, and null is returned when none match, which tests
     * use to assert that an alarm is absent.
     */
    private ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null
                    && receiver.getName().equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** The next hour:minute from now. */
    private static long nextAt(int hour, int minute) {
        // For example, at 22:30 this gives 21:00 tomorrow, and at 20:15 it gives 21:00 today.
        Calendar at = Calendar.getInstance();
        long now = at.getTimeInMillis();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the value can match the app's trigger time
        // exactly.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as passed, so exactly 21:00:00.000 moves to the next day.
        if (at.getTimeInMillis() <= now) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        return at.getTimeInMillis();
    }
}
