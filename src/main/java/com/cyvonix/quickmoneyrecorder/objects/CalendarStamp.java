/*
 * A named date record whose parseJsonData writes its id, date, cleaned name, reference number and
 * delete flag into a JSONObject, returning null if any put fails.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.utilities.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarStamp extends BaseData {

	public int id;
	public String date;
	public String name;
	
	@Override
	public JSONObject parseJsonData(Context context) {
		JSONObject object = new JSONObject();
		try {
			object.put("id", this.id);
			object.put("date", this.date);
			object.put("name", convertString(this.name));
			object.put("refer_no", TextUtils.getString(super.referNo));
			object.put("delete_flag", super.deleteFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return object;
	}

	@Override
	public String createPostJsonSyncData(Context context) {
		return null;
	}

}
