package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.QMRApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Records that the app was used today (for the once-a-day splash alert) and reports the use to
 * the analytics services. Analytics failures are swallowed: they never reach a screen.
 */
public class AppTrackerUtils {

    private static final String PREFERENCE_NAME = "app_tracker";
    private static final String KEY_LAST_USE_DAY = "last_use_day";
    private static final String EVENT_APP_USE = "app_use";

    private AppTrackerUtils() {
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * True until trackingUse has run today.
     */
    public static boolean checkIsFirstUseAppInToday(Context context) {
        try {
            String lastDay = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .getString(KEY_LAST_USE_DAY, "");
            return !today().equals(lastDay);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Marks today as used and sends one "app_use" event to Firebase Analytics and AppsFlyer.
     */
    public static void trackingUse(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                    .edit().putString(KEY_LAST_USE_DAY, today()).commit();
        } catch (Exception e) {
            Log.e("AppTracker", "save use day: " + e.getMessage());
        }
        try {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof QMRApplication) {
                FirebaseAnalytics analytics = ((QMRApplication) appContext).getFirebaseAnalytics();
                if (analytics != null) {
                    analytics.logEvent(EVENT_APP_USE, new Bundle());
                }
            }
        } catch (Throwable t) {
            Log.e("AppTracker", "firebase: " + t.getMessage());
        }
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().logEvent(context, EVENT_APP_USE, eventValue);
        } catch (Throwable t) {
            Log.e("AppTracker", "appsflyer: " + t.getMessage());
        }
    }
}
