package com.cyvonix.quickmoneyrecorder.purchase;

/**
 * Subscription information for an active user in a subscription.
 */
public class SubscriptionPurchase {
    /**
     * This kind represents a subscriptionPurchase object in the androidpublisher service.
     */
    private String kind;

    /**
     * Time at which the subscription was granted, in milliseconds since the Epoch
     */
    private Long initiationTimestampMsec;

    /**
     * Time until which the subscription is valid, in milliseconds since the Epoch
     */
	private Long validUntilTimestampMsec;

    /**
     * Whether the subscription will automatically be renewed when it reaches its current expiry time.
     */
	private Boolean autoRenewing;

    public Boolean getAutoRenewing() {
        return autoRenewing;
    }

    public SubscriptionPurchase setAutoRenewing(Boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
        return this;
    }

    public Long getInitiationTimestampMsec() {
        return initiationTimestampMsec;
    }

    public SubscriptionPurchase setInitiationTimestampMsec(Long initiationTimestampMsec) {
        this.initiationTimestampMsec = initiationTimestampMsec;
        return this;
    }

    public String getKind() {
        return kind;
    }

    public SubscriptionPurchase setKind(String kind) {
        this.kind = kind;
        return this;
    }

    public Long getValidUntilTimestampMsec() {
        return validUntilTimestampMsec;
    }

    public SubscriptionPurchase setValidUntilTimestampMsec(Long validUntilTimestampMsec) {
        this.validUntilTimestampMsec = validUntilTimestampMsec;
        return this;
    }
}
