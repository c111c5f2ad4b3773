/*
 * Schedules one-shot or repeating callbacks on a java.util.Timer thread and hands each firing to a
 * Handler, so the listener runs on the looper thread that built this manager. The posted runnable
 * holds the listener through a weak reference, and dispose stops both the timer and pending posts.
 */
package com.cyvonix.quickmoneyrecorder.receipt.util;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TimerTaskManager {

	private TimerTaskListener mListener;
	private Timer mTimer;
	/**
	 * Created at construction, so the constructing thread needs a Looper.
	 */
	private Handler mHandler = new Handler();
	private TaskRunable mRunnable;
	  
	// Runs the listener on the handler thread without keeping it alive
	private static class TaskRunable implements Runnable {
		private WeakReference<TimerTaskListener> _listener;
		
		public TaskRunable(TimerTaskListener listener) {
			_listener = new WeakReference<TimerTaskListener>(listener);
		}
		@Override
		public void run() {
			if (_listener != null && _listener.get() != null) {
				_listener.get().run();
			}
		}
	}
	  
	public TimerTaskManager(TimerTaskListener l) {
		mListener = l;
		mTimer = null;
	}
	  
	public void setTimerTaskListener(TimerTaskListener l) {
		mListener = l;
	}
	  
	public void dispose() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		mListener = null;
	}
  
	public void startTimer(long delay) {
		// Only one timer is kept; starting again cancels the previous one.
		killTimer();
		MyTask myTask = new MyTask();
		mTimer = new Timer(false);
		mTimer.schedule(myTask, delay);
	}
	  
	public void startTimer(long delay, long period) {
		killTimer();
    	MyTask myTask = new MyTask();
    	mTimer = new Timer(false);
    	mTimer.schedule(myTask, delay, period);
	}
	  
	public void killTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	  
	/**
	 * Stays true after a one-shot fires, since only killTimer or dispose clears mTimer.
	 */
	public boolean isTimer() {
		if (null == mTimer)
			return false;
		return true;
	}
	
	// Posts the listener call from the timer thread to the handler
	private class MyTask extends TimerTask {
		@Override
		public void run() {
			// Built once at the first firing, so it keeps the listener set at that moment; later
			// setTimerTaskListener calls don't reach it.
			if (mRunnable == null)
				mRunnable = new TaskRunable(mListener);
			mHandler.post(mRunnable);
		}
	}
	
	public interface TimerTaskListener {
		public abstract void run();
	}
}
