package com.cyvonix.quickmoneyrecorder.purchase.utils;

/**
 * Store listing of one product, kept by Inventory under its sku.
 */
public class SkuDetails {
    String mSku;

    public String getSku() {
        return mSku;
    }
}
