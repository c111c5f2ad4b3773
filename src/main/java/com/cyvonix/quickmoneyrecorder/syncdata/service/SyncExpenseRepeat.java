/*
 * Synchronizes expense-repeat mapping rows between the local database and the server through
 * BaseSyncData. queryListDataSync collects up to 300 unsynced local mappings and records how many
 * it found. After a successful round, postSyncSuccesful uses that count to decide whether to start
 * another round at once. handleResponseData turns each server JSON object into a Mapping, fills in
 * its local expense id, date and repeat id from refer numbers, and stores it through
 * handleMapping. All these methods share mDataSource, which is opened before each use and closed
 * afterwards.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.common.Common;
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

public class SyncExpenseRepeat extends BaseSyncData {

	/**
	 * Shared mapping data source; each method opens it before use and closes it when done, and
	 * onDestroy closes it again as a last step.
	 */
	private MappingDataSource mDataSource;
	/**
	 * Number of rows returned by the last queryListDataSync; postSyncSuccesful treats 300 or more
	 * as a full page.
	 */
	private int mCountSyncData;
	private boolean mDataFromRestore;
	
	public SyncExpenseRepeat(Context context) {
		super(context, Common.QUERY_SYNC_EXPENSE_REPEAT, SyncEvent.Service.EXPENSE_REPEAT);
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
		// 300 equals the query limit, so a full page means more unsynced rows may be waiting;
		// mIsSyncing stays true and startSync begins a new round. For example, 300 rows start
		// another round, while 299 end syncing.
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
		// The cap of 300 must match the threshold checked in postSyncSuccesful, or paging would
		// stop early or never stop.
		List<Mapping> listData = mDataSource.queryListMappingNotSync(300);
		mDataSource.closeDataBase();
		mCountSyncData = listData.size();
		return listData;
	}
	
	@Override
	public List<BaseData> handleResponseData(JSONArray jsonArrayResp) throws JSONException {
		ExpenseRepeatWrapper wrapper;
		// A null or empty array returns null rather than an empty list, so callers must handle
		// null.
		int size = (jsonArrayResp != null) ? jsonArrayResp.length() : 0;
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
			wrapper.parseJson(jsonObjDetail);
			Mapping dataObj = wrapper.convertData();
			if (dataObj != null) {
				String[] result = cateDataSource.getExpenseIdAndDateFromExpenseReferNo(dataObj.expenseReferNo);
				// The expense refer number must resolve to exactly two values, an expense id and a
				// date; rows that do not resolve are neither stored nor returned.
				if (result != null && result.length == 2) {
					int cateDetailId = Integer.parseInt(result[0]);
					int repeatId = repeatDataSource.getRepeatIdFromRepeatReferNO(dataObj.repeatReferNo);
					String date = result[1];
					dataObj.categoryDetailId = cateDetailId;
					dataObj.repeatId = repeatId;
					dataObj.date = date;
					dataObj.synced = true;
					// A server row without clientReferNo gets a fresh one and is marked unsynced,
					// so the new key is uploaded on a later round.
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

		// -199 marks data that is new from the server
		if (mapping.id == -199) {
			// An already known refer number is updated by refer number instead of being inserted a
			// second time.
			boolean exist = mDataSource.existExpenseRepeatReferNo(mapping.referNo);
			if (exist == false) {
				// INSERT
				mDataSource.createMapping(mapping);
			} else {
				// UPDATE
				mDataSource.updateMappingWithReferNo(mapping);
			}
		} else {
			// Rows that already carry a local id are updated by that id.
			mDataSource.updateMapping(mapping);
		}
	}
}
