/*
 * Restores store subscriptions on a background task. For each of five fixed subscription ids it
 * looks up the purchase in the activity's billing inventory. When that purchase has a token, it
 * marks the id as purchased, saves a Subscription file, records the dates in preferences and flags
 * the user as restored. It then reads back the saved subscription with the latest expiry and sends
 * it to the sync-data billing service. Before and after that work it runs on the UI thread to show
 * and dismiss an optional progress dialog, recompute the purchase status from the stored end
 * dates, and post a RESTORED PurchaseEvent.
 */
package com.cyvonix.quickmoneyrecorder.purchase;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.BaseSyncDataActivity;
import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.PurchaseEvent;
import com.cyvonix.quickmoneyrecorder.customcomponents.CustomedialogProgressbar;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataBillingServiceConnection;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

import java.lang.ref.WeakReference;

public class RestoreSubscriptionExecutor {

	/**
	 * Held weakly so the running task does not keep the activity alive; get() can return null once
	 * the activity is collected, which is why the steps below re-check it.
	 */
	private WeakReference<BaseSyncDataActivity> mActivity;
	/**
	 * Passed back unchanged in the RESTORED event; null when the one-argument constructor is used.
	 */
	private String mSkuNotice;
	/**
	 * Read in onPreExecute, so it only takes effect when set before execute().
	 */
	private boolean mIsShowDialog = true;
	
	/**
	 * Assigned only when the dialog was actually created, so onPostExecute dismisses it only in
	 * that case.
	 */
	private Dialog mProgressBar;
	
	public RestoreSubscriptionExecutor(BaseSyncDataActivity activity, String sku){
		mActivity = new WeakReference<BaseSyncDataActivity>(activity);
		mSkuNotice = sku;
	}
	
	public RestoreSubscriptionExecutor(BaseSyncDataActivity activity){
		this(activity, null);
	}
	
	public void setShowDialog(boolean setShow){
		mIsShowDialog = setShow;
	}
	
	/**
	 * Each call creates and starts a new AsyncTask, so two calls run two independent restores that
	 * write the same files and preferences.
	 */
	public void execute(){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				/*Show Progress bar*/
				if(null != mActivity.get()){
					CustomedialogProgressbar.Builder builder = new CustomedialogProgressbar.Builder(mActivity.get());
					// Failures while building or showing the dialog are swallowed, and the restore
					// continues without a progress bar.
					try{
						if(mIsShowDialog){
							mProgressBar = builder.create();
							mProgressBar.setCancelable(false);
							mProgressBar.show();
						}
					}catch(Exception e){
						
					}
				}
				
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				// Each id is handled on its own, and an id without an owned purchase is skipped;
				// later ids can replace the shared Time_Over dates only when their end time is not
				// earlier.
				executeWithSubscriptionId("sku_quickmoney_monthlysubscription");
				executeWithSubscriptionId("sku_quickmoney_syncdata_subscription");
				executeWithSubscriptionId("sku_quickmoney_syncdata_yearly_subscription_sale");
				executeWithSubscriptionId("sku-quickmoney-premium-subscription-monthly");
				executeWithSubscriptionId("sku_quickmoney_premium_subscription");
				
				// Reads the saved files, so a subscription stored by an earlier run can be chosen
				// even if no purchase was found now; the one with the largest valid-until time
				// wins.
				Subscription subscription = SubscriptionSaveStorage.getLongestSubscription(mActivity.get());
				if(subscription != null && !TextUtils.isEmpty(subscription.getSubscriptionId())) {
					this.deliverItem(subscription.getSignature(), subscription.getOriginalJson(), subscription.getValidUntilTimestampMsec());
				}
				
				return null;
			}
			
			private void executeWithSubscriptionId(String subscriptionId) {
				if(mActivity.get() != null && 
						mActivity.get().getSyncDataBillingService() != null){
					
					Purchase purchase = mActivity.get().getSyncDataBillingService().getInventory().getPurchase(subscriptionId);
					// The purchase token is what decides ownership here: a null purchase or an
					// empty token means the id is treated as not owned and nothing is written.
					String signature = purchase != null ? purchase.getToken() : null;					
					if(!TextUtils.isEmpty(signature)){
						PreferenceSettings.setPurchaseFunc(mActivity.get(), subscriptionId, true);
						
						// The Subscription built from this may fail isValid, and saveSubscription
						// then writes nothing, while the preference flags above and below are
						// still set.
						SubscriptionPurchase subscriptionPurchase = PurchaseUtils.getSubscriptionPurchase(signature, subscriptionId);
						
						SubscriptionSaveStorage.saveSubscription(mActivity.get(), new Subscription(purchase, subscriptionPurchase), subscriptionId);
						
						SubscriptionHelper.handleSubscriptionPurchase(mActivity.get(), subscriptionPurchase, subscriptionId);
						
						PreferenceSettings.setUserRestoreSubscription(mActivity.get(), true);
					}
				}
			}
			
			/**
			 * Sends the purchase to the sync data billing service to buy the credit
			 * @param signedData first purchase value sent to the service
			 * @param signature second purchase value sent to the service
			 * @param purchaseTimeValue time until which the subscription is valid
			 * @return boolean true if the service accepted the purchase or reported
			 *         it as duplicated or invalid, false otherwise
			 */
			private boolean deliverItem(String signedData, 
					String signature, Long purchaseTimeValue) {
				if(mActivity.get() == null) return false;
				// Whether the user is signed in to the cloud is passed to buyCredit as its last
				// argument.
				boolean isNotLoginCloud = !PreferenceSettings.isLoginCloud(mActivity.get().getApplicationContext());
				
				SyncDataBillingServiceConnection syncDataBillingService = new SyncDataBillingServiceConnection(mActivity.get().getApplicationContext());
				SyncDataBillingServiceConnection.BuyCreditResult result = syncDataBillingService.buyCredit(signedData, signature, purchaseTimeValue, isNotLoginCloud);
				boolean success = (200 == result.resultCode 
						|| 405 == (result.resultCode )
						|| 404 == (result.resultCode ));
				
				return success; 
			}
			
			
			@Override
			protected void onPostExecute(Void result1) {
				super.onPostExecute(result1);
				if(mProgressBar != null){
					mProgressBar.dismiss();
				}
				if(mActivity != null && mActivity.get() != null){
					// First checks the general Time_Over date; if that leaves the status at -1, it
					// rechecks with the sync-data date, so a future date in either key ends with
					// status 1.
					SubscriptionHelper.handleTimeOverPurchase(mActivity.get(), MainPreferenceHelper.loadTimeOver(mActivity.get()));
					int valueCheck = MainPreferenceHelper.loadPurchaseStatus("PURCHASE", mActivity.get());
					if(valueCheck == -1){
						SubscriptionHelper.handleTimeOverPurchase(mActivity.get(), MainPreferenceHelper.loadTimeOverSyncData(mActivity.get()));
					}
				}
				
				// Posted even when the activity is gone, so listeners always learn that the
				// restore finished.
				PurchaseEvent purchaseEvent = new PurchaseEvent(PurchaseEvent.Status.RESTORED, null, null)
						.setSkuNotice(mSkuNotice);
				BusProvider.getInstance().postOnMain(purchaseEvent);
			}
		}.execute();
	}
}
