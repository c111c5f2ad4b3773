/*
 * Turns subscription timestamps into "yyyy-MM-dd kk:mm" strings kept in preferences, and later
 * compares the current time against a stored end date. Two handleSubscriptionPurchase overloads
 * apply the same rules, one to a server SubscriptionPurchase and one to a saved Subscription.
 * handleTimeOverPurchase then sets the purchase status and banner flag from such a date. The
 * stored dates are compared as text, so their fixed-width format is what keeps the order by time.
 */
package com.cyvonix.quickmoneyrecorder.purchase;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class SubscriptionHelper {
	
	/**
	 * Handles the subscription purchased. The main purpose of this method is
	 * to save the subscription's start and end time in Preferences.
	 *
	 * @param subscriptionPurchase The Instance of the subscription purchased
	 * @return The subscription purchased's expired time if exists, null otherwise
	 */
	public static Long handleSubscriptionPurchase(Context c, SubscriptionPurchase subscriptionPurchase, String subscriptionId){
		Long validUntilTimestampMsec = null;
		Log.d("handleSubscriptionPurchase()... ");
		if (subscriptionPurchase != null) {
	        Long initiationTimestampMsec = subscriptionPurchase.getInitiationTimestampMsec();
			validUntilTimestampMsec = subscriptionPurchase.getValidUntilTimestampMsec();
			Log.d("handleSubscriptionPurchase()... " + initiationTimestampMsec + " " + validUntilTimestampMsec);
			
			// Uses the device's default time zone, whereas getCurrentTime formats in UTC.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm");
			Calendar calendar = Calendar.getInstance();  
			calendar.setTimeInMillis(initiationTimestampMsec);  
			String curTime = df.format(calendar.getTime());
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(validUntilTimestampMsec);  
			String endTime = df.format(calendar.getTime());
			
			boolean isOnPeriod = false;
			// When the stored Time_Over is the text "null", the new start and end are always
			// saved. Otherwise they are saved only if the new end sorts the same or later. For
			// example, an end one month before the stored one compares below zero and leaves both
			// keys unchanged.
			if(MainPreferenceHelper.loadDatePuchase("Time_Over", c).equals("null")){
				isOnPeriod = true;
			}else {
				if(endTime.compareTo(MainPreferenceHelper.loadDatePuchase("Time_Over", c)) >= 0){
					isOnPeriod = true;
				}
			}
			
			if(isOnPeriod){
				Log.d("handleSubscriptionPurchase2()... " + curTime + " " + endTime);
				MainPreferenceHelper.saveDateRegistrationPuchase("Time_Start", curTime, c);
				MainPreferenceHelper.saveDatePuchase("Time_Over", endTime, c);
			}
			/*Save time over for sub*/
			if("sku_quickmoney_syncdata_yearly_subscription_sale".equals(subscriptionId) 
					|| "sku_quickmoney_premium_subscription".equals(subscriptionId)){
				MainPreferenceHelper.saveDatePuchase("Time_Over_Yearly_Sub", endTime, c);
			}
			
			if( "sku_quickmoney_syncdata_subscription".equals(subscriptionId) ||
					"sku-quickmoney-premium-subscription-monthly".equals(subscriptionId)){
				MainPreferenceHelper.saveDatePuchase("Time_Over_SyncData_Sub", endTime, c);
			} else {
				MainPreferenceHelper.saveDatePuchase("Time_Over_Sub", endTime, c);
			}
			return subscriptionPurchase.getValidUntilTimestampMsec();
		}
		return null;

    }
	
    /**
     * Same steps and keys as the overload above, fed from a saved Subscription; any change to one
     * should be mirrored in the other.
     */
    public static Long handleSubscriptionPurchase(Context c, Subscription subscription, String subscriptionId){
		Long validUntilTimestampMsec = null;
		Log.d("handleSubscriptionPurchase2()... ");
		if (subscription != null) {
			Log.d("handleSubscriptionPurchase()... ");
	        Long initiationTimestampMsec = subscription.getInitiationTimestampMsec();
			validUntilTimestampMsec = subscription.getValidUntilTimestampMsec();
			Log.d("handleSubscriptionPurchase2()... " + initiationTimestampMsec + " " + validUntilTimestampMsec);
			
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm");
			Calendar calendar = Calendar.getInstance();  
			calendar.setTimeInMillis(initiationTimestampMsec);  
			String curTime = df.format(calendar.getTime());
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(validUntilTimestampMsec);  
			String endTime = df.format(calendar.getTime());
			
			boolean isOnPeriod = false;
			if(MainPreferenceHelper.loadDatePuchase("Time_Over", c).equals("null")){
				isOnPeriod = true;
			}else {
				if(endTime.compareTo(MainPreferenceHelper.loadDatePuchase("Time_Over", c)) >= 0){
					isOnPeriod = true;
				}
			}
			
			if(isOnPeriod){
				Log.d("handleSubscriptionPurchase2()... " + curTime + " " + endTime);
				MainPreferenceHelper.saveDateRegistrationPuchase("Time_Start", curTime, c);
				MainPreferenceHelper.saveDatePuchase("Time_Over", endTime, c);
			}
			/*Save time over for sub*/
			if("sku_quickmoney_syncdata_yearly_subscription_sale".equals(subscriptionId) 
					|| "sku_quickmoney_premium_subscription".equals(subscriptionId)){
				MainPreferenceHelper.saveDatePuchase("Time_Over_Yearly_Sub", endTime, c);
			}
			
			if( "sku_quickmoney_syncdata_subscription".equals(subscriptionId) ||
					"sku-quickmoney-premium-subscription-monthly".equals(subscriptionId)){
				MainPreferenceHelper.saveDatePuchase("Time_Over_SyncData_Sub", endTime, c);
			} else {
				MainPreferenceHelper.saveDatePuchase("Time_Over_Sub", endTime, c);
			}
			return subscription.getValidUntilTimestampMsec();
		}
		return null;

    }
    
    /**
     * Current time in UTC, in the same text format as the stored dates.
     */
    public static String getCurrentTime(){
    	DateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm");
    	df.setTimeZone(TimeZone.getTimeZone("UTC"));
		Calendar calendar = Calendar.getInstance();  
		return df.format(calendar.getTime());
    }
    
    public static boolean handleTimeOverPurchase(Context c, String date){
    	// The first '|'-separated field of compareDate's result is read as an integer. The pipe is
    	// escaped because split takes a regular expression. A positive value sets status 1 and
    	// hides the banner; zero or a negative value sets -1 and shows it. An empty result changes
    	// nothing and returns false.
    	String dateCheck = PurchaseUtils.compareDate(getCurrentTime(), date);
    	if(!TextUtils.isEmpty(dateCheck)){
    		int check = Integer.parseInt(dateCheck.split("\\" + "|")[0]);
    		if(check > 0){
                MainPreferenceHelper.savePurchaseStatus("PURCHASE", 1, c);
                PreferenceSettings.setHideAdBanner(c, true);
    			return true;
    		}else {
                MainPreferenceHelper.savePurchaseStatus("PURCHASE", -1, c);
                PreferenceSettings.setHideAdBanner(c, false);
    		}
    	}
		return false;
    }

}
