/*
 * Base class for sync records. Each subclass fills the shared id, referNo and deleteFlag fields,
 * plus its own fields, from a JSONObject through parseJson or parseJson2, which read different key
 * sets. convertData then builds the app's model from those fields. The helpers below let a parse
 * continue when a key is missing or has the wrong type.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.objects;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.objects.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDataWrapper {

    public String id;
    public String referNo;
    public int deleteFlag;

    public abstract BaseData convertData();
    public abstract void parseJson(JSONObject obj) throws JSONException;
    public abstract void parseJson2(JSONObject obj) throws JSONException;

    /**
     * Returns null when the key is missing or getString throws, so the caller's field becomes
     * null.
     */
    public String getJsonString(JSONObject obj, String key) {
        String result = null;
        try {
            result = obj.getString(key);
        } catch (JSONException e) {
            Log.e("getJsonString()... Can not convert string to int: " + key);
        }
        return result;
    }

    /**
     * A missing or unconvertible key gives 0, the same value as a real 0.
     */
    public int getJsonInt(JSONObject obj, String key) {
        int result = 0;
        try {
            result = obj.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public double getJsonDouble(JSONObject obj, String key) {
        double result = 0;
        try {
            result = obj.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
