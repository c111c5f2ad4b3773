/*
 * Runs a four-digit keypad lock screen that either sets a new passcode, typed twice, or checks the
 * stored one, and in check mode can also accept a fingerprint or a code derived from a recovery
 * key. The digit buttons feed inputPasscode, which fills four boxes and then compares the entry,
 * finishing with result code 1 (new passcode in the "Pass" extra) or 2 (unlocked). The fields
 * countInPut, passcode, passcodeConfirm and recoveryPasscode are shared by the click handler, the
 * delayed reset runnables and the lifecycle methods. The static recovery-key helpers build, reuse
 * and cut keys of the form millis_yyyyMMddkkmmss, and handleForgotPasscode saves such a key and
 * opens a mail chooser.
 */
package com.cyvonix.quickmoneyrecorder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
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

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.Units.Device;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.encode.DigestUtils;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Fingerprint success arrives through FingerprintUiHelper.Callback as onAuthenticated, which
 * finishes with the same result code 2 as a correct passcode.
 */
public class Screen_PassCode extends TopActivity implements
		Button.OnClickListener, FingerprintUiHelper.Callback {

	public static final String EXTRA_KILL_ACTIVITY = "kill_activity";
	/**
	 * In set-up mode this holds the first full entry; in check mode it holds the latest four typed
	 * digits.
	 */
	private String passcode = new String();
	/**
	 * Second set-up entry, compared case-insensitively with passcode before the new code is
	 * returned.
	 */
	private String passcodeConfirm = new String();
	/**
	 * Four-digit code derived from the current recovery key; an entry equal to it resets the
	 * stored passcode instead of counting as wrong.
	 */
	private String recoveryPasscode = new String();
	/**
	 * Digits typed so far, from 0 to 4. Digit buttons are ignored once it is above 3,
	 * deletePasscode lowers it, and every reset runnable sets it back to 0.
	 */
	int countInPut = 0;
	private EditText edt_1;
	private EditText edt_2;
	private EditText edt_3;
	private EditText edt_4;
	private Button bt_0;
	private Button bt_1;
	private Button bt_2;
	private Button bt_3;
	private Button bt_4;
	private Button bt_5;
	private Button bt_6;
	private Button bt_7;
	private Button bt_8;
	private Button bt_9;
	private ImageButton bt_delete;
	private Button btnForgotPasscode;
	
	/**
	 * Dots that mirror which of edt_1 to edt_4 hold a digit; every method that fills or clears a
	 * box updates the matching box here.
	 */
	private CheckBox cbkBit1;
	private CheckBox cbkBit2;
	private CheckBox cbkBit3;
	private CheckBox cbkBit4;

	private TextView txt_msg;

	/**
	 * True only after initFingerprintAuthentication succeeded. It guards the listening calls in
	 * onResume and onPause, because mFingerprintUiHelper stays null otherwise.
	 */
	private boolean isFingerprintEnable = false;

	private KeyStore mKeyStore;
	private KeyGenerator mKeyGenerator;
	private FingerprintManager.CryptoObject mCryptoObject;
	private FingerprintUiHelper mFingerprintUiHelper;

	/**
	 * Alias of the AES key in AndroidKeyStore; createFingerprintKey generates a key under it each
	 * time fingerprint is set up.
	 */
	private static final String FINGERPRINT_KEY_NAME = "fingerprint_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_passcode_lock);

		passcode = new String();
		passcodeConfirm = new String();

		// Derive the recovery code up front so a typed entry can be checked against it;
		// getRecoveryKey always returns a key, building one from the current time when none is
		// stored.
		String recoveryKey = getRecoveryKey(this);
		if (recoveryKey != null && recoveryKey.length() > 0) {
			recoveryPasscode = generatePasscodeFromRecoveryKey(recoveryKey);
		}

		// The soft keyboard stays hidden because digits come only from the on-screen buttons.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Default result, kept when the screen closes without a passcode path, for example through
		// onBackPressed.
		setResult(RESULT_OK);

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
		// "1" selects set-up wording; any other value selects check wording and is the only path
		// that tries fingerprint.
		String event = getIntent().getStringExtra("Event_Passcode");
		if (event.equalsIgnoreCase("1")) {
			txt_msg.setText(getString(R.string.pass_new));
		} else {
			txt_msg.setText(getString(R.string.pass_curent));
			initFingerPrint();
		}
	}

	/**
	 * Fingerprint is tried only on API 23 and later and only when the preference enables it; on
	 * success the prompt text changes and the helper starts listening with the cipher-backed
	 * CryptoObject.
	 */
	private void initFingerPrint() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (PreferenceSettings.isUsingFingerprint(this)) {
				isFingerprintEnable = initFingerprintAuthentication();
			} else {
				isFingerprintEnable = false;
			}
			if (isFingerprintEnable) {
				txt_msg.setText(getString(R.string.fingerprint_or_enter_passcode));
				mFingerprintUiHelper = new FingerprintUiHelper(
						getSystemService(FingerprintManager.class), this.txt_msg, this);

				mFingerprintUiHelper.startListening(mCryptoObject);
			}
		}
	}

	/**
	 * Runs a chain of checks that each return false on failure, so the screen falls back to
	 * passcode-only: keystore, AES generator, AES/CBC/PKCS7 cipher, secure lock screen,
	 * fingerprint service, permission, enrolled fingerprints, key creation and cipher init. Only
	 * when every step passes is mCryptoObject set and true returned.
	 */
	@TargetApi(Build.VERSION_CODES.M)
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

		Cipher cipher;
		try {
			cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
					+ KeyProperties.BLOCK_MODE_CBC + "/"
					+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			e.printStackTrace();
			return false;
		}

		// A keystore key that requires user authentication can only be used when a secure lock
		// screen is set up.
		KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
		if (!keyguardManager.isKeyguardSecure()) {
			return false;
		}

		FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
		if (fingerprintManager == null) {
			return false;
		}

		//noinspection MissingPermission
		if (ActivityCompat.checkSelfPermission(this,
				android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		if (!fingerprintManager.hasEnrolledFingerprints()) {
			return false;
		}
		// Passing false means that on API 24 and later enrolling new fingerprints does not
		// invalidate the key.
		if (!createFingerprintKey(FINGERPRINT_KEY_NAME, false)) {
			return false;
		}
		if (!initCipher(cipher, FINGERPRINT_KEY_NAME)) {
			return false;
		}
		// Wrapping the initialised cipher ties the fingerprint scan to the keystore key.
		mCryptoObject = new FingerprintManager.CryptoObject(cipher);
		return true;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean createFingerprintKey(String keyName,
	                                     boolean invalidatedByEnrollment) {
		try {
			// load(null) initialises the AndroidKeyStore provider before use. The key can only be
			// used for CBC/PKCS7 encryption or decryption after the user authenticates.
			mKeyStore.load(null);
			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
					keyName, KeyProperties.PURPOSE_ENCRYPT
					| KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(true)
					.setEncryptionPaddings(
							KeyProperties.ENCRYPTION_PADDING_PKCS7);
			// KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment
			// is only available with API level >= 24.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				builder.setInvalidatedByBiometricEnrollment(invalidatedByEnrollment);
			}
			mKeyGenerator.init(builder.build());
			mKeyGenerator.generateKey();
			return true;
		} catch (NoSuchAlgorithmException | CertificateException
				| InvalidAlgorithmParameterException | IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean initCipher(Cipher cipher, String keyName) {
		// Returns false quietly when the key has been permanently invalidated, and after printing
		// the stack trace for any other keystore or key failure.
		try {
			mKeyStore.load(null);
			SecretKey key = (SecretKey) mKeyStore.getKey(keyName, null);
			// Encrypt mode is enough because the cipher is only handed to the fingerprint scan; no
			// data is encrypted with it here.
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return true;
		} catch (KeyPermanentlyInvalidatedException e) {
			return false;
		} catch (IOException | NoSuchAlgorithmException | CertificateException
				| KeyStoreException | UnrecoverableKeyException
				| InvalidKeyException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onAuthenticated() {
		setResult(2, new Intent());
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each digit button passes its view tag as the digit, so the value comes from the layout
		// tag, not the label. The countInPut check allows exactly four digits before a reset.
		case R.id.button_1: {
			if (countInPut <= 3) {
				inputPasscode(bt_1.getTag().toString());
				countInPut++;
				break;
			}
			break;
		}
		case R.id.button_2: {
			if (countInPut <= 3) {
				inputPasscode(bt_2.getTag().toString());
				countInPut++;
				break;
			}
			break;
		}
		case R.id.button_3: {
			if (countInPut <= 3) {
				inputPasscode(bt_3.getTag().toString());
				countInPut++;
				break;
			}
			break;
		}
		case R.id.button_4: {
			if (countInPut <= 3) {
				inputPasscode(bt_4.getTag().toString());
				countInPut++;
				break;
			}
			break;
		}
		case R.id.button_5: {
			if (countInPut <= 3) {
				inputPasscode(bt_5.getTag().toString());
				countInPut++;
				break;
			}
			break;
		}
		case R.id.button_6: {
			if (countInPut <= 3) {
				inputPasscode(bt_6.getTag().toString());
				countInPut++;
				break;
			}
			break;
		}
		case R.id.button_7: {
			if (countInPut <= 3) {
				inputPasscode(bt_7.getTag().toString());
				countInPut++;
				break;
			}
			break;
		}
		case R.id.button_8: {
			if (countInPut <= 3) {
				inputPasscode(bt_8.getTag().toString());
				countInPut++;
				break;
			}
			break;
		}
		case R.id.button_9: {
			if (countInPut <= 3) {
				inputPasscode(bt_9.getTag().toString());
				countInPut++;
				break;
			}
			break;
		}
		case R.id.button_0: {
			if (countInPut <= 3) {
				inputPasscode(bt_0.getTag().toString());
				countInPut++;
				break;
			}
			break;
		}
		case R.id.button_delete: {
			deletePasscode();
			break;
		}
		case R.id.btnForgotPasscode: {
			// The field is replaced with the code derived from the key just saved, so an entry
			// equal to that code is accepted while this screen stays open.
			recoveryPasscode = handleForgotPasscode(this);
			break;
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Load recoveryPasscode for compare when input.
		String recoveryKey = getRecoveryKey(this);
		// Recomputed on every resume so it follows the key stored by handleForgotPasscode, for
		// example after returning from the mail chooser.
		if (recoveryKey != null && recoveryKey.length() > 0) {
			recoveryPasscode = generatePasscodeFromRecoveryKey(recoveryKey);
		}

		if (isFingerprintEnable) {
			// Restarts the listening that onPause stopped.
			mFingerprintUiHelper.startListening(mCryptoObject);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFingerprintEnable) {
			// Stops listening while the screen is not in the foreground.
			mFingerprintUiHelper.stopListening();
		}
	}

	/**
	 * For support forgot passcode.<br/>
	 * When the user presses the "Forgot Passcode" button, an email with the
	 * real recovery key and device info is prepared for the support center. <br/>
	 * Recovery key format: "<b>millis_yyyyMMddkkmmss</b>" <br/>
	 * The part before "_" is the real recovery key, the rest is the generate time.
	 * @param activity The activity use to get recovery key and send mail.
	 * @return The new passcode generated from the recovery key without its time of day.
	 */
	public static String handleForgotPasscode(Activity activity) {
		// The key is reused when its stamp is from the same day, so repeated requests that day
		// yield the same code. Saving it makes later getRecoveryKey calls and onResume derive the
		// same code.
		String recoveryKey = getRecoveryKey(activity);
		String realRecoveryKey = getRecoveryKeyReal(recoveryKey);
		String newPasscode = generatePasscodeFromRecoveryKey(recoveryKey);
		PreferenceSettings.setRecoveryKeyPasscode(activity, recoveryKey);

		// Each device line is a string resource formatted with one value; the real key leads the
		// mail body and these lines follow.
		String body = activity.getString(R.string.feeback_splash);
		String model = new Formatter().format(activity.getString(R.string.feedback_device_name),
				 Device.getDeviceModel()).toString();
		String androidVersion = new Formatter().format(
				activity.getString(R.string.feedback_android_version),
				Device.getAndroidVersion()).toString();
		String language = new Formatter().format(
				activity.getString(R.string.feedback_language_of_device),
				Device.getLangguage()).toString();
		String version = new Formatter().format(
				activity.getString(R.string.feedback_quick_money_version),
				getVerSionName(activity)).toString();
		String mailBody = new StringBuffer().append(
				activity.getString(R.string.content_email_forgot_passcode,
						realRecoveryKey)).append(body).append(model).append(androidVersion)
				.append(language).append(version).toString();
		String emailAddress = "support@app-support.example";
		String emailSubject = activity.getString(R.string.subject_email_passcode_reset);
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
		emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);
		// The chooser lets the user pick a mail app; the method returns without waiting for the
		// mail to be sent.
		activity.startActivity(Intent.createChooser(emailIntent, "Send via..."));

		return newPasscode;
	}

	/**
	 * Gets recovery key for reset the Passcode, if it has old recovery key
	 * from the same day then it will be reused.
	 * @param activity
	 * @return The recovery key has format:
	 * <b><i>millis_yyyyMMddkkmmss</i></b> <br/>
	 * With the part before "_" being the real recovery key and the rest the
	 * UTC time the recovery key was created.
	 */
	public static String getRecoveryKey(Activity activity) {
        String recoveryKey;
		// kk is the hour 1 to 24, so the stamp is always 14 characters: 8 for the date and 6 for
		// the time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddkkmmss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String oldRecoveryKey = PreferenceSettings.getRecoveryKeyPasscode(activity);

		if (oldRecoveryKey != null && oldRecoveryKey.length() > 0) {
			// Reuse this old recovery key (if no change day)
			try {
				// The stored key's last 14 characters are its stamp; a stored value shorter than
				// 14 throws and falls through to a fresh key below.
				String oldDateRecovery = oldRecoveryKey.substring(
						oldRecoveryKey.length() - 14);
                // If old recovery key(reuse): just change date if need
				recoveryKey = oldDateRecovery != null
						&& validateDateTime(oldDateRecovery) ? oldRecoveryKey
						: System.currentTimeMillis() + "_"
						+ dateFormat.format(new Date(System.currentTimeMillis()));
			} catch (Exception e) {
				recoveryKey = System.currentTimeMillis() + "_"
						+ dateFormat.format(new Date(System.currentTimeMillis()));
			}
		} else {
			// Generate new recovery key
			recoveryKey = System.currentTimeMillis() + "_"
					+ dateFormat.format(new Date(System.currentTimeMillis()));
		}
		// Only a fixed tag and text are logged, never the key itself.
		Log.i("Passcode", "getRecoveryKey");
		return recoveryKey;
	}

	/**
	 * Check whether the recovery key is still under the same day
	 * @param recoveryDateTime The UTC date and time string of recovery key, format "yyyyMMddkkmmss"
	 * @return true if under same day/month/year or not parseable, otherwise false.
	 */
	private static boolean validateDateTime(String recoveryDateTime) {
		// Parses the stamp as UTC, reformats it in the device's default zone, and compares the
		// first 8 characters (yyyyMMdd, after dropping 6) with the current time formatted the same
		// way. The same-day check therefore follows the device's local calendar.
		try {
			SimpleDateFormat sdfSource = new SimpleDateFormat("yyyyMMddkkmmss");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			// parse the string into Date object
			Date date = sdf.parse(recoveryDateTime);
			recoveryDateTime = sdfSource.format(date);
			String currentDateTime = sdfSource.format(new Date(System.currentTimeMillis()));
			String recoveryDate = recoveryDateTime.substring(0, recoveryDateTime.length() - 6);
			String currentDate = currentDateTime.substring(0, currentDateTime.length() - 6);
			return recoveryDate.equals(currentDate);
		} catch (Exception e) {
			// An unparseable stamp counts as the same day, so getRecoveryKey keeps the old key.
			return true;
		}
	}

	/**
	 * Get the real recovery key, which is sent to the support center.
	 * @param originRecoveryKey The origin recovery key has format:
	 * <b><i>millis_yyyyMMddkkmmss</i></b>
	 * @return The real recovery key (the part before "_"), or null if it cannot be cut.
	 */
	public static String getRecoveryKeyReal(String originRecoveryKey) {
		try {
			// For a 28-character key (13 millis digits, "_", 14-digit stamp), cutting the last 15
			// leaves the 13 millis digits. Shorter or null input is caught and gives null.
			return originRecoveryKey.substring(0, originRecoveryKey.length() - 15);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Drops the 6 time-of-day digits, so a 28-character key becomes the 22-character
	 * millis_yyyyMMdd; the derived code then depends only on the millis and the date. Short or
	 * null input is returned unchanged.
	 */
	public static String getRecoveryKeyWithoutTime(String recoveryKey) {
		try {
			return recoveryKey.substring(0, recoveryKey.length() - 6);
		} catch (Exception e) {
			return recoveryKey;
		}
	}
	
	/**
	 * Writes the digit into the first empty box. Once all four are filled, a stored status of
	 * "null" selects set-up mode, whatever the Event_Passcode extra said; otherwise the entry is
	 * checked against the stored passcode and then the recovery code.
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

		if (!TextUtils.isEmpty(edt_1.getText().toString())
				&& !TextUtils.isEmpty(edt_2.getText().toString())
				&& !TextUtils.isEmpty(edt_3.getText().toString())
				&& !TextUtils.isEmpty(edt_4.getText().toString())) {
			if (PreferenceSettings.loadPassCodeStatus(getApplicationContext())
					.equals("null")) {
				if (TextUtils.isEmpty(passcode)) {
					passcode = edt_1.getText().toString()
							+ edt_2.getText().toString()
							+ edt_3.getText().toString()
							+ edt_4.getText().toString();

					// The 500 ms delay leaves the fourth dot visible before the boxes clear.
					// Meanwhile countInPut is 4, so extra taps are ignored until the runnable
					// resets it.
					new Handler().postDelayed(mMyRunnable_EnterPassAgain, 500);
				} else {
					passcodeConfirm = edt_1.getText().toString()
							+ edt_2.getText().toString()
							+ edt_3.getText().toString()
							+ edt_4.getText().toString();
					if (passcode.equalsIgnoreCase(passcodeConfirm)) {
						// A matching confirmation returns result code 1 with the new passcode in
						// the "Pass" extra.
						Intent unlockMain = new Intent();
						unlockMain.putExtra("Pass", passcode);
						setResult(1, unlockMain);
						overridePendingTransition(R.anim.fade_in_left,
								R.anim.fade_out_left);
						finish();
					} else {
						// ConfirmWrong also clears passcode, so the next full entry starts set-up
						// over as a first entry.
						new Handler().postDelayed(mMyRunnable_ConfirmWrong, 500);
					}
				}
			} else {
				passcode = new String();
				passcode = edt_1.getText().toString()
						+ edt_2.getText().toString()
						+ edt_3.getText().toString()
						+ edt_4.getText().toString();
				if (PreferenceSettings.loadPassCodeStatus(
						getApplicationContext()).equalsIgnoreCase(passcode)) {
					// Matching the stored passcode unlocks with result code 2.
					setResult(2, new Intent());
					overridePendingTransition(R.anim.fade_in_left,
							R.anim.fade_out_left);
					finish();
				} else if (recoveryPasscode != null
						&& recoveryPasscode.length() > 0
						&& recoveryPasscode.equalsIgnoreCase(passcode)) {
					// Just user reset passcode
					PreferenceSettings.savePassCodeStatus("null", this);
					recoveryPasscode = null;
					PreferenceSettings.deleteRecoveryKeyPasscode(this);
					PreferenceSettings.setJustResetPasscode(this, true);
					setResult(2, new Intent());
					overridePendingTransition(R.anim.fade_in_left,
							R.anim.fade_out_left);
					finish();
				} else {
					// The boxes are cleared after the same 500 ms delay used in set-up.
					new Handler().postDelayed(mMyRunnable_PassWrong, 500);
				}
			}
		}
	}
	
	/**
	 * Clears the last filled box, working back from edt_4; on an empty entry nothing changes and
	 * countInPut is not lowered.
	 */
	private void deletePasscode() {
		if (edt_4.length() != 0) {
			edt_4.setText(null);
			cbkBit4.setChecked(false);
			countInPut--;
		} else if (edt_3.length() != 0) {
			edt_3.setText(null);
			cbkBit3.setChecked(false);
			countInPut--;
		} else if (edt_2.length() != 0) {
			edt_2.setText(null);
			cbkBit2.setChecked(false);
			countInPut--;
		} else if (edt_1.length() != 0) {
			edt_1.setText(null);
			cbkBit1.setChecked(false);
			countInPut--;
		}
	}

	/**
	 * Clears passcode as well as the boxes, so set-up asks for a new first entry.
	 */
	private Runnable mMyRunnable_ConfirmWrong = new Runnable() {
		@Override
		public void run() {
			txt_msg.setText(getString(R.string.pass_confirm_wrong));
			passcode = new String();
			countInPut = 0;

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
	 * Clears only the boxes and passcodeConfirm; in check mode passcode is rebuilt from the boxes
	 * on the next full entry.
	 */
	private Runnable mMyRunnable_PassWrong = new Runnable() {
		@Override
		public void run() {
			txt_msg.setText(getString(R.string.pass_wrong));
			passcodeConfirm = new String();
			countInPut = 0;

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
	 * Keeps passcode so the next full entry is taken as the confirmation.
	 */
	private Runnable mMyRunnable_EnterPassAgain = new Runnable() {
		@Override
		public void run() {
			txt_msg.setText(getString(R.string.pass_again));
			countInPut = 0;
			edt_1.setText(null);
			edt_3.setText(null);
			edt_2.setText(null);
			edt_4.setText(null);
			
			cbkBit4.setChecked(false);
			cbkBit3.setChecked(false);
			cbkBit2.setChecked(false);
			cbkBit1.setChecked(false);
		}
	};

	@Override
	protected boolean hasCheckPasscodeFocus() {
		return false;
	}

	/**
	 * Gives this package's versionName for the support mail, or an empty string if the lookup
	 * fails.
	 */
	public static String getVerSionName(Activity activity) {
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			String version = pInfo.versionName;
			return version;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Finishes without setting a new result, so the caller receives the RESULT_OK set in onCreate.
	 */
	@Override
	public void onBackPressed() {
		// Close this screen
		finish();
	}

	/**
	 * Generate passcode from given recovery key<br/>
	 * The time of day (last 6 characters) is cut from the recovery key first,
	 * then the first 4 bytes of its SHA digest give a 4 digit passcode.
	 * @param originalRecoveryKey The recovery key with its time info.
	 * @return passcode, or null if it cannot be generated
	 */
	public static String generatePasscodeFromRecoveryKey(String originalRecoveryKey) {
		String newPasscode = null;
		String realRecovery = getRecoveryKeyWithoutTime(originalRecoveryKey);
		try {
			Log.i("Passcode", "realRecovery....");
			// The digest is produced by DigestUtils.sha over the key without its time of day; only
			// its first 4 bytes are used.
			byte[] sha1Bytes = DigestUtils.sha(realRecovery);
			byte[] valueBytes = new byte[4];
			valueBytes[0] = sha1Bytes[0];
			valueBytes[1] = sha1Bytes[1];
			valueBytes[2] = sha1Bytes[2];
			valueBytes[3] = sha1Bytes[3];
			long value = Common.unpackNStar(valueBytes);
			// The modulo keeps the last four decimal digits, for example 123456789 gives 6789, and
			// fill4Number then pads 42 to "0042".
			long newPasscodeValue = value % 10000L;
			Log.d("Passcode", "generatePasscodeFromRecoveryKey.... END");
			newPasscode = fill4Number(newPasscodeValue);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Passcode", "generatePasscodeFromRecoveryKey.... END");
		}
		return newPasscode;
	}

	/**
	 * Fill 4 numbers from long value, zeros are added to begin string if needed
	 */
	private static String fill4Number(long longVal) {
		// Pads to four digits: 7 gives "0007" and 345 gives "0345". Values of 10000 or more are
		// first reduced modulo 10000, so 123456 gives "3456".
		if (longVal < 10) { // one number
			return "000" + longVal;
		} else if (longVal < 100) { // two numbers
			return "00" + longVal;
		} else if (longVal < 1000) { // three numbers
			return "0" + longVal;
		} else if (longVal < 10000) {
			return "" + longVal;
		} else {
			return fill4Number(longVal % 10000L);
		}
	}

	/**
	 * Tries to set the layout up to four times, ignoring exceptions thrown while doing so.
	 * @param resLayout
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void setContentView(int resLayout){
		// Attempts are counted from 0 to 3. The failure at count 3 is rethrown, so there are at
		// most four attempts and the last exception reaches the caller.
		int count = 0;
		do {
			try {
				super.setContentView(resLayout);
				return;
			} catch (Exception e) {
				// retry
				if (count == 3) throw e;
			}
			count++;
		} while (count < 4);
	}
}
