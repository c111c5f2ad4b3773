/*
 * Turns a calendar stamp record from sync JSON into a CalendarStamp model. Only parseJson2 reads
 * anything; parseJson leaves every field as it is.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.objects;

import com.cyvonix.quickmoneyrecorder.objects.CalendarStamp;

import org.json.JSONException;
import org.json.JSONObject;

public class StampWrapper extends BaseDataWrapper {

    public String date;
    public String name;

    @Override
    public CalendarStamp convertData() {
        CalendarStamp item = new CalendarStamp();
        // Uses equalsIgnoreCase, so "NULL" or "Null" also count as no id and give -199.
        if (id != null && !"".equalsIgnoreCase(id) && !"null".equalsIgnoreCase(id)) {
            item.id = Integer.parseInt(id);
        } else {
            item.id = -199;
        }
        item.date = date;
        item.name = name;

        item.referNo = referNo;
        item.deleteFlag = deleteFlag;
        item.synced = true;
        return item;
    }

    /**
     * Reads nothing. A wrapper that only goes through this method converts to id -199, delete flag
     * 0 and null date, name and refer number.
     */
    @Override
    public void parseJson(JSONObject object) throws JSONException {
    }

    @Override
    public void parseJson2(JSONObject object) throws JSONException {
        id = getJsonString(object, "id");
        referNo = getJsonString(object, "refer_no");
        deleteFlag = getJsonInt(object, "delete_flag");
        date = getJsonString(object, "date");
        name = getJsonString(object, "name");
    }
}
