/*
 * Posts the monthly reminder notification when the alarm broadcast arrives, then schedules the
 * next alarm. First it applies the saved language to the app's resources so the strings are in
 * that language, then it forms the current month's name for that language. The message and the
 * screen opened on tap depend on whether an expense was entered this month: the backup email
 * screen if so, main if not. The notification always uses id 96, so it replaces any earlier one
 * with that id.
 */
package com.cyvonix.quickmoneyrecorder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.data.DataBackupEmailActivity;
import com.cyvonix.quickmoneyrecorder.utilities.LocalPushFirstDateOfMonth;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class LocalPushWakeupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		resetLanguage(context);
		Log.i("LocalPushWakeupReceiver", "onReceive: " + intent);
		String language = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, "en");
		Calendar cal = GregorianCalendar.getInstance();
		String monthName = "";
		// Calendar.MONTH counts from zero, so 1 is added; a MONTH of 0 gives "1".
		if (language.equals("ja")) {
			monthName = (cal.get(Calendar.MONTH) + 1) + "";
		 } else if (language.equals("zh_CN")) {
			 try {
				 monthName = new SimpleDateFormat("MMMM", Locale.SIMPLIFIED_CHINESE).format(cal.getTime());
			 } catch (Exception e) {
				monthName = new SimpleDateFormat("MMMM", Locale.US).format(cal.getTime());
			 }
		 } else if (language.equals("zh_TW")) {
		 	 try {
		 	 	 // A twelve-entry table indexed by the zero-based month; the format in the catch
		 	 	 // is used only if indexing fails.
		 	 	 String[] monthNames = {"一","二","三","四","五","六","七","八","九","十","十一","十二"};
				 monthName = monthNames[cal.get(Calendar.MONTH)];
		 	 } catch (Exception e) {
		 	 	 monthName = new SimpleDateFormat("MMMM", Locale.TRADITIONAL_CHINESE).format(cal.getTime());
			 }
		 } else {
			monthName = new SimpleDateFormat("MMMM", Locale.US).format(cal.getTime());
		 }
		String bigText;
		Intent notificationIntent;
		if (PreferenceSettings.isUserInputExpenseWithinThisMonth(context)) {
			bigText = context.getString(R.string.msg_local_push_first_date_of_month_within_this_month, monthName);
			notificationIntent = new Intent(context, DataBackupEmailActivity.class);
		} else {
			bigText = context.getString(R.string.msg_local_push_first_date_of_month_not_within_this_month, monthName);
			notificationIntent = new Intent(context, main.class);
		}
		// FLAG_IMMUTABLE is required for apps that target Android 12 and later;
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// From Android O on, a notification needs a channel, so this branch names one from a
		// string resource. The older branch uses the compat builder without a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Notification.Builder builder = new Notification.Builder(context, context.getString(R.string.channel_default_id))
				.setContentTitle(context.getString(R.string.title_redminder))
				.setContentText(bigText)
				.setSmallIcon(R.drawable.push_icon)
				.setContentIntent(pendingIntent)
				.setStyle(new Notification.BigTextStyle().bigText(bigText))
				.setAutoCancel(true);
			Notification notification = builder.build();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(96, notification);
		} else {
			 NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.push_icon)
						.setContentTitle(context.getString(R.string.title_redminder))
						.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText))
						.setContentText(bigText)
						 .setContentIntent(pendingIntent)
						 .setAutoCancel(true);

			NotificationManager mNotifyMgr =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// notificationId is a unique int for each notification that you must define
			mNotifyMgr.notify(96, mBuilder.build());
		}
		// Schedules the next alarm so that the reminder repeats.
		LocalPushFirstDateOfMonth.resetAlarmSchedule(context);
	}

	/**
	 * Turns the saved language code into a Locale. A five-character code with '_' at index 2 is
	 * split into language and country, so "zh_CN" gives Locale("zh","CN"); any other non-empty
	 * code is used whole as the language, and an empty one falls back to the device default. The
	 * new Configuration sets only the locale.
	 */
	public void resetLanguage(Context context) {
		String language = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, "en");
		
		Locale language_locale;
		if (language == null || language.equals("")) {
			language_locale = Locale.getDefault();
		} else if (language.length() == 5 && language.charAt(2) == '_') {
			language_locale = new Locale(language.substring(0,2), language.substring(3));
		} else {
			language_locale = new Locale(language);
		}
		
		Configuration config = new Configuration();	
		config.locale = language_locale;

		Resources resources = context.getResources();	
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
