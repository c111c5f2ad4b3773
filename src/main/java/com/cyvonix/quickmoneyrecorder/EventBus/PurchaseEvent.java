/*
 * Reports the result of a purchase with its status, SKU and subscription; the constructor leaves
 * skuNotice null, and it is set only through the chainable setSkuNotice, which returns this
 * instance.
 */
package com.cyvonix.quickmoneyrecorder.EventBus;

import com.cyvonix.quickmoneyrecorder.purchase.Subscription;

public class PurchaseEvent {
    public enum Status {
        SUCESSFUL,
        RESTORED,
        FAIL
    }

    public Status status;
    public String sku;
    public String skuNotice;
    public Subscription purchase;

    public PurchaseEvent(Status status, String sku, Subscription purchase) {
        this.status = status;
        this.sku = sku;
        this.purchase = purchase;
    }
    public PurchaseEvent setSkuNotice(String skuNotice) {
        this.skuNotice = skuNotice;
        return this;
    }
}
