/*
 * Runs the app's background data sync as an Android started service before API 26; from API 26 on,
 * starting and the running check go to SyncDataJobService instead. Each start command calls
 * startSync. After the permission, login, network and already-running checks pass, it starts one
 * worker thread. That thread sends pending photo deletions, fetches blank payment-method and
 * shop-name items, then starts a chain of per-table syncers where each success callback starts the
 * next table. The mSyncing and QMRApplication.isSyncing flags mark a run in progress, FORCE_STOP
 * makes every chain step return early, and IS_STOPPED_EXPLICITLY tells onDestroy whether the stop
 * was requested. Results reach the UI as SyncEvent objects posted on the main thread through
 * BusProvider.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.QMRApplication;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PhotoDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ServiceConnection;

import java.net.URI;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started-only service: onBind returns null, so clients drive it only through the static start and
 * stop helpers and through onStartCommand.
 */
public class SyncDataService extends Service {

    private static final String TAG = "SyncDataService";

    /**
     * Kept as a field so onDestroy can close this data source's database if a run opened it.
     */
    private CategoriesDataSource mCategoriesDataSource;
    /**
     * Kept as a field because syncDeletePhotos opens it and handleResponseDeletePhoto reuses it,
     * and so onDestroy can close it.
     */
    private PhotoDataSource mPhotoDataSource;

    /**
     * The thread running the current sync; cancelWorkerThread interrupts it.
     */
    private Thread mWorkerThread;
    /**
     * Set for the length of a worker run. It is read together with QMRApplication.isSyncing by
     * isSyncing.
     */
    private boolean mSyncing = false;
    /**
     * Volatile because it is written by stopSync or onDestroy on one thread and read by the chain
     * steps on another. When true, each step calls cancelWorkerThread and returns without starting
     * its syncer.
     */
    private volatile boolean FORCE_STOP = false;

    /**
     * Running sum of row counts reported by the table syncers in one run, for example 3 categories
     * plus 2 payment methods gives 5. postFinishSync reports it and resets it to 0.
     */
    private int totalResponseData;
    /**
     * Holds the URI of the most recent photo-deletion request. It is overwritten on each request.
     */
    private URI mServerPage;
    /**
     * Set to TRUE when startSync is called during a run; the worker checks it at the end and
     * starts another run. It starts as null, which the Boolean.TRUE.equals check treats like
     * FALSE.
     */
    private Boolean mNeedSyncWhenFinished;
    /**
     * Read from preferences at the start of each run, so the choice between the syncer classes
     * with and without the 2 suffix can change between runs but not within one.
     */
    private boolean isEnableNewSync = false;

    /**
     * Static so it survives between the stop request and onDestroy. True means the stop was
     * requested, so onDestroy does not broadcast a resync.
     */
    static boolean IS_STOPPED_EXPLICITLY = false;

    private static final String PREFERENCE_NAME = "sync_data";
    private static final String PREFERENCE_KEY_DELETE_PHOTO_RETRY_TIMES = "delete_photo_retry_times";

    /**
     * Number of failed 401 responses tolerated before queued photo deletions are dropped locally.
     * It is also the default when no counter is stored.
     */
    private static final int DELETE_PHOTO_RETRY_TIMES_MAX = 4;

    /**
     * On API 26 and later the answer comes from SyncDataJobService. Earlier versions scan the
     * running-service list for this class's name, so true means the system reports this service as
     * running, not that a sync is in progress.
     */
    public static boolean isServiceRunning(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return SyncDataJobService.isServiceRunning(context);
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SyncDataService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void startSyncDataService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SyncDataJobService.startSyncDataService(context);
        } else {
            Log.d(TAG, "startSyncDataService...");
            // Cleared before starting so that, if the system later kills the service, onDestroy
            // treats the kill as unexpected and asks for a resync.
            IS_STOPPED_EXPLICITLY = false;
            context.startService(new Intent(context, SyncDataService.class));
        }
    }

    public static void stopSyncDataService(Context context) {
        Log.d(TAG, "stopSyncDataService...");
        // Set before stopService so the onDestroy that follows skips the resync broadcast. This
        // runs on every API level, including those where starting went through SyncDataJobService.
        IS_STOPPED_EXPLICITLY = true;
        context.stopService(new Intent(context, SyncDataService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind...");
        return super.onUnbind(intent);
    }

    /**
     * Every start request, including a sticky restart with a null intent, goes to startSync.
     * startSync records the request instead of starting a second run if one is already active.
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand... intent = " + intent);
        startSync();
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate...");
        IS_STOPPED_EXPLICITLY = false;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy...");
        // Both data sources are null until a run creates them, so each is closed only if it
        // exists.
        if (mPhotoDataSource != null) {
            mPhotoDataSource.closeDatabase();
        }
        if (mCategoriesDataSource != null) {
            mCategoriesDataSource.closeDataBase();
        }
        // FORCE_STOP is set before the interrupt so any chain step still waiting to run returns
        // early instead of starting its syncer.
        FORCE_STOP = true;
        cancelWorkerThread();

        // A destroy without a prior stop request is taken as a kill by the system. A local
        // broadcast on the resync action then lets a receiver in the app start the sync again.
        if (!IS_STOPPED_EXPLICITLY) {
            Log.w(TAG, "Sync data service has been unexpectly killed by the system.");
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.cyvonix.quickmoneyrecorder.resync"));
            Log.w(TAG, "All done. Our service should be restarted again in next 1 second.");
        }

        // Cleared here as well so that a new instance's startSync is not blocked by the flags of
        // this one.
        mSyncing = false;
        QMRApplication.isSyncing = false;

        super.onDestroy();
    }

    /**
     * True if this instance has a run in progress, or the app-wide flag says some run is in
     * progress.
     */
    public boolean isSyncing() {
        return mSyncing || QMRApplication.isSyncing;
    }

    /**
     * Phone permission is checked before login. Without it the sync is cancelled, and returning
     * false makes startSync quit without any event.
     */
    public boolean checkCanSync() {
        //check permission
        if (!ActivityUtils.checkPhonePermission(this)) {
            Log.d(TAG, "cancel sync data because this phone is not grant permission phone");
            return false;
        }
        // check account
        return PreferenceSettings.isLoginCloud(this);
    }

    /**
     * With sameThread true the deletion runs on the calling thread and finishes before this
     * returns; the worker in startSync uses this so the deletion precedes the table syncs. With
     * false it runs on a new thread and this returns at once.
     */
    public void startSyncDeletePhotoExpense(boolean sameThread) {
        if (sameThread) {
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

    private void syncDeletePhotos() {
        // A new data source is made on each call and stored in the field so
        // handleResponseDeletePhoto and onDestroy can reach it.
        mPhotoDataSource = new PhotoDataSource(SyncDataService.this);
        mPhotoDataSource.tryOpenDatabase();
        ArrayList<PhotoDataSource.PhotoData> photoList = mPhotoDataSource.getNotSyncedDeletedPhotoMap();
        // Nothing is sent when no deleted photos are waiting.
        if (photoList.size() > 0) {
            mServerPage = SyncDataUtils.generateServeURI(this, Common.QUERY_DELETE_PHOTO);
            JSONObject objMain = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Builds {"list_items":[{"photo_server":…,"refer_no":…},…]} with one object per photo.
            // A put that throws skips only that photo.
            for (PhotoDataSource.PhotoData data : photoList) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("photo_server", data.photoServer);
                    obj.put("refer_no", data.expenseReferNo);
                    jsonArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                objMain.put("list_items", jsonArray);
                Log.i(objMain.toString());
                ServiceConnection connection = new ServiceConnection("SYNC_USER", "SYNC_PASSWORD");
                // The JSON text is sent as the json_data form field of a POST, and the reply body
                // goes straight to the response handler.
                String response = connection.post(mServerPage, new BasicNameValuePair("json_data", objMain.toString()));
                Log.d("response delete photo", response);
                handleResponseDeletePhoto(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the reply to a photo-deletion request. It first removes the local rows the server
     * confirms as deleted, then updates the stored retry counter from status. Any JSON error, such
     * as a missing key, is logged and stops processing at that point.
     */
    private void handleResponseDeletePhoto(String json) {
        Log.d("HandleResponseDeletePhoto: " + json);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // Photos the server has deleted
            JSONArray deletedImageObjects = jsonObject.getJSONArray("deleted_image");
            for (int i = 0; i < deletedImageObjects.length(); i++) {
                String link = deletedImageObjects.getString(i);
                mPhotoDataSource.removeDeletedPhotosAfterSync(link);
            }
            int status = jsonObject.getInt("status");
            switch (status) {
                case 401: {
                    // Each 401 lowers the stored counter by one while it is above zero. Starting
                    // from 4, four 401 replies take it to 0. The fifth finds 0, removes every
                    // photo the server echoed in list_items from the local queue, and resets the
                    // counter to 4.
                    if (getRetryTimesDeletePhoto() > 0) {
                        setRetryTimesDeletePhoto(getRetryTimesDeletePhoto() - 1);
                    } else {
                        // Out of retries: drop the remaining photos locally
                        JSONArray array = jsonObject.getJSONArray("list_items");
                        for (int i = 0; i < array.length(); i++) {
                            String link = array.getJSONObject(i).getString("photo_server");
                            mPhotoDataSource.removeDeletedPhotosAfterSync(link);
                        }
                        setRetryTimesDeletePhoto(DELETE_PHOTO_RETRY_TIMES_MAX);
                    }
                    break;
                }
                // A 200 reply resets the counter, so only consecutive 401 replies lead to dropping
                // photos.
                case 200:
                    setRetryTimesDeletePhoto(DELETE_PHOTO_RETRY_TIMES_MAX);
                    break;
                default:
                    Log.e("Delete photo failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored counter, or DELETE_PHOTO_RETRY_TIMES_MAX when none has been written yet.
     */
    private int getRetryTimesDeletePhoto() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(PREFERENCE_KEY_DELETE_PHOTO_RETRY_TIMES, DELETE_PHOTO_RETRY_TIMES_MAX);
    }

    private void setRetryTimesDeletePhoto(int value) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the new value is stored before the caller goes on.
        sharedPreferences.edit().putInt(PREFERENCE_KEY_DELETE_PHOTO_RETRY_TIMES, value).commit();
    }

    /**
     * Sends the expenses whose photos need deleting as one comma-separated string under
     * list_items, then marks those expenses on a 200 reply. Nothing is sent when the string is
     * null or empty.
     */
    private void syncDeletePhotoExpense() {
        mCategoriesDataSource = new CategoriesDataSource(this);
        mCategoriesDataSource.tryOpenDataBase();
        String referNois = mCategoriesDataSource.getAllExpenseReferNoDeletePhoto();
        if (referNois != null && referNois.length() > 0) {
            mServerPage = SyncDataUtils.generateServeURI(this, Common.QUERY_DELETE_PHOTO);
            // list_items is a single JSON string here, e.g. {"list_items":"A1,B2"}, not an array
            // like the one syncDeletePhotos sends.
            String json = "{\"list_items\":\""
                    + referNois
                    + "\"}";

            ServiceConnection connection = new ServiceConnection("SYNC_USER", "SYNC_PASSWORD");
            String reponse = connection.post(mServerPage, new BasicNameValuePair("json_data", json));
            Log.d("reponse delte", "" + reponse);
            handleReponseDeletePhoto(reponse, referNois);
        }
    }

    /**
     * Only status 200 marks the expenses. Any other status just logs, and a reply that is not JSON
     * or has no status is logged and ignored.
     */
    public void handleReponseDeletePhoto(String json, String referNois) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            int status = jsonObject.getInt("status");
            if (status == 200) {
                // success
                updateExpenseWithReferNo(referNois);
            } else {
                // fail
                Log.d("Delete Image Fail", "Fail");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the same comma-separated string that was sent, e.g. "A1,B2" gives A1 and B2, and
     * marks each expense's photo deletion. An empty or null string does nothing.
     */
    private void updateExpenseWithReferNo(String referNois) {
        if (!TextUtils.isEmpty(referNois)) {
            String refers[] = referNois.split(",");
            // Opened again here because the handler may run after the data source's database has
            // been closed.
            mCategoriesDataSource.tryOpenDataBase();
            for (String referNo : refers) {
                Log.i(TAG, "handleUploadPhotoSuccesful ... " + referNo + " -- " + mCategoriesDataSource.updateExpenseDeletePhoto(referNo));
            }
        }
    }

    /**
     * Fetches the blank item for the payment method table (0) first, then for the shop name table
     * (1). Each call skips the server if its table already has a synced blank item.
     */
    private void syncBlankItem() {
        // Use row no
        syncBlankItem(0); // PAYMENT METHOD ROWNO
        syncBlankItem(1); // SHOP_NAME ROWNO
    }


    /**
     * Sync blank item. If blank item synced, don't sync any more because it has
     * never changed.
     *
     * @param rowNo 0 for the payment method table, 1 for the shop name table
     */
    private void syncBlankItem(int rowNo) {
        // Both data sources are opened whatever rowNo is, and both are closed on every exit path
        // below.
        PaymentMethodDataSource paymentMethodDataSource = new PaymentMethodDataSource(this);
        paymentMethodDataSource.tryOpenDataBase();

        ShopNameDataSource shopNameDataSource = new ShopNameDataSource(this);
        shopNameDataSource.tryOpenDataBase();

        boolean isBlankItemSynced = false;

        // Only 0 and 1 choose a table. Any other value leaves the flag false, so the request is
        // sent but the reply is not stored.
        switch (rowNo) {
            case 0:
                isBlankItemSynced = paymentMethodDataSource.isSyncedBlankItem();
                break;
            case 1:
                isBlankItemSynced = shopNameDataSource.isSyncedBlankItem();
                break;
        }

        if (isBlankItemSynced) {
            paymentMethodDataSource.closeDataBase();
            shopNameDataSource.closeDataBase();
            return;
        }

        // The request body is {"table_id": "<rowNo>"} with the number as a string, posted as
        // json_data.
        URI mUri = SyncDataUtils.generateServeURI(this, Common.QUERY_CHECK_BLANK_ITEM);
        String mJsonBefore = "{\"table_id\": \"";
        String mJsonAfter = "\"}";
        String json = mJsonBefore + String.valueOf(rowNo) + mJsonAfter;
        Log.i("DebugTag check blank json: " + json);
        ServiceConnection connection = new ServiceConnection("SYNC_USER", "SYNC_PASSWORD");
        String response = connection.post(mUri, new BasicNameValuePair("json_data", json));
        Log.i("DebugTag check blank response: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Status 1 means the reply carries an item. Its multilingual names, sort order and
            // flags are copied into a new model, which is marked synced before it replaces the
            // local blank item.
            if (jsonObject.getInt("status") == 1) {
                JSONObject jsonItem = jsonObject.getJSONObject("item");
                switch (rowNo) {
                    case 0:
                        PaymentMethod paymentMethod = new PaymentMethod();
                        paymentMethod.name = jsonItem.getString("name");
                        paymentMethod.nameJa = jsonItem.getString("name_ja");
                        paymentMethod.nameZHSimple = jsonItem.getString("name_zh_simple");
                        paymentMethod.nameZHTradition = jsonItem.getString("name_zh_tradition");
                        paymentMethod.nameFr = jsonItem.getString("name_fr");
                        paymentMethod.nameEs = jsonItem.getString("name_es");
                        paymentMethod.sort = jsonItem.getInt("sort");
                        paymentMethod.referNo = jsonItem.getString("refer_no");
                        paymentMethod.isDefault = jsonItem.getInt("is_default");
                        paymentMethod.deleteFlag = jsonItem.getInt("delete_flag");
                        paymentMethod.statusConfig = jsonItem.getInt("status_config");
                        paymentMethod.synced = true;
                        paymentMethodDataSource.updateBlankItem(paymentMethod);
                        break;
                    case 1:
                        ShopName shopName = new ShopName();
                        shopName.setShopNameEn(jsonItem.getString("name"));
                        shopName.setShopNameJa(jsonItem.getString("name_ja"));
                        shopName.setShopNameZHSimple(jsonItem.getString("name_zh_simple"));
                        shopName.setShopNameZHTraditional(jsonItem.getString("name_zh_tradition"));
                        shopName.setShopNameFr(jsonItem.getString("name_fr"));
                        shopName.setShopNameEs(jsonItem.getString("name_es"));
                        shopName.setShopnameSort(jsonItem.getInt("sort"));
                        shopName.referNo = jsonItem.getString("refer_no");
                        shopName.isDefault = jsonItem.getInt("is_default");
                        shopName.deleteFlag = jsonItem.getInt("delete_flag");
                        shopName.statusConfig = jsonItem.getInt("status_config");
                        shopName.synced = true;
                        shopNameDataSource.updateBlankItem(shopName);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paymentMethodDataSource.closeDataBase();
        shopNameDataSource.closeDataBase();
    }

    /**
     * Starts one sync run unless a check fails. No permission or no login returns quietly, no
     * network posts an ERROR_NETWORK event, and an active run only records the request. When the
     * checks pass, both syncing flags are set before the worker starts, so a second call made
     * meanwhile is recorded instead of starting another run.
     */
    public void startSync() {
        isEnableNewSync = PreferenceSettings.isEnableNewSync(getApplicationContext());
        if (!checkCanSync()) {
            Log.d(TAG, "sync data is cancel because some reason (no network, no login, account expirate date)");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            postSycnDataError(SyncEvent.Status.ERROR_NETWORK);
            return;
        }
        // Another run is never started while one is active. The request is recorded in
        // mNeedSyncWhenFinished and started when the active run finishes.
        if (isSyncing()) {
            Log.i(TAG, "Sync data can't start because data is syncing");
            mNeedSyncWhenFinished = Boolean.TRUE;
            return;
        }
        Log.d(TAG, "startSyncData");
        // Cleared so that a stop request from an earlier run does not cut this run short.
        FORCE_STOP = false;
        mSyncing = true;
        QMRApplication.isSyncing = true;
        mWorkerThread = new Thread() {
            @Override
            public void run() {
                // Order matters. Photo deletions and blank items finish on this thread before the
                // table chain starts, and syncCategory is what begins that chain.
                startSyncDeletePhotoExpense(true); // sync on the same thread, not put on queue
                syncBlankItem();
                syncCategory();
                // Flags are cleared before postFinishSync and the re-run check, so the recursive
                // startSync below does not find a run in progress.
                mSyncing = false;
                QMRApplication.isSyncing = false;
                postFinishSync();
                // A request recorded during this run starts a new run here unless a stop was asked
                // for. If that run started, its own worker stops the service later, so this one
                // returns. If a check made it quit, the service stops.
                if (!FORCE_STOP && Boolean.TRUE.equals(mNeedSyncWhenFinished)) {
                    mNeedSyncWhenFinished = Boolean.FALSE;
                    startSync();
                    if (isSyncing()) {
                        return;
                    }
                }
                // Reached when no further run was requested or the requested one did not start. It
                // marks the stop as explicit before stopping.
                stopServiceByMySelf();
            }
        };
        mWorkerThread.start();
    }

    /**
     * We are stopping ourselves on purpose, so set
     * {@link #IS_STOPPED_EXPLICITLY} to true. Otherwise onDestroy would treat
     * this as an unexpected kill and ask for a resync.
     */
    private void stopServiceByMySelf() {
        IS_STOPPED_EXPLICITLY = true;
        super.stopSelf();
    }

    /**
     * <p>
     * Stop sync process. This method interrupts the sync thread through
     * {@link #cancelWorkerThread()}. It does <b>NOT</b> send any
     * {@link com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent}.
     */
    public void stopSync() {
        Log.d("SyncData", "stopSyncData");
        // Set first so any chain step not yet started sees it and returns early.
        FORCE_STOP = true;
        cancelWorkerThread();
    }

    /**
     * Clears both syncing flags at once, so isSyncing is false and a new startSync can proceed
     * even if the old thread is still finishing. The interrupt only marks the thread or ends an
     * interruptible wait. Any exception from it, such as a SecurityException, is ignored.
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

    /**
     * Reports a run-level error, for example ERROR_NETWORK, as a FINISH event for the CATEGORY
     * service with the given status, delivered on the main thread.
     */
    private void postSycnDataError(SyncEvent.Status status) {
        // notify ui command finish on category
        BusProvider.getInstance().postOnMain(
                new SyncEvent(SyncEvent.Action.FINISH, SyncEvent.Service.CATEGORY, status));
    }

    /**
     * Purges rows that are marked deleted and are already synced from seven tables. Label uses its
     * own column names, and the repeat mapping table uses mapping_edited. It makes up to four
     * attempts and stops at the first that completes. A retry reruns every statement, which is
     * harmless because rows deleted before the failure no longer match.
     */
    private void retryDeleteAllIItemAfterFinishSync() {
        for (int i = 0; i < 4; i++) { // Try only 4 times
            try {
                QuickMoneyDatabaseHelper dbHelper = QuickMoneyDatabaseHelper
                        .getInstance(getApplicationContext());
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String sql = "DELETE FROM Categories WHERE delete_flag=1 AND synced = 1";
                db.execSQL(sql);
                sql = "DELETE FROM CategoryDetail WHERE delete_flag=1 AND synced = 1";
                db.execSQL(sql);
                sql = "DELETE FROM RepeatInput WHERE delete_flag=1 AND synced = 1";
                db.execSQL(sql);
                sql = "DELETE FROM MappingRepeatAndCategoryDetail WHERE mapping_edited=1 AND synced = 1";
                db.execSQL(sql);
                sql = "DELETE FROM PaymentMethod WHERE delete_flag=1 AND synced = 1";
                db.execSQL(sql);
                sql = "DELETE FROM ShopName WHERE delete_flag=1 AND synced = 1";
                db.execSQL(sql);
                sql = "DELETE FROM Label WHERE label_delete_flag=1 AND label_synced = 1";
                db.execSQL(sql);
                db.close();
                break; // Succeeded, stop here.
            } catch (Exception e) {
                Log.e("handleMemberKey... has error : " + e.toString());
            }
        }
    }

    /**
     * Runs once at the end of each worker run, after the table chain has returned. It purges
     * synced deletions, clears the restore-pending preference, and posts one FINISH event for ALL
     * carrying totalResponseData.
     */
    private void postFinishSync() {
        retryDeleteAllIItemAfterFinishSync();
        // clear the restore flag
        if (PreferenceSettings.isRestoreDataAndNotSyncYet(getApplicationContext())) {
            PreferenceSettings.setRestoreDataAndNotSyncYet(getApplicationContext(), false);
        }

        // notify ui command finish all service sync
        BusProvider.getInstance().postOnMain(
                new SyncEvent(SyncEvent.Action.FINISH, SyncEvent.Service.ALL).setNumberDataResponsed(totalResponseData));

        // Reset so the next run's total starts from zero.
        totalResponseData = 0;
    }

    /**
     * First link of the table chain: category, payment method, shop name, label, expense, repeat,
     * expense-repeat, stamp. Each link's success callback adds its count and starts the next link.
     * A failure or data error posts an event and starts nothing, so the rest of the chain is
     * skipped.
     */
    private void syncCategory() {
        Log.i("syncCategory()... ");
        // Each link checks FORCE_STOP before creating its syncer, so a stop takes effect at the
        // next link boundary.
        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }

        SimpleSyncDataListener syncDataListener = new SimpleSyncDataListener() {
            @Override
            public void onSyncSuccesull(SyncEvent.Service service, int nbRowChanged) {
                // notify ui command finish on category
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service)
                                        .setNumberDataResponsed(nbRowChanged));

                totalResponseData += nbRowChanged;

                syncPaymentMethod();
            }

            @Override
            public void onSyncFail(SyncEvent.Service service, int status, JSONObject response) {
                // notify ui command finish on category
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service, SyncEvent.Status.FAIL, status).setResponse(response));
            }

            @Override
            public void onSyncDataError(SyncEvent.Status status) {
                postSycnDataError(status);
            }
        };
        // isEnableNewSync picks the syncer class with the 2 suffix or the one without. Both
        // receive the same listener, so the chain continues the same way either way.
        if (isEnableNewSync) {
            Log.i("-- START SYNC CATEGORY : NEW SERVER --");
            SyncCategory2 syncCategory2 = new SyncCategory2(this);
            syncCategory2.setSyncDataListener(syncDataListener);
            syncCategory2.startSync();
        } else {
            Log.i("-- START SYNC CATEGORY : OLD SERVER --");
            SyncCategory syncCategory = new SyncCategory(this);
            syncCategory.setSyncDataListener(syncDataListener);
            syncCategory.startSync();
        }
    }

    /**
     * Second link: runs after categories succeed and starts the shop name sync on success.
     */
    private void syncPaymentMethod() {
        Log.i("syncPaymentMethod()... ");

        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }
        SimpleSyncDataListener syncDataListener = new SimpleSyncDataListener() {
            @Override
            public void onSyncSuccesull(SyncEvent.Service service, int nbRowChanged) {
                // notify ui command finish
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service)
                                        .setNumberDataResponsed(nbRowChanged));

                totalResponseData += nbRowChanged;

                syncShopName();
            }

            @Override
            public void onSyncFail(SyncEvent.Service service, int status, JSONObject response) {
                // notify ui command finish on category
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service, SyncEvent.Status.FAIL, status).setResponse(response));
            }

            @Override
            public void onSyncDataError(SyncEvent.Status status) {
                postSycnDataError(status);
            }
        };

        // Same switch between the two payment-method syncer classes, read from the per-run
        // isEnableNewSync.
        if (isEnableNewSync) {
            Log.i("-- START SYNC PAYMENT : NEW SERVER --");
            SyncPaymentMethod2 syncPaymentMethod2 = new SyncPaymentMethod2(this);
            syncPaymentMethod2.setSyncDataListener(syncDataListener);
            syncPaymentMethod2.startSync();

        } else {
            Log.i("-- START SYNC PAYMENT : OLD SERVER --");
            SyncPaymentMethod syncPaymentMethod = new SyncPaymentMethod(this);
            syncPaymentMethod.setSyncDataListener(syncDataListener);
            syncPaymentMethod.startSync();
        }
    }

    /**
     * Third link: runs after payment methods succeed and starts the label sync on success.
     */
    private void syncShopName() {
        Log.i("syncShopName()... ");
        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }
        SimpleSyncDataListener syncDataListener = new SimpleSyncDataListener() {
            @Override
            public void onSyncSuccesull(SyncEvent.Service service, int nbRowChanged) {

                // notify ui command finish
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service)
                                        .setNumberDataResponsed(nbRowChanged));

                totalResponseData += nbRowChanged;

                syncLabel();
            }

            @Override
            public void onSyncFail(SyncEvent.Service service, int status, JSONObject response) {
                // notify ui command finish on category
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service, SyncEvent.Status.FAIL, status).setResponse(response));
            }

            @Override
            public void onSyncDataError(SyncEvent.Status status) {
                postSycnDataError(status);
            }
        };
        if (isEnableNewSync) {
            Log.i("-- START SYNC SHOP : NEW SERVER --");
            SyncShopName2 syncShopName2 = new SyncShopName2(this);
            syncShopName2.setSyncDataListener(syncDataListener);
            syncShopName2.startSync();
        } else {
            Log.i("-- START SYNC SHOP : OLD SERVER --");
            SyncShopName syncShopName = new SyncShopName(this);
            syncShopName.setSyncDataListener(syncDataListener);
            syncShopName.startSync();
        }
    }

    /**
     * Fourth link: runs after shop names succeed and starts the expense sync on success.
     */
    private void syncLabel() {
        Log.i("syncLabel()... ");
        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }
        SimpleSyncDataListener syncDataListener = new SimpleSyncDataListener() {
            @Override
            public void onSyncSuccesull(SyncEvent.Service service, int nbRowChanged) {

                // notify ui command finish
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service)
                                        .setNumberDataResponsed(nbRowChanged));

                totalResponseData += nbRowChanged;

                syncExpense();
            }

            @Override
            public void onSyncFail(SyncEvent.Service service, int status, JSONObject response) {
                // notify ui command finish on category
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service, SyncEvent.Status.FAIL, status).setResponse(response));
            }

            @Override
            public void onSyncDataError(SyncEvent.Status status) {
                postSycnDataError(status);
            }
        };
        if (isEnableNewSync) {
            Log.i("-- START SYNC LABEL : NEW SERVER --");
            SyncLabel2 syncLabel2 = new SyncLabel2(this);
            syncLabel2.setSyncDataListener(syncDataListener);
            syncLabel2.startSync();
        } else {
            Log.i("-- START SYNC LABEL : OLD SERVER --");
            SyncLabel syncLabel = new SyncLabel(this);
            syncLabel.setSyncDataListener(syncDataListener);
            syncLabel.startSync();
        }
    }

    /**
     * Fifth link. Unlike the other links, its listener is built per branch because the success
     * callback has to ask the concrete expense syncer whether it is still working.
     */
    private void syncExpense() {
        Log.i("syncExpense()... ");
        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }
        if (isEnableNewSync) {
            Log.i("-- START SYNC EXPENSE : NEW SERVER --");
            final SyncExpense2 syncExpense = new SyncExpense2(this);
            syncExpense.setSyncDataListener(new SimpleSyncDataListener() {
                @Override
                public void onSyncSuccesull(SyncEvent.Service service, int nbRowChanged) {
                    // notify ui command finish
                    BusProvider
                            .getInstance()
                            .postOnMain(
                                    new SyncEvent(SyncEvent.Action.FINISH, service)
                                            .setNumberDataResponsed(nbRowChanged));
                    totalResponseData += nbRowChanged;
                    // Moves on to repeats only when the expense syncer reports it is no longer
                    // syncing. A success callback that arrives while it still reports syncing adds
                    // to the total but does not advance the chain.
                    if (!syncExpense.isSyncing()) {
                        syncRepeat();
                    }
                }

                @Override
                public void onPartialSyncSuccesull(SyncEvent.Service service, int status) {
                    // Partial results add the reported number to the run total without posting an
                    // event or moving the chain on.
                    totalResponseData += status;
                }

                @Override
                public void onSyncFail(SyncEvent.Service service, int status, JSONObject response) {
                    // notify ui command finish on category
                    BusProvider
                            .getInstance()
                            .postOnMain(
                                    new SyncEvent(SyncEvent.Action.FINISH, service, SyncEvent.Status.FAIL, status).setResponse(response));
                }

                @Override
                public void onSyncDataError(SyncEvent.Status status) {
                    postSycnDataError(status);
                }
            });
            syncExpense.startSync();
        } else {
            Log.i("-- START SYNC EXPENSE : OLD SERVER --");
            final SyncExpense syncExpense = new SyncExpense(this);
            syncExpense.setSyncDataListener(new SimpleSyncDataListener() {
                @Override
                public void onSyncSuccesull(SyncEvent.Service service, int nbRowChanged) {
                    // notify ui command finish
                    BusProvider
                            .getInstance()
                            .postOnMain(
                                    new SyncEvent(SyncEvent.Action.FINISH, service)
                                            .setNumberDataResponsed(nbRowChanged));
                    totalResponseData += nbRowChanged;
                    // Same guard as for the other expense syncer: repeats start only after this
                    // syncer reports it is done.
                    if (!syncExpense.isSyncing()) {
                        syncRepeat();
                    }
                }

                @Override
                public void onPartialSyncSuccesull(SyncEvent.Service service, int status) {
                    // As above, partial counts only add to the run total.
                    totalResponseData += status;
                }

                @Override
                public void onSyncFail(SyncEvent.Service service, int status, JSONObject response) {
                    // notify ui command finish on category
                    BusProvider
                            .getInstance()
                            .postOnMain(
                                    new SyncEvent(SyncEvent.Action.FINISH, service, SyncEvent.Status.FAIL, status).setResponse(response));
                }

                @Override
                public void onSyncDataError(SyncEvent.Status status) {
                    postSycnDataError(status);
                }
            });
            syncExpense.startSync();
        }
    }

    /**
     * Sixth link: starts after the expense syncer reports it is done. It starts the expense-repeat
     * sync on success.
     */
    private void syncRepeat() {
        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }
        SimpleSyncDataListener syncDataListener = new SimpleSyncDataListener() {
            @Override
            public void onSyncSuccesull(SyncEvent.Service service, int nbRowChanged) {
                // notify ui command finish
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service)
                                        .setNumberDataResponsed(nbRowChanged));

                totalResponseData += nbRowChanged;
                syncExpenseRepeat();
            }

            @Override
            public void onSyncFail(SyncEvent.Service service, int status, JSONObject response) {
                // notify ui command finish on category
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service, SyncEvent.Status.FAIL, status).setResponse(response));
            }

            @Override
            public void onSyncDataError(SyncEvent.Status status) {
                postSycnDataError(status);
            }
        };

        if (isEnableNewSync) {
            Log.i("-- START SYNC REPEAT : NEW SERVER --");
            SyncRepeat2 syncRepeat2 = new SyncRepeat2(this);
            syncRepeat2.setSyncDataListener(syncDataListener);
            syncRepeat2.startSync();
        } else {
            Log.i("-- START SYNC REPEAT : OLD SERVER --");
            SyncRepeat syncRepeat = new SyncRepeat(this);
            syncRepeat.setSyncDataListener(syncDataListener);
            syncRepeat.startSync();
        }
    }

    /**
     * Seventh link: runs after repeats succeed and starts the stamp sync on success.
     */
    private void syncExpenseRepeat() {
        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }

        SimpleSyncDataListener syncDataListener = new SimpleSyncDataListener() {
            @Override
            public void onSyncSuccesull(SyncEvent.Service service, int nbRowChanged) {
                // notify ui command finish
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service)
                                        .setNumberDataResponsed(nbRowChanged));

                totalResponseData += nbRowChanged;
                syncStamp();
            }

            // The FAIL event from this link carries the status but no response object, unlike the
            // links before repeat.
            @Override
            public void onSyncFail(SyncEvent.Service service, int status, JSONObject response) {
                // notify ui command finish on category
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service, SyncEvent.Status.FAIL, status));
            }


            @Override
            public void onSyncDataError(SyncEvent.Status status) {
                postSycnDataError(status);
            }
        };

        if (isEnableNewSync) {
            Log.i("-- START SYNC EXPENSE-REPEAT : NEW SERVER --");
            SyncExpenseRepeat2 syncExpenseRepeat2 = new SyncExpenseRepeat2(this);
            syncExpenseRepeat2.setSyncDataListener(syncDataListener);
            syncExpenseRepeat2.startSync();
        } else {
            Log.i("-- START SYNC EXPENSE-REPEAT : OLD SERVER --");
            SyncExpenseRepeat syncExpenseRepeat = new SyncExpenseRepeat(this);
            syncExpenseRepeat.setSyncDataListener(syncDataListener);
            syncExpenseRepeat.startSync();
        }

    }

    /**
     * Last link. Its success callback adds the count and starts nothing further. There is one
     * stamp syncer class, so isEnableNewSync is not consulted.
     */
    private void syncStamp() {
        if (FORCE_STOP) {
            cancelWorkerThread();
            return;
        }

        SimpleSyncDataListener syncDataListener = new SimpleSyncDataListener() {
            @Override
            public void onSyncSuccesull(SyncEvent.Service service, int nbRowChanged) {
                // notify ui command finish
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service)
                                        .setNumberDataResponsed(nbRowChanged));
                totalResponseData += nbRowChanged;
            }


            // Like the expense-repeat link, the FAIL event here carries no response object.
            @Override
            public void onSyncFail(SyncEvent.Service service, int status, JSONObject response) {
                // notify ui command finish on category
                BusProvider
                        .getInstance()
                        .postOnMain(
                                new SyncEvent(SyncEvent.Action.FINISH, service, SyncEvent.Status.FAIL, status));
            }


            @Override
            public void onSyncDataError(SyncEvent.Status status) {
                postSycnDataError(status);
            }
        };

        Log.i("-- START SYNC STAMP --");
        SyncStamp syncStamp = new SyncStamp(this);
        syncStamp.setSyncDataListener(syncDataListener);
        syncStamp.startSync();
    }


}
