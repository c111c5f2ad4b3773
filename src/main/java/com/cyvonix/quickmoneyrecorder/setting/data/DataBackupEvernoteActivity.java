/*
 * Exports the app's data and sends the file, typed application/zip, to the app whose package is
 * PACKAGE_EVERNOTE. The single button applies the same purchase checks as the email backup screen.
 * Paying users go to backupToEvernote, and others get a purchase, restore or membership dialog
 * chosen by the stored "Time_Over" date. backupToEvernote checks the network, storage and that the
 * target package is installed. It then starts the BackupToEvernote task, which exports in the
 * background and sends the file with an ACTION_SEND intent limited to that package. A matching
 * purchase or a granted storage permission runs the backup again.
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

public class DataBackupEvernoteActivity extends PurchaseFunctionActivity {
    /**
     * One package name serves three uses: the installed check, the target of the send intent, and
     * the store link offered when sending fails.
     */
    private static final String PACKAGE_EVERNOTE = "com.evernote";
    /**
     * Matched in onRequestPermissionsResult to tell this screen's storage request apart from other
     * request codes.
     */
    private static final int REQUEST_PERMISSION_EVERNOTE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_backup_evernote);

        setTitle(R.string.setting_data_backup_restore);

        (findViewById(R.id.btn_backup_to_evernote)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPremiumAccount = PurchaseUtils.isPremiumAccount(DataBackupEvernoteActivity.this);
                boolean isPurchaseSyncData = PurchaseUtils.checkPurchaseFuncDataBackup(DataBackupEvernoteActivity.this);

                // Premium or a bought backup function goes straight to the backup; the nested
                // branch only decides which dialog a non-paying user sees.
                if (isPremiumAccount || isPurchaseSyncData) {
                    backupToEvernote();
                } else {
                    if (!isPremiumAccount && isPurchaseSubscription()) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DataBackupEvernoteActivity.this);
                        // With a subscription, no "Time_Over" key shows the purchase request, a
                        // still valid date offers to restore the 07backup purchase, and an expired
                        // date shows the membership warning.
                        if (!prefs.contains("Time_Over")) {
                            showDialog(getString(R.string.url_backup), R.string.request_backup, R.string.request_backup_msg);
                        } else if (PurchaseUtils.isPurchasedStillValid(MainPreferenceHelper.loadDatePuchase("Time_Over", DataBackupEvernoteActivity.this))) {
                            PurchaseUtils.showDialogRestorePremium(DataBackupEvernoteActivity.this, "sku_quickmoney_07backup");
                        } else {
                            showDialogMembershipPeriod(getString(R.string.warning_msg_seven_day));
                        }
                    } else {
                        showDialog(getString(R.string.url_backup), R.string.request_backup, R.string.request_backup_msg);
                    }
                }
            }
        });
    }

    /**
     * Same check order as the email screen: network, storage present, storage writable, each
     * failure stopping the backup. The task only starts when the target package is installed;
     * otherwise this method does nothing more.
     */
    private void backupToEvernote() {
        trackingEvent("Setting", "Data Backup", "Evernote");
        setDisablePasscodeNextTime();
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (BackupData.checkSDCard() || BackupData.checkExternalSDCard()) {
                if (ActivityUtils.isSDCardWriteable()) {
                    // The installed check uses the activity, and the task also receives the
                    // activity so it can show its dialogs and start the send intent.
                    if (ActivityUtils.appInstalledOrNot(this, PACKAGE_EVERNOTE))
                        new BackupToEvernote(this).execute();
                } else
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.error_not_write_storage) + "(SDE-1007)", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.error_not_write_storage) + "(SDE-1008)", Toast.LENGTH_SHORT).show();
            }
        } else {
            showDialogConnectionError();
        }
    }

    private void showDialogConnectionError() {
        MaterialDialog dialog = new MaterialDialog(this, getResources().getString(R.string.connect_err),
                getResources().getString(R.string.connect_msg));
        dialog.setButtonAcceptText(getString(R.string.button_ok_));
        dialog.setCancelable(false);
        dialog.show();
    }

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
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("TYPE", 2);
        startActivity(intent);
    }

    /**
     * Keeps the activity in a plain field for its dialogs and for starting the send intent;
     * mContext, the application context, is used only to build the file Uri.
     */
    private static class BackupToEvernote extends AsyncTask<Void, String, File> {
        private Context mContext;
        private Activity mActivity;
        private ProgressDialog mDialog;

        public BackupToEvernote(Activity activity) {
            this.mActivity = activity;
            this.mDialog = new ProgressDialog(this.mActivity);
            this.mContext = this.mActivity.getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.mDialog.setTitle(mActivity.getResources().getString(R.string.data_backup));
            // The progress message names the target app rather than a generic backup text.
            this.mDialog.setMessage(mActivity.getResources().getString(R.string.bt_evernote));
            this.mDialog.setIndeterminate(false);
            this.mDialog.setCancelable(false);
            this.mDialog.setCanceledOnTouchOutside(false);
            this.mDialog.show();
        }

        @Override
        protected File doInBackground(Void... params) {
            BackupData bkData = new BackupData(this.mActivity.getApplicationContext());
            // Takes no photo flag; the single-argument export is used, and a null file means the
            // export failed.
            File file_output = bkData.exportDataBackup(1);
            if (file_output != null) {
                return file_output;
            } else {
                return null;
            }

        }

        private void showDialogCheckInstallApp(String title, String mess, final String packageName) {
            try {
                MaterialDialog dialog = new MaterialDialog(mActivity, title, mess);
                dialog.setButtonAcceptText(mActivity.getResources().getString(R.string.install));
                dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + packageName));
                        mActivity.startActivity(marketIntent);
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
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // Dismissed before the result is checked, so the progress dialog closes on every
            // outcome.
            Common.dismissDialog(this.mDialog);
            if (result != null) {
                try {
                    // The file is passed as a Uri built by URIUtils, and setPackage restricts the
                    // send intent so only that app can receive it.
                    Uri URI = URIUtils.getUriForFile(mContext, result);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("application/zip");
                    i.putExtra(Intent.EXTRA_STREAM, URI);
                    i.setPackage(PACKAGE_EVERNOTE);
                    mActivity.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    showDialogCheckInstallApp(mActivity.getResources().getString(
                            R.string.evernote), mActivity.getResources().getString(
                            R.string.mes_app_evernote), PACKAGE_EVERNOTE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Export failure gets its own code, distinct from the two storage checks in
                // backupToEvernote.
                Toast.makeText(mActivity.getApplicationContext(),
                        mActivity.getResources().getString(R.string.error_not_write_storage) + "(SDE-1009)", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    @Override
    protected void onPurchaseSuccesfull(String productId) {
        // The same five product IDs as the email screen resume the backup. When
        // requireStoragePerminsion returns false, it runs at once; otherwise it can run later from
        // onRequestPermissionsResult under REQUEST_PERMISSION_EVERNOTE.
        if ("sku_quickmoney_07backup".equals(productId)
                || "sku_quickmoney_syncdata_yearly_subscription_sale".equals(productId)
                || "sku_quickmoney_syncdata_subscription".equals(productId)
                || "sku-quickmoney-premium-subscription-monthly".equals(productId)
                || "sku_quickmoney_premium_subscription".equals(productId)) {
            if (!ActivityUtils.requireStoragePerminsion(this, REQUEST_PERMISSION_EVERNOTE)) {
                backupToEvernote();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array is ignored and only the first grant counts; a denial shows the
        // storage error for any request code.
        if (grantResults.length == 0) return;
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_PERMISSION_EVERNOTE) {
                backupToEvernote();
            }
        } else {
            Toast.makeText(this, getString(R.string.message_error_permission_storage), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean hasPurchaseSyncData() {
        return true;
    }
}
