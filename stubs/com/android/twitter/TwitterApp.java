// Stand-in for com.android.twitter.TwitterApp, the app's Twitter sign-in and posting service
// (OAuth sign-in through a web dialog, then status updates with a picture). That service cannot
// be had here: no Twitter keys, no network sign-in. Written from its only caller TwitterSend.
// It is never signed in: authorize() reports "not signed in" to the listener at once, and
// updateStatus fails, so TwitterSend runs its login-failed path (OnTwitterSend.onError).
package com.android.twitter;

import android.app.Activity;

public class TwitterApp {

    /** Result of authorize(): onComplete after signing in, onError when it failed. */
    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }

    public static final String NOT_SIGNED_IN = "not signed in";

    private TwDialogListener mListener;

    public TwitterApp(Activity activity, String consumerKey, String secretKey) {
    }

    /** Never signed in here. */
    public boolean hasAccessToken() {
        return false;
    }

    public void setListener(TwDialogListener listener) {
        mListener = listener;
    }

    /** There is no token to forget. */
    public void resetAccessToken() {
    }

    /** Signing in cannot be done here: tells the listener at once. */
    public void authorize() {
        if (mListener != null) {
            mListener.onError(NOT_SIGNED_IN);
        }
    }

    /** Posting cannot be done here: always fails. */
    public void updateStatus(String message, String imagePath) throws Exception {
        throw new Exception(NOT_SIGNED_IN);
    }
}
