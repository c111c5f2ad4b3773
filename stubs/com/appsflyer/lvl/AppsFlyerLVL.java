package com.appsflyer.lvl;

import android.content.Context;

/**
 * Stand-in for AppsFlyer's optional licence-verification add-on (com.appsflyer:lvl), which no
 * registry here serves. The AppsFlyer SDK calls it inside a catch-all and goes on without it, as
 * in an app that does not bundle the add-on; only the JVM's verifier needs the class to exist.
 * checkLicense reports that no licence check can be made.
 */
public final class AppsFlyerLVL {

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    private AppsFlyerLVL() {
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        throw new UnsupportedOperationException("no licence verification here");
    }
}
