/*
 * Restarts one of the sync services when an alarm broadcast arrives, choosing the service by the
 * integer type_service extra. The upload photo service schedules this alarm in its onDestroy with
 * SERVICE_UPLOAD_EXPENSE_PHOTO.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvonix.Log;

public class WakeupReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as 0, which matches no constant, so nothing is started.
		int type = intent.getIntExtra(EXTRA_TYPE_SERVICE, 0);
		Log.i("WakeupReceiver", "onReceive: " + type);
		if(type == SERVICE_UPLOAD_EXPENSE_PHOTO){
			UploadExpensePhotoService.startUploadExpensePhotoService(context);
		}else if(type == SERVICE_DOWNLOAD_EXPENSE_PHOTO){
			DownloadExpensePhotoService.startDownloadExpensePhotoService(context);
		}else if(type == SERVICE_SYNC_DATA){
			SyncDataService.startSyncDataService(context);
		}
	}
	
	public static final String EXTRA_TYPE_SERVICE = "type_service";
	public static final int SERVICE_UPLOAD_EXPENSE_PHOTO = 1;
	public static final int SERVICE_DOWNLOAD_EXPENSE_PHOTO = 2;
	public static final int SERVICE_SYNC_DATA = 3;
}
