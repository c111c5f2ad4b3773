/*
 * Shows a dialog with the locally stored bonus point count and buttons to close it, open the point
 * site's adding page, or open its point-moving check page. Each web action first looks up the
 * Google advertising ID in an AsyncTask's doInBackground. Then, in onPostExecute, it builds a URL
 * on Common.URL_POINTSITE from the device id, advertising id and saved language, and opens it with
 * an ACTION_VIEW intent. updatePoint posts uid, password and the shown point count to the site; on
 * status 1 it stores and shows the returned count and opens a page carrying the old one. The weak
 * references mContext and mPointText are shared by all callbacks and re-checked in each, since the
 * dialog can be gone when a result arrives.
 */
package com.cyvonix.quickmoneyrecorder.setting.membership;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.cyvonix.quickmoneyrecorder.R;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PointManagementDialogFragment extends DialogFragment implements View.OnClickListener {
	
    /**
     * Tag under which the dialog is added, and under which showNewInstance looks for an earlier
     * one to remove.
     */
    public static final String FRAGMENT_TAG = "dialog_point_management";

    /**
     * Weak so pending background tasks and HTTP callbacks do not hold the host; each click path
     * re-reads it from getContext() before starting work.
     */
    private WeakReference<Context> mContext;
    /**
     * Set in onCreateView; its text is not only display but also the point value sent to the site
     * and parsed back as an int, so it must hold a plain integer string.
     */
    private WeakReference<TextView> mPointText;

    /**
     * Removing any dialog found under the tag in the same transaction that shows the new one means
     * a second call replaces the first instead of stacking two dialogs.
     */
    public static PointManagementDialogFragment showNewInstance(FragmentManager manager) {
        FragmentTransaction ft = manager.beginTransaction();
        
        Fragment prev = manager.findFragmentByTag(FRAGMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        
        PointManagementDialogFragment fragment = new PointManagementDialogFragment();
        fragment.show(ft, FRAGMENT_TAG);
        
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a first capture; the click handlers and updatePoint overwrite it with a fresh
        // getContext() before starting their async work.
        mContext = new WeakReference<>(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // Full-width, content-height window with a transparent background, so the inflated
                // layout's own background is what appears.
                dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // requestFeature has to happen before the dialog window receives its content,
                // which DialogFragment sets after onCreateView returns; doing it in onStart would
                // be too late.
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
        }

        View view = inflater.inflate(R.layout.dialog_point_management, container, false);
        mPointText = new WeakReference<>((TextView) view.findViewById(R.id.text_point));
        // Shows the stored count as a decimal string, e.g. a stored 120 becomes "120", the form
        // later sent as the point parameter.
        mPointText.get().setText(String.valueOf(BonusPointUtils.getBonusPoint(getContext())));

        view.findViewById(R.id.daily_point_dialog_button_close).setOnClickListener(this);
        view.findViewById(R.id.daily_point_dialog_button_connect).setOnClickListener(this);
        view.findViewById(R.id.daily_point_dialog_button_club).setOnClickListener(this);

        return view;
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
     * Blocking lookup, so callers run it only from doInBackground; yields an empty string when the
     * context is gone or the lookup throws, and callers still append that as gaid.
     */
    private String getGoogleAdvertisingId() {
        AdvertisingIdClient.Info adInfo = null;

        if (mContext.get() != null) {
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext.get());

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        return (adInfo != null) ? adInfo.getId() : "";
    }

    private void openDailyLoginBonus() {
        mContext = new WeakReference<>(getContext());

        // With no text view or a shown count of "0", only a message dialog appears and no lookup
        // or browser launch happens.
        if (mPointText.get() == null || mPointText.get().getText().equals("0")) {
            final MaterialDialog mMaterialDialog = new MaterialDialog(getContext(), null, getContext().getString(R.string.manage_points_no_points_message));
            mMaterialDialog.show();

            return;
        }

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                return getGoogleAdvertisingId();
            }

            @Override
            protected void onPostExecute(String googleAdvertisingId) {
                super.onPostExecute(googleAdvertisingId);

                // Both references are re-checked because the dialog may have been dismissed or
                // collected while the advertising ID was being fetched.
                if ((mContext != null) && (mContext.get() != null) && (mPointText != null) && (mPointText.get() != null)) {
                    String language = PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext.get(), "en");

                    StringBuilder mAPIUrl = new StringBuilder();
                    // Resulting shape: URL_POINTSITE +
                    // "/move_point_check?device_id=D&gaid=G&language=en&os=android&point=120",
                    // with the point taken from the text currently shown.
                    mAPIUrl.append(Common.URL_POINTSITE);
                    mAPIUrl.append("/move_point_check?");
                    mAPIUrl.append("device_id=");
                    mAPIUrl.append(DeviceUtils.getDeviceId(mContext.get()));
                    mAPIUrl.append("&gaid=");
                    mAPIUrl.append(googleAdvertisingId);
                    mAPIUrl.append("&language=");
                    mAPIUrl.append(language);
                    mAPIUrl.append("&os=android&point=");
                    mAPIUrl.append(mPointText.get().getText());

                    // ACTION_VIEW hands the URL to whichever installed app handles it, typically a
                    // browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mAPIUrl.toString()));
                    mContext.get().startActivity(intent);
                }
            }

        }.execute();
    }

    /**
     * Same lookup-then-open flow as openDailyLoginBonus, but with no zero-points check and no
     * point value in the URL; the roulete flag is fixed at 1.
     */
    private void openSmartBudgeter() {
        mContext = new WeakReference<>(getContext());

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                return getGoogleAdvertisingId();
            }

            @Override
            protected void onPostExecute(String googleAdvertisingId) {
                super.onPostExecute(googleAdvertisingId);

                if ((mContext != null) && (mContext.get() != null)) {
                    String language = PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext.get(), "en");

                    StringBuilder mAPIUrl = new StringBuilder();
                    mAPIUrl.append(Common.URL_POINTSITE);
                    mAPIUrl.append("/point_add?");
                    mAPIUrl.append("device_id=");
                    mAPIUrl.append(DeviceUtils.getDeviceId(mContext.get()));
                    mAPIUrl.append("&gaid=");
                    mAPIUrl.append(googleAdvertisingId);
                    mAPIUrl.append("&language=");
                    mAPIUrl.append(language);
                    mAPIUrl.append("&roulete=1");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mAPIUrl.toString()));
                    mContext.get().startActivity(intent);
                }
            }

        }.execute();
    }

    /**
     * Expects "uid/password"; the limit of 2 splits only at the first slash, so "u1/pa/ss" gives
     * "u1" and "pa/ss", and input without a slash does nothing.
     */
    public void updatePoint(String qmrUidAndPassword) {
        String[] parts = qmrUidAndPassword.split("/", 2);

        if (parts.length == 2) {
            updatePoint(parts[0], parts[1]);
        }
    }

    /**
     * Uses the same advertising-ID lookup as the click handlers, then POSTs to the site instead of
     * opening a browser directly.
     */
    public void updatePoint(final String qmrUid, final String password) {
        mContext = new WeakReference<>(getContext());

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                return getGoogleAdvertisingId();
            }

            @Override
            protected void onPostExecute(String googleAdvertisingId) {
                super.onPostExecute(googleAdvertisingId);

                if ((mContext != null) && (mContext.get() != null) && (mPointText != null) && (mPointText.get() != null)) {
                    HashMap<String, String> params = new HashMap<>();
                    // Each value is passed through BonusPointUtils.encryptRSA before being sent as
                    // POST form data; the point is read from the text view at this moment.
                    params.put("qmr_uid", BonusPointUtils.encryptRSA(qmrUid));
                    params.put("password", BonusPointUtils.encryptRSA(password));
                    params.put("point", BonusPointUtils.encryptRSA(mPointText.get().getText().toString()));

                    String language = PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext.get(), "en");

                    StringBuilder mAPIUrl = new StringBuilder();
                    mAPIUrl.append(Common.URL_POINTSITE);
                    mAPIUrl.append("/point/move_point?");
                    mAPIUrl.append("device_id=");
                    mAPIUrl.append(DeviceUtils.getDeviceId(mContext.get()));
                    mAPIUrl.append("&gaid=");
                    mAPIUrl.append(googleAdvertisingId);
                    mAPIUrl.append("&language=");
                    mAPIUrl.append(language);
                    mAPIUrl.append("&os=android");

                    // The JSON reply is handled in the callback below; only the success path is
                    // overridden here.
                    HttpClientUtils.post(URI.create(mAPIUrl.toString()), params, new JsonResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            // A reply missing either key is ignored without any message to the
                            // user.
                            if ((response != null) && response.has("status") && response.has("point")) {
                                try {
                                    // Only status 1 changes anything; the weak references are
                                    // checked again because the HTTP reply can arrive after the
                                    // dialog has closed.
                                    if (response.getInt("status") == 1 && mContext.get() != null && mPointText.get() != null) {
                                        // Обновим количество очков в настройках
                                        int newPoint = response.getInt("point");
                                        BonusPointUtils.setBonusPoint(mContext.get(), newPoint);

                                        // Получим старое значение очков для перехода на сайт поточек
                                        int oldPoint = Integer.valueOf(mPointText.get().getText().toString());

                                        // Обновим отображение количества очков
                                        mPointText.get().setText(String.valueOf(newPoint));

                                        // Откроем сайт поинтов
                                        StringBuilder mAPIUrl = new StringBuilder();
                                        // The old count is read before the text is replaced so the
                                        // opened page gets the moved amount, e.g. shown 120,
                                        // server returns 0: 0 is stored and shown and the page
                                        // opens with point=120.
                                        mAPIUrl.append(Common.URL_POINTSITE);
                                        mAPIUrl.append("/move_point?point=");
                                        mAPIUrl.append(String.valueOf(oldPoint));

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(mAPIUrl.toString()));
                                        mContext.get().startActivity(intent);
                                    }

                                } catch (JSONException e) {
                                    // JSON errors are only logged; stored and displayed points
                                    // stay as they were.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

            }

        }.execute();
    }

}
