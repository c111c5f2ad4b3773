/*
 * Shows a tappable icon that swaps to an indeterminate spinner while a sync runs, with an optional
 * timeout that stops it on its own. A tap goes first to the ProcessingListener's onClicked, and
 * only when that returns false does the view toggle between forceStartProcessing and
 * forceStopProcessing and report the change back. Starting posts a delayed message on an internal
 * Handler when the timeout is positive; when that message is handled, the listener is asked
 * whether to cancel before the spinner stops. The isProcessing flag and the pending message are
 * the shared state that the start, stop, timeout and click paths keep in step.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

public class SyncDataProgressBar extends FrameLayout implements View.OnClickListener {
	
	/**
	 * Callbacks for the host: onClicked returning true consumes the tap so the view does not
	 * toggle, and onTimeOutAndCancelProcess returning false leaves the spinner running when the
	 * timeout fires.
	 */
	public interface ProcessingListener {
		
		void onStartProcessing();
		
		/**
		 * 
		 * @param fromTimeout: 
		 * (TRUE: TimeOutProgress)
		 * (FALSE: Stop Manual)
		 */
		void onStopProcessing(boolean fromTimeout);
		
		boolean onClicked();
		
		boolean onTimeOutAndCancelProcess();
		
	}
	
	private Handler mHandler;
	/**
	 * The only message code used; while one sits in the handler's queue, an auto stop is pending.
	 */
	private final int MSG_DISMISS_DIALOG = 1;
	public ProcessingListener mProcessingListener;

	private ProgressBar mProgressBar;
	private ImageView mIconProgressBar;
	private ThemeUtils.THEME mCurTheme;
	private boolean isProcessing = false;
	private long mTimeout;

	public SyncDataProgressBar(Context context) {
		super(context);
		init();
	}

	public SyncDataProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SyncDataProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Cancels any pending timeout and drops the handler and listener; afterwards start and timing
	 * calls skip scheduling because mHandler is null.
	 */
	public void onActivityDestroy() {
		if (mHandler != null) {
			mHandler.removeMessages(MSG_DISMISS_DIALOG);
			mHandler = null;
		}
		 mProcessingListener = null;
	}
	
	public void setProcessingListener(ProcessingListener listener) {
		this.mProcessingListener = listener;
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Clicks are handled internally
	}
	
	/**
	 * A value <= 0 cancels any pending auto dismiss
	 * @param timeoutValue
	 */
	public void setTimeout(long timeoutValue) {
		mTimeout = timeoutValue;
		if (mTimeout <= 0) {
			if (mHandler != null && mHandler.hasMessages(MSG_DISMISS_DIALOG)) {
				mHandler.removeMessages(MSG_DISMISS_DIALOG);
			}
		}
	}
	
	/**
	 * Restarts the countdown only if one is already pending: with a 5000 ms timeout and a message
	 * queued, the old one is removed and a fresh 5000 ms delay begins; with nothing queued,
	 * nothing is scheduled.
	 */
	public void updateTiming() {
		if (mHandler == null) {
			return;
		}
		if (mTimeout > 0) {
			if (mHandler.hasMessages(MSG_DISMISS_DIALOG)) {
				mHandler.removeMessages(MSG_DISMISS_DIALOG);
				mHandler.sendEmptyMessageDelayed(
						MSG_DISMISS_DIALOG, mTimeout);
			}
		} else {
			if (mHandler.hasMessages(MSG_DISMISS_DIALOG)) {
				mHandler.removeMessages(MSG_DISMISS_DIALOG);
			}
		}
	}

	private void init() {
		mCurTheme = ThemeUtils.getCurrentTheme(getContext());
		// The no-argument Handler binds to the Looper of the constructing thread, so the timeout
		// callback runs there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg != null) {
					switch (msg.what) {
					case MSG_DISMISS_DIALOG:
						Log.i("handleMessage message auto dismiss");
						if (mProcessingListener != null) {
							// The listener may refuse the cancel, in which case the spinner keeps
							// running and no stop callback is sent.
							if (mProcessingListener.onTimeOutAndCancelProcess()) {
								forceStopProcessing();
								mProcessingListener.onStopProcessing(true);
							}
						} else {
							forceStopProcessing();
							if (mProcessingListener != null) {
								mProcessingListener.onStopProcessing(true);
							}
						}
						break;
					}
				}
			}
		};
		
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.syncdata_progress_bar, this, true);
		View view = findViewById(R.id.rlSyncDataProgressBar);
		mProgressBar = (ProgressBar) findViewById(R.id.syncDataProgressBar);
		mIconProgressBar = (ImageView) findViewById(R.id.syncDataIconProgressBar);

		if (mCurTheme == ThemeUtils.THEME.PINK) {
			view.setBackgroundResource(R.drawable.spinner_bg_pink);
		} else if (mCurTheme == ThemeUtils.THEME.FLAT_GREEN) {
				view.setBackgroundResource(R.drawable.spinner_bg_flat_green);
				mIconProgressBar.setBackgroundResource(R.drawable.spinner_outer_flat);
				mProgressBar.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(),
						R.drawable.progress_indeterminate_flat));
			}
		mProgressBar.setOnClickListener(this);
		mIconProgressBar.setOnClickListener(this);
	}
	
	/**
	 * Unlike init, this chooses backgrounds for any theme and sizes the indeterminate drawable to
	 * icon_on_screen_size pixels before installing it.
	 */
	public void refreshTheme() {
		mCurTheme = ThemeUtils.getCurrentTheme(getContext());
		View view = findViewById(R.id.rlSyncDataProgressBar);
		if (mCurTheme == ThemeUtils.THEME.PINK) {
			view.setBackgroundResource(R.drawable.spinner_bg_pink);
		} else if (mCurTheme == ThemeUtils.THEME.GREEN) {
			view.setBackgroundResource(R.drawable.spinner_bg_green);
		} else { // Theme Flat.
			view.setBackgroundResource(R.drawable.spinner_bg_flat_green);
		}
		// Re-set the spinner drawables for the current theme
		boolean isFlatTheme = mCurTheme == ThemeUtils.THEME.FLAT_GREEN;
		int size = getContext().getResources().getDimensionPixelSize(R.dimen.icon_on_screen_size);
		if (isFlatTheme) {
			mIconProgressBar.setBackgroundResource(R.drawable.spinner_outer_flat);
			Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.progress_indeterminate_flat);
			drawable.setBounds(0, 0, size, size);
			mProgressBar.setIndeterminateDrawable(drawable);
		} else {
			mIconProgressBar.setBackgroundResource(R.drawable.spinner_outer);
			Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.progress_indeterminate);
			drawable.setBounds(0, 0, size, size);
			mProgressBar.setIndeterminateDrawable(drawable);
		}	
	}
	
	public void forceStopProcessing() {
		isProcessing = false;
		mProgressBar.setVisibility(View.GONE);
		mIconProgressBar.setVisibility(View.VISIBLE);
		if (mHandler != null && mHandler.hasMessages(MSG_DISMISS_DIALOG)) {
			Log.i("removeMessages message auto dismiss");
			mHandler.removeMessages(MSG_DISMISS_DIALOG);
		}
	}
	
	/**
	 * Resets progress to 0 and, when the timeout is positive and the handler exists, replaces any
	 * pending timeout so only one auto stop is queued.
	 */
	public void forceStartProcessing() {
		isProcessing = true;
		mProgressBar.setVisibility(View.VISIBLE);
		mIconProgressBar.setVisibility(View.GONE);
		mProgressBar.setProgress(0);
		if (mTimeout > 0 && mHandler != null) {
			Log.i("send empty message delay in " + mTimeout);
			if (mHandler.hasMessages(MSG_DISMISS_DIALOG)) {
				mHandler.removeMessages(MSG_DISMISS_DIALOG);
			}
			mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, mTimeout);
		}
	}
	
	public boolean isProcessing() {
		return isProcessing;
	}

	@Override
	public void onClick(View v) {
		boolean click = false;
		if (mProcessingListener != null) {
			click = mProcessingListener.onClicked();
		}
		// A false result, or no listener, lets the view toggle itself: a tap while processing
		// stops it and reports fromTimeout false, otherwise it starts and calls onStartProcessing.
		if (!click) {
			if (isProcessing) {
				forceStopProcessing();
				if (mProcessingListener != null) {
					mProcessingListener.onStopProcessing(false);
				}
			} else {
				forceStartProcessing();
				if (mProcessingListener != null) {
					mProcessingListener.onStartProcessing();
				}
			}
		}
	}
}
