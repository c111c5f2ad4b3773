package com.cyvonix.quickmoneyrecorder.purchase.utils;

import android.app.Activity;
import android.content.Context;

import com.cyvonix.Log;

import java.util.ArrayList;

/**
 * Client of the store's in-app billing service. This build carries no connection to a store
 * billing service and none binds on this machine, so setup always finishes with "billing
 * unavailable" (response 3) and mSetupDone stays false. Every later operation reports the same
 * failure to its listener: no purchase is ever made, consumed or found here.
 *
 * All callbacks run on the calling thread before the method returns. One asynchronous operation
 * runs at a time; a second one started before flagEndAsync throws IllegalStateException.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /** Response code of a billing service that cannot be reached. */
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final String MESSAGE_BILLING_UNAVAILABLE = "Billing service unavailable on device.";

    /** Skus of the products this helper was asked about. */
    public ArrayList<String> mListSku = new ArrayList<String>();

    /** True once setup has succeeded; never on this machine. */
    public boolean mSetupDone = false;

    private boolean mDisposed = false;
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";

    public interface OnIabSetupFinishedListener {
        /** Setup ended; the result says whether billing can be used. */
        void onIabSetupFinished(IabResult result);

        /** Setup could not be attempted at all. */
        void onIabSetupError(int errorCode);
    }

    public interface OnIabPurchaseFinishedListener {
        /** purchase is null when the purchase failed. */
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        /** inventory is null when the query failed. */
        void onQueryInventoryFinished(IabResult result, Inventory inventory);

        void onQueryInventoryError(int errorCode);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The context and the store's public key would serve a bound service; with none to bind,
     * neither is kept (BillingService checks signatures itself).
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        Log.d(TAG, "startSetup: " + MESSAGE_BILLING_UNAVAILABLE);
        mSetupDone = false;
        if (listener != null) {
            listener.onIabSetupFinished(unavailable());
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   String offerId, OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        checkNotDisposed();
        flagStartAsync("launchPurchaseFlow");
        Log.d(TAG, "launchPurchaseFlow: " + sku + " (" + itemType + ") " + MESSAGE_BILLING_UNAVAILABLE);
        flagEndAsync();
        if (listener != null) {
            listener.onIabPurchaseFinished(unavailable(), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkNotDisposed();
        flagStartAsync("consume");
        flagEndAsync();
        if (listener != null) {
            listener.onConsumeFinished(purchase, unavailable());
        }
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        flagStartAsync("refresh inventory");
        flagEndAsync();
        if (listener != null) {
            listener.onQueryInventoryFinished(unavailable(), null);
        }
    }

    public void flagEndAsync() {
        mAsyncInProgress = false;
        mAsyncOperation = "";
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
        mListSku.clear();
    }

    private void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private static IabResult unavailable() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, MESSAGE_BILLING_UNAVAILABLE);
    }
}
