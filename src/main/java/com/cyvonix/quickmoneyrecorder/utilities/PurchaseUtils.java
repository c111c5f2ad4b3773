/*
 * Works out which paid features and which membership level the user has, from local purchase
 * flags, an unlock coupon string, cached subscription records and expiry dates stored as
 * "yyyy-MM-dd kk:mm" text. Feature checks read the PreferenceSettings purchase flag first and fall
 * back to checkCouponCode. Membership checks try the cloud login state first, then the longest
 * cached Subscription, then the older PURCHASE status and Time_Over date in MainPreferenceHelper.
 * Checks against stored date strings go through compareDate, whose "days|hours|minutes" result is
 * split on the pipe, and only the day field is used. Two server calls refresh cached subscriptions
 * in their onSuccess callbacks and write any later expiry back through SubscriptionSaveStorage and
 * SubscriptionHelper, while the dialog and activity-closing helpers send the user toward
 * purchasing.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.BaseSyncDataActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.customcomponents.CustomerDialogRestoreMembership;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.Subscription;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionHelper;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionPurchase;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionSaveStorage;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.HttpClientUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so each method works only from its arguments and the stores it queries.
 */
public class PurchaseUtils {

    /**
     * KIEM TRA MUA HANG CHUC NANG MAY TINH
     */
    public static boolean checkPurchaseFuncCaculator(Context context) {
        // checkCouponCode has no case for this key and falls to default, so for the calculator
        // only the stored purchase flag can return true.
        return PreferenceSettings.isPurchaseFunc(context, "sku_quickmoney_01calculator") || PurchaseUtils.checkCouponCode(context, "sku_quickmoney_01calculator");
    }

    /**
     * KIEM TRA MUA HANG CHUC NANG GIAO DIEN
     */
    public static boolean checkPurchaseFuncThemeColor(Context context) {
        // When not bought, a '1' at coupon index 1, or at the all-features index 8, unlocks this.
        return PreferenceSettings.isPurchaseFunc(context, "sku_quickmoney_02color") || PurchaseUtils.checkCouponCode(context, "sku_quickmoney_02color");
    }

    /**
     * KIEM TRA CHUC NANG SO LUONG CATEGORY
     */
    public static boolean checkPurchaseFuncCategoryIncrease(Context context) {
        // Coupon fallback reads index 2, or the all-features index 8.
        return PreferenceSettings.isPurchaseFunc(context, "sku_quickmoney_03category") || PurchaseUtils.checkCouponCode(context, "sku_quickmoney_03category");
    }

    /**
     * KIEM TRA CHUC NANG XUAT EXCEL
     */
    public static boolean checkPurchaseFuncExcelExport(Context context) {
        // Coupon fallback reads index 3, or the all-features index 8.
        return PreferenceSettings.isPurchaseFunc(context, "sku_quickmoney_04excel") || PurchaseUtils.checkCouponCode(context, "sku_quickmoney_04excel");
    }

    /**
     * KIEM TRA CHUC NANG LOAI BO QUANG CAO
     */
    public static boolean checkPurchaseFuncHideBannder(Context context) {
        // Coupon fallback reads index 4, or the all-features index 8.
        return PreferenceSettings.isPurchaseFunc(context, "sku_quickmoney_05ad") || PurchaseUtils.checkCouponCode(context, "sku_quickmoney_05ad");
    }

    /**
     * KIEM TRA CHUC NANG DOI MAU THU CHI TRONG BIEU DO
     */
    public static boolean checkPurchaseFuncCategoryColorChange(Context context) {
        // Coupon fallback reads index 5, or the all-features index 8.
        return PreferenceSettings.isPurchaseFunc(context, "sku_quickmoney_06grap") || PurchaseUtils.checkCouponCode(context, "sku_quickmoney_06grap");
    }

    /**
     * KIEM TRA CHUC NANG SAO LUU DU TU DONG
     */
    public static boolean checkPurchaseFuncDataBackup(Context context) {
        // Coupon fallback reads index 6, or the all-features index 8.
        return PreferenceSettings.isPurchaseFunc(context, "sku_quickmoney_07backup") || PurchaseUtils.checkCouponCode(context, "sku_quickmoney_07backup");
    }

    /**
     * kiem tra xem mot chuc nang co nam trong ds chuc nang vua mua hay ko
     */
    public static boolean containSkuFunc(Context context, String SkuPurcharse) {

        // Only reports whether the SKU is in the stored list of bought functions, not whether it
        // has expired; isExpriedSkuFunc adds the deadline check.
        return PreferenceSettings.containSkuFunc(context, SkuPurcharse);

    }

    /**
     * Treats the stored unlock coupon as a row of flag characters. The key picks one index, and a
     * '1' there, or a '1' at index 8, grants it. Example: coupon "0010000000" unlocks only
     * sku_quickmoney_03category (index 2), while "0000000010" unlocks every key listed in the
     * switch. Indexes 0 and 9 are never read.
     */
    public static boolean checkCouponCode(Context context, String key) {
        boolean result = false;

        String couponCode = PreferenceSettings.getUnlockCouponCode(context);
        // TextUtils.isEmpty covers both a null and an empty coupon, and either one unlocks
        // nothing.
        if (TextUtils.isEmpty(couponCode)) {
            return false;
        }
        // The highest index read is 8, so nine characters would avoid an out-of-range charAt. This
        // guard asks for at least ten, so a nine-character code unlocks nothing.
        if (couponCode.length() < 10) {
            return false;
        }
        // each position of the coupon code unlocks one function; position 8 unlocks all
        switch (key) {
            case "sku_quickmoney_02color":
                if (String.valueOf(couponCode.charAt(1)).equals("1"))
                    result = true;
                else if (String.valueOf(couponCode.charAt(8)).equals("1"))
                    result = true;
                break;
            case "sku_quickmoney_03category":
                if (String.valueOf(couponCode.charAt(2)).equals("1"))
                    result = true;
                else if (String.valueOf(couponCode.charAt(8)).equals("1"))
                    result = true;
                break;
            case "sku_quickmoney_04excel":
                if (String.valueOf(couponCode.charAt(3)).equals("1"))
                    result = true;
                else if (String.valueOf(couponCode.charAt(8)).equals("1"))
                    result = true;
                break;
            case "sku_quickmoney_05ad":
                if (String.valueOf(couponCode.charAt(4)).equals("1"))
                    result = true;
                else if (String.valueOf(couponCode.charAt(8)).equals("1"))
                    result = true;
                break;
            case "sku_quickmoney_06grap":
                if (String.valueOf(couponCode.charAt(5)).equals("1"))
                    result = true;
                else if (String.valueOf(couponCode.charAt(8)).equals("1"))
                    result = true;
                break;
            case "sku_quickmoney_07backup":
                if (String.valueOf(couponCode.charAt(6)).equals("1"))
                    result = true;
                else if (String.valueOf(couponCode.charAt(8)).equals("1"))
                    result = true;
                break;
            // This key is not a store SKU id. Coupon index 7 grants it.
            case "KEY_RECEIPT_ANALYSIS":
                if (String.valueOf(couponCode.charAt(7)).equals("1"))
                    result = true;
                else if (String.valueOf(couponCode.charAt(8)).equals("1"))
                    result = true;
                break;
            // Premium_Android_c has no position of its own, so only the all-features index 8
            // grants it.
            case "Premium_Android_c":
                if (String.valueOf(couponCode.charAt(8)).equals("1"))
                    result = true;
                break;
            // Any key not listed, including the calculator SKU, leaves result false.
            default:
                break;
        }
        return result;
    }


    /**
     * METHOD REQUEST PURCHASE FUNCTION
     */
    public static void show_DialogRequest_Purchase(Activity mActivity, String MessageCate, String MessageContent, String TextBtn) {

        // When online, closes the calling activity with result code 10 and an Intent whose TYPE
        // extra is 3, handing the decision to whichever activity started it for a result.
        if (isNetworkAvailable(mActivity)) {
            Intent i = new Intent();
            i.putExtra("TYPE", 3);
            mActivity.setResult(10, i);
            mActivity.overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
            mActivity.finish();
        } else {
            // When offline, shows the fixed internet-failure strings from resources, and the
            // activity stays open.
            PurchaseUtils.show_DialogError(mActivity, mActivity.getString(R.string.internet_title_fail), mActivity.getString(R.string.internet_message_fail), mActivity.getString(R.string.button_ok_));
        }
    }

    /**
     * Builds a MaterialDialog titled MessageCate with the accept button labelled TextBtn, marks it
     * not cancelable and attaches no click listener.
     */
    public static void show_DialogError(Context context, String MessageCate, String MessageContent, String TextBtn) {
        //create object dialog
        MaterialDialog materialDialog = new MaterialDialog(context, MessageCate, MessageContent);
        //set text cho button
        materialDialog.setButtonAcceptText(TextBtn);

        materialDialog.setCancelable(false);
        //show dialog
        materialDialog.show();
    }

    /**
     * METHOD CHECK INTERNET
     */
    public static boolean isNetworkAvailable(Context context) {

        // Returns true as soon as any entry from getAllNetworkInfo is CONNECTED. A missing
        // ConnectivityManager or a null list leaves it false.
        boolean conn = false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr != null) {
            NetworkInfo[] networkInfoList = conMgr.getAllNetworkInfo();
            if (networkInfoList != null) {
                for (int i = 0; i < networkInfoList.length; i++) {
                    if (networkInfoList[i].getState() == NetworkInfo.State.CONNECTED) {
                        conn = true;// there is connection
                        break;
                    }
                }
            }
        }

        return conn;
    }

    /**
     * DateFormat.format(Object) accepts a Number as epoch milliseconds and formats it in the
     * default time zone with the shared pattern. The kk field runs 1–24, so midnight prints as
     * 24:00, not 00:00. A null l throws IllegalArgumentException.
     */
    public static String getPurchaseTime(Long l) {
        DateFormat dateFormat = new SimpleDateFormat(getPurchaseDateTimeFormat());
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(l);
    }

    /**********************************
     * method compare 2 deadline
     *****************************************/
    public static String compareDate(String Date_Current, String dateTarget) {

        // Returns "days|hours|minutes" for two "yyyy-MM-dd kk:mm" strings. If either fails to
        // parse, the exception is caught and the empty string is returned, which every caller
        // tests with TextUtils.isEmpty before splitting.
        String text = new String();

        // A null or empty current date is replaced by now, formatted with the same pattern so it
        // parses back just below.
        if (TextUtils.isEmpty(Date_Current)) {
            Date_Current = new SimpleDateFormat("yyyy-MM-dd kk:mm").format(
                    Calendar.getInstance().getTime());
        }

        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd kk:mm");
        Date date_current, date_Target;
        try {
            // A malformed or null dateTarget throws here, and the catch leaves text empty.
            date_current = formatDate.parse(Date_Current);
            date_Target = formatDate.parse(dateTarget);

            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date_current);

            // Hours and minutes are absolute differences of the clock fields, not the remainder of
            // the elapsed time. Example: current 22:50 and target 01:10 give hours |1−22| = 21 and
            // minutes |10−50| = 40, whatever the day gap is.
            int count_hour_A = calendar.get(Calendar.HOUR_OF_DAY);
            int count_Minute_A = calendar.get(Calendar.MINUTE);
            calendar.setTime(date_Target);
            int count_hour_B = calendar.get(Calendar.HOUR_OF_DAY);
            int count_Minute_B = calendar.get(Calendar.MINUTE);

            // The day field comes from Utils.daysBetween with the target first. Every caller in
            // this class reads a day field above 0 as time still remaining.
            text = Utils.daysBetween(date_Target, date_current)
                    + "|"
                    + Math.abs((count_hour_B - count_hour_A))
                    % 24
                    + "|"
                    + Math.abs((count_Minute_B - count_Minute_A))
                    % 60;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * method kiem tra thoi gian con lai
     */
    private static int check_TimePrimeumAccount(Activity activity, String Date_Current, String dateTarget, Runnable runTypeUIThread) {

        // Returns the day field of compareDate, or 0 when compareDate returned empty. Zero or
        // fewer days downgrades the old status and shows the membership-period dialog. More days
        // runs runTypeUIThread on the UI thread, and a null runnable is skipped.
        String Deadline_CurrentTime = PurchaseUtils.compareDate(Date_Current, dateTarget);

        int DayRemaining = 0;

        if (!TextUtils.isEmpty(Deadline_CurrentTime)) {
            // split takes a regular expression, so the pipe must be escaped. Index 0 is the day
            // count.
            DayRemaining = Integer.parseInt(Deadline_CurrentTime.split("\\|")[0]);

            if (DayRemaining <= 0) {
                // Writing -1 makes every loadPurchaseStatus(...) == 1 test in this class fail from
                // now on. The dialog shown next therefore does not run the runnable when
                // cancelled.
                MainPreferenceHelper.savePurchaseStatus("PURCHASE", -1, activity);
                PurchaseUtils.show_Dialog_MembershipPeriod(activity, activity.getString(R.string.warning_msg_seven_day), runTypeUIThread);
            } else {
                if (runTypeUIThread != null) {
                    activity.runOnUiThread(runTypeUIThread);

                }
            }
        }

        return DayRemaining;
    }


    /**
     * SHOW DIALOG REMAINING TIME PREMIUM ACCOUNT
     */
    public static void show_Dialog_MembershipPeriod(final Activity context, String MessageContent, final Runnable runUIThread) {

        // Accept calls main.openMainWithPurchaseSyncData. Cancel runs runUIThread only if the old
        // PURCHASE status is still 1 at click time. The dialog is marked not cancelable.
        MaterialDialog mMaterialDialog = new MaterialDialog(context, context.getString(R.string.warning_title), MessageContent);
        mMaterialDialog.setButtonAcceptText(context.getString(R.string.warning_extend));
        mMaterialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                main.openMainWithPurchaseSyncData(context);
            }
        });

        mMaterialDialog.addCancelButton(context.getString(R.string.warning_cancel));
        mMaterialDialog.setOnCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads the status when the button is clicked, not when the dialog is built, so a
                // change made while the dialog was open is respected.
                if (MainPreferenceHelper.loadPurchaseStatus("PURCHASE", context) == 1) {
                    if (runUIThread != null)
                        context.runOnUiThread(runUIThread);

                }
            }
        });

        mMaterialDialog.setCancelable(false);
        mMaterialDialog.show();
    }


    //check user co premium account hay khong?
    public static boolean isPremiumAccountWithoutTrial(Context context) {
        //neu user da dang ky thi kiem tra tren his => da co premium
        if (PreferenceSettings.isLoginCloud(context) && !PreferenceSettings.isExpirateDateCloud(context)) {
            return true;
        }

        // When the cloud check does not grant access, the longest cached subscription decides by
        // comparing its validUntil milliseconds with now. Epoch milliseconds do not depend on the
        // UTC zone used for Calendar. An expired cached subscription returns false without
        // consulting the old preferences.
        Subscription subscription = SubscriptionSaveStorage.getLongestSubscription(context);
        if (subscription != null && subscription.getValidUntilTimestampMsec() != null) {
            long currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
            return subscription != null && (subscription.getValidUntilTimestampMsec() > currentTime);
        }

        // Only a missing subscription or validUntil timestamp reaches the old preferences, with
        // expiry checking on. This makes the result match isPremiumAccount(context) in every case.
        return isPremiumAccountOld(context, true);
    }

    //check user co premium account hay khong? va con han su dung
    public static boolean isPremiumAccount(Context context) {
        // Checks the expiry of the old PURCHASE status by default.
        return isPremiumAccount(context, true);
    }

    /**
     * Tries three sources in order, and the first that applies decides: a logged-in cloud account
     * not marked expired, then the longest cached subscription that has a validUntil timestamp,
     * then the old PURCHASE/Time_Over preferences.
     */
    public static boolean isPremiumAccount(Context context, boolean isCheckExpried) {

        //neu user da dang ky thi kiem tra tren his => da co premium
        if (PreferenceSettings.isLoginCloud(context) && !PreferenceSettings.isExpirateDateCloud(context)) {
            return true;
        }

        Subscription subscription = SubscriptionSaveStorage.getLongestSubscription(context);
        if (subscription != null && subscription.getValidUntilTimestampMsec() != null) {
            long currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
            return subscription != null && (subscription.getValidUntilTimestampMsec() > currentTime);
        }

        // isCheckExpried matters only in this last step.
        return isPremiumAccountOld(context, isCheckExpried);
    }

    /**
     * With isCheckExpried false the PURCHASE status is ignored and only the Time_Over date counts.
     * The literal text "null" stored under Time_Over means no date. Example: status -1 and
     * Time_Over several days ahead give true when isCheckExpried is false and false when it is
     * true.
     */
    public static boolean isPremiumAccountOld(Context context, boolean isCheckExpried) {

        boolean isPurchaseSub = MainPreferenceHelper.loadPurchaseStatus("PURCHASE", context) == 1;
        boolean isPremiumAccount = isPurchaseSub || !isCheckExpried;
        boolean isExpriedAccount = !MainPreferenceHelper.loadDatePuchase("Time_Over", context).equals("null");
        if (isPremiumAccount && isExpriedAccount) {

            String Date_Current = SubscriptionHelper.getCurrentTime();
            String dateTarget = MainPreferenceHelper.loadDatePuchase("Time_Over", context);
            String Deadline_CurrentTime = PurchaseUtils.compareDate(Date_Current, dateTarget);
            // Premium only while the day field is above 0. An empty compare result, from a date
            // that failed to parse, counts as not premium.
            if (!TextUtils.isEmpty(Deadline_CurrentTime) && Integer.parseInt(Deadline_CurrentTime.split("\\|")[0]) > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns "PRO", "Off" or "NONE". The old PURCHASE status with a stored Time_Over takes
     * precedence: positive days give PRO, otherwise Off, even when a cached subscription is still
     * active. Only when that path does not apply, or compareDate returns empty, does the longest
     * subscription's onPeriod choose between PRO and NONE.
     */
    public static String getMembership(Context context) {
        boolean checkPurchaseOld = MainPreferenceHelper.loadPurchaseStatus("PURCHASE", context) == 1;
        boolean checkExpriedOld = !MainPreferenceHelper.loadDatePuchase("Time_Over", context).equals("null");
        if (checkPurchaseOld && checkExpriedOld) {
            String Date_Current = SubscriptionHelper.getCurrentTime();
            String dateTarget = MainPreferenceHelper.loadDatePuchase("Time_Over", context);
            String Deadline_CurrentTime = PurchaseUtils.compareDate(Date_Current, dateTarget);
            if (!TextUtils.isEmpty(Deadline_CurrentTime)) {
                if (Integer.parseInt(Deadline_CurrentTime.split("\\|")[0]) > 0)
                    return "PRO";
                else
                    return "Off";
            }
        }

        Subscription subscription = SubscriptionSaveStorage.getLongestSubscription(context);
        if (subscription != null && subscription.onPeriod()) {
            return "PRO";
        }

        return "NONE";
    }

    /**
     * Returns false for null or the text "null" in any letter case. Otherwise the date is valid
     * only while its day field against now is positive. Now is formatted locally with the same
     * pattern, not taken from SubscriptionHelper.getCurrentTime as isPremiumAccountOld does.
     */
    public static boolean isPurchasedStillValid(String dbTimeOver) {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
        Date dateFormatted = new Date(System.currentTimeMillis());
        String Date_Current = dateformat.format(dateFormatted);
        boolean isValid = false;

        if (dbTimeOver != null && !"null".equalsIgnoreCase(dbTimeOver)) {
            String Deadline_CurrentTime = PurchaseUtils.compareDate(Date_Current, dbTimeOver);
            if (!TextUtils.isEmpty(Deadline_CurrentTime)) {
                isValid = Integer.parseInt(Deadline_CurrentTime.split("\\|")[0]) > 0;
            }
        }

        return isValid;
    }

    /**
     * CHECK EXPIRATION
     */
    public static void checkTimeOver_PremiumAccount(Activity context,
                                                    Runnable runTypeUIThread, String TitleLogo, String Content1) {
        // Has three outcomes. Status 1 with a stored Time_Over checks the remaining days, which
        // shows the dialog or runs the runnable. Status 1 without a date closes the activity with
        // result 10 and TYPE 3. Any other status goes through show_DialogRequest_Purchase, which
        // does the same close when online.
        if (MainPreferenceHelper.loadPurchaseStatus("PURCHASE", context) == 1) {
            if (!MainPreferenceHelper.loadDatePuchase("Time_Over", context).equals("null")) {
                check_TimePrimeumAccount(context, SubscriptionHelper.getCurrentTime(),
                        MainPreferenceHelper.loadDatePuchase("Time_Over", context),
                        runTypeUIThread);
            } else {
                //open layout purchase of app
                Intent i = new Intent();
                i.putExtra("TYPE", 3);
                context.setResult(10, i);
                context.overridePendingTransition(R.anim.fade_in_left,R.anim.fade_out_left);
                context.finish();
            }
        } else
            PurchaseUtils.show_DialogRequest_Purchase(context, TitleLogo,
                    Content1, context.getString(R.string.request_see_detail));
    }

    /**
     * Posts subscriptionId and purchaseToken to /api/getExpireDate on the sync host. It builds a
     * SubscriptionPurchase only when the reply holds expire_date with status 1. Any other reply, a
     * request error or a parse error yields null.
     */
    public static SubscriptionPurchase getSubscriptionPurchase(String mOrderId, String mSubcriptionId) {
        ServiceConnection mService = new ServiceConnection("YOUR_SERVICE_USER", "YOUR_SERVICE_PASSWORD");
        SubscriptionPurchase subscriptionPurchase = null;


        // An empty token returns null before any request is made.
        if (TextUtils.isEmpty(mOrderId)) {
            Log.e("purchase token is not null");
            return null;
        }

        try {
            URI url = new URI(Common.SCHEME, Common.HOST_SYNC,
                    "/api/getExpireDate", null, null);

            BasicNameValuePair[] data = new BasicNameValuePair[2];
            // Concatenating with "" turns a null id into the text "null" in the request.
            data[0] = new BasicNameValuePair("subscriptionId", "" + mSubcriptionId);
            data[1] = new BasicNameValuePair("purchaseToken", "" + mOrderId);
            String result = mService.post(url, data);
            Log.i("getSubscriptionPurchase()... result: " + result);
            //json objet
            JSONObject jsonObject = new JSONObject(result);
            //kiem tra ngay het han
            if (jsonObject.has("expire_date")) {
                //ds premium account
                JSONObject jsonObject_1 = jsonObject.getJSONObject("expire_date");
                //kiem tra ket qua
                if (jsonObject_1.getInt("status") == 1) {
                    // Timestamps arrive as strings and are parsed with Long.valueOf. A non-numeric
                    // value throws NumberFormatException, and the catch below turns that into a
                    // null result.
                    long startDate = Long.valueOf(jsonObject_1.getString("initiationTimestampMsec"));
                    long expireDate = Long.valueOf(jsonObject_1.getString("validUntilTimestampMsec"));
                    String kind = jsonObject_1.getString("kind");
                    // autoRenewing arrives as an integer: 1 means true and any other value false.
                    boolean autoRenewing = jsonObject_1.getInt("autoRenewing") == 1 ? true : false;
                    subscriptionPurchase = new SubscriptionPurchase();
                    subscriptionPurchase.setAutoRenewing(autoRenewing);
                    subscriptionPurchase.setInitiationTimestampMsec(startDate);
                    subscriptionPurchase.setKind(kind);
                    subscriptionPurchase.setValidUntilTimestampMsec(expireDate);

                } else
                    Log.i("getSubscriptionPurchase()... return status <> 1");
            }
        } catch (Exception e) {
            Log.i("getSubscriptionPurchase has error: " + e);
        }

        return subscriptionPurchase;
    }


    /**
     * Returns the validUntil milliseconds, or null when the server lookup gives no usable result.
     */
    public static Long getSubscriptionExpried(String orderId, String productId) {
        SubscriptionPurchase subscriptionPurchase = getSubscriptionPurchase(orderId, productId);
        if (subscriptionPurchase != null)
            return subscriptionPurchase.getValidUntilTimestampMsec();
        else
            return null;
    }

    /**
     * Sets only a positive button here and marks the dialog not cancelable. Tapping the button
     * dismisses the dialog first, then asks the activity to restore skuForceRestore through
     * requestRestorePurchase.
     */
    public static void showDialogRestorePremium(final BaseSyncDataActivity context, final String skuForceRestore) {
        CustomerDialogRestoreMembership.Builder builder = new CustomerDialogRestoreMembership.Builder(context);
        Dialog dialog;

        builder.setTitle(context.getResources().getString(R.string.title_dialog_restore_premium_membership))
                .setMessage(context.getResources().getString(R.string.msg_dialog_restore_premium_membership))
                .setPositiveButton(context.getString(R.string.btn_dialog_restore_premium_membership),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //fires on positive button.
                                dialog.dismiss();
                                context.requestRestorePurchase(skuForceRestore);
                            }
                        });

        dialog = builder.create();

        dialog.setCancelable(false);
        dialog.show();
    }

    public static boolean isSkuSubscription(String sku) {
        // An exact, case-sensitive match against five SKU ids, one of which uses hyphens instead
        // of underscores. A null sku returns false because equals is called on the literals.
        if ("sku_quickmoney_syncdata_subscription".equals(sku)
                || "sku_quickmoney_syncdata_yearly_subscription_sale".equals(sku)
                || "sku_quickmoney_monthlysubscription".equals(sku)
                || "sku_quickmoney_premium_subscription".equals(sku)
                || "sku-quickmoney-premium-subscription-monthly".equals(sku))
            return true;
        else
            return false;
    }

    /**
     * Decides from the purchase's item type "subs", in any letter case, not from the SKU list. A
     * null purchase gives false.
     */
    public static boolean isSkuSubscription(Purchase purchase) {
        if (purchase == null) {
            return false;
        } else {
            return purchase != null && purchase.getItemType().equalsIgnoreCase("subs");
        }
    }

    public static boolean isExpriedSkuFunc(Context context, String skuFuncName, String keyLocalTimeOver) {
        // True only when the SKU is in the stored bought list and the deadline saved under its own
        // local key still lies ahead, meaning it is owned and unexpired.
        return containSkuFunc(context, skuFuncName) && isPurchasedStillValid(MainPreferenceHelper.loadDatePuchase(keyLocalTimeOver, context));
    }

    public static int getMemberShipValue(Context context) {
        // Maps membership to a number: 5 for subscription-level access, 6 for individually bought
        // features, 4 for neither. "PRO" and "Off" both map to 5, so a lapsed old-style purchase
        // still returns 5.
        String memberShip = PurchaseUtils.getMembership(context);

        if ("NONE".equalsIgnoreCase(memberShip)) {
            // case check DB purchase

            int lastMemberShip = 0;
            // check expriated sync
            boolean deActiveForceSubcription = !PreferenceSettings.isExpirateDateCloud(context) &&
                    (isExpriedSkuFunc(context, "sku_quickmoney_monthlysubscription", "Time_Over_Sub")
                            || isExpriedSkuFunc(context, "sku_quickmoney_syncdata_subscription", "Time_Over_SyncData_Sub")
                            || isExpriedSkuFunc(context, "sku_quickmoney_syncdata_yearly_subscription_sale", "Time_Over_Yearly_Sub")
                            || isExpriedSkuFunc(context, "sku-quickmoney-premium-subscription-monthly", "Time_Over_SyncData_Sub")
                            || isExpriedSkuFunc(context, "sku_quickmoney_premium_subscription", "Time_Over_Yearly_Sub"));

            // deActiveForceSubcription holds when the cloud account is not marked expired and any
            // of five subscription SKUs is owned with its deadline still ahead. Two deadline keys
            // are shared by two SKUs each. Example: membership NONE,
            // sku_quickmoney_monthlysubscription listed and Time_Over_Sub two days ahead give 5
            // even with no feature SKU bought.
            if (isPremiumAccountWithoutTrial(context) || deActiveForceSubcription) {
                lastMemberShip = 5;
            } else if (checkPurchaseFuncCaculator(context) || checkPurchaseFuncThemeColor(context) || checkPurchaseFuncCategoryIncrease(context)
                    || checkPurchaseFuncExcelExport(context) || checkPurchaseFuncHideBannder(context) || checkPurchaseFuncCategoryColorChange(context)
                    || checkPurchaseFuncDataBackup(context)) {
                lastMemberShip = 6;
            } else {
                lastMemberShip = 4;
            }

            return lastMemberShip;

        } else if ("Off".equalsIgnoreCase(memberShip) || "PRO".equalsIgnoreCase(memberShip) || "Beta".equalsIgnoreCase(memberShip)) {
            // Membership Subcription

            return 5;

        } else {
            return 6;
        }

    }

    /**
     * Sends the cached subscriptions' order ids to /api/updateAndroidSubcription as a JSON array
     * of {transaction_id} objects in the json_data field. In onSuccess it extends each cached
     * subscription whose server expiry is later. A null or empty list returns before any request.
     */
    public static void callUpdatedExpireSubcription(final Context mContext, final ArrayList<Subscription> currentSubcription) {
        if (currentSubcription == null || currentSubcription.size() == 0)
            return;

        JSONArray transactionArray = new JSONArray();
        final int subcriptionLength = currentSubcription.size();
        for (int i = 0; i < subcriptionLength; i++) {
            try {
                Subscription item = currentSubcription.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("transaction_id", item.getOrderId());

                transactionArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSONException stops building the array, and the ids already added are still
                // sent.
                break;
            }
        }

        Log.d("callUpdatedExpireSubcription()... " + transactionArray.toString());

        HashMap<String, String> params = new HashMap<>();
        params.put("json_data", transactionArray.toString());
        HttpClientUtils.post("/api/updateAndroidSubcription", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject reponse) {
                super.onSuccess(statusCode, headers, reponse);

                if (reponse == null)
                    return;

                Log.d("callUpdatedExpireSubcription()... response " + reponse.toString());

                try {
                    if (reponse.has("status")) {
                        int status = reponse.getInt("status");
                        // This is the status field in the JSON body, separate from the HTTP
                        // statusCode. Anything but 200 logs the message and changes nothing.
                        if (status != 200) {
                            if (reponse.has("message")) {
                                Log.e("callUpdatedExpireSubcription()... error: " + reponse.getString("message"));
                            }

                            return;
                        }

                        if (reponse.has("transactions")) {
                            JSONArray array = reponse.getJSONArray("transactions");
                            if (array.length() > 0) {
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    long startDate = Long.valueOf(object.getString("purchase_date_timestamp_msec"));
                                    long expireDate = Long.valueOf(object.getString("expire_date_timestamp_msec"));
                                    String transationId = object.getString("transaction_id")/*token*/;

                                    Log.d("callUpdatedExpireSubcription()... " + startDate + " " + expireDate + " " + transationId);

                                    for (int j = 0; j < subcriptionLength; j++) {
                                        Subscription itemCache = currentSubcription.get(j);
                                        // Matching ignores letter case. Prefixing with "" turns a
                                        // null order id into "null", so the comparison does not
                                        // throw.
                                        if (("" + itemCache.getOrderId()).equalsIgnoreCase(transationId)) {

                                            Log.d("callUpdatedExpireSubcription()... " + expireDate + " " + itemCache.getValidUntilTimestampMsec());

                                            // Only a strictly later expiry updates the cache, so
                                            // repeating the same reply changes nothing. Example:
                                            // cached validUntil 1000 and server expiry 5000 set
                                            // renew to 1000, initiation to the server start and
                                            // validUntil to 5000. A server expiry of 1000 or less
                                            // leaves the record untouched.
                                            if (expireDate > itemCache.getValidUntilTimestampMsec()) {
                                                Log.d("callUpdatedExpireSubcription()... update cache");
                                                // The old expiry is kept as the renew timestamp
                                                // before it is overwritten. isPremiumYealyPurchased
                                                // measures the plan length from it.
                                                itemCache.setRenewTimestampMsec(itemCache.getValidUntilTimestampMsec());
                                                itemCache.setInitiationTimestampMsec(startDate);
                                                itemCache.setValidUntilTimestampMsec(expireDate);

                                                // The record is saved to storage first, then passed
                                                // to handleSubscriptionPurchase under its own
                                                // subscription id.
                                                SubscriptionSaveStorage.saveSubscription(mContext, itemCache, itemCache.getSubscriptionId());
                                                SubscriptionHelper.handleSubscriptionPurchase(mContext, itemCache, itemCache.getSubscriptionId());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Does the same update as callUpdatedExpireSubcription, except the server finds subscriptions
     * by memberKey. Unlike that call, an empty list still sends the request, and the loop then
     * simply matches nothing.
     */
    public static void callUpdatedExpireUserSubcription(final Context mContext, String memberKey, final ArrayList<Subscription> currentSubcription) {
        if (currentSubcription == null || TextUtils.isEmpty(memberKey))
            return;

        final int subcriptionLength = currentSubcription.size();
        HashMap<String, String> params = new HashMap<>();
        params.put("member_key", memberKey);
        HttpClientUtils.post("/api/updateUserSubcriptions", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject reponse) {
                super.onSuccess(statusCode, headers, reponse);

                if (reponse == null)
                    return;

                Log.d("callUpdatedExpireUserSubcription()... response " + reponse.toString());

                try {
                    if (reponse.has("status")) {
                        int status = reponse.getInt("status");
                        if (status != 200) {
                            if (reponse.has("message")) {
                                Log.e("callUpdatedExpireUserSubcription()... error: " + reponse.getString("message"));
                            }

                            return;
                        }

                        if (reponse.has("transactions")) {
                            JSONArray array = reponse.getJSONArray("transactions");
                            if (array.length() > 0) {
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    long startDate = Long.valueOf(object.getString("purchase_date_timestamp_msec"));
                                    long expireDate = Long.valueOf(object.getString("expire_date_timestamp_msec"));
                                    String transationId = object.getString("transaction_id")/*token*/;
                                    String os = object.getString("os");

                                    Log.d("callUpdatedExpireUserSubcription()... " + startDate + ", " + expireDate + ", " + transationId + ", " + os);

                                    for (int j = 0; j < subcriptionLength; j++) {
                                        Subscription itemCache = currentSubcription.get(j);
                                        // A reply row applies only when its os field equals
                                        // "android" in any letter case and its transaction id
                                        // matches the order id.
                                        if (("" + itemCache.getOrderId()).equalsIgnoreCase(transationId) && ("" + os).toLowerCase().equalsIgnoreCase("android")) {

                                            Log.d("callUpdatedExpireUserSubcription()... " + expireDate + " " + itemCache.getValidUntilTimestampMsec());

                                            // Same strictly-later rule as in
                                            // callUpdatedExpireSubcription, keeping the old expiry
                                            // as the renew time.
                                            if (expireDate > itemCache.getValidUntilTimestampMsec()) {
                                                Log.d("callUpdatedExpireUserSubcription()... update cache");
                                                itemCache.setRenewTimestampMsec(itemCache.getValidUntilTimestampMsec());
                                                itemCache.setInitiationTimestampMsec(startDate);
                                                itemCache.setValidUntilTimestampMsec(expireDate);

                                                SubscriptionSaveStorage.saveSubscription(mContext, itemCache, itemCache.getSubscriptionId());
                                                SubscriptionHelper.handleSubscriptionPurchase(mContext, itemCache, itemCache.getSubscriptionId());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    public static String getPremiumSkuName(Context context) {
        // The overload reads getSubscriptionId without a null check, so it needs a cached record
        // for the generic premium SKU.
        Subscription subscription = SubscriptionSaveStorage.getSubscriptionPurchase(context, "sku_quickmoney_premium_subscription");

        return getPremiumSkuName(context, subscription);
    }

    public static String getPremiumSkuName(Context context, Subscription subscription) {
        // Any SKU id other than the generic premium id is returned unchanged. The generic id is
        // mapped to the monthly or yearly product id.
        if (!"sku_quickmoney_premium_subscription".equals(subscription.getSubscriptionId())) {
            return subscription.getSubscriptionId();
        }

        return (isPremiumYealyPurchased(context, subscription) ? "sku-quickmoney-premium-subscription-yearly" : "sku-quickmoney-premium-subscription-monthly");
    }

    public static boolean isPremiumYealyPurchased(Context context, Subscription subscription) {
        // A stored requested product id wins when it names either plan. Otherwise the covered
        // period must exceed 964130816 ms, measured from the renew time when one is set above 0,
        // else from the initiation time. Example: initiation 0 with no renew and validUntil
        // 964130817 gives yearly, while validUntil 964130816 gives monthly.
        if (!"sku_quickmoney_premium_subscription".equalsIgnoreCase(subscription.getSubscriptionId()))
            return false;

        String requestedPurchaseProduct = PreferenceSettings.getRequestedPurchasePremiumFunc(context);
        if ("sku-quickmoney-premium-subscription-monthly".equalsIgnoreCase(requestedPurchaseProduct)) {
            return false;
        } else if ("sku-quickmoney-premium-subscription-yearly".equalsIgnoreCase(requestedPurchaseProduct)) {
            return true;
        }

        Long initialDate = subscription.getInitiationTimestampMsec();
        final Long renewTs = subscription.getRenewTimestampMsec();
        if (renewTs != null && renewTs > 0)
            initialDate = renewTs;

        // Both timestamps are Long and are unboxed here, so a null validUntil, or a null
        // initiation with no renew time, would throw NullPointerException.
        return subscription.getValidUntilTimestampMsec() - initialDate > 964130816L;
    }

    public static String getPurchaseDateTimeFormat() {
        // getPurchaseTime uses this pattern, but compareDate and isPurchasedStillValid write the
        // same text inline, so a change here must also be made there to keep parsing consistent.
        return "yyyy-MM-dd kk:mm";
    }
}
