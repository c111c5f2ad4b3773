/*
 * Restores the app's data from a backup file after the user confirms. The three sources (Dropbox,
 * Evernote, a zip file) differ only in the messages shown. A public entry point opens a choice
 * dialog. Restoring may first pass through a data-loss warning for logged-in cloud users, and then
 * through a size warning for files of 100 MB or more. The import itself runs in ImportDataBackup:
 * onPreExecute shows progress, doInBackground imports and resets every sync marker, and
 * onPostExecute reports the result and refreshes the main activity.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.customcomponents.BackupData;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.database.UpgradeDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.SettingDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.data.DataBackupEmailActivity;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.view.UpgradeVersionHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class DataRestoreHelper {

	/**
	 * The value only chooses which loading and over-size messages appear; every source ends in the
	 * same ImportDataBackup call.
	 */
	public enum DataRestore {DROPBOX, EVERNOTE, ZIP_FILE}

	public static void doRestoreDataFromZipFile(final main context, final String uri){
		doRestoreData(context, uri, DataRestore.ZIP_FILE);
	}

	public static void doRestoreDataFromDropbox(final main context, final String uri){
		doRestoreData(context, uri, DataRestore.DROPBOX);
	}

	public static void doRestoreDataFromEvernote(final main context, final String uri){
		doRestoreData(context, uri, DataRestore.EVERNOTE);
	}

	/**
	 * Nothing is restored until the positive button is pressed; the negative button opens the
	 * backup screen instead, and the neutral button just closes the dialog.
	 */
	private static void doRestoreData(final main context, final String uri, final DataRestore dataRestore){
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
		builder.setTitle(context.getString(R.string.restore_dialog_title));
		builder.setMessage(context.getString(R.string.restore_dialog_description));
		builder.setPositiveButton(context.getString(R.string.restore_dialog_button_restore), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// When isLoginCloud is true and isExpirateDateCloud is false, the user must accept
				// a second warning that local data will be lost; otherwise restore starts at once.
				if (PreferenceSettings.isLoginCloud(context) && !PreferenceSettings.isExpirateDateCloud(context)) {
					showDialogConfirmRestoreData(context, uri, dataRestore);
				} else {
					restore(context, uri, dataRestore);
				}
			}
		});
		builder.setNegativeButton(context.getString(R.string.restore_dialog_button_backup), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent intent = new Intent(context, DataBackupEmailActivity.class);
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}
		});
		builder.setNeutralButton(context.getString(R.string.restore_dialog_button_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private static void restore(final main context, final String uri, final DataRestore dataRestore){
		try {
			// The uri string is used directly as a filesystem path, not parsed as a content URI.
			File file = new File(uri);
			// Integer division truncates, so 104,857,599 bytes gives 102399 KB and then 99 MB,
			// which imports directly, while a 150 MB file reaches the warning dialog.
			long size = file.length() / 1024 / 1024;  //MB
			if (size < 100) {
				new ImportDataBackup(context, getMessageLoading(context, dataRestore)).execute(file);
			} else {
				showDialogOver100MB(context, file, dataRestore);
			}
		} catch (Exception e){}
	}

	/**
	 * Accepting calls restore, so the 100 MB size check still applies after this confirmation.
	 */
	private static void showDialogConfirmRestoreData(final main context, final String uri, final DataRestore dataRestore){
		MaterialDialog dialog = new MaterialDialog(context, R.string.title_dialog_confirm_lost_data_after_restore, R.string.msg_dialog_confirm_lost_data_after_restore);
		dialog.setButtonAcceptText(R.string.btn_dialog_restore_data);
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				restore(context, uri, dataRestore);
			}
		});
		dialog.addCancelButton(R.string.warning_cancel);
		dialog.show();
	}

	/**
	 * The dialog is not cancelable; accepting starts the import directly without checking the size
	 * again.
	 */
	private static void showDialogOver100MB(final main context, final File file, final DataRestore dataRestore){
		MaterialDialog dialog = new MaterialDialog(context,
				context.getString(R.string.title_restore),
				getMessageLoadingOverFile(context, dataRestore));
		dialog.setButtonAcceptText(context.getString(R.string.bt_restore));
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String messageLoading = DataRestoreHelper.getMessageLoading(context, dataRestore);
				new ImportDataBackup(context, messageLoading).execute(file);
			}
		});
		dialog.addCancelButton(context.getString(R.string.cancel_restore));
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * DROPBOX and EVERNOTE have their own text; ZIP_FILE falls through to the zip message.
	 */
	private static String getMessageLoading(final Context context, final DataRestore dataRestore) {
		if(dataRestore == DataRestore.DROPBOX)  {
			return context.getResources().getString(R.string.restore_f_dropbox);
		} else if(dataRestore == DataRestore.EVERNOTE) {
			return context.getResources().getString(R.string.restore_f_evernote);
		} else {
			return context.getResources().getString(R.string.restore_f_zip);
		}
	}

	private static String getMessageLoadingOverFile(final Context context, final DataRestore dataRestore) {
		if(dataRestore == DataRestore.DROPBOX)  {
			return context.getResources().getString(R.string.restore_dropbox_over);
		} else if(dataRestore == DataRestore.EVERNOTE) {
			return context.getResources().getString(R.string.restore_evernote_over);
		} else {
			return context.getResources().getString(R.string.restore_zip_over);
		}
	}

	/**
	 * Import backup image and database
	 * Asynctask class
	 * 
	 */
	private static class ImportDataBackup extends AsyncTask<File, String, String> {
		/**
		 * Held weakly so the task does not keep a closed activity alive; each phase checks get()
		 * before touching it.
		 */
		private WeakReference<main> mActivity;
		private ProgressDialog dialog;
		/**
		 * Set in doInBackground from importDataBackup's result and read in onPostExecute to choose
		 * the success or failure toast; it stays false if the activity is gone or the import
		 * throws.
		 */
		private boolean flag = false;
		private String messageLoading;

		public ImportDataBackup(main activity, String messageLoading) {
			mActivity = new WeakReference<main>(activity);
			this.messageLoading = messageLoading;
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mActivity != null && mActivity.get() != null) {
				dialog.setMessage(this.messageLoading);
				dialog.setIndeterminate(false);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// The database upgrade check runs on the UI thread before the background import
				// starts.
				UpgradeDatabaseHelper.checkUpgradeDB(mActivity.get());
			}
		}

		@Override
		protected String doInBackground(File... backupfile) {
			if (mActivity != null && mActivity.get() != null) {
				BackupData backupData = new BackupData(mActivity.get());
				try {
					SQLiteDatabase db;
					QuickMoneyDatabaseHelper databaseHelper;
					flag = backupData.importDataBackup(backupfile[0], 0);
					if(flag){
						// Runs the upgrade check again, this time on the database the import just
						// produced.
						UpgradeDatabaseHelper.checkUpgradeDB(mActivity.get());
						UpgradeVersionHelper.checkCreateDataCateNameWithChineseLanguage(mActivity.get());
						//xóa cache cũ
						PreferenceSettings.clearAllLastSyncTime(mActivity.get());

						// Marks the restore as not yet synced, after clearing all last-sync times
						// above.
						PreferenceSettings.setRestoreDataAndNotSyncYet(mActivity.get(), true);
						try {
							databaseHelper = QuickMoneyDatabaseHelper.getInstance(mActivity.get());
							// The updates below clear the sync flag and null the server reference
							// in every synced table, so all restored rows count as unsynced.
							db = databaseHelper.getWritableDatabase();
							//categories
							db.execSQL("UPDATE Categories SET synced=0, refer_no=NULL");
							//category detail
							db.execSQL("UPDATE CategoryDetail SET synced=0, refer_no=NULL, synced_image=0, photo_server=NULL");
							//repeat input
							db.execSQL("UPDATE RepeatInput SET synced=0, refer_no=NULL");
							//mapping detail
							db.execSQL("UPDATE MappingRepeatAndCategoryDetail SET synced=0, refer_no=NULL");
							//payment method
							db.execSQL("UPDATE PaymentMethod SET synced=0, refer_no=NULL");
							//shopname
							db.execSQL("UPDATE ShopName SET synced=0, refer_no=NULL");
							//label
							db.execSQL("UPDATE Label SET label_synced=0, label_refer_no=NULL");
							//photo extend
							db.execSQL("UPDATE PhotoExtend SET photo_synced=0, photo_server=NULL");

							// When the backup carried no photos, photo paths are cleared and
							// PhotoExtend is emptied, so no row keeps a photo reference the backup
							// did not bring.
							if (!backupData.hasPhoto) {
								db.execSQL("UPDATE CategoryDetail SET photo=NULL, photo_server=NULL");
								db.execSQL("DELETE FROM PhotoExtend");
							}

							//calendar stamp
							db.execSQL("UPDATE CalendarStamp SET calendar_stamp_sync_flag=0, calendar_stamp_refer_no=NULL");

							// The writable handle is closed before SettingDataSource opens its own
							// connection.
							db.close();

							SettingDataSource settingDataSource = new SettingDataSource(mActivity.get());
							settingDataSource.tryOpenDataBase();
							// The coupon entries are removed only when the setting table exists in
							// the restored database.
							if(settingDataSource.checkTableExist()){
								settingDataSource.deleteItem("unlock_coupon_code");
								settingDataSource.deleteItem("coupon_code");
							}
							settingDataSource.closeDataBase();
							RestoreSettingsHelper.getInstance(mActivity.get()).restoreSettings();

						}catch (Exception err){
							// Failures in this block are only logged; flag stays true, so the
							// success toast still appears.
							Log.e("handleMemberKey... has error : "+ err.toString());
						}

						// The default-ID updates run in their own try block; their errors are
						// ignored, and finally always closes the data source.
						CategoriesDataSource categoryDataSource = null;
						try {
							categoryDataSource=new CategoriesDataSource(mActivity.get());
							categoryDataSource.tryOpenDataBase();
							SyncDataUtils.updateCategoryIdDefault(categoryDataSource);
							SyncDataUtils.updateCategoryIdIncomeDefault(categoryDataSource);
							SyncDataUtils.updatePaymentIdDefault(mActivity.get());
							SyncDataUtils.updatePaymentIdCashDefault(mActivity.get());
							SyncDataUtils.updateShopIdDefault(mActivity.get());
						} catch (Exception e) {

						} finally {
							if (categoryDataSource != null) {
								categoryDataSource.closeDataBase();
							}
						}

						// startSyncData is called here on the background thread, not on the UI
						// thread.
						if (main.AUTO_SYNC){
							mActivity.get().startSyncData();
						}
					}
				} catch (Exception e) {
					// If importDataBackup itself throws, flag keeps its false default and the
					// failure toast is shown.
					e.printStackTrace();
				}
			}
			// Always returns null; onPostExecute decides on flag, not on this value.
			return null;
		}

		@Override
		protected void onPostExecute(String fileName) {
			super.onPostExecute(fileName);
			if (mActivity != null && mActivity.get() != null){
				// The progress dialog is dismissed only while the activity is still reachable.
				Common.dismissDialog(dialog);
				if(flag){
					Toast.makeText(mActivity.get(), mActivity.get().getString(R.string.restore_succes), Toast.LENGTH_SHORT).show();
					// A categories data source stays open around the language refresh, the
					// default-data insert and the list refresh, then is closed.
					CategoriesDataSource  cateDataSourceLanguage = new CategoriesDataSource(mActivity.get());
					cateDataSourceLanguage.openDataBase();
					mActivity.get().refreshLanguage();
					mActivity.get().insertDataDefaults();
					mActivity.get().refreshListCategoryView();
					cateDataSourceLanguage.closeDataBase();
				} else {
					Toast.makeText(mActivity.get(), mActivity.get().getString(R.string.restore_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
