/*
 * A four-digit PIN lock screen that can also be unlocked by fingerprint on API 23 and later. PIN
 * handling matches the screen without fingerprint: keypad tags fill four slots, then the entry is
 * checked against the stored passcode and then the recovery passcode. On success the screen
 * finishes, but it does not set Common.check_first_passcode. During onCreate,
 * initFingerprintAuthentication sets up the Android Keystore objects, checks the device, generates
 * an AES key that needs user authentication and wraps an encrypting cipher in a CryptoObject.
 * FingerprintUiHelper listens with that CryptoObject between onResume and onPause and calls
 * onAuthenticated, which finishes the screen. Back is ignored, and onDestroy writes passcode_alive
 * as false.
 */
package com.cyvonix.quickmoneyrecorder;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FingerprintUiHelper;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class Screen_Passcode_onUserLeaveHint extends TopActivity implements View.OnClickListener, FingerprintUiHelper.Callback
{
    /**
     * True only when initFingerprintAuthentication finished every step; mFingerprintUiHelper and
     * mCryptoObject exist only in that case, so onResume and onPause must test this flag before
     * touching them.
     */
    private boolean isFingerprintEnable = false;
    private String passcode = new String();
    /**
     * Empty unless a recovery key exists; set to null after one successful recovery, which
     * disables the recovery branch.
     */
    private String recoveryPasscode = new String();

    private Button bt_0, bt_1, bt_2, bt_3, bt_4, bt_5, bt_6, bt_7, bt_8, bt_9;
    private ImageButton bt_delete;
    private Button btnForgotPasscode;
    private EditText edt_1, edt_2, edt_3, edt_4;
    private CheckBox cbkBit1, cbkBit2, cbkBit3, cbkBit4;

    private TextView txt_msg;

    /** Alias for our key in the Android Key Store */
    private static final String FINGERPRINT_KEY_NAME = "fingerprint_key";
    /** fingerprint related variables */
    private FingerprintManager.CryptoObject mCryptoObject;
    /**
     * Built in onCreate with txt_msg, which it is given for status text, and with this activity as
     * the callback whose onAuthenticated it calls.
     */
    private FingerprintUiHelper mFingerprintUiHelper;

    /**
     * Set by initFingerprintAuthentication and then used by createFingerprintKey and initCipher,
     * so those two must run after it.
     */
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_passcode_lock);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Set result
        setResult(RESULT_OK);

        // Restore recovery key passcode at startup
        String recoveryKey = Screen_PassCode.getRecoveryKey(this);
        // A null or empty recovery key leaves recoveryPasscode empty, so only the stored passcode
        // can unlock.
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

        // The FingerprintManager and KeyGenParameterSpec APIs used below exist from API 23; on
        // older versions isFingerprintEnable stays false and only PIN entry is offered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            isFingerprintEnable = initFingerprintAuthentication();
            if (isFingerprintEnable)
            {
                // The prompt offering fingerprint replaces the plain PIN prompt only when the full
                // setup succeeded.
                txt_msg.setText(getString(R.string.fingerprint_or_enter_passcode));
                mFingerprintUiHelper = new FingerprintUiHelper(getSystemService(FingerprintManager.class), txt_msg, this);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Writes passcode_alive as false through the application context each time this screen is
        // destroyed.
        PreferenceSettings.setBooleanPreference("passcode_alive", this.getApplicationContext(), false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Restore recovery key passcode
        String recoveryKey = Screen_PassCode.getRecoveryKey(this);
        // Recomputed on each resume so recoveryPasscode matches the key stored now.
        if (recoveryKey != null && recoveryKey.length() > 0) {
            recoveryPasscode = Screen_PassCode.generatePasscodeFromRecoveryKey(recoveryKey);
        }

        if (isFingerprintEnable)
        {
            // Started on every resume with the same CryptoObject and stopped in onPause, so the
            // sensor is listened to only while the screen is in the foreground.
            mFingerprintUiHelper.startListening(mCryptoObject);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (isFingerprintEnable)
        {
            mFingerprintUiHelper.stopListening();
        }
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId()) {
            case R.id.button_0:
                // Each digit button's tag carries the digit text, so a missing tag makes
                // getTag().toString() throw.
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
                // The value returned by handleForgotPasscode becomes the recovery code checked in
                // inputPasscode.
                recoveryPasscode = Screen_PassCode.handleForgotPasscode(this);
                break;
        }
    }

    /**
     * Fills the first empty slot, scanning slot 1 to slot 4; with all four already full nothing is
     * written and the comparison below runs again.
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
            // Slots "0", "4", "2" and "7" give passcode "0427".
            passcode = edt_1.getText().toString() + edt_2.getText().toString() + edt_3.getText().toString() + edt_4.getText().toString();

            final String checkPassword = PreferenceSettings.loadPassCodeStatus(this.getApplicationContext());
            // The stored passcode is tried before the recovery code, so if both match the entry,
            // the recovery key survives.
            if (checkPassword.equalsIgnoreCase(passcode)) {
                PreferenceSettings.saveExitAppAnimate(false, Screen_Passcode_onUserLeaveHint.this);
                finish();
            } else if (recoveryPasscode != null && recoveryPasscode.length() > 0 && recoveryPasscode.equalsIgnoreCase(passcode)) {

                // Reset passcode.
                PreferenceSettings.savePassCodeStatus("null", Screen_Passcode_onUserLeaveHint.this);

                // Nulling the field and deleting the stored key stop the same recovery code from
                // working again, and the just-reset flag is stored as true.
                recoveryPasscode = null;
                PreferenceSettings.deleteRecoveryKeyPasscode(Screen_Passcode_onUserLeaveHint.this);
                PreferenceSettings.setJustResetPasscode(Screen_Passcode_onUserLeaveHint.this, true);

                PreferenceSettings.saveExitAppAnimate(false, Screen_Passcode_onUserLeaveHint.this);
                finish();
            } else {
                // The 500 ms delay keeps the fourth dot ticked briefly before mMyRunnable shows
                // the error and clears the entry.
                new Handler().postDelayed(mMyRunnable, 500);
            }
        }
    }

    /**
     * Removes the most recently filled digit, scanning from slot 4 back to slot 1; it does nothing
     * when no digit is entered.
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
     * Shows the wrong-code message, resets passcode, empties all four slots and clears every dot,
     * so input restarts at slot 1.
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
        // Back is ignored on the lock screen.
    }

    /**
     * Tries inflating the layout up to four times; three failures then a success return normally,
     * and a fourth failure is rethrown.
     */
    @Override
    public void setContentView(int layoutResID)
    {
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
                if (i >= 4) throw e;
            }
        }
    }

    @Override
    protected boolean hasCheckPasscodeFocus() {
        return false;
    }

    // Helper fingerprint authentication methods

    private boolean initFingerprintAuthentication()
    {
        // Initialize mKeyStore
        try
        {
            // Returns false at the first failed step, in this order: keystore, key generator and
            // cipher instances, secure lock screen, FingerprintManager, USE_FINGERPRINT
            // permission, enrolled fingerprints, key generation and cipher init; mCryptoObject is
            // set only when every step passes.
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        }
        catch (KeyStoreException e)
        {
            e.printStackTrace();
            return false;
        }

        // Initialize the KeyGenerator
        try
        {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        }
        catch (NoSuchAlgorithmException | NoSuchProviderException e)
        {
            e.printStackTrace();
            return false;
        }

        // Initialize the Cipher
        Cipher cipher;
        try
        {
            // Builds the transformation "AES/CBC/PKCS7Padding", which must match the block mode
            // and padding the key is generated with in createFingerprintKey, or cipher.init fails.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException e)
        {
            e.printStackTrace();
            return false;
        }

        /*
         * Get system objects:
         * 1> KeyguardManager
         * 2> FingerprintManager
         */
        KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
        // Without a secure lock screen, Android Keystore cannot generate a key that requires user
        // authentication, so fingerprint support is turned off.
        if (!keyguardManager.isKeyguardSecure())
        {
            return false;
        }

        FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
        if (fingerprintManager == null)
        {
            return false;
        }

        // The fingerprint APIs need the USE_FINGERPRINT permission; if it is not granted, PIN
        // entry stays the only way in.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }

        if (!fingerprintManager.hasEnrolledFingerprints()) // Check if there are any fingerprints saved to system.
        {
            return false;
        }

        /*
         * Create the crypto necessary for fingerprint authentication:
         * 1> KeyStore
         * 2> KeyGenerator
         * 3> Cipher
         * 4> CryptoObject
         */
        boolean result = createFingerprintKey(FINGERPRINT_KEY_NAME, false);
        if (!result)
        {
            return false;
        }

        // The key generated just above under FINGERPRINT_KEY_NAME is loaded and the cipher is
        // bound to it, so this call must come after createFingerprintKey.
        result = initCipher(cipher, FINGERPRINT_KEY_NAME);
        if (!result)
        {
            return false;
        }

        // The CryptoObject wraps the initialised cipher and is what onResume passes to
        // startListening.
        mCryptoObject = new FingerprintManager.CryptoObject(cipher);

        return true;
    }

    private boolean createFingerprintKey(String keyName, boolean invalidatedByEnrollment)
    {
        try
        {
            // AndroidKeyStore must be loaded, with null parameters, before keys can be generated
            // or read; any exception from here to generateKey makes the method return false.
            mKeyStore.load(null);

            KeyGenParameterSpec.Builder keyGenParameterSpecBuilder =
                    new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // setInvalidatedByBiometricEnrollment exists from API 24; onCreate passes false, so on
            // those versions the key stays valid after new fingerprints are enrolled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                keyGenParameterSpecBuilder.setInvalidatedByBiometricEnrollment(invalidatedByEnrollment);
            }

            mKeyGenerator.init(keyGenParameterSpecBuilder.build());
            mKeyGenerator.generateKey();

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    private boolean initCipher(Cipher cipher, String fingerprintKeyName)
    {
        try
        {
            mKeyStore.load(null);

            // Reads the key back from the keystore by alias without a password, because Android
            // Keystore keys are fetched by alias alone.
            SecretKey key = (SecretKey) mKeyStore.getKey(fingerprintKeyName, null);

            // Encrypt mode with no IV supplied, so for CBC the cipher creates its own random IV;
            // the key requires user authentication, which is why the cipher is handed over inside
            // a CryptoObject.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return true;
        }
        catch (KeyPermanentlyInvalidatedException ex)
        {
            // A key that has been permanently invalidated just turns fingerprint off, with no
            // stack trace printed.
            return false;
        }
        catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException | UnrecoverableKeyException | InvalidKeyException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onAuthenticated()
    {
        // Unlocks exactly as a correct PIN does: the exit-animate flag is saved as false and the
        // screen finishes, with no recovery handling.
        PreferenceSettings.saveExitAppAnimate(false, Screen_Passcode_onUserLeaveHint.this);
        finish();
    }
}
