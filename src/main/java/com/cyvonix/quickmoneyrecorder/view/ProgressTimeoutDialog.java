/*
 * A progress dialog that closes itself after a set delay. show posts a delayed message to an
 * internal Handler when the timeout is positive. The handler dismisses the dialog and then calls
 * the auto-dismiss listener. A manual dismiss removes the pending message, so the listener is not
 * called in that case.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonix.Log;

public class ProgressTimeoutDialog extends ProgressDialog {
	
	public ProgressTimeoutDialog(Context context) {
		super(context);
	}
	
	public ProgressTimeoutDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * In milliseconds; zero or negative means no auto dismiss, and it must be set before show to
	 * take effect.
	 */
	private long mTimeout;
	
	public void setTimeout(long timeout) {
		mTimeout = timeout;
	}
	
	@Override
    public void show() {
        super.show();
        if(mTimeout > 0) {
        	Log.i("send empty message delay in " + mTimeout);
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, mTimeout);
        }
	}
    
    @Override
    public void dismiss() {
    	super.dismiss();
    	if(mHandler.hasMessages(MSG_DISMISS_DIALOG)) {
    		Log.i("removeMessages message auto dismiss");
    		mHandler.removeMessages(MSG_DISMISS_DIALOG);
    	}
    }
    
    private final int MSG_DISMISS_DIALOG = 1;
    
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog.
     */
    private Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		if(msg != null && msg.what == MSG_DISMISS_DIALOG) {
    			Log.i("handleMessage message auto dismiss");
    			dismiss();
    			// The listener runs after the dialog is already dismissed, and only on the timed
    			// path.
    			if(mOnAutoDismiss != null) {
    				mOnAutoDismiss.onAutoDismiss();
    			}
    		}
    	}
    };
    
    private OnAutoDismiss mOnAutoDismiss;
    
    public void setOnAutoDismiss(OnAutoDismiss listener) {
    	mOnAutoDismiss = listener;
    }
    
    public static interface OnAutoDismiss {
    	public void onAutoDismiss();
    }
}
