/*
 * Locks the app behind a four-digit keypad that can only be dismissed by entering the stored
 * passcode or a recovery passcode taken from Screen_PassCode. Each digit button calls
 * inputPasscode, which fills the four EditText slots in order and ticks the matching CheckBox.
 * Once all four slots are filled, it compares the joined digits first with
 * PreferenceSettings.loadPassCodeStatus and then with recoveryPasscode. A match finishes the
 * activity; a mismatch posts mMyRunnable, which clears every slot after a short delay. The delete
 * button undoes the last slot, Back does nothing, and onDestroy clears the "passcode_alive"
 * preference.
 */
package com.cyvonix.quickmoneyrecorder;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

public class Screen_Passcode_onUserLeaveHint_Without_Finger extends TopActivity implements View.OnClickListener {
    /**
     * Holds the four digits joined in slot order once all slots are full, e.g. presses 1, 2, 3, 4
     * give "1234"; mMyRunnable empties it again after a wrong entry.
     */
    private String passcode = new String();
    /**
     * Unlocks the screen in place of the stored passcode. It stays empty when no recovery key is
     * stored, becomes null after it has been used, and is refreshed in onCreate, onResume and by
     * the forgot-passcode button.
     */
    private String recoveryPasscode = new String();

    /**
     * Digit slots filled left to right; their lengths are the only record of how many digits have
     * been typed so far.
     */
    private EditText edt_1, edt_2, edt_3, edt_4;
    /**
     * Dots that mirror the slots: each is checked exactly when its EditText holds a digit, and
     * both are set and cleared together.
     */
    private CheckBox cbkBit1, cbkBit2, cbkBit3, cbkBit4;
    private Button bt_0, bt_1, bt_2, bt_3, bt_4, bt_5, bt_6, bt_7, bt_8, bt_9, btnForgotPasscode;
    private ImageButton bt_delete;
    private TextView txt_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_passcode_lock);
        // Keeps the system keyboard hidden so the slots are filled only through the on-screen
        // buttons.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // -1 is Activity.RESULT_OK, so a caller that started this screen for a result receives OK
        // whenever it closes.
        setResult(-1);

        // Derives the recovery passcode before the first digit can be typed; without a stored key
        // it stays the empty string and is never tried.
        String _recoveryKey = Screen_PassCode.getRecoveryKey(this);
        if (_recoveryKey != null && _recoveryKey.length() > 0) {
            recoveryPasscode = Screen_PassCode.generatePasscodeFromRecoveryKey(_recoveryKey);
        }

        edt_1 = (EditText) findViewById(R.id.edt_1_id);
        edt_2 = (EditText) findViewById(R.id.edt_2_id);
        edt_3 = (EditText) findViewById(R.id.edt_3_id);
        edt_4 = (EditText) findViewById(R.id.edt_4_id);

        bt_0 = (Button) findViewById(R.id.button_0);
        bt_1 = (Button) findViewById(R.id.button_1);
        bt_2 = (Button) findViewById(R.id.button_2);
        bt_3 = (Button) findViewById(R.id.button_3);
        bt_4 = (Button) findViewById(R.id.button_4);
        bt_5 = (Button) findViewById(R.id.button_5);
        bt_6 = (Button) findViewById(R.id.button_6);
        bt_7 = (Button) findViewById(R.id.button_7);
        bt_8 = (Button) findViewById(R.id.button_8);
        bt_9 = (Button) findViewById(R.id.button_9);
        bt_delete = (ImageButton) findViewById(R.id.button_delete);

        btnForgotPasscode = (Button) findViewById(R.id.btnForgotPasscode);

        cbkBit1 = (CheckBox) findViewById(R.id.ckb_bit_1);
        cbkBit2 = (CheckBox) findViewById(R.id.ckb_bit_2);
        cbkBit3 = (CheckBox) findViewById(R.id.ckb_bit_3);
        cbkBit4 = (CheckBox) findViewById(R.id.ckb_bit_4);

        bt_0.setOnClickListener(this);
        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        bt_3.setOnClickListener(this);
        bt_4.setOnClickListener(this);
        bt_5.setOnClickListener(this);
        bt_6.setOnClickListener(this);
        bt_7.setOnClickListener(this);
        bt_8.setOnClickListener(this);
        bt_9.setOnClickListener(this);
        bt_delete.setOnClickListener(this);
        btnForgotPasscode.setOnClickListener(this);

        txt_msg = (TextView) findViewById(R.id.txt_msg_id);
        // Starts with the current-passcode prompt; mMyRunnable replaces it with the wrong-passcode
        // message after a failed attempt.
        txt_msg.setText(getString(R.string.pass_curent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // passcode screen is closed, reset its alive state
        PreferenceSettings.setBooleanPreference("passcode_alive", this.getApplicationContext(), false);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the recovery key again each time the screen returns to the foreground, so a key
        // stored meanwhile is used; when no key is found, the previous value is kept.
        String _recoveryKey = Screen_PassCode.getRecoveryKey(this);
        if (_recoveryKey != null && _recoveryKey.length() > 0) {
            recoveryPasscode = Screen_PassCode.generatePasscodeFromRecoveryKey(_recoveryKey);
        }

    }

    @Override
    public void onClick(View v) {

        // Each digit button passes its view tag as the digit text, so the digit entered comes from
        // the layout's tags rather than from the button id.
        switch (v.getId()) {

        case R.id.button_0:
            inputPasscode(bt_0.getTag().toString());
            break;
        case R.id.button_1:
            inputPasscode(bt_1.getTag().toString());
            break;
        case R.id.button_2:
            inputPasscode(bt_2.getTag().toString());
            break;
        case R.id.button_3:
            inputPasscode(bt_3.getTag().toString());
            break;
        case R.id.button_4:
            inputPasscode(bt_4.getTag().toString());
            break;
        case R.id.button_5:
            inputPasscode(bt_5.getTag().toString());
            break;
        case R.id.button_6:
            inputPasscode(bt_6.getTag().toString());
            break;
        case R.id.button_7:
            inputPasscode(bt_7.getTag().toString());
            break;
        case R.id.button_8:
            inputPasscode(bt_8.getTag().toString());
            break;
        case R.id.button_9:
            inputPasscode(bt_9.getTag().toString());
            break;

        case R.id.button_delete:
            deletePasscode();
            break;

        case R.id.btnForgotPasscode:
            // Replaces the recovery passcode with what the forgot-passcode flow returns, so a
            // later four-digit match against it unlocks the screen.
            recoveryPasscode = Screen_PassCode.handleForgotPasscode(this);

            break;

        default:
            break;
        }

    }

    /**
     * Writes the digit into the first empty slot only; when all four are full, a press adds
     * nothing but still runs the check below.
     */
    private void inputPasscode(String number) {
        if (edt_1.length() == 0) {
            edt_1.setText(number);
            cbkBit1.setChecked(true);

        } else if (edt_2.length() == 0) {
            edt_2.setText(number);
            cbkBit2.setChecked(true);

        } else if (edt_3.length() == 0) {
            edt_3.setText(number);
            cbkBit3.setChecked(true);

        } else if (edt_4.length() == 0) {
            edt_4.setText(number);
            cbkBit4.setChecked(true);
        }

        // kiem tra xem user nhap het passcode chua
        if (!TextUtils.isEmpty(edt_1.getText().toString()) && !TextUtils.isEmpty(edt_2.getText().toString())
                && !TextUtils.isEmpty(edt_3.getText().toString()) && !TextUtils.isEmpty(edt_4.getText().toString())) {
            // Joins the slots in order, e.g. 5, 0, 7, 2 becomes "5072", and compares ignoring
            // case.
            passcode = edt_1.getText().toString() + edt_2.getText().toString() + edt_3.getText().toString() + edt_4.getText().toString();

            if (PreferenceSettings.loadPassCodeStatus(this.getApplicationContext()).equalsIgnoreCase(passcode)) {
                PreferenceSettings.saveExitAppAnimate(false, this);

                finish();

            } else {
                // Only a non-empty recovery passcode is tried; after one use it is null and this
                // branch is skipped.
                if (recoveryPasscode != null && recoveryPasscode.length() > 0
                        && recoveryPasscode.equalsIgnoreCase(passcode)) {
                    // recovery passcode entered: clear the current passcode
                    PreferenceSettings.savePassCodeStatus("null", this);

                    // reset recovery passcode on local variable
                    recoveryPasscode = null;
                    // With the passcode status set to the literal "null" above and the key deleted
                    // here, Screen_loading opens main directly next time, and this recovery code
                    // cannot be used again.
                    PreferenceSettings.deleteRecoveryKeyPasscode(this);
                    PreferenceSettings.setJustResetPasscode(this, true);

                    PreferenceSettings.saveExitAppAnimate(false, this);

                    finish();

                } else {
                    // Waits 500 ms so the fourth dot stays visible briefly before mMyRunnable
                    // clears the slots and shows the wrong-passcode message.
                    Handler myHandler = new Handler();
                    myHandler.postDelayed(mMyRunnable, 500);
                }
            }
        }
    }

    /**
     * Clears the last filled slot, checking from the fourth back to the first; with every slot
     * empty it does nothing.
     */
    private void deletePasscode() {
        if (edt_4.length() != 0) {
            edt_4.setText(null);
            cbkBit4.setChecked(false);

        } else if (edt_3.length() != 0) {
            edt_3.setText(null);
            cbkBit3.setChecked(false);

        } else if (edt_2.length() != 0) {
            edt_2.setText(null);
            cbkBit2.setChecked(false);

        } else if (edt_1.length() != 0) {
            edt_1.setText(null);
            cbkBit1.setChecked(false);

        }

    }

    /**
     * Resets the keypad after a wrong entry by clearing the joined passcode, every slot and every
     * dot, so the next press starts again at slot one.
     */
    private Runnable mMyRunnable = new Runnable() {

        @Override
        public void run() {
            txt_msg.setText(getString(R.string.pass_wrong));

            passcode = new String();

            edt_4.setText(null);
            edt_3.setText(null);
            edt_2.setText(null);
            edt_1.setText(null);

            cbkBit4.setChecked(false);
            cbkBit3.setChecked(false);
            cbkBit2.setChecked(false);
            cbkBit1.setChecked(false);

        }
    };

    /**
     * Left empty so Back cannot leave the lock; the screen closes only through finish() after a
     * matching code.
     */
    @Override
    public void onBackPressed() {
        // Disable Back Button
    }

    @Override
    protected boolean hasCheckPasscodeFocus() {
        // Khong bao gio kiem tra ham nay
        return false;
    }

    // Retry setting the content view up to 4 times
    @Override
    public void setContentView(int layoutResID) {
        // If all four attempts throw, the last exception is thrown on.
        int attempts = 4;
        for (int i = 0; i < attempts; i++) {
            try {
                super.setContentView(layoutResID);
                // Stops at the first attempt that succeeds, so the layout is set only once.
                break;
            } catch (Exception e) {
                if (i == attempts - 1) throw e;
            }
        }
    }

}
