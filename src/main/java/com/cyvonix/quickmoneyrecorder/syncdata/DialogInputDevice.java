/*
 * Asks for a device name and registers the account (email, password, transaction id and that name)
 * with the sync server. OK checks the network and a non-empty name, then posts the fields as one
 * JSON string through HttpClientUtils to an inner response handler. The handler shows a loading
 * dialog with a two-minute timeout, closes this dialog when the request ends, and turns the
 * server's "status" into saved preferences or a message dialog. On success it stores login state
 * and the member key; if that key differs from a stored non-empty one, it clears sync flags and
 * server references across the local tables.
 */
package com.cyvonix.quickmoneyrecorder.syncdata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.FullWebViewActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.game.GameActivity;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.CheckEnableNewSyncUtils;
import com.cyvonix.quickmoneyrecorder.utilities.CrashlyticUtils;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.TimeoutHelper;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.HttpClientUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class DialogInputDevice extends TopDialog implements View.OnClickListener {

	/**
	 * Matched against the response's integer "status" field; any other value falls through every
	 * branch and shows no dialog.
	 */
	private final int STATUS_REGISTER_SUCCESSFUL = 200;
	private final int STATUS_ERROR_SYSTEM = 500;
	private final int STATUS_EMAIL_EXIST = 401;
	private final int STATUS_INCORECT_EMAIL_PASSWORD = 402;
	private final int STATUS_ACCOUNT_IS_LOCK = 403;
	private final int STATUS_PURCHASED_IS_USED = 404;
	private final int STATUS_REGISTER_MANNY_BETA = 405;
	
	/**
	 * The opening activity; callbacks are made only when it is a main or GameActivity instance,
	 * checked with instanceof each time.
	 */
	private Activity mMainScreen;
	private ThemeUtils.THEME mCurTheme;
	private Button btnDeleteDeviceName;
	private Button btnOK;

	private EditText txtDeviceName;
	private String mEmail;
	private String mPassword;
	private String mTransactionId;

	public DialogInputDevice(Activity mActivity, String email, String password, String transactionId) {
		super(mActivity);

		mMainScreen = mActivity;
		// Lowercased with Locale.ROOT so the result does not depend on the device language; this
		// lowercased value is the one sent, saved as the cloud email and passed to crash tracking.
		mEmail = email.toLowerCase(Locale.ROOT);
		mPassword = password;
		mTransactionId = transactionId;

		// Back can cancel the dialog, but a tap outside it cannot.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		init();
	}

	/**
	 * Called from the constructor, before the dialog is shown; requestWindowFeature has to come
	 * before setContentView or Android throws.
	 */
	private void init() {
		mCurTheme = ThemeUtils.getCurrentTheme(getContext());

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_input_device_name);

		// A transparent window background lets the layout draw its own shape, and the width is
		// stretched to the screen.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		txtDeviceName = (EditText) findViewById(R.id.txtDeviceName);
		btnDeleteDeviceName = (Button) findViewById(R.id.btnDeleteDeviceName);
		btnOK = (Button) findViewById(R.id.btnOK);

		btnDeleteDeviceName.setOnClickListener(this);
		btnOK.setOnClickListener(this);

		//テーマ（ピンク）に応じた色に設定
		if(mCurTheme == ThemeUtils.THEME.PINK)
		{
			btnOK.setBackgroundResource(R.drawable.top_bar_bg_pink);
		}
	}

	@Override
	public void onClick(View view) {
		// Clear empties the field only; OK starts the register flow, and the dialog stays open on
		// every early exit below.
		if (view == btnDeleteDeviceName) {
			txtDeviceName.setText("");
		} else if (view == btnOK) {
			// Checked before the name is read, so an offline user sees the network message even
			// when the name is blank.
			boolean isNetworkOn = NetworkUtils.isNetworkAvailable(getContext());
			if (isNetworkOn == false) {
				MaterialDialog mDialog = new MaterialDialog(getContext(), R.string.title_dialog_register_fail, R.string.msg_dialog_register_fail_because_error_network);
				mDialog.setButtonAcceptText(R.string.ok);
				mDialog.show();
				return;
			}
			String deviceName = txtDeviceName.getText().toString();
			// TextUtils.isEmpty only rejects null or zero length, so a name of spaces is sent as
			// is.
			if (TextUtils.isEmpty(deviceName)) {
				showDialogError(R.string.msg_err_device_name_is_empty);
			} else {
				doCallRegisterTask(deviceName);
			}
		}
	}

	/**
	 * The device name goes out under the "username" key; all four fields are serialized into one
	 * JSON string and posted as the single form field "json_data".
	 */
	private void doCallRegisterTask(String username) {
		//generate uri
		URI uri = SyncDataUtils.generateServeURI(getContext(), Common.QUERY_REGISTER);
		//generate data
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("email", mEmail);
		data.put("password", mPassword);
		data.put("username", username);
		data.put("transaction_id", mTransactionId);
		String jsonData = SyncDataUtils.createJsonObject(data);
		HashMap<String, String> dataSubmit = new HashMap<String, String>();
		dataSubmit.put("json_data", jsonData);

		HttpClientUtils.post(uri, dataSubmit, new RegisterResponseHandler());
	}

	/**
	 * Resolves the string resource and shows it under the register-failure title.
	 */
	private void showDialogError(int id) {
		showDialogError(getContext().getString(id));
	}

	private void showDialogError(String msg) {
		MaterialDialog mDialog = new MaterialDialog(getContext(), getContext().getString(R.string.title_dialog_register_fail), msg);
		mDialog.setButtonAcceptText(R.string.ok);
		mDialog.show();
	}
	
	/**
	 * Like showDialogError, but the caller picks the title as well.
	 */
	private void showAlertDialog(int idTitle, int idMessage)
    {
    	this.showAlertDialog(getContext().getString(idTitle), getContext().getString(idMessage));
    }
	
	private void showAlertDialog(String title, String message)
    {
    	MaterialDialog mDialog = new MaterialDialog(getContext(), title, message);
    	mDialog.setButtonAcceptText(R.string.ok);
    	mDialog.show();
    }

	/**
	 * The HTTP client drives the callbacks; onStart must run first, since onSuccess and onFinish
	 * both use the loading dialog and timeout helper it creates.
	 */
	private class RegisterResponseHandler extends JsonResponseHandler {
		private ProgressDialog mLoadingDialog;
		private TimeoutHelper mTimeoutHelper;

		public RegisterResponseHandler() {
			super();
		}

		@Override
		public void onStart() {
			super.onStart();
			mLoadingDialog = new ProgressDialog(getContext());
			mLoadingDialog.setMessage(getContext().getString(R.string.msg_registering));
			// Not cancelable, so the user cannot leave the wait without a response, a finish or
			// the timeout.
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();
			//START WAITING 2 MINS
			long timeout = 120000L;
			mTimeoutHelper = new TimeoutHelper(getContext());
			mTimeoutHelper.setTimeout(timeout);
			// On timeout only the UI reacts, hiding the loading dialog and showing the timeout
			// message; nothing here cancels the request itself.
			mTimeoutHelper.setOnTimeoutListener(new TimeoutHelper.OnTimeoutListener() {

				@Override
				public void onTimeout(long timeout) {
					if ((mLoadingDialog != null) && (mLoadingDialog.isShowing())) {
						mLoadingDialog.dismiss();
					}
					MaterialDialog mDialog = new MaterialDialog(getContext(), R.string.title_dialog_register_fail,
							R.string.msg_dialog_timeout_register_cloud);
					mDialog.setButtonAcceptText(R.string.ok);
					mDialog.show();
				}

			});
		}

		@Override
		public void onFinish() {
			super.onFinish();
			Common.dismissDialog(mLoadingDialog);
			mTimeoutHelper.stop();
			//Close dialog 
			DialogInputDevice.this.dismiss();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Common.dismissDialog(mLoadingDialog);
			mTimeoutHelper.stop();
			//Close dialog 
			DialogInputDevice.this.dismiss();
			// A successful HTTP call with no JSON body is reported as no response, and the status
			// is never read.
			if (response == null) {
				MaterialDialog mDialog = new MaterialDialog(getContext(), R.string.title_dialog_register_fail,
						R.string.msg_dialog_register_fail_not_response);
				mDialog.setButtonAcceptText(R.string.ok);
				mDialog.show();
				return;
			}
			//call process success
			this.handleResponse(response);
		}

		/**
		 * Dispatches on "status": 200 saves the login and shows the success dialog; 401 offers to
		 * reopen registration; the other known codes show a fixed failure message.
		 */
		private void handleResponse(JSONObject response) {
			try {
				// A missing or non-int "status", or any other JSON error below, is caught and
				// shown as a system error.
				int status = response.getInt("status");
				if (status == STATUS_REGISTER_SUCCESSFUL) {
					// Marks the account as logged in to the cloud, stores its email and resets the
					// expiry flag before the transaction id is removed.
					PreferenceSettings.setLoginCloud(getContext(), true);
					PreferenceSettings.setCloudEmail(getContext(), mEmail);
					PreferenceSettings.setExpirateDateCloud(getContext(), false);
					//Delete transaction ID after using.
					PreferenceSettings.deleteTransactionId(getContext());
					
					// Read before saveMemberKey below; reading it afterwards would make the old
					// and new keys equal and skip the reset.
					String oldMemberKey = PreferenceSettings.getMemberKey(getContext());
					
					CrashlyticUtils.trackLogin(mEmail);
					//save member key
					String server_member_key = null;
					if (response.has("member_key")) {
						server_member_key = response.getString("member_key");
					}
					// An absent or empty "member_key" leaves the stored key in place.
					if (!Common.isEmpty(server_member_key)) {
						PreferenceSettings.saveMemberKey(getContext(), server_member_key);
					}

					handleMemberKey(oldMemberKey, server_member_key);
					
					//Checking Database is Support Cloud.
					CheckEnableNewSyncUtils.CheckEnableNewSync(getContext().getApplicationContext());
					
					// The expiry date is handled only for a purchase, meaning a non-empty
					// transaction id, and only when the server sends "expire_date".
					if (!TextUtils.isEmpty(mTransactionId) && response.has("expire_date")) {
						//Save date puchases for account
						String date_expire = response.getString("expire_date");
						//drop the seconds part of a full date-time
						try {
							// Only a value of exactly 19 characters is cut, down to 16; any other
							// length is saved unchanged.
							if (Common.isEmpty(date_expire) == false && date_expire.length() == 19) {
								date_expire = date_expire.substring(0, date_expire.length() - 3);
							}
						} catch (Exception ex) {

						}
						
						// Stored under the "Time_Over" key; a main screen then re-checks premium
						// status so it reflects the new date.
						MainPreferenceHelper.saveDatePuchase("Time_Over", date_expire, getContext());
						if((mMainScreen != null) && (mMainScreen instanceof main))
						{
							((main)mMainScreen).checkPremiumAccount();
						}
					}
					
					// Cannot be dismissed without a button: accept notifies the activity and opens
					// the cloud guide page, while the cancel button labelled OK reopens main with
					// the "sync_data" extra.
					MaterialDialog mDialog = new MaterialDialog(getContext(), R.string.title_dialog_purchase_sync_data_succesful,
							R.string.msg_dialog_purchase_sync_data_succesful);
					mDialog.setButtonAcceptText(R.string.btn_detail_on_sync);
					mDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (mMainScreen instanceof main)
							{
								((main)mMainScreen).onRegisterSuccessful();
							}
							if (mMainScreen instanceof GameActivity)
							{
								((GameActivity)mMainScreen).onRegisterSuccessful();
							}
							
							Intent intent = new Intent (getContext(), FullWebViewActivity.class);
							// Starts the web view in a new task, using the dialog's context rather
							// than the activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("title", getContext().getString(R.string.title_cloud_guide_screen));
			        		intent.putExtra("server_page", getContext().getString(R.string.link_webview_subscrition_syncdata));
			        		
			        		getContext().startActivity(intent);
						}
					});
					
					mDialog.addCancelButton(R.string.ok);
					mDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent (getContext(), main.class);
							//Return to main screen with the register result.
		            		intent.putExtra("sync_data", "register_succesful");
		            		getContext().startActivity(intent);
						}
					});

					mDialog.setCancelable(false);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.setStyle(MaterialDialog.Style.STACKED);
					mDialog.show();
				} else if (status == STATUS_ERROR_SYSTEM) {
					//System error
					showDialogError(R.string.msg_err_system);
				} else if (status == STATUS_EMAIL_EXIST) {
					// The address is already registered; accepting reopens the register dialog on
					// the host activity with the same transaction id.
					MaterialDialog mDialog = new MaterialDialog(getContext(), R.string.title_dialog_email_address_error,
							R.string.msg_err_register_email_exist);
					mDialog.setButtonAcceptText(R.string.ok);
					mDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(mMainScreen instanceof main)
							{
								((main)mMainScreen).showDialogRegister(mTransactionId);
							}
							
							if(mMainScreen instanceof GameActivity)
							{
								((GameActivity)mMainScreen).showDialogRegister(mTransactionId);
							}
						}
					});
					mDialog.show();
				} else if (status == STATUS_INCORECT_EMAIL_PASSWORD) {
					showAlertDialog(R.string.title_dialog_register_fail,
							R.string.msg_err_register_incorect_email_password);
				} else if (status == STATUS_ACCOUNT_IS_LOCK) {
					showAlertDialog(R.string.title_dialog_register_fail,
							R.string.msg_err_register_account_lock);
				} else if (status == STATUS_PURCHASED_IS_USED) {
					showAlertDialog(R.string.title_dialog_register_fail,
							R.string.msg_err_register_purchased_used_another);
				} else if (status == STATUS_REGISTER_MANNY_BETA) {
					// Manny beta account
					showAlertDialog(R.string.title_dialog_register_fail,
							R.string.msg_dialog_register_manny_beta_account);
				}

			} catch (Exception ex) {
				// Any JSON or runtime error is logged and shown as a system error; preference
				// writes made before the error stay saved.
				Log.e("handleResponse... has error : " + ex.toString());
				showDialogError(R.string.msg_err_system);
			}
		}

		// Member key changed: mark all local data as unsynced
		private void handleMemberKey(String oldKey, String newKey) {
			// The reset runs only when both keys are non-empty and differ; for example old "A" and
			// new "B" reset the data, while an empty old key (a first login) or an unchanged key
			// leaves it alone.
			if (Common.isEmpty(oldKey) == false && Common.isEmpty(newKey) == false && !newKey.equals(oldKey)) {
				try {
					QuickMoneyDatabaseHelper dbHelper = QuickMoneyDatabaseHelper.getInstance(getContext());
					// Each UPDATE has no WHERE clause, so it touches every row of its table; the
					// statements run one by one, and an exception skips the rest and is only
					// logged.
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					String sql = "UPDATE Categories SET synced=0, refer_no=NULL";
					db.execSQL(sql);
					sql = "UPDATE CategoryDetail SET synced=0, refer_no=NULL, synced_image=0, photo_server=NULL";
					db.execSQL(sql);
					sql = "UPDATE RepeatInput SET synced=0, refer_no=NULL";
					db.execSQL(sql);
					sql = "UPDATE MappingRepeatAndCategoryDetail SET synced=0, refer_no=NULL";
					db.execSQL(sql);
					sql = "UPDATE PaymentMethod SET synced=0, refer_no=NULL";
					db.execSQL(sql);
					sql = "UPDATE ShopName SET synced=0, refer_no=NULL";
					db.execSQL(sql);
					sql = "UPDATE Label SET label_synced=0, label_refer_no=NULL";
					db.execSQL(sql);

					sql = "UPDATE PhotoExtend SET photo_synced=0, photo_server=NULL";
					db.execSQL(sql);

					sql = "UPDATE CalendarStamp SET calendar_stamp_sync_flag=0, calendar_stamp_refer_no=NULL";
					db.execSQL(sql);

					db.close();
				} catch (Exception ex) {
					Log.e("handleMemberKey... has error : " + ex.toString());
				}

				// Outside the try, so last-sync times are cleared whenever the keys differ, even
				// if a table update failed.
				PreferenceSettings.clearAllLastSyncTime(getContext());
			}
		}

	}
}
