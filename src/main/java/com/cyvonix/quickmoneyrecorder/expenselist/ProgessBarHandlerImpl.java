/*
 * Reference-counts requests to show a progress view and hides the view when the count drops back
 * to zero or when a timeout fires. level rises on show requests and falls on each dismiss, and
 * forceDissmiss clears it at once. Each time the view reports it was shown, a delayed dismiss
 * message replaces any pending one, so the view is hidden at most TIME_OUT milliseconds after the
 * latest show. onDestroy releases both the view and the handler.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import android.os.Handler;
import android.os.Message;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessBarView;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessHandler;

public class ProgessBarHandlerImpl implements ProgessHandler {

    private final int MSG_DISMISS_DIALOG = 1;
    /**
     * Delay before the automatic dismiss, in milliseconds: 4 * 10 * 100 = 4000.
     */
    private int TIME_OUT = 4 * 10 * 100;

    private ProgessBarView progessBarView;
    private Handler mHandler;

    private int level = 0;

    public ProgessBarHandlerImpl() {
        initHandler();
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that creates it, so the
        // timeout message runs on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) return;
                switch (msg.what) {
                    case MSG_DISMISS_DIALOG:
                        Log.i("handleMessage message auto dismiss");
                        level = 0;
                        forceDissmiss();
                        break;
                }
            }
        };
    }

    /**
     * Negative values are ignored; zero makes the dismiss message due at once.
     */
    public void setTimeout(final int timeout) {
        if(timeout >= 0) {
            TIME_OUT = timeout;
        }
    }

    @Override
    public void initView(ProgessBarView view) {
        progessBarView = view;
    }

    @Override
    public void startShowProgessDialog() {
        level++;
        boolean showDialog = false;
        if (progessBarView != null) {
            showDialog = progessBarView.showProgressDialog();
        }
        if (showDialog) {
            if (mHandler == null) {
                initHandler();
            }
            // Both branches queue a fresh message, so the timer always restarts from this call.
            if (mHandler.hasMessages(MSG_DISMISS_DIALOG)) {
                mHandler.removeMessages(MSG_DISMISS_DIALOG);
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, TIME_OUT);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, TIME_OUT);
            }
            Log.i("ExpenseListLC", "show_dialog_progessbar()...");
        }
    }

    @Override
    public void runNewThread() {
        level++;
        // Unlike startShowProgessDialog, only the first outstanding request shows the view. For
        // example, a second call raises level to 2 and returns without showing.
        if (level != 1) {
            return;
        }

        boolean showDialog = false;
        if (progessBarView != null) {
            showDialog = progessBarView.showProgressDialog();
        }

        if (showDialog) {
            if (mHandler == null) {
                initHandler();
            }
            if (mHandler.hasMessages(MSG_DISMISS_DIALOG)) {
                mHandler.removeMessages(MSG_DISMISS_DIALOG);
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, TIME_OUT);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, TIME_OUT);
            }
            Log.i("ExpenseListLC", "show_dialog_progessbar()...");
        }
    }

    @Override
    public void dimissProgessDialog() {
        // Two show requests need two dismiss calls before the view is hidden. Extra dismiss calls
        // leave level at zero and hide the view again.
        if (level > 0) {
            level--;
        }
        if (level > 0) {
            return;
        }
        forceDissmiss();
    }



    public void forceDissmiss() {
        level = 0;
        if (mHandler != null && mHandler.hasMessages(MSG_DISMISS_DIALOG)) {
            mHandler.removeMessages(MSG_DISMISS_DIALOG);
        }
        if (progessBarView != null) {
            progessBarView.hideProgressDialog();
            Log.i("ExpenseListLC", "hideDialog()");
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null && mHandler.hasMessages(MSG_DISMISS_DIALOG)) {
            mHandler.removeMessages(MSG_DISMISS_DIALOG);
        }
        progessBarView = null;
        mHandler = null;
    }
}
