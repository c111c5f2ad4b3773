/*
 * Job-scheduler route for uploading settings. start schedules this job. onStartJob runs one
 * SaveSettingThread upload on a fresh background HandlerThread, and that handler's listener then
 * quits the thread and reports the job finished.
 */
package com.cyvonix.quickmoneyrecorder.setting;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.utilities.JobScedulerUtils;

public class SaveSettingJobService extends JobService {

    public static final int CHANNEL_ID = 12;
    private SaveSettingThread mServiceHandler;

    public static void start(Context context) {
        Log.d("ImageCombiningJobService.startCombining()");
        JobScedulerUtils.scheduleJob(context.getApplicationContext(),
                SaveSettingJobService.class, CHANNEL_ID);
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Log.d("SaveSettingJobService", "Service starting");
        final HandlerThread thread =
                new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mServiceHandler = new SaveSettingThread(thread.getLooper(), getApplicationContext(), new SaveSettingThread.OnFinishedListener() {
            @Override
            public void onFinished() {
                thread.quitSafely();
                // Passing false means the finished job is not rescheduled, even when the upload
                // failed, because onFinished runs after the errors are caught.
                jobFinished(jobParameters, false);
            }
        });

        Message msg = mServiceHandler.obtainMessage();
        mServiceHandler.sendMessage(msg);
        // Returning true tells the system the work continues on the handler thread, so the job
        // stays active until jobFinished is called in onFinished.
        return true;
    }

    /**
     * Returning true asks the scheduler to reschedule the job if it is stopped before onFinished
     * runs.
     */
    @Override
    public boolean onStopJob(final JobParameters jobParameters) {
        // Nothing to do.
        return true;
    }
}
