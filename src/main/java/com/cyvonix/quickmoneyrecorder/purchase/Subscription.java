/*
 * Serializable snapshot of a subscription that merges purchase details from the store with the
 * timing fields from a SubscriptionPurchase. Either source may be null, and its fields are then
 * left null. Instances are written to disk with Java serialization by SubscriptionSaveStorage. The
 * class declares no serialVersionUID, so changing its fields can make older saved files
 * unreadable. isValid gates saving, and onPeriod compares the expiry with the current time.
 */
package com.cyvonix.quickmoneyrecorder.purchase;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the inapp subscription purchased by a user
 */
public class Subscription implements Serializable{
    private Boolean autoRenewing;
    private Long initiationTimestampMsec;
    private Long validUntilTimestampMsec;
    /**
     * The constructor never sets this; it only changes through setRenewTimestampMsec.
     */
    private Long renewTimestampMsec;
    private String subscriptionId;
    private String orderId;
    private String itemType;
    private String token;
    private String originalJson; 
    private String signature;
    
    /**
     * Passing a null subscriptionPurchase leaves both timestamps null, so isValid returns false
     * and the object will not be saved.
     */
    public Subscription(Purchase purchase, SubscriptionPurchase subscriptionPurchase) {
        super();
        if(subscriptionPurchase != null){
        	autoRenewing = subscriptionPurchase.getAutoRenewing();
        	initiationTimestampMsec = subscriptionPurchase.getInitiationTimestampMsec();
        	validUntilTimestampMsec = subscriptionPurchase.getValidUntilTimestampMsec();
        }
        if(purchase != null){
        	subscriptionId = purchase.getSku();
            	orderId = purchase.getOrderId();
            	itemType = purchase.getItemType();
            	token = purchase.getToken();
            	originalJson = purchase.getOriginalJson();
            	signature = purchase.getSignature();
        }
        Log.d("Subscription constructor: " + this);
    }
    
    public Boolean getAutoRenewing() {
        return autoRenewing;
    }
    public void setAutoRenewing(Boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }
    public Long getInitiationTimestampMsec() {
        return initiationTimestampMsec;
    }
    public void setInitiationTimestampMsec(Long initiationTimestampMsec) {
        this.initiationTimestampMsec = initiationTimestampMsec;
    }
    public Long getValidUntilTimestampMsec() {
        return validUntilTimestampMsec;
    }
    public void setValidUntilTimestampMsec(Long validUntilTimestampMsec) {
        this.validUntilTimestampMsec = validUntilTimestampMsec;
    }
    public Long getRenewTimestampMsec() {
        return renewTimestampMsec;
    }
    public void setRenewTimestampMsec(Long renewTimestampMsec) {
        this.renewTimestampMsec = renewTimestampMsec;
    }
    public String getSubscriptionId() {
        return subscriptionId;
    }
    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

	public String getOriginalJson() {
		return originalJson;
	}


	public void setOriginalJson(String originalJson) {
		this.originalJson = originalJson;
	}


	public String getSignature() {
		return signature;
	}


	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Epoch milliseconds do not depend on the calendar's time zone. An expiry equal to the current
	 * time still counts as in period. Call this only when isValid() holds, because a null expiry
	 * is unboxed here.
	 */
	public boolean onPeriod(){
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));  
		if(calendar.getTimeInMillis() <= getValidUntilTimestampMsec()){
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return subscriptionId
				+ " - initTime:" 
				+ this.getInitiationTimestampMsec()
				+ " - validTime:" 
				+ this.getValidUntilTimestampMsec()
				+ " - orderId:"
				+ this.getOrderId()
				+ " - itemType:"
				+ itemType
				+ " - originalJson: " 
				+ originalJson 
				+ " - signature: " 
				+ signature
				+ " - renewTime:" 
				+ this.getRenewTimestampMsec() ;
	}
	
    /**
     * Timestamps are stored under the short keys initTime, validTime and renewTime, and
     * autoRenewing and token are not written. Putting a null value removes the key, so null fields
     * are simply absent.
     */
    public JSONObject toJSON() {
		JSONObject subscriptionJSON = new JSONObject();
		try {
			subscriptionJSON.put("subscriptionId", subscriptionId);
			subscriptionJSON.put("initTime", this.getInitiationTimestampMsec());
			subscriptionJSON.put("validTime", this.getValidUntilTimestampMsec());
			subscriptionJSON.put("orderId", this.getOrderId());
			subscriptionJSON.put("itemType", itemType);
			subscriptionJSON.put("originalJson", originalJson);
			subscriptionJSON.put("signature", signature);
			subscriptionJSON.put("renewTime", this.getRenewTimestampMsec());
			
		} catch (JSONException e) {
			// On a JSON error the partly filled object is still returned.
			e.printStackTrace();
		}
		return subscriptionJSON;
	}

	/**
	 * Only the two timestamps are checked; saveSubscription refuses any subscription that fails
	 * this.
	 */
	public boolean isValid() {
		return (initiationTimestampMsec != null) && (validUntilTimestampMsec != null);
	}
}
