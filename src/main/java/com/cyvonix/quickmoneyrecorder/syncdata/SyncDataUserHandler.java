/*
 * Decides what the sync-data entry point shows, based on which subscription SKUs the billing
 * service reports as owned and on a stored cloud expiry flag. handleUserSyncData takes one of
 * three branches. An expired subscriber is asked to renew through two chained dialogs. A past
 * subscriber is validated by a background task that saves each owned purchase and registers the
 * longest one with the server. Anyone else triggers an inventory refresh followed by a second
 * ownership check. Most paths end in a dialog on mMainScreen, so calls expect a live main screen.
 */
package com.cyvonix.quickmoneyrecorder.syncdata;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.CustomeDialogMembership;
import com.cyvonix.quickmoneyrecorder.purchase.Subscription;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionHelper;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionPurchase;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionSaveStorage;
import com.cyvonix.quickmoneyrecorder.purchase.utils.IabHelper;
import com.cyvonix.quickmoneyrecorder.purchase.utils.IabResult;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Inventory;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.utilities.DialogUtils;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

public class SyncDataUserHandler {

	/**
	 * Host activity: the Context for every dialog, preference and data call, and the target of
	 * purchase, register and premium-check requests.
	 */
	private main mMainScreen;
	/**
	 * Billing service queried for owned SKUs and purchases; hasPurchase treats a null value as
	 * owning nothing.
	 */
	private SyncDataBillingService mBS;
	public SyncDataUserHandler(main mainScreen, SyncDataBillingService billingService) {
		mMainScreen = mainScreen;
		mBS = billingService;
	}

	/**
	 * Same as handleUserSyncData(true), so the buy dialog may appear when nothing was purchased.
	 */
	public void handleUserSyncData() {
		handleUserSyncData(true);
	}
	
	/**
	 * showBuyDialog only gates the final buy dialog in the refresh branch; the renewal dialog and
	 * the validation task run regardless of it.
	 */
	public void handleUserSyncData(final boolean showBuyDialog) {
		// Every SKU in hasSubscription is also in isUserPurchased, so a subscriber whose expiry
		// flag is unset falls through to the second branch rather than the third.
		boolean hasSubscription = hasPurchaseSyncDataSubscription() || hasPurchaseYearSubscription();
		boolean isExpirateDate = PreferenceSettings.isExpirateDateCloud(mMainScreen);
		boolean isUserPurchased = hasPurchaseSubscriptionBefore();
		if (hasSubscription && isExpirateDate) {
			// Case 1
			showDialogRequestPurchaseSyncDataSubscription();
		} else if (isUserPurchased) {
			// Case 2
			new SyncDataAlreadyPurchasePremiumBeforeTask().execute();
		} else {
			// Case 3
			mBS.tryGetInventory(new IabHelper.QueryInventoryFinishedListener() {
				
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					// The passed result and inventory are not read; ownership is checked again
					// through mBS after the refresh, so a purchase found now sends the user to the
					// validation task instead of the buy dialog.
					boolean isUserPurchased = hasPurchaseSubscriptionBefore();
					if (isUserPurchased) {
						// Case 2
						new SyncDataAlreadyPurchasePremiumBeforeTask().execute();
					} else {
						// Skips the dialog when the screen is gone or inactive, or when the caller
						// asked for no buy dialog.
						if (mMainScreen == null || !mMainScreen.getActive() || !showBuyDialog) {
							return;
						}
						// Case 3
						mMainScreen.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showBuyDialog();
							}
						});
					}
				}
				
				@Override
				public void onQueryInventoryError(int result) {
					// A failed query leaves ownership unknown, so instead of offering a purchase
					// the user is pointed to the billing settings.
					mMainScreen.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.showDialogGoogleBillingSettingFail(mMainScreen);
						}
					});
				}
			});
						
		}
	}
	
	/**
	 * Offered when no purchase is known: accept opens the cloud details web view, and the stacked
	 * cancel slot, labelled with the cloud login text, opens DialogLogin.
	 */
	private void showBuyDialog() {
		MaterialDialog mMaterialDialog = new MaterialDialog(mMainScreen, mMainScreen.getString(R.string.title_dialog_detail_cloud), mMainScreen.getString(R.string.msg_dialog_detail_cloud));
		mMaterialDialog.setButtonAcceptText(mMainScreen.getString(R.string.btn_see_detail_cloud));
		mMaterialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DialogWebviewSyncData(mMainScreen).show();
			}
		});
		mMaterialDialog.addCancelButton(mMainScreen.getString(R.string.btn_login_cloud));
		mMaterialDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DialogLogin(mMainScreen).show();
			}
		});
		mMaterialDialog.setStyle(MaterialDialog.Style.STACKED);
		mMaterialDialog.show();
	}
	
	/**
	 * True if any of five SKUs is owned; the widest check, used to decide whether a past purchase
	 * can be validated instead of selling a new one.
	 */
	private boolean hasPurchaseSubscriptionBefore() {
		return hasPurchase("sku_quickmoney_monthlysubscription")
				|| hasPurchase("sku_quickmoney_syncdata_subscription")
				|| hasPurchase("sku_quickmoney_syncdata_yearly_subscription_sale")
				|| hasPurchase("sku_quickmoney_premium_subscription")
				|| hasPurchase("sku-quickmoney-premium-subscription-monthly");
	}
	/**
	 * Sync-data and premium SKUs; together with hasPurchaseYearSubscription this decides whether
	 * the expiry flag is consulted.
	 */
	private boolean hasPurchaseSyncDataSubscription() {
		return hasPurchase("sku_quickmoney_syncdata_subscription")
				|| hasPurchase("sku_quickmoney_premium_subscription")
				|| hasPurchase("sku-quickmoney-premium-subscription-monthly");
	}
	private boolean hasPurchaseYearSubscription() {
		return hasPurchase("sku_quickmoney_syncdata_yearly_subscription_sale")
				|| hasPurchase("sku_quickmoney_premium_subscription");
	}
	
	/**
	 * Returns false when no billing service was supplied, so every SKU check then reports nothing
	 * owned.
	 */
	private boolean hasPurchase(String subscriptionId) {
		if (mBS != null) {
			return mBS.hasPurchase(subscriptionId);
		}
		return false;
	}
	
	private void showDialogExtendSyncDataSubscription() {
		// Network state is read once when the dialog is built; a later click uses this value even
		// if connectivity has changed since.
		final boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(mMainScreen);
		CustomeDialogMembership.Builder builder = new CustomeDialogMembership.Builder(mMainScreen);
		builder.setTitle(mMainScreen.getResources().getString(R.string.title_dialog_detail_cloud)).setMessage(mMainScreen.getResources().getString(R.string.msg_purchase_sync_data_subscription)).setNegativeButton(mMainScreen.getString(R.string.txt_ok_purchase_membership), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {									
				// The negative button carries the purchase action: it needs network and a Google
				// account on the device, and any exception from starting the purchase is shown as
				// an internet error.
				if (isNetworkAvailable) {
					if (Common.deviceHasGoogleAccount(mMainScreen)) {
						try {
							mMainScreen.requestPurchaseSyncData();
						} catch (Exception e) {
							dialog.dismiss();
							DialogUtils.showDialogErrorInternet(mMainScreen);
						}
					} else {
						dialog.dismiss();
						DialogUtils.show_dialog_LoginGoogleAccount(mMainScreen);
					}
					// Reached after both the account and no-account paths; without network the
					// dialog stays open, because it is not cancelable.
					dialog.dismiss();
				} else {
					DialogUtils.showDialogErrorInternet(mMainScreen);
				}
			}
		}).setPositiveButton(mMainScreen.getString(R.string.txt_detail_purchase), new DialogInterface.OnClickListener() {
			// The positive button, labelled as details, only closes the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				dialog.dismiss();
			}
		});
		
		Dialog mDialog = builder.create();
		
		// Not cancelable, so the user must pick one of the two buttons to leave.
		mDialog.setCancelable(false);
		mDialog.show();	
	}
	/**
	 * First step of renewal for subscribers whose cloud period has expired; accept checks network
	 * at click time before opening the purchase dialog, and any exception while building that
	 * dialog is reported as an internet error.
	 */
	private void showDialogRequestPurchaseSyncDataSubscription() {
		MaterialDialog mMaterialDialog = new MaterialDialog(mMainScreen, mMainScreen.getResources().getString(R.string.title_dialog_detail_cloud), mMainScreen.getResources().getString(R.string.msg_dialog_detail_cloud));
		mMaterialDialog.setButtonAcceptText(R.string.txt_yes_purchase);
		mMaterialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(mMainScreen)) {
					try {
						showDialogExtendSyncDataSubscription();
					} catch (Exception e) {
						DialogUtils.showDialogErrorInternet(mMainScreen);
					}
				} else {
					DialogUtils.showDialogErrorInternet(mMainScreen);
				}
				
			}
		});
		mMaterialDialog.addCancelButton(R.string.txt_cancel_purchase);
		mMaterialDialog.setCancelable(false);
		mMaterialDialog.show();
	}

	/**
	 * Public entry that starts renewal directly, skipping the ownership and expiry checks of
	 * handleUserSyncData.
	 */
	public void handleExtendSyncDataSubscription() {
		showDialogRequestPurchaseSyncDataSubscription();
	}
	
	/**
	 * User already purchased premium before Syncdata. Not show buy dialog again.
	 */
	private class SyncDataAlreadyPurchasePremiumBeforeTask extends
			AsyncTask<Void, Void, Subscription> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute; non-cancelable, so the user
		 * waits for validation to finish.
		 */
		private ProgressDialog mLoadingDialog;

		@Override
		protected void onPreExecute() {
			mLoadingDialog = new ProgressDialog(mMainScreen);
			mLoadingDialog.setMessage(mMainScreen
					.getString(R.string.msg_loading));
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();
		}

		/**
		 * Each owned SKU is saved first so that getLongestSubscription chooses among what was just
		 * stored. For example, with the monthly and yearly SKUs both owned, both are saved and
		 * only the one it picks is sent to the server. The result is returned only if the server
		 * accepts it; null sends onPostExecute to the buy dialog.
		 */
		@Override
		protected Subscription doInBackground(Void... params) {
			executeWithSubscriptionId("sku_quickmoney_monthlysubscription");
			executeWithSubscriptionId("sku_quickmoney_syncdata_subscription");
			executeWithSubscriptionId("sku_quickmoney_syncdata_yearly_subscription_sale");
			executeWithSubscriptionId("sku_quickmoney_premium_subscription");
			Subscription longestSubscription = SubscriptionSaveStorage.getLongestSubscription(mMainScreen);
			if (longestSubscription != null && !TextUtils.isEmpty(longestSubscription.getSubscriptionId())) {
				if (deliverItem(longestSubscription, longestSubscription.getValidUntilTimestampMsec())) {
					return longestSubscription;
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
		

		/**
		 * SKUs with no purchase or an empty token are skipped; otherwise the SKU is marked
		 * purchased in preferences, its details are fetched with the token, stored, and passed to
		 * SubscriptionHelper.
		 */
		private void executeWithSubscriptionId(String subscriptionId) {
			if (mMainScreen == null) {
				return;
			}
			String purchaseToken = null;
			Purchase purchase = mBS.getPurchase(subscriptionId);
			if (purchase != null) {
				purchaseToken = purchase.getToken();
			}

			if (purchase != null && !TextUtils.isEmpty(purchaseToken)) {
				PreferenceSettings.setPurchaseFunc(mMainScreen,
						subscriptionId, true);
				SubscriptionPurchase subscriptionPurchase = PurchaseUtils.getSubscriptionPurchase(
						purchaseToken, subscriptionId);
				SubscriptionSaveStorage.saveSubscription(mMainScreen, new Subscription(purchase, subscriptionPurchase), subscriptionId);
				SubscriptionHelper.handleSubscriptionPurchase(mMainScreen, subscriptionPurchase, subscriptionId);
			}
		}
		
		
		/**
		 * A subscription accepted by the server but outside its period still leads to the buy
		 * dialog; inside its period the premium state is refreshed and the user is offered
		 * registration with the order id, or login.
		 */
		@Override
		protected void onPostExecute(final Subscription subscription) {
			Common.dismissDialog(mLoadingDialog);
			if (subscription != null && subscription.onPeriod()) {
				mMainScreen.checkPremiumAccount();
				MaterialDialog mMaterialDialog = new MaterialDialog(mMainScreen, mMainScreen.getString(R.string.title_dialog_update_user_from_premium_to_sync_data),
						mMainScreen.getString(R.string.msg_dialog_update_user_from_premium_to_sync_data));
				mMaterialDialog.setButtonAcceptText(mMainScreen.getString(R.string.registry_button));
				mMaterialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMainScreen.showDialogRegister(subscription.getOrderId());						
					}
				});
				mMaterialDialog.addCancelButton(mMainScreen.getString(R.string.btn_login_cloud));
				mMaterialDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new DialogLogin(mMainScreen).show();						
					}
				});
				mMaterialDialog.setStyle(MaterialDialog.Style.STACKED);
				mMaterialDialog.show();
			} else {
				showBuyDialog();
			}
		}
		
		private boolean deliverItem(Purchase purchase, Long validUntilTimestampMsec) {
			if (purchase == null) {
				return false;
			}     
			return deliverItem(purchase.getSignature(), purchase.getOriginalJson(), validUntilTimestampMsec);
		}
		
		private boolean deliverItem(Subscription subscription, Long validUntilTimestampMsec) {
			Log.d("deliverItem... " + subscription);
			if (subscription == null) {
				return false;
			}
			return deliverItem(subscription.getSignature(), subscription.getOriginalJson(), validUntilTimestampMsec);
		}
		
		/**
		 * Sends the signature, original JSON and expiry through a new connection; result codes
		 * 200, 405 and 404 all count as delivered, and any other code counts as failure.
		 */
		private boolean deliverItem(String signature, String originalJson, Long validUntilTimestampMsec) {
			SyncDataBillingServiceConnection conn = new SyncDataBillingServiceConnection(mMainScreen);
			SyncDataBillingServiceConnection.BuyCreditResult validateResult = conn.buyCredit(signature, originalJson, validUntilTimestampMsec, true);
			Log.w("SyncDataBillingService", "serverResponse .. " + validateResult.errorMessage);
			return validateResult.resultCode == 200
					|| validateResult.resultCode == 405
					|| validateResult.resultCode == 404;
		}
	}

}
