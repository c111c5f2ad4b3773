/*
 * Fetches a splash alert from the sync server and shows it in a web dialog, but only when
 * AppTrackerUtils.checkIsFirstUseAppInToday reports true for the activity. On the caller's thread,
 * getSplashAlertDetail works out the os and language codes and then starts an AsyncTask. The
 * task's background step adds a membership code, posts all three to /api/getSplashAlertDetail and
 * hands the "splash" object, or null, to onPostExecute. That step shows the alert only if its id
 * differs from the one last saved in the "splash_alert" preferences, and then saves the new id.
 * For the main activity, usage tracking runs on both the skip path and the request path.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.cyvonix.quickmoneyrecorder.BaseSyncDataActivity;
import com.cyvonix.quickmoneyrecorder.calculator.DialogWebview;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.lang.ref.WeakReference;
import java.net.URI;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SplashAlertDetailUtils {

    /**
     * Entry point for an activity that wants the daily splash alert; it returns at once and
     * finishes the work in the AsyncTask callbacks.
     */
    public static void getSplashAlertDetail(final BaseSyncDataActivity activity) {
        // If this is not the first use today, no request is sent; usage tracking still runs for
        // main, so main is tracked on every call either way.
        if(!AppTrackerUtils.checkIsFirstUseAppInToday(activity)){
            if(activity instanceof main){
                AppTrackerUtils.trackingUse(activity);
            }
            return;
        }

        // The task holds the activity only through a weak reference, so a pending request does not
        // keep a finished activity from being collected; every later use checks get() first.
        final WeakReference<Context> weakActivity = new WeakReference<Context>(activity);
        // The os and language codes are read before the task starts, and the background step then
        // uses these captured values.
        final int os = getOSValue();
        final int language = getLanguageValue(activity);

        AsyncTask<Void, Void, JSONObject> task = new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                // The membership code is computed on the background thread because it runs several
                // purchase checks.
                int membership = getMemberShipValue((Activity) weakActivity.get());
                ServiceConnection httpClient = new ServiceConnection("YOUR_API_USERNAME", "YOUR_API_PASSWORD");
                try {
                    // The five-argument URI constructor is given null query and fragment, so the
                    // server address comes only from Common.SCHEME and Common.HOST_SYNC.
                    URI uri = new URI(Common.SCHEME, Common.HOST_SYNC, "/api/getSplashAlertDetail", null, null);
                    // Request the current splash alert
                    String result = httpClient.post(uri,
                            new BasicNameValuePair("language", language + ""),
                            new BasicNameValuePair("membership", membership + ""),
                            new BasicNameValuePair("os", os + ""));
                    // Process result
                    JSONObject object = new JSONObject(result);
                    // Only the nested "splash" object is passed on; a response without that key
                    // falls through to null.
                    if (object.has("splash")) {
                        return object.getJSONObject("splash");
                    }
                } catch (Exception e) {
                }
                // Null stands for every failure: a network error, a body that is not JSON, or no
                // "splash" key, because the empty catch above swallows all of them.
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // Usage tracking runs before the result is checked, so main is tracked even when
                // the request failed.
                if(weakActivity != null && weakActivity.get() != null){
                    if(weakActivity.get() instanceof main){
                        AppTrackerUtils.trackingUse(weakActivity.get());
                    }
                }
                try {
                    // The url must be present and begin with "http", which also accepts https; any
                    // other scheme means nothing is shown.
                    if (result != null && result.has("url") && result.getString("url") != null && result.getString("url").startsWith("http")) {
                        if (weakActivity != null && weakActivity.get() != null) {
                            // The cast holds because the reference was made from the
                            // BaseSyncDataActivity passed in; the dialog is only built when
                            // Utils.checkActivityAvaiable passes.
                            if(Utils.checkActivityAvaiable((BaseSyncDataActivity) weakActivity.get())) {
                                // An alert is shown once per id, so a stored id of 7 skips a
                                // response with id 7 and shows one with id 8; with nothing stored,
                                // the default of -1 lets any id through except -1.
                                if (result.has("id") && result.getInt("id") != getLastSplashAlertId(weakActivity.get())) {
                                    String url = result.getString("url");
                                    new DialogWebview((BaseSyncDataActivity) weakActivity.get(), url, false).show();
                                    // The id is saved only after the dialog is shown, so a failure
                                    // before show() leaves the old id and the alert can be tried
                                    // again next time.
                                    setLastSplashAlertId(weakActivity.get(), result.getInt("id"));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        // execute() runs the background step on AsyncTask's default executor and the post step on
        // the main thread.
        task.execute();
    }

    /**
     * Fixed os code, always 5, sent as the "os" parameter.
     */
    private static int getOSValue() {
        return 5;
    }

    /**
     * Maps the LanguageSetting preference to the code the server expects, ignoring case: en 0, ja
     * 1, zh_CN 2, zh_TW 3, fr 4, es 5; anything else, including the empty default, gives -1.
     */
    private static int getLanguageValue(Activity activity) {
        String language = PreferenceSettings.getKeyStringPreference("LanguageSetting", activity, "");
        if("en".equalsIgnoreCase(language)){
            return 0;
        } else if("ja".equalsIgnoreCase(language)) {
            return 1;
        } else if("zh_CN".equalsIgnoreCase(language)){
            return 2;
        } else if("zh_TW".equalsIgnoreCase(language)){
            return 3;
        } else if("fr".equalsIgnoreCase(language)){
            return 4;
        } else if("es".equalsIgnoreCase(language)){
            return 5;
        } else {
            return -1;
        }
    }

    /**
     * Checks run in order and the first match wins: "NONE" gives 5 for a premium account or any
     * listed subscription SKU, then 6 for any single-feature purchase, else 4; "Off", "PRO" and
     * "Beta" give 5; any other value, null included, gives 6.
     */
    private static int getMemberShipValue(Activity activity) {
        String membership = PurchaseUtils.getMembership(activity);
        if ("NONE".equalsIgnoreCase(membership)) {
            if (PurchaseUtils.isPremiumAccountWithoutTrial(activity)
                    || PurchaseUtils.containSkuFunc(activity, "sku_quickmoney_monthlysubscription")
                    || PurchaseUtils.containSkuFunc(activity, "sku_quickmoney_syncdata_subscription")
                    || PurchaseUtils.containSkuFunc(activity, "sku_quickmoney_syncdata_yearly_subscription_sale")
                    || PurchaseUtils.containSkuFunc(activity, "sku-quickmoney-premium-subscription-monthly")
                    || PurchaseUtils.containSkuFunc(activity, "sku_quickmoney_premium_subscription")) {
                return 5;
            } else if (PurchaseUtils.checkPurchaseFuncCaculator(activity)
                    || PurchaseUtils.checkPurchaseFuncThemeColor(activity)
                    || PurchaseUtils.checkPurchaseFuncCategoryIncrease(activity)
                    || PurchaseUtils.checkPurchaseFuncExcelExport(activity)
                    || PurchaseUtils.checkPurchaseFuncHideBannder(activity)
                    || PurchaseUtils.checkPurchaseFuncCategoryColorChange(activity)
                    || PurchaseUtils.checkPurchaseFuncDataBackup(activity)) {
                return 6;
            } else {
                return 4;
            }
        } else if ("Off".equalsIgnoreCase(membership)
                || "PRO".equalsIgnoreCase(membership)
                || "Beta".equalsIgnoreCase(membership)) {

            return 5;
        } else {
            return 6;
        }
    }


    /**
     * Returns -1 when no alert has been saved yet; the key spelling must stay the same here and in
     * setLastSplashAlertId.
     */
    private static int getLastSplashAlertId(Context context) {
        SharedPreferences spref = context.getSharedPreferences("splash_alert", Context.MODE_PRIVATE);
        return spref.getInt("last_spash_alert_id", -1);
    }

    private static void setLastSplashAlertId(Context context, int id) {
        SharedPreferences spref = context.getSharedPreferences("splash_alert", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spref.edit();
        editor.putInt("last_spash_alert_id", id);
        // commit() writes synchronously, so the id is on disk before the next check reads it.
        editor.commit();
    }
}
