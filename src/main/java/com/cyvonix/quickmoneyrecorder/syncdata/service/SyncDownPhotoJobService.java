/*
 * Downloads expense photos from a server into the local expense-photo folder as a scheduled
 * background job, and records each saved file's path in the local database. A static starter
 * schedules the job. onStartJob then checks the sync preconditions and launches a worker thread.
 * The worker first fetches the main photo of each expense that needs one, then each extended photo
 * not yet downloaded, and reports results to the UI through events on the bus. Static flags tell
 * callers whether a sync is running and tell onDestroy whether the job ended on its own. If it did
 * not, onDestroy sets an alarm that wakes a receiver one second later.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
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
import com.cyvonix.quickmoneyrecorder.utilities.JobScedulerUtils;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SyncDownPhotoJobService extends JobService {

    public static final String TAG = "DownloadPhoto";
    /**
     * Job id passed to the scheduler, so every schedule call for this service uses the same id.
     */
    public final static int CHANNEL_ID = 2;

    private Thread mWorkerThread;
    private CategoriesDataSource mDataSource;
    private PhotoDataSource mPhotoDataSource;

    private boolean mSyncing = false;
    /**
     * Static so that startDownloadExpensePhotoService and isServiceRunning can read it without an
     * instance. It is true from onStartJob until the job stops or the service is destroyed.
     */
    private static Boolean IS_SYNCING = false;
    /**
     * Set by onDestroy and read by the worker thread between items, so it is volatile to make the
     * worker see the change.
     */
    private volatile boolean FORCE_STOP = false;
    /**
     * True once the job has ended through stopServiceByMySelf or onStopJob. While it stays false,
     * onDestroy treats destruction as unexpected and arms a restart alarm.
     */
    static boolean IS_STOPPED_EXPLICITLY = false;

    /**
     * Schedules the job only when no sync is marked as running, so repeated calls during a sync do
     * nothing. It clears the explicit-stop flag first so that a later kill of the new job triggers
     * the restart alarm.
     */
    public static void startDownloadExpensePhotoService(Context context) {
        Log.d("SyncDownPhotoJobService.startDownloadExpensePhotoService()");
        if (!IS_SYNCING) {
            Log.d("SyncDownPhotoJobService: Start service ...");

            IS_STOPPED_EXPLICITLY = false;
            JobScedulerUtils.scheduleJob(context.getApplicationContext(), SyncDownPhotoJobService.class, CHANNEL_ID);
        }
    }

    /**
     * Returns only the static flag and ignores the context.
     */
    public static boolean isServiceRunning(Context context)    {
        return IS_SYNCING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IS_STOPPED_EXPLICITLY = false;
        mDataSource = new CategoriesDataSource(getApplicationContext());
        mDataSource.tryOpenDataBase();

        mPhotoDataSource = new PhotoDataSource(getApplicationContext());
        mPhotoDataSource.tryOpenDatabase();
    }

    /**
     * Requires the phone permission, a network connection, a cloud login and an account that has
     * not expired. Any one failing returns false, and the permission check runs first and logs its
     * own reason.
     */
    public boolean checkCanSync() {
        if(!ActivityUtils.checkPhonePermission(this)) {
            Log.d("SyncDataService", "cancel sync data because this phone is not grant permission phone");
            return  false;
        }

        boolean isOnline = NetworkUtils.isNetworkAvailable(this);
        boolean isLogin = PreferenceSettings.isLoginCloud(this);
        boolean isExpirate = PreferenceSettings.isExpirateDateCloud(this);

        return isOnline && isLogin && !isExpirate;
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Log.d("SyncDownPhotoJobService.onStartJob()...");
        IS_SYNCING = true;
        startDownload(jobParameters);
        return true;
    }

    /**
     * Each early exit still calls stopServiceByMySelf so the job is always finished. Without
     * storage permission, an ERROR_PERMISSION event is posted first so the UI can react.
     */
    public void startDownload(final JobParameters jobParameters) {
        if (!checkCanSync()) {
            Log.e("SyncData", "download photo is cancel because some reason (no network, no login, account expirate date)");
            stopServiceByMySelf(jobParameters);
            return;
        }

        // Reset on every start because a previous onDestroy may have left it true.
        FORCE_STOP = false;

        if (!ActivityUtils.checkStoragePermission(getApplicationContext())) {
            BusProvider.getInstance().postOnMain(new DownloadPhotoEvent(DownloadPhotoEvent.Status.ERROR_PERMISSION));
            stopServiceByMySelf(jobParameters);
            return;
        }

        mSyncing = true;
        // Database queries and network I/O run here rather than on the service's main thread. Main
        // photos are processed before extended photos, and FORCE_STOP is checked before each item,
        // so a stop takes effect at the next item boundary, not in the middle of a download.
        mWorkerThread = new Thread() {
            @Override
            public void run() {
                List<CategoriesDetails> list = mDataSource.queryListExpenseDownloadImage();
                LinkedHashMap<Photo, CategoriesDetails> extendedPhotos = mPhotoDataSource.getNotDownloadedExtendedPhotos();

                if (FORCE_STOP) {
                    cancelWorkerThread(jobParameters);
                    return;
                }

                if (list != null && list.size() > 0) {
                    for (CategoriesDetails entry : list) {
                        if (FORCE_STOP) {
                            cancelWorkerThread(jobParameters);
                            return;
                        }

                        Log.d("here, " + entry.getId() + " "+ entry.getDate() + " " + entry.photoServer + " " + entry.photoServerExtend + " " + entry.getPhoto());
                        downloadImage(entry);
                    }
                }

                if (extendedPhotos != null && extendedPhotos.size() > 0) {
                    // Keys are the photos still to fetch, and each maps to its expense, which the
                    // failure event carries.
                    for (Photo entry : extendedPhotos.keySet()) {
                        if (FORCE_STOP) {
                            cancelWorkerThread(jobParameters);
                            return;
                        }

                        Log.d("here1, " + entry.expenseId);
                        downloadExtendedImage(entry, extendedPhotos.get(entry));
                    }
                }

                // The finish event and stopServiceByMySelf are reached only when both loops
                // complete. A forced stop instead goes through cancelWorkerThread, which posts no
                // finish event.
                mSyncing = false;
                postFinishDownload();

                stopServiceByMySelf(jobParameters);
            }
        };

        mWorkerThread.start();
    }

    /**
     * Marks the stop as deliberate before finishing so that onDestroy skips the restart alarm.
     * Passing true to jobFinished asks the scheduler to reschedule the job.
     */
    private void stopServiceByMySelf(JobParameters jobParameters) {
        IS_STOPPED_EXPLICITLY = true;
        IS_SYNCING = false;
        jobFinished(jobParameters, true);
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        IS_STOPPED_EXPLICITLY = true;
        IS_SYNCING = false;
        return true;
    }

    /**
     * Called from the worker thread itself, so the interrupt only sets the thread's flag. The
     * worker returns right after this call anyway.
     */
    private void cancelWorkerThread(JobParameters jobParameters) {
        Log.d(TAG, "CANCEL WORKER THREAD");
        try {
            mSyncing = false;
            if (mWorkerThread != null && !mWorkerThread.isInterrupted()) {
                mWorkerThread.interrupt();
            }
        } catch (Exception mE) { }

        stopServiceByMySelf(jobParameters);
    }

    /**
     * Unlike isServiceRunning, this reflects whether this instance's worker thread is still alive,
     * so it is false after onDestroy clears the reference.
     */
    public boolean isSyncing() {
        return mWorkerThread != null && mWorkerThread.isAlive();
    }

    /**
     * Any non-empty string counts as an image. No file type is checked.
     */
    private boolean isImage(String link) {
        return !TextUtils.isEmpty(link);
    }

    /**
     * Takes the last path segment as the file name, so "a/b/c.jpg" gives "c.jpg". A link made only
     * of slashes splits into an empty array, and the index error falls back to a name built from
     * the current time.
     */
    private String getImageName(String link) {
        try {
            String[] parts = link.split("/");
            String name = parts[parts.length - 1];
            return name;
        } catch (Exception e) {}

        return "QM_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Skips entries without a usable server path and entries that already have a local path.
     * Otherwise it streams the HTTP body to the photo folder and then either records the path or
     * posts a failure.
     */
    private void downloadImage(final CategoriesDetails entry) {
        if (FORCE_STOP) {
            return;
        }

        // check valid link
        if (entry == null
                || TextUtils.isEmpty(entry.photoServer)
                || "null".equals(entry.photoServer)
                || !isImage(entry.photoServer)) {
            return;
        }

        Log.d("here0 " + entry.getPhoto());

        // skip if the photo is already stored locally
        String localPath = entry.getPhoto();
        // An entry that already has a local photo path is never downloaded again. The literal
        // "null" is treated as empty, like the server path above.
        if (!TextUtils.isEmpty(localPath) && !"null".equals(localPath)) {
            return;
        }
        // generate name image
        String imgName = getImageName(entry.photoServer);
        localPath = MediaHelper_En.getFolderSaveExpensePhoto()
                + File.separator + imgName;

        // create url
        String domain = PreferenceSettings.getDomain(this);
        // Plain concatenation with no separator added, so a domain "D" and server path "p/x.jpg"
        // give "Dp/x.jpg". The default S3 domain is used when no domain is stored.
        String url;
        if (domain == null || domain.length() == 0) {
            url = Common.domainS3 + entry.photoServer;
        } else {
            url = domain + entry.photoServer;
        }

        Log.d(TAG, "downloadImage.... START METHOD : " + url);
        DefaultHttpClient httpClient = new DefaultHttpClient();

        // Credentials are bound to AuthScope.ANY, so they are offered to whatever host the request
        // reaches.
        try {
            // set authentication for client
            UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
                    "USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
            httpClient.getCredentialsProvider().setCredentials(
                    AuthScope.ANY, credentials);

            HttpGet getRequest = new HttpGet(url);
            Log.i(TAG, "downloadImage... excute httpclient");

            HttpResponse response = httpClient.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                Log.i(TAG, "downloadImage... get entity");
                HttpEntity getResponseEntity = response.getEntity();

                int contentLength = 0;
                if (getResponseEntity != null) {
                    InputStream is = getResponseEntity.getContent();
                    Log.i(TAG, "downloadImage... get content");
                    File file = new File(localPath);
                    // An existing file at the target path is replaced. If it cannot be deleted,
                    // the existing file is recorded as the download result and nothing is fetched.
                    if (file.exists()) {
                        Log.i(TAG, "downloadImage... file " + localPath
                                + " has exist");
                        boolean delete = file.delete();
                        Log.i(TAG, "downloadImage... delete file = " + delete);
                        if (!delete) {
                            handleDownloadImageSuccesful(localPath, url, entry);
                            return;
                        }
                    }
                    OutputStream os = new FileOutputStream(file);

                    Log.i(TAG, "downloadImage... start read byte");
                    try {
                        final byte[] buffer = new byte[2048];
                        int read;
                        // Loops until read returns -1. A 5000-byte body is read as 2048, 2048 and
                        // 904 bytes, giving a contentLength of 5000.
                        while ((read = is.read(buffer, 0, buffer.length)) >= 0) {
                            os.write(buffer, 0, read);
                            contentLength += read;
                        }
                    } finally {
                        os.close();
                        is.close();
                    }
                    Log.i(TAG, "downloadImage... end read byte");
                }

                Log.i(TAG, "downloadImage... count byte : " + contentLength);
                // An empty body or a null entity leaves contentLength at 0 and is reported as a
                // failure, though the empty file stays on disk.
                if (contentLength > 0) {
                    Log.i(TAG, "downloadImage DONE  : " + contentLength + " -- "
                            + localPath);
                    handleDownloadImageSuccesful(localPath, url, entry);
                } else {
                    Log.e(TAG, "downloadImage faile :  -- " + localPath);
                    handleDownloadImageFail(url, entry);
                }
            } else {
                // A non-200 status is only logged. No failure event is posted and the database is
                // not updated.
                Log.i(TAG,
                        "Load image fail because statusCode is " + statusCode);
            }
        } catch (Exception e) {
            // Any network or file error posts a failure event for this entry. The loop then moves
            // on to the next item.
            Log.e(TAG, "downloadImage... has exception : " + e.toString());
            handleDownloadImageFail(url, entry);
        } finally {
            Log.i(TAG, "downloadImage... shut down connection");
            // Each download builds its own client, so shutting down its connection manager here
            // releases that client's connections on every path.
            httpClient.getConnectionManager().shutdown();
        }
        Log.d(TAG, "downloadImage.... END METHOD : " + entry.photoServer);
    }

    /**
     * Unlike the main photo, this does not check for an existing local path. The caller's list is
     * expected to hold only photos not yet downloaded.
     */
    private void downloadExtendedImage(final Photo photo, final CategoriesDetails entry) {
        if (FORCE_STOP) {
            return;
        }

        // check valid link
        if (TextUtils.isEmpty(photo.server)
                || "null".equals(photo.server)
                || !isImage(photo.server)) {
            return;
        }

        // generate name image
        String imgName = getImageName(photo.server);
        String localPath = MediaHelper_En.getFolderSaveExpensePhoto()
                + File.separator + imgName;

        // create url
        String domain = PreferenceSettings.getDomain(this);
        String url;
        if (domain == null || domain.length() == 0) {
            url = Common.domainS3 + photo.server;
        } else {
            url = domain + photo.server;
        }

        Log.d(TAG, "downloadExtendedImage.... START METHOD : " + url);
        downloadExtendedImageFromUrl(url, localPath, entry, photo.index, photo.server);
    }

    /**
     * Same streaming and file-replacement steps as downloadImage. On success it stores the path
     * against the photo's server path, and on failure it posts the main-photo failure event for
     * the owning expense.
     */
    private void downloadExtendedImageFromUrl(String url, String localPath, final CategoriesDetails entry, int index, String serverPath) {
        Log.d(TAG, "downloadExtendedImageFromUrl.... START METHOD : " + url);
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try {
            // set authentication for client
            UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
                    "USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
            httpClient.getCredentialsProvider().setCredentials(
                    AuthScope.ANY, credentials);

            HttpGet getRequest = new HttpGet(url);
            Log.i(TAG, "downloadExtendedImageFromUrl... execute httpclient");

            HttpResponse response = httpClient.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                Log.i(TAG, "downloadExtendedImageFromUrl... get entity");
                HttpEntity getResponseEntity = response.getEntity();

                int contentLength = 0;
                if (getResponseEntity != null) {
                    InputStream is = getResponseEntity.getContent();
                    Log.i(TAG, "downloadExtendedImageFromUrl... get content");
                    File file = new File(localPath);
                    if (file.exists()) {
                        Log.i(TAG, "downloadExtendedImageFromUrl... file " + localPath
                                + " has exist");
                        boolean delete = file.delete();
                        Log.i(TAG, "downloadExtendedImageFromUrl... delete file = " + delete);
                        if (!delete) {
                            handleDownloadExtendedImageSuccessful(localPath, url, entry, index, serverPath);
                            return;
                        }
                    }
                    OutputStream os = new FileOutputStream(file);

                    Log.i(TAG, "downloadExtendedImageFromUrl... start read byte");
                    try {
                        final byte[] buffer = new byte[2048];
                        int read;
                        while ((read = is.read(buffer, 0, buffer.length)) >= 0) {
                            os.write(buffer, 0, read);
                            contentLength += read;
                        }
                    } finally {
                        os.close();
                        is.close();
                    }
                    Log.i(TAG, "downloadExtendedImageFromUrl... end read byte");
                }

                Log.i(TAG, "downloadExtendedImageFromUrl... count byte : " + contentLength);
                if (contentLength > 0) {
                    Log.i(TAG, "downloadExtendedImageFromUrl DONE  : " + contentLength + " -- "
                            + localPath);
                    handleDownloadExtendedImageSuccessful(localPath, url, entry, index, serverPath);
                } else {
                    Log.e(TAG, "downloadExtendedImageFromUrl failed :  -- " + localPath);
                    handleDownloadImageFail(url, entry);
                }
            } else {
                Log.i(TAG,
                        "Load image fail because statusCode is " + statusCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "downloadExtendedImageFromUrl... has exception : " + e.toString());
            handleDownloadImageFail(url, entry);
        } finally {
            Log.i(TAG, "downloadExtendedImageFromUrl... shut down connection");
            httpClient.getConnectionManager().shutdown();
        }
        Log.d(TAG, "downloadExtendedImageFromUrl.... END METHOD : " + localPath);
    }

    /**
     * Updates the in-memory entry and the database before posting, so listeners that read the
     * entry see the new path.
     */
    private void handleDownloadImageSuccesful(String localPath, String url, CategoriesDetails entry) {
        entry.setPhoto(localPath);
        mDataSource.tryOpenDataBase();
        mDataSource.updateExpensePhoto(entry.getId(), localPath);
        postDownloadSuccesful(localPath, url, entry);
    }

    private void handleDownloadExtendedImageSuccessful(String localPath, String url, CategoriesDetails entry, int index, String serverPath) {
        // Unlike the main photo, no per-photo event is posted. Only the stored path is updated.
        // onDestroy can close this source while the worker is still running, so it is opened again
        // before writing.
        mPhotoDataSource.tryOpenDatabase();
        mPhotoDataSource.updateExtendedPhotoPath(serverPath, localPath);
    }

    /**
     * Only posts an event. No database state changes, so the entry is retried on the next run.
     */
    private void handleDownloadImageFail(String url, CategoriesDetails entry) {
        postDownloadFail(url, entry);
    }

    /**
     * Posted once, after both loops complete, with no path or entry attached.
     */
    public void postFinishDownload() {
        BusProvider.getInstance().postOnMain(new DownloadPhotoEvent(DownloadPhotoEvent.Status.SUCESSFUL));
    }

    /**
     * postOnMain delivers the event on the main thread, so subscribers can update views directly.
     */
    public void postDownloadSuccesful(String localPath, String url, CategoriesDetails entry) {
        BusProvider.getInstance().postOnMain(new DownloadPhotoEvent(DownloadPhotoEvent.Status.SUCESSFUL, localPath, url, entry));
    }

    /**
     * Uses the same SUCESSFUL status as a success. A listener tells the two apart only by the null
     * local path.
     */
    public void postDownloadFail(String url, CategoriesDetails entry) {
        BusProvider.getInstance().postOnMain(new DownloadPhotoEvent(DownloadPhotoEvent.Status.SUCESSFUL, null, url, entry));
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy...");
        IS_SYNCING = false;
        FORCE_STOP = true;
        mSyncing = false;
        mWorkerThread = null;

        if (mDataSource != null) {
            mDataSource.closeDataBase();
        }
        if (mPhotoDataSource != null) {
            mPhotoDataSource.closeDatabase();
        }

        // IS_STOPPED_EXPLICITLY is static, so the value here reflects the latest stop of any
        // instance.
        if (!IS_STOPPED_EXPLICITLY) {

            try {
                Log.w(TAG, "Download Expense Photo Service has been unexpectly killed by the system.");
                AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent broadCast = new Intent(getApplicationContext(), WakeupReceiver.class);
                broadCast.putExtra("type_service", 1);
                // Fires about one second from now, even in idle mode, and broadcasts to
                // WakeupReceiver with type_service 1. Request code 1 with FLAG_UPDATE_CURRENT
                // means a repeat alarm replaces the earlier pending intent's extras rather than
                // adding a second one.
                AlarmManagerCompat.setExactAndAllowWhileIdle(alarmMgr, AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, PendingIntent.getBroadcast(getApplicationContext(), 1, broadCast, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                Log.w(TAG, "All done. Our service should be restarted again in next 1 second.");
            } catch (Exception e) {
                Log.d("SyncUpPhotoJobService startLocalPushIfNeed has error: " + e);
            }
        }
        super.onDestroy();
    }

}
