package com.cyvonix.quickmoneyrecorder.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.recopass.RecoPassActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import org.json.JSONObject;


import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * RecoPass, the points and account site that can take over the app's local bonus points.
 * <p>
 * State (private "recopass" preferences): the RecoPass login (email and authorization token,
 * saved by the site's page through RecoPassAppInterface), whether RecoPass was ever opened, whether
 * the local points were moved there ("migrated"), whether the RecoPass status of this login was
 * checked, and the day the daily RecoPass point was last checked.
 * <p>
 * Server: the RecoPass API is the host of Common.URL_CLOUD_SYNC_LOG (same service, same version
 * path) with the paths Common.API_RECOPASS_*, so the setting Common.SERVER_PROPERTY points it at
 * this machine with the app's other servers. Requests carry "Authorization: Bearer &lt;token&gt;".
 * The site's pages are an outside service's, on the host RecoPassActivity keeps inside its
 * WebView (account-portal.example); RecoPassActivity only hosts them.
 */
public class RecoPassUtils {

    private static final String PREFERENCE_NAME = "recopass";
    private static final String KEY_EMAIL = "recopass_email";
    private static final String KEY_AUTHORIZATION = "recopass_authorization";
    private static final String KEY_LOGINED = "recopass_logined";
    private static final String KEY_OPENED = "recopass_opened";
    private static final String KEY_MIGRATED = "recopass_migrated";
    private static final String KEY_STATUS_CHECKED = "recopass_status_checked";
    private static final String KEY_LAST_TIME_CHECKED_POINT = "recopass_last_time_checked_point";

    /** Base of the RecoPass API, e.g. "https://api.accounts.example/v2". */
    private static final String API_BASE = apiBase();

    /** Top page of the RecoPass site; every RecoPass page starts with it. */
    public static String Url_RecoPass_Home = "https://account-portal.example/";

    /** Page shown after the points were moved; "xxx" is replaced by the authorization token. */
    public static String Url_Move_Point_Success = Url_RecoPass_Home + "point/move-point-success?token=xxx";

    private RecoPassUtils() {
    }

    private static String apiBase() {
        String url = Common.URL_CLOUD_SYNC_LOG;
        int end = url.indexOf("/cloud-sync-log");
        return end > 0 ? url.substring(0, end) : url;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    // ---- state -----------------------------------------------------------------------------

    /**
     * The user's points live on RecoPass: the local points were moved there.
     */
    public static boolean isUseRecoPass(Context context) {
        return getPreferences(context).getBoolean(KEY_MIGRATED, false);
    }

    public static boolean isLoginedRecoPass(Context context) {
        return getPreferences(context).getBoolean(KEY_LOGINED, false);
    }

    /**
     * RecoPass was opened with a login, but the local points have not been moved yet; local
     * points stop growing meanwhile.
     */
    public static boolean isMigratingRecoPass(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(KEY_OPENED, false) && !preferences.getBoolean(KEY_MIGRATED, false);
    }

    /**
     * True while today's daily RecoPass point is still to be checked (QuickMoneyActivity runs the
     * check when this is true and then calls updateLastTimeCheckedPoint).
     */
    public static boolean isCheckedPointToday(Context context) {
        long last = getPreferences(context).getLong(KEY_LAST_TIME_CHECKED_POINT, -1);
        return last < 0 || !DateUtils.isToday(last);
    }

    public static void updateLastTimeCheckedPoint(Context context) {
        getPreferences(context).edit()
                .putLong(KEY_LAST_TIME_CHECKED_POINT, System.currentTimeMillis()).commit();
    }

    /**
     * True between a RecoPass login and the answer to whether that account already holds this
     * app's points; the local daily bonus waits meanwhile.
     */
    public static boolean isNotYetCheckRPStatus(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(KEY_LOGINED, false)
                && !preferences.getBoolean(KEY_MIGRATED, false)
                && !preferences.getBoolean(KEY_STATUS_CHECKED, false);
    }

    /**
     * A login starts the check of the account's RecoPass status; a logout forgets it.
     */
    public static void setLoginedRecoPass(Context context, boolean logined) {
        getPreferences(context).edit()
                .putBoolean(KEY_LOGINED, logined)
                .putBoolean(KEY_STATUS_CHECKED, false)
                .commit();
        if (logined) {
            checkMigratedStatus(context.getApplicationContext());
        }
    }

    public static void setMigratedRecoPass(Context context, boolean migrated) {
        getPreferences(context).edit().putBoolean(KEY_MIGRATED, migrated).commit();
    }

    public static void setOpenedRecoPass(Context context, boolean opened) {
        getPreferences(context).edit().putBoolean(KEY_OPENED, opened).commit();
    }

    public static void saveRecoPassEmail(Context context, String email) {
        getPreferences(context).edit().putString(KEY_EMAIL, email).commit();
    }

    public static String getRecoPassEmail(Context context) {
        return getPreferences(context).getString(KEY_EMAIL, "");
    }

    public static void saveRecoPassAuthorization(Context context, String authorization) {
        getPreferences(context).edit().putString(KEY_AUTHORIZATION, authorization).commit();
    }

    public static String getRecoPassAuthorization(Context context) {
        return getPreferences(context).getString(KEY_AUTHORIZATION, "");
    }

    // ---- URLs ------------------------------------------------------------------------------

    /**
     * The RecoPass login page that returns to the game afterwards.
     */
    public static String getLoginGameUrl(String lang) {
        return Uri.parse(Url_RecoPass_Home + "login").buildUpon()
                .appendQueryParameter("redirect", "game")
                .appendQueryParameter("language", TextUtils.isEmpty(lang) ? "ja" : lang)
                .build().toString();
    }

    /**
     * Adds the app's parameters (language, os, app, gaid when known) to a RecoPass page URL,
     * keeping any already there. A URL that cannot be read is returned unchanged.
     */
    public static String formatRecoPassURL(Context context, String url, String gaid) {
        if (url == null) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            if (!uri.isHierarchical()) {
                return url;
            }
            Uri.Builder builder = uri.buildUpon();
            if (uri.getQueryParameter("language") == null) {
                builder.appendQueryParameter("language", PreferenceSettings.getCurrentLanguage(context));
            }
            if (uri.getQueryParameter("os") == null) {
                builder.appendQueryParameter("os", "android");
            }
            if (uri.getQueryParameter("app") == null) {
                builder.appendQueryParameter("app", "qma");
            }
            if (!TextUtils.isEmpty(gaid) && uri.getQueryParameter("gaid") == null) {
                builder.appendQueryParameter("gaid", gaid);
            }
            return builder.build().toString();
        } catch (Exception e) {
            return url;
        }
    }

    // ---- server ----------------------------------------------------------------------------

    /**
     * An HTTP client for the RecoPass and account servers: cookies kept across calls and, when the
     * user is logged in to RecoPass, the authorization header.
     */
    public static AsyncHttpClient getAsyncHttpClient(Context context) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(context.getApplicationContext()));
        String authorization = getRecoPassAuthorization(context);
        if (!TextUtils.isEmpty(authorization)) {
            client.addHeader("Authorization", "Bearer " + authorization);
        }
        return client;
    }

    /**
     * Asks for today's RecoPass login point. Answer {"point": n}; the listener hears the point, or
     * onError for a failure or an answer without "point".
     */
    public static void checkDailyPoint(Activity activity, final IDailyPointListener listener) {
        try {
            getAsyncHttpClient(activity).get(activity, API_BASE + Common.API_RECOPASS_GET_DAILY_BONUS,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (response != null && response.has("point")) {
                                listener.onSuccess(response.optInt("point", 0));
                            } else {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            listener.onError();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            listener.onError();
                        }
                    });
        } catch (Exception e) {
            Log.e("RecoPass", "checkDailyPoint: " + e.getMessage());
            listener.onError();
        }
    }

    /**
     * Moves the local bonus points to the RecoPass account. Request {"email", "point", "app",
     * "device_id"}; any successful JSON answer without "error" counts as moved.
     */
    public static void movePoint(Context context, String email, String authorization, final IMovePointListener listener) {
        try {
            JSONObject json = new JSONObject();
            json.put("email", email);
            json.put("point", BonusPointUtils.getBonusPoint(context));
            json.put("app", "qma");
            json.put("device_id", DeviceUtils.getDeviceId(context));
            AsyncHttpClient client = getAsyncHttpClient(context);
            if (!TextUtils.isEmpty(authorization)) {
                client.removeHeader("Authorization");
                client.addHeader("Authorization", "Bearer " + authorization);
            }
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            client.post(context, API_BASE + Common.API_RECOPASS_MOVE_POINT_APP, entity, "application/json",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (response != null && response.has("error")) {
                                listener.onError();
                            } else {
                                listener.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            listener.onError();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            listener.onError();
                        }
                    });
        } catch (Exception e) {
            Log.e("RecoPass", "movePoint: " + e.getMessage());
            listener.onError();
        }
    }

    /**
     * Asks whether the logged-in RecoPass account already holds this app's points (answer
     * {"migrated": true|1}). A positive answer marks the points as moved; any answer ends the
     * "not yet checked" state.
     */
    private static void checkMigratedStatus(final Context context) {
        try {
            getAsyncHttpClient(context).get(context, API_BASE + Common.API_RECOPASS_CHECK_MIGRATED,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (response != null) {
                                String migrated = String.valueOf(response.opt("migrated"));
                                if ("1".equals(migrated) || "true".equalsIgnoreCase(migrated)) {
                                    setMigratedRecoPass(context, true);
                                }
                            }
                            getPreferences(context).edit().putBoolean(KEY_STATUS_CHECKED, true).commit();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            getPreferences(context).edit().putBoolean(KEY_STATUS_CHECKED, true).commit();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            getPreferences(context).edit().putBoolean(KEY_STATUS_CHECKED, true).commit();
                        }
                    });
        } catch (Exception e) {
            Log.e("RecoPass", "checkMigratedStatus: " + e.getMessage());
        }
    }

    // ---- UI --------------------------------------------------------------------------------

    /**
     * Offers to move the local bonus points to RecoPass; "move" opens RecoPass, where the points
     * are moved after the login. With the points already moved, RecoPass opens at once.
     */
    public static void openPointMigrateDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isUseRecoPass(activity)) {
            RecoPassActivity.startActivity(activity);
            return;
        }
        String message = activity.getString(R.string.recopass_message_point_migrate,
                BonusPointUtils.getBonusPoint(activity));
        MaterialDialog dialog = new MaterialDialog(activity, null, message);
        dialog.setButtonAcceptText(R.string.recopass_button_move_point);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecoPassActivity.startActivity(activity);
            }
        });
        dialog.addCancelButton(R.string.warning_cancel);
        dialog.show();
    }

    public interface IDailyPointListener {
        void onSuccess(int point);

        void onError();
    }

    public interface IMovePointListener {
        void onSuccess();

        void onError();
    }
}
