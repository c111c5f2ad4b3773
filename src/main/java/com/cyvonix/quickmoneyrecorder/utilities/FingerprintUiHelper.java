package com.cyvonix.quickmoneyrecorder.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;

/**
 * Runs a fingerprint authentication for the passcode screens and shows its progress in their
 * status text. On a match it calls Callback.onAuthenticated; the keypad stays usable throughout.
 * A device without fingerprint hardware or enrolled fingerprints never gets here: the screens
 * check isFingerprintAuthAvailable / their own key setup first and keep the keypad only.
 */
@SuppressWarnings("deprecation")
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 300;

    private final FingerprintManager mFingerprintManager;
    private final TextView mStatusText;
    private final Callback mCallback;
    private CancellationSignal mCancellationSignal;
    private boolean mSelfCancelled;

    public FingerprintUiHelper(FingerprintManager fingerprintManager, TextView statusText, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mStatusText = statusText;
        mCallback = callback;
    }

    /**
     * True when the app may use the fingerprint reader and at least one fingerprint is enrolled.
     */
    public static boolean isFingerprintAuthAvailable(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            FingerprintManager manager = context.getSystemService(FingerprintManager.class);
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isAvailable() {
        try {
            return mFingerprintManager != null && mFingerprintManager.isHardwareDetected()
                    && mFingerprintManager.hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isAvailable() || mCancellationSignal != null) {
            return;
        }
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        try {
            mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
        } catch (Exception e) {
            // SecurityException without the permission: the keypad stays the only way in.
            Log.e("Fingerprint", "authenticate failed: " + e.getMessage());
            mCancellationSignal = null;
        }
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        mCancellationSignal = null;
        // Our own cancel (screen paused) reports an error too; it is not shown.
        if (!mSelfCancelled) {
            showError(errString);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        showError(mStatusText.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        mCancellationSignal = null;
        mStatusText.removeCallbacks(mResetStatusRunnable);
        mStatusText.setText(R.string.fingerprint_success);
        mStatusText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    private void showError(CharSequence error) {
        if (error == null) {
            return;
        }
        mStatusText.setText(error);
        mStatusText.removeCallbacks(mResetStatusRunnable);
        mStatusText.postDelayed(mResetStatusRunnable, ERROR_TIMEOUT_MILLIS);
    }

    private final Runnable mResetStatusRunnable = new Runnable() {
        @Override
        public void run() {
            mStatusText.setText(R.string.fingerprint_or_enter_passcode);
        }
    };

    public interface Callback {
        void onAuthenticated();
    }
}
