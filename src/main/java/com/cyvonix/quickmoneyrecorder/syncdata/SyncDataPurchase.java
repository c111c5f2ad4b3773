package com.cyvonix.quickmoneyrecorder.syncdata;

/**
 * A screen that can buy the cloud sync subscription and tell the order id of its last purchase.
 */
public interface SyncDataPurchase {
	/**
	 * Returns true only when the purchase request was sent to the billing service.
	 */
	boolean requestPurchaseSyncData();

	/**
	 * Order id of the last purchase or restore, or null when there is none.
	 */
	String getOrderId();
}
