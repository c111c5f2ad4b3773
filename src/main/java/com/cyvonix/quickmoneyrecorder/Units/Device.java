package com.cyvonix.quickmoneyrecorder.Units;

import android.os.Environment;

import com.cyvonix.quickmoneyrecorder.utilities.DeviceUtils;

import java.util.Locale;

/**
 * Device facts for the support mails (feedback, forgotten passcode) and the storage check of the
 * receipt camera.
 */
public class Device {

    /**
     * True when the shared external storage is mounted and writable.
     */
    public static boolean checkSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getDeviceModel() {
        return DeviceUtils.getDeviceName();
    }

    public static String getAndroidVersion() {
        return DeviceUtils.getAndroidVersion();
    }

    /**
     * The device locale, for example "ja_JP", not the language chosen in the app.
     */
    public static String getLangguage() {
        return Locale.getDefault().toString();
    }
}
