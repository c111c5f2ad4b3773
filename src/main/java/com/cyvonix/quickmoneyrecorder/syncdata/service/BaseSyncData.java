/*
 * Base of the sync services: it gathers local records from a subclass and posts them as one JSON
 * document in a single json_data field. It then turns the server's JSON reply into listener
 * callbacks and stored preference changes. Subclasses supply the records, the preference key that
 * also names the data array, and the parsing of returned records. Hooks let them add request
 * fields, inspect each reply first, and take over failure statuses. A round runs startSync, then
 * syncData, then handleResponse, which may start another round when the server reports more data.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.objects.BaseData;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ServiceConnection;

import java.net.URI;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSyncData {
    /**
     * These codes are compared with the "status" field of the reply body here, and with the HTTP
     * status in BaseNewSyncData.
     */
    public static final int STATUS_SYNC_OK = 200;
    public static final int STATUS_SYNC_EMPTY_DATA = 401;
    public static final int STATUS_SYNC_ACCOUNT_EXPIRE_DATE = 402;
    public static final int STATUS_SYNC_ACCOUNT_NOT_LOGIN = 403;
    public static final int STATUS_SYNC_ERROR_SYSTEM = 500;
    public static final int STATUS_SYNC_NAME_LONG = 600;
    public static final int STATUS_CRASH_SERVICE = -199;
    public static final int STATUS_UNDEFINED = -99;

    /**
     * Set true only while syncData or syncDeletePhoto runs. A nested round started from
     * handleResponse resets it to false before the outer round ends.
     */
    protected boolean mIsSyncing;

    /**
     * Cached once in the constructor. It is the preference key for the last sync time and also the
     * name of the record array in both requests and replies.
     */
    private String mKeyLastSyncTime;
    private URI mServerPage;
    private List<BaseData> mDatas;
    private SyncDataListener mSyncDataListener;
    private Context mContext;
    private SyncEvent.Service mService;

    public BaseSyncData(final Context context, final String servicePageName, final SyncEvent.Service servicename) {
        mContext = context;
        // This calls the abstract getKeyLastSyncTime before any subclass constructor body runs, so
        // subclass implementations must not depend on subclass fields.
        mKeyLastSyncTime = getKeyLastSyncTime();
        mServerPage = SyncDataUtils.generateServeURI(mContext, servicePageName);
        mService = servicename;
    }

    protected URI getServerPage() {
        return mServerPage;
    }

    public boolean isSyncing() {
        return mIsSyncing;
    }

    public Context getContext() {
        return mContext;
    }

    public void setSyncDataListener(final SyncDataListener listener) {
        mSyncDataListener = listener;
    }

    public void startSync() {
        try{
            // A failing query is only printed, and the sync proceeds with the earlier list, or
            // with an empty array when none was ever loaded.
            mDatas = queryListDataSync();
        }catch (Throwable t) {
            t.printStackTrace();
        }
       syncData();
    }

    protected void syncData() {
        mIsSyncing = true;
        Log.d(mKeyLastSyncTime, this.getClass().toString() + " >> START SYNC");
        final String postJsonData = createPostData();
        Log.i(mKeyLastSyncTime, "postJsonData : " + postJsonData);
        final ServiceConnection serviceConnection = new ServiceConnection("YOUR_SERVICE_USER", "YOUR_SERVICE_PASSWORD");
        final String response = serviceConnection.post(mServerPage , new BasicNameValuePair("json_data", postJsonData));
        handleResponse(response);
        mIsSyncing = false;
        Log.d(mKeyLastSyncTime, this.getClass().toString() + " >> END SYNC");
    }

    /**
     * Posts JSON built by the caller instead of using createPostData. The reply still goes through
     * handleResponse, so it must follow the same status and data_infor layout.
     */
    protected void syncDeletePhoto(String postJsonData) {
        mIsSyncing = true;
        final ServiceConnection serviceConnection = new ServiceConnection("YOUR_SERVICE_USER", "YOUR_SERVICE_PASSWORD");
        final String response = serviceConnection.post(mServerPage , new BasicNameValuePair("json_data", postJsonData));
        handleResponse(response);
        mIsSyncing = false;
        Log.d(mKeyLastSyncTime, this.getClass().toString() + " >> END SYNC");
    }

    protected void handleResponse(final String result) {
        final boolean isResultEmpty = result == null;
        if (isResultEmpty) {
            postSyncDataError(SyncEvent.Status.ERROR_NETWORK);
        } else if (result.equals("can_not_connect_to_server")) {
            postSyncDataError(SyncEvent.Status.ERROR_CONNECT);
        } else {
            Log.i("handleResponse()... " + result);

            try {
                JSONObject jsonObject = new JSONObject(result);
                preHandleResponse(jsonObject, mContext);

                final int status = jsonObject.getInt("status");

                if (status == STATUS_SYNC_OK) {

                    // Any successful reply clears the cloud-expiry flag that a 402 reply sets.
                    PreferenceSettings.setExpirateDateCloud(mContext, false);

                    final boolean isExpense = "expense".equalsIgnoreCase(getKeyLastSyncTime());
                    final String lastSyncTime = jsonObject.getString("last_sync_time");
                    final JSONObject dataInfor = jsonObject.getJSONObject("data_infor");
                    boolean isContinue = false;
                    if (isExpense) {
                        // Only the "expense" key pages here, and the flag is read as "isContinue",
                        // not as "continue" like BaseNewSyncData.
                        isContinue = jsonObject.has("isContinue") && jsonObject.getInt("isContinue") != 0;
                    }

                    // Returned records are read from data_infor under the same key the request
                    // used; a missing key throws and ends as STATUS_UNDEFINED.
                    final JSONArray datas = dataInfor.getJSONArray(mKeyLastSyncTime);
                    if (datas != null && datas.length() != 0) {
                        final List<BaseData> syncExpenses = handleResponseData(datas);
                        updateLastSyncTime(mContext, getKeyLastSyncTime(), lastSyncTime);
                        if (isContinue) {
                            // The next page is fetched synchronously before this page's partial
                            // success is posted, so the listener sees the later page's result
                            // first.
                            startSync();
                            postPartialSyncSuccesful(syncExpenses.size());
                        } else {
                            postSyncSuccesful(syncExpenses.size());
                        }
                    } else {
                        updateLastSyncTime(mContext, getKeyLastSyncTime(), lastSyncTime);
                        postSyncSuccesful(0);
                    }
                } else if (status == STATUS_SYNC_ACCOUNT_NOT_LOGIN){
                    // A not-logged-in reply signs the app out of the cloud account locally before
                    // the failure is reported.
                    PreferenceSettings.setLoginCloud(mContext, false);
                    PreferenceSettings.removeCloudEmail(mContext);
                    postSyncFail(status, jsonObject);
                } else if (status == STATUS_SYNC_ACCOUNT_EXPIRE_DATE) {
                    PreferenceSettings.setExpirateDateCloud(mContext, true);
                    postSyncFail(status, jsonObject);
                } else {
                    // A subclass returns true from onHandleResponseFail to report the failure
                    // itself; otherwise the generic failure is posted.
                    if (!onHandleResponseFail(status, jsonObject)) {
                        postSyncFail(status, jsonObject);
                    }
                }
            } catch (Exception e) {
                Log.e(getKeyLastSyncTime(), "sync has error : " + e);
                postSyncFail(STATUS_UNDEFINED, null);
            }
        }
    }

    protected void updateLastSyncTime(final Context context, final String keyLastSyncTime,
            final String newValue) {
        PreferenceSettings.updateLastSyncTime(context, keyLastSyncTime, newValue);
    }

    /**
     * Called right after the opening "{", so anything appended must be complete name-value pairs,
     * each followed by a comma.
     */
    protected void onCreatePostData(final StringBuilder stringBuilder) {
        // Do nothing
    }

    protected void preHandleResponse(final JSONObject jsonObject, final Context context) {
        // Do nothing
    }

    /**
     * Return true when the status has been handled. A JSONException thrown here becomes
     * STATUS_UNDEFINED in handleResponse.
     */
    protected boolean onHandleResponseFail(final int status,final JSONObject jsonObject) throws JSONException {
        return false;
    }

    protected void postSyncSuccesful(int syncCount) {
        if (mSyncDataListener != null) {
            mSyncDataListener.onSyncSuccesull(mService, syncCount);
        }
    }

    protected void postPartialSyncSuccesful(int syncCount) {
        if (mSyncDataListener != null) {
            mSyncDataListener.onPartialSyncSuccesull(mService, syncCount);
        }
    }

    protected void postSyncFail(int status, JSONObject jsonObject) {
        if (mSyncDataListener != null) {
            mSyncDataListener.onSyncFail(mService, status, jsonObject);
        }
    }

    protected void postSyncDataError(SyncEvent.Status status) {
        if (mSyncDataListener != null) {
            mSyncDataListener.onSyncDataError(status);
        }
    }

    protected void postSyncDataError(SyncEvent.Status status, String message) {
        if (mSyncDataListener != null) {
            mSyncDataListener.onSyncDataError(status);
        }
    }

    /**
     * When true, the request sends data_from_restore as 1 instead of 0.
     */
    protected boolean isRestoreDataNotSyncYet() {
        return false;
    }

    /**
     * Builds text such as {"last_sync_time": "t","data_from_restore": 0,"data_infor":{"expense":
     * [a,b]}} by string concatenation.
     */
    private String createPostData() {

        final boolean recoverNotSync = isRestoreDataNotSyncYet();
        final int isRestore = recoverNotSync ? 1 : 0;

        final StringBuilder jsonData = new StringBuilder();
        jsonData.append("{");
        onCreatePostData(jsonData);
        jsonData.append("\"last_sync_time\": \"" + PreferenceSettings.getLastSyncTime(mContext, mKeyLastSyncTime) + "\",");
        jsonData.append("\"data_from_restore\": " + isRestore + ",");
        jsonData.append("\"data_infor\":");

        jsonData.append("{");
        jsonData.append("\"" + mKeyLastSyncTime + "\": ");
        jsonData.append("[");
        final int countData = mDatas != null ? mDatas.size() : 0;
        if (countData > 0) {
            for (int i = 0; i < countData; i++) {
                final String dataJson = mDatas.get(i).createPostJsonSyncData(mContext);
                final boolean isDataJsonInvalid =  TextUtils.isEmpty(dataJson);
                if (!isDataJsonInvalid) {
                    // A comma goes before every record except the first, so records a and b give
                    // [a,b]. Records whose JSON is null or empty are skipped.
                    if (jsonData.charAt(jsonData.length() - 1) != '[') {
                        jsonData.append(",");
                    }
                    jsonData.append(dataJson);
                }
            }
        }
        jsonData.append("]");
        jsonData.append("}");
        jsonData.append("}");
        String jsonDataValid;
        try {
            // Re-parsing normalises the text. If it is not valid JSON, the raw string is sent
            // unchanged.
            jsonDataValid = new JSONObject(jsonData.toString()).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            jsonDataValid = jsonData.toString();
        }
        return jsonDataValid;
    }

    public void onDestroy() {}

    public static String convertStringSendToServer(String text) {
        text = replaceAllEmojiCharacter(text);
        return text;
    }

    /**
     * Returns its input unchanged, so convertStringSendToServer does too.
     */
    public static String replaceAllEmojiCharacter(String text) {

        return text;
    }

    /**
     * Each element is used as a BaseData when the request is built.
     */
    public abstract List queryListDataSync();

    /**
     * The size of the returned list is the count reported to the listener.
     */
    public abstract List<BaseData> handleResponseData(JSONArray array) throws JSONException;

    public abstract String getKeyLastSyncTime();
}
