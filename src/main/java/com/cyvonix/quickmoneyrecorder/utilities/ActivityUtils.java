package com.cyvonix.quickmoneyrecorder.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.common.Constants;

/**
 * Runtime permissions, installed apps and storage state.
 */
public abstract class ActivityUtils {

    private static boolean isGranted(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPhonePermission(Context context) {
        return isGranted(context, android.Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The storage permission of this SDK level (Constants.STORAGE_PERMISSION).
     */
    public static boolean checkStoragePermission(Context context) {
        return isGranted(context, Constants.STORAGE_PERMISSION);
    }

    /**
     * The accounts permission (contacts group) needed to list the Google accounts.
     */
    public static boolean checkContactsPermission(Context context) {
        return isGranted(context, android.Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * False when the storage permission is already granted. Otherwise asks for it and returns
     * true: the caller carries on in onRequestPermissionsResult with requestCode.
     */
    public static boolean requireStoragePerminsion(Activity activity, int requestCode) {
        return requirePermission(activity, Constants.STORAGE_PERMISSION, requestCode);
    }

    /**
     * False when READ_PHONE_STATE is already granted; otherwise asks for it and returns true.
     */
    public static boolean requirePhonePermission(Activity activity, int requestCode) {
        return requirePermission(activity, android.Manifest.permission.READ_PHONE_STATE, requestCode);
    }

    private static boolean requirePermission(Activity activity, String permission, int requestCode) {
        if (isGranted(activity, permission)) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return true;
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        return Common.checkAppInstalled(context, packageName);
    }

    /**
     * True when some activity can handle the intent.
     */
    public static boolean isCallable(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * External storage mounted, readable at least.
     */
    public static boolean isExternalStorageAvailable() {
        return Common.hasStorage(false);
    }

    public static boolean isExternalStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    /**
     * External storage mounted and writable.
     */
    public static boolean isSDCardWriteable() {
        return Common.hasStorage(true);
    }

    public static boolean isLOLLIPOP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
