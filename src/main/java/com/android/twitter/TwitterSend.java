/*
 * Posts a message and optional image path to Twitter through one shared instance, which
 * getInstanceWithSetting must create before getInstance is used. Callers store the text and path
 * with the setters, then call send. send either starts TwitterApp authorization, whose listener
 * continues into showDialogSend, or goes straight to showDialogSend. Posting runs in
 * PostMsgAsyncTask behind a progress dialog, while a delayed handler reports failure unless that
 * task succeeded. Outcomes appear as toasts through postAsDialogResult and showTweetResult, and
 * progress goes to the OnTwitterSend callback.
 */
package com.android.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.StrictMode;
import android.widget.Toast;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;

public class TwitterSend {

    /**
     * Notified before and after send starts and on login errors; may stay null, so every use is
     * guarded.
     */
    private OnTwitterSend mCallback = null;


    /**
     * Created by getInstanceWithSetting and cleared by dispose.
     */
    private static TwitterSend sInstance = null;
    private TwitterApp mTwitter;
    /**
     * Stays true until a login listener run completes without throwing; while true, send forces a
     * fresh authorization even if a token exists.
     */
    private boolean mFirstLogin = true;
    private boolean mSendingMessage = false;
    private String mMessage = "";
    private String mAbsolutePathPic = null;
    private Activity mAct = null;
    /**
     * Keeps the confirmation flag from send so the login listener can pass it on after
     * authorization.
     */
    private boolean mShowDialog = true;
    private ProgressDialog mDialog = null;
    private Bitmap mBitmap;

    private TwitterSend(Activity act, String appKey, String appPassword) {
        mAct = act;
        try {
            // Applies a permit-all policy to the calling thread; any failure is swallowed so
            // construction still completes.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Throwable t) {
        }
        mTwitter = new TwitterApp(act, appKey, appPassword);
        // One non-cancelable dialog is built here and reused for every post.
        mDialog = new ProgressDialog(mAct, 0);
        mDialog.setCancelable(false);
    }

    /**
     * Only the first call's activity and keys take effect; a later call with other keys returns
     * the same instance and only replaces the bitmap.
     */
    public static TwitterSend getInstanceWithSetting(Activity act, String appKey, String appPassword, Bitmap bitmap) {
        if (sInstance == null) {
            sInstance = new TwitterSend(act, appKey, appPassword);
        }
        sInstance.mBitmap = bitmap;
        return sInstance;
    }

    /**
     * Throws before the first getInstanceWithSetting or after dispose.
     */
    public static TwitterSend getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("Need to call getInstanceWithSetting first");
        }
        return sInstance;
    }

    /**
     * Drops only the static reference, so the next getInstanceWithSetting builds a new instance.
     */
    public void dispose() {
        sInstance = null;
    }

    public void setOnTwitterSend(OnTwitterSend callback) {
        mCallback = callback;
    }

    /**
     * Get message that user going to post
     */
    public String getMessagePost() {
        return mMessage;
    }

    /**
     * Set message that user going to post
     */
    public void setMessagePost(String message) {
        mMessage = message;
    }

    /**
     * Set image path that user going to post
     */
    public void setImagePost(String imagePath) {
        mAbsolutePathPic = imagePath;
    }

    /**
     * Get image path of the picture that user going to post
     */
    public String getPathImagePost() {
        return mAbsolutePathPic;
    }

    public boolean isSendingMessage() {
        return mSendingMessage;
    }

    /**
     * showDialogSend posts only when withConfirm is false; with true, no post is started.
     */
    public void send(boolean withConfirm) {
        mShowDialog = withConfirm;
        mSendingMessage = true;
        if (mCallback != null) {
            mCallback.onPreSendMessage(this);
        }

        // Log in to Twitter first if there is no access token yet or this is the first send
        if (!mTwitter.hasAccessToken() || mFirstLogin) {
            mTwitter.setListener(mTwLoginDialogListener);
            // The token is cleared before authorize, so login starts from nothing; the result
            // arrives in mTwLoginDialogListener.
            mTwitter.resetAccessToken();
            mTwitter.authorize();

        } else {
            try {
                showDialogSend(withConfirm);
            } catch (Exception ex) {
                // Only exceptions whose message contains "duplicate" lead to a failure toast;
                // others are just printed.
                if (ex.getMessage() != null && ex.getMessage().contains("duplicate")) {
                    this.postAsDialogResult(FROM.TWITTER_POST, MESSAGE.DUPLICATE);
                }
                ex.printStackTrace();
            }
        }
        // Runs as soon as login or the background task has been started, before the post itself
        // finishes.
        mSendingMessage = false;
        if (mCallback != null) {
            mCallback.onCompleteSendMessage(TwitterSend.this);
        }
    }

    /**
     * On success, continues posting with the flag saved by send; on error, reports and clears the
     * token.
     */
    private TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
        @Override
        public void onComplete(String value) {
            try {
                showDialogSend(mShowDialog);
                // Set only after showDialogSend returns normally, so a throw makes the next send
                // log in again.
                mFirstLogin = false;
            } catch (Exception ex) {
                if (ex.getMessage() != null && ex.getMessage().contains("duplicate")) {
                    postAsDialogResult(FROM.TWITTER_POST, MESSAGE.DUPLICATE);
                }
                ex.printStackTrace();
                mFirstLogin = true;
            }
        }

        @Override
        public void onError(String value) {
            // postAsDialogResult does nothing for TWITTER_LOGIN, so the error text reaches only
            // the callback.
            postAsDialogResult(FROM.TWITTER_LOGIN, MESSAGE.FAILED);
            mTwitter.resetAccessToken();
            if (mCallback != null) {
                mCallback.onError(value);
            }
        }
    };

    private void showDialogSend(boolean isConfirmFirst) {
        // Only posts directly when no confirmation is requested
        if (!isConfirmFirst) {
            // Re-stores the current message and path into themselves, leaving both unchanged.
            setMessagePost(getMessagePost());
            setImagePost(getPathImagePost());
            postingMessage();
        }

    }

    private void postingMessage() {
        Log.d("TwitterSend", "Start posting");
        mPostMsgAsyncTask = new PostMsgAsyncTask();
        mPostMsgAsyncTask.execute();
        // The local copy ties this timeout to this task even if a later send replaces the field.
        final PostMsgAsyncTask postTask = mPostMsgAsyncTask;
        Handler dismissProgressbar = new Handler();
        // Fires after 60 * 1000 = 60000 ms: unless the task succeeded, shows the failure toast,
        // hides the dialog and sets isBreak so onPostExecute stays silent.
        dismissProgressbar.postDelayed(new Runnable() {

            public void run() {
                // Reads the task started by this call, even if a later send has replaced the field.
                if (postTask.isSuccess) {
                    return;
                }
                Log.d("TwitterSend", "Disable progressbar");
                showTweetResult(false);
                if (postTask != null) {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    postTask.isBreak = true;
                }

            }
        }, TIME_OUT_POST_TWITTER * 1000);
    }

    private PostMsgAsyncTask mPostMsgAsyncTask;
    /**
     * In seconds; postingMessage multiplies by 1000 for postDelayed.
     */
    private static final int TIME_OUT_POST_TWITTER = 60; // SECOND

    /**
     * isSuccess is written on the background thread and read by the timeout runnable; isBreak is
     * written by that runnable and read in onPostExecute.
     */
    class PostMsgAsyncTask extends AsyncTask<Void, Void, Void> {
        private boolean isSuccess = false;
        private boolean isBreak = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("TwitterSend", "Start1");

            // Shows the shared progress dialog before the background update starts.
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    mDialog.show();
                }
            });

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.d("TwitterSend", "Doing");
                // Any exception here leaves isSuccess false, so the dialog stays until the timeout
                // runnable reports failure.
                mTwitter.updateStatus(getMessagePost(), getPathImagePost());
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.d("TwitterSend", "Finish");
            // A failed post does nothing here; if the timeout already ran, isBreak suppresses a
            // second result.
            if (isSuccess) {
                if (isBreak) {
                    return;
                }
                mAct.runOnUiThread(new Runnable() {
                    public void run() {
                        mDialog.dismiss();
                        postAsDialogResult(FROM.TWITTER_POST, MESSAGE.SUCCESS);
                    }
                });

            }
        }

    }


    /**
     * Maps source and outcome: a post SUCCESS shows the done toast, any other post outcome the
     * failure toast, and login outcomes nothing.
     */
    private void postAsDialogResult(FROM which, MESSAGE wating) {
        switch (which) {
            case TWITTER_POST:
                switch (wating) {
                    case SUCCESS:
                        showTweetResult(true);
                        break;
                    default:
                        showTweetResult(false);
                        break;
                }
                break;
            case TWITTER_LOGIN:
                break;
        }
    }

    /**
     * Set on the first toast and never reset in this class, so each instance shows at most one
     * result toast.
     */
    private boolean isTwitterResulShowing = false;

    private void showTweetResult(boolean isSuccess) {
        if (isTwitterResulShowing) {
            return;
        }
        isTwitterResulShowing = true;
        String msg = isSuccess ? mAct.getString(R.string.msg_tweet_post_done) : mAct.getString(R.string.msg_tweet_post_fail);
        Toast.makeText(mAct, msg, 2000).show();
    }

    /**
     * Implemented by callers to follow send progress and receive the login error text.
     */
    public interface OnTwitterSend {
        public void onPreSendMessage(TwitterSend instance);

        public void onCompleteSendMessage(TwitterSend instance);

        public void onError(String value);
    }

    /**
     * Selects whether postAsDialogResult shows a toast at all.
     */
    private enum FROM {
        TWITTER_POST,
        TWITTER_LOGIN
    }

    /**
     * Only SUCCESS is told apart; every other value gives the failure toast for posts.
     */
    private enum MESSAGE {
        SUCCESS,
        DUPLICATE,
        FAILED,
        CANCELLED
    }
}
