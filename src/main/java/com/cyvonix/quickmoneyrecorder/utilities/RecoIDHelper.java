/*
 * Reports the user's purchases to a cloud sync-log endpoint. A lazily created single instance
 * holds the billing service passed to the last sendUserStatusToReco call that had a RecoPass
 * email. getUserPurchaseFunc reads that service later, possibly from the asynchronous callback.
 * Without a cloud email the log is posted at once with an empty id and email. Otherwise the cloud
 * user id is fetched with a GET, and the log is posted only when it is positive. The purchase list
 * combines SKU functions recorded in preferences with subscriptions the service reports, and each
 * expiry comes from a preference or the cached subscription.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;

import com.google.common.base.Strings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.Subscription;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionSaveStorage;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataBillingService;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecoID helper.
 */
public final class RecoIDHelper {
  private static RecoIDHelper INSTANCE;

  private SyncDataBillingService mService;

  private RecoIDHelper() {
  }

  /**
   * Created on the first call; every later call returns the same instance.
   */
  public static RecoIDHelper getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new RecoIDHelper();
    }
    return INSTANCE;
  }

  /**
   * Adds a RecoPass login check in front of sendUserStatusToReco.
   */
  public void sendUserStatusToRecoWithLoginedReco(Context context, final SyncDataBillingService service) {

    // RecoID login checking
    if (!RecoPassUtils.isLoginedRecoPass(context)) return;

    sendUserStatusToReco(context, service);
  }

  public void sendUserStatusToReco(final Context context, SyncDataBillingService service) {

    // RecoID login checking
    if (Strings.isNullOrEmpty(RecoPassUtils.getRecoPassEmail(context))) return;

    // Stored before any request, so a later call with another service replaces the one a pending
    // callback will read.
    mService = service;

    final String cloudEmail = PreferenceSettings.getCloudEmail(context);
    // Checking user has a cloud email
    if (Strings.isNullOrEmpty(cloudEmail)) {
      syncLog("", "", context);
      return;
    }

    RequestParams params = new RequestParams();
    params.put("email", cloudEmail);

    getHttpClient(context).get(Common.URL_GET_USER_ID, params, new JsonHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        long id;
        try {
          // A response without user_id is rethrown as an unchecked exception inside the callback;
          // an id of zero or less sends nothing.
          id = response.getLong("user_id");
        } catch (JSONException e) {
          throw new RuntimeException(e);
        }
        if (id > 0) {
          syncLog(String.valueOf(id), cloudEmail, context);
        }
      }
    });
  }

  /**
   * Sync user status to server.
   */
  private void syncLog(String cloudUserId, String cloudEmail, Context context) {
    // Any exception while building or posting, such as a JSON or encoding error, is swallowed, so
    // nothing is sent.
    try {
      JSONObject params = new JSONObject();
      params.put("app", "qma");
      params.put("os", "Android");
      params.put("device_id", DeviceUtils.getDeviceId(context));
      params.put("cloud_sync_user_id", cloudUserId);
      // The purchase list is put as a String, so the posted JSON carries it as a quoted string
      // value rather than a nested array.
      params.put("purchase_functions", getUserPurchaseFunc(context));
      params.put("cloud_sync_user_email", cloudEmail);

      StringEntity entity = new StringEntity(params.toString());
      // The post uses the RecoPass client, while the user-id lookup uses getHttpClient.
      RecoPassUtils.getAsyncHttpClient(context).post(context,
          Common.URL_CLOUD_SYNC_LOG,
          entity,
          "application/json",
          new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
              super.onFailure(statusCode, headers, responseString, throwable);
            }

            // The server's reply is ignored; the failure overrides only delegate to the parent
            // handler.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
              super.onFailure(statusCode, headers, e, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
              super.onFailure(statusCode, headers, e, errorResponse);
            }
          });
    } catch (Exception e) {
    }
  }

  private String getUserPurchaseFunc(Context context) {
    List<String> jsArrayString = new ArrayList<>();
    for (String skuFunc : Common.skuFunctions) {
      if (PreferenceSettings.containSkuFunc(context, skuFunc)) {
        // The first 15 characters of the SKU function are dropped; a shorter value throws and ends
        // the whole sync attempt.
        jsArrayString.add(getSkuFunc(skuFunc.substring(15), ""));
      }
    }

    //For Sync Data Service subscription
    if (mService != null) {
      if (mService.hasPurchase("sku_quickmoney_monthlysubscription")) {
        // A stored literal "null" falls back to the cached subscription's expiry.
        String dateSub = MainPreferenceHelper.loadDatePuchase("Time_Over_Sub", context);
        jsArrayString.add(
            getSkuFunc("sku_quickmoney_monthlysubscription", "null".equals(dateSub) ?
                getCacheSubscriptionExpireTime(context, "sku_quickmoney_monthlysubscription") :
                dateSub));
      }

      if (mService.hasPurchase("sku_quickmoney_syncdata_subscription")) {
        String dateSyncSubs = MainPreferenceHelper.loadDatePuchase("sku_quickmoney_syncdata_subscription", context);
        jsArrayString.add(
            getSkuFunc("sku_quickmoney_syncdata_subscription",
                "null".equals(dateSyncSubs) ?
                    getCacheSubscriptionExpireTime(context, "sku_quickmoney_syncdata_subscription") :
                    dateSyncSubs));
      }

      //for Premium features of Sync Data
      if (mService.hasPurchase("sku-quickmoney-premium-subscription-monthly")) {
        String dateSub = MainPreferenceHelper.loadDatePuchase("Time_Over_SyncData_Sub", context);
        jsArrayString.add(
            getSkuFunc("sku-quickmoney-premium-subscription-monthly",
                "null".equals(dateSub) ?
                    getCacheSubscriptionExpireTime(context, "sku-quickmoney-premium-subscription-monthly") : dateSub));
      }

      if (mService.hasPurchase("sku_quickmoney_premium_subscription")) {
        String dateSub = MainPreferenceHelper.loadDatePuchase("Time_Over_Yearly_Sub", context);
        jsArrayString.add(
            getSkuFunc("sku_quickmoney_premium_subscription",
                "null".equals(dateSub) ?
                    getCacheSubscriptionExpireTime(context, "sku_quickmoney_premium_subscription") : dateSub));
      }

      if (mService.hasPurchase("sku_quickmoney_syncdata_yearly_subscription_sale")) {
        String dateSub = MainPreferenceHelper.loadDatePuchase("Time_Over_Yearly_Sub", context);
        jsArrayString.add(
            getSkuFunc("sku_quickmoney_syncdata_yearly_subscription_sale",
                "null".equals(dateSub) ?
                    getCacheSubscriptionExpireTime(context, "sku_quickmoney_syncdata_yearly_subscription_sale") : dateSub));
      }
    }

    // An empty list yields "[]". For example, one SKU function with no date gives
    // [{"purchase_name": "…", "expire_at": null}].
    if (jsArrayString.size() > 0) {
      return "[" + String.join(",", jsArrayString) + "]";
    }
    return "[]";
  }

  /**
   * Returns "" when no subscription is cached or it has no timestamp, which getSkuFunc turns into
   * a null expiry.
   */
  private String getCacheSubscriptionExpireTime(Context context, String sku) {
    Subscription subscriptionPurchase = SubscriptionSaveStorage.getSubscriptionPurchase(context, sku);
    if (subscriptionPurchase != null && subscriptionPurchase.getValidUntilTimestampMsec() != null) {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
      // SimpleDateFormat formats a Number as epoch milliseconds; kk gives hours 1–24.
      return simpleDateFormat.format(subscriptionPurchase.getValidUntilTimestampMsec());
    }
    return "";
  }

  private String getSkuFunc(String sku, String date) {
    boolean emptyDate = "".equals(date);
    // Empty and "null" dates, like a date that fails to parse, leave dueTime null, and string
    // concatenation writes that as an unquoted JSON null.
    boolean nullDate = emptyDate || "null".equals(date);
    String dueTime = null;
    if (!nullDate) {
      try {
        dueTime = "\"" + QMRDateTimeUtils.localToGMTWithPattern(date, "yyyy-MM-dd HH:mm") + "\"";
      } catch (ParseException e) {
      }
    }
    return "{\"purchase_name\": \"" + sku + "\"," +
        "\"expire_at\": " + dueTime + "}";
  }

  private AsyncHttpClient getHttpClient(Context context) {
    // Each call builds a new client with basic-auth credentials and a cookie store persisted
    // through the context.
    AsyncHttpClient client = new AsyncHttpClient();
    client.setBasicAuth("qmrcloud", "YOUR_PASSWORD");
    client.setCookieStore(new PersistentCookieStore(context));
    return client;
  }

}
