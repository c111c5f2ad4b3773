/*
 * Exports the app's data to a backup file and hands it to the Dropbox app through a share Intent,
 * after checking that the user may use backup. A button tap chooses one of four paths: run the
 * backup, show the backup request page, offer to restore a purchase, or warn that a membership
 * period has ended. backupToDropbox checks the network, the storage and the installed Dropbox app
 * before starting BackupToDropbox. That task writes the file off the UI thread behind a progress
 * dialog and then sends it. Both a qualifying purchase and a storage permission grant re-enter
 * through backupToDropbox.
 */
package com.cyvonix.quickmoneyrecorder.setting.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.cyvonix.quickmoneyrecorder.PurchaseFunctionActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.customcomponents.BackupData;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.URIUtils;

import java.io.File;

public class DataBackupDropboxActivity extends PurchaseFunctionActivity {

    /**
     * Package name used for the installed-app check and for the store page shown when sharing
     * fails; the share Intent names the same package as a literal.
     */
    private static final String PACKAGE_DROPBOX = "com.dropbox.android";

    /**
     * Request code for the storage permission asked after a purchase; onRequestPermissionsResult
     * matches it to resume the backup.
     */
    private static final int REQUEST_PERMISSION_DROPBOX = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_backup_dropbox);
        setTitle(R.string.setting_data_backup_restore);

        findViewById(R.id.btn_backup_to_dropbox).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Access order: premium status or a purchased backup function runs the backup at
                // once. A non-premium user with a subscription is routed by the Time_Over
                // preference. If it is absent, the backup request page is shown; if the saved date
                // is still valid, the user is offered a restore of the backup product; if it has
                // expired, the membership warning is shown. Everyone else gets the backup request
                // page.
                boolean isPremiumAccount = PurchaseUtils.isPremiumAccount(DataBackupDropboxActivity.this);
                if (isPremiumAccount || PurchaseUtils.checkPurchaseFuncDataBackup(DataBackupDropboxActivity.this)) {
                    backupToDropbox();
                } else if (!isPremiumAccount && isPurchaseSubscription()) {
                    SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(DataBackupDropboxActivity.this);
                    final String _Timeover = "Time_Over";
                    if (!prefs.contains(_Timeover)) {
                        showDialog(getString(R.string.url_backup), R.string.request_backup, R.string.request_backup_msg);
                    } else {
                        if (PurchaseUtils.isPurchasedStillValid(MainPreferenceHelper.loadDatePuchase(
                                _Timeover, DataBackupDropboxActivity.this))) {
                            PurchaseUtils.showDialogRestorePremium(DataBackupDropboxActivity.this, "sku_quickmoney_07backup");
                        } else {
                            showDialogMembershipPeriod(getString(R.string.warning_msg_seven_day));
                        }
                    }
                } else {
                    showDialog(getString(R.string.url_backup), R.string.request_backup, R.string.request_backup_msg);
                }
            }
        });
    }

    private void backupToDropbox() {
        // The event is tracked before any check, so it is logged even when the backup stops at a
        // later check.
        trackingEvent("Setting", "Data Backup", "Dropbox");
        setDisablePasscodeNextTime();
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Either the primary or an external card must be present, and storage must then be
            // writeable. The suffix SDE-1001 marks a card that is present but not writeable, and
            // SDE-1002 marks no card at all.
            if (BackupData.checkSDCard()
                    || BackupData.checkExternalSDCard()) {
                if (ActivityUtils.isSDCardWriteable()) {
                    // The task starts only when the Dropbox package is installed; otherwise this
                    // method ends without starting it.
                    if (ActivityUtils.appInstalledOrNot(
                            this, PACKAGE_DROPBOX)) {
                        // A new task is created each time, since an AsyncTask instance can execute
                        // only once.
                        new BackupToDropbox(this).execute();
                    }
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(
                                    R.string.error_not_write_storage)
                                    + "(SDE-1001)", Toast.LENGTH_SHORT)
                            .show();
                }

            } else {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(
                                R.string.error_not_write_storage)
                                + "(SDE-1002)", Toast.LENGTH_SHORT).show();
            }
        } else {
            showDialogConnectionError();
        }
    }

    private void showDialogConnectionError() {
        MaterialDialog dialog = new MaterialDialog(this,
                getResources().getString(R.string.connect_err),
                getResources().getString(R.string.connect_msg));
        dialog.setButtonAcceptText(getString(R.string.button_ok_));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Offers to extend the membership with a dialog whose accept button leads to
     * showPurchaseDialog.
     */
    private void showDialogMembershipPeriod(String mes) {
        MaterialDialog dialog = new MaterialDialog(this,
                getString(R.string.warning_title), mes);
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
        Intent intentShowDialog = new Intent(this, main.class);
        intentShowDialog
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
        // TYPE 2 is the value main receives for this purchase; the flags bring an existing main to
        // the front instead of adding another copy.
        intentShowDialog.putExtra("TYPE", 2);
        startActivity(intentShowDialog);
    }

    @Override
    protected void onPurchaseSuccesfull(String productId) {
        // Only these five product IDs, all compared exactly, start a backup; any other purchase is
        // ignored here. Storage permission is asked first, and when a request is shown the backup
        // resumes from onRequestPermissionsResult.
        if("sku_quickmoney_07backup".equals(productId)
                || "sku_quickmoney_syncdata_yearly_subscription_sale".equals(productId)
                || "sku_quickmoney_syncdata_subscription".equals(productId)
                || "sku-quickmoney-premium-subscription-monthly".equals(productId)
                || "sku_quickmoney_premium_subscription".equals(productId)) {
            if(!ActivityUtils.requireStoragePerminsion(this, REQUEST_PERMISSION_DROPBOX))  {
                backupToDropbox();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results, as when the request is interrupted, count as a denial; the toast appears
        // for any denied request, whatever its code.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_PERMISSION_DROPBOX:
                    backupToDropbox();
                    break;
            }
        } else {
            Toast.makeText(this, getString(R.string.message_error_permission_storage), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean hasPurchaseSyncData() {
        return true;
    }

    /**
     * Static, so it reaches the Activity only through mActivity and not through an implicit outer
     * reference; the constructor also creates the progress dialog from that Activity.
     */
    private static class BackupToDropbox extends AsyncTask<Void, String, File> {

        private Activity mActivity;
        private ProgressDialog mDialog;
        /**
         * Application context, used when building the file URI for sharing.
         */
        private Context mContext;

        public BackupToDropbox(Activity activity) {
            this.mActivity = activity;
            this.mDialog = new ProgressDialog(mActivity);
            this.mContext = mActivity.getApplicationContext();
        }

        /**
         * Shows an install prompt whose accept button opens the store page for the given package;
         * the try block keeps any failure while building or showing the dialog from propagating
         * out of onPostExecute.
         */
        private void showDialogCheckInstallApp(String title, String mes,
                                               final String packages) {
            try {
                MaterialDialog dialog = new MaterialDialog(mActivity, title,
                        mes);
                dialog.setButtonAcceptText(mActivity.getResources().getString(
                        R.string.install));
                dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // If no app handles this store Intent, startActivity throws, and the
                        // surrounding catch absorbs it.
                        intent.setData(Uri.parse("market://details?id="
                                + packages));
                        mActivity.startActivity(intent);
                    }
                });
                dialog.addCancelButton(mActivity.getResources().getString(
                        R.string.cancel_restore));
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog.setTitle(mActivity.getResources().getString(
                    R.string.data_backup));
            mDialog.setMessage(mActivity.getResources().getString(
                    R.string.bt_dropbox));
            mDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by back or outside taps, so it stays until
            // onPostExecute closes it through Common.dismissDialog.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected File doInBackground(Void... params) {

            // Runs on a background thread. exportDataBackup returns a File or null, and
            // onPostExecute treats null as a storage failure.
            BackupData bk = new BackupData(mActivity.getApplicationContext());

            File backupFile = bk
                    .exportDataBackup(1);
            if (backupFile != null) {
                return backupFile;
            } else {
                return null;
            }

        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // The progress dialog is closed first on every outcome, before sharing or reporting an
            // error.
            Common.dismissDialog(mDialog);

            if (result != null) {
                try {
                    // The file is shared through a URI from URIUtils, typed as a zip, with the
                    // Intent limited to the Dropbox package so only that app can receive it. A
                    // missing Dropbox app surfaces as ActivityNotFoundException.
                    Uri uri = URIUtils.getUriForFile(mContext, result);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/zip");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setPackage("com.dropbox.android");
                    mActivity.startActivity(intent);

                } catch (ActivityNotFoundException ex) {
                    showDialogCheckInstallApp(mActivity.getResources()
                                    .getString(R.string.dropbox),
                            mActivity.getResources().getString(
                                    R.string.mes_app_dropbox),
                            PACKAGE_DROPBOX);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Null from doInBackground means no backup file was produced; the SDE-1003 suffix
                // tells this case apart from the earlier storage checks.
                Toast.makeText(
                        mActivity.getApplicationContext(),
                        mActivity.getResources().getString(
                                R.string.error_not_write_storage)
                                + "(SDE-1003)", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
