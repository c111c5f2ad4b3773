package com.cyvonix.quickmoneyrecorder.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.QMRApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * JavaScript bridge added to the app's WebViews under the name "AnalyticsWebInterface", so that
 * the pages can report to Firebase Analytics:
 * <pre>
 *   AnalyticsWebInterface.logEvent("purchase_click", JSON.stringify({item: "07backup"}));
 *   AnalyticsWebInterface.setUserProperty("favorite", "graph");
 * </pre>
 * Reporting can never break a page: when analytics is not available, or a call fails, the call
 * is only logged.
 */
public class AnalyticsWebInterface {
    private static final String TAG = "AnalyticsWebInterface";

    private final Context mContext;

    public AnalyticsWebInterface(Context context) {
        mContext = context;
    }

    /**
     * Logs the event name with the parameters of a JSON object text (may be empty or null).
     * String values stay strings; whole numbers become long and other numbers double
     * parameters.
     */
    @JavascriptInterface
    public void logEvent(String name, String jsonParams) {
        try {
            FirebaseAnalytics analytics = getAnalytics();
            if (analytics == null || TextUtils.isEmpty(name)) {
                return;
            }
            analytics.logEvent(name, bundleFromJson(jsonParams));
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "logEvent " + name + ": " + e);
        }
    }

    @JavascriptInterface
    public void setUserProperty(String name, String value) {
        try {
            FirebaseAnalytics analytics = getAnalytics();
            if (analytics == null || TextUtils.isEmpty(name)) {
                return;
            }
            analytics.setUserProperty(name, value);
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "setUserProperty " + name + ": " + e);
        }
    }

    /**
     * The application's shared instance; null when the application is not QMRApplication or
     * analytics cannot start.
     */
    private FirebaseAnalytics getAnalytics() {
        if (mContext == null) {
            return null;
        }
        Context appContext = mContext.getApplicationContext();
        if (appContext instanceof QMRApplication) {
            return ((QMRApplication) appContext).getFirebaseAnalytics();
        }
        return null;
    }

    private static Bundle bundleFromJson(String json) throws Exception {
        Bundle result = new Bundle();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof String) {
                result.putString(key, (String) value);
            } else if (value instanceof Integer || value instanceof Long) {
                result.putLong(key, ((Number) value).longValue());
            } else if (value instanceof Number) {
                result.putDouble(key, ((Number) value).doubleValue());
            } else if (value != null && value != JSONObject.NULL) {
                result.putString(key, String.valueOf(value));
            }
        }
        return result;
    }
}
