/*
 * Bridge object the game page calls from JavaScript. Each annotated method logs the call and
 * parses any JSON argument with Gson into the game's data classes. It then updates stored game
 * data through GameHelper or preferences and hands UI work to the GameAppListener that
 * GameActivity implements.
 */
package com.cyvonix.quickmoneyrecorder.game;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.cyvonix.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAppInterface {
    /**
     * Callbacks the bridge hands to the hosting screen; they are invoked on the WebView's bridge
     * thread, not on the UI thread.
     */
    public interface GameAppListener {
        void shareImage(DataShareInfo info);

        void closeAppGame();

        void loginRecopass();

        void resetGameDataSucess();

        void selectFoodMenu();

        void selectFoodSuccess(Object o);

        void onPurchase(String data);

        void onGoHome();

        void onSelectSetting();

        void logEvent(String eventName, Bundle params);
    }

    private Context mContext;
    private GameAppListener mListener;
    private Gson gson = new Gson();

    public GameAppInterface(Context mContext, GameAppListener progressListener) {
        this.mContext = mContext;
        mListener = progressListener;
    }

    @JavascriptInterface
    public void sendData(String data) {
        Log.e("Game sendData()...", data);
        // Null and the string "undefined", in any letter case, are ignored; any other text must be
        // valid FoodDataResponse JSON.
        if (data != null && !"undefined".equalsIgnoreCase(data)) {
            FoodDataResponse foodDataResponse = gson.fromJson(data, FoodDataResponse.class);
            GameHelper.getInstance().updateData(mContext, foodDataResponse);

        }

    }

    @JavascriptInterface
    public void loginRecopass() {
        Log.e("Game loginRecopass");
        mListener.loginRecopass();
    }

    @JavascriptInterface
    public void closeApp() {
        Log.e("Game closeApp");
        mListener.closeAppGame();
    }

    @JavascriptInterface
    public void selectFoodMenu() {
        Log.e("Game selectFoodMenu");
        if (mListener != null) {
            mListener.selectFoodMenu();
        }
    }

    @JavascriptInterface
    public void selectFood(String data) {
        Log.i("Game selectFoodSuccess", data);
        // Stores the fed food data first, then passes the parsed response to the listener; null or
        // empty data does nothing.
        if (!Strings.isNullOrEmpty(data)) {
            FoodDataResponse foodDataResponse = gson.fromJson(data, FoodDataResponse.class);
            GameHelper.getInstance().updateDataAfterFeed(mContext, foodDataResponse);
            if (mListener != null) {
                mListener.selectFoodSuccess(foodDataResponse);
            }
        }

    }

    @JavascriptInterface
    public void purchase(String data) {
        Log.e("Game purchase", data);
        if (mListener != null) {
            mListener.onPurchase(data);
        }

    }

    /**
     * Overload for calls without an argument; the empty string makes the activity fall back to its
     * default purchase URL.
     */
    @JavascriptInterface
    public void purchase() {
        Log.e("Game purchase empty");
        if (mListener != null) {
            mListener.onPurchase("");
        }

    }

    @JavascriptInterface
    public void resetDataSuccess() {
        Log.e("Game resetDataSuccess");
        // Sets the game's reset-data preference to false once the page reports that the reset
        // succeeded.
        PreferenceGameSetting.setResetDataGame(mContext, false);
    }

    @JavascriptInterface
    public void goHome() {
        Log.e("Game goHome");
        if (mListener != null) {
            mListener.onGoHome();
        }
    }

    @JavascriptInterface
    public void shareImage(String data) {
        Log.e("Game shareImage", data);
        // Null or "undefined" passes null, which makes the activity share a screenshot instead of
        // a downloaded image.
        if (data != null && !"undefined".equalsIgnoreCase(data)) {
            DataShareInfo dataShareInfo = gson.fromJson(data, DataShareInfo.class);
            mListener.shareImage(dataShareInfo);
        } else {
            mListener.shareImage(null);
        }

    }

    @JavascriptInterface
    public void selectSetting() {
        if (mListener != null) {
            mListener.onSelectSetting();
        }
    }

    @JavascriptInterface
    public void logEvent(String eventName, String params) {
        Log.e("Game logEvent", eventName + " -- params: " + params);
        try {
            // params must be a JSON object, and only its first key is copied, as a string, into
            // the Bundle. For example, {"level":3} gives a Bundle with level = "3". An empty
            // object logs nothing, and malformed JSON is printed and dropped.
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.keys().hasNext()) {
                String key = jsonObject.keys().next();
                String data = jsonObject.getString(key);
                Bundle bundle = new Bundle();
                bundle.putString(key, data);
                mListener.logEvent(eventName, bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
