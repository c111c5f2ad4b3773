/*
 * Shows a long toast when the device name and the default input method together match an entry in
 * a fixed table. The check runs only on the first three calls per install. A counter in the
 * default shared preferences is raised on each of those calls, matched or not, and later calls
 * return at once. getDeviceName and capitalize build a name in the form used as table keys.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.cyvonix.quickmoneyrecorder.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collect devices that have
 * 3rd party keyboard exception for the custom bottom-sheet keyboard similar <br/>
 */
public class ThirdPartyKeyboardWarning {
    /**
     * Preference key of the call counter.
     */
    private static final String WARNING_TIMES_KEY   = "keyboard_exception_warning_times";
    /**
     * Limit on checks: the counter stops at this value and later calls return at once.
     */
    private static final int    WARNING_TIMES_MAX   = 3;

    public static void detectException(Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        int totalWarningCount = preferences.getInt(WARNING_TIMES_KEY, 0);
        if (totalWarningCount >= WARNING_TIMES_MAX) {
            return;
        }

        // The counter is raised before the table is checked, so calls that find no match still use
        // up one of the three checks.
        preferences.edit().putInt(WARNING_TIMES_KEY, totalWarningCount+1).commit();

        // Keys are device names as built by getDeviceName; values are input method IDs in the
        // "package/service" form of the system setting.
        Map<String, String> exceptionKeyboard = new HashMap<String, String>();
        exceptionKeyboard.put("Asus Nexus 7", "com.touchtype.swiftkey/com.touchtype.KeyboardService");

        Iterator<Map.Entry<String, String>> iterator = exceptionKeyboard.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String,String> entry = iterator.next();
            String device = entry.getKey();
            String keyboard = entry.getValue();
            // The device and the keyboard must both match; one toast at most, because the loop
            // returns after the first match.
            if (device.equals(getDeviceName()) && keyboard.equals(getKeyboardServiceName(activity))) {
                Toast.makeText(activity ,R.string.msg_warning_3rd_keyboard, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    private static String getKeyboardServiceName(Context context) {
        // Reads the system's current default input method ID.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /**
     * The manufacturer is not repeated when the model already starts with it; manufacturer "asus"
     * and model "Nexus 7" give "Asus Nexus 7".
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character is upper-cased and the rest is kept as is; null or empty input
     * gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
