/*
 * Runs a listener once after a delay, or repeatedly, on a java.util.Timer. Each tick posts to a
 * Handler that is bound to the constructing thread's looper, so the listener runs on that thread
 * rather than on the timer thread. Each start cancels the previous Timer, so only one is active
 * per instance.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class TimerTaskManager {
    private TimerTaskListener mListener;
    private Timer mTimer;
    /**
     * Created with the object, so the constructor must run on a thread that has a looper, usually
     * the main thread.
     */
    private Handler mHandler = new Handler();

    public interface TimerTaskListener {
        public void run();
    }

    public TimerTaskManager(TimerTaskListener timerTaskListener) {
        mListener = timerTaskListener;
        mTimer = null;
    }

    /**
     * A Timer already started is cancelled first, so only one runs at a time.
     */
    public void startTimer(long delay) {
        killTimer();
        TimerTask myTask = new MyTask();
        // Timer(false) uses a non-daemon thread, which keeps running until killTimer cancels it.
        mTimer = new Timer(false);
        mTimer.schedule(myTask, delay);
    }

    /**
     * After the first run at delay ms, the task repeats with space ms between runs, using Timer's
     * fixed-delay scheduling.
     */
    public void startTimer(long delay, long space) {
        killTimer();
        TimerTask myTask = new MyTask();
        mTimer = new Timer(false);
        mTimer.schedule(myTask, delay, space);
    }

    public void killTimer() {
        if (mTimer != null) {
            // cancel() stops future runs, but a run already posted to the handler can still reach
            // the listener.
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * True from a start until killTimer; a one-shot timer stays true after it has fired.
     */
    public boolean isTimer() {
        return mTimer != null;
    }

    private class MyTask extends TimerTask {
        @Override
        public void run() {
            // The listener call is moved from the timer thread onto the handler's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.run();
                }
            });
        }
    }
}
