/*
 * Maps one repeating-entry rule from sync JSON into a RepeatInput model. parseJson and parseJson2
 * read the same fields from two key sets, which differ in the payment and shop refer-number keys
 * and in whether id is read. Both pass the from and to dates through curDateTimeIfNeed, so a
 * combined date-time value is stored as a date only. convertData then copies every field into a
 * new RepeatInput marked synced.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.objects;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.objects.RepeatInput;

import org.json.JSONException;
import org.json.JSONObject;

public class RepeatWrapper extends BaseDataWrapper {

    /**
     * These private fields are set only by the parsers below and read only by convertData.
     */
    private double price;
    private String memo;
    private int duration;
    private String duration_new;
    private String fromDate;
    private String toDate;
    private String categoryReferNo;
    private String paymentReferNo;
    private String shopReferNo;
    private String labelReferNo;
    private String clientReferNo;
    private String time;

    @Override
    public RepeatInput convertData() {
        RepeatInput item = new RepeatInput();
        // An id that is null, empty or "null" becomes -199. Other non-numeric text throws
        // NumberFormatException.
        if (id != null && !id.equals("") && !id.equals("null")) {
            item.id = Integer.parseInt(id);
        } else {
            item.id = -199;
        }

        item.referNo = referNo;
        item.deleteFlag = deleteFlag;
        item.synced = true;
        item.price = price;
        item.memo = memo;
        item.duration = duration;
        item.duration_new = duration_new;
        item.fromDate = fromDate;
        item.toDate = toDate;
        item.categoryReferNo = categoryReferNo;
        item.paymentReferNo = paymentReferNo;
        item.shopReferNo = shopReferNo;
        item.labelReferNo = labelReferNo;
        item.clientReferNo = clientReferNo;
        item.time = time;

        return item;
    }

    @Override
    public void parseJson(JSONObject object) throws JSONException {
        id = getJsonString(object, "id");
        referNo = getJsonString(object, "refer_no");
        deleteFlag = getJsonInt(object, "delete_flag");

        categoryReferNo = getJsonString(object, "category_refer_no");
        paymentReferNo = getJsonString(object, "payment_method_refer_no");
        shopReferNo = getJsonString(object, "shop_name_refer_no");
        labelReferNo = getJsonString(object, "label_refer_no");

        price = getJsonDouble(object, "price");
        memo = getJsonString(object, "memo");
        duration = getJsonInt(object, "duration");
        duration_new = getJsonString(object, "duration_new");
        fromDate = getJsonString(object, "date_from");
        toDate = getJsonString(object, "date_to");
        time = getJsonString(object, "time");
        // Runs after both dates are read. A null date stays null because trim throws and the catch
        // returns the value unchanged.
        fromDate = curDateTimeIfNeed(fromDate);
        toDate = curDateTimeIfNeed(toDate);

        clientReferNo = getJsonString(object, "client_refer_no");
    }

    // Cuts a 19-char "date time" value down to its date part.
    private String curDateTimeIfNeed(String dateTime) {
        // A 19-character value "YYYY-MM-DD hh:mm:ss" becomes "YYYY-MM-DD", and values of any other
        // length are only trimmed. A 19-character value without a space makes indexOf return -1,
        // so substring throws, and the catch returns the trimmed input.
        try {
            dateTime = dateTime.trim();
            if (!Common.isEmpty(dateTime) && dateTime.length() == 19) {
                dateTime = dateTime.substring(0, dateTime.indexOf(" "));
                dateTime = dateTime.trim();
            }
        } catch (Exception e) {
        }
        return dateTime;
    }

    @Override
    public void parseJson2(JSONObject object) throws JSONException {
        // Reads "payment_refer_no" and "shop_refer_no" instead of the longer keys used by
        // parseJson. id is not read, so convertData falls back to -199 unless id was set before.
        categoryReferNo = getJsonString(object, "category_refer_no");
        paymentReferNo = getJsonString(object, "payment_refer_no");
        shopReferNo = getJsonString(object, "shop_refer_no");
        labelReferNo = getJsonString(object, "label_refer_no");
        clientReferNo = getJsonString(object, "client_refer_no");

        referNo = getJsonString(object, "refer_no");
        deleteFlag = getJsonInt(object, "delete_flag");

        price = getJsonDouble(object, "price");
        time = getJsonString(object, "time");
        memo = getJsonString(object, "memo");
        fromDate = getJsonString(object, "date_from");
        toDate = getJsonString(object, "date_to");
        duration = getJsonInt(object, "duration");
        duration_new = getJsonString(object, "duration_new");
        fromDate = curDateTimeIfNeed(fromDate);
        toDate = curDateTimeIfNeed(toDate);
    }
}
