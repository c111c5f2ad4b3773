/*
 * Runs the app's cloud synchronization as an Android JobScheduler job. onStartJob hands off to
 * startSync, which checks phone permission, cloud login and network. It then starts one worker
 * thread that pushes locally deleted photos, fills the blank payment-method and shop-name rows
 * from the server, and walks a callback chain of table syncs from categories through stamps. The
 * static flags IS_SYNCING and IS_STOPPED_EXPLICITLY, the instance flag mSyncing and the app-wide
 * QMRApplication.isSyncing decide whether a new run may start and whether onDestroy treats the end
 * as unexpected. The volatile FORCE_STOP, raised in onDestroy, is checked on entry to each chain
 * step. When the worker is done it purges synced deletions, posts an overall FINISH event with the
 * summed response count and ends the job with jobFinished.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent.Action;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent.Service;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent.Status;
import com.cyvonix.quickmoneyrecorder.QMRApplication;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PhotoDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PhotoDataSource.PhotoData;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.JobScedulerUtils;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ServiceConnection;

import java.net.URI;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDataJobService extends JobService {

    /**
     * Process-wide flag. It is set when a run starts and cleared when the job stops, finishes or
     * is destroyed; startSyncDataService schedules a job only while it is false, and
     * isServiceRunning reports it.
     */
    private static Boolean IS_SYNCING = false;
    /**
     * Set to true only by stopServiceByMySelf. While it is still false, onDestroy treats the end
     * as unexpected and broadcasts a resync request. startSyncDataService and onCreate reset it to
     * false.
     */
    static boolean IS_STOPPED_EXPLICITLY = false;

    private static final String TAG = "SyncDataService";
    /**
     * Starting and reset value of the stored counter that decides how many 401 answers to a photo
     * delete are tolerated before the failed items are dropped locally; see
     * handleResponseDeletePhoto.
     */
    private static final int DELETE_PHOTO_RETRY_TIMES_MAX = 4;
    /**
     * Key of the counter in the private "sync_data" preferences, so the count carries over between
     * job runs.
     */
    private static final String PREFERENCE_KEY_DELETE_PHOTO_RETRY_TIMES = "delete_photo_retry_times";

    private PhotoDataSource mPhotoDataSource;
    private CategoriesDataSource mCategoriesDataSource;
    private URI mServerPage;
    private Thread mWorkerThread;
    /**
     * Instance busy flag. isSyncing also consults QMRApplication.isSyncing, so a run marked busy
     * elsewhere in the app blocks a new one here too.
     */
    private boolean mSyncing = false;
    /**
     * Running sum of the invokeId counts passed to the success and partial-success callbacks of
     * every step. For example, steps reporting 3, 0 and 5 leave 8, which postFinishSync posts and
     * then resets to 0.
     */
    private int totalResponseData;

    private Boolean mNeedSyncWhenFinished;


    /**
     * Volatile because onDestroy writes it on the service's main thread while the worker thread
     * reads it on entry to each chain step.
     */
    private volatile boolean FORCE_STOP = false;// true: stop sync at every step

    /**
     * Passed to JobScedulerUtils.scheduleJob as the job id.
     */
    public static final int CHANNEL_ID = 1;

    /**
     * Read once per run in startSync. It picks the "2" class over the original one for every chain
     * step except stamps.
     */
    private boolean isEnableNewSync = false;
    private JobParameters mJobParameters = null;
    private static final String PREFERENCE_NAME = "sync_data";

    /**
     * Nothing is scheduled while IS_SYNCING is true, so calls made during a run are dropped rather
     * than queued. Before scheduling, the explicit-stop flag is cleared.
     */
    public static void startSyncDataService(Context context) {
        Log.d("SyncDataJobService.startSyncDataService()");
            if (!IS_SYNCING) {
                Log.d("SyncDataJobService: Start sync data service ...");
                IS_STOPPED_EXPLICITLY = false;
                JobScedulerUtils.scheduleJob(context.getApplicationContext(), SyncDataJobService.class, CHANNEL_ID);

        }
    }

    /**
     * The context argument is not consulted; the result is the static IS_SYNCING flag of this
     * process.
     */
    public static boolean isServiceRunning(Context context) {
        return IS_SYNCING;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("SyncDataJobService: Start sync data service ... onStartJob()");

        mJobParameters = params;

        startSync(params);
        // Returning true tells JobScheduler the work goes on after this method returns. The job
        // stays active until stopServiceByMySelf calls jobFinished, either from an early exit in
        // startSync or from the worker thread.
        return true;
    }
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate...");
        IS_STOPPED_EXPLICITLY = false;
    }
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy...");
        // Clearing IS_SYNCING here lets startSyncDataService schedule again even when the run
        // never reached stopServiceByMySelf.
        IS_SYNCING = false;

        if (mPhotoDataSource != null)
            mPhotoDataSource.closeDatabase();
        if (mCategoriesDataSource != null)
            mCategoriesDataSource.closeDataBase();
        // Raised before the worker is interrupted, so the next chain step that checks it returns
        // instead of starting another table sync.
        FORCE_STOP = true;

        cancelWorkerThread();

        // Still false means the job ended without going through stopServiceByMySelf. A local
        // broadcast with this action then asks whatever receiver is registered for it to start
        // syncing again.
        if (!IS_STOPPED_EXPLICITLY) {
            Log.w(TAG, "Sync data service has been unexpectly killed by the system.");
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(
                    "com.cyvonix.quickmoneyrecorder.resync"));
            Log.w(TAG, "All done. Our service should be restarted again in next 1 second.");
        }
        mSyncing = false;
        QMRApplication.isSyncing = false;
        super.onDestroy();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("SyncDataJobService.onStopJob()...");
        // Only IS_SYNCING is cleared here; the worker keeps running until onDestroy raises
        // FORCE_STOP. Returning true asks JobScheduler to reschedule the job under its retry
        // policy.
        IS_SYNCING = false;
        return true;
    }


    public boolean isSyncing() {
        // True while this instance's worker runs, or while QMRApplication.isSyncing is set
        // anywhere in the app.
        return mSyncing || QMRApplication.isSyncing;
    }

    /**
     * Only phone permission and cloud login are checked. Network availability is tested separately
     * in startSync, after this returns true.
     */
    public boolean checkCanSync() {
        if (!ActivityUtils.checkPhonePermission(this)) {
            Log.d(TAG, "cancel sync data because this phone is not grant permission phone");
            return false;
        }
        return PreferenceSettings.isLoginCloud(this);
    }

    /**
     * With true the photo deletions run on the caller's thread and are done when this returns;
     * startSync relies on that to finish them before the blank-item sync. With false they run on a
     * new thread and this returns at once.
     */
    public void startSyncDeletePhotoExpense(boolean sync) {
        if (sync) {
            syncDeletePhotos();
        } else {
            new Thread() {

                @Override
                public void run() {
                    syncDeletePhotos();
                }

            }.start();
        }
    }

    /**
     * Collects the photos deleted locally but not yet reported and posts them all in one request.
     * An empty list sends nothing and leaves the retry counter untouched.
     */
    private void syncDeletePhotos() {
        mPhotoDataSource = new PhotoDataSource(this);
        mPhotoDataSource.tryOpenDatabase();
        ArrayList<PhotoData> photoDataList = mPhotoDataSource.getNotSyncedDeletedPhotoMap();
        if (photoDataList.size() > 0) {
            mServerPage = SyncDataUtils.generateServeURI(this, Common.QUERY_DELETE_PHOTO);
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArrays = new JSONArray();
            // Each photo becomes {"photo_server": ..., "refer_no": ...}. An entry that fails to
            // serialize is logged and left out, while the others are still sent.
            for (PhotoData photoData : photoDataList) {
                try {
                    JSONObject itemJsonObject = new JSONObject();
                    itemJsonObject.put("photo_server", photoData.photoServer);
                    itemJsonObject.put("refer_no", photoData.expenseReferNo);
                    jsonArrays.put(itemJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The array is wrapped as {"list_items": [...]} and sent as the form field
                // json_data.
                jsonObject.put("list_items", jsonArrays);
                Log.i(jsonObject.toString());
                String response = new ServiceConnection("<SERVICE_LOGIN_ID>",
                        "<SERVICE_LOGIN_PASSWORD>").post(mServerPage, new BasicNameValuePair(
                                "json_data", jsonObject.toString()));
                Log.d("response delete photo", response);
                handleResponseDeletePhoto(response);
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a reply of the form {"deleted_image": [...], "status": n, "list_items": [...]}.
     */
    private void handleResponseDeletePhoto(String response) {
        Log.d("HandleResponseDeletePhoto: " + response);
        try {
            JSONObject json = new JSONObject(response);
            // Every server name listed here is removed locally before the status is read. If this
            // key is missing, getJSONArray throws and the status handling below is skipped, so the
            // counter is not touched.
            JSONArray jsonArray = json.getJSONArray("deleted_image");
            for (int i = 0; i < jsonArray.length(); i++) {
                String photoServer = jsonArray.getString(i);
                mPhotoDataSource.removeDeletedPhotosAfterSync(photoServer);
            }
            int status = json.getInt("status");
            switch (status) {
                // Success resets the retry counter to DELETE_PHOTO_RETRY_TIMES_MAX.
                case 200:
                    setRetryTimesDeletePhoto(DELETE_PHOTO_RETRY_TIMES_MAX);
                    break;
                // A 401 only counts down while retries remain. Once the counter is 0, the items
                // the server returned in list_items are dropped locally and the counter goes back
                // to 4. Starting from 4, the fifth 401 without a 200 between them drops the items:
                // 4→3→2→1→0, then give up.
                case 401:
                    if(getRetryTimesDeletePhoto() > 0) {
                        setRetryTimesDeletePhoto(getRetryTimesDeletePhoto() - 1);
                    } else {
                        JSONArray failedArray = json.getJSONArray("list_items");
                        for (int i = 0; i < failedArray.length(); i++) {
                            JSONObject failedObject = failedArray.getJSONObject(i);
                            String photoServer = failedObject.getString("photo_server");
                            mPhotoDataSource.removeDeletedPhotosAfterSync(photoServer);
                        }
                        setRetryTimesDeletePhoto(DELETE_PHOTO_RETRY_TIMES_MAX);
                    }
                    break;
                // Any other status is only logged and leaves the counter as it is.
                default:
                    Log.e("Delete photo failed");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int getRetryTimesDeletePhoto() {
        // A missing value reads as DELETE_PHOTO_RETRY_TIMES_MAX, so the first 401 ever seen counts
        // down from 4.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
        return preferences.getInt(PREFERENCE_KEY_DELETE_PHOTO_RETRY_TIMES, DELETE_PHOTO_RETRY_TIMES_MAX);
    }

    private void setRetryTimesDeletePhoto(int times) {
        // commit() writes the value to storage before returning, which happens on the worker
        // thread here.
        getApplicationContext().getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).edit()
                .putInt(PREFERENCE_KEY_DELETE_PHOTO_RETRY_TIMES, times).commit();
    }

    private void syncDeletePhotoExpense() {
        mCategoriesDataSource = new CategoriesDataSource(this);
        mCategoriesDataSource.tryOpenDataBase();
        String referNoList = mCategoriesDataSource.getAllExpenseReferNoDeletePhoto();
        if (referNoList != null && referNoList.length() > 0) {
            mServerPage = SyncDataUtils.generateServeURI(this, Common.QUERY_DELETE_PHOTO);
            String formInputs = "{\"list_items\":" + "\"" + referNoList + "\"" + "}";

            ServiceConnection serviceConnection = new ServiceConnection(
                    "<SERVICE_LOGIN_ID>",
                    "<SERVICE_LOGIN_PASSWORD>"
                    );
            String response = serviceConnection.post(mServerPage, new BasicNameValuePair(
                    "json_data", formInputs));
            Log.d("reponse delte", "" + response);
            handleReponseDeletePhoto(response, referNoList);
        }
    }

    /**
     * A status of 200 marks every expense in referNoList. Any other status, or content that does
     * not parse, changes nothing.
     */
    public void handleReponseDeletePhoto(String content, String referNoList) {
        try {
            JSONObject json = new JSONObject(content);
            int status = json.getInt("status");
            if (status == 200) {
                updateExpenseWithReferNo(referNoList);
            } else {
                Log.d("Delete Image Fail", "Fail");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a comma-separated list of refer numbers; for example "A1,B2" gives one
     * updateExpenseDeletePhoto call for each. A null or empty string does nothing, and a result
     * above 0 is logged as success.
     */
    private void updateExpenseWithReferNo(String refeNo) {
        if (!TextUtils.isEmpty(refeNo)) {
            String[] user_refeno = refeNo.split(",");
            mCategoriesDataSource.tryOpenDataBase();
            for (String string : user_refeno) {
                boolean updateExpenseDeletePhoto = mCategoriesDataSource
                        .updateExpenseDeletePhoto(string) > 0;
                Log.i(TAG, "handleUploadPhotoSuccesful ... " + string + " -- "
                        + updateExpenseDeletePhoto);
            }
        }
    }

    /**
     * Payment methods are handled before shop names. Each call opens and closes its own data
     * sources and sends its own request.
     */
    private void syncBlankItem() {
        // 0: payment method table, 1: shop name table
        syncBlankItem(0);
        syncBlankItem(1);
    }

    /**
     * Both data sources are opened whichever table is asked for. Both are closed on every exit
     * path, the early returns included.
     */
    private void syncBlankItem(int tableId) {
        PaymentMethodDataSource paymentDS = new PaymentMethodDataSource(this);
        paymentDS.tryOpenDataBase();
        ShopNameDataSource shopNameDS = new ShopNameDataSource(this);
        shopNameDS.tryOpenDataBase();
        // A table already holding its synced blank item needs no request. For a tableId other than
        // 0 or 1 neither check applies, so the request is still sent, but nothing is stored.
        switch (tableId) {
            case 0:
                if (paymentDS.isSyncedBlankItem()) {
                    paymentDS.closeDataBase();
                    shopNameDS.closeDataBase();
                    return;
                }
                break;
            case 1:
                if (shopNameDS.isSyncedBlankItem()) {
                    paymentDS.closeDataBase();
                    shopNameDS.closeDataBase();
                    return;
                }
                break;
        }
        URI url = SyncDataUtils.generateServeURI(this, Common.QUERY_CHECK_BLANK_ITEM);

        // The id is sent as a string, for example {"table_id": "0"} for payment methods.
        String json = "{\"table_id\": " + "\"" + String.valueOf(tableId) + "\"" + "}";
        Log.i("QmrSync check blank json: " + json);

        String response = new ServiceConnection("<SERVICE_LOGIN_ID>",
                "<SERVICE_LOGIN_PASSWORD>").post(url, new BasicNameValuePair("json_data", json));
        Log.i("QmrSync check blank response: " + response);
        try {
            JSONObject json2 = new JSONObject(response);
            int status = json2.getInt("status");
            // Status 1 means the server returned an item. Any other value leaves the local blank
            // row unchanged.
            if (status == 1) {
                JSONObject item = json2.getJSONObject("item");
                switch (tableId) {
                    case 0:
                        // Copies every localized name plus sort, refer_no and the three flags, and
                        // sets synced to true before updateBlankItem stores the row.
                        PaymentMethod data = new PaymentMethod();
                        data.name = item.getString("name");
                        data.nameJa = item.getString("name_ja");
                        data.nameZHSimple = item.getString("name_zh_simple");
                        data.nameZHTradition = item.getString("name_zh_tradition");
                        data.nameFr = item.getString("name_fr");
                        data.nameEs = item.getString("name_es");
                        data.sort = item.getInt("sort");
                        data.referNo = item.getString("refer_no");
                        data.isDefault = item.getInt("is_default");
                        data.deleteFlag = item.getInt("delete_flag");
                        data.statusConfig = item.getInt("status_config");
                        data.synced = true;
                        paymentDS.updateBlankItem(data);
                        break;
                    case 1:
                        // Same fields as the payment-method case, set through the ShopName setters
                        // for names and sort.
                        ShopName shopData = new ShopName();
                        shopData.setShopNameEn(item.getString("name"));
                        shopData.setShopNameJa(item.getString("name_ja"));
                        shopData.setShopNameZHSimple(item.getString("name_zh_simple"));
                        shopData.setShopNameZHTraditional(item.getString("name_zh_tradition"));
                        shopData.setShopNameFr(item.getString("name_fr"));
                        shopData.setShopNameEs(item.getString("name_es"));
                        shopData.setShopnameSort(item.getInt("sort"));
                        shopData.referNo = item.getString("refer_no");
                        shopData.isDefault = item.getInt("is_default");
                        shopData.deleteFlag = item.getInt("delete_flag");
                        shopData.statusConfig = item.getInt("status_config");
                        shopData.synced = true;
                        shopNameDS.updateBlankItem(shopData);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paymentDS.closeDataBase();
        shopNameDS.closeDataBase();
    }

    /**
     * The checks run in order: permission and login, then network, then a run already in progress.
     * Each failure ends the job through stopServiceByMySelf without starting a worker, and only
     * the network failure posts an error event.
     */
    public void startSync(JobParameters params) {
        // Set before the checks so startSyncDataService schedules no second job while this one
        // decides. Every early exit clears it again in stopServiceByMySelf.
        IS_SYNCING = true;

        isEnableNewSync = PreferenceSettings.isEnableNewSync(getApplicationContext());


        if (!checkCanSync()) {
            Log.d(TAG, "sync data is cancel because some reason (no network, no login, account expirate date)");
            stopServiceByMySelf(params);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            postSycnDataError(Status.ERROR_NETWORK);
            stopServiceByMySelf(params);
            return;
        }

        // A run already in progress, in this instance or elsewhere in the app, ends this job at
        // once.
        if (isSyncing()) {
            Log.i(TAG, "Sync data can't start because data is syncing");
            mNeedSyncWhenFinished = Boolean.TRUE;
            stopServiceByMySelf(params);
            return;
        }
        Log.d(TAG, "startSyncData");

        // Cleared so that no chain step of this run is cut short before onDestroy asks for a stop.
        FORCE_STOP = false;

        // Both busy flags are set before the thread starts, so a concurrent startSync already sees
        // isSyncing() as true.
        mSyncing = true;
        QMRApplication.isSyncing = true;
        mWorkerThread = new Thread() {
            @Override
            public void run() {
                // true runs the photo deletions on this worker thread, so they complete before the
                // blank items are synced.
                startSyncDeletePhotoExpense(true);

                // 1. Sync Blank Item
                syncBlankItem();

                // 2. Sync all in one chain:
                // syncCategory -> syncPaymentMethod -> syncShopName ->
                // syncLabel -> syncExpense -> syncRepeat ->
                // syncExpenseRepeat -> syncStamp
                syncCategory();

                // These run as soon as syncCategory() returns. totalResponseData then holds only
                // the counts added by callbacks that have already fired.
                mSyncing = false;
                QMRApplication.isSyncing = false;

                postFinishSync();
                // Goes through stopServiceByMySelf, so the stop counts as explicit and onDestroy
                // sends no resync broadcast.
                stopServiceByMySelf(params);
            }
        };
        mWorkerThread.start();
    }

    /**
     * Marks the stop as explicit before jobFinished. The second argument, true, asks JobScheduler
     * to reschedule the job under its backoff policy, so even a completed run leads to another
     * scheduled run.
     */
    private void stopServiceByMySelf(JobParameters params) {
        IS_SYNCING = false;
        IS_STOPPED_EXPLICITLY = true;

        Log.d("SyncDataJobService.jobFinished()...");
        jobFinished(params, true);
    }


    /**
     * Clears both busy flags and interrupts the worker unless it is already interrupted.
     * Interrupting only sets the thread's flag, so code that does not check it keeps going; when a
     * chain step calls this, the worker interrupts itself. Exceptions are ignored.
     */
    private void cancelWorkerThread() {
        try {
            mSyncing = false;
            QMRApplication.isSyncing = false;
            if (mWorkerThread != null && !mWorkerThread.isInterrupted()) {
                mWorkerThread.interrupt();
            }
        } catch (Exception e) {
        }
    }

    private void postSycnDataError(Status status) {
        // Every error is reported as a FINISH event for Service.CATEGORY carrying the given
        // status, whichever step it came from.
        BusProvider.getInstance().postOnMain(
                new SyncEvent(Action.FINISH, Service.CATEGORY, status));
    }

    /**
     * Makes up to four attempts, each opening a writable database, running all seven deletes,
     * closing it and stopping. An exception abandons that attempt and the next one repeats every
     * statement; rows already deleted no longer match, so the repeat does no harm.
     */
    private void retryDeleteAllIItemAfterFinishSync() {
        for (int i = 0; i < 4; i++) {
            try {
                SQLiteDatabase db = QuickMoneyDatabaseHelper.getInstance(getApplicationContext())
                        .getWritableDatabase();
                // Each statement removes only rows that are both flagged as deleted and already
                // synced. Rows flagged as deleted but not yet synced stay.
                db.execSQL("DELETE FROM Categories WHERE delete_flag=1 AND synced = 1");
                db.execSQL("DELETE FROM CategoryDetail WHERE delete_flag=1 AND synced = 1");
                db.execSQL("DELETE FROM RepeatInput WHERE delete_flag=1 AND synced = 1");
                // Mapping rows are matched on mapping_edited instead of delete_flag, and Label
                // rows are matched on label_-prefixed columns.
                db.execSQL("DELETE FROM MappingRepeatAndCategoryDetail WHERE mapping_edited=1 AND synced = 1");
                db.execSQL("DELETE FROM PaymentMethod WHERE delete_flag=1 AND synced = 1");

                db.execSQL("DELETE FROM ShopName WHERE delete_flag=1 AND synced = 1");
                db.execSQL("DELETE FROM Label WHERE label_delete_flag=1 AND label_synced = 1");
                db.close();
                break;
            } catch (Exception e) {
                Log.e("handleMemberKey... has error : " + e.toString());
            }
        }
    }

    /**
     * Purges synced deletions, clears the restore-not-synced preference, posts the overall FINISH
     * event with the summed count, then resets the sum to 0 for the next run.
     */
    private void postFinishSync() {
        retryDeleteAllIItemAfterFinishSync();
        if (PreferenceSettings.isRestoreDataAndNotSyncYet(getApplicationContext())) {
            PreferenceSettings.setRestoreDataAndNotSyncYet(getApplicationContext(), false);
        }
        BusProvider
                .getInstance()
                .postOnMain(
                        new SyncEvent(Action.FINISH, Service.ALL).setNumberDataResponsed(totalResponseData));
        totalResponseData = 0;
    }

    /**
     * Sync Category, then continues with PaymentMethod
     */
    private void syncCategory() {
        Log.i("syncCategory()... ");

        // Checked on entry to each step. Once onDestroy has raised it, the chain stops here and
        // none of the later tables are synced.
        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }
        // On success a step posts its own FINISH event with the count, adds the count to
        // totalResponseData and starts the next step. Failure and error only post events, so the
        // chain ends at the first table that fails.
        SimpleSyncDataListener listener = new SimpleSyncDataListener() {

            @Override
            public void onSyncSuccesull(Service service, int invokeId) {
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service).setNumberDataResponsed(invokeId));
                totalResponseData += invokeId;
                syncPaymentMethod();
            }

            @Override
            public void onSyncFail(Service service, int invokeId, JSONObject response) {
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service, Status.FAIL, invokeId)
                                .setResponse(response));
            }

            @Override
            public void onSyncDataError(Status error) {
                postSycnDataError(error);
            }

        };
        // The same listener serves either server variant. Only the class that talks to the server
        // differs.
        if (isEnableNewSync) {
            Log.i("-- START SYNC CATEGORY : NEW SERVER --");
            SyncCategory2 syncCategory = new SyncCategory2(this);
            syncCategory.setSyncDataListener(listener);
            syncCategory.startSync();
        } else {
            Log.i("-- START SYNC CATEGORY : OLD SERVER --");
            SyncCategory syncCategory = new SyncCategory(this);
            syncCategory.setSyncDataListener(listener);
            syncCategory.startSync();
        }

    }

    /**
     * Sync PaymentMethod, then continues with ShopName
     */
    private void syncPaymentMethod() {
        Log.i("syncPaymentMethod()... ");
        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }
        // Success goes on to syncShopName. A FAIL event carries the server response, as in the
        // category step.
        SimpleSyncDataListener listener = new SimpleSyncDataListener() {

            @Override
            public void onSyncSuccesull(Service service, int invokeId) {
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service).setNumberDataResponsed(invokeId));
                totalResponseData += invokeId;
                syncShopName();
            }

            @Override
            public void onSyncFail(Service service, int invokeId, JSONObject response) {
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service, Status.FAIL, invokeId)
                                .setResponse(response));
            }

            @Override
            public void onSyncDataError(Status error) {
                postSycnDataError(error);
            }

        };
        if (isEnableNewSync) {
            Log.i("-- START SYNC PAYMENT : NEW SERVER --");
            SyncPaymentMethod2 syncPayment = new SyncPaymentMethod2(this);
            syncPayment.setSyncDataListener(listener);
            syncPayment.startSync();
        } else {
            Log.i("-- START SYNC PAYMENT : OLD SERVER --");
            SyncPaymentMethod syncPayment = new SyncPaymentMethod(this);
            syncPayment.setSyncDataListener(listener);
            syncPayment.startSync();
        }

    }

    /**
     * Sync ShopName, then continues with Label
     */
    private void syncShopName() {
        Log.i("syncShopName()... ");

        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }
        // Success goes on to syncLabel. Failure posts the response and stops the chain.
        SimpleSyncDataListener listener = new SimpleSyncDataListener() {

            @Override
            public void onSyncSuccesull(Service service, int invokeId) {
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service).setNumberDataResponsed(invokeId));
                totalResponseData += invokeId;
                syncLabel();
            }

            @Override
            public void onSyncFail(Service service, int invokeId, JSONObject response) {
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service, Status.FAIL, invokeId)
                                .setResponse(response));
            }

            @Override
            public void onSyncDataError(Status error) {
                postSycnDataError(error);
            }

        };
        if (isEnableNewSync) {
            Log.i("-- START SYNC SHOP : NEW SERVER --");
            SyncShopName2 syncShopName = new SyncShopName2(this);
            syncShopName.setSyncDataListener(listener);
            syncShopName.startSync();
        } else {
            Log.i("-- START SYNC SHOP : OLD SERVER --");
            SyncShopName syncShopName = new SyncShopName(this);
            syncShopName.setSyncDataListener(listener);
            syncShopName.startSync();
        }
    }

    /**
     * Sync Label, then continues with Expense
     */
    private void syncLabel() {
        Log.i("syncLabel()... ");

        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }

        // Success goes on to syncExpense, the only step that also reports partial results.
        SimpleSyncDataListener listener = new SimpleSyncDataListener() {

            @Override
            public void onSyncSuccesull(Service service, int invokeId) {
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service).setNumberDataResponsed(invokeId));
                totalResponseData += invokeId;
                syncExpense();
            }

            @Override
            public void onSyncFail(Service service, int invokeId, JSONObject response) {
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service, Status.FAIL, invokeId)
                                .setResponse(response));
            }

            @Override
            public void onSyncDataError(Status error) {
                postSycnDataError(error);
            }

        };

        if (isEnableNewSync) {
            Log.i("-- START SYNC LABEL : NEW SERVER --");
            SyncLabel2 syncLabel = new SyncLabel2(this);
            syncLabel.setSyncDataListener(listener);
            syncLabel.startSync();
        } else {
            Log.i("-- START SYNC LABEL : OLD SERVER --");
            SyncLabel syncLabel = new SyncLabel(this);
            syncLabel.setSyncDataListener(listener);
            syncLabel.startSync();
        }
    }




    /**
     * Sync Expense, then continues with Repeat once the expense sync is done
     */
    private void syncExpense() {
        Log.i("syncExpense()... ");

        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }

        // Each variant gets its own listener here, because the callback must ask that very
        // instance whether it is still syncing.
        if (isEnableNewSync) {
            Log.i("-- START SYNC EXPENSE : NEW SERVER --");
            final SyncExpense2 syncExpense = new SyncExpense2(this);
            syncExpense.setSyncDataListener(new SimpleSyncDataListener() {
                @Override
                public void onSyncSuccesull(Service service, int invokeId) {

                    BusProvider.getInstance().postOnMain(
                            new SyncEvent(Action.FINISH, service).setNumberDataResponsed(invokeId));
                    totalResponseData += invokeId;

                    // syncRepeat is called only once this expense instance no longer reports
                    // isSyncing(). A success callback that arrives while it is still busy posts
                    // and counts, but does not move the chain on.
                    if (!syncExpense.isSyncing()) {
                        syncRepeat();
                    }
                }

                @Override
                public void onPartialSyncSuccesull(Service service, int invokeId) {
                    // Partial results add to the total without posting an event, so the overall
                    // FINISH count includes them.
                    totalResponseData += invokeId;
                }

                @Override
                public void onSyncFail(Service service, int invokeId, JSONObject response) {
                    BusProvider.getInstance().postOnMain(
                            new SyncEvent(Action.FINISH, service, Status.FAIL, invokeId)
                                    .setResponse(response));
                }

                @Override
                public void onSyncDataError(Status error) {
                    postSycnDataError(error);
                }

            });

            syncExpense.startSync();
        } else {
            Log.i("-- START SYNC EXPENSE : OLD SERVER --");
            final SyncExpense syncExpense = new SyncExpense(this);
            syncExpense.setSyncDataListener(new SimpleSyncDataListener() {
                @Override
                public void onSyncSuccesull(Service service, int invokeId) {

                    BusProvider.getInstance().postOnMain(
                            new SyncEvent(Action.FINISH, service).setNumberDataResponsed(invokeId));
                    totalResponseData += invokeId;

                    // Same rule as the new-server branch: the chain moves on to syncRepeat only
                    // when this instance is no longer syncing.
                    if (!syncExpense.isSyncing()) {
                        syncRepeat();
                    }
                }

                @Override
                public void onPartialSyncSuccesull(Service service, int invokeId) {
                    // Partial results are only counted, as in the new-server branch.
                    totalResponseData += invokeId;
                }

                @Override
                public void onSyncFail(Service service, int invokeId, JSONObject response) {
                    BusProvider.getInstance().postOnMain(
                            new SyncEvent(Action.FINISH, service, Status.FAIL, invokeId)
                                    .setResponse(response));
                }

                @Override
                public void onSyncDataError(Status error) {
                    postSycnDataError(error);
                }

            });
            syncExpense.startSync();
        }
    }

    /**
     * Sync Repeat, then continues with ExpenseRepeat
     */
    private void syncRepeat() {
        // Here the stop check comes before the log line, unlike in the earlier steps.
        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }
        Log.d("SyncDataJobService.syncRepeat()");
        // Success goes on to syncExpenseRepeat. Failure posts the response and stops the chain.
        SimpleSyncDataListener listener = new SimpleSyncDataListener() {

            @Override
            public void onSyncSuccesull(Service service, int invokeId) {
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service).setNumberDataResponsed(invokeId));
                totalResponseData += invokeId;
                syncExpenseRepeat();
            }

            @Override
            public void onSyncFail(Service service, int invokeId, JSONObject response) {
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service, Status.FAIL, invokeId)
                                .setResponse(response));
            }

            @Override
            public void onSyncDataError(Status error) {
                postSycnDataError(error);
            }

        };
        if (isEnableNewSync) {
            Log.i("-- START SYNC REPEAT : NEW SERVER --");

            SyncRepeat2 syncRepeat = new SyncRepeat2(this);
            syncRepeat.setSyncDataListener(listener);
            syncRepeat.startSync();
        } else {
            Log.i("-- START SYNC REPEAT : OLD SERVER --");
            SyncRepeat syncRepeat = new SyncRepeat(this);
            syncRepeat.setSyncDataListener(listener);
            syncRepeat.startSync();
        }
    }



    /**
     * Sync ExpenseRepeat, then continues with Stamp
     */
    private void syncExpenseRepeat() {
        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }


        // Success goes on to syncStamp, the last step.
        SimpleSyncDataListener listener = new SimpleSyncDataListener() {

            @Override
            public void onSyncSuccesull(Service service, int invokeId) {
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service).setNumberDataResponsed(invokeId));
                totalResponseData += invokeId;
                syncStamp();
            }

            // Unlike in the earlier steps, the FAIL event here carries no server response.
            @Override
            public void onSyncFail(Service service, int invokeId, JSONObject response) {
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service, Status.FAIL, invokeId));
            }

            @Override
            public void onSyncDataError(Status error) {
                postSycnDataError(error);
            }

        };

         if (isEnableNewSync) {
            Log.i("-- START SYNC EXPENSE-REPEAT : NEW SERVER --");
            SyncExpenseRepeat2 syncExpenseRepeat = new SyncExpenseRepeat2(this);
            syncExpenseRepeat.setSyncDataListener(listener);
            syncExpenseRepeat.startSync();
        } else {
            Log.i("-- START SYNC EXPENSE-REPEAT : OLD SERVER --");
            SyncExpenseRepeat syncExpenseRepeat = new SyncExpenseRepeat(this);
            syncExpenseRepeat.setSyncDataListener(listener);
            syncExpenseRepeat.startSync();
        }

    }

    /**
     * Sync stamp, the last step of the chain
     */
    private void syncStamp() {
        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }
        // Success only posts and counts; nothing follows in the chain. The overall total is
        // reported by the worker's postFinishSync.
        SimpleSyncDataListener listener = new SimpleSyncDataListener() {

            @Override
            public void onSyncSuccesull(Service service, int invokeId) {
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service).setNumberDataResponsed(invokeId));
                totalResponseData += invokeId;
                // End Sync
            }

            @Override
            public void onSyncFail(Service service, int invokeId, JSONObject response) {
                // As in the expense-repeat step, the FAIL event carries no server response.
                BusProvider.getInstance().postOnMain(
                        new SyncEvent(Action.FINISH, service, Status.FAIL, invokeId));
            }

            @Override
            public void onSyncDataError(Status error) {
                postSycnDataError(error);
            }

        };

        Log.i("-- START SYNC STAMP --");
        // Stamps have a single implementation, used whether or not the new sync server is enabled.
        SyncStamp syncStamp = new SyncStamp(this);
        syncStamp.setSyncDataListener(listener);
        syncStamp.startSync();
    }

}
