/*
 * Persists one Java-serialized Subscription per sku as a file named sku plus ".data" in the app's
 * external files directory, and reads it back. isAnySubscription and getLongestSubscription scan
 * the same five ids that RestoreSubscriptionExecutor restores. Read and write failures are caught
 * and reported as false or null rather than thrown.
 */
package com.cyvonix.quickmoneyrecorder.purchase;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class SubscriptionSaveStorage {
	
	/**
	 * Returns null for a null or empty sku, which every caller here treats as failure.
	 */
	private static String getSubscriptionFileName(String sku){
		if(TextUtils.isEmpty(sku))
			return null;
		
		String fileName = sku + ".data";
		
		return fileName;
	}

	//check whether a file storing the subscription of the sku exists in the external files folder
	public static boolean checkSubscriptionStorageExist(Context context, String sku) {
		
		boolean isExit = false;
		String fileName = getSubscriptionFileName(sku);
		if(context == null || TextUtils.isEmpty(fileName))
			return isExit;
		
		try {
			File dir = context.getExternalFilesDir(null);
			File subscriptionFile = new File(dir, fileName);
			// Only the file's existence is checked, not whether it can be read or is still in
			// period.
			if (subscriptionFile.exists() && subscriptionFile.isFile())
				isExit = true;
		} catch (Exception e) {
		}

		return isExit;
	}
	
	public static boolean isAnySubscription(Context context){
		String[] subscriptionIds = new String[]{ 
				"sku_quickmoney_monthlysubscription",
				"sku_quickmoney_syncdata_subscription", 
				"sku_quickmoney_syncdata_yearly_subscription_sale",
				"sku-quickmoney-premium-subscription-monthly", 
				"sku_quickmoney_premium_subscription"};
		// Stops at the first id that has a file, whatever its expiry.
		for(int i= 0; i < subscriptionIds.length; i++){
			if(SubscriptionSaveStorage.checkSubscriptionStorageExist(context, subscriptionIds[i])){
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean saveSubscription(Context context, Subscription subscription, String sku) {
		
		boolean isSuccess = false;
		String fileName = getSubscriptionFileName(sku);
		// Only subscriptions with both timestamps reach disk, which is what later lets
		// getLongestSubscription unbox validUntil without a null check.
		if (context == null || null == subscription || TextUtils.isEmpty(fileName) || !subscription.isValid()) 
			return isSuccess;
		
		try {
			File dir = context.getExternalFilesDir(null);
			
			File subscriptionFile = new File(dir, fileName);
			
			// Overwrites any earlier file for the same sku.
			ObjectOutput out = new ObjectOutputStream(new FileOutputStream(subscriptionFile)); 
			out.writeObject(subscription); 
			out.close();
			
			isSuccess = true; 
			Log.i("Subscription", "saveSubscription sucessfull -  fileName = " + subscriptionFile.getAbsolutePath() + " -- subscription: " + subscription);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return isSuccess;
	}
	
	public static Subscription getSubscriptionPurchase(Context context, String sku) {
		
		Subscription subscription = null;
		
		String fileName = getSubscriptionFileName(sku);
		// Checking sku is equivalent to checking fileName, since the name is null exactly when the
		// sku is empty.
		if (context == null || TextUtils.isEmpty(sku))
			return subscription;
		
		try {
			File dir = context.getExternalFilesDir(null);
			
			File subscriptionFile = new File(dir, fileName);
			
			// A missing file raises FileNotFoundException, an IOException, and a wrong stored type
			// raises ClassCastException; both are logged and return null.
			FileInputStream fis = new FileInputStream(subscriptionFile);
			ObjectInput in = new ObjectInputStream(fis);
			subscription = (Subscription) in.readObject();
			in.close();
		} catch (IOException e) {
			String error = "getSubscriptionPurchase()... " + e.getMessage();
			Log.e(error);
		} catch (RuntimeException e) {
			String error = "getSubscriptionPurchase()... " + e.getMessage();
			Log.e(error);
		} catch (Exception e) {
			String error = "getSubscriptionPurchase()... " + e.getMessage();
			Log.e(error);
		}
		Log.i("Subscription", "getSubscriptionPurchase with subscriptionId: " + sku + " is : " + subscription);
		return subscription;
	}
	
	public static Subscription getSubscriptionPurchase(Context context, Purchase itemPurChased) {
		if(itemPurChased == null)
			return null;
				
		return getSubscriptionPurchase(context, itemPurChased.getSku());
	}
	
	public static Subscription getLongestSubscription(Context context){
		Subscription subscriptionMax = null;
		String[] subcriptionIds = new String[]{ 
				"sku_quickmoney_monthlysubscription",
				"sku_quickmoney_syncdata_subscription", 
				"sku_quickmoney_syncdata_yearly_subscription_sale",
				"sku-quickmoney-premium-subscription-monthly", 
				"sku_quickmoney_premium_subscription" };
		for(int i = 0; i < subcriptionIds.length; i ++){
			Subscription subscriptionTemp = getSubscriptionPurchase(context, subcriptionIds[i]);
			if(subscriptionTemp == null) continue;
			
			// A strict comparison means a tie keeps the earlier id in the array. For example,
			// expiries of 100 for the monthly id and 300 for the yearly id select the yearly one.
			if(subscriptionMax == null || subscriptionMax.getValidUntilTimestampMsec() < subscriptionTemp.getValidUntilTimestampMsec()){
				subscriptionMax = subscriptionTemp;
			}
		}
		return subscriptionMax;
		
	}
}
