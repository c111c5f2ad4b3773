/*
 * Sets the Crashlytics user ID to the given uid, ignoring any exception thrown while doing so.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class CrashlyticUtils {

    public static void trackLogin(String uid) {
        try {
            FirebaseCrashlytics.getInstance().setUserId(uid);
        } catch (Exception ignored) {

        }
    }
}
