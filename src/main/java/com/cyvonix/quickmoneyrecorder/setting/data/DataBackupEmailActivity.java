/*
 * Lets the user email a backup of the app's data in two paid forms, with or without photos, and
 * one free form. A button click checks purchase state through PurchaseUtils and stored
 * preferences. Depending on the result, it either runs backupToEmail or shows a purchase, restore
 * or membership dialog. backupToEmail checks the network and storage, then starts the
 * BackupToEmail task, which exports a file off the main thread and passes it to MailUtil as an
 * attachment. mWithPhotos keeps the last paid choice so that a later purchase callback or
 * permission result can repeat the same backup.
 */
package com.cyvonix.quickmoneyrecorder.setting.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonix.quickmoneyrecorder.PurchaseFunctionActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.customcomponents.BackupData;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.MailUtil;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataBackupEmailActivity extends PurchaseFunctionActivity implements View.OnClickListener {
    private static final int REQUEST_PERMISSION_EMAIL = 1;
    /**
     * Set only by a paid-button click and read by onPurchaseSuccesfull and
     * onRequestPermissionsResult, which have no clicked view to derive it from; it stays false
     * until a paid button is pressed in this instance.
     */
    private boolean mWithPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_backup_email);

        setTitle(R.string.setting_data_backup_restore);

        (findViewById(R.id.btn_backup_email_with_photos)).setOnClickListener(this);
        (findViewById(R.id.btn_backup_email_without_photos)).setOnClickListener(this);
        findViewById(R.id.btn_backup_email_free).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume, so the label shows a free backup taken just before; when no
        // date is stored, an empty string goes to the formatter instead.
        Date date = PreferenceSettings.getLastDateUseFreeBackupEmail(this);
        String lastDateBackup = "";
        if (date != null) {
            // The Date is turned into fixed yyyy-MM-dd text because FormatString.getFormattedDate
            // takes a string, not a Date.
            lastDateBackup = new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        ((TextView) findViewById(R.id.last_data_backup)).setText(String.format(getString(R.string.data_backup_for_free_user_last_data_backup), FormatString.getFormattedDate(this, lastDateBackup)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_backup_email_with_photos:
            case R.id.btn_backup_email_without_photos:
                // Both paid buttons share one branch; the choice goes into the field rather than a
                // local so the purchase and permission callbacks can reuse it.
                mWithPhotos = v.getId() == R.id.btn_backup_email_with_photos;

                boolean isPremiumAccount = PurchaseUtils.isPremiumAccount(this);
                boolean isPurchaseSyncData = PurchaseUtils.checkPurchaseFuncDataBackup(this);

                // Premium or a bought backup function unlocks the backup directly; everyone else
                // falls to the subscription and purchase dialogs below.
                if (isPremiumAccount || isPurchaseSyncData) {
                    backupToEmail(mWithPhotos);
                } else if (!isPremiumAccount && isPurchaseSubscription()) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DataBackupEmailActivity.this);
                    // With a subscription, the stored "Time_Over" date decides: no key shows the
                    // purchase request, a still valid date offers to restore the 07backup
                    // purchase, and an expired one shows the membership warning.
                    if (!prefs.contains("Time_Over")) {
                        showDialog(getString(R.string.url_backup), R.string.request_backup, R.string.request_backup_msg);
                    } else if (PurchaseUtils.isPurchasedStillValid(MainPreferenceHelper.loadDatePuchase("Time_Over", this))) {
                        PurchaseUtils.showDialogRestorePremium(this, "sku_quickmoney_07backup");
                    } else {
                        showDialogMembershipPeriod(getString(R.string.warning_msg_seven_day));
                    }
                } else {
                    // Neither premium nor subscription: the same purchase request as when no
                    // "Time_Over" key exists.
                    showDialog(getString(R.string.url_backup), R.string.request_backup, R.string.request_backup_msg);
                }
                break;
            case R.id.btn_backup_email_free:
                // Paying users may also use this button; only for others does the free allowance
                // in PreferenceSettings decide.
                if (PurchaseUtils.isPremiumAccount(this) || PurchaseUtils.checkPurchaseFuncDataBackup(this) || PreferenceSettings.canUseFreeBackupEmail(this)) {
                    MaterialDialog dialog = new MaterialDialog(this, null, getString(R.string.dialog_message_data_backup_email_free_confirm));
                    dialog.setButtonAcceptText(R.string.perform_backup);
                    dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The free-use date is recorded when the user confirms and before the
                            // backup starts, so cancelling the dialog leaves the allowance unused;
                            // this path always backs up without photos.
                            PreferenceSettings.updateLastDateUseFreeBackupEmail(DataBackupEmailActivity.this);
                            backupToEmail(false);
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    MaterialDialog dialog = new MaterialDialog(this, null, getString(R.string.dialog_message_data_backup_email_free));
                    dialog.setButtonAcceptText(R.string.request_see_detail);
                    dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the exact value "ja" selects the Japanese guide; any other
                            // value, including null, gets the other page.
                            if ("ja".equals(languageSetting))
                                showDialogWebView("https://guide-ja.example/qmr/upgradeguideandroid_new/07backup/index.html");
                            else
                                showDialogWebView("https://guide.example/qmr/upgradeguideandroid_new/07backup/index.html");

                        }
                    });
                    dialog.addCancelButton(R.string.quick_bt_cancel);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Checks run in order: network, then presence of internal or external storage, then
     * writability. Each failed check stops the backup, and the two storage failures show the same
     * message with a different code appended.
     */
    private void backupToEmail(boolean withPhotos) {
        trackingEvent("Setting", "Data Backup", "Google Drive");
        setDisablePasscodeNextTime();
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (BackupData.checkSDCard() || BackupData.checkExternalSDCard()) {
                if (ActivityUtils.isSDCardWriteable()) {
                    // The activity itself is passed so the task can show a progress dialog and
                    // later start the mail step.
                    new BackupToEmail(DataBackupEmailActivity.this, withPhotos).execute();
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_not_write_storage) + "(SDE-1004)", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_not_write_storage) + "(SDE-1005)", Toast.LENGTH_SHORT).show();
            }
        } else {
            showDialogConnectionError();
        }
    }

    private void showDialogConnectionError() {
        MaterialDialog dialog = new MaterialDialog(this, getResources().getString(R.string.connect_err), getResources().getString(R.string.connect_msg));
        dialog.setButtonAcceptText(getString(R.string.button_ok_));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Accepting the warning opens the purchase screen through showPurchaseDialog; cancelling just
     * closes it.
     */
    private void showDialogMembershipPeriod(String messeage) {
        MaterialDialog dialog = new MaterialDialog(this, getString(R.string.warning_title), messeage);
        dialog.setButtonAcceptText(getString(R.string.warning_extend));
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog();
            }
        });
        dialog.addCancelButton(getString(R.string.warning_cancel));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showPurchaseDialog() {
        Intent intent = new Intent(this, main.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing main activity forward and removes
        // activities above it instead of stacking a new one; TYPE 2 is passed on unchanged.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("TYPE", 2);
        startActivity(intent);
    }

    private void showDialogWebView(String url) {
        showDetail(url);
    }

    /**
     * Static, and holding the activity only through a WeakReference, so the running task does not
     * keep a closed activity in memory; onPostExecute checks the reference before using it.
     */
    private static class BackupToEmail extends AsyncTask<Void, String, File> {
        private WeakReference<Activity> mActivity;
        private ProgressDialog mDialog;
        private boolean mWithPhotos;

        public BackupToEmail(Activity activity, boolean withPhotos) {
            mActivity = new WeakReference<>(activity);
            // Built in the constructor, on the caller's thread, while the activity reference is
            // still live, so the dialog is bound to that activity.
            mDialog = new ProgressDialog(mActivity.get());
            mWithPhotos = withPhotos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.mDialog.setTitle(mActivity.get().getString(R.string.data_backup));
            this.mDialog.setMessage(mActivity.get().getString(R.string.backup_to_email));
            this.mDialog.setIndeterminate(false);
            this.mDialog.setCancelable(false);
            this.mDialog.setCanceledOnTouchOutside(false);
            this.mDialog.show();
        }

        @Override
        protected File doInBackground(Void... params) {
            BackupData bkData = new BackupData(mActivity.get().getApplicationContext());
            // The first argument is passed through unchanged and the photo flag decides whether
            // photos are included; a null file means the export failed.
            File file_output = bkData.exportDataBackup(1, mWithPhotos);
            if (file_output != null) {
                return file_output;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // The dialog is dismissed before either outcome is handled, so it closes on success
            // and on failure.
            Common.dismissDialog(this.mDialog);
            if (result != null) {
                if (mActivity.get() != null) {
                    // The exported file goes to MailUtil.sendEmail_Gmail as an attachment with a
                    // fixed subject and body, and empty strings as the first two text arguments.
                    MailUtil.sendEmail_Gmail(mActivity.get(), "", "", "[Quick Money Recorder] Backup data", "Backup data from Quick Money Recorder", result);
                }
            } else {
                if (this.mActivity.get() != null) {
                    // Export failure is reported with its own code, distinct from the two storage
                    // checks in backupToEmail.
                    Toast.makeText(mActivity.get().getApplicationContext(), mActivity.get().getResources().getString(R.string.error_not_write_storage) + "(SDE-1006)", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onPurchaseSuccesfull(String productId) {
        // Any of these five product IDs resumes the pending backup with the last photo choice.
        // When requireStoragePerminsion returns false, the backup runs at once; otherwise it can
        // run later from onRequestPermissionsResult under REQUEST_PERMISSION_EMAIL.
        if ("sku_quickmoney_07backup".equals(productId)
                || "sku_quickmoney_syncdata_yearly_subscription_sale".equals(productId)
                || "sku_quickmoney_syncdata_subscription".equals(productId)
                || "sku-quickmoney-premium-subscription-monthly".equals(productId)
                || "sku_quickmoney_premium_subscription".equals(productId)) {
            if (!ActivityUtils.requireStoragePerminsion(this, REQUEST_PERMISSION_EMAIL)) {
                backupToEmail(mWithPhotos);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored; only the first
        // grant is inspected.
        if (grantResults.length == 0) return;
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_PERMISSION_EMAIL) {
                backupToEmail(mWithPhotos);
            }
        } else {
            // A denial shows the storage error whatever the request code.
            Toast.makeText(this, getString(R.string.message_error_permission_storage), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean hasPurchaseSyncData() {
        return true;
    }
}
