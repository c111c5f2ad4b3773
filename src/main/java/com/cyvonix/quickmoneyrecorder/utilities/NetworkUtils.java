package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;

/**
 * Network state for the callers outside the purchase code; the check itself is
 * PurchaseUtils.isNetworkAvailable.
 */
public abstract class NetworkUtils {

    /**
     * True when any network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return context != null && PurchaseUtils.isNetworkAvailable(context);
    }
}
