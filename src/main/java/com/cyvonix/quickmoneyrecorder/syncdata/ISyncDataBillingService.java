/*
 * Declares the billing operations the sync data feature uses. These cover querying purchased and
 * restorable products, starting purchases by product id, getting the store inventory through a
 * listener or directly, looking up a purchase by SKU, releasing the service, and registering
 * listeners for billing and purchase events.
 */
package com.cyvonix.quickmoneyrecorder.syncdata;

import com.cyvonix.quickmoneyrecorder.purchase.utils.BillingServiceListener;
import com.cyvonix.quickmoneyrecorder.purchase.utils.IabHelper;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Inventory;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;

import java.util.List;

public interface ISyncDataBillingService {
	List<String> getSkuFunctionPurchased();
	boolean canRestore(String productId);
	boolean hasPurchase(String productId);
	void requestPurchase(String productId, boolean isWebView);
	void requestPurchase(String productId, String powerId);
	void requestPurchsedSyncData();
	void requestPurchsedYearlySubscription();
	/**
	 * The inventory result comes back through the listener, unlike getInventory, which returns a
	 * value directly.
	 */
	void tryGetInventory(final IabHelper.QueryInventoryFinishedListener listener);
	Inventory getInventory();
	Purchase getPurchase(String sku);
	void dispose();
	void setBillingServiceListener(BillingServiceListener listener);
	void setOnPurchaseListener(SyncDataBillingService.OnPurchaseListener listener);
}
