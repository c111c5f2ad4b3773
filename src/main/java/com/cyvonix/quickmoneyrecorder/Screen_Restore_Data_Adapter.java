/*
 * Lists backup files as rows that each offer either a restore button or a delete button, chosen
 * once by the type passed to the constructor. Delete first notifies onDelete, then waits 800 ms,
 * removes the file or folder recursively and drops the row from the list. Restore asks for
 * confirmation, adds a second data-loss warning when a cloud login is active and not expired, and
 * then runs ImportDataBackup. That task shows a progress dialog and imports the backup on a worker
 * thread. It then resets the sync columns in the database and reports through onRestored and a
 * toast.
 */
package com.cyvonix.quickmoneyrecorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.customcomponents.BackupData;
import com.cyvonix.quickmoneyrecorder.customcomponents.ExternalStorage;
import com.cyvonix.quickmoneyrecorder.customcomponents.ObjectFile;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.database.UpgradeDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.view.UpgradeVersionHelper;

import java.io.File;
import java.util.ArrayList;

public class Screen_Restore_Data_Adapter extends BaseAdapter {

    /**
     * Optional; each callback is skipped when it is null.
     */
    private OnDataListener mOnDataListener;
    private Activity activity;
    /**
     * After construction this is the caller's own list, since only the reference is stored, so
     * removing a deleted row also removes it from the caller's list.
     */
    private ArrayList<ObjectFile> data = new ArrayList<ObjectFile>();
    // type=0: restore, otherwise: delete
    private int type;

    /**
     * Row buttons follow the type: 0 shows only restore, and any other value shows only delete.
     */
    public Screen_Restore_Data_Adapter(Activity activity, ArrayList<ObjectFile> data, int type) {
        this.activity = activity;
        this.data = data;
        this.type = type;
    }

    public void setOnDataListener(OnDataListener listener) {
        mOnDataListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ObjectFile; code that needs the file must read data
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // check view is null
        if (convertView == null) {
            // Only a first-time row is inflated; recycled rows are reused, and their child views
            // and listeners are looked up and set again below.
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_row_list_item_data_restore, null);
        }

        // get view
        final TextView name = (TextView) convertView.findViewById(R.id.txt_name_file_restore_id);
        final Button btnRestore = (Button) convertView.findViewById(R.id.bt_restore_id);
        final Button btnDelete = (Button) convertView.findViewById(R.id.bt_delete_id);
        // Shown while a delete is pending and hidden when it finishes or throws.
        final ProgressBar prg = (ProgressBar) convertView.findViewById(R.id.progress_img_comingsoon_id);

        if (type == 0) {
            btnRestore.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
        } else {
            btnRestore.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
        }

        // set on click delete
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prg.setVisibility(View.VISIBLE);
                // Captures the ObjectFile at click time so that the later removal is by object,
                // not by position, which can shift if other rows go during the delay.
                final ObjectFile item = data.get(position);
                if (mOnDataListener != null) {
                    // The listener hears about the delete before the file is touched, and hears it
                    // even if the removal later throws.
                    mOnDataListener.onDelete(position);
                }
                Handler handler = new Handler();
                // Runs on the main thread after 800 ms, so the recursive deletion itself also runs
                // on the main thread.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Any exception in this block leaves the row in the list; its
                            // progress bar is hidden and the error logged.
                            File file = new File(item.getPath());
                            deleteDirectory(file);
                            prg.setVisibility(View.GONE);
                            // The boolean from deleteDirectory is not checked, so the row leaves
                            // the list whenever no exception was thrown, even if File.delete
                            // returned false.
                            data.remove(item);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            prg.setVisibility(View.GONE);
                            Log.e("deleteDirectory... has error : " + e.toString());
                        }
                    }
                }, 800);
            }
        });

        // set text on view
        name.setText(data.get(position).getName());

        // set on click restore
        btnRestore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Any exception while building or showing the confirmation dialog is reported
                    // only as a failed-restore toast.
                    show_dialog_confirmRestoreData_SDCard(position);
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.restore_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    /**
     * show dialog confirm restore data
     */
    private void show_dialog_confirmRestoreData_SDCard(final int position) {
        final MaterialDialog dialog = new MaterialDialog(activity, R.string.title_restore, R.string.msg_restore);
        dialog.setButtonAcceptText(R.string.yes_restore);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an active, unexpired cloud login the restore goes through a second warning
                // dialog; otherwise the import starts right after this confirmation.
                if (PreferenceSettings.isLoginCloud(activity) && !PreferenceSettings.isExpirateDateCloud(activity)) {
                    // have info user on cloud then show dialog confirm data
                    // lost
                    showDialogConfirmRestoreDataToSync(position);
                } else {
                    // not logged in to cloud (or expired) then import data backup
                    File file = new File(data.get(position).getPath());
                    // The row position travels with the task so that onRestored can report which
                    // backup was restored.
                    ImportDataBackup importDataBackup = new ImportDataBackup(activity, file, position);
                    importDataBackup.execute();
                }
            }
        });
        dialog.addCancelButton(R.string.cancel_restore);

        // Back presses and outside taps cannot close this dialog, so the user must choose accept
        // or cancel.
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * show dialog confirm data lost after restore
     */
    private void showDialogConfirmRestoreDataToSync(final int position) {
        // Reached only with an active cloud login. Unlike the first dialog, it does not call
        // setCancelable(false).
        final MaterialDialog dialog = new MaterialDialog(activity,
                R.string.title_dialog_confirm_lost_data_after_restore,
                R.string.msg_dialog_confirm_lost_data_after_restore);
        dialog.setButtonAcceptText(R.string.btn_dialog_restore_data);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // import data backup;
                File file = new File(data.get(position).getPath());
                ImportDataBackup importDataBackup = new ImportDataBackup(activity, file, position);
                importDataBackup.execute();
            }
        });
        dialog.addCancelButton(R.string.warning_cancel);

        dialog.show();
    }

    /**
     * delete file/folder backup data
     */
    private boolean deleteDirectory(File file) {
        // check file is dictory
        if (file.isDirectory()) {
            // get list children
            String[] children = file.list();
            // for each file/folder
            for (int i = 0; i < children.length; i++) {
                // Children are removed first because File.delete fails on a directory that is not
                // empty; e.g. a folder holding two files is emptied by two recursive calls before
                // its own delete.
                deleteDirectory(new File(file, children[i]));
            }
        }
        // delete
        return file.delete();
    }

    /**
     * Callbacks to the owning screen; each receives the row position captured when the row's
     * button was clicked.
     */
    public interface OnDataListener {

        /**
         * listener action restore on item position
         */
        public void onRestored(int position);

        /**
         * listener action delete restore on item position
         */
        public void onDelete(int position);
    }

    /**
     * Performs one restore. onPreExecute and onPostExecute run on the main thread and
     * doInBackground on a worker thread, with flag carrying the import result between them.
     */
    private class ImportDataBackup extends AsyncTask<Void, String, String> {

        private Activity mActivity;
        private ProgressDialog dialog;
        /**
         * Becomes true only when importDataBackup reports success; later failures in the follow-up
         * steps do not reset it.
         */
        private boolean flag = false;
        private File f;
        private int index;

        public ImportDataBackup(Activity activity, File f, int index) {
            mActivity = activity;
            this.f = f;
            this.index = index;
            dialog = new ProgressDialog(mActivity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show progress dialog while restoring data
            int stringResId = isFileFromExternalSdCard(f) ? R.string.restore_f_sdcard : R.string.restore_f_local_storage;
            dialog.setMessage(mActivity.getResources().getString(stringResId));
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        /**
         * check path file from external sdcard
         *
         * @return true: if path file from external sdcard else not
         */
        private boolean isFileFromExternalSdCard(File file) {
            // check file is null or not exist in storage
            if (file == null || !file.exists()) {
                // A null or missing file counts as being on the SD card; this only changes which
                // message is shown.
                return true;
            }
            try {
                // get path external sdcard
                File sdCard = ExternalStorage.getAllStorageLocations()
                        .get("externalSdCard");

                // A prefix test on absolute paths, e.g. /storage/sdcard1/backup matches an SD card
                // root of /storage/sdcard1.
                return file.getAbsolutePath().startsWith(sdCard.getAbsolutePath());
            } catch (Exception e) {
            }
            // Reached when the lookup throws, for example when sdCard is null, so such files get
            // the local storage message.
            return false;
        }

        @Override
        protected String doInBackground(Void... params) {
            BackupData backupData = new BackupData(activity);
            try {
                // The import result decides whether any of the follow-up steps run.
                flag = backupData.importDataBackup(f, -1);
                if (flag) {
                    // check upgrade database
                    UpgradeDatabaseHelper.checkUpgradeDB(activity);
                    UpgradeVersionHelper.checkCreateDataCateNameWithChineseLanguage(mActivity);

                    // reset last sync time for upload and notify data not sync
                    PreferenceSettings.clearAllLastSyncTime(mActivity);
                    PreferenceSettings.setRestoreDataAndNotSyncYet(mActivity, true);

                    // clear value server key for data current
                    try {
                        QuickMoneyDatabaseHelper db = QuickMoneyDatabaseHelper.getInstance(mActivity);
                        SQLiteDatabase mdb = db.getWritableDatabase();

                        // Each statement sets the sync flag to 0 and the server reference columns
                        // to NULL on every row of its table, since none has a WHERE clause.
                        mdb.execSQL("UPDATE Categories SET synced=0, refer_no=NULL");
                        mdb.execSQL("UPDATE CategoryDetail SET synced=0, refer_no=NULL, synced_image=0, photo_server=NULL");
                        mdb.execSQL("UPDATE RepeatInput SET synced=0, refer_no=NULL");
                        mdb.execSQL("UPDATE MappingRepeatAndCategoryDetail SET synced=0, refer_no=NULL");
                        mdb.execSQL("UPDATE PaymentMethod SET synced=0, refer_no=NULL");
                        mdb.execSQL("UPDATE ShopName SET synced=0, refer_no=NULL");
                        mdb.execSQL("UPDATE Label SET label_synced=0, label_refer_no=NULL");
                        mdb.execSQL("UPDATE PhotoExtend SET photo_synced=0, photo_server=NULL");
                        mdb.execSQL("UPDATE CalendarStamp SET calendar_stamp_sync_flag=0, calendar_stamp_refer_no=NULL");

                        mdb.close();
                    } catch (Exception ex) {
                        Log.e("handleMemberKey... has error : " + ex.toString());
                    }
                    try {
                        // RE-UPDATE THE CATEGORY ID DEFAULt
                        SyncDataUtils.updateCategoryIdDefault(activity);
                        SyncDataUtils.updateCategoryIdIncomeDefault(activity);
                        SyncDataUtils.updatePaymentIdDefault(activity);
                        SyncDataUtils.updatePaymentIdCashDefault(activity);
                        SyncDataUtils.updateShopIdDefault(activity);
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception e) {
                // If importDataBackup throws, flag keeps its false default and the failure toast
                // follows. An exception from the upgrade or preference steps leaves flag true but
                // skips the database reset.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // The progress dialog is dismissed before either outcome is reported.
            Common.dismissDialog(dialog);

            if (flag) {
                // handles restore of data from backup finished successfully (on the main thread:
                // the listener shows toasts and starts the sync)
                if (mOnDataListener != null) {
                    mOnDataListener.onRestored(index);
                }
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.restore_succes), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.restore_failed), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
