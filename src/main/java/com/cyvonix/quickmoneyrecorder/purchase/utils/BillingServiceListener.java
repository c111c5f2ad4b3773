/*
 * Callbacks for purchase lifecycle events; BillingService implements them and relays each one to a
 * registered listener on its Handler's thread.
 */
package com.cyvonix.quickmoneyrecorder.purchase.utils;

public interface BillingServiceListener {
	public abstract void onStartHandlingPurchase(Purchase purchase);
	public abstract void onPurchaseSucceed(Purchase purchase);
	public abstract void onPurchaseFailed(IabResult result, Purchase purchase);
	public abstract void onPurchaseCancelled(IabResult result);
	public abstract void onGoogleInAppBillingSetupFailed(IabResult result);
}
