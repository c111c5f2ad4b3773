/*
 * Synchronizes labels with the server through BaseNewSyncData, using the path passed to the
 * constructor and parsing replies with parseJson2. queryListDataSync supplies all unsynced local
 * labels. handleResponseData marks each parsed label synced and merges it through handleLabel.
 * handleLabel inserts new refer numbers, updates known ones by their local id, and removes expense
 * and repeat links of labels flagged deleted.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.objects.BaseData;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.syncdata.objects.LabelWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncLabel2 extends BaseNewSyncData {

	/**
	 * Shared label data source; onDestroy closes it.
	 */
	private LabelDataSource mLabelDataSource;

	public SyncLabel2(Context context) {
		super(context, "/syncLabel", SyncEvent.Service.LABEL);
		mLabelDataSource = new LabelDataSource(context);
	}

	@Override
	public void onDestroy() {
		if (mLabelDataSource != null) {
			mLabelDataSource.closeDatabase();
		}
	}

	@Override
	public List queryListDataSync() {
		// All unsynced labels are sent in one batch, with no limit.
		return mLabelDataSource.queryListLabelNotSync();
	}

	@Override
	public List<BaseData> handleResponseData(JSONArray jsonArrayResp) throws JSONException {
		LabelWrapper wrapper;
		int size = (jsonArrayResp != null) ? jsonArrayResp.length() : 0;
		// Returns null for a null or empty reply.
		if (size == 0) {
			return null;
		}
		// Parse and insert to database
		List<BaseData> list = new ArrayList<BaseData>();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObjLabel = jsonArrayResp.getJSONObject(i);
			wrapper = new LabelWrapper();
			wrapper.parseJson2(jsonObjLabel);
			Label label = wrapper.convertData();
			if (label != null) {
				// Set synced => 1
				label.synced = true;
				handleLabel(label);
				list.add(label);
			}
		}
		return list;
	}

	@Override
	public String getKeyLastSyncTime() {
		return "label";
	}
	
	private void handleLabel(Label label) {
		if (label == null) {
			return;
		}
		
		// -199 marks data that is new from the server
		if (label.id == -199) {
			// An existing refer number is treated as an update, which avoids a duplicate label
			// row.
			boolean exist = mLabelDataSource.existLabelReferNo(label.referNo);
			if (exist == false) {
				// INSERT
				mLabelDataSource.addLabel(label);
			} else {
				// UPDATE
				Label labelLocal = mLabelDataSource.getLabelByReferNo(label.referNo);
				if (labelLocal != null) {
					// Replacing -199 with the local id makes the update and the deletion cleanup
					// act on the stored label.
					label.id = labelLocal.id;
					mLabelDataSource.updateLabel(label);
				}
				
				// Remove all expenses label and repeats label associate with a label when remove label
				if (label.deleteFlag == 1) {
					mLabelDataSource.removeAllExpenseLabelsByLabelId(label.id);
					mLabelDataSource.removeAllRepeatLabelsByLabelId(label.id);
				}
			}
		} else {
			// A label with a local id is updated directly; with deleteFlag 1 its expense and
			// repeat links are removed by that id.
			mLabelDataSource.updateLabel(label);
			// Remove all expenses label and repeats label associate with a label when remove label
			if (label.deleteFlag == 1) {
				mLabelDataSource.removeAllExpenseLabelsByLabelId(label.id);
				mLabelDataSource.removeAllRepeatLabelsByLabelId(label.id);
			}
		}
	}

	/**
	 * Key this class supplies to BaseNewSyncData for its data; it differs from the last-sync-time
	 * key "label".
	 */
	@Override
	protected String getDataKey() {
		return "labels";
	}
}
