/*
 * Builds device identifiers through fallback chains that depend on the Android version and on
 * phone permission. getOldDeviceId and getDeviceId each cache their result under a separate
 * preference key; getNewDeviceId computes a fresh value on every call. The remaining helpers
 * return the device model, the Android release, the app version name and the advertising ID.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

public class DeviceUtils {

    /**
     * Returns the cached value if there is one. Otherwise it needs phone permission and a
     * TelephonyManager, and returns null without caching when either is missing.
     */
    public static String getOldDeviceId(Context context) {
        String deviceId = PreferenceSettings.getCachedDeviceID(context);
        if (!TextUtils.isEmpty(deviceId)) return deviceId;

        boolean check = ActivityUtils.checkPhonePermission(context);
        if(check) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
                Log.i("device id : " + deviceId);
                // A null or "unknown" telephony ID is replaced by the hardware serial, which is
                // cached even if that lookup fails and the value stays null.
                if(deviceId == null || deviceId.equalsIgnoreCase("unknown")) {
                    try {
                        // getSerial is used from API 26 on and the Build.SERIAL field below it; an
                        // exception from either keeps the telephony value.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            deviceId = Build.getSerial();
                        } else {
                            deviceId = Build.SERIAL;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                PreferenceSettings.updateCachedDeviceID(context, deviceId);
                return deviceId;
            }
        }
        return null;
    }

    /**
     * From API 24 it returns ANDROID_ID directly. Below that it tries the telephony ID, then the
     * serial, then UUIDUtils.makeClientReferNo. Nothing is cached.
     */
    public static String getNewDeviceId(Context context) {
        //New device id from Android 7
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String uid = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d("getNewDeviceId()... 3: " + uid);
            return uid;
        }

        String deviceId = null;
        boolean check = ActivityUtils.checkPhonePermission(context);
        if(check) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Unlike the other two methods, there is no null check on the TelephonyManager here.
            deviceId = telephonyManager.getDeviceId();
            Log.i("getNewDeviceId() : " + deviceId);
            if (deviceId == null || "null".equalsIgnoreCase(deviceId) || deviceId.equalsIgnoreCase("unknown")) {
                try {
                    deviceId = Build.SERIAL;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.d("getNewDeviceId()... 4: " + deviceId);
        }

        // This also covers the no-permission path, where deviceId is still null.
        if (deviceId == null || "null".equalsIgnoreCase(deviceId) || deviceId.equalsIgnoreCase("unknown")) {
            deviceId = UUIDUtils.makeClientReferNo();
        }

        return deviceId;
    }

    /**
     * Reads the new cache key first. From API 24 it caches and returns ANDROID_ID. Below that,
     * without phone permission it returns the cache lookup's value unchanged and caches nothing.
     * With permission it uses the same chain as getNewDeviceId and then caches the result.
     */
    public static String getDeviceId(Context context) {
        String deviceId = PreferenceSettings.getNewCachedDeviceID(context);
        if (!TextUtils.isEmpty(deviceId)) {
            Log.d("getDeviceId()... 1: " + deviceId);
            return deviceId;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            PreferenceSettings.updateNewCachedDeviceID(context, deviceId);
            Log.d("getDeviceId()... 3: " + deviceId);
            return deviceId;
        }

        boolean check = ActivityUtils.checkPhonePermission(context);
        if(check) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
            Log.i("device id : " + deviceId);
            if (deviceId == null || "null".equalsIgnoreCase(deviceId) || deviceId.equalsIgnoreCase("unknown")) {
                try {
                    deviceId = Build.SERIAL;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (deviceId == null || "null".equalsIgnoreCase(deviceId) || deviceId.equalsIgnoreCase("unknown")) {
                deviceId = UUIDUtils.makeClientReferNo();
            }
            PreferenceSettings.updateNewCachedDeviceID(context, deviceId);
            Log.d("getDeviceId()... 4: " + deviceId);
        }

        return deviceId;
    }

    public static String getDeviceName(){
        return Build.MODEL;
    }

    public static String getAndroidVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns an empty string when the package cannot be found.
     */
    public static String getAppVersionName(Context context) {
        String nameApp = "";
        try {
            nameApp =  context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return nameApp;
    }

    /**
     * Returns null when limit-ad-tracking is on or when any exception occurs. Play services'
     * getAdvertisingIdInfo throws on the main thread, so a call from there also yields null.
     */
    public static String getIdThread(Context context) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String id = adInfo.getId();
            final boolean isLAT = adInfo.isLimitAdTrackingEnabled();
            return isLAT ? null :  id;
        } catch (Exception e) {
        }
        return null;
    }

}
