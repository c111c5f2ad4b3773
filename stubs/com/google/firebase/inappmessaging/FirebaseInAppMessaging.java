// Stand-in for com.google.firebase.inappmessaging.FirebaseInAppMessaging (Firebase In-App
// Messaging, a Google service that can't be had here; its artifact is not served). Written from
// its callers, BaseSyncDataActivity and GuideActivity. No campaign exists, so no message shows.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private FirebaseInAppMessaging() {
    }

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    /** With no campaigns there is nothing to suppress. */
    public void setMessagesSuppressed(boolean suppressed) {
    }

    /** Reports an event that could trigger a campaign; there are none here. */
    public void triggerEvent(String eventName) {
    }
}
