/*
 * Maps one expense record from sync JSON into the CategoriesDetails model. parseJson and
 * parseJson2 fill the same fields from two key sets. They differ in the payment and shop
 * refer-number keys and in whether id is read. convertData copies the fields over and splits the
 * combined time value into a separate date and time.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.objects;

import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseWrapper extends BaseDataWrapper {

    public String categoryReferNo;
    public String paymentReferNo;
    public String shopNameReferNo;
    public double price;
    /**
     * Holds the date and the time in one string, separated by a space. convertData splits them.
     */
    public String dateTime;
    public String memo;
    public String labelReferNo;
    public String clientReferNo;
    public String photoServer;
    public String photoServerExtend;

    @Override
    public CategoriesDetails convertData() {
        CategoriesDetails item = new CategoriesDetails();
        // An id that is null, empty or "null" gives -199. Any other non-numeric id throws
        // NumberFormatException.
        if (id != null && !id.equals("") && !id.equals("null")) {
            item.setId(Integer.parseInt(id));
        } else {
            item.setId(-199);
        }

        item.referNo = referNo;
        item.deleteFlag = deleteFlag;

        item.categoryReferNo = categoryReferNo;
        item.clientReferNo = clientReferNo;
        item.shopReferNo = shopNameReferNo;
        item.paymentReferNo = paymentReferNo;
        item.labelReferNo = labelReferNo;
        item.setPrice(price);
        item.setMemo(memo);
        item.photoServer = photoServer;
        item.photoServerExtend = photoServerExtend;

        try {
            if (dateTime != null) {
                // A value "A B" sets date "A" and time "B". Parts after a second space are
                // dropped. A value with no space sets the date, then throws on timeArray[1], and
                // the empty catch swallows that, so the time stays unset.
                String[] timeArray = dateTime.split(" ");
                item.setDate(timeArray[0]);
                item.setTime(timeArray[1]);
            }
        } catch (Exception e) {
        }

        return item;
    }

    @Override
    public void parseJson(JSONObject object) throws JSONException {
        id = getJsonString(object, "id");
        referNo = getJsonString(object, "refer_no");
        deleteFlag = getJsonInt(object, "delete_flag");
        dateTime = getJsonString(object, "time");
        price = getJsonDouble(object, "price");
        clientReferNo = getJsonString(object, "client_refer_no");
        memo = getJsonString(object, "memo");

        categoryReferNo = getJsonString(object, "category_refer_no");
        paymentReferNo = getJsonString(object, "payment_method_refer_no");
        shopNameReferNo = getJsonString(object, "shop_name_refer_no");
        labelReferNo = getJsonString(object, "label_refer_no");

        // isNull is true both for a missing key and for JSON null. In either case the photo field
        // keeps its earlier value, which is null on a fresh wrapper.
        if (!object.isNull("photo")) {
            photoServer = getJsonString(object, "photo");
        }
        if (!object.isNull("photo_extend")) {
            photoServerExtend = getJsonString(object, "photo_extend");
        }
    }

    @Override
    public void parseJson2(JSONObject object) throws JSONException {
        // Reads "payment_refer_no" and "shop_refer_no", where parseJson reads
        // "payment_method_refer_no" and "shop_name_refer_no". This method does not read id.
        categoryReferNo = getJsonString(object, "category_refer_no");
        paymentReferNo = getJsonString(object, "payment_refer_no");
        shopNameReferNo = getJsonString(object, "shop_refer_no");
        labelReferNo = getJsonString(object, "label_refer_no");
        clientReferNo = getJsonString(object, "client_refer_no");

        referNo = getJsonString(object, "refer_no");
        deleteFlag = getJsonInt(object, "delete_flag");

        price = getJsonDouble(object, "price");
        dateTime = getJsonString(object, "time");
        memo = getJsonString(object, "memo");

        if (!object.isNull("photo")) {
            photoServer = getJsonString(object, "photo");
        }
        if (!object.isNull("photo_extend")) {
            photoServerExtend = getJsonString(object, "photo_extend");
        }
    }
}
