package com.cyvonix.quickmoneyrecorder.utilities;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.cyvonix.Log;

/**
 * Starts the app's background jobs (sync, photo upload and download, settings upload) through
 * JobScheduler. Every one of them talks to the server, so each waits for a network.
 */
public class JobScedulerUtils {

    private JobScedulerUtils() {
    }

    /**
     * Scheduling again with the same jobId replaces a job that has not started yet.
     */
    public static void scheduleJob(Context context, Class<? extends JobService> serviceClass, int jobId) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                return;
            }
            JobInfo jobInfo = new JobInfo.Builder(jobId, new ComponentName(context, serviceClass))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();
            int result = jobScheduler.schedule(jobInfo);
            Log.d("JobScedulerUtils", "schedule " + serviceClass.getSimpleName() + " (" + jobId + "): "
                    + (result == JobScheduler.RESULT_SUCCESS ? "ok" : "failed"));
        } catch (Exception e) {
            Log.e("JobScedulerUtils", "scheduleJob has error: " + e);
        }
    }
}
