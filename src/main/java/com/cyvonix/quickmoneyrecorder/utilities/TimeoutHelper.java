/*
 * A restartable one-shot timeout built on a Handler message. Callers set a duration and a
 * listener, then call start(); stop() removes the pending message. When the message is delivered,
 * the handler passes the configured timeout to the listener. The no-argument Handler binds to the
 * looper of the thread that constructs this object, so that thread needs a looper, and the
 * listener runs on it.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class TimeoutHelper {

    private static final int MSG_SEND_TIMEOUT = 1;

    private Context mContext;

    private Handler mHandler;

    private long mTimeout;

    public interface OnTimeoutListener {
        public void onTimeout(long time);
    }

    private OnTimeoutListener mOnTimeoutListener;

    public TimeoutHelper(Context context) {
        mContext = context;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The listener is read when the message is delivered, so one set or cleared after
                // start() still takes effect.
                if (msg.what == MSG_SEND_TIMEOUT) {
                    if (mOnTimeoutListener != null) {
                        mOnTimeoutListener.onTimeout(mTimeout);
                    }
                }
            }
        };
    }

    public void setOnTimeoutListener(OnTimeoutListener listener) {
        mOnTimeoutListener = listener;
    }

    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    public void start() {
        // Any pending timeout is removed first, so calling start() again restarts the full delay
        // instead of adding a second message.
        stop();
        // A timeout of zero or less schedules nothing, so a new instance does nothing until
        // setTimeout is given a positive value.
        if (mTimeout > 0 && mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_SEND_TIMEOUT, mTimeout);
        }
    }

    public void stop() {
        if (mHandler != null && mHandler.hasMessages(MSG_SEND_TIMEOUT)) {
            mHandler.removeMessages(MSG_SEND_TIMEOUT);
        }
    }
}
