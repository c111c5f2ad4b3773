/*
 * Keeps one shared instance that fetches in-app ad lists from the server and hands them out by
 * language. loadListCyvoNixAds picks the request from the stored language setting. For Japanese, a
 * GET response is split into named sections on a single CyvoNixGroupAd. For any other language, a
 * POST response's flat ad array is grouped into a map keyed by each ad's typeAd. Both callbacks
 * fill shared fields later, so getCyvoNixAds returns null or earlier data until a response has
 * been parsed; destroy drops the map and the static instance so the next getIntance builds a fresh
 * one.
 */
package com.cyvonix.quickmoneyrecorder.ads;

import android.content.Context;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.objects.CyvoNixAd;
import com.cyvonix.quickmoneyrecorder.objects.CyvoNixGroupAd;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.HttpClientUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartIdeasAd {

    /**
     * Set by getIntance on first use and reset to null by destroy.
     */
    private static SmartIdeasAd mInstance;

    /**
     * Filled only by the loadListAds callback and keyed by typeAd. It is null before the first
     * parsed response and after destroy. getCyvoNixAds looks it up only by "qma_free" or
     * "qma_paid", so groups with other type names are stored but never returned.
     */
    private HashMap<String, CyvoNixGroupAd> mCyvoNixAds;
    /**
     * Created on the first parsed Japanese response and then reused, being emptied with clearJAAds
     * before each later response is read.
     */
    private CyvoNixGroupAd mCyvoNixJAAds;

    /**
     * Held weakly so the singleton does not keep a context alive. Once it is cleared, getGroupKey
     * falls back to "qma_free" and loadListAds sends no language parameter.
     */
    private WeakReference<Context> mContext;

    /**
     * Set by destroy and never reset, so a non-Japanese response that arrives after destroy cannot
     * refill the map.
     */
    private boolean mIsDestroy = false;
    private SmartIdeasAd() {}

    /**
     * Only the context passed when the instance is created is stored; later calls return the same
     * object and ignore their argument.
     */
    public static SmartIdeasAd getIntance(Context context) {
        if (mInstance == null) {
            mInstance = new SmartIdeasAd();
            mInstance.mContext = new WeakReference<Context>(context);
        }
        return mInstance;
    }

    /**
     * "ja" in any letter case returns the Japanese holder, which is null until a Japanese response
     * has been parsed. Any other language uses the account's group key; for example, a premium
     * account with a map holding only "qma_free" gets null.
     */
    public CyvoNixGroupAd getCyvoNixAds(String language) {
        if ("ja".equalsIgnoreCase(language)) {
            return mCyvoNixJAAds;
        } else {
            String groupKey = getGroupKey();
            Log.d("SmartIdeasAd.... getCyvoNixAds: group = " + groupKey);
            if (mCyvoNixAds != null && mCyvoNixAds.containsKey(groupKey)) {
                return mCyvoNixAds.get(groupKey);
            }
        }
        return null;
    }

    /**
     * Only the keyed map is released; mCyvoNixJAAds is kept on this instance.
     */
    public void destroy() {
        Log.d("SmartIdeasAd.... destroy");
        // The flag makes a loadListAds callback still in flight return before it touches the map.
        mIsDestroy = true;

        if (mCyvoNixAds != null) {
            mCyvoNixAds.clear();
            mCyvoNixAds = null;
        }

        // The next getIntance creates a new object with no ads and a new context, while anyone
        // holding the old one still sees its Japanese holder.
        mInstance = null;
    }

    /**
     * Premium status is checked only while the context is reachable; otherwise the free key is
     * used.
     */
    private final String getGroupKey() {
        String adGroup = "qma_free";

        if (mContext != null && mContext.get() != null && PurchaseUtils.isPremiumAccount(mContext.get())) {
            adGroup = "qma_paid";
        }
        return adGroup;
    }

    /**
     * Sends the request without blocking; the result lands in mCyvoNixAds when the callback runs,
     * not as a return value.
     */
    private void loadListAds() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("os", "android");
        if (mContext != null && mContext.get() != null) {
            // The setting is sent as a number, e.g. stored "fr" becomes "4" and an unlisted code
            // becomes "-1".
            params.put("language", String.valueOf(getLanguageValue(mContext.get())));
        }

        HttpClientUtils.post(Common.QUERY_GET_SMART_IDEA_AD, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // A null body leaves the current map as it was.
                if (response == null) {
                    return;
                }

                try {
                    // org.json throws here when "ads" is missing or not an array; the catch below
                    // runs before the map is cleared, so the previous groups survive.
                    JSONArray jsonArray = response.getJSONArray("ads");
                    int lengthArray = 0;
                    if (jsonArray != null) {
                        lengthArray = jsonArray.length();
                    }

                    // Checked before the map is cleared or created, so a destroyed instance keeps
                    // a null map.
                    if (mIsDestroy) {
                        return;
                    }

                    // Groups from the previous response are replaced, not merged with the new
                    // ones.
                    if (mCyvoNixAds != null) {
                        mCyvoNixAds.clear();
                    } else {
                        mCyvoNixAds = new HashMap<String, CyvoNixGroupAd>();
                    }

                    CyvoNixAd objAd = null;
                    CyvoNixGroupAd groupAd = null;
                    // If an element is not a JSON object, the exception ends the loop and the
                    // groups built so far stay in the map.
                    for (int i = 0; i < lengthArray; i++) {
                        objAd = new CyvoNixAd(jsonArray.getJSONObject(i));
                        String typeGroup = objAd.typeAd;
                        // A group is created for every typeAd seen, even when none of its ads pass
                        // isValid(), so getCyvoNixAds can return an empty group rather than null
                        // for that type.
                        if (mCyvoNixAds.containsKey(typeGroup)) {
                            groupAd = mCyvoNixAds.get(typeGroup);
                        } else {
                            groupAd = new CyvoNixGroupAd(typeGroup);
                            mCyvoNixAds.put(typeGroup, groupAd);
                        }
                        if (objAd.isValid()) {
                            groupAd.add(objAd.indexAd, objAd);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /*
    Method entry ads for Japaness
     */
    public void loadListAdsForJapanese4(Context context) {
        // The fixed language "1" matches the value getLanguageValue gives for "ja".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("language", "1");
        params.put("app", String.valueOf(2));
        params.put("os", "1");
        params.put("membership", String.valueOf(PurchaseUtils.getMemberShipValue(context))); //get membership
        params.put("is_hide_ads", !PurchaseUtils.checkPurchaseFuncHideBannder(context) ? "0" : "1"); //get whether user has not bought ad removal service or not

        // The response is parsed on the callback into mCyvoNixJAAds; nothing is returned to the
        // caller.
        HttpClientUtils.get(Common.QUERY_GET_SMART_IDEA_AD_ADVANCE_4, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (response == null) {
                    return;
                }

                try {
                    // Throws if "ads" is missing, before clearJAAds runs, so the earlier Japanese
                    // ads are kept in that case.
                    JSONObject jsonObjectAds = response.getJSONObject("ads");
                    JSONArray jsonArray = null;
                    int lengthArray = 0;
                    JSONObject jsonObjectData = null;
                    int status = 0;

                    // Reusing the holder lets code that already got it from getCyvoNixAds("ja")
                    // see the new data.
                    if (mCyvoNixJAAds == null) {
                        mCyvoNixJAAds = new CyvoNixGroupAd();
                    } else {
                        mCyvoNixJAAds.clearJAAds();
                    }

                    //group qmr
                    if (jsonObjectAds.has("qmr")) {
                        jsonObjectData = jsonObjectAds.getJSONObject("qmr");
                        status = jsonObjectData.getInt("status");
                        mCyvoNixJAAds.setQMRAdsStatus(status);
                        jsonArray = jsonObjectData.getJSONArray("items");
                        lengthArray = 0;
                        if (jsonArray != null) {
                            lengthArray = jsonArray.length();
                        }

                        CyvoNixAd objAd = null;
                        for (int i = 0; i < lengthArray; i++) {
                            objAd = new CyvoNixAd(jsonArray.getJSONObject(i));
                            if (objAd.isValid()) {
                                mCyvoNixJAAds.addQMRAds(objAd);
                            }
                        }
                    }

                    //rectangles
                    if (jsonObjectAds.has("rectangles")) {
                        jsonObjectData = jsonObjectAds.getJSONObject("rectangles");
                        status = jsonObjectData.getInt("status");
                        mCyvoNixJAAds.setRectangleStatus(status);
                        jsonArray = jsonObjectData.getJSONArray("items");
                        lengthArray = 0;
                        if (jsonArray != null) {
                            lengthArray = jsonArray.length();
                        }

                        CyvoNixAd objAd = null;
                        for (int i = 0; i < lengthArray; i++) {
                            objAd = new CyvoNixAd(jsonArray.getJSONObject(i));
                            if (objAd.isValid()) {
                                mCyvoNixJAAds.addRectanleAds(objAd);
                            }
                        }
                    }
                    //notices
                    if (jsonObjectAds.has("notices")) {
                        jsonObjectData = jsonObjectAds.getJSONObject("notices");
                        status = jsonObjectData.getInt("status");
                        mCyvoNixJAAds.setNativeStatus(status);
                        jsonArray = jsonObjectData.getJSONArray("items");
                        lengthArray = 0;
                        if (jsonArray != null) {
                            lengthArray = jsonArray.length();
                        }

                        CyvoNixAd objAd = null;
                        for (int i = 0; i < lengthArray; i++) {
                            objAd = new CyvoNixAd(jsonArray.getJSONObject(i));
                            if (objAd.isValid()) {
                                mCyvoNixJAAds.addNoticeAds(objAd);
                            }
                        }
                    }

                    //group category
                    if (jsonObjectAds.has("category")) {
                        jsonObjectData = jsonObjectAds.getJSONObject("category");
                        status = jsonObjectData.getInt("status");
                        mCyvoNixJAAds.setCategoryStatus(status);
                        jsonArray = jsonObjectData.getJSONArray("items");
                        lengthArray = 0;
                        if (jsonArray != null) {
                            lengthArray = jsonArray.length();
                        }

                        CyvoNixAd objAd = null;
                        for (int i = 0; i < lengthArray; i++) {
                            objAd = new CyvoNixAd(jsonArray.getJSONObject(i));
                            if (objAd.isValid()) {
                                mCyvoNixJAAds.addCategoryAds(objAd);
                            }
                        }
                    }

                    //group native
                    if (jsonObjectAds.has("native")) {
                        jsonObjectData = jsonObjectAds.getJSONObject("native");
                        status = jsonObjectData.getInt("status");
                        mCyvoNixJAAds.setNativeStatus(status);
                        jsonArray = jsonObjectData.getJSONArray("items");
                        lengthArray = 0;
                        if (jsonArray != null) {
                            lengthArray = jsonArray.length();
                        }

                        CyvoNixAd objAd = null;
                        for (int i = 0; i < lengthArray; i++) {
                            objAd = new CyvoNixAd(jsonArray.getJSONObject(i));
                            if (objAd.isValid()) {
                                mCyvoNixJAAds.addNativeAds(objAd);
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

        /*
        Method entry ads for Japaness
         */
    private void loadListAdsForJapanese(Context context) {

        // Sends the same parameters as loadListAdsForJapanese4 but to a different endpoint, and
        // its callback reads only the qmr, category and native sections.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("language", "1");
        params.put("app", String.valueOf(2));
        params.put("os", "1");
        params.put("membership", String.valueOf(PurchaseUtils.getMemberShipValue(context))); //get membership
        params.put("is_hide_ads", !PurchaseUtils.checkPurchaseFuncHideBannder(context) ? "0" : "1"); //get whether user has not bought ad removal service or not
        HttpClientUtils.get(Common.QUERY_GET_SMART_IDEA_AD_ADVANCE, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (response == null) {
                    return;
                }

                try {
                    JSONObject jsonObjectAds = response.getJSONObject("ads");
                    JSONArray jsonArray = null;
                    int lengthArray = 0;
                    JSONObject jsonObjectData = null;
                    int status = 0;

                    // As in loadListAdsForJapanese4, the existing holder is emptied and refilled
                    // rather than replaced.
                    if (mCyvoNixJAAds == null) {
                        mCyvoNixJAAds = new CyvoNixGroupAd();
                    } else {
                        mCyvoNixJAAds.clearJAAds();
                    }

                    //group qmr
                    if (jsonObjectAds.has("qmr")) {
                        jsonObjectData = jsonObjectAds.getJSONObject("qmr");
                        status = jsonObjectData.getInt("status");
                        mCyvoNixJAAds.setQMRAdsStatus(status);
                        jsonArray = jsonObjectData.getJSONArray("items");
                        lengthArray = 0;
                        if (jsonArray != null) {
                            lengthArray = jsonArray.length();
                        }

                        CyvoNixAd objAd = null;
                        for (int i = 0; i < lengthArray; i++) {
                            objAd = new CyvoNixAd(jsonArray.getJSONObject(i));
                            if (objAd.isValid()) {
                                mCyvoNixJAAds.addQMRAds(objAd);
                            }
                        }
                    }

                    //group category
                    if (jsonObjectAds.has("category")) {
                        jsonObjectData = jsonObjectAds.getJSONObject("category");
                        status = jsonObjectData.getInt("status");
                        mCyvoNixJAAds.setCategoryStatus(status);
                        jsonArray = jsonObjectData.getJSONArray("items");
                        lengthArray = 0;
                        if (jsonArray != null) {
                            lengthArray = jsonArray.length();
                        }

                        CyvoNixAd objAd = null;
                        for (int i = 0; i < lengthArray; i++) {
                            objAd = new CyvoNixAd(jsonArray.getJSONObject(i));
                            if (objAd.isValid()) {
                                mCyvoNixJAAds.addCategoryAds(objAd);
                            }
                        }
                    }

                    //group native
                    if (jsonObjectAds.has("native")) {
                        jsonObjectData = jsonObjectAds.getJSONObject("native");
                        status = jsonObjectData.getInt("status");
                        mCyvoNixJAAds.setNativeStatus(status);
                        jsonArray = jsonObjectData.getJSONArray("items");
                        lengthArray = 0;
                        if (jsonArray != null) {
                            lengthArray = jsonArray.length();
                        }

                        CyvoNixAd objAd = null;
                        for (int i = 0; i < lengthArray; i++) {
                            objAd = new CyvoNixAd(jsonArray.getJSONObject(i));
                            if (objAd.isValid()) {
                                mCyvoNixJAAds.addNativeAds(objAd);
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks the request by the stored language. The match here is case-sensitive, while
     * getCyvoNixAds compares case-insensitively.
     */
    public void loadListCyvoNixAds(Context context) {

        // Falls back to "en" when no language has been stored.
        String currentLanguage = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, "en");
        if ("ja".equals(currentLanguage)) {
            loadListAdsForJapanese4(context);
        } else {
            loadListAds();
        }
    }


    /**
     * Converts the stored language code to the number that loadListAds sends. The match ignores
     * case, so "JA" gives 1 and "zh_tw" gives 3.
     */
    private int getLanguageValue(Context context) {
        String currentLanguage = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, "en");

        if ("en".equalsIgnoreCase(currentLanguage)) {
            return 0;
        }
        if ("ja".equalsIgnoreCase(currentLanguage)) {
            return 1;
        }
        if ("zh_CN".equalsIgnoreCase(currentLanguage)) {
            return 2;
        }
        if ("zh_TW".equalsIgnoreCase(currentLanguage)) {
            return 3;
        }
        if ("fr".equalsIgnoreCase(currentLanguage)) {
            return 4;
        }
        if ("es".equalsIgnoreCase(currentLanguage)) {
            return 5;
        }

        // Any other code, such as "de" or an empty string, gives -1.
        return -1;
    }
}
