package com.cyvonix.quickmoneyrecorder;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.HttpClientUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * The cloud sync account of a logged-in user (CloudSyncSettingActivity, first row): its email and
 * its paid period "purchase date - expire date", as the membership status screen shows them. The
 * period last fetched is shown at once, then asked again from the server (/api/getCloudInfo, which
 * knows the account by the device's id, hence the phone permission first).
 */
public class CloudSyncAccountActivity extends QuickMoneyActivity {

    private static final int PERMISSIONS_REQUEST_PHONE = 1001;
    /** Compared with the "status" field of the answer, not with the HTTP status. */
    private static final int STATUS_SUCCESSFUL = 200;

    private TextView tvCloudSyncAccountPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_sync_account);
        setActionBarTitle(getText(R.string.title_cloud_sync_account));

        TextView tvCloudSyncAccountEmail = (TextView) findViewById(R.id.cloud_sync_account_email);
        tvCloudSyncAccountEmail.setText(PreferenceSettings.getCloudEmail(this));
        tvCloudSyncAccountPeriod = (TextView) findViewById(R.id.cloud_sync_account_period);
        tvCloudSyncAccountPeriod.setText(PreferenceSettings.getCloudSyncAccountPeriod(this));

        if (!ActivityUtils.requirePhonePermission(this, PERMISSIONS_REQUEST_PHONE)) {
            updateCloudAccountPeriod();
        }
    }

    /**
     * Only an answer with status 200 replaces and caches the period; any other answer or a
     * failure keeps the one shown.
     */
    private void updateCloudAccountPeriod() {
        HttpClientUtils.get(Common.QUERY_GET_CLOUD_INFO, SyncDataUtils.generateServerParams(this), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response == null) {
                    return;
                }
                try {
                    if (response.getInt("status") != STATUS_SUCCESSFUL) {
                        return;
                    }
                    // Dates come as "yyyy-MM-dd HH:mm:ss"; the date part is shown in the user's
                    // date format.
                    String purchaseDate = response.getString("purchase_date");
                    if (purchaseDate.length() > 10) purchaseDate = purchaseDate.substring(0, 10);
                    String expireDate = response.getString("expire_date");
                    if (expireDate.length() > 10) expireDate = expireDate.substring(0, 10);
                    String display = FormatString.getFormattedDate(getApplicationContext(), purchaseDate)
                            + " - " + FormatString.getFormattedDate(getApplicationContext(), expireDate);
                    PreferenceSettings.setCloudSyncAccountPeriod(CloudSyncAccountActivity.this, display);
                    tvCloudSyncAccountPeriod.setText(display);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            updateCloudAccountPeriod();
        }
    }
}
