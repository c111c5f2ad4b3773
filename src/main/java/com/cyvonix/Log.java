/*
 * Forwards each log call to android.util.Log at the matching level, and the one-argument forms use
 * the tag "QMR". Each message goes through String.valueOf, so a null message is logged as the text
 * "null".
 */
package com.cyvonix;

/**
 * The app's logger: hands each message on to android.util.Log.
 */
public final class Log {
    /**
     * Private, so no instance can be made outside the class; callers use the static methods.
     */
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d("QMR", msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i("QMR", msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e("QMR", msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w("QMR", msg);
    }

    public static void w(String tag, Throwable tr) {
        // Passes only the throwable, with no message text.
        android.util.Log.w(tag, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, String.valueOf(msg), tr);
    }
}
