/*
 * A four-digit PIN lock screen with no fingerprint option. Keypad buttons pass their tag text into
 * inputPasscode, which fills four EditText slots in order and ticks a matching CheckBox as a dot
 * indicator. Once all four slots hold a digit, the joined entry is compared first with the stored
 * passcode from PreferenceSettings, then with a passcode derived from the recovery key. A match
 * sets Common.check_first_passcode to 1 and finishes the screen; a recovery match also clears the
 * recovery key. A mismatch posts mMyRunnable 500 ms later to show the error and empty the slots,
 * and Back returns a result carrying EXTRA_KILL_ACTIVITY.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Intent;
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

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

public class Screen_Passcode_Main_Without_Finger extends TopActivity implements View.OnClickListener
{
    /**
     * Holds the last complete four-digit entry, built only when every slot is filled; mMyRunnable
     * resets it to empty after a wrong entry.
     */
    private String passcode = new String();
    /**
     * Stays empty unless a non-empty recovery key exists, and is set to null after a successful
     * recovery; in either case the recovery branch of inputPasscode is skipped.
     */
    private String recoveryPasscode = new String();

    public static final int REQUEST_CODE = 919;
    /**
     * Key of the boolean extra, set to true, that onBackPressed adds to the result intent.
     */
    public static final String EXTRA_KILL_ACTIVITY = "kill_activity";

    private Button bt_0, bt_1, bt_2, bt_3, bt_4, bt_5, bt_6, bt_7, bt_8, bt_9;
    private ImageButton bt_delete;
    private Button btnForgotPasscode;
    private EditText edt_1, edt_2, edt_3, edt_4;
    private CheckBox cbkBit1, cbkBit2, cbkBit3, cbkBit4;

    private TextView txt_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_passcode_lock);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Setting RESULT_OK here means a finish after a correct code returns OK with no extras;
        // only onBackPressed replaces it with a result that carries EXTRA_KILL_ACTIVITY.
        setResult(RESULT_OK);

        // Restore recovery key passcode at startup
        String recoveryKey = Screen_PassCode.getRecoveryKey(this);
        // A null or empty key leaves recoveryPasscode as the empty string, which the length check
        // in inputPasscode treats as no recovery code.
        if (recoveryKey != null && recoveryKey.length() > 0) {
            recoveryPasscode = Screen_PassCode.generatePasscodeFromRecoveryKey(recoveryKey);
        }

        // EditText
        edt_1 = (EditText) this.findViewById(R.id.edt_1_id);
        edt_2 = (EditText) this.findViewById(R.id.edt_2_id);
        edt_3 = (EditText) this.findViewById(R.id.edt_3_id);
        edt_4 = (EditText) this.findViewById(R.id.edt_4_id);

        // Button
        bt_0 = (Button) this.findViewById(R.id.button_0);
        bt_1 = (Button) this.findViewById(R.id.button_1);
        bt_2 = (Button) this.findViewById(R.id.button_2);
        bt_3 = (Button) this.findViewById(R.id.button_3);
        bt_4 = (Button) this.findViewById(R.id.button_4);
        bt_5 = (Button) this.findViewById(R.id.button_5);
        bt_6 = (Button) this.findViewById(R.id.button_6);
        bt_7 = (Button) this.findViewById(R.id.button_7);
        bt_8 = (Button) this.findViewById(R.id.button_8);
        bt_9 = (Button) this.findViewById(R.id.button_9);
        bt_delete = (ImageButton) this.findViewById(R.id.button_delete);
        btnForgotPasscode = (Button) this.findViewById(R.id.btnForgotPasscode);

        // CheckBox
        cbkBit1 = (CheckBox) this.findViewById(R.id.ckb_bit_1);
        cbkBit2 = (CheckBox) this.findViewById(R.id.ckb_bit_2);
        cbkBit3 = (CheckBox) this.findViewById(R.id.ckb_bit_3);
        cbkBit4 = (CheckBox) this.findViewById(R.id.ckb_bit_4);

        // ===== on click listener =====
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

        txt_msg = (TextView) this.findViewById(R.id.txt_msg_id);
        txt_msg.setText(getString(R.string.pass_curent));
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Restore recovery key passcode
        String recoveryKey = Screen_PassCode.getRecoveryKey(this);
        // Recomputed on every resume, so recoveryPasscode follows the key stored now and not only
        // the one present at creation.
        if (recoveryKey != null && recoveryKey.length() > 0) {
            recoveryPasscode = Screen_PassCode.generatePasscodeFromRecoveryKey(recoveryKey);
        }
    }

    @Override
    public void onClick(View v)
    {

        // Each digit button's tag supplies the text written into a slot, so every digit button
        // needs a non-null tag or getTag().toString() throws.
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
                // Whatever handleForgotPasscode returns replaces recoveryPasscode, so later
                // entries are checked against that value.
                recoveryPasscode = Screen_PassCode.handleForgotPasscode(this);
                break;
        }
    }

    /**
     * Writes the code into the first empty slot, scanning slot 1 to slot 4; if all four are
     * already full nothing is written, but the full-entry check below still runs. Presses during
     * the 500 ms before mMyRunnable clears a wrong entry therefore repeat the comparison and post
     * another runnable.
     */
    private void inputPasscode(String code)
    {
        if (edt_1.length() == 0) {
            edt_1.setText(code);
            cbkBit1.setChecked(true);
        } else if (edt_2.length() == 0) {
            edt_2.setText(code);
            cbkBit2.setChecked(true);
        } else if (edt_3.length() == 0) {
            edt_3.setText(code);
            cbkBit3.setChecked(true);
        } else if (edt_4.length() == 0) {
            edt_4.setText(code);
            cbkBit4.setChecked(true);
        }
        // All four digits entered
        if (!TextUtils.isEmpty(edt_1.getText().toString()) && !TextUtils.isEmpty(edt_2.getText().toString()) && !TextUtils.isEmpty(edt_3.getText().toString()) && !TextUtils.isEmpty(edt_4.getText().toString()))
        {
            // For slots holding "1", "2", "3" and "4", passcode becomes "1234".
            passcode = edt_1.getText().toString() + edt_2.getText().toString() + edt_3.getText().toString() + edt_4.getText().toString();

            // Compare.
            final String checkPassword = PreferenceSettings.loadPassCodeStatus(
                    this.getApplicationContext());
            // The stored passcode is checked before the recovery code, so if both equal the entry,
            // the plain unlock path runs and the recovery key is kept.
            if (checkPassword.equalsIgnoreCase(passcode))
            {
                PreferenceSettings.saveExitAppAnimate(false, Screen_Passcode_Main_Without_Finger.this);
                // Shared static flag written just before finishing on both success paths.
                Common.check_first_passcode = 1;
                finish();
                onDestroy();
            } else if (recoveryPasscode != null && recoveryPasscode.length() > 0 && recoveryPasscode.equalsIgnoreCase(passcode)) {

                // Reset passcode.
                PreferenceSettings.savePassCodeStatus("null", Screen_Passcode_Main_Without_Finger.this);

                // Clearing the field, deleting the stored recovery key and setting the just-reset
                // flag make a recovery code work once only.
                recoveryPasscode = null;
                PreferenceSettings.deleteRecoveryKeyPasscode(Screen_Passcode_Main_Without_Finger.this);
                PreferenceSettings.setJustResetPasscode(Screen_Passcode_Main_Without_Finger.this, true);

                PreferenceSettings.saveExitAppAnimate(false, Screen_Passcode_Main_Without_Finger.this);
                Common.check_first_passcode = 1;
                finish();
                onDestroy();
            }
            else
            {
                // Display incorrect.
                new Handler().postDelayed(mMyRunnable, 500);
            }
        }
    }

    /**
     * Clears the last filled slot, scanning from slot 4 back to slot 1, and unticks its dot; when
     * all slots are empty it does nothing.
     */
    private void deletePasscode()
    {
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
     * Runs on the handler posted in inputPasscode: shows the wrong-code message, empties passcode
     * and all four slots and clears every dot, so the next press starts again at slot 1.
     */
    private Runnable mMyRunnable = new Runnable()
    {
        @Override
        public void run()
        {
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

    @Override
    public void onBackPressed()
    {
        // Replaces the RESULT_OK set in onCreate with one whose intent carries EXTRA_KILL_ACTIVITY
        // = true; any Throwable is caught and ignored.
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(EXTRA_KILL_ACTIVITY, true);
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Throwable t) {
        }
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Tries inflating the layout up to four times. If every attempt throws, the last exception
        // is thrown on.
        int i = 0;
        while (true) {
            if (i >= 4) {
                break;
            }
            try {
                super.setContentView(layoutResID);
                break;
            } catch (Exception e) {
                i++;
                // With three failures followed by a success the method returns normally; a fourth
                // failure is rethrown here, so the loop ends only on success or by this throw.
                if (i >= 4) throw e;
            }
        }
    }

    @Override
    protected boolean hasCheckPasscodeFocus() {
        return false;
    }
}
