/*
 * Downloads expense photos from the cloud server into local storage, using a started service with
 * one worker thread on Android versions below O; on O and above the static helpers hand off to
 * SyncDownPhotoJobService instead. onCreate opens the two data sources, and onStartCommand
 * launches the worker unless one is alive. The worker downloads main expense photos from
 * CategoriesDataSource first, then extended photos from PhotoDataSource, and writes each saved
 * local path back to its database. Results go out as DownloadPhotoEvent on the main thread. The
 * volatile FORCE_STOP flag halts the work; IS_STOPPED_EXPLICITLY decides whether onDestroy
 * schedules a restart alarm.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.AlarmManagerCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.DownloadPhotoEvent;
import com.cyvonix.quickmoneyrecorder.camera.MediaHelper_En;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Photo;
import com.cyvonix.quickmoneyrecorder.objects.PhotoDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadExpensePhotoService extends Service {

    public static final String TAG = "DownloadPhoto";

    /**
     * The single worker. isSyncing checks whether this thread is alive rather than reading
     * mSyncing, so a new start command only launches another worker once the previous run method
     * has returned or the field was cleared in onDestroy.
     */
    private Thread mWorkerThread;
    private boolean mSyncing = false;
    /**
     * Volatile because it is set on the main thread by stopDownload or onDestroy and read on the
     * worker thread. It is checked before each item and in the success handlers, and startDownload
     * resets it to false once the sync checks pass.
     */
    private volatile boolean FORCE_STOP = false;
    private CategoriesDataSource mDataSource;
    private PhotoDataSource mPhotoDataSource;

    /**
     * Static, so it outlives a single service instance. True means the service ended through its
     * own stopSelf or through onUnbind, so onDestroy skips the restart alarm; onCreate and the
     * start helper set it back to false.
     */
    static boolean IS_STOPPED_EXPLICITLY = false;

    /**
     * On O and above it delegates entirely. Below O it clears the explicit-stop flag and calls
     * startService, which leads to onCreate on the first start and onStartCommand on every start.
     */
    public static void startDownloadExpensePhotoService(Context aContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SyncDownPhotoJobService.startDownloadExpensePhotoService(aContext);
        } else {
            com.cyvonix.Log.d(TAG, "startDownloadExpensePhotoService...");
            IS_STOPPED_EXPLICITLY = false;
            aContext.startService(new Intent(aContext, DownloadExpensePhotoService.class));
        }
    }

    /**
     * Below O it scans ActivityManager's running services for this class name; Integer.MAX_VALUE
     * keeps the list from being cut short before this service is found.
     */
    public static boolean isServiceRunning(Context aContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return SyncDownPhotoJobService.isServiceRunning(aContext);
        }

        boolean serviceRunning = false;
        ActivityManager manager = (ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadExpensePhotoService.class.getName().equals(service.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        return serviceRunning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and works in started mode only.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        com.cyvonix.Log.i(TAG, "onStartCommand... : " + isSyncing() + " -- with intent : " + intent);

        // Runs on every start command, including a sticky restart by the system, unless a worker
        // is still running.
        if (!isSyncing()) {
            startDownload();
        }
        // START_STICKY asks the system to recreate the service after a kill, which leads back into
        // this method; onDestroy's alarm is a second restart path.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // A fresh instance counts as not stopped by itself until its own worker ends.
        IS_STOPPED_EXPLICITLY = false;

        // init and open datasources
        mDataSource = new CategoriesDataSource(this.getApplicationContext());
        mDataSource.tryOpenDataBase();

        mPhotoDataSource = new PhotoDataSource(this.getApplicationContext());
        mPhotoDataSource.tryOpenDatabase();
    }

    /**
     * Sync needs four things: phone permission, an available network, a cloud login and an account
     * that has not expired. If phone permission is missing, the method returns before the other
     * three are read.
     */
    public boolean checkCanSync() {
        boolean canSync = false;

        // check grant permission phone
        if (!ActivityUtils.checkPhonePermission(DownloadExpensePhotoService.this)) {
            com.cyvonix.Log.d("SyncDataService", "cancel sync data because this phone is not grant permission phone");
            return false;
        }

        boolean isNetwork = NetworkUtils.isNetworkAvailable(this);
        boolean isLogin = PreferenceSettings.isLoginCloud(this);
        boolean isAccountExpirate = PreferenceSettings.isExpirateDateCloud(this);

        canSync = isNetwork && isLogin && !isAccountExpirate;

        return canSync;
    }

    public void startDownload() {
        startDownload(true);
    }

    /**
     * Order of checks: a failed checkCanSync returns silently with no event; missing storage
     * permission posts ERROR_PERMISSION and starts no worker; otherwise the worker thread is
     * created and started.
     */
    public void startDownload(boolean showToast) {
        if (!checkCanSync()) {
            com.cyvonix.Log.e("SyncData", "download photo is cancel because some reason (no network, no login, account expirate date)");
            return;
        }

        // Reset before the worker starts, so a stop left over from an earlier run does not cancel
        // the new worker at once.
        FORCE_STOP = false;
        if (!ActivityUtils.checkStoragePermission(getApplicationContext())) {
            BusProvider.getInstance().postOnMain(new DownloadPhotoEvent(DownloadPhotoEvent.Status.ERROR_PERMISSION));
            return;
        }

        mSyncing = true;

        mWorkerThread = new Thread() {
            @Override
            public void run() {
                // Both lists are queried on the worker thread before any download, so items added
                // to the databases after this point wait for a later run.
                List<CategoriesDetails> mListExpenseDownloadImage = mDataSource.queryListExpenseDownloadImage();
                LinkedHashMap<Photo, CategoriesDetails> mExtendedPhotos = mPhotoDataSource.getNotDownloadedExtendedPhotos();

                // Checked again after the queries, since a stop may have been requested while they
                // ran.
                if (FORCE_STOP) {
                    // destroy current thread
                    cancelWorkerThread();
                    return;
                }

                // download main photo first
                if (mListExpenseDownloadImage != null && mListExpenseDownloadImage.size() > 0) {
                    Iterator<CategoriesDetails> mIterator = mListExpenseDownloadImage.iterator();
                    while (mIterator.hasNext()) {
                        // break if request is cancel
                        if (FORCE_STOP) {
                            // destroy current thread
                            cancelWorkerThread();
                            return;
                        }
                        CategoriesDetails aExpense = mIterator.next();
                        downloadImage(aExpense);
                    }
                }

                // download multiple photos extended
                if (mExtendedPhotos != null && mExtendedPhotos.size() > 0) {
                    // Keys come in the LinkedHashMap's insertion order, and each key's value is
                    // the expense that photo belongs to.
                    Iterator<Photo> mIterator = mExtendedPhotos.keySet().iterator();
                    while (mIterator.hasNext()) {
                        // break if request is cancel
                        if (FORCE_STOP) {
                            // destroy current thread
                            cancelWorkerThread();
                            return;
                        }
                        Photo aPhotoDetail = mIterator.next();
                        CategoriesDetails categoriesDetails = mExtendedPhotos.get(aPhotoDetail);
                        downloadExtendedImage(aPhotoDetail, categoriesDetails);
                    }
                }

                // Reached only if neither loop was cancelled. The finish event is posted before
                // stopServiceByMySelf, so listeners hear of completion even though the service
                // then stops.
                mSyncing = false;

                postFinishDownload();

                stopServiceByMySelf();
            }
        };

        mWorkerThread.start();
    }

    /**
     * The flag is set before stopSelf so that onDestroy, which follows the stop, sees it and does
     * not schedule a restart.
     */
    private void stopServiceByMySelf() {
        IS_STOPPED_EXPLICITLY = true;
        super.stopSelf();
    }

    /**
     * Sets FORCE_STOP first so the worker leaves its loop or skips its next handler. The service
     * then stops itself through cancelWorkerThread.
     */
    public void stopDownload() {
        FORCE_STOP = true;
        mSyncing = false;
        cancelWorkerThread();
    }

    /**
     * When called from the worker itself after seeing FORCE_STOP, the interrupt targets the
     * current thread. In every case the service ends through stopServiceByMySelf, and any
     * exception from interrupt is swallowed so that step still runs.
     */
    private void cancelWorkerThread() {
        com.cyvonix.Log.d(TAG, "CANCEL WORKER THREAD");
        try {
            mSyncing = false;
            if (mWorkerThread != null && !mWorkerThread.isInterrupted()) {
                mWorkerThread.interrupt();
            }
        } catch (Exception ignored) {
        }

        stopServiceByMySelf();
    }

    public boolean isSyncing() {
        // True only between mWorkerThread.start() and the end of run, or until onDestroy sets the
        // field to null.
        return mWorkerThread != null && mWorkerThread.isAlive();
    }

    // =============================================================================================

    private boolean isImage(String urlPath) {
        // Counts any non-empty path as an image; the extension is not checked.
        return !TextUtils.isEmpty(urlPath);
    }

    /**
     * Takes the last path segment as the file name, for example "user/7/receipt.jpg" gives
     * "receipt.jpg". String.split drops trailing empty strings, so "a/b/" gives "b". A null path
     * throws, and the catch falls back to a timestamp name.
     */
    private String getImageName(String urlPath) {
        String imageName;
        try {
            String[] mArray = urlPath.split("/");
            imageName = mArray[mArray.length - 1];
        } catch (Exception ex) {
            imageName = "QM_" + System.currentTimeMillis() + ".jpg";
        }

        return imageName;
    }

    /**
     * Downloads one expense's main photo and either records it through
     * handleDownloadImageSuccesful or reports failure through handleDownloadImageFail.
     */
    private void downloadImage(CategoriesDetails aExpenseDetail) {
        if (FORCE_STOP) {
            return;
        }

        // Skips a null expense and any server path that is empty or is the literal text "null".
        if (aExpenseDetail == null || TextUtils.isEmpty(aExpenseDetail.photoServer) || "null".equals(aExpenseDetail.photoServer) || !isImage(aExpenseDetail.photoServer)) {
            // photo is invalid
            return;
        }

        // The local name comes only from the last segment of the server path, so two server paths
        // with the same last segment save to the same file.
        String pathSaveImage = MediaHelper_En.getFolderSaveExpensePhoto() + File.separator + getImageName(aExpenseDetail.photoServer);
        String domain = PreferenceSettings.getDomain(this);
        String imgURL;
        // The stored domain preference is used when set, otherwise Common.domainS3. The server
        // path is appended with no separator added.
        if (domain == null || domain.length() == 0) {
            imgURL = Common.domainS3 + aExpenseDetail.photoServer;
        } else {
            imgURL = domain + aExpenseDetail.photoServer;
        }

        com.cyvonix.Log.d(TAG, "downloadImage.... START METHOD : " + imgURL);

        // A new client per image; its connection manager is shut down in the finally block
        // whatever the outcome.
        DefaultHttpClient httpclient = new DefaultHttpClient();

        try {
            // AuthScope(null, -1) applies these credentials to any host and any port.
            CredentialsProvider credProvider = httpclient.getCredentialsProvider();
            credProvider.setCredentials(
                    new AuthScope(null, -1),
                    new UsernamePasswordCredentials("YOUR_CLOUD_USERNAME", "YOUR_CLOUD_PASSWORD")
            );

            HttpGet httpget = new HttpGet(imgURL);

            com.cyvonix.Log.i(TAG, "downloadImage... excute httpclient");
            HttpResponse httpresponse = httpclient.execute(httpget);
            int statusCode = httpresponse.getStatusLine().getStatusCode();
            // Any status other than 200 is only logged: no event is posted and the database is
            // left as it was.
            if (statusCode == HttpStatus.SC_OK) {
                com.cyvonix.Log.i(TAG, "downloadImage... get entity");
                HttpEntity entity = httpresponse.getEntity();

                int count = 0;
                if (entity != null) {
                    InputStream in = entity.getContent();

                    com.cyvonix.Log.i(TAG, "downloadImage... get content");
                    // Open a local file to write the response
                    File aImageFile = new File(pathSaveImage);
                    // An existing file is deleted so the download replaces it. If the delete
                    // fails, the existing file is recorded as the download and the response body
                    // is never read.
                    if (aImageFile.exists()) {
                        com.cyvonix.Log.i(TAG, "downloadImage... file " + pathSaveImage + " has exist");
                        boolean isDeleted = aImageFile.delete();
                        com.cyvonix.Log.i(TAG, "downloadImage... delete file = " + isDeleted);
                        if (!isDeleted) {
                            handleDownloadImageSuccesful(pathSaveImage, imgURL, aExpenseDetail);
                            return;
                        }
                    }

                    // Copies the body in 2048-byte chunks until read returns -1; a 5000-byte body
                    // arrives as 2048, 2048 and 904 bytes, leaving count at 5000.
                    FileOutputStream fos = new FileOutputStream(aImageFile);

                    com.cyvonix.Log.i(TAG, "downloadImage... start read byte");
                    byte[] buffer = new byte[2048];

                    try {
                        int length = -1;
                        while ((length = in.read(buffer, 0, buffer.length)) >= 0) {
                            fos.write(buffer, 0, length);
                            count += length;
                        }

                    } finally {
                        // Both streams are closed even if a write throws; that exception then
                        // reaches the outer catch and is reported as a failure.
                        fos.close();
                        in.close();
                    }

                    com.cyvonix.Log.i(TAG, "downloadImage... end read byte");
                }
                com.cyvonix.Log.i(TAG, "downloadImage... count byte : " + count);
                // A null entity or an empty body leaves count at 0, and either case is reported as
                // a failure.
                if (count > 0) {
                    com.cyvonix.Log.i(TAG, "downloadImage DONE  : " + count + " -- " + pathSaveImage);
                    handleDownloadImageSuccesful(pathSaveImage, imgURL, aExpenseDetail);
                } else {
                    com.cyvonix.Log.e(TAG, "downloadImage faile :  -- " + pathSaveImage);
                    handleDownloadImageFail(imgURL, aExpenseDetail);
                }
            } else {
                com.cyvonix.Log.i(TAG, "Load image fail because statusCode is " + statusCode);
            }
        } catch (Exception e) {
            com.cyvonix.Log.e(TAG, "downloadImage... has exception : " + e.toString());
            handleDownloadImageFail(imgURL, aExpenseDetail);
        } finally {
            com.cyvonix.Log.i(TAG, "downloadImage... shut down connection");
            httpclient.getConnectionManager().shutdown();
        }

        com.cyvonix.Log.d(TAG, "downloadImage.... END METHOD : " + aExpenseDetail.photoServer);
    }

    /**
     * Applies the same path checks and the same URL and local-path rules as downloadImage, using
     * the photo's own server path, then hands the HTTP work to downloadExtendedImageFromUrl.
     */
    private void downloadExtendedImage(Photo aDetail, CategoriesDetails aExpenseDetail) {
        if (FORCE_STOP) {
            return;
        }

        if (TextUtils.isEmpty(aDetail.server) || "null".equals(aDetail.server) || !isImage(aDetail.server)) {
            // photo is invalid
            return;
        }

        String pathSaveImage = MediaHelper_En.getFolderSaveExpensePhoto() + File.separator + getImageName(aDetail.server);
        String domain = PreferenceSettings.getDomain(this);
        String imgURL;
        if (domain == null || domain.length() == 0) {
            imgURL = Common.domainS3 + aDetail.server;
        } else {
            imgURL = domain + aDetail.server;
        }

        com.cyvonix.Log.d(TAG, "downloadExtendedImage.... START METHOD : " + imgURL);
        downloadExtendedImageFromUrl(imgURL, pathSaveImage, aExpenseDetail, aDetail.index, aDetail.server);
    }

    /**
     * Follows the same HTTP and file steps as downloadImage. The difference is that success
     * updates PhotoDataSource by server path and posts no per-photo event; failures post the same
     * event as main photos, tagged with the owning expense.
     */
    private void downloadExtendedImageFromUrl(String url, String pathSaveImage, CategoriesDetails aExpenseDetail, int index, String server) {
        com.cyvonix.Log.d(TAG, "downloadExtendedImageFromUrl.... START METHOD : " + url);
        DefaultHttpClient httpclient = new DefaultHttpClient();

        try {
            CredentialsProvider credProvider = httpclient.getCredentialsProvider();
            credProvider.setCredentials(
                    new AuthScope(null, -1),
                    new UsernamePasswordCredentials("YOUR_CLOUD_USERNAME", "YOUR_CLOUD_PASSWORD")
            );

            HttpGet httpget = new HttpGet(url);

            com.cyvonix.Log.i(TAG, "downloadExtendedImageFromUrl... execute httpclient");
            HttpResponse httpresponse = httpclient.execute(httpget);
            int statusCode = httpresponse.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                com.cyvonix.Log.i(TAG, "downloadExtendedImageFromUrl... get entity");
                HttpEntity entity = httpresponse.getEntity();

                int count = 0;
                if (entity != null) {
                    InputStream in = entity.getContent();

                    com.cyvonix.Log.i(TAG, "downloadExtendedImageFromUrl... get content");
                    // Open a local file to write the response
                    File aImageFile = new File(pathSaveImage);
                    if (aImageFile.exists()) {
                        com.cyvonix.Log.i(TAG, "downloadExtendedImageFromUrl... file " + pathSaveImage + " has exist");
                        boolean isDeleted = aImageFile.delete();
                        com.cyvonix.Log.i(TAG, "downloadExtendedImageFromUrl... delete file = " + isDeleted);
                        if (!isDeleted) {
                            // As in downloadImage, an existing file that cannot be deleted is
                            // recorded as a success without reading the response.
                            handleDownloadExtendedImageSuccessful(pathSaveImage, url, aExpenseDetail, index, server);
                            return;
                        }
                    }

                    FileOutputStream fos = new FileOutputStream(aImageFile);

                    com.cyvonix.Log.i(TAG, "downloadExtendedImageFromUrl... start read byte");
                    byte[] buffer = new byte[2048];

                    try {
                        int length = -1;
                        while ((length = in.read(buffer, 0, buffer.length)) >= 0) {
                            fos.write(buffer, 0, length);
                            count += length;
                        }

                    } finally {
                        fos.close();
                        in.close();
                    }

                    com.cyvonix.Log.i(TAG, "downloadExtendedImageFromUrl... end read byte");
                }
                com.cyvonix.Log.i(TAG, "downloadExtendedImageFromUrl... count byte : " + count);
                if (count > 0) {
                    com.cyvonix.Log.i(TAG, "downloadExtendedImageFromUrl DONE  : " + count + " -- " + pathSaveImage);
                    handleDownloadExtendedImageSuccessful(pathSaveImage, url, aExpenseDetail, index, server);
                } else {
                    com.cyvonix.Log.e(TAG, "downloadExtendedImageFromUrl failed :  -- " + pathSaveImage);
                    handleDownloadImageFail(url, aExpenseDetail);
                }
            } else {
                com.cyvonix.Log.i(TAG, "Load image fail because statusCode is " + statusCode);
            }
        } catch (Exception e) {
            com.cyvonix.Log.e(TAG, "downloadExtendedImageFromUrl... has exception : " + e.toString());
            handleDownloadImageFail(url, aExpenseDetail);
        } finally {
            com.cyvonix.Log.i(TAG, "downloadExtendedImageFromUrl... shut down connection");
            httpclient.getConnectionManager().shutdown();
        }

        com.cyvonix.Log.d(TAG, "downloadImage.... END METHOD : " + pathSaveImage);
    }

    /**
     * Synchronized on the service, the same monitor as onDestroy's block, so a database update
     * cannot run while onDestroy closes the data sources. Once a stop has been requested, nothing
     * is written.
     */
    private synchronized void handleDownloadImageSuccesful(String pathSaveImage, String url, CategoriesDetails aExpenseDetail) {
        if (FORCE_STOP) {
            return;
        }
        // update photo path
        aExpenseDetail.setPhoto(pathSaveImage);

        // update image path local to database
        mDataSource.tryOpenDataBase();
        mDataSource.updateExpensePhoto(aExpenseDetail.getId(), pathSaveImage);

        // post status download done
        postDownloadSuccesful(pathSaveImage, url, aExpenseDetail);
    }

    /**
     * Records the local path against the photo's server path in PhotoDataSource; no event is
     * posted for extended photos.
     */
    private synchronized void handleDownloadExtendedImageSuccessful(String pathSaveImage, String url, CategoriesDetails aExpenseDetail, int index, String server) {
        if (FORCE_STOP) {
            return;
        }
        // update extended photo
        mPhotoDataSource.updateExtendedPhotoPath(server, pathSaveImage);
    }

    private void handleDownloadImageFail(String url, CategoriesDetails aExpenseDetail) {
        postDownloadFail(url, aExpenseDetail);
    }
    // =============================================================================================

    public void postFinishDownload() {
        // This end-of-run event has the SUCESSFUL status and carries no paths or expense, which
        // sets it apart from the per-photo events.
        BusProvider.getInstance().postOnMain(new DownloadPhotoEvent(DownloadPhotoEvent.Status.SUCESSFUL));
    }

    public void postDownloadSuccesful(String photoLocalPath, String photoServerPath, CategoriesDetails expense) {
        // Carries the local path, the server URL and the expense, so a listener can refresh that
        // expense's photo.
        BusProvider.getInstance().postOnMain(new DownloadPhotoEvent(DownloadPhotoEvent.Status.SUCESSFUL, photoLocalPath, photoServerPath, expense));
    }

    public void postDownloadFail(String photoServerPath, CategoriesDetails expense) {
        // Uses the same status as a success but has a null local path, which is what sets a
        // failure apart from postDownloadSuccesful's event.
        BusProvider.getInstance().postOnMain(new DownloadPhotoEvent(DownloadPhotoEvent.Status.SUCESSFUL, null, photoServerPath, expense));
    }

    @Override
    public void onDestroy() {
        com.cyvonix.Log.d(TAG, "onDestroy...");
        // The block holds the same monitor as the success handlers. Setting FORCE_STOP stops the
        // worker from writing, and clearing mWorkerThread makes isSyncing false before the data
        // sources are closed.
        synchronized (this) {
            FORCE_STOP = true;
            mSyncing = false;
            mWorkerThread = null;

            if (mDataSource != null) {
                mDataSource.closeDataBase();
            }

            if (mPhotoDataSource != null) {
                mPhotoDataSource.closeDatabase();
            }
        }

        // If the service did not stop itself and was not unbound, the stop is treated as a kill by
        // the system, and an alarm is set to start it again.
        if (!IS_STOPPED_EXPLICITLY) {
            try {
                com.cyvonix.Log.w(TAG, "Download Expense Photo Service has been unexpectly killed by the system.");

                AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
                Intent schedulerIntent = new Intent(getApplicationContext(), WakeupReceiver.class);
                schedulerIntent.putExtra("type_service", 1);

                // The alarm fires 1000 ms after now. setExactAndAllowWhileIdle lets it fire in
                // idle mode, and FLAG_UPDATE_CURRENT with request code 1 replaces any earlier
                // pending broadcast from this same code path.
                long offsetTime = 1000;
                long alarmTime = System.currentTimeMillis() + offsetTime;
                AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, alarmTime, PendingIntent.getBroadcast(getApplicationContext(), 1,
                        schedulerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                com.cyvonix.Log.w(TAG, "All done. Our service should be restarted again in next 1 second.");
            } catch (Exception ex) {
                com.cyvonix.Log.d("DownloadExpensePhotoService startLocalPushIfNeed has error: " + ex);
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        com.cyvonix.Log.i(TAG, "onUnbind...");
        // An unbind counts as an explicit stop, so a later onDestroy does not schedule a restart.
        IS_STOPPED_EXPLICITLY = true;
        return super.onUnbind(intent);
    }

}
