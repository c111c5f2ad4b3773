/*
 * Runs a sync round that posts locally queried records as form fields to a second server endpoint
 * and applies the reply. startSync calls the onPreSync hook, loads records through
 * queryListDataSync into this class's own list, and then calls syncData. syncData sends the last
 * sync time, the member key and a JSON array of records under the subclass's data key.
 * handleResponse then judges the reply by its HTTP status rather than by a status field in the
 * body. Listener callbacks and last-sync-time storage come from BaseSyncData.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.objects.BaseData;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ServiceConnection2;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseNewSyncData extends BaseSyncData {

    /**
     * Separate from the base class's private list, which this class never fills; getDataJson reads
     * only this one.
     */
    private List<BaseData> mDatas;
    private URI mServerPage;

    public BaseNewSyncData(final Context context,
            final String servicePageName, final SyncEvent.Service serviceName) {
        super(context, servicePageName, serviceName);
        // The base constructor has already built its own server URI. The getServerPage override
        // returns this one instead, so every post from this class goes to the URI from
        // generateNewServerURI.
        mServerPage = SyncDataUtils.generateNewServerURI(context, servicePageName);
    }

    @Override
    public void startSync() {
        onPreSync();
        // If the query throws, the error is only printed and the sync still runs with the list
        // loaded earlier. On a first run that list is null, which sends an empty array.
        try {
            mDatas = queryListDataSync();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        syncData();
    }

    public void onPreSync() {
        final String key = "onPreSync ...";
        Log.d(key);
    }

    @Override
    protected URI getServerPage() {
        return mServerPage;
    }

    @Override
    protected void syncData() {
        mIsSyncing = true;
        final String lastSyncDate = PreferenceSettings.getLastSyncTime(getContext(),
                getKeyLastSyncTime());
        final String memberkey = PreferenceSettings.getMemberKey(getContext());
        Log.d(getKeyLastSyncTime(), this.getClass().toString() + " >> START SYNC" +
                " : LastSyncTime - " + lastSyncDate);
        final ServiceConnection2 serviceConnection = new ServiceConnection2("YOUR_SERVICE_USER", "YOUR_SERVICE_PASSWORD");
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("last_sync_time", lastSyncDate));
        nameValuePairs.add(new BasicNameValuePair("member_key", memberkey));
        nameValuePairs.add(new BasicNameValuePair(getDataKey(), getDataJson()));
        // The reply is returned directly, so syncData finishes only after the post and
        // handleResponse have both completed.
        final Map.Entry<Integer, String> response = serviceConnection.post(getServerPage() , nameValuePairs);
        handleResponse(response);
        mIsSyncing = false;
        Log.d(getKeyLastSyncTime(), this.getClass().toString() + " >> END SYNC");
    }

    protected String getDataJson() {
        // Records are serialised only when the count is above zero. For example, three records
        // where one returns null from parseJsonData give a two-element array, and no records give
        // "[]".
        final int recordsCount2Send = 0;
        JSONArray jsonArray = new JSONArray();
        final int countData = mDatas != null ? mDatas.size() : 0;

        if (countData > recordsCount2Send) {
            for (int i = 0; i < countData; i++) {
                final JSONObject jsonObject = mDatas.get(i).parseJsonData(getContext());
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
        }
        final String json = jsonArray.toString();
        Log.i(getKeyLastSyncTime(), "postJsonData : " + json);
        return json;
    }

    protected abstract String getDataKey();

    protected void handleResponse(final Map.Entry<Integer, String> response) {
        // A missing response or an empty body counts as a network error, and no JSON is parsed.
        final boolean isResultEmpty = response == null || TextUtils.isEmpty(response.getValue());
        if (isResultEmpty) {
            postSyncDataError(SyncEvent.Status.ERROR_NETWORK);
        } else {
            Log.i("handleResponse()... httpstatus: " + response.getKey());
            Log.i("handleResponse()... response: " + response.getValue());

            try {
                // This is the HTTP status code carried as the entry key, not a field in the body.
                final int status = response.getKey();
                JSONObject jsonObject = new JSONObject(response.getValue());
                preHandleResponse(jsonObject, getContext());

                if (status == STATUS_SYNC_OK) {
                    // A missing last_sync_time or data-key array throws here, and the catch below
                    // reports it as STATUS_UNDEFINED.
                    final String lastSyncTime = jsonObject.getString("last_sync_time");
                    // Paging continues only for the "expense" and "expense_repeat" keys, and only
                    // when the body holds a nonzero "continue" value.
                    boolean isContinue = "expense".equalsIgnoreCase(getKeyLastSyncTime()) || "expense_repeat".equalsIgnoreCase(getKeyLastSyncTime());
                    if (isContinue) {
                        isContinue = jsonObject.has("continue") && jsonObject.getInt("continue") != 0;
                    }
                    final JSONArray datas = jsonObject.getJSONArray(getDataKey());
                    if (datas != null && datas.length() != 0) {
                        final List<BaseData> syncExpenses = handleResponseData(datas);
                        updateLastSyncTime(getContext(), getKeyLastSyncTime(), lastSyncTime);
                        if (isContinue) {
                            // The next round runs synchronously inside this call, so its own
                            // result is posted before this round's partial success. Its syncData
                            // also resets mIsSyncing before this round finishes.
                            startSync();
                            postPartialSyncSuccesful(syncExpenses.size());
                        } else {
                            postSyncSuccesful(syncExpenses.size());
                        }
                    } else {
                        final int SyncRowsEmpty = 0;
                        updateLastSyncTime(getContext(), getKeyLastSyncTime(), lastSyncTime);
                        postSyncSuccesful(SyncRowsEmpty);
                    }
                } else {
                    // Unlike the base class, no failure status gets special handling here, and
                    // onHandleResponseFail is never consulted.
                    postSyncFail(status, jsonObject);
                }
            } catch (Exception e) {
                Log.e(getKeyLastSyncTime(), "sync has error : " + e);
                postSyncFail(STATUS_UNDEFINED, null);
            }
        }
    }
}
