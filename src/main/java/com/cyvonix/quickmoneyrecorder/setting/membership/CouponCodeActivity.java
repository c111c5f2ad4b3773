/*
 * Lets the user redeem a coupon code by posting it to the server's activeCouponCode endpoint,
 * where the code is typed into the field or filled in from the path of the link that opened the
 * screen. The JSON reply decides the outcome. A valid reply stores the coupon and unlock codes in
 * preferences, hands them to the main screen and closes this one, while any other reply or a
 * failure shows a one-button message dialog. The doSendCouponCode flag blocks repeat sends from
 * the moment a send starts until the user taps OK on such a message. Progress is driven through a
 * ProgessBarHandlerImpl, which is given this activity as its ProgessBarView.
 */
package com.cyvonix.quickmoneyrecorder.setting.membership;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.customcomponents.CustomedialogProgressbar;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessBarView;
import com.cyvonix.quickmoneyrecorder.expenselist.ProgessBarHandlerImpl;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.HttpClientUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponCodeActivity extends QuickMoneyActivity implements View.OnClickListener,
        ProgessBarView {

    /**
     * Extra names put on the intent to the main screen after a successful redemption: a true flag,
     * the unlock code and the server's unlock message.
     */
    public static final String KEY_COUPON_CODE = "KEY_COUPON_CODE";
    public static final String KEY_CODE = "KEY_CODE";
    public static final String KEY_MESSAGE = "KEY_MESSAGE";

    EditText etCouponCode;
    Button btnSendCode;

    final int TAG_USED = 0;
    final int TAG_SUCESSED = 1;
    /**
     * Set when a send starts and cleared only by the OK button of a message dialog, so taps on the
     * send button are ignored until then. On success the activity finishes instead of clearing it.
     */
    private boolean doSendCouponCode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_code);
        initCompoment();
        // Created after the views and handed this activity as its view. doSendCouponCode, onPause
        // and onDestroy all check it for null before use.
        progessBarHandler = new ProgessBarHandlerImpl();
        progessBarHandler.initView(this);
    }

    private void initCompoment() {
        // Title
        setTitle(getString(R.string.setting_support_usersupportcode));

        // EditText
        etCouponCode = (EditText) findViewById(R.id.tv_coupon_code);

        // Button
        btnSendCode = (Button) findViewById(R.id.btnSendCode);
        btnSendCode.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the button background follows mCurTheme each time the screen
        // comes back.
        if (mCurTheme == ThemeUtils.THEME.PINK) {
            btnSendCode.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
        } else {
            btnSendCode.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
        }

        // Also runs on every resume, so the field is refilled from the launching link's path each
        // time the screen returns.
        handleDeepLink();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.btnSendCode:
                sendCode();
                break;

            default:
                break;
        }
    }

    private void sendCode() {
        // Returns at once while an earlier attempt is still unresolved.
        if (doSendCouponCode) return;
        doSendCouponCode = true;

        // check network
        if (!NetworkUtils.isNetworkAvailable(CouponCodeActivity.this)) {
            // The flag stays set after this return, so another send needs the OK tap on this
            // dialog first.
            showMessageDialog(CouponCodeActivity.this,
                    getText(R.string.msg_dialog_network_err_sync_data).toString());
            return;
        }

        // validate coupon code
        String couponCode = etCouponCode.getText().toString().trim();
        // The code is trimmed first, so a code of only spaces counts as blank and shows the
        // blank-code message.
        if (TextUtils.isEmpty(couponCode)) {
            showMessageDialog(CouponCodeActivity.this, getText(R.string.coupon_code_message_blank).toString());
        } else {
            // Send coupon code to API
            doSendCouponCode(couponCode);
        }
    }

    private void doSendCouponCode(final CharSequence code) {

        // START PROGESS BAR
        if (progessBarHandler != null) {
            progessBarHandler.startShowProgessDialog();
        }

        // Request parameters
        Map<String, String> params = new HashMap<>();
        // Appending an empty string turns the CharSequence into the String value the parameter map
        // needs.
        params.put("coupon_code", code + "");

        HttpClientUtils.post(SyncDataUtils.generateServeURI(getApplicationContext(), "/api/activeCouponCode"), params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseJson) {
                super.onSuccess(statusCode, headers, responseJson);

                // A reply without a coupon object falls to the invalid-code message in the final
                // else.
                if (responseJson != null && responseJson.has("coupon")) {
                    try {
                        JSONObject jsonObject = responseJson.getJSONObject("coupon");
                        int status = jsonObject.getInt("status");
                        // getString throws JSONException when a key is absent, so unlock_code and
                        // unlock_message must both be present even for status 0. Otherwise the
                        // catch shows the invalid-code message.
                        String unlockCode = jsonObject.getString("unlock_code");
                        String unlockMessage = jsonObject.getString("unlock_message");
                        // Status 0 means the code was already used. Status 1 with a non-empty
                        // unlock code is the only success case. Any other status, such as 2, or
                        // status 1 with an empty unlock code, is treated as invalid.
                        if (status == 0) {
                            if (progessBarHandler != null) {
                                progessBarHandler.forceDissmiss();
                            }
                            showMessageDialog(CouponCodeActivity.this, getText(R.string.coupon_code_message_used).toString());
                        } else if (status == 1 && !TextUtils.isEmpty(unlockCode)) {
                            // Both codes are saved before the main screen starts. finish() then
                            // removes this screen, so doSendCouponCode is not cleared on this
                            // path.
                            PreferenceSettings.setCouponCode(CouponCodeActivity.this, code.toString());
                            PreferenceSettings.setUnlockCouponCode(CouponCodeActivity.this, unlockCode);
                            Intent intent = new Intent(CouponCodeActivity.this, main.class);
                            intent.putExtra(KEY_COUPON_CODE, true);
                            intent.putExtra(KEY_CODE, unlockCode);
                            intent.putExtra(KEY_MESSAGE, unlockMessage);
                            startActivity(intent);
                            finish();
                        } else {
                            if (progessBarHandler != null) {
                                progessBarHandler.forceDissmiss();
                            }
                            showMessageDialog(CouponCodeActivity.this, getText(R.string.coupon_code_message_invalid).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progessBarHandler != null) {
                            progessBarHandler.forceDissmiss();
                        }
                        showMessageDialog(CouponCodeActivity.this, getText(R.string.coupon_code_message_invalid).toString());
                    }
                } else {
                    if (progessBarHandler != null) {
                        progessBarHandler.forceDissmiss();
                    }
                    showMessageDialog(CouponCodeActivity.this, getText(R.string.coupon_code_message_invalid).toString());
                }
            }

            @Override
            protected void preOnFailure(int statusCode, Header[] headers) {
                super.preOnFailure(statusCode, headers);
                if (progessBarHandler != null) {
                    progessBarHandler.forceDissmiss();
                }
                showMessageDialog(CouponCodeActivity.this, getText(R.string.msg_dialog_error_network_or_system).toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (progessBarHandler != null) {
                    progessBarHandler.forceDissmiss();
                }
            }
        });

    }

    private void showMessageDialog(Context context, String message) {
        // Shows nothing while isRunningProgess is set. In that case doSendCouponCode also stays
        // set, since this dialog's OK button is what clears it.
        if (isRunningProgess) {
            return;
        }

        MaterialDialog dialog = new MaterialDialog(context, null, message);
        // Made non-cancellable, and its OK button is what clears doSendCouponCode for the next
        // send.
        dialog.setCancelable(false);

        dialog.setButtonAcceptText(R.string.button_ok_);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                doSendCouponCode = false;
            }
        });
        dialog.show();
    }

    private void handleDeepLink() {
        // Only the launching intent's data is read, e.g. a link whose path is /SAVE10 puts SAVE10
        // into the field because substring(1) drops the leading slash. The code is not sent until
        // the user taps the button, and nothing is filled in without a network connection.
        if (getIntent() != null && getIntent().getData() != null) {

            boolean hasInternet = NetworkUtils.isNetworkAvailable(getApplicationContext());
            Uri data = getIntent().getData();
            String path = data != null ? data.getPath() : null;
            if (hasInternet && etCouponCode != null && !TextUtils.isEmpty(path)) {
                etCouponCode.setText(path.substring(1));
            }
        }
    }

    // variables
    private boolean isRunningProgess = false;
    private ProgessBarHandlerImpl progessBarHandler;
    /**
     * The current progress dialog, replaced by each showProgressDialog call.
     */
    private Dialog dialog_progressbar;

    // functions
    @Override public boolean showProgressDialog() {
        // Run a progress bar for internal logic.
        isRunningProgess = true;
        // Dismisses any progress dialog already showing before a new one is created, so only the
        // newest stays on screen. This call also resets isRunningProgess to false.
        hideProgressDialog();
        dialog_progressbar = new CustomedialogProgressbar.Builder(this).create();
        dialog_progressbar.setCancelable(false);
        dialog_progressbar.show();
        return true;
    }

    @Override protected void onPause() {
        // Progress is dismissed whenever the screen is paused, so no progress dialog stays up over
        // a screen leaving the foreground.
        if (progessBarHandler != null) {
            progessBarHandler.forceDissmiss();
        }
        super.onPause();
    }

    @Override protected void onDestroy() {
        // Dismisses progress and then releases the handler before the activity goes away.
        if (progessBarHandler != null) {
            progessBarHandler.forceDissmiss();
            progessBarHandler.onDestroy();
        }
        super.onDestroy();
    }

    @Override public void hideProgressDialog() {
        // Only the most recently created progress dialog is dismissed, and the field keeps its
        // reference afterwards.
        if (dialog_progressbar != null) {
            dialog_progressbar.dismiss();
        }
        isRunningProgess = false;
    }
}
