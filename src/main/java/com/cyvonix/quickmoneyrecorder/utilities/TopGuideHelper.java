/*
 * A lazily created singleton that holds the latest guide text fetched from
 * Common.URL_GET_GUIDE_TEXT. It also keeps a loading flag that callers can read or set.
 * getGuideText sends the language code, the app tag and the membership value, and stores a
 * GuideText when the response has a non-empty text. Each path ends in one listener call: onSuccess
 * with the text or onEmpty. updateCountGuideText then reports the stored guide's id to
 * Common.URL_UPDATE_COUNT_GUIDE_TEXT, and reset() drops the stored guide. Every request builds its
 * own client with basic auth and a persistent cookie store.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.cyvonix.quickmoneyrecorder.common.Common;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopGuideHelper {

    /**
     * Created on the first getINSTANCE call and kept for the life of the process.
     */
    private static TopGuideHelper INSTANCE;

    /**
     * Set true when a request starts and cleared in every response callback.
     */
    private boolean isLoadText = false;

    public GuideText getGuide() {
        return mGuide;
    }


    /**
     * Value holder for one guide, built only from a successful response; its fields are never
     * changed after construction.
     */
    public class GuideText {
        private String id;
        private String url;
        private String text;

        public GuideText(String id, String url, String text){
            this.id = id;
            this.url = url;
            this.text = text;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }


    /**
     * The last guide fetched, or null after reset or a failed request; updateCountGuideText reads
     * it.
     */
    private GuideText mGuide;

    public static TopGuideHelper getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new TopGuideHelper();
        }
        return INSTANCE;
    }

    public void reset(){
        mGuide =null;
    }
    private TopGuideHelper (){

    }

    public boolean isLoadingText(){
        return isLoadText;
    }

    public void setLoadText(boolean status){
        isLoadText = status;
    }


    /**
     * Callers pass the language; it must not be null, because getLangCode calls equals on it.
     */
    public void getGuideText(final Context context, String lang, final GetGuideTextListener listener){
        isLoadText = true;
        AsyncHttpClient client = getHttpClient(context);
        RequestParams params = new RequestParams();
        params.put("language",getLangCode(lang));
        params.put("app", "qma");
        params.put("membership", PurchaseUtils.getMemberShipValue(context));

        // The loopj handler chooses the success or failure overload by status and response body.
        client.get(Common.URL_GET_GUIDE_TEXT, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                isLoadText = false;
                try {
                    // A response counts only if its status is 200 and its body is a JSON object.
                    if (response != null && statusCode == 200) {
                        // getJSONObject and getString throw JSONException when a key is missing,
                        // so a missing field goes to the catch below and ends in onEmpty.
                        JSONObject guideText = response.getJSONObject("guide_text");
                        if (guideText != null) {
                            String id = guideText.getString("id");
                            String url = guideText.getString("url");
                            String text = guideText.getString("text");
                            // An empty text falls through to onEmpty without changing mGuide.
                            if (text != null && text.isEmpty() == false) {
                                mGuide = new GuideText(id, url, text);
                                listener.onSuccess(text);
                                return;
                            }

                        } else {
                            mGuide = null;
                        }
                    } else {
                        mGuide = null;
                    }
                    listener.onEmpty();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onEmpty();
                    mGuide = null;
                    return;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mGuide = null;
                isLoadText = false;
                listener.onEmpty();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mGuide = null;
                isLoadText = false;
                listener.onEmpty();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                mGuide = null;
                isLoadText = false;
                listener.onEmpty();
            }
        });

    }

    /**
     * Does nothing unless a guide with a non-empty id is stored, so it is meant to follow a
     * successful getGuideText.
     */
    public synchronized void updateCountGuideText(final Context context) {
        if (mGuide == null) {
            return;
        }
        if (mGuide.getId() == null || mGuide.getId().isEmpty()) {
            return;
        }
        AsyncHttpClient client = getHttpClient(context);
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("guide_text_id", mGuide.getId());
            RequestParams params = new RequestParams(map);
            // The response is ignored; the request only reports the id.
            client.post(context, Common.URL_UPDATE_COUNT_GUIDE_TEXT, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new client is built per request with basic auth and a cookie store kept in the context's
     * preferences, so cookies are shared between requests.
     */
    private AsyncHttpClient getHttpClient(final Context context) {
        final String username = "YOUR_API_USERNAME";
        final String password = "YOUR_API_PASSWORD";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setBasicAuth(username, password);
        client.setCookieStore(new PersistentCookieStore(context));
        return client;
    }

    /**
     * Only "ja" maps to 1; every other language, matched exactly and with case, maps to 0.
     */
    public int getLangCode(String lang){
        if(lang.equals("ja")){
            return 1;
        }
        return 0;
    }

    public void initView() {

    }

    /**
     * Each getGuideText request calls exactly one of these methods.
     */
    public interface GetGuideTextListener
    {
        void onSuccess(String text);
        void onEmpty();
    }

}
