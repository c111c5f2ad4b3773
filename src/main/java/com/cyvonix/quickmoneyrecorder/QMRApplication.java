package com.cyvonix.quickmoneyrecorder;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

/**
 * The application: holds the app-wide sync flag and the shared Firebase Analytics instance.
 * Analytics is optional: when it cannot be had, getFirebaseAnalytics returns null and nothing
 * else changes.
 */
public class QMRApplication extends Application {
    private static final String TAG = "QMRApplication";

    /** True while a cloud sync run is in progress in any of the sync services. */
    public static boolean isSyncing = false;

    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean mFirebaseAnalyticsFailed = false;

    /**
     * Created on first use; null when Firebase Analytics cannot start (it is then not tried
     * again).
     */
    public synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (mFirebaseAnalytics == null && !mFirebaseAnalyticsFailed) {
            try {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            } catch (Exception | LinkageError e) {
                mFirebaseAnalyticsFailed = true;
                Log.w(TAG, "Firebase Analytics unavailable: " + e);
            }
        }
        return mFirebaseAnalytics;
    }

    /**
     * Tags the user with the language just chosen in the settings (analytics user property
     * "language"). Failures are only logged.
     */
    public static void sendTagChangeLanguage(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            if (!(appContext instanceof QMRApplication)) {
                return;
            }
            FirebaseAnalytics analytics = ((QMRApplication) appContext).getFirebaseAnalytics();
            if (analytics != null) {
                String language = PreferenceSettings.getKeyStringPreference("LanguageSetting", appContext, "en");
                analytics.setUserProperty("language", language);
            }
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "sendTagChangeLanguage: " + e);
        }
    }
}
