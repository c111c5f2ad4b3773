/*
 * Shows the cloud sign-in dialog, checks the typed email and password, and runs LoginTask to post
 * them to the sync server. LoginTask builds the request on a background thread and attaches the
 * subscription with the latest expiry held by the main screen's billing service. It then posts the
 * JSON on the UI thread and reads the server's status. On success it stores the member key, login
 * flag and cloud email, resets local sync markers if the member key changed, and records the
 * account's expiry. Failures appear as MaterialDialog messages, and a two-minute TimeoutHelper
 * bounds the wait.
 */
package com.cyvonix.quickmoneyrecorder.syncdata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.utilities.CheckEnableNewSyncUtils;
import com.cyvonix.quickmoneyrecorder.utilities.CrashlyticUtils;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.TimeoutHelper;
import com.cyvonix.quickmoneyrecorder.utilities.Utils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.HttpClientUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class DialogLogin extends TopDialog implements View.OnClickListener {
	/**
	 * Codes compared with the integer "status" field of the server's JSON reply in handleResponse;
	 * any other value closes the spinner but shows nothing and leaves the login dialog open.
	 */
	private final int STATUS_LOGIN_SUCCESSFUL = 200;
	private final int STATUS_ERROR_SYSTEM = 500;
	private final int STATUS_EMAIL_NOT_EXIST = 401;
	private final int STATUS_WRONG_USERNAME_PASSWORD = 402;

    private final int STATUS_ACCOUNT_EXPIRE_DATE = 406;

	private ThemeUtils.THEME mCurTheme;	
	private Button btnDeleteEmail;
	private Button btnDeletePassword;
	private Button btnLogin;
	private EditText txtEmail;
	private EditText txtPassword;
	private Button btnCancel;
	/**
	 * Activity that opened the dialog; it hosts the TimeoutHelper and, when it is a main instance,
	 * supplies the purchase data and receives the premium and expiry callbacks.
	 */
	private Activity mMainScreen;
	private TextView txtForgotCloudPassword;
	
	/**
	 * The back key cancels the dialog but a touch outside it does not.
	 */
	public DialogLogin(Activity main) {
		super(main);
		mMainScreen = main;
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		init();		
	}
	
	private void init(){
		mCurTheme = ThemeUtils.getCurrentTheme(mMainScreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_login_cloud);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		setContentView(R.layout.dialog_login_cloud);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		btnDeleteEmail = (Button) findViewById(R.id.btnDeleteEmail);
		btnDeletePassword = (Button) findViewById(R.id.btnDeletePass);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnDeleteEmail.setOnClickListener(this);
		btnDeletePassword.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		txtForgotCloudPassword = (TextView)findViewById(R.id.btnForgotPassword);
		txtForgotCloudPassword.setOnClickListener(this);
		// Only the pink theme changes the login button's background; other themes keep the
		// layout's default.
		if (mCurTheme == ThemeUtils.THEME.PINK) {
			btnLogin.setBackgroundResource(R.drawable.top_bar_bg_pink);
		}
		
	}

	/**
	 * Login checks run in order: network, then empty fields, then email pattern, so an offline
	 * user sees the network message even with empty fields. The email is lower-cased with
	 * Locale.ROOT before validation and sending, so mixed-case input reaches the server in lower
	 * case whatever the device locale.
	 */
	@Override
	public void onClick(View v) {		
		if (v == btnDeleteEmail) {
			txtEmail.setText("");
		} else if (v == btnDeletePassword) {
			txtPassword.setText("");
		} else if (v == btnLogin) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				showDialogError(R.string.msg_dialog_login_fail_because_error_network);
			} else {
				String email = txtEmail.getText().toString().toLowerCase(Locale.ROOT);
				String password = txtPassword.getText().toString();				
				if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
					showDialogError(R.string.msg_err_email_password_is_emtpy);
				} else if (!validateEmail(email)){					
					showDialogError(R.string.msg_err_email_incorrect);
				} else {
					new LoginTask(mMainScreen).execute(new String[]{email, password});					
				}	
			}			
		} else if (v == btnCancel){
			dismiss();
		} else if (v == txtForgotCloudPassword){
			if(!NetworkUtils.isNetworkAvailable(getContext())) {
				showDialogError(R.string.msg_dialog_login_fail_because_error_network);
			} else {
				Intent forgotPasswordIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(R.string.url_forgot_password)));
				getContext().startActivity(forgotPasswordIntent);
			}
		}
		   
	}
	
	/**
	 * Matches the platform's EMAIL_ADDRESS pattern against the whole string; the text is not
	 * trimmed, so leading or trailing spaces fail.
	 */
	private boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
	
	private void showDialogError(int messageId) {
		showDialogError(getContext().getString(messageId));
	}
	
	/**
	 * Both overloads show a single-button dialog under the login-failure title, so every
	 * validation and server error shares that title.
	 */
	private void showDialogError(String errMsg) {
		MaterialDialog dialog = new MaterialDialog(getContext(), getContext().getString(R.string.title_dialog_login_fail),
			errMsg);
		dialog.setButtonAcceptText(R.string.ok);
		dialog.show();
	}
	
	/**
	 * Runs one login attempt. onPreExecute, on the UI thread, shows a non-cancelable progress
	 * dialog and prepares the timeout. doInBackground only builds the JSON payload, and
	 * onPostExecute sends it and handles the reply. Result dialogs go through a weak reference to
	 * the activity, so they are skipped if that activity has been collected.
	 */
	private class LoginTask extends AsyncTask<String, Void, String> implements TimeoutHelper.OnTimeoutListener {
		private TimeoutHelper mTimeoutHelper;
		private WeakReference<Activity> mainWeakReference;
		private ProgressDialog mLoadingDialog;
		public LoginTask(Activity main) {
			this.mainWeakReference = new WeakReference<Activity>(main);
		}

		/**
		 * Called when the time limit passes. It removes the spinner and, if the activity is still
		 * reachable, shows the timeout message.
		 */
		@Override
		public void onTimeout(long duration) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();				
			}
			if (mainWeakReference != null && mainWeakReference.get() != null) {
				MaterialDialog dialog = new MaterialDialog(mainWeakReference.get(), R.string.title_dialog_login_fail, 
						R.string.msg_dialog_timeout_login_cloud);
				dialog.setButtonAcceptText(R.string.ok);
				dialog.show();
			}		
		}

		private String mEmail;
		private String mPassword;

		@Override
		protected void onPreExecute() {
			mLoadingDialog = new ProgressDialog(getContext());
			mLoadingDialog.setMessage(getContext().getString(R.string.msg_login));
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();			
			mTimeoutHelper = new TimeoutHelper(mMainScreen);
			// 120000 ms is 2 × 60 × 1000, the two minutes noted beside it.
			mTimeoutHelper.setTimeout(120000L); //(2MINS)
			mTimeoutHelper.setOnTimeoutListener(this);
		}

		/**
		 * The timer starts here, so the limit counts from when the background work begins.
		 * Purchase data is added only when the host is the main activity. If it is not, if the
		 * lookup throws, or if no purchase has a positive expiry, the placeholder values further
		 * down are sent instead. The returned string is the JSON that SyncDataUtils builds from
		 * the map.
		 */
		@Override
		protected String doInBackground(String... params){
			mTimeoutHelper.start();
			mEmail = params[0];
			mPassword = params[1];
			HashMap<String, String> mapValue = new HashMap<String, String>();
			mapValue.put("email", mEmail);
			mapValue.put("password", mPassword);
			boolean isSyncPurchase = false;
			if(mMainScreen instanceof main){
	            try {
                    SyncDataBillingService syncDataBillingService =
                            ((main)mMainScreen).getSyncDataBillingService();
	            	// 1 month
	            	Purchase syncMonthlyPurchase = syncDataBillingService.
	            			getPurchase("sku_quickmoney_monthlysubscription");
	            	Purchase syncTreeMonthlyPurchase = syncDataBillingService.
	            			getPurchase("sku_quickmoney_syncdata_subscription");
                    // 1 year
                    Purchase syncYearlySalePurchase = syncDataBillingService.
                            getPurchase("sku_quickmoney_syncdata_yearly_subscription_sale");
                    // 1 month
                    Purchase premiumMonthlyPurchase = syncDataBillingService.
                            getPurchase("sku-quickmoney-premium-subscription-monthly");
                    Purchase premiumUpgradeYearlyPurchase = syncDataBillingService.
                            getPurchase("sku_quickmoney_premium_subscription");

                    // expireDate first holds the premium-monthly expiry and is later overwritten
                    // with the expiry of whichever purchase is chosen.
                    Purchase purchase = null;
	            	Long expireDate = null;

                    // Check 1 month premium subscription
	            	if (premiumMonthlyPurchase != null) {
                        expireDate = PurchaseUtils.getSubscriptionExpried(premiumMonthlyPurchase.getToken(),
                                premiumMonthlyPurchase.getSku());
                    } else {
                        expireDate = null;
                    }

                    // Check premium subscription
                    Long expireDatePremiumUpgrade;
                    if (premiumUpgradeYearlyPurchase != null) {
                        expireDatePremiumUpgrade = PurchaseUtils.getSubscriptionExpried(premiumUpgradeYearlyPurchase.getToken(),
                                premiumUpgradeYearlyPurchase.getSku());
                    } else {
                        expireDatePremiumUpgrade = null;
                    }

                    // Check 1 month subscription
	            	Long expireMonthlyDate = null;
	            	if (syncMonthlyPurchase != null){
	            		expireMonthlyDate = PurchaseUtils.getSubscriptionExpried(syncMonthlyPurchase.getToken(), 
	            				syncMonthlyPurchase.getSku());
	            	}

                    // Check sync data subscription
	            	Long expireTreeMonthlyDate = null;
	            	if (syncTreeMonthlyPurchase != null) {
                        expireTreeMonthlyDate = PurchaseUtils.getSubscriptionExpried(syncTreeMonthlyPurchase.getToken(),
                                syncTreeMonthlyPurchase.getSku());
                    }

                    // Check 1 year subscription
	            	Long expireDateYearlySale = null;
	            	if (syncYearlySalePurchase != null) {
                        expireDateYearlySale = PurchaseUtils.getSubscriptionExpried(syncYearlySalePurchase.getToken(),
                                syncYearlySalePurchase.getSku());
                    }

                    /* Get biggest of expire date*/
                    // Find biggest expire date of syncdata purchase
                    Long maxMonthlyExpireDate = Utils.max(expireMonthlyDate, expireTreeMonthlyDate, expireDateYearlySale);
                    // Find biggest expire date
                    Long maxExpireDate = Utils.max(maxMonthlyExpireDate, expireDatePremiumUpgrade, expireDate);

                    /* Data to send */
	            	if (expireDateYearlySale != null && expireDateYearlySale == maxExpireDate.longValue()) {
	            		purchase = syncYearlySalePurchase;
						expireDate = expireDateYearlySale;
	            	} else if(expireTreeMonthlyDate != null && expireTreeMonthlyDate == maxExpireDate.longValue()) {
						purchase = syncTreeMonthlyPurchase;
						expireDate = expireTreeMonthlyDate;
					} else if(expireDate != null && expireDate == maxExpireDate.longValue()) {
						purchase = premiumMonthlyPurchase;
					} else if(expireDatePremiumUpgrade != null && expireDatePremiumUpgrade == maxExpireDate.longValue()) {
						purchase = premiumUpgradeYearlyPurchase;
						expireDate = expireDatePremiumUpgrade;
					} else if(expireMonthlyDate != null && expireMonthlyDate == maxExpireDate.longValue()) {
						purchase = syncMonthlyPurchase;
						expireDate = expireMonthlyDate;
					} else {
                        expireDate = null;
                        purchase = null;
                    }
	            	 	
	           		// A purchase counts only with a positive expiry; a zero or negative value from
	           		// getSubscriptionExpried sends the placeholders instead.
	           		if(purchase != null && expireDate != null && expireDate > 0){
	            		isSyncPurchase = true;
	            		mapValue.put("transaction_id", purchase.getOrderId());
	            		mapValue.put("purchase_token", purchase.getToken());
	            		mapValue.put("purchase_date", purchase.getPurchaseTime() + "");
	            		mapValue.put("expire_date", expireDate + "");
						mapValue.put("productId", purchase.getSku());
	            	}
	            } catch (Exception e){
	            	Log.e("Login", "get transaction is error : " + e.toString());
	            	isSyncPurchase = false;
	            }	
            }
			// Do not sync purchase, set value to null
			if(!isSyncPurchase) {
				mapValue.put("transaction_id", "null");
        		mapValue.put("purchase_token", "null");
        		mapValue.put("purchase_date", "0");
        		mapValue.put("expire_date", "0");
				mapValue.put("productId", null);
			}
			return SyncDataUtils.createJsonObject(mapValue);
		}
		
		/**
		 * Skips the dialog when the activity has been collected, so a late result does not need a
		 * live screen.
		 */
		private void showDialog(int titleId, int messageId, int buttonId){
			if (mainWeakReference != null && mainWeakReference.get() != null) {
				MaterialDialog dialog = new MaterialDialog(mainWeakReference.get(), titleId, 
						messageId);
				dialog.setButtonAcceptText(buttonId);
				dialog.show();
			}				
		}

		/**
		 * A non-empty payload is wrapped as the json_data form field and posted to the login URI;
		 * an empty one ends the attempt with the no-response message. Each HTTP callback dismisses
		 * the spinner and stops the timer before showing any result.
		 */
		@Override
		protected void onPostExecute(String result){			
			if (!TextUtils.isEmpty(result)) {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("json_data", result);
				URI uri = SyncDataUtils.generateServeURI(getContext(), Common.QUERY_LOGIN);
                Log.i("uri = " + uri.toString());
				HttpClientUtils.post(uri, data, new JsonResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response){
						super.onSuccess(statusCode, headers, response);
						Common.dismissDialog(mLoadingDialog);
						mTimeoutHelper.stop();
						// A null response object is reported the same way as a missing reply.
						if(response == null){
							showDialog(R.string.title_dialog_login_fail, R.string.msg_dialog_login_fail_not_response, R.string.ok);
						} else {	
							handleResponse(response);
						}							
					}
					
					@Override
					protected void preOnFailure(int statusCode, Header[] headers){
						super.preOnFailure(statusCode, headers);
						Common.dismissDialog(mLoadingDialog);
						mTimeoutHelper.stop();
						showDialog(R.string.title_dialog_login_fail, R.string.msg_dialog_login_fail_not_response, R.string.ok);
					}
					
				});	
			} else {
				Common.dismissDialog(mLoadingDialog);
				mTimeoutHelper.stop();
				showDialog(R.string.title_dialog_login_fail, R.string.msg_dialog_login_fail_not_response, R.string.ok);
			}			
		}
		
		/**
		 * Reads the integer "status" and branches on the codes declared above. Any exception, such
		 * as a missing status key or an expire_date that does not parse, ends handling with no
		 * message, possibly after the success dialog is already showing.
		 */
		private void handleResponse(JSONObject response){
				try {
					int status = response.getInt("status");
					if (status == STATUS_LOGIN_SUCCESSFUL) {
						// On success the login dialog closes first; the dialogs that follow use
						// getContext(), which still returns the dialog's context after dismissal.
						DialogLogin.this.dismiss();
                        // The old key is read before the new one is saved so that handleMemberKey
                        // can compare them; an empty or absent new key leaves the stored key in
                        // place.
                        String oldMemberKey = PreferenceSettings.getMemberKey(getContext());
                        String newMemberKey = null;
						if (response.has("member_key")){
							newMemberKey = response.getString("member_key");
						}

                        if (!Common.isEmpty(newMemberKey)) {
                            PreferenceSettings.saveMemberKey(getContext(), newMemberKey);
                        }

                        PreferenceSettings.setLoginCloud(getContext(), true);
                        PreferenceSettings.setExpirateDateCloud(getContext().getApplicationContext(), false);
						PreferenceSettings.setCloudEmail(getContext(), mEmail);
						handleMemberKey(oldMemberKey, newMemberKey);
						// CheckEnableNewSync
						CheckEnableNewSyncUtils.CheckEnableNewSync(getContext().getApplicationContext());
						CrashlyticUtils.trackLogin(mEmail);

                        // type_account defaults to 1 when absent. With 1, an info toast follows
                        // when the success dialog's OK restarts main with the sync_data extra;
                        // with 1 or 2, an expiry is stored.
                        int typeAccount = 1;
                        if (response.has("type_account")) {
                            typeAccount = response.getInt("type_account");
                        }
                        MaterialDialog dialog = new MaterialDialog(getContext(), R.string.title_login_succesful, 
								 R.string.msg_login_succesful);
						dialog.setButtonAcceptText(R.string.ok);
                        final int finalTypeAccount = typeAccount;
                        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), main.class);
                                intent.putExtra("sync_data", "login_sucessful");
                                getContext().startActivity(intent);
                                if (finalTypeAccount == 1) {
                                    if (mainWeakReference != null && mainWeakReference.get() != null) {
                                        Toast.makeText(mainWeakReference.get(), R.string.txt_info_mesg, Toast.LENGTH_LONG).show();
                                    }
                                }

                            }
                        });
						dialog.show();
                        // expire_date is parsed as UTC in "yyyy-MM-dd kk:mm:ss" (kk is hour 1–24).
                        // It is then re-formatted without seconds in the device's default time
                        // zone, so the saved "Time_Over" value is local time. A main host then
                        // rechecks its premium status.
                        if (typeAccount == 1 || typeAccount == 2) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String expire_date = response.getString("expire_date");
                            Date dateNew = sdf.parse(expire_date);
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd kk:mm");
                            MainPreferenceHelper.saveDatePuchase("Time_Over", sdf2.format(dateNew), mMainScreen);
                            if (mMainScreen != null && mMainScreen instanceof main) {
                                ((main) mMainScreen).checkPremiumAccount();
                            }
                        }
                    } else if (status == STATUS_ERROR_SYSTEM){ // This is the status code return from the server
						// Codes 500, 401 and 402 leave the login dialog open so the user can
						// correct the input and retry.
						showDialogError(R.string.msg_err_system);
					} else if (status == STATUS_EMAIL_NOT_EXIST){
						showDialogError(R.string.msg_err_login_email_not_exist);
					} else if (status == STATUS_WRONG_USERNAME_PASSWORD){
						showDialogError(R.string.msg_err_login_wrong_email_password);
					} else if (status == STATUS_ACCOUNT_EXPIRE_DATE) {
                        MaterialDialog dialog = new MaterialDialog(getContext(), R.string.title_login_fail_because_expire_date,
                                R.string.msg_login_fail_because_expire_date);
                        dialog.setButtonAcceptText(R.string.warning_extend);
                        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mMainScreen != null && mMainScreen instanceof main) {
                                    ((main) mMainScreen).handleSyncAccountExpireDate();
                                }
                            }
                        });
                        dialog.addCancelButton(R.string.warning_cancel);
						dialog.show();
                        DialogLogin.this.dismiss();
					}
				} catch(Exception e){}
		}
		
		/**
		 * Resets sync state only when both keys are non-empty and differ; a first login with no
		 * stored key, or the same key again, changes nothing. Each listed table gets its synced
		 * flag zeroed and its server reference cleared, marking every local row as not synced. The
		 * last sync times are cleared as well.
		 */
		private void handleMemberKey(String oldMemberKey, String newMemberKey) {
			if (!Common.isEmpty(oldMemberKey) 
					&& !Common.isEmpty(newMemberKey)
						&& !newMemberKey.equals(oldMemberKey)) {
				try {					
					// The member are mapped different, reset flags SYNCED, SYNCED_IMAGE
					SQLiteDatabase db = QuickMoneyDatabaseHelper
							.getInstance(getContext()).getWritableDatabase();
					db.execSQL("UPDATE Categories SET synced=0, refer_no=NULL");	
					db.execSQL("UPDATE CategoryDetail SET synced=0, refer_no=NULL, synced_image=0, photo_server=NULL");	
					db.execSQL("UPDATE RepeatInput SET synced=0, refer_no=NULL");	
					db.execSQL("UPDATE MappingRepeatAndCategoryDetail SET synced=0, refer_no=NULL");	
					db.execSQL("UPDATE PaymentMethod SET synced=0, refer_no=NULL");
					db.execSQL("UPDATE ShopName SET synced=0, refer_no=NULL");
					db.execSQL("UPDATE Label SET label_synced=0, label_refer_no=NULL");
					db.execSQL("UPDATE PhotoExtend SET photo_synced=0, photo_server=NULL");
					db.execSQL("UPDATE CalendarStamp SET calendar_stamp_sync_flag=0, calendar_stamp_refer_no=NULL");

					db.close();
				} catch (Exception e){
					// If one statement fails, the statements before it stay applied, and the last
					// sync times are still cleared below.
					Log.e("handleMemberKey... has error : " + e.toString());
				}
				PreferenceSettings.clearAllLastSyncTime(getContext());
			}	
		}
	}	
}
