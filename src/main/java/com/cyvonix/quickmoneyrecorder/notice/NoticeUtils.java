package com.cyvonix.quickmoneyrecorder.notice;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.objects.NoticeDataSource;
import com.cyvonix.quickmoneyrecorder.objects.Notification;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.HttpClientUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the notices of the app's server (Common.URL_NOTICE) into the qmaNotice table, where
 * NotificationActivity lists them (NoticeDataSource.getNotices, by language code and membership).
 * <p>
 * Request: GET URL_NOTICE with language (getLangCode), membership
 * (PurchaseUtils.getMemberShipValue), os=android and app=qma.<br>
 * Answer: {"status":200,"notices":[{"id":12,"title":"…","image_url":"…","click_url":"…",
 * "time":"yyyy-MM-dd HH:mm:ss"}, …]}. A new id is added; a notice already stored under its id is
 * updated (and so unread again) only when its title, image or time has changed, so that a notice
 * the user has read stays read on the next fetch. Each is stored under the language code and
 * membership that were asked for. The
 * time must have the form of QMRDateTimeUtils.parseDateTimeString, because the list compares it as
 * text with now.
 * <p>
 * A failed request or another status leaves the table as it was and the listener is not called.
 */
public final class NoticeUtils {

    private static final String TAG = "NoticeUtils";
    private static final int STATUS_SUCCESSFUL = 200;

    private static NoticeUtils INSTANCE;

    public interface AddNoticeListener {
        /** The answered notices are stored. */
        void onSuccess();
    }

    public static synchronized NoticeUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NoticeUtils();
        }
        return INSTANCE;
    }

    private NoticeUtils() {
    }

    /**
     * The language code notices are stored and asked under: 1 for "ja", 0 for every other
     * language (as for the server's guide texts). lang must not be null.
     */
    public int getLangCode(String lang) {
        if (lang.equals("ja")) {
            return 1;
        }
        return 0;
    }

    /**
     * Asks the server for the notices of this language and the user's membership and stores them.
     * loadingView, when not null, is shown while the request runs and hidden when it ends.
     * Must be called on a thread with a Looper (the answer comes back on it).
     */
    public void loadData(Context context, String lang, final View loadingView,
                         final AddNoticeListener listener) {
        final Context appContext = context.getApplicationContext();
        final int langCode = getLangCode(lang);
        final int memberShip = PurchaseUtils.getMemberShipValue(appContext);

        Map<String, String> params = new HashMap<String, String>();
        params.put("language", String.valueOf(langCode));
        params.put("membership", String.valueOf(memberShip));
        params.put("os", "android");
        params.put("app", "qma");

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        HttpClientUtils.get(Common.URL_NOTICE, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideLoading(loadingView);
                if (response == null || response.optInt("status", STATUS_SUCCESSFUL) != STATUS_SUCCESSFUL) {
                    Log.w(TAG, "no notices: " + response);
                    return;
                }
                try {
                    saveNotices(appContext, response.optJSONArray("notices"), langCode, memberShip);
                } catch (Exception e) {
                    Log.w(TAG, "saving notices: " + e);
                    return;
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            protected void preOnFailure(int statusCode, Header[] headers) {
                super.preOnFailure(statusCode, headers);
                hideLoading(loadingView);
            }
        });
    }

    private static void hideLoading(View loadingView) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private static void saveNotices(Context context, JSONArray notices, int langCode, int memberShip)
            throws Exception {
        if (notices == null) {
            return;
        }
        NoticeDataSource dataSource = new NoticeDataSource(context);
        dataSource.tryOpenDatabase();
        // The table is made by the database upgrade; made here too when that has not run yet.
        dataSource.getDatabase().execSQL(NoticeDataSource.CREATE_TABLE_NOTICE);
        for (int i = 0; i < notices.length(); i++) {
            JSONObject item = notices.getJSONObject(i);
            Notification notice = new Notification();
            notice.setId(item.getInt("id"));
            notice.setTitle(item.optString("title", ""));
            notice.setImageUrl(item.optString("image_url", ""));
            notice.setClickUrl(item.optString("click_url", ""));
            notice.setDeliverTime(item.optString("time", ""));
            notice.setReaded(false);
            notice.setLangCode(langCode);
            notice.setMemberShip(memberShip);
            if (!dataSource.isExistNotice(notice.getId())) {
                dataSource.addNotice(notice);
            } else if (isChanged(dataSource, notice)) {
                // updateNotice marks it unread again: a changed notice is new to the user.
                dataSource.updateNotice(notice);
            }
        }
    }

    /** Whether the stored notice of this id differs from the answered one in title, image or time. */
    private static boolean isChanged(NoticeDataSource dataSource, Notification notice) {
        try (Cursor cursor = dataSource.getDatabase().rawQuery("SELECT " + NoticeDataSource.NOTICE_TITLE
                        + ", " + NoticeDataSource.IMAGE_URL + ", " + NoticeDataSource.DELIVER_TIME + " FROM "
                        + NoticeDataSource.TABLE_NOTICE + " WHERE " + NoticeDataSource.NOTICE_ID + " = ?",
                new String[] {String.valueOf(notice.getId())})) {
            while (cursor.moveToNext()) {
                if (!notice.getTitle().equals(cursor.getString(0))
                        || !notice.getImageUrl().equals(cursor.getString(1))
                        || !notice.getDeliverTime().equals(cursor.getString(2))) {
                    return true;
                }
            }
        }
        return false;
    }
}
