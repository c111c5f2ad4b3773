/*
 * Carries a link between an expense and a repeat rule, identified by their refer numbers, from
 * sync JSON into a Mapping model. Both parsers read the same keys, except that only parseJson
 * reads id.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.objects;

import com.cyvonix.quickmoneyrecorder.objects.Mapping;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseRepeatWrapper extends BaseDataWrapper {

    public String expenseReferNo;
    public String repeatReferNo;
    public String clientReferNo;

    @Override
    public Mapping convertData() {
        Mapping item = new Mapping();
        // An id that is null, empty or "null" becomes -199. Any other non-numeric id throws
        // NumberFormatException from parseInt.
        if (id != null && !id.equals("") && !id.equals("null")) {
            item.id = Integer.parseInt(id);
        } else {
            item.id = -199;
        }

        item.deleteFlag = deleteFlag;
        item.referNo = referNo;

        item.clientReferNo = clientReferNo;
        item.expenseReferNo = expenseReferNo;
        item.repeatReferNo = repeatReferNo;

        return item;
    }

    @Override
    public void parseJson(JSONObject object) throws JSONException {
        id = getJsonString(object, "id");
        referNo = getJsonString(object, "refer_no");
        deleteFlag = getJsonInt(object, "delete_flag");
        expenseReferNo = getJsonString(object, "expense_refer_no");
        repeatReferNo = getJsonString(object, "repeat_refer_no");
        clientReferNo = getJsonString(object, "client_refer_no");
    }

    @Override
    public void parseJson2(JSONObject object) throws JSONException {
        // id is not read here, so convertData stores -199 unless id was set earlier.
        referNo = getJsonString(object, "refer_no");
        deleteFlag = getJsonInt(object, "delete_flag");
        expenseReferNo = getJsonString(object, "expense_refer_no");
        repeatReferNo = getJsonString(object, "repeat_refer_no");
        clientReferNo = getJsonString(object, "client_refer_no");
    }
}
