/*
 * A lock screen that takes a four-digit passcode from an on-screen keypad, or a fingerprint when
 * enabled, and finishes once the user is verified. Digits fill four fields from left to right.
 * When all four are filled, the joined code is compared with the stored passcode and then with a
 * code derived from a saved recovery key. A mismatch clears the entry after half a second.
 * Fingerprint setup builds an AES/CBC/PKCS7 cipher bound to a keystore key that needs user
 * authentication, and hands it to FingerprintUiHelper, which calls onAuthenticated on success.
 * Every successful path disables the exit animation and sets Common.check_first_passcode to 1
 * before finishing.
 */
package com.cyvonix.quickmoneyrecorder;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FingerprintUiHelper;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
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

public class Screen_Passcode_Main extends TopActivity implements
		View.OnClickListener, FingerprintUiHelper.Callback {

	/**
	 * Put as true on the result intent only when back is pressed; unlocking finishes without it.
	 */
	public static final String EXTRA_KILL_ACTIVITY = "kill_activity";
	public static final int REQUEST_CODE = 919;

	/**
	 * Single-digit fields filled in order; their joined text is the entered passcode.
	 */
	private EditText edt_1, edt_2, edt_3, edt_4;
	private Button bt_0, bt_1, bt_2, bt_3, bt_4, bt_5, bt_6, bt_7, bt_8, bt_9,
			btnForgotPasscode;
	/**
	 * Checked state mirrors which of the four fields currently hold a digit.
	 */
	private CheckBox cbkBit1, cbkBit2, cbkBit3, cbkBit4;
	private ImageButton bt_delete;
	/**
	 * Set only once all four fields are filled, and reset to empty after a wrong attempt.
	 */
	private String passcode = new String();
	/**
	 * Stays empty when no recovery key is stored; set to null after a recovery unlock so it cannot
	 * match again.
	 */
	private String recoveryPasscode = new String();
	private TextView txt_msg;
	private RelativeLayout llGuideFingerPrint;
	private ImageView btnGuideClose, btnTurnOnFinger;

	/**
	 * True only when the fingerprint preference is on and initFingerprintAuthentication succeeded;
	 * mFingerprintUiHelper is created only in that case, so this flag guards its use in onResume
	 * and onPause.
	 */
	private boolean isFingerprintEnable = false;
	private static final String FINGERPRINT_KEY_NAME = "fingerprint_key";
	private KeyStore mKeyStore;
	private KeyGenerator mKeyGenerator;
	/**
	 * Holds the cipher initialised for encryption, passed to startListening each time listening
	 * begins.
	 */
	private FingerprintManager.CryptoObject mCryptoObject;

	/**
	 * Initialized the UI management state.
	 */
	private FingerprintUiHelper mFingerprintUiHelper;

	/**
	 * Tries inflation up to four times. If every attempt throws, the last exception is thrown on.
	 */
	@Override
	public void setContentView(int layoutResId) {
		// Retry inflating the layout up to four times
		int attempt = 0;
		while (attempt < 4) {
			try {
				super.setContentView(layoutResId);
				return;
			} catch (Exception e) {
				attempt++;
				if (attempt == 4) throw e;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_passcode_lock);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Set up front so that every unlock path returns RESULT_OK with no extras; a back press
		// replaces this with an intent carrying EXTRA_KILL_ACTIVITY.
		this.setResult(RESULT_OK);

		// The recovery passcode is also recomputed in onResume and replaced by the forgot-passcode
		// handler.
		String recoveryKey = Screen_PassCode.getRecoveryKey(this);
		if (recoveryKey != null && recoveryKey.length() > 0) {
			recoveryPasscode = Screen_PassCode
					.generatePasscodeFromRecoveryKey(recoveryKey);
		}

		edt_1 = findViewById(R.id.edt_1_id);
		edt_2 = findViewById(R.id.edt_2_id);
		edt_3 = findViewById(R.id.edt_3_id);
		edt_4 = findViewById(R.id.edt_4_id);
		bt_0 = findViewById(R.id.button_0);
		bt_1 = findViewById(R.id.button_1);
		bt_2 = findViewById(R.id.button_2);
		bt_3 = findViewById(R.id.button_3);
		bt_4 = findViewById(R.id.button_4);
		bt_5 = findViewById(R.id.button_5);
		bt_6 = findViewById(R.id.button_6);
		bt_7 = findViewById(R.id.button_7);
		bt_8 = findViewById(R.id.button_8);
		bt_9 = findViewById(R.id.button_9);
		bt_delete = findViewById(R.id.button_delete);
		btnForgotPasscode = findViewById(R.id.btnForgotPasscode);

		cbkBit1 = findViewById(R.id.ckb_bit_1);
		cbkBit2 = findViewById(R.id.ckb_bit_2);
		cbkBit3 = findViewById(R.id.ckb_bit_3);
		cbkBit4 = findViewById(R.id.ckb_bit_4);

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

		txt_msg = findViewById(R.id.txt_msg_id);
		txt_msg.setText(getString(R.string.pass_curent));

		llGuideFingerPrint = findViewById(R.id.ll_fingerprint_guide);
		// The empty listener makes the guide overlay consume taps, so touches on it do not reach
		// the views beneath.
		llGuideFingerPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		btnGuideClose = findViewById(R.id.iv_guide_close);
		btnGuideClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llGuideFingerPrint.setVisibility(View.GONE);
			}
		});

		btnTurnOnFinger = findViewById(R.id.iv_fingerprint_turnon);
		// Persists the preference first, because initFingerPrint reads it back to decide whether
		// to enable fingerprint.
		btnTurnOnFinger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceSettings.setUsingFingerprint(
						getApplicationContext(), true);
				llGuideFingerPrint.setVisibility(View.GONE);
				initFingerPrint();
			}
		});

		// The guide flag is cleared only when fingerprint hardware is usable. On devices without
		// it, the flag stays set and the guide is never shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (PreferenceSettings
					.isShowGuideFingerPrint(getApplicationContext())) {
				if (FingerprintUiHelper.isFingerprintAuthAvailable(this)) {
					PreferenceSettings.setShowGuideFingerPrint(
							getApplicationContext(), false);
					llGuideFingerPrint.setVisibility(View.VISIBLE);
				}
			}
		}

		initFingerPrint();
	}

	/**
	 * Does nothing below API 23. On success it replaces the prompt text, builds a new helper
	 * around the system FingerprintManager and starts listening at once.
	 */
	private void initFingerPrint() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (PreferenceSettings.isUsingFingerprint(this))
				isFingerprintEnable = initFingerprintAuthentication();
			else
				isFingerprintEnable = false;

			if (isFingerprintEnable) {
				txt_msg.setText(getString(R.string.fingerprint_or_enter_passcode));
				mFingerprintUiHelper = new FingerprintUiHelper(
						getSystemService(FingerprintManager.class), txt_msg,
						this);
				mFingerprintUiHelper.startListening(mCryptoObject);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		String recoveryKey = Screen_PassCode.getRecoveryKey(this);
		if (recoveryKey != null && recoveryKey.length() > 0) {
			recoveryPasscode = Screen_PassCode
					.generatePasscodeFromRecoveryKey(recoveryKey);
		}

		// Restarts listening with the same crypto object after onPause stopped it.
		if (isFingerprintEnable)
			mFingerprintUiHelper.startListening(mCryptoObject);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (isFingerprintEnable)
			mFingerprintUiHelper.stopListening();
	}

	@Override
	public void onClick(View v) {
		// Each digit button's tag holds its digit as text, which is passed to inputPasscode.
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
			// The handler returns the recovery passcode to accept from now on, replacing the one
			// loaded earlier.
			recoveryPasscode = Screen_PassCode.handleForgotPasscode(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the digit into the first empty field; once all four are full, further digits are
	 * ignored until deletePasscode or the reset runnable clears a field. Example: stored "1234",
	 * taps 1, 2, 3, 4 give passcode "1234", which matches, so the activity finishes.
	 */
	private void inputPasscode(String value) {

		if (edt_1.length() == 0) {
			edt_1.setText(value);
			cbkBit1.setChecked(true);
		} else if (edt_2.length() == 0) {
			edt_2.setText(value);
			cbkBit2.setChecked(true);
		} else if (edt_3.length() == 0) {
			edt_3.setText(value);
			cbkBit3.setChecked(true);
		} else if (edt_4.length() == 0) {
			edt_4.setText(value);
			cbkBit4.setChecked(true);
		}

		if (!TextUtils.isEmpty(edt_1.getText().toString())
				&& !TextUtils.isEmpty(edt_2.getText().toString())
				&& !TextUtils.isEmpty(edt_3.getText().toString())
				&& !TextUtils.isEmpty(edt_4.getText().toString())) {

			passcode = edt_1.getText().toString()
					+ edt_2.getText().toString() + edt_3.getText().toString()
					+ edt_4.getText().toString();

			// The stored passcode is checked first; the recovery passcode is tried only when it
			// does not match.
			if (PreferenceSettings.loadPassCodeStatus(
					getApplicationContext()).equalsIgnoreCase(passcode)) {
				PreferenceSettings.saveExitAppAnimate(false, this);
				Common.check_first_passcode = 1;
				finish();
			} else {
				if (recoveryPasscode != null && recoveryPasscode.length() > 0
						&& recoveryPasscode.equalsIgnoreCase(passcode)) {
					// A recovery unlock stores the literal string "null" as the passcode, removes
					// the recovery key and marks the passcode as just reset before finishing.
					PreferenceSettings.savePassCodeStatus("null", this);
					recoveryPasscode = null;
					PreferenceSettings.deleteRecoveryKeyPasscode(this);
					PreferenceSettings.setJustResetPasscode(this, true);
					PreferenceSettings.saveExitAppAnimate(false, this);
					Common.check_first_passcode = 1;
					finish();
				} else {
					// The reset is delayed by 500 ms, so the fourth checked box stays visible
					// briefly before mMyRunnable clears everything.
					Handler handler = new Handler();
					handler.postDelayed(mMyRunnable, 500);
				}
			}
		}

	}

	/**
	 * Clears the last filled field so entry steps back one digit; does nothing when all fields are
	 * empty.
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
	 * Shows the wrong-passcode message and empties all four fields and boxes, so the next digit
	 * lands in the first field again.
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
	 * Returns false at the first step that fails: keystore, key generator, cipher, secure lock
	 * screen, fingerprint service, permission, enrolled fingerprints, key creation, cipher init.
	 * mCryptoObject is set only when every step passes.
	 */
	private boolean initFingerprintAuthentication() {
		try {
			mKeyStore = KeyStore.getInstance("AndroidKeyStore");
		} catch (KeyStoreException e) {
			e.printStackTrace();
			return false;
		}
		try {
			mKeyGenerator = KeyGenerator.getInstance(
					KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			e.printStackTrace();
			return false;
		}
		Cipher defaultCipher;
		try {
			defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES
					+ "/" + KeyProperties.BLOCK_MODE_CBC + "/"
					+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			e.printStackTrace();
			return false;
		}

		KeyguardManager mKeyguardManager = getSystemService(KeyguardManager.class);
		// A key that requires user authentication cannot be generated without a secure lock
		// screen, so this is checked before key creation.
		if (!mKeyguardManager.isKeyguardSecure()) {
			return false;
		}
		FingerprintManager mFingerprintManager = getSystemService(FingerprintManager.class);
		if (mFingerprintManager == null)
			return false;

		if (PackageManager.PERMISSION_GRANTED != ActivityCompat
				.checkSelfPermission(this,
						Manifest.permission.USE_FINGERPRINT)) {
			return false;
		}

		if (!mFingerprintManager.hasEnrolledFingerprints()) {
			// This happens when no fingerprints are registered.
			return false;
		}
		// Passing false keeps the key valid when new fingerprints are enrolled on API 24 and
		// above. Each call generates a fresh key under the same alias.
		if (!createFingerprintKey(FINGERPRINT_KEY_NAME, false)) {
			return false;
		}
		if (!initCipher(defaultCipher, FINGERPRINT_KEY_NAME)) {
			return false;
		}

		mCryptoObject = new FingerprintManager.CryptoObject(defaultCipher);
		return true;
	}

	private boolean createFingerprintKey(String fingerprintKeyName,
			boolean invalidatedByEnrollment) {
		try {
			// AndroidKeyStore must be loaded with a null parameter before its entries can be used.
			mKeyStore.load(null);
			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
					fingerprintKeyName,
					KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(true)
					.setEncryptionPaddings(
							KeyProperties.ENCRYPTION_PADDING_PKCS7);
			// setInvalidatedByBiometricEnrollment exists only from API 24.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				builder.setInvalidatedByBiometricEnrollment(invalidatedByEnrollment);

			mKeyGenerator.init(builder.build());
			mKeyGenerator.generateKey();
			return true;
		} catch (NoSuchAlgorithmException
				| InvalidAlgorithmParameterException | CertificateException
				| IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Fetches the key by alias and readies the cipher for encryption. A permanently invalidated
	 * key returns false without a stack trace, which leaves fingerprint disabled for this screen.
	 */
	private boolean initCipher(Cipher cipher, String fingerprintKeyName) {
		try {
			mKeyStore.load(null);
			SecretKey key = (SecretKey) mKeyStore.getKey(fingerprintKeyName,
					null);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return true;
		} catch (KeyPermanentlyInvalidatedException e) {
			return false;
		} catch (KeyStoreException | CertificateException
				| UnrecoverableKeyException | IOException
				| NoSuchAlgorithmException | InvalidKeyException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Performs the same exit steps as a correct typed passcode.
	 */
	@Override
	public void onAuthenticated() {

		PreferenceSettings.saveExitAppAnimate(false, this);
		Common.check_first_passcode = 1;

		finish();
	}

	/**
	 * Marks the result with EXTRA_KILL_ACTIVITY set to true and finishes; any throwable raised on
	 * the way is swallowed.
	 */
	@Override
    public void onBackPressed() {
	    try{
            Intent result_intent = new Intent();
            result_intent.putExtra(EXTRA_KILL_ACTIVITY,true);
            setResult(RESULT_OK,result_intent);
            finish();
        }catch (Throwable t){}
	}

	/**
	 * Overrides the TopActivity hook to return false for this lock screen.
	 */
	@Override
	protected boolean hasCheckPasscodeFocus() {
		return false;
	}
}
