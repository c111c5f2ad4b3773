/*
 * Synchronizes expense-repeat mapping rows with the server through BaseNewSyncData and the paging
 * path passed to the constructor. onPreSync first gives each unsynced mapping without a
 * clientReferNo a new one. queryListDataSync then fetches up to 300 unsynced rows and records the
 * count, and postSyncSuccesful starts another round while pages come back full. handleResponseData
 * parses the reply with parseJson2, resolves local ids from refer numbers, and merges each row
 * through handleMapping. handleMapping matches rows first by clientReferNo, then by refer number.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.objects.BaseData;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.Mapping;
import com.cyvonix.quickmoneyrecorder.objects.MappingDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.objects.ExpenseRepeatWrapper;
import com.cyvonix.quickmoneyrecorder.utilities.UUIDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncExpenseRepeat2 extends BaseNewSyncData {

	private MappingDataSource mDataSource;
	/**
	 * Row count from the last queryListDataSync; postSyncSuccesful reads it to decide whether to
	 * page again.
	 */
	private int mCountSyncData;
	private boolean mDataFromRestore;
	
	public SyncExpenseRepeat2(Context context) {
		super(context, "/syncExpenseRepeatPaging", SyncEvent.Service.EXPENSE_REPEAT);
		this.mDataSource = new MappingDataSource(context);
		mCountSyncData = 0;
		this.mDataFromRestore = PreferenceSettings.isRestoreDataAndNotSyncYet(context);
	}
	
	@Override
	protected boolean isRestoreDataNotSyncYet() {
		return super.isRestoreDataNotSyncYet();
	}

	@Override
	public void onDestroy() {
		if (mDataSource != null) {
			mDataSource.closeDataBase();
		}
	}

	@Override
	protected void postSyncSuccesful(int startResult) {
		// A count of 300 matches the query limit, so another page may remain; mIsSyncing is kept
		// true and startSync runs again. For example, 300 rows start another round, while 120
		// finish the sync.
		if (mCountSyncData >= 300) { // => Full page synced, more records may remain
			mDataFromRestore = false;
			mIsSyncing = true; // Keep this flag in it state.
			super.postSyncSuccesful(startResult);
			// Start sync
			startSync();
		} else {
			mIsSyncing = false;
			super.postSyncSuccesful(startResult);
		}
	}

	@Override
	public List queryListDataSync() {
		mDataSource.tryOpenDataBase();
		// The limit of 300 is paired with the full-page threshold in postSyncSuccesful.
		List<Mapping> listData = mDataSource.queryListMappingNotSync(300);
		mDataSource.closeDataBase();
		mCountSyncData = listData.size();
		return listData;
	}
	
	/**
	 * Runs before the upload so every unsynced row carries a clientReferNo; handleMapping later
	 * uses that key to match the server reply to the same local row.
	 */
	@Override
	public void onPreSync() {
		super.onPreSync();
		// Set clientReferNo to all mapping item without clientReferNo yet
		mDataSource.tryOpenDataBase();
		List<Mapping> list = mDataSource.getListMappingNotSyncWithoutClientReferNo();
		int size = list.size();
		if (size > 0) {
			Mapping item;
			for (int i = 0; i < size; i++) {
				item = list.get(i);
				// Only empty values are replaced, so a row that already has a clientReferNo keeps
				// it.
				if (TextUtils.isEmpty(item.clientReferNo)) {
					item.clientReferNo = UUIDUtils.makeClientReferNo();
					// Update
					mDataSource.updateClientReferNo2(item.id, item.clientReferNo);
				}
			}
		}
		mDataSource.closeDataBase();
	}
	
	@Override
	public List<BaseData> handleResponseData(JSONArray jsonArrayResp) throws JSONException {
		ExpenseRepeatWrapper wrapper;
		int size = (jsonArrayResp != null) ? jsonArrayResp.length() : 0;
		// A null or empty reply returns null, not an empty list.
		if (size == 0) {
			return null;
		}
		List<BaseData> list = new ArrayList<BaseData>();
		CategoriesDataSource cateDataSource = new CategoriesDataSource(getContext());
		RepeatDataSource repeatDataSource = new RepeatDataSource(getContext());
		cateDataSource.tryOpenDataBase();
		repeatDataSource.tryOpenDataBase();
		mDataSource.tryOpenDataBase();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObjDetail = jsonArrayResp.getJSONObject(i);
			wrapper = new ExpenseRepeatWrapper();
			wrapper.parseJson2(jsonObjDetail);
			Mapping dataObj = wrapper.convertData();
			if (dataObj != null) {
				String[] result = cateDataSource.getExpenseIdAndDateFromExpenseReferNo(dataObj.expenseReferNo);
				// Rows whose expense refer number does not give exactly an id and a date are
				// skipped entirely.
				if (result != null && result.length == 2) {
					int cateDetailId = Integer.parseInt(result[0]);
					int repeatId = repeatDataSource.getRepeatIdFromRepeatReferNO(dataObj.repeatReferNo);
					String date = result[1];
					dataObj.categoryDetailId = cateDetailId;
					dataObj.repeatId = repeatId;
					dataObj.date = date;
					dataObj.synced = true;
					// Rows without a clientReferNo get a new one and are left unsynced, so the key
					// goes back to the server next round.
					if (TextUtils.isEmpty(dataObj.clientReferNo)) {
						dataObj.clientReferNo = UUIDUtils.makeClientReferNo();
						dataObj.synced = false;
					}
					handleMapping(dataObj);
					list.add(dataObj);
				}
			}
		}
		cateDataSource.closeDataBase();
		repeatDataSource.closeDataBase();
		mDataSource.closeDataBase();
		return list;
	}

	@Override
	public String getKeyLastSyncTime() {
		return "expense_repeat";
	}
	
	private void handleMapping(Mapping mapping) {
		if (mapping == null) {
			return;
		}
		// Modify for paging sync
		Mapping mappingLocal = mDataSource.getMappingByClientReferNo(mapping.clientReferNo);
		if (mappingLocal == null) { // New Insert
			// With no clientReferNo match, a known refer number leads to an update by refer
			// number; otherwise a new row is inserted.
			boolean exist = mDataSource.existExpenseRepeatReferNo(mapping.referNo);
			if (exist == false) {
				// INSERT
				mDataSource.createMapping(mapping);
			} else {
				// UPDATE
				mDataSource.updateMappingWithReferNo(mapping);
			}
		} else { // Update
			// Copies the local id onto the incoming row so updateMappingClientReferNo writes to
			// the existing record.
			long mappingId = mappingLocal.id;
			mapping.id = mappingId;
			mDataSource.updateMappingClientReferNo(mapping);
		}
		
	}

	/**
	 * Key this class supplies to BaseNewSyncData for its data; it differs from the last-sync-time
	 * key "expense_repeat".
	 */
	@Override
	protected String getDataKey() {
		return "expense_repeats";
	}
}
