package com.cyvonix.quickmoneyrecorder.purchase.utils;

/**
 * One purchase of a product (an in-app item or a subscription) as the billing layer reports it.
 * BillingService builds one for a failed purchase from its sku, item type and package name and
 * lets makeToken give it a token; Inventory marks it consumable and delivered from its record of
 * unfinished purchases.
 */
public class Purchase {
    /** "inapp" or "subs". */
    String mItemType;
    String mOrderId;
    String mPackageName;
    String mSku;
    long mPurchaseTime;
    String mToken;
    String mOriginalJson;
    String mSignature;
    boolean mIsConsumable;
    /** False while the purchase is on the unfinished list, i.e. not yet delivered to the user. */
    boolean mMarkDeliveredLocally = true;

    public Purchase() {
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public boolean isConsumable() {
        return mIsConsumable;
    }

    public boolean isDelivered() {
        return mMarkDeliveredLocally;
    }

    /**
     * Gives a purchase that the store did not return (a failed one) a token of the form
     * itemType:packageName:sku, so it can still be told apart from other purchases.
     */
    public void makeToken() {
        mToken = mItemType + ":" + mPackageName + ":" + mSku;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + mItemType + "; sku:" + mSku + "; order:" + mOrderId + ")";
    }
}
