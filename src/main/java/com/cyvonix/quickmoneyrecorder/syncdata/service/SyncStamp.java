/*
 * Syncs calendar stamps with the server through the base sync service, using the "/syncStamp" path
 * and the STAMP service tag. Outgoing data comes from queryListDataSync, which reads the stamps
 * not yet synced. Incoming JSON goes through handleResponseData: each entry is converted by a
 * StampWrapper, marked synced and written to the local database. Each method opens and closes the
 * shared data source around its own work, and onDestroy closes it once more before the base
 * cleanup.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.objects.BaseData;
import com.cyvonix.quickmoneyrecorder.objects.CalendarStamp;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CalendarStampDataSource;
import com.cyvonix.quickmoneyrecorder.syncdata.objects.StampWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncStamp extends BaseNewSyncData
{
	private CalendarStampDataSource mStampDataSource;
	public SyncStamp(Context context)
	{
		super(context, "/syncStamp", SyncEvent.Service.STAMP);
		mStampDataSource = new CalendarStampDataSource(context);
	}

	@Override
	public void onDestroy()
	{
		if(mStampDataSource != null)
		{
			mStampDataSource.closeDatabase();
		}
		super.onDestroy();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List queryListDataSync()
	{
		mStampDataSource.openDatabase();
		List listData = mStampDataSource.queryListStampNotSync();
		mStampDataSource.closeDatabase();
		return listData;
	}

	@Override
	public List<BaseData> handleResponseData(JSONArray jsArray) throws JSONException
	{
		// A null array counts as empty, so both return null rather than an empty list, and the
		// database is never opened.
		int size = jsArray != null ? jsArray.length() : 0;
		if(size == 0)
			return null;
		mStampDataSource.openDatabase();
		List<BaseData> datas = new ArrayList<>();
		for(int i = 0; i < size; i++)
		{
			JSONObject jsonObject = jsArray.getJSONObject(i);
			StampWrapper stampWrapper = new StampWrapper();
			stampWrapper.parseJson2(jsonObject);
			CalendarStamp stamp = stampWrapper.convertData();
			// Entries the wrapper cannot convert are skipped, so the returned list can be shorter
			// than the array.
			if(stamp != null)
			{
				stamp.synced = true;
				handleStamp(stamp);
				datas.add(stamp);
			}
		}
		mStampDataSource.closeDatabase();
		return datas;
	}

	private void handleStamp(CalendarStamp item)
	{
		if(item == null)
			return;
		// An id of -199 goes to the updateStamp overload that also takes the stamp's date; every
		// other id uses the single-argument update.
		if(item.id == -199)
		{
			mStampDataSource.updateStamp(item, item.date);
		}
		else
		{
			mStampDataSource.updateStamp(item);
		}
	}

	@Override
	protected String getDataKey()
	{
		return "stamps";
	}
	
	@Override
	public String getKeyLastSyncTime()
	{
		return "stamp";
	}
}
