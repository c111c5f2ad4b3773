/*
 * Settings screen that turns the app passcode on or off and, when the device supports it,
 * fingerprint unlock. getSettingList builds the rows with this activity as their checked-change
 * listener. Toggling the passcode row opens Screen_PassCode, and onActivityResult then stores or
 * clears the passcode string according to the result code it gets back. Preferences hold the
 * shared state: a stored passcode status of "null" means no passcode, and the fingerprint flag is
 * written from a checkbox only while a passcode exists.
 */
package com.cyvonix.quickmoneyrecorder.setting.generalsettings;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.Screen_PassCode;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.customcomponents.CustomeDialogPasscode;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.OnCheckedChangeListener;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;

import java.util.ArrayList;

public class PasscodeSettingActivity extends QuickMoneyActivity implements OnCheckedChangeListener {

    private boolean activitySwitchFlag = false;

    private SubSimpleSettingAdapter mAdapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_setting);

        initCompoment();
    }

    //region init
    private void initCompoment() {
        // Creates the first adapter; onResume then replaces it through reloadScreen, which also
        // sets the action bar title.
        listView = (ListView) findViewById(R.id.listViewSimpleSetting);

        mAdapter = new SubSimpleSettingAdapter(this);
        mAdapter.addAll(getSettingList());
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadScreen();
    }

    /**
     * Replaces the adapter with a new one built from a fresh getSettingList, so the fingerprint
     * row can appear or disappear and every row is drawn again after a change.
     */
    private void reloadScreen() {
        getSupportActionBar().setTitle(getString(R.string.setting_general));

        mAdapter = new SubSimpleSettingAdapter(this);
        mAdapter.addAll(getSettingList());
        listView.setAdapter(mAdapter);
    }

    //endregion

    public ArrayList<SubSettingItem> getSettingList() {
        // The passcode row is always present; the fingerprint row is added only when
        // isFingerprintAuthAvailable is true at build time.
        ArrayList<SubSettingItem> settingItems = new ArrayList<>();

        settingItems.add(new SubSettingItem("TAG_PASSCODE", R.string.setting_general_passcode, R.string.setting_general_passcode_description, SubSettingItem.TYPE.CHECKBOX, this));

        if (isFingerprintAuthAvailable()) {
            settingItems.add(new SubSettingItem("TAG_FINGERPRINT", R.string.setting_general_fingerprint, R.string.setting_general_fingerprint_description, SubSettingItem.TYPE.CHECKBOX, this));
        }

        return settingItems;
    }

    @Override
    public void onCheckedChanged(String TAG, boolean checkedStatus) {
        switch (TAG) {
            case "TAG_PASSCODE":
                // The fingerprint guide flag is turned off whenever the passcode checkbox reports
                // a change.
                PreferenceSettings.setShowGuideFingerPrint(getApplicationContext(), false);
                // Any stored status other than the string "null", in any letter case, means a
                // passcode is set. If the new checked state already matches this, nothing happens.
                final boolean currentPasscodeStatus = !(PreferenceSettings.loadPassCodeStatus(PasscodeSettingActivity.this).equalsIgnoreCase("null"));
                if (checkedStatus != currentPasscodeStatus) {
                    if(!currentPasscodeStatus) {
                        // Turning the passcode on opens Screen_PassCode with "Event_Passcode" set
                        // to "1" and request code 1. The result is handled in onActivityResult.
                        Intent intent = new Intent(PasscodeSettingActivity.this, Screen_PassCode.class);
                        intent.putExtra("Event_Passcode", "1");
                        startActivityForResult(intent, 1);

                        /**
                         * because reset passcode status
                         */
                        setDisablePasscodeNextTime();
                    } else {
                        // Turning the passcode off opens the same screen with "0" and request code
                        // 2.
                        Intent intent = new Intent(PasscodeSettingActivity.this, Screen_PassCode.class);
                        intent.putExtra("Event_Passcode", "0");
                        startActivityForResult(intent, 2);
                    }
                }
                break;
            case "TAG_FINGERPRINT":
                // Fingerprint use is stored only while a passcode exists; the list is rebuilt
                // either way.
                if (!PreferenceSettings.loadPassCodeStatus(PasscodeSettingActivity.this).equalsIgnoreCase("null")) {
                    PreferenceSettings.setUsingFingerprint(PasscodeSettingActivity.this, checkedStatus);
                }
                reloadScreen();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Touches on the window are blocked while the result is handled. The delayed task at the
        // end clears the block 500 ms later.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        super.onActivityResult(requestCode, resultCode, data);

        // Branches only on the result code. Code 1 carries the new passcode in the "Pass" extra.
        if (resultCode == 1) {// setup passcode

            activitySwitchFlag = true;

            PreferenceSettings.savePassCodeStatus(data.getStringExtra("Pass"), PasscodeSettingActivity.this);

            // main.activitySwitchFlag and Common.check_first_passcode are static fields, so other
            // classes see these writes.
            main.activitySwitchFlag = true;
            Common.check_first_passcode = 1;

            // On a device with fingerprint support the user is offered fingerprint unlock;
            // otherwise a plain confirmation dialog is shown.
            if (isFingerprintAuthAvailable()) {
                showDialogFingerprintSuggest();
            } else {
                show_DialogPurchaseDone(getString(R.string.passcode), getString(R.string.passcode_is_set));
            }

            trackingEvent("Setting", "Passcode", "ON");

        } else if (resultCode == 2) { // remove pass code
            // Writing the string "null" marks the passcode as unset, which matches the check in
            // onCheckedChanged.
            PreferenceSettings.savePassCodeStatus("null", PasscodeSettingActivity.this);
            show_DialogPurchaseDone(getString(R.string.passcode), getString(R.string.passcode_is_unset));

            /**
             * because we delete passcode
             * set currently fignerprint status false
             */
            PreferenceSettings.setUsingFingerprint(PasscodeSettingActivity.this, false);
            reloadScreen();

            trackingEvent("Setting", "Passcode", "OFF");

        } else if (resultCode == 10) { // on Back
            // Result code 10 passes the same code and data back to this screen's caller, then
            // closes this screen with the fade_in_left and fade_out_left transition.
            setResult(10, data);

            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
            finish();
        }

        // Re-enables touches 500 ms after handling, whichever branch ran.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        }, 500);
    }

    @Override
    protected boolean hasCheckPasscodeFocus() {
        return false;
    }

    /**
     * Shows a one-button dialog with the given title and message. Back presses and outside taps
     * cannot close it; only OK can.
     */
    public void show_DialogPurchaseDone(String title, String message) {

        CustomeDialogPasscode.Builder builder = new CustomeDialogPasscode.Builder(this);
        builder.setTitle(title).setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog mDialog = builder.create();
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Offers fingerprint unlock after a passcode is set. Accepting stores the flag, rebuilds the
     * list and shows a success dialog; the No button is added without a handler of its own.
     */
    private void showDialogFingerprintSuggest() {
        MaterialDialog materialDialog = new MaterialDialog(this, null, getString(R.string.msg_suggest_use_fingerprint));

        materialDialog.setButtonAcceptText(R.string.use_fingerprint);
        materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceSettings.setUsingFingerprint(PasscodeSettingActivity.this, true);
                reloadScreen();

                MaterialDialog mMaterialDialog = new MaterialDialog(PasscodeSettingActivity.this, null, getString(R.string.msg_success_use_fingerprint));
                mMaterialDialog.setButtonAcceptText(R.string.ok);
                mMaterialDialog.show();
            }
        });
        materialDialog.addCancelButton(R.string.dialog_No);

        materialDialog.setCancelable(false);
        materialDialog.show();
    }

    //region check fingerprint is available
    @TargetApi(Build.VERSION_CODES.M)
    private boolean isFingerprintAuthAvailable() {
        // True only on API 23 or later, when the fingerprint permission is granted, a fingerprint
        // manager exists, hardware is detected and at least one fingerprint is enrolled. It is
        // false on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                    && fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }
    //endregion
}
