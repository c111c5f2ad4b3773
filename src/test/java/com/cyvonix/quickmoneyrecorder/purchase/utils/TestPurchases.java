package com.cyvonix.quickmoneyrecorder.purchase.utils;

import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataBillingService;
import com.cyvonix.stubs.server.LocalServer;
import com.google.gson.JsonObject;

/**
 * Test-only way to make a test user paid: puts a purchase into the in-memory inventory that every
 * SyncDataBillingService of the application answers from (hasPurchase, canRestore, getPurchase,
 * getSkuFunctionPurchased, getInventory). The app itself never adds to that inventory; the gates
 * open once a restore or purchase of the app's own code has read it.
 */
public final class TestPurchases {

    private TestPurchases() {
    }

    /**
     * A purchase of sku; itemType "subs" for subscriptions, "inapp" for premium functions. Its
     * original JSON is the data the store would sign for it: orderId, productId, purchaseToken.
     */
    public static Purchase purchase(String sku, String itemType, String orderId, long purchaseTime) {
        Purchase p = new Purchase();
        p.mSku = sku;
        p.mItemType = itemType;
        p.mOrderId = orderId;
        p.mPurchaseTime = purchaseTime;
        p.mPackageName = "com.cyvonix.quickmoneyrecorder";
        p.makeToken();
        JsonObject signedData = new JsonObject();
        signedData.addProperty("orderId", orderId);
        signedData.addProperty("productId", sku);
        signedData.addProperty("purchaseToken", p.mToken);
        p.mOriginalJson = signedData.toString();
        return p;
    }

    /** Makes the service report sku as owned, and returns the purchase added. */
    public static Purchase grant(SyncDataBillingService service, String sku, String itemType) {
        Purchase p = purchase(sku, itemType, "TEST-ORDER-" + sku, System.currentTimeMillis());
        service.getInventory().addPurchase(p);
        return p;
    }

    /**
     * Gives the replacement server's cloud account of email a paid period (as a purchase made
     * elsewhere would), from now until days later.
     */
    public static void givePaidCloudPeriod(LocalServer server, String email, int days) {
        LocalServer.Account account = server.accounts.get(email.toLowerCase());
        long[] period = period(days);
        account.paidFrom = period[0];
        account.paidUntil = period[1];
    }

    /**
     * Gives the store subscription of purchase a period on the replacement server, from now until
     * days later, as the store would report it for the purchase's token.
     */
    public static void givePaidSubscription(LocalServer server, Purchase purchase, int days) {
        server.subscriptions.put(purchase.getToken(), period(days));
    }

    /** {start, end} in epoch ms: from a minute ago until days from now. */
    private static long[] period(int days) {
        long now = System.currentTimeMillis();
        return new long[]{now - 60_000L, now + days * 24L * 60 * 60 * 1000};
    }
}
