package com.cyvonix.quickmoneyrecorder.utilities.httpsupport;

import com.cyvonix.Log;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Response handler for the calls made through HttpClientUtils. Every request ends in exactly one
 * of: onSuccess(int, Header[], JSONObject) with the answer object, or with null when the server
 * answered without a JSON object (empty body, array, plain text); or preOnFailure when the request
 * failed (no connection, time-out, HTTP error).
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {

    /**
     * Called once when the request failed, before anything else of the failure is handled.
     */
    protected void preOnFailure(int statusCode, Header[] headers) {
        Log.w("JsonResponseHandler", "request failed, status " + statusCode);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        onSuccess(statusCode, headers, (JSONObject) null);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onSuccess(statusCode, headers, (JSONObject) null);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        preOnFailure(statusCode, headers);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        preOnFailure(statusCode, headers);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        preOnFailure(statusCode, headers);
    }
}
