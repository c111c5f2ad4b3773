/*
 * Abstract base for plain Activities that records when the window last lost focus, under the
 * preference key "2Passcode.passcode_lastest_out_screen". Losing focus stores the current epoch
 * milliseconds. Regaining focus logs the time elapsed and resets the value to 0. By default
 * hasCheckPasscodeFocus returns true. Subclasses returning false take replaceWindowFocusChanged,
 * which does the same under a catch-all using the activity context. setDisablePasscodeNextTime
 * writes TopAppCompatActivity's static flags, so the suppression is shared with the AppCompat
 * screens.
 */
package com.cyvonix.quickmoneyrecorder;

import android.app.Activity;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.util.GregorianCalendar;

public abstract class TopActivity extends Activity {

    @Override
    public void onWindowFocusChanged(boolean hasFocus)  {
        super.onWindowFocusChanged(hasFocus);

        if( hasCheckPasscodeFocus() ) {
            Log.e("2Passcode.onWindowFocusChanged()... "+ this.getClass().getSimpleName());
            GregorianCalendar gcl = new GregorianCalendar();
            if( hasFocus ) {
                // 0 means no loss time is recorded. Writing 0 back after reading keeps a later
                // focus gain from reusing the same timestamp.
                long _time = PreferenceSettings.getKeyLongPreference("2Passcode.passcode_lastest_out_screen", getApplicationContext(), (long) 0);
                if( _time > 0) {
                    Log.e("2Passcode.onWindowFocusChanged()... diff= " + (gcl.getTimeInMillis() - _time) + " " + _time);
                }
                PreferenceSettings.setLongPreference("2Passcode.passcode_lastest_out_screen", this, (long) 0);
            }
            else {
                PreferenceSettings.setLongPreference("2Passcode.passcode_lastest_out_screen", getApplicationContext(), new GregorianCalendar().getTimeInMillis());
            }
        }
        else {
            replaceWindowFocusChanged(hasFocus);
        }
    }

    private void replaceWindowFocusChanged(boolean hasFocus) {
        Log.e("2Passcode.replaceWindowFocusChanged()... "+ this.getClass().getSimpleName());
        try {
            GregorianCalendar gcl = new GregorianCalendar();
            if( hasFocus ) {
                // Both paths store the same key. This one uses the activity context throughout,
                // while onWindowFocusChanged mixes the application context and the activity.
                long _time = PreferenceSettings.getKeyLongPreference("2Passcode.passcode_lastest_out_screen", this, (long) 0);
                if( _time > 0) {
                    Log.e("2Passcode.onWindowFocusChanged()... diff= " + (gcl.getTimeInMillis() - _time) + " " + _time);
                }
                PreferenceSettings.setLongPreference("2Passcode.passcode_lastest_out_screen", this, (long) 0);
            }
            else {
                PreferenceSettings.setLongPreference("2Passcode.passcode_lastest_out_screen", this, new GregorianCalendar().getTimeInMillis());
            }
        } catch (Exception e) {
            Log.e("2Passcode.here "+e.getMessage());
        }
    }

    public void setDisablePasscodeNextTime() {
        Log.e("3Passcode.setDisablePasscodeNextTime()... "+this.getClass().getSimpleName());
        // These statics are read by TopAppCompatActivity's checkTimeOutPC and callPassCodeScreen.
        TopAppCompatActivity.isDisablePCNextTime = true;
        TopAppCompatActivity.disablePCTimeOutStart = new GregorianCalendar().getTimeInMillis();
    }

    /**
     * Subclasses override this to return false to use the catch-guarded path.
     */
    protected boolean hasCheckPasscodeFocus() {
        return true;
    }
}
