/*
 * Abstract base for AppCompat screens that decides when to launch Screen_CheckPassCode. onResume,
 * and any focus regain after an absence longer than 2.5 s, call callPassCodeScreen. That method
 * launches the check screen only when none is marked alive, the exit flag is set, a passcode
 * status exists, and no suppression is active. The static suppression pair is shared by all
 * instances and by TopActivity and TopDialog. setDisablePasscodeNextTime sets it; checkTimeOutPC
 * clears it after 5 minutes, and callPassCodeScreen clears it after 3 seconds. Focus-loss times
 * are stored under "passcode_lastest_out_screen".
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.util.GregorianCalendar;

public abstract class TopAppCompatActivity extends AppCompatActivity {

    /**
     * These are static and package-visible, so TopActivity and TopDialog set them too. One value
     * is shared across the whole process.
     */
    static long disablePCTimeOutStart;
    static boolean isDisablePCNextTime;

    boolean currentFocus = false;

    @Override
    protected void onResume() {
        super.onResume();
        // checkTimeOutPC runs first so that a suppression older than five minutes is gone before
        // the launch decision.
        checkTimeOutPC();

        Log.d("Passcode.callPassCodeScreen()... " + this.getClass().getSimpleName() + " from onResume");
        callPassCodeScreen(true);
    }

    void checkTimeOutPC() {
        Log.d("Passcode.checkTimeOutPC()... "+ this.getClass().getSimpleName() + " checkTimeOutPC");

        // The limit 1000 * 60 * 5 is 300000 ms. A suppression set at t is cleared by any check
        // after t + 300000.
        if( isDisablePCNextTime && disablePCTimeOutStart > 0) {

            long _cltime = new GregorianCalendar().getTimeInMillis();
            if( _cltime - disablePCTimeOutStart > 1000 * 60 * 5 ) {
                Log.d("Passcode.checkTimeOutPC()... "+ this.getClass().getSimpleName() + " upgrade " + _cltime + " "+ disablePCTimeOutStart);
                isDisablePCNextTime = false;
                disablePCTimeOutStart = 0;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)  {
        super.onWindowFocusChanged(hasFocus);
        Log.d("Passcode.onWindowFocusChanged()... " + this.getClass().getSimpleName() + " " + hasFocus);

        checkTimeOutPC();

        if( hasCheckPasscodeFocus() ) {

            GregorianCalendar gcl = new GregorianCalendar();
            if( hasFocus ) {
                long _time = PreferenceSettings.getKeyLongPreference("passcode_lastest_out_screen", getApplicationContext(), (long) 0);
                if( _time > 0) {
                    long _diff = (gcl.getTimeInMillis() - _time);
                    Log.d("Passcode.onWindowFocusChanged()... diff= " + _diff + " " + _time);
                    // Arming happens only while the exit flag is false and the absence exceeded
                    // 2500 ms. For example, a loss at 10000 and a regain at 13000 gives a diff of
                    // 3000, so the flag is set and callPassCodeScreen(false) may show the check. A
                    // regain at 12000 (diff 2000) does nothing.
                    if( PreferenceSettings.loadExitAppAnimate(this) == false ) {
                        if( _diff > 2500 ) {
                            PreferenceSettings.saveExitAppAnimate(true, getApplicationContext());
                            callPassCodeScreen(false);
                        }
                    }
                }
                // Reset to 0 so that a regain without a new loss cannot trigger again.
                PreferenceSettings.setLongPreference("passcode_lastest_out_screen", getApplicationContext(), (long) 0);
            }
            else {
                PreferenceSettings.setLongPreference("passcode_lastest_out_screen", getApplicationContext(), new GregorianCalendar().getTimeInMillis());
            }
        }
        else {
            // With the check turned off, focus changes only record and clear the timestamp and
            // never launch the check screen.
            replaceWindowFocusChanged(hasFocus);
        }
    }

    private void replaceWindowFocusChanged(boolean hasFocus) {
        Log.d("Passcode.replaceWindowFocusChanged()... "+ this.getClass().getSimpleName());
        try {
            GregorianCalendar gcl = new GregorianCalendar();
            if( hasFocus ) {
                long _time = PreferenceSettings.getKeyLongPreference("passcode_lastest_out_screen", this, (long) 0);
                if( _time > 0) {
                    Log.e("onWindowFocusChanged()... diff= " + (gcl.getTimeInMillis() - _time) + " " + _time);
                }
                PreferenceSettings.setLongPreference("passcode_lastest_out_screen", this, (long) 0);
            }
            else {
                PreferenceSettings.setLongPreference("passcode_lastest_out_screen", this, new GregorianCalendar().getTimeInMillis());
            }
        } catch (Exception e) {
            Log.e("Passcode.callPassCodeScreen()... " + this.getClass().getSimpleName() + " : "+e.getMessage());
        }
    }

    protected void callPassCodeScreen(boolean isResume) {
        Log.d( isResume ? "Passcode.callPassCodeScreen()... Resume" : "Passcode.callPassCodeScreen()... onWindowFocusChanged" );
        Log.d("Passcode.callPassCodeScreen()... " + this.getClass().getSimpleName()
                + " " + PreferenceSettings.getKeyBooleanPreference("passcode_alive", getApplicationContext(), false)
                + " " + PreferenceSettings.loadExitAppAnimate(this)
        );

        // passcode_alive is set to true just before launching the check screen. While it is true,
        // further resumes and focus regains launch no second copy.
        if( PreferenceSettings.getKeyBooleanPreference("passcode_alive", getApplicationContext(), false) ) {
            //one already call screen checkpasscode
        }
        else {
            // loadPassCodeStatus must return non-null here, since its result is compared with
            // equalsIgnoreCase.
            if( PreferenceSettings.loadExitAppAnimate(this)
                    && !PreferenceSettings.loadPassCodeStatus(this).equalsIgnoreCase("null") ) {

                //passcode exist you need to check.
                if( isDisablePCNextTime ) {
                    Log.e("Passcode. Not show passcode in this case.");
                    long _cltime = new GregorianCalendar().getTimeInMillis();
                    if( _cltime - disablePCTimeOutStart > 1000 * 3 ) {
                        isDisablePCNextTime = false;
                    }
                }
                else {
                    Log.d("Passcode. SHOW " + (isResume ? "resume" : "onWindowFocusChanged"));
                    PreferenceSettings.setBooleanPreference("passcode_alive", getApplicationContext(), true);
                    startActivity(new Intent(this, Screen_CheckPassCode.class));
                }
            }
        }

        // Runs on every call, whatever branch was taken. The next focus-based launch therefore
        // needs another absence over 2.5 s to rearm the flag.
        PreferenceSettings.saveExitAppAnimate(false, getApplicationContext());
    }

    public void setDisablePasscodeNextTime() {
        Log.e("Passcode.setDisablePasscodeNextTime()...");
        isDisablePCNextTime = true;
        // The start time feeds both the 3-second rule in callPassCodeScreen and the 5-minute
        // expiry in checkTimeOutPC.
        disablePCTimeOutStart = new GregorianCalendar().getTimeInMillis();
    }

    protected boolean hasCheckPasscodeFocus() {
        // Subclasses return false to skip the focus-based launch; onResume still calls
        // callPassCodeScreen.
        return true;
    }
}
