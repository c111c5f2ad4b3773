/*
 * Lets the user export the app's data and hand the file to the Google Drive app, once the user is
 * shown to have access to the backup feature. A button click decides between starting the backup,
 * offering to restore a still-valid purchase, warning that the membership period has ended, or
 * asking the user to buy. The backup path checks the network, the storage and whether the Drive
 * package is installed, then runs BackupToGoogleDrive. That task exports a file off the main
 * thread and sends it to Drive with a share intent. A successful purchase or a granted storage
 * permission leads back into the same backup path.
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

public class DataBackupGoogleDriveActivity extends PurchaseFunctionActivity {
    /**
     * Package name used to check that Drive is installed and, in the install prompt, to build the
     * store link.
     */
    private static final String PACKAGE_GOOGLE_DRIVE = "com.google.android.apps.docs";
    /**
     * Request code passed to the storage permission request after a purchase;
     * onRequestPermissionsResult starts the backup only for this code.
     */
    private static final int REQUEST_PERMISSION_GOOGLE_DRIVE = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_backup_google_drive);

        setTitle(R.string.setting_data_backup_restore);


        findViewById(R.id.btn_backup_to_google_drive).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Premium or a bought backup function goes straight to the backup; the other
                // branches only decide which dialog to show.
                boolean hasPremium = PurchaseUtils.isPremiumAccount(DataBackupGoogleDriveActivity.this);
                if (hasPremium || PurchaseUtils.checkPurchaseFuncDataBackup(DataBackupGoogleDriveActivity.this)) {
                    backupToGoogleDrive();
                } else if (!hasPremium && isPurchaseSubscription()) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(DataBackupGoogleDriveActivity.this);
                    // Without a stored "Time_Over" entry there is no expiry date to check, so the
                    // user gets the same purchase request as a non-subscriber.
                    if (!preferences.contains("Time_Over")) {
                        showDialog(getString(R.string.url_backup), R.string.request_backup, R.string.request_backup_msg);
                    } else {
                        String string = MainPreferenceHelper.loadDatePuchase("Time_Over", DataBackupGoogleDriveActivity.this);
                        // A date that is still valid means the purchase can be restored; a past
                        // date leads to the renewal warning instead.
                        if (PurchaseUtils.isPurchasedStillValid(string)) {
                            PurchaseUtils.showDialogRestorePremium(DataBackupGoogleDriveActivity.this, "sku_quickmoney_07backup");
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

    private void backupToGoogleDrive() {
        trackingEvent("Setting", "Data Backup", "Google Drive");
        // disable passcode next time.
        setDisablePasscodeNextTime();
        // The checks run in order: network, storage present, storage writable, Drive installed.
        // Each failing storage check shows its own message with a distinct code suffix, and a
        // missing Drive package starts no task and shows nothing.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (BackupData.checkSDCard() || BackupData.checkExternalSDCard()) {
                if (ActivityUtils.isSDCardWriteable()) {
                    boolean hasGoogleDrive = ActivityUtils.appInstalledOrNot(DataBackupGoogleDriveActivity.this, PACKAGE_GOOGLE_DRIVE);
                    if (hasGoogleDrive) {
                        // The task gets the activity for its dialogs and keeps the application
                        // context for building the file URI.
                        new BackupToGoogleDrive(DataBackupGoogleDriveActivity.this)
                                .execute();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_not_write_storage) + "(SDE-1010)", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_not_write_storage) + "(SDE-1011)", Toast.LENGTH_SHORT).show();
            }
        } else {
            showDialogConnectionError();
        }
    }


    private void showDialogConnectionError() {
        MaterialDialog dialog = new MaterialDialog(DataBackupGoogleDriveActivity.this,
                getResources().getString(R.string.connect_err), getResources()
                .getString(R.string.connect_msg));
        dialog.setButtonAcceptText(getString(R.string.button_ok_));
        dialog.setCancelable(false);

        dialog.show();
    }

    private void showDialogMembershipPeriod(String message) {
        MaterialDialog dialog = new MaterialDialog(this,
                getString(R.string.warning_title), message);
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
        // Opens main with TYPE 2; together the flags clear any activities above an existing main
        // and reuse that instance instead of stacking a new one.
        Intent intentPurchase = new Intent(this, main.class);
        intentPurchase.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentPurchase.putExtra("TYPE", 2);
        startActivity(intentPurchase);
    }

    @Override
    protected void onPurchaseSuccesfull(String productId) {
        // Only these five product ids lead to a backup; a purchase of any other product is ignored
        // here.
        boolean hasIAP = "sku_quickmoney_07backup".equals(productId)
                || "sku_quickmoney_syncdata_yearly_subscription_sale".equals(productId)
                || "sku_quickmoney_syncdata_subscription".equals(productId)
                || "sku-quickmoney-premium-subscription-monthly".equals(productId)
                || "sku_quickmoney_premium_subscription".equals(productId);
        // The backup starts at once only when requireStoragePerminsion returns false; otherwise it
        // depends on onRequestPermissionsResult receiving request code 4.
        if (hasIAP && !ActivityUtils.requireStoragePerminsion(this, REQUEST_PERMISSION_GOOGLE_DRIVE)) {
            backupToGoogleDrive();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. An empty array or a denial shows the storage error
        // toast, whatever the request code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_PERMISSION_GOOGLE_DRIVE:
                    backupToGoogleDrive();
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
     * Static nested class, so it holds no implicit reference to the outer activity; it keeps
     * mActivity explicitly for its dialogs and the share intent.
     */
    private static class BackupToGoogleDrive extends
            AsyncTask<Void, String, File> {
        private Activity mActivity;
        private ProgressDialog mDialog;
        private Context mContext;

        public BackupToGoogleDrive(Activity activity) {
            mActivity = activity;
            mDialog = new ProgressDialog(mActivity);
            // get application context when execute down thread of activity is
            // destroyed.
            mContext = mActivity.getApplicationContext();
        }

        /**
         * Offers to open the store page for packageName; any exception while building or showing
         * the dialog is caught, and then nothing is shown.
         */
        private void showDialogCheckInstallApp(String title, String message,
                                               final String packageName) {
            try {
                MaterialDialog dialog = new MaterialDialog(mActivity, title,
                        message);
                dialog.setButtonAcceptText(mActivity.getResources().getString(
                        R.string.install));
                dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + packageName));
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
                    R.string.backup_to_google_drive));
            mDialog.setIndeterminate(false);
            // The dialog can't be dismissed by the back key or by an outside touch, so the user
            // waits until onPostExecute dismisses it.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected File doInBackground(Void... params) {
            // Runs on the background thread; a null result from exportDataBackup is reported in
            // onPostExecute as a storage error with the suffix SDE-1012.
            File file = new BackupData(mActivity.getApplicationContext())
                    .exportDataBackup(1);
            if (file != null) {
                return file;
            }
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // The dialog is dismissed before anything else, so it goes away on both success and
            // failure.
            Common.dismissDialog(mDialog);
            if (file != null) {
                try {
                    // The file becomes a URI through the application context and is then sent as a
                    // zip with ACTION_SEND. The intent is limited to the Drive package, so no
                    // chooser offers other apps.
                    Uri uri = URIUtils.getUriForFile(mContext, file);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("application/zip");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setPackage("com.google.android.apps.docs");
                    mActivity.startActivity(shareIntent);
                } catch (ActivityNotFoundException notFoundException) {
                    // ActivityNotFoundException means no activity in the Drive package took the
                    // intent, so the user is offered an install link instead.
                    showDialogCheckInstallApp(mActivity.getResources().getString(
                            R.string.google_drive_app_warning_title), mActivity
                                    .getResources().getString(
                                            R.string.google_drive_app_warning_message),
                            PACKAGE_GOOGLE_DRIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mActivity.getApplicationContext(),
                        mActivity.getResources().getString(R.string.error_not_write_storage) + "(SDE-1012)", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

}
