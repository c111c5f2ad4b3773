/*
 * Base Dialog that turns on the shared passcode suppression in TopAppCompatActivity each time it
 * is shown. As a result, the focus loss and regain the dialog causes in the activity underneath
 * does not launch the check screen. It also records its own focus-loss time under
 * "3Passcode.passcode_lastest_out_screen", reset to 0 on focus regain and in onStop.
 */
package com.cyvonix.quickmoneyrecorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.util.GregorianCalendar;

public abstract class TopDialog extends Dialog {
    public TopDialog(Context context) {
        super(context);
    }

    public TopDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TopDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)  {
        // this function works every form show and hide
        super.onWindowFocusChanged(hasFocus);

        Log.e("3Passcode.onWindowFocusChanged()... "+ this.getClass().getSimpleName());
        // Any exception is logged and dropped, so focus handling cannot break the dialog.
        try {
            GregorianCalendar gcl = new GregorianCalendar();
            if( hasFocus ) {
                long _time = PreferenceSettings.getKeyLongPreference("3Passcode.passcode_lastest_out_screen", getContext(), (long) 0);
                if( _time > 0) {
                    Log.e("3Passcode.onWindowFocusChanged()... diff= " + (gcl.getTimeInMillis() - _time) + " " + _time);
                }
                PreferenceSettings.setLongPreference("3Passcode.passcode_lastest_out_screen", getContext(), (long) 0);
            }
            else {
                PreferenceSettings.setLongPreference("3Passcode.passcode_lastest_out_screen", getContext(), new GregorianCalendar().getTimeInMillis());
            }
        } catch (Exception e) {
            Log.e("3Passcode.here "+e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        // Clearing the timestamp here leaves 0 behind after the dialog closes, even if it lost
        // focus last.
        PreferenceSettings.setLongPreference("3Passcode.passcode_lastest_out_screen", getContext(), (long) 0);
        super.onStop();
    }

    public void setDisablePasscodeNextTime() {
        Log.e("3Passcode.setDisablePasscodeNextTime()... "+this.getClass().getSimpleName());
        TopAppCompatActivity.isDisablePCNextTime = true;
        TopAppCompatActivity.disablePCTimeOutStart = new GregorianCalendar().getTimeInMillis();
    }

    @Override
    public void show() {
        // The flags are set before super.show, so they are already in place when the activity
        // loses focus to the dialog.
        setDisablePasscodeNextTime();
        super.show();
    }

}
