package com.cyvonix.quickmoneyrecorder.syncdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.purchase.utils.BillingService;
import com.cyvonix.quickmoneyrecorder.purchase.utils.IabHelper;
import com.cyvonix.quickmoneyrecorder.purchase.utils.IabResult;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Inventory;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing for the premium functions and the cloud sync / premium subscriptions.
 *
 * Ownership is answered from one in-memory Inventory (getInventory), which starts empty. Like the
 * store's answer for the device's account, it is one per application: every screen's service
 * reads the same one. No code of the app adds to it: the store is asked on creation and by
 * tryGetInventory, but on this machine no billing service binds, so every query finds nothing and
 * every purchase ends in onPurchaseFail (after a setup error reported to the setup listener). The
 * user is "not bought" here. Tests alone may make a user paid by adding purchases to
 * getInventory().
 *
 * Creation starts one inventory query; when it ends (either way) onQueryInventoryFinished() runs
 * on the main thread, unless the service was disposed first.
 */
public class SyncDataBillingService extends BillingService implements ISyncDataBillingService {
	private static final String TAG = "SyncDataBillingService";

	private static final String ITEM_TYPE_SUBS = "subs";

	public interface OnPurchaseListener {
		void onPurchaseSuccesful(String sku, Purchase purchase);
		void onPurchaseRestore(Inventory inventory, String sku);
		void onStartHandlingPurchase(Purchase purchase);
		void onPurchaseFail(String sku);
	}

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Inventory mInventory;
	private OnPurchaseListener mOnPurchaseListener;
	/** Sku of the purchase in progress, reported when a failure carries no purchase. */
	private String mRequestedSku;
	private boolean mDisposed = false;

	/** The purchases known for the application (sInventoryOwner): none until a test adds one. */
	private static Inventory sInventory;
	private static Context sInventoryOwner;

	private static synchronized Inventory inventoryOf(Context appContext) {
		if (sInventory == null || sInventoryOwner != appContext) {
			sInventory = new Inventory(appContext);
			sInventoryOwner = appContext;
		}
		return sInventory;
	}

	public SyncDataBillingService(Context context) {
		super(context);
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mInventory = inventoryOf(appContext);
		// Posted, so the query ends after the constructor has returned and the owner holds this
		// service when onQueryInventoryFinished() runs.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDisposed) {
					return;
				}
				getInventory(new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
						Log.d(TAG, "inventory query finished: " + result);
						notifyQueryInventoryFinished();
					}

					@Override
					public void onQueryInventoryError(int errorCode) {
						Log.d(TAG, "inventory query error: " + errorCode);
						notifyQueryInventoryFinished();
					}
				});
			}
		});
	}

	/**
	 * Called on the main thread when the inventory query started on creation has ended.
	 */
	protected void onQueryInventoryFinished() {
	}

	private void notifyQueryInventoryFinished() {
		if (!mDisposed) {
			onQueryInventoryFinished();
		}
	}

	public void setOnPurchaseListener(OnPurchaseListener listener) {
		mOnPurchaseListener = listener;
	}

	/**
	 * The listener hears about setup errors of the following purchase requests
	 * (onIabSetupError with the store's response code).
	 */
	public void setupIabSetupFinishedListener(IabHelper.OnIabSetupFinishedListener listener) {
		mOnIabSetupFinishedListener = listener;
	}

	@Override
	public Inventory getInventory() {
		return mInventory;
	}

	@Override
	public Purchase getPurchase(String sku) {
		return mInventory.getPurchase(sku);
	}

	@Override
	public boolean hasPurchase(String productId) {
		return productId != null && mInventory.hasPurchase(productId);
	}

	/**
	 * An owned product can always be restored on this device.
	 */
	@Override
	public boolean canRestore(String productId) {
		return hasPurchase(productId);
	}

	/**
	 * The premium functions (Common.skuFunctions) that the inventory holds.
	 */
	@Override
	public List<String> getSkuFunctionPurchased() {
		List<String> skus = new ArrayList<String>();
		for (String sku : Common.skuFunctions) {
			if (hasPurchase(sku)) {
				skus.add(sku);
			}
		}
		return skus;
	}

	/**
	 * Asks the store again; the listener hears the result. The answer is not kept.
	 */
	@Override
	public void tryGetInventory(final IabHelper.QueryInventoryFinishedListener listener) {
		getInventory(listener);
	}

	@Override
	public void requestPurchase(String productId, String itemType) {
		mRequestedSku = productId;
		super.requestPurchase(productId, itemType);
	}

	@Override
	public void requestPurchase(String productId, String offerId, String itemType) {
		mRequestedSku = productId;
		super.requestPurchase(productId, offerId, itemType);
	}

	@Override
	public void requestPurchase(String productId, boolean isWebView) {
		mRequestedSku = productId;
		super.requestPurchase(productId, isWebView);
	}

	@Override
	public void requestPurchsedSyncData() {
		requestPurchase(Common.SKU_FUNCTION_SYNC_DATA, ITEM_TYPE_SUBS);
	}

	@Override
	public void requestPurchsedYearlySubscription() {
		requestPurchase(Common.SKU_FUNCTION_YEARLY_SUBCRIPTION_SALE, ITEM_TYPE_SUBS);
	}

	/**
	 * Nothing to hand over beyond what the purchase listener records.
	 */
	@Override
	protected boolean deliverItem(Purchase purchase) {
		return true;
	}

	@Override
	protected boolean isItemDelivered(Purchase purchase) {
		return purchase.isDelivered();
	}

	@Override
	protected boolean requireDeveloperPayload() {
		return false;
	}

	@Override
	public void onStartHandlingPurchase(final Purchase purchase) {
		super.onStartHandlingPurchase(purchase);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnPurchaseListener != null) {
					mOnPurchaseListener.onStartHandlingPurchase(purchase);
				}
			}
		});
	}

	@Override
	public void onPurchaseSucceed(final Purchase purchase) {
		super.onPurchaseSucceed(purchase);
		final String sku = purchase != null ? purchase.getSku() : mRequestedSku;
		mRequestedSku = null;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnPurchaseListener != null) {
					mOnPurchaseListener.onPurchaseSuccesful(sku, purchase);
				}
			}
		});
	}

	/**
	 * Response 7 (already owned) becomes a restore of that sku; any other failure is reported as
	 * such.
	 */
	@Override
	public void onPurchaseFailed(final IabResult result, final Purchase purchase) {
		super.onPurchaseFailed(result, purchase);
		final String sku = purchase != null && purchase.getSku() != null ? purchase.getSku() : mRequestedSku;
		mRequestedSku = null;
		Log.w(TAG, "purchase failed: " + sku + " " + result);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnPurchaseListener == null) {
					return;
				}
				if (result.getResponse() == 7) {
					mOnPurchaseListener.onPurchaseRestore(mInventory, sku);
				} else {
					mOnPurchaseListener.onPurchaseFail(sku);
				}
			}
		});
	}

	@Override
	public void onPurchaseCancelled(IabResult result) {
		super.onPurchaseCancelled(result);
		notifyPurchaseFail();
	}

	/**
	 * Billing could not be set up for a purchase request: the setup listener gets the error and the
	 * purchase listener the failure.
	 */
	@Override
	public void onGoogleInAppBillingSetupFailed(final IabResult result) {
		super.onGoogleInAppBillingSetupFailed(result);
		Log.w(TAG, "billing setup failed: " + result);
		if (mOnIabSetupFinishedListener != null) {
			mOnIabSetupFinishedListener.onIabSetupError(result.getResponse());
		}
		notifyPurchaseFail();
	}

	private void notifyPurchaseFail() {
		final String sku = mRequestedSku;
		mRequestedSku = null;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnPurchaseListener != null) {
					mOnPurchaseListener.onPurchaseFail(sku);
				}
			}
		});
	}

	@Override
	public void dispose() {
		mDisposed = true;
		mOnPurchaseListener = null;
		mOnIabSetupFinishedListener = null;
		super.dispose();
	}
}
