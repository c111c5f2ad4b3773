/*
 * Uploads expense receipt photos to the sync server on a background thread and records which
 * expenses had their photos accepted. On Android O and later the static entry points hand off to
 * SyncUpPhotoJobService. Below O, startService leads to onCreate opening both data sources, and
 * onStartCommand then calls startSync, which checks permissions, network and cloud login before
 * starting a worker. The worker sends one multipart request per distinct main photo path, then one
 * per extra photo, marks rows as synced from the server reply, and posts UploadPhotoEvent results
 * on the main thread. FORCE_STOP, mSyncing and IS_STOPPED_EXPLICITLY are shared by the worker,
 * stopSync and onDestroy, and onDestroy schedules a restart through WakeupReceiver when the
 * service did not stop itself.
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
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class UploadExpensePhotoService extends Service {
	private static final String TAG= "UploadPhoto";
	/**
	 * True while a worker thread runs; isSyncing combines it with QMRApplication.isSyncing so that
	 * a second startSync cannot launch another worker.
	 */
	private boolean mSyncing = false;
	/**
	 * The worker checks this before each upload; volatile so that a value written by stopSync or
	 * onDestroy on the main thread is seen by the worker thread.
	 */
	private volatile boolean FORCE_STOP = false;
	
	private CategoriesDataSource mDataSource;
	private PhotoDataSource mPhotoDataSource;
	private Thread mWorkerThread;
	
	/**
	 * Static so it outlives the instance; onDestroy reads it to tell a self-requested stop from a
	 * kill by the system, and only a kill schedules a restart alarm.
	 */
	static boolean IS_STOPPED_EXPLICITLY = false;
	
	public UploadExpensePhotoService() {
	}
	
	/**
	 * Below O it clears the explicit-stop flag before starting, so a later kill is again treated
	 * as unexpected.
	 */
	public static void startUploadExpensePhotoService(final Context context){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			SyncUpPhotoJobService.startUploadExpensePhotoService(context);
		}else{
			Log.d(TAG, "startUploadExpensePhotoService...");
			IS_STOPPED_EXPLICITLY = false;
			context.startService(new Intent(context, UploadExpensePhotoService.class)); 
		}
	}
	
	/**
     * check when start service upload photo for android has call job service
     */
    public static boolean isServiceRunning(Context context){
    	// Below O it scans every running service for this class name; the Integer.MAX_VALUE limit
    	// asks for all entries.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			return SyncUpPhotoJobService.isServiceRunning(context);
		}
    	
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (UploadExpensePhotoService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
	    
	/**
	 * Loads the expense row for each id and skips ids that no longer resolve; returns null rather
	 * than an empty list for null or empty input.
	 */
	private List<CategoriesDetails> queryExpenseFromListIds(List<Integer> expenseIds){
		if(expenseIds == null || expenseIds.size() == 0)
			return null;
		
		List<CategoriesDetails> expenseList = new ArrayList<CategoriesDetails>();
		
		for(int id : expenseIds){
			CategoriesDetails details = mDataSource.getCategoriesDetailFromID(id);
			if(details != null)
				expenseList.add(details);
		}
		
		return expenseList;
	}
	
	/**
	 * Groups expenses by photo path in first-seen order, so a single upload per key covers every
	 * expense sharing that file. Returns null on null or empty input or on any exception.
	 */
	private LinkedHashMap<String, List<CategoriesDetails>> groupExpenseWithPhoto(List<CategoriesDetails> listCategories){
		if(listCategories == null || listCategories.size() == 0)
			return null;
		
		try {
			LinkedHashMap<String, List<CategoriesDetails>> linkHashMap = new LinkedHashMap<String, List<CategoriesDetails>>();
			for(CategoriesDetails expense: listCategories){
				
				String photoPath = expense.getPhoto();
				
				// Paths of 10 characters or fewer are treated as having no photo, so those
				// expenses are never uploaded here.
				if(photoPath != null && photoPath.length() > 10){
					if(linkHashMap.containsKey(photoPath)){
						List<CategoriesDetails> expenseList = linkHashMap.get(photoPath);
						// contains relies on CategoriesDetails equality, so an expense listed
						// twice is sent only once per path.
						if(!expenseList.contains(expense))
							expenseList.add(expense);
					}else{
						List<CategoriesDetails> expenseList = new ArrayList<CategoriesDetails>();
						expenseList.add(expense);
						linkHashMap.put(photoPath, expenseList);
					}
				}
			}
			return linkHashMap;
			
		}catch (IllegalStateException e) {
			Log.e("groupExpenseWithPhoto()... error1", e.getMessage());
		}catch (Exception e) {
			Log.e("groupExpenseWithPhoto()... error2", e.getMessage());
		}
		return null;
	
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand...");
		startSync();
		// START_STICKY lets the system recreate the service after a kill, and onStartCommand then
		// runs startSync again.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate...");
		
		IS_STOPPED_EXPLICITLY = false;
		
	   	// Both data sources are opened once per service instance and are used later by the worker
	   	// thread.
	   	mDataSource = new CategoriesDataSource(getApplicationContext());
	   	mDataSource.tryOpenDataBase();
	   	mPhotoDataSource = new PhotoDataSource(getApplicationContext());
		mPhotoDataSource.tryOpenDatabase();
	   	
	}
	
	/**
	 * The flag is set before stopSelf so that the onDestroy which follows skips the restart alarm.
	 */
	private void stopServiceByMySelf(){
		IS_STOPPED_EXPLICITLY = true;
		super.stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * A missing phone permission returns false at once; otherwise network and login must both be
	 * true.
	 */
	public boolean checkCanSync() {
		// #1 Check phone permission
		boolean isGrantPhonePermission = ActivityUtils.checkPhonePermission(this);
		if(!isGrantPhonePermission){
			Log.d("SyncDataService", "cancel sync data because this phone is not grant permission phone");
			return false;
		}
		
		// #2 Check Network
		boolean isNetworkOK = NetworkUtils.isNetworkAvailable(this);

		// #3 Login cloud
		boolean isAccountLogin = PreferenceSettings.isLoginCloud(this);

		return isNetworkOK && isAccountLogin;
	}

	public void startSync(){
		startSync(true);
	}
	
	public void startSync(boolean isAlarmBroadcasting){
		
		// When sync is not possible the service stops itself explicitly, so no restart alarm is
		// scheduled.
		if(!checkCanSync()){
			stopServiceByMySelf();
			Log.d(TAG, "upload photo is cancel because some reason (no network, no login, account expirate date)");
			return;
		}
			
		
		// Clears a stop request left from an earlier run before the busy check, so the new run is
		// not cancelled at once.
		FORCE_STOP = false;
		// While another sync runs, the service simply returns and keeps running.
		if (isSyncing()) {
			Log.i(TAG, "Upload Photo can't start because data is syncing");
			return;
		}
		
		// A missing storage permission is reported to listeners as ERROR_PERMISSION, because the
		// photo files cannot be read.
		if(!ActivityUtils.checkStoragePermission(getApplicationContext())){
			BusProvider.getInstance().postOnMain(new UploadPhotoEvent(UploadPhotoEvent.Status.ERROR_PERMISSION));
			stopServiceByMySelf();
			return;
		}
		
		// Set on the calling thread before the worker starts, so a second startSync arriving in
		// the meantime sees it.
		mSyncing = true;
		
		mWorkerThread = new Thread() {
			@Override
			public void run() {
				if(FORCE_STOP){
					cancelWorkerThread();
					return;
				}
				
				// query expenses whose photo is not uploaded yet
				List<CategoriesDetails> listExpense = mDataSource.queryListExpenseNotUploadImage();
				// Main photos come grouped by path, while extended photos map each Photo to its
				// single owning expense.
				LinkedHashMap<String, List<CategoriesDetails>> hashmapListExpense = groupExpenseWithPhoto(listExpense);
				
				// Query extra photos not uploaded yet
				LinkedHashMap<Photo, CategoriesDetails> hashMapPhotos = mPhotoDataSource.getNotUploadedExtendedPhotoMap();
				
				// Upload list expanse
				if(hashmapListExpense != null && hashmapListExpense.size() > 0){
					
					for(String path : hashmapListExpense.keySet()){
						
						if(FORCE_STOP){
							cancelWorkerThread();
							return;
						}
						try {	
							long ms = System.currentTimeMillis();
							// The main photo is sent with index 0 and the photo_server of the
							// first expense in the group; any exception is printed and the loop
							// moves on to the next path.
							uploadExpensePhotoMultiPart(path, hashmapListExpense.get(path), 0, hashmapListExpense.get(path).get(0).photoServer);
							ms = System.currentTimeMillis() - ms;
							Log.d(TAG, "time upload : " + ms);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// List not upload photo
				if(hashMapPhotos != null && hashMapPhotos.size() > 0){
					for(Photo photo : hashMapPhotos.keySet()){
						if(FORCE_STOP){
							cancelWorkerThread();
							return;
						}
						
						try {	
							long ms = System.currentTimeMillis();
							List<CategoriesDetails> expense = new ArrayList<CategoriesDetails>();
							expense.add(hashMapPhotos.get(photo));
							// Extra photos use photo.index + 1, so their indices follow the main
							// photo's 0; each one is sent for a single expense.
							uploadExpensePhotoMultiPart(photo.path, expense, photo.index + 1, photo.server);
							ms = System.currentTimeMillis() - ms;
							Log.d(TAG, "time upload : " + ms);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// finish thread
				postFinishSyncImage();
				mSyncing  = false;
				
				stopServiceByMySelf();
			}
		};
		
		mWorkerThread.start();
	}


	/**
	 * Requests cancellation; the worker sees FORCE_STOP at its next check.
	 */
	public void stopSync() {
		FORCE_STOP = true;
		mSyncing  = false;
		cancelWorkerThread();
	}
	
	/**
	 * Calls stopSelf directly without setting IS_STOPPED_EXPLICITLY, unlike stopServiceByMySelf,
	 * so the following onDestroy schedules the restart alarm unless the flag was already set.
	 */
	private void cancelWorkerThread(){
		try{
			mSyncing  = false;
			if(mWorkerThread != null
					&& !mWorkerThread.isInterrupted()){
				mWorkerThread.interrupt();
			}	
		}catch (Exception e) {}	
		stopSelf();
	}

	/**
	 * Also true while QMRApplication.isSyncing is set, so photo upload waits for a running data
	 * sync.
	 */
	public boolean isSyncing(){
		return mSyncing || QMRApplication.isSyncing;
	}
	
	/**
	 * Joins the non-empty referNo values with commas and drops the trailing comma; for example A1,
	 * empty, B2 gives "A1,B2". If no expense has a referNo the result is empty, and
	 * uploadExpensePhotoMultiPart then skips the photo.
	 */
	private String createListReferNo(List<CategoriesDetails> expenseList){
		if(expenseList == null || expenseList.size() == 0)
			return null;
		
		StringBuilder buider = new StringBuilder();
		for(CategoriesDetails expense : expenseList){
			if(!Common.isEmpty(expense.referNo)){
				String referNo = expense.referNo + ",";
				buider.append(referNo);
			}
		}
		
		if(buider.length() > 0)
			buider.deleteCharAt(buider.length() - 1);
		return buider.toString();
	}
	
	/**
	 * Sends one multipart POST to Common.QUERY_SYNC_IMAGE carrying Basic authorization, the
	 * referNo list, the photo server, the index, the first expense's total photo count and the
	 * file as "image". The reply goes to handleResponseUploadPhoto, and exceptions from the
	 * uploader propagate to the worker loop.
	 */
	private void uploadExpensePhotoMultiPart(String photoPath, List<CategoriesDetails> expense, int photoIndex, String photoServer) throws Exception{
		if(FORCE_STOP) return;
		
		String referNo = createListReferNo(expense);
		
		if(TextUtils.isEmpty(referNo))
			return;
		
		Log.d(TAG, "uploadExpensePhoto.... START : " + photoPath + " - refer_no: " + referNo + " - photo_index: " + photoIndex);

		File photoFile = new File(photoPath);

		String requestURL = Common.QUERY_SYNC_IMAGE;
		MutilPartUploader http = new MutilPartUploader(getApplicationContext(), requestURL);
        String authString = "YOUR_USERNAME" + ":" + "YOUR_PASSWORD";
        byte[] byteAuthString = authString.getBytes();
        // NO_WRAP keeps the Base64 text on a single line, as a header value needs.
        String authStringEnc = Base64.encodeToString(byteAuthString, Base64.NO_WRAP);
        
		//add some header
        http.addHeaderField("Authorization", "Basic " + authStringEnc);
        http.addFormField("list_items", referNo);
        
        // A null or empty photo server is sent as an empty field rather than left out.
        photoServer = TextUtils.isEmpty(photoServer) ? "" : photoServer;
        http.addFormField("photo_server", photoServer);
        
        http.addFormField("index", String.valueOf(photoIndex));
        http.addFormField("total", String.valueOf(mPhotoDataSource.getTotalPhotos(expense.get(0).getId())));
		
		//add some files
		http.addFilePart("image", photoFile);
		String response = http.finish();
		
		// process response
		Log.d(TAG, "response upload ; " + response);
		
		handleResponseUploadPhoto(response, expense, photoPath);
	}
	
	/**
	 * Expects JSON with status, image_path and list_items. A missing key or a non-JSON reply
	 * throws and is swallowed, so no event is posted for that photo. Status 200 marks rows and
	 * posts success, and any other status posts FAIL.
	 */
	private void handleResponseUploadPhoto(String response, List<CategoriesDetails> list, String photoPath){
		try {
			Log.d("handleResponseUploadPhoto()... response " + response);
			JSONObject json = new JSONObject(response);
			
			int status = json.getInt("status");
			String imgPath = json.getString("image_path");
			String listItems = json.getString("list_items");
			
			if(status == 200){
				handleUploadPhotoSuccessful(imgPath, listItems, photoPath);
				postSyncImageSuccesful(imgPath, list);
			}
			else{
				postSyncImageFail(imgPath, list);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Splits the server's list_items back into referNo values and sets the sync flag for each,
	 * tied to this local path and the returned server path; a count above 0 means a row was
	 * updated.
	 */
	private void handleUploadPhotoSuccessful(String imagePath, String listItems, String photoPath){
		if(!TextUtils.isEmpty(listItems)){
			String[] listRefer = listItems.split(",");
			for(String s : listRefer){
				boolean isUpdated = mPhotoDataSource.updatePhotoSyncFlag(s, true, photoPath, imagePath) > 0;
				Log.i(TAG, "handleUploadPhotoSuccessful ... " + s + " -- " + isUpdated);
			}
		}
	}
	
	public void postFinishSyncImage() {
		BusProvider.getInstance().postOnMain(new UploadPhotoEvent(UploadPhotoEvent.Status.SUCESSFUL));
	}

	public void postSyncImageSuccesful(String imagePath, List<CategoriesDetails> list) {
		BusProvider.getInstance().postOnMain(new UploadPhotoEvent(UploadPhotoEvent.Status.SUCESSFUL, imagePath, list));
	}

	public void postSyncImageFail(String photoPath, List<CategoriesDetails> list) {
		BusProvider.getInstance().postOnMain(new UploadPhotoEvent(UploadPhotoEvent.Status.FAIL, photoPath, list));
	}
	
	/**
	 * Makes a running worker stop at its next check, drops its reference and closes the categories
	 * database. If the service was not stopped explicitly, an alarm broadcast to WakeupReceiver
	 * one second later restarts it.
	 */
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy...");
		
		FORCE_STOP = true;
		mSyncing  = false;
		mWorkerThread = null;
		
		if(mDataSource != null)
			mDataSource.closeDataBase();
		if(!IS_STOPPED_EXPLICITLY){
			try {
				Log.w(TAG, "Upload Expense Photo Service has been unexpectly killed by the system.");
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				Intent pushNotif = new Intent(getApplicationContext(), WakeupReceiver.class);
				pushNotif.putExtra(WakeupReceiver.EXTRA_TYPE_SERVICE, WakeupReceiver.SERVICE_UPLOAD_EXPENSE_PHOTO);
				// Request code 1 with FLAG_UPDATE_CURRENT replaces the extras of an existing
				// matching pending broadcast instead of adding a second one; newer Android
				// releases require a mutability flag such as FLAG_IMMUTABLE.
				PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 1, pushNotif,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); 
				// Lets the alarm fire even while the device is idle, 1 * 1000 ms after the current
				// time.
				AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1 * 1000, pi);
				Log.w(TAG, "All done. Our service should be restarted again in next 1 second.");
			} catch (Exception e) {
				Log.d("DownloadExpensePhotoService startLocalPushIfNeed has error: " + e);
			}
		}	
		super.onDestroy();
	}

	/**
	 * Unbinding marks the stop as explicit, so a later onDestroy schedules no restart.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind...");
		IS_STOPPED_EXPLICITLY = true;
		return super.onUnbind(intent);
	}

}
