package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.net.URI;

/**
 * After a cloud login, asks the sync server whether this account has moved to the new sync
 * server (Common.QUERY_CHECK_ENABLE_NEW_SYNC) and stores the answer in
 * PreferenceSettings.setEnableNewSync, which the sync services read to pick the old or the new
 * sync classes.
 * <p>
 * Request: POST json_data={"member_key": "..."} with the usual device parameters in the query.
 * Answer: {"status": 200, "enable_new_sync": 1|0} (true/false also accepted). Any other answer,
 * or no answer, leaves the stored flag as it was.
 */
public class CheckEnableNewSyncUtils {

    private CheckEnableNewSyncUtils() {
    }

    public static void CheckEnableNewSync(final Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URI uri = SyncDataUtils.generateServeURI(appContext, Common.QUERY_CHECK_ENABLE_NEW_SYNC);
                    if (uri == null) {
                        return;
                    }
                    JSONObject request = new JSONObject();
                    request.put("member_key", "" + PreferenceSettings.getMemberKey(appContext));
                    ServiceConnection connection = new ServiceConnection("SYNC_USER", "SYNC_PASSWORD");
                    String response = connection.post(uri, new BasicNameValuePair("json_data", request.toString()));
                    Log.d("CheckEnableNewSync", "response: " + response);
                    if (response == null || ServiceConnection.CANNOT_CONNNECT_SERVER.equals(response)) {
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status") != 200 || !json.has("enable_new_sync")) {
                        return;
                    }
                    String value = String.valueOf(json.get("enable_new_sync"));
                    boolean enable = "1".equals(value) || "true".equalsIgnoreCase(value);
                    PreferenceSettings.setEnableNewSync(appContext, enable);
                } catch (Exception e) {
                    Log.e("CheckEnableNewSync", "Error : " + e.getMessage());
                }
            }
        }, "CheckEnableNewSync").start();
    }
}
