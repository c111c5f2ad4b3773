/*
 * Shows the user's stored bonus point count and offers three actions: closing, opening a
 * point-adding page on the point site, and opening a page to move points there. Each site action
 * first reads the Google advertising ID on a background AsyncTask. It then builds a URL with the
 * device ID, advertising ID and language setting and opens it with an ACTION_VIEW intent.
 * updatePoint posts RSA-encrypted credentials and the shown point count to the point site. On
 * success it stores the new count, updates the text and opens a page carrying the old count.
 */
package com.cyvonix.quickmoneyrecorder.setting.membership;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.BonusPointUtils;
import com.cyvonix.quickmoneyrecorder.utilities.DeviceUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.HttpClientUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PointManagementDialog extends TopDialog implements View.OnClickListener {

    /**
     * Held weakly, so AsyncTasks and HTTP callbacks that outlive the dialog do not keep the
     * context or view alive. Each callback checks them for null before use.
     */
    private WeakReference<Context> mContext;
    private WeakReference<TextView> mPointText;

    public PointManagementDialog(Context context) {
        super(context);

        mContext = new WeakReference<>(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_point_management);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(true);

        // The text view shows the stored bonus point count and is the source of the point value
        // sent by openDailyLoginBonus and updatePoint.
        mPointText = new WeakReference<>((TextView) findViewById(R.id.text_point));
        mPointText.get().setText(String.valueOf(BonusPointUtils.getBonusPoint(context)));

        findViewById(R.id.daily_point_dialog_button_close).setOnClickListener(this);
        findViewById(R.id.daily_point_dialog_button_connect).setOnClickListener(this);
        findViewById(R.id.daily_point_dialog_button_club).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.daily_point_dialog_button_close:

                dismiss();
                break;
            case R.id.daily_point_dialog_button_club:
                openSmartBudgeter();
                break;

            case R.id.daily_point_dialog_button_connect:

                openDailyLoginBonus();
                break;

            default:
                break;
        }
    }

    /**
     * Called only from doInBackground, since getAdvertisingIdInfo blocks and must not run on the
     * main thread. Any failure, including a cleared context, yields an empty string, so the URLs
     * then carry an empty gaid value.
     */
    private String getGoogleAdvertisingId() {
        AdvertisingIdClient.Info idInfo = null;
        if (mContext.get() != null) {
            try {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext.get());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String advertId;
        advertId = idInfo != null ? idInfo.getId() : "";
        return advertId;
    }

    private void openDailyLoginBonus() {
        // Stops with a no-points message when the text view is gone or its text equals 0, before
        // any background work starts.
        if (mPointText.get() == null || mPointText.get().getText().equals("0")) {
            new MaterialDialog(getContext(), null, getContext().getString(R.string.manage_points_no_points_message)).show();
            return;
        }

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return getGoogleAdvertisingId();
            }

            @Override
            protected void onPostExecute(String advertId) {
                super.onPostExecute(advertId);
                // Rechecked after the background step, because the context or text view may have
                // been cleared meanwhile.
                if (mContext.get() != null && mPointText.get() != null) {
                    String hidaLang = PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext.get(), "en");
                    // The language comes from preferences with en as default, and the point value
                    // is the text currently shown, e.g. a shown 120 gives point=120.
                    String url = Common.URL_POINTSITE + "/move_point_check?device_id=" +
                            DeviceUtils.getDeviceId(mContext.get()) +
                            "&gaid=" + advertId +
                            "&language=" + hidaLang +
                            "&os=android" +
                            "&point=" + mPointText.get().getText();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.get().startActivity(intent);
                }
            }
        }.execute();
    }

    /**
     * Unlike openDailyLoginBonus, this makes no point check, and its URL adds roulete=1 instead of
     * a point value.
     */
    private void openSmartBudgeter() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return getGoogleAdvertisingId();
            }

            @Override
            protected void onPostExecute(String advertId) {
                super.onPostExecute(advertId);
                if (mContext.get() != null) {
                    String hidaLang = PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext.get(), "en");
                    String url = Common.URL_POINTSITE + "/point_add?device_id=" +
                            DeviceUtils.getDeviceId(mContext.get()) +
                            "&gaid=" + advertId +
                            "&language=" + hidaLang +
                            "&roulete=1";

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mContext.get().startActivity(intent);
                }
            }
        }.execute();
    }

    public void updatePoint(String user) {
        // Splits only at the first slash, e.g. abc/pa/ss gives id abc and password pa/ss. Input
        // without a slash yields one part, and nothing is sent.
        String id_password[] = user.split("/", 2);
        if (id_password.length == 2) {
            updatePoint(id_password[0], id_password[1]);
        }
    }

    public void updatePoint(final String id, final String password) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return getGoogleAdvertisingId();
            }

            @Override
            protected void onPostExecute(final String advertId) {
                super.onPostExecute(advertId);
                if (mContext.get() != null && mPointText.get() != null) {

                    Map<String, String> params = new HashMap<>();
                    // The id, password and shown point count are each RSA-encrypted by
                    // BonusPointUtils before posting. The device ID, advertising ID and language
                    // go unencrypted in the query string.
                    params.put("qmr_uid", BonusPointUtils.encryptRSA(id));
                    params.put("password", BonusPointUtils.encryptRSA(password));
                    String point = mPointText.get().getText().toString();
                    params.put("point", BonusPointUtils.encryptRSA(point));
                    String hidaLang = PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext.get(), "en");
                    String url = Common.URL_POINTSITE + "/point/move_point?device_id=" +
                            DeviceUtils.getDeviceId(mContext.get()) +
                            "&gaid=" + advertId +
                            "&language=" + hidaLang +
                            "&os=android";


                    HttpClientUtils.post(URI.create(url), params, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject responseJson) {
                            super.onSuccess(statusCode, headers, responseJson);
                            if (responseJson != null) {
                                // A reply lacking status or point, or carrying a status other than
                                // 1, changes nothing and shows nothing.
                                if (responseJson.has("status") && responseJson.has("point")) {
                                    try {
                                        if (responseJson.getInt("status") == 1 && mContext.get() != null && mPointText.get() != null) {
                                            //change point
                                            int point = responseJson.getInt("point");
                                            BonusPointUtils.setBonusPoint(mContext.get(), point);
                                            int oldPoint = Integer.valueOf(mPointText.get().getText().toString());
                                            mPointText.get().setText(String.valueOf(point));

                                            // Open the point site with the moved points
                                            String url = Common.URL_POINTSITE + "/move_point?point=" + String.valueOf(oldPoint);
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(url));
                                            mContext.get().startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        // getInt throws JSONException when status or point is not
                                        // a number, and that case is only logged.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }.execute();
    }
}
