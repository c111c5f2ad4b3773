// Stand-in for com.google.firebase.appcheck.FirebaseAppCheck (Firebase App Check, a Google
// service that can't be had here; its artifact is not served). Written from its one caller,
// BaseSyncDataActivity.onCreate, which installs the Play Integrity provider. Nothing is attested.
package com.google.firebase.appcheck;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

public class FirebaseAppCheck {

    private static final FirebaseAppCheck INSTANCE = new FirebaseAppCheck();

    private FirebaseAppCheck() {
    }

    public static FirebaseAppCheck getInstance() {
        return INSTANCE;
    }

    /** Accepts the provider; with no App Check service, no token is ever requested. */
    public void installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory factory) {
    }
}
