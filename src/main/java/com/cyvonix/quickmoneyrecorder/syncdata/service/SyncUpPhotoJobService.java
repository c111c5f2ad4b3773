/*
 * Uploads expense photos to the server as an Android JobService. A static entry point schedules
 * the job unless the static IS_SYNCING flag is set. onStartJob sets that flag, and startSync
 * checks phone permission, network, cloud login, other running syncs and storage permission before
 * it starts a worker thread. The worker first uploads main photos, grouping expenses that share
 * one photo path so each file is sent once, then uploads each extended photo for its single
 * expense, posting UploadPhotoEvent results on the main thread. The volatile FORCE_STOP flag, set
 * in onDestroy, is polled between uploads, and a destroy the code did not request schedules a
 * restart one second later.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.AlarmManagerCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.UploadPhotoEvent;
import com.cyvonix.quickmoneyrecorder.QMRApplication;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class SyncUpPhotoJobService extends JobService
{
	private static final String TAG = "UploadPhoto";
	/**
	 * Static flag shared across instances; startUploadExpensePhotoService and isServiceRunning
	 * read it so a second job is not scheduled while one runs.
	 */
	private static Boolean IS_SYNCING = false;
	/**
	 * Set when the job ends through onStopJob or stopServiceByMySelf and cleared on each start; if
	 * it is still false in onDestroy, the destroy is treated as a kill by the system and a restart
	 * is scheduled.
	 */
	static boolean IS_STOPPED_EXPLICITLY = false;
	/**
	 * Passed to JobScedulerUtils.scheduleJob together with this class.
	 */
	public static final int CHANNEL_ID = 3;

	private CategoriesDataSource mDataSource;
	private PhotoDataSource mPhotoDataSource;
	/**
	 * True while this instance's worker thread runs; isSyncing combines it with
	 * QMRApplication.isSyncing.
	 */
	private boolean mSyncing;
	/**
	 * Volatile because the worker thread reads it while onDestroy writes it from another thread.
	 */
	private volatile boolean FORCE_STOP = false;
	private Thread mWorkerThread;

	public SyncUpPhotoJobService()
	{
		mSyncing = false;
	}

	/**
	 * Schedules through the application context and does nothing while IS_SYNCING is true.
	 */
	public static void startUploadExpensePhotoService(Context context)
	{
		Log.d("SyncUpPhotoJobService.startUploadExpensePhotoService()");
		if (!IS_SYNCING)
		{
			Log.d("SyncUpPhotoJobService: Start service ...");
			IS_STOPPED_EXPLICITLY = false;
			JobScedulerUtils.scheduleJob(context.getApplicationContext(), SyncUpPhotoJobService.class, CHANNEL_ID);
		}
	}

	/**
	 * The context is ignored; only the static IS_SYNCING flag is reported.
	 */
	public static boolean isServiceRunning(Context context)
	{
		return IS_SYNCING;
	}

	/**
	 * Opens both data sources once per service instance; the worker thread reads them later.
	 */
	@Override
	public void onCreate()
	{
		Log.d(TAG, "onCreate...");
		IS_STOPPED_EXPLICITLY = false;
		mDataSource = new CategoriesDataSource(getApplicationContext());
		mDataSource.tryOpenDataBase();
		mPhotoDataSource = new PhotoDataSource(getApplicationContext());
		mPhotoDataSource.tryOpenDatabase();
	}

	/**
	 * Returning true tells the job scheduler the work goes on in the worker thread; jobFinished is
	 * called later from stopServiceByMySelf.
	 */
	@Override
	public boolean onStartJob(final JobParameters jobParameters)
	{
		Log.d("SyncUpPhotoJobService.onStartJob()...");
		IS_SYNCING = true;
		startSync(jobParameters);
		return true;
	}

	/**
	 * Returning true asks the scheduler to reschedule the job, and marking the stop as explicit
	 * keeps onDestroy from scheduling its own restart.
	 */
	@Override
	public boolean onStopJob(JobParameters jobParameters)
	{
		Log.i(TAG, "SyncUpPhotoJobService.onStopJob...");
		IS_STOPPED_EXPLICITLY = true;
		IS_SYNCING = false;
		return true;
	}

	/**
	 * Every early exit of startSync and every end of the worker comes here; passing true to
	 * jobFinished requests a reschedule.
	 */
	private void stopServiceByMySelf(JobParameters jobParameters)
	{
		IS_STOPPED_EXPLICITLY = true;
		IS_SYNCING = false;
		jobFinished(jobParameters, true);
	}

	private List<CategoriesDetails> queryExpenseFromListIds(List<Integer> listID)
	{
		if (listID != null && listID.size() != 0)
		{
			List<CategoriesDetails> listData = new ArrayList<CategoriesDetails>();
			for (int id : listID)
			{
				CategoriesDetails item = mDataSource.getCategoriesDetailFromID(id);
				if (item != null)
				{
					listData.add(item);
				}
			}
			return listData;
		}
		else
			return null;
	}

	/**
	 * Keys by photo path in insertion order, so expenses sharing one photo land in one list and
	 * the file is uploaded once for all of them. Paths that are null or at most 10 characters long
	 * are skipped, and a null or empty input returns null. Example: expenses A and B with the same
	 * path p give {p: [A, B]}.
	 */
	private LinkedHashMap<String, List<CategoriesDetails>> groupExpenseWithPhoto(List<CategoriesDetails> listData)
	{
		if (listData != null && listData.size() != 0)
		{
			LinkedHashMap<String, List<CategoriesDetails>> listInfo = new LinkedHashMap<String, List<CategoriesDetails>>();
			for (CategoriesDetails item : listData)
			{
				String photoName = item.getPhoto();
				if (photoName == null || photoName.length() <= 10)
					continue;
				List<CategoriesDetails> listInfoDetail = null;
				if (listInfo.containsKey(photoName))
				{
					listInfoDetail = listInfo.get(photoName);
					// An item already in the group, by equals, is not added twice.
					if (!listInfoDetail.contains(item))
					{
						listInfoDetail.add(item);
					}
				}
				else
				{
					listInfoDetail = new ArrayList<CategoriesDetails>();
					listInfoDetail.add(item);
					listInfo.put(photoName, listInfoDetail);
				}
			}
			return listInfo;
		}
		else
			return null;
	}

	/**
	 * Phone permission is checked and logged first; after that both network availability and cloud
	 * login must hold.
	 */
	public boolean checkCanSync()
	{
		if (!ActivityUtils.checkPhonePermission(this))
		{
			Log.d("SyncDataService", "cancel sync data because this phone is not grant permission phone");
			return false;
		}
		boolean connect = NetworkUtils.isNetworkAvailable(this);
		boolean isLogin = PreferenceSettings.isLoginCloud(this);
		return connect && isLogin;
	}

	public void startSync(final JobParameters jobParameters)
	{
		if (!checkCanSync())
		{
			stopServiceByMySelf(jobParameters);
			Log.d(TAG, "upload photo is cancel because some reason (no network, no login, account expirate date)");
			return;
		}
		// Reset here so each run starts with no pending stop request.
		FORCE_STOP = false;
		// A worker already running in this instance, or an app-wide sync, blocks this run.
		if (isSyncing())
		{
			Log.i(TAG, "Upload Photo can't start because data is syncing");
			stopServiceByMySelf(jobParameters);
			return;
		}
		boolean isGrantStoragePermission = ActivityUtils.checkStoragePermission(getApplicationContext());
		if (!isGrantStoragePermission)
		{
			Log.d(TAG, "Upload photo can't start because not permission");
			// Error no permission storage
			BusProvider.getInstance().postOnMain(new UploadPhotoEvent(UploadPhotoEvent.Status.ERROR_PERMISSION));
			stopServiceByMySelf(jobParameters);
			return;
		}
		// Set before the thread starts so a second startSync on this instance sees it.
		mSyncing = true;
		mWorkerThread = new Thread()
		{
			@Override
			public void run()
			{
				// Both lists are read on the worker thread and gathered before the first stop
				// check.
				List<CategoriesDetails> listData = mDataSource.queryListExpenseNotUploadImage();
				LinkedHashMap<String, List<CategoriesDetails>> groupByPhoto = groupExpenseWithPhoto(listData);

				// upload extended photos
				LinkedHashMap<Photo, CategoriesDetails> notUploadExtendedPhotoMap = mPhotoDataSource
						.getNotUploadedExtendedPhotoMap();

				if (FORCE_STOP)
				{
					Log.d(TAG, "Upload photo can't start because force stop");
					cancelWorkerThread(jobParameters);
					return;
				}
				if (groupByPhoto != null && groupByPhoto.size() > 0)
				{
					Log.d(TAG, "Start upload " + groupByPhoto.size() + "photo");
					// Each key is one file. The server path comes from the first expense in the
					// group, and index 0 is sent, while extended photos below send their own index
					// plus one.
					for (String photoName : groupByPhoto.keySet())
					{
						if (FORCE_STOP)
						{
							cancelWorkerThread(jobParameters);
							return;
						}
						// A failure on one photo is only logged, and the loop goes on with the
						// next file.
						try
						{
							long beginTime = System.currentTimeMillis();
							uploadExpensePhotoMultiPart(photoName, groupByPhoto.get(photoName), 0, groupByPhoto
									.get(photoName).get(0).photoServer);
							Log.d(TAG, "time upload : " + (System.currentTimeMillis() - beginTime));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				else
				{
					Log.d(TAG, "Not photo to upload");
				}

				// upload extended photos
				if (notUploadExtendedPhotoMap != null && notUploadExtendedPhotoMap.size() > 0)
				{
					// Walks the keys by position; each extended photo is sent with only its own
					// expense.
					for (int i = 0; i < notUploadExtendedPhotoMap.keySet().size(); i++)
					{
						if (FORCE_STOP)
						{
							cancelWorkerThread(jobParameters);
							return;
						}

						try
						{
							Photo p = (Photo) notUploadExtendedPhotoMap.keySet().toArray()[i];

							long beginTime = System.currentTimeMillis();

							CategoriesDetails cd = notUploadExtendedPhotoMap.get(p);
							ArrayList<CategoriesDetails> cdList = new ArrayList<>();
							cdList.add(cd);

							// The index is shifted by one so it follows the 0 used for grouped
							// photos; for example, a photo with index 2 is sent as 3.
							uploadExpensePhotoMultiPart(p.path, cdList, p.index + 1, p.server);
							Log.d(TAG, "time upload : " + (System.currentTimeMillis() - beginTime));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}

				// Posted once both loops end, even when single uploads failed.
				postFinishSyncImage();
				mSyncing = false;
				stopServiceByMySelf(jobParameters);
			}
		};
		mWorkerThread.start();
	}

	/**
	 * Clears the syncing flag and interrupts the worker, then ends the job; an exception from
	 * interrupt is ignored.
	 */
	private void cancelWorkerThread(final JobParameters jobParameters)
	{
		try
		{
			mSyncing = false;
			if (mWorkerThread != null && !mWorkerThread.isInterrupted())
			{
				mWorkerThread.interrupt();
			}
		}
		catch (Exception e)
		{}
		stopServiceByMySelf(jobParameters);
	}

	public boolean isSyncing()
	{
		return mSyncing || QMRApplication.isSyncing;
	}

	/**
	 * Joins the non-empty refer numbers with commas and drops the trailing comma: items A, empty
	 * and B give "A,B". If every refer number is empty, the result is an empty string; a null or
	 * empty list gives null.
	 */
	private String createListReferNo(List<CategoriesDetails> listData)
	{
		if (listData == null || listData.size() == 0)
			return null;
		StringBuilder referNo = new StringBuilder();
		for (CategoriesDetails item : listData)
		{
			if (!Common.isEmpty(item.referNo))
			{
				referNo.append(item.referNo + ",");
			}
		}
		if (referNo.length() > 0)
		{
			referNo.deleteCharAt(referNo.length() - 1);
		}
		return referNo.toString();
	}

	/**
	 * Upload expense_details's photo to server
	 * 
	 * @throws Exception
	 */
	private void uploadExpensePhotoMultiPart(String uri, List<CategoriesDetails> listData, int index, String server)
			throws Exception
	{
		if (FORCE_STOP)
			return;
		// Without a refer number to tag, the upload is skipped and no event is posted.
		String referNo = createListReferNo(listData);
		if (TextUtils.isEmpty(referNo))
			return;
		Log.d(TAG, "uploadExpensePhoto.... START : " + uri + " - refer_no: " + referNo + " - photo_index: " + index);

		// The multipart request carries a Basic Authorization header, the refer numbers, the
		// server path (empty when null or empty), the index, the total photo count of the first
		// expense, and the file; the response from finish goes to handleResponseUploadPhoto.
		File image = new File(uri);
		MutilPartUploader builder = new MutilPartUploader(getApplicationContext(), Common.QUERY_SYNC_IMAGE);
		String credentials = "USERNAME_PLACEHOLDER" + ":" + "PASSWORD_PLACEHOLDER";
		String basic = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
		builder.addHeaderField("Authorization", basic);
		builder.addFormField("list_items", referNo);
		builder.addFormField("photo_server", (TextUtils.isEmpty(server)) ? "" : server);
		builder.addFormField("index", String.valueOf(index));
		builder.addFormField("total", String.valueOf(mPhotoDataSource.getTotalPhotos(listData.get(0).getId())));
		builder.addFilePart("image", image);

		String response = builder.finish();
		Log.d(TAG, "response upload ; " + response);
		handleResponseUploadPhoto(response, listData, uri);
	}

	/**
	 * handle responese after server received photo
	 * 
	 * @param response
	 * @param listData
	 * @param uploadedPhotoPath
	 */
	private void handleResponseUploadPhoto(String response, List<CategoriesDetails> listData, String uploadedPhotoPath)
	{
		try
		{
			Log.d("handleResponseUploadPhoto()... response " + response);
			// The response must be JSON with status, image_path and list_items; a parse error or a
			// missing key lands in the empty catch, so no event is posted.
			JSONObject jsonObject = new JSONObject(response);
			int status = jsonObject.getInt("status");
			String imagePath = jsonObject.getString("image_path");
			String listItems = jsonObject.getString("list_items");
			// Status 200 updates the local sync flags before the success event; any other status
			// posts the failure event and changes nothing locally.
			if (status == 200)
			{
				handleUploadPhotoSuccessful(imagePath, listItems, uploadedPhotoPath);
				postSyncImageSuccesful(imagePath, listData);
			}
			else
			{
				postSyncImageFail(imagePath, listData);
			}
		}
		catch (Exception e)
		{}
	}

	/**
	 * Upload photo successful, so update photo_server and sync_photo_server for
	 * expense_details by list_items
	 * 
	 * @param photoServer
	 * @param sListReferNo
	 * @param photoPath
	 */
	private void handleUploadPhotoSuccessful(String photoServer, String sListReferNo, String photoPath)
	{
		if (!TextUtils.isEmpty(sListReferNo))
		{
			// Uses the list_items returned by the server, so only refer numbers it echoed are
			// marked uploaded; for "A,B" two updates run, each recording photoPath with the server
			// path.
			String[] listItemArray = sListReferNo.split(",");
			for (String referNo : listItemArray)
			{
				boolean result = mPhotoDataSource.updatePhotoSyncFlag(referNo, true, photoPath, photoServer) > 0;
				Log.i(TAG, "handleUploadPhotoSuccessful ... " + referNo + " -- " + result);
			}
		}
	}

	/**
	 * A SUCESSFUL event with no path or list marks the end of the run, unlike
	 * postSyncImageSuccesful, which carries one photo's result.
	 */
	public void postFinishSyncImage()
	{
		BusProvider.getInstance().postOnMain(new UploadPhotoEvent(UploadPhotoEvent.Status.SUCESSFUL));
	}

	public void postSyncImageSuccesful(String imagePath, List<CategoriesDetails> listData)
	{
		BusProvider.getInstance().postOnMain(
				new UploadPhotoEvent(UploadPhotoEvent.Status.SUCESSFUL, imagePath, listData));
	}

	public void postSyncImageFail(String imagePath, List<CategoriesDetails> listData)
	{
		BusProvider.getInstance().postOnMain(new UploadPhotoEvent(UploadPhotoEvent.Status.FAIL, imagePath, listData));
	}

	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy...");
		IS_SYNCING = false;
		// Makes a still-running worker stop at its next check.
		FORCE_STOP = true;
		mSyncing = false;
		mWorkerThread = null;
		if (mDataSource != null)
		{
			mDataSource.closeDataBase();
		}
		// A destroy not preceded by onStopJob or stopServiceByMySelf is taken as a kill by the
		// system; an exact alarm one second later broadcasts to WakeupReceiver with type_service
		// 1.
		if (!IS_STOPPED_EXPLICITLY)
		{
			try
			{
				Log.w(TAG, "Upload Expense Photo Service has been unexpectly killed by the system.");
				int ONE_SECOND = 1000;
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

				// restart after 1 second
				Intent intent = new Intent(getApplicationContext(), WakeupReceiver.class);
				intent.putExtra("type_service", 1);
				// FLAG_UPDATE_CURRENT with request code 1 reuses one pending intent, so repeated
				// kills replace the same alarm instead of adding new ones.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
						1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				
				AlarmManagerCompat.setExactAndAllowWhileIdle(am, AlarmManager.RTC_WAKEUP,
							System.currentTimeMillis() + ONE_SECOND,
							pendingIntent);

				Log.w(TAG, "All done. Our service should be restarted again in next 1 second.");

			}
			catch (Exception e)
			{
				Log.d("DownloadExpensePhotoService startLocalPushIfNeed has error: " + e);
			}
		}
		super.onDestroy();
	}
}
