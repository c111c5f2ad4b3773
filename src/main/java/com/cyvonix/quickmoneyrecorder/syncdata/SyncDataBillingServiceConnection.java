package com.cyvonix.quickmoneyrecorder.syncdata;

import android.content.Context;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.utilities.ServiceConnection;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

/**
 * Hands a store subscription to the cloud sync server, which credits the sync account with it
 * (POST /api/buyCreditAndroid on the sync host, form field json_data, the common device query
 * string). It blocks, so it is called from worker threads only.
 */
public class SyncDataBillingServiceConnection {
	private static final String TAG = "SyncDataBillingServiceConnection";

	/** resultCode when the server could not be reached or gave no readable answer. */
	private static final int RESULT_NO_RESPONSE = -1;

	private Context mContext;

	/**
	 * The server's answer: resultCode is its "status" (200 credited, 404 and 405 already known
	 * to it), errorMessage its "message" or, without one, the raw reply.
	 */
	public static class BuyCreditResult {
		public int resultCode;
		public String errorMessage;

		BuyCreditResult(int resultCode, String errorMessage) {
			this.resultCode = resultCode;
			this.errorMessage = errorMessage;
		}
	}

	public SyncDataBillingServiceConnection(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * @param signature       store signature of the purchase
	 * @param originalJson    the purchase data the store signed
	 * @param validUntilMsec  end of the subscription period, or null when unknown
	 * @param notLoggedIn     true when the user is not logged in to a cloud account, so the server
	 *                        keeps the credit for this device
	 */
	public BuyCreditResult buyCredit(String signature, String originalJson, Long validUntilMsec, boolean notLoggedIn) {
		String jsonData;
		try {
			JSONObject json = new JSONObject();
			json.put("signature", signature == null ? "" : signature);
			json.put("signed_data", originalJson == null ? "" : originalJson);
			json.put("valid_until", validUntilMsec == null ? "" : String.valueOf(validUntilMsec));
			json.put("not_login", notLoggedIn ? 1 : 0);
			jsonData = json.toString();
		} catch (JSONException e) {
			return new BuyCreditResult(RESULT_NO_RESPONSE, e.getMessage());
		}

		URI uri = SyncDataUtils.generateServeURI(mContext, Common.URL_BUY_CREDIT);
		if (uri == null) {
			return new BuyCreditResult(RESULT_NO_RESPONSE, "no server address");
		}
		ServiceConnection connection = new ServiceConnection("YOUR_SERVICE_USER", "YOUR_SERVICE_PASSWORD");
		String response = connection.post(uri, new BasicNameValuePair("json_data", jsonData));
		Log.i(TAG, "buyCredit... response: " + response);

		if (response == null || ServiceConnection.CANNOT_CONNNECT_SERVER.equals(response)) {
			return new BuyCreditResult(RESULT_NO_RESPONSE, response);
		}
		try {
			JSONObject json = new JSONObject(response);
			int status = json.optInt("status", RESULT_NO_RESPONSE);
			String message = json.has("message") ? json.optString("message") : response;
			return new BuyCreditResult(status, message);
		} catch (JSONException e) {
			return new BuyCreditResult(RESULT_NO_RESPONSE, response);
		}
	}
}
