/*
 * Runs a one-time 30-day receipt-feature trial kept in default shared preferences under two keys:
 * an expiration date string and an end flag. needShowDialog offers the trial only to users who
 * have neither started nor ended one and hold no premium account, listed subscription or receipt
 * coupon. Starting writes the expiration date, declining sets the end flag, and isUsingTrial
 * compares today against the stored date. showTrialEndDialog sets the end flag once the trial has
 * lapsed and shows the end notice once.
 */
package com.cyvonix.quickmoneyrecorder.receipt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.DialogWebviewSyncData;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReceiptTrialUtilities {
	/**
	 * Stored as yyyy-MM-dd; its presence alone marks the trial as started.
	 */
	private static final String PREFERENCE_KEY_RECEIPT_TRIAL_EXPIRATION_DATE = "receipt_trial_expiration_date";
	/**
	 * Set true when the update-user offer is declined or the lapsed trial is announced; nothing
	 * here clears it.
	 */
	private static final String PREFERENCE_KEY_RECEIPT_TRIAL_END = "receipt_trial_end";
	
	public ReceiptTrialUtilities() {
	}
	
	/**
	 * Offer for update users: accepting starts the trial here, and declining ends it for good.
	 */
	public static void showTrialDialogForUpdateUser(final Context context) {
		if (needShowDialog(context)) {
	        MaterialDialog dialog = new MaterialDialog(context,
	                                                   R.string.receipt_trial_dialog_title,
	                                                   R.string.receipt_trial_alert_update_user);
	        dialog.setButtonAcceptText(R.string.receipt_trial_dialog_button_start);
	        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startTrialForUpdateUser(context);
				}
	        });
	        dialog.addCancelButton(R.string.receipt_trial_dialog_button_cancel);
	        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					endTrial(context);
				}
	        });
	        // Back key and outside taps are disabled, so the dialog closes only through one of its
	        // two buttons.
	        dialog.setCancelable(false);
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.show();
		}
	}
	
	/**
	 * Same gated offer, but the caller supplies both button actions, for example
	 * startTrialForNewUser or endTrial.
	 */
	public static void showTrialDialogForNewUser(final Context context, View.OnClickListener acceptListener, View.OnClickListener cancelListener) {
		if (needShowDialog(context)) {
	        MaterialDialog dialog = new MaterialDialog(context,
	                                                   R.string.receipt_trial_dialog_title,
	                                                   R.string.receipt_trial_alert_new_user);
	        dialog.setButtonAcceptText(R.string.receipt_trial_dialog_button_start);
	        dialog.setOnAcceptButtonClickListener(acceptListener);
	        dialog.addCancelButton(R.string.receipt_trial_dialog_button_cancel);
	        dialog.setOnCancelButtonClickListener(cancelListener);
	        dialog.setCancelable(false);
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.show();
		}
	}
	
	// need to show trial dialog?
	private static boolean needShowDialog(Context context) {
        // read trial state from preferences
        boolean hasStartedTrial = wasActivatedTrial(context);	// true: already trial
        boolean hasEndedTrial = wasTrialEnd(context);			// true: trial was end 
        
        // Every condition must hold: no trial state at all, no premium account, none of the four
        // subscription SKUs and no receipt-analysis coupon.
        if (!hasStartedTrial && !hasEndedTrial && !PurchaseUtils.isPremiumAccount(context)
        		&& !PreferenceSettings.isPurchaseFunc(context, "sku_quickmoney_syncdata_subscription")
        		&& !PreferenceSettings.isPurchaseFunc(context, "sku_quickmoney_syncdata_yearly_subscription_sale")
        		&& !PreferenceSettings.isPurchaseFunc(context, "sku_quickmoney_premium_subscription")
        		&& !PreferenceSettings.isPurchaseFunc(context, "sku-quickmoney-premium-subscription-monthly")
				&& !PurchaseUtils.checkCouponCode(context, "KEY_RECEIPT_ANALYSIS")) {
        	return true;
        }
        return false;
	}
	
	public static void startTrialForNewUser(Context context) {
		Calendar date = Calendar.getInstance();
		long t = System.currentTimeMillis();
		date.setTimeInMillis(t);
		// Adds 30 calendar days to now; the date-only format below drops the time of day.
		date.add(Calendar.DATE, 30);	// 30 days
        Date date_val = new Date(date.getTimeInMillis());
        
        String date_str = new SimpleDateFormat("yyyy-MM-dd").format(date_val);
        Log.d("Receipt trial start date: " + date_str);
        
        // Overwrites any earlier date, so calling this again restarts the 30 days.
        setExpirationDate(context, date_str);
        
        MaterialDialog dialog = new MaterialDialog(context, 
									                   R.string.receipt_trial_dialog_title,
									                   R.string.receipt_trial_confirmation_new_user);
        dialog.setButtonAcceptText(R.string.dialog_ok);
        dialog.show();
	}
	
	/**
	 * Identical to startTrialForNewUser except for the confirmation text.
	 */
	public static void startTrialForUpdateUser(Context context) {
		Calendar date = Calendar.getInstance();
		long t = System.currentTimeMillis();
		date.setTimeInMillis(t);
		date.add(Calendar.DATE, 30);	// 30 days
        Date date_val = new Date(date.getTimeInMillis());
        
        String date_str = new SimpleDateFormat("yyyy-MM-dd").format(date_val);
        Log.d("Receipt trial start date: " + date_str);
        
        setExpirationDate(context, date_str);
		
        MaterialDialog dialog = new MaterialDialog(context, 
									                   R.string.receipt_trial_dialog_title,
									                   R.string.receipt_trial_confirmation_update_user);
        dialog.setButtonAcceptText(R.string.dialog_ok);
        dialog.show();
	}
	
	public static void endTrial(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the flag is stored before the caller continues.
        mPrefs.edit().putBoolean(PREFERENCE_KEY_RECEIPT_TRIAL_END, true).commit();
	}
	
	private static void setExpirationDate(Context context, String expirationDate) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefs.edit().putString(PREFERENCE_KEY_RECEIPT_TRIAL_EXPIRATION_DATE, expirationDate).commit();
	}
	
	private static String getExpirationDate(Context context) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Null means no trial was ever started.
        String result = mPrefs.getString(PREFERENCE_KEY_RECEIPT_TRIAL_EXPIRATION_DATE, null);
        return result;
	}
	
    public static boolean isUsingTrial(Context context) {
    	String expiration_date = getExpirationDate(context);
        if (expiration_date != null) {
            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date exp_check = sdfs.parse(expiration_date);
				Date d = new Date();
				// The parsed date is midnight at the start of the stored day in the default time
				// zone, so the trial ends when that day begins; a start at 15:00 gives about 29
				// days 9 hours.
				if (!d.after(exp_check))
		        	return true;
			} catch (ParseException e) {
				// An unreadable date falls through to false, which showTrialEndDialog treats as a
				// lapsed trial.
				e.printStackTrace();
			}
        }
        return false;
    }
	
	public static boolean wasActivatedTrial(Context context) {
		if (getExpirationDate(context) != null)
			return true;
		return false;
	}
	
	private static boolean wasTrialEnd(Context context) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return mPrefs.getBoolean(PREFERENCE_KEY_RECEIPT_TRIAL_END, false);
	}
	
	/**
	 * Acts only when a trial was started, its end is not yet recorded, and it has lapsed.
	 */
	public static void showTrialEndDialog(final main mainActivity) {
        if (ReceiptTrialUtilities.wasActivatedTrial(mainActivity)) {
        	if (!ReceiptTrialUtilities.wasTrialEnd(mainActivity) && !isUsingTrial(mainActivity)) {
        		// The end flag is written before the dialog appears, so the notice is shown only
        		// once even if the user leaves without tapping.
        		ReceiptTrialUtilities.endTrial(mainActivity);
        		
        		MaterialDialog dialog = new MaterialDialog(mainActivity,
		                                                   R.string.receipt_trial_dialog_title,
		                                                   R.string.receipt_trial_end_alert);
		        dialog.setButtonAcceptText(R.string.receipt_trial_end_detail);
		        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The detail button opens the sync-data web dialog.
						DialogWebviewSyncData syncDlg = new DialogWebviewSyncData(mainActivity);
						syncDlg.show();
					}
		        });
		        dialog.addCancelButton(R.string.receipt_trial_end_keep_free);
		        dialog.setCancelable(false);
		        dialog.setCanceledOnTouchOutside(false);
		        dialog.show();
        	}
        }
	}
}
