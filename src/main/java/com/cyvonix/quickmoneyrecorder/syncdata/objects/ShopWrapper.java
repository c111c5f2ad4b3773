/*
 * Converts a shop record from sync JSON into a ShopName model. parseJson reads camelCase name keys
 * and takes the sort position from "count". parseJson2 reads snake_case name keys and "sort".
 * convertData copies the result into a new ShopName marked synced.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.objects;

import com.cyvonix.quickmoneyrecorder.objects.ShopName;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopWrapper extends BaseDataWrapper {

    public String name;
    public String nameJP;
    public String nameCHS;
    public String nameCHT;
    public String nameFR;
    public String nameES;
    public int sort;
    public int isDefault;
    public int statusConfig;

    @Override
    public ShopName convertData() {
        ShopName item = new ShopName();
        // An id that is null, empty or "null" becomes -199. Any other non-numeric id throws
        // NumberFormatException from parseInt.
        if (id != null && !id.equals("") && !id.equals("null")) {
            item.setShopnameID(Integer.parseInt(id));
        } else {
            item.setShopnameID(-199);
        }

        // The plain name field is stored as the model's English shop name.
        item.setShopNameEn(name);
        item.setShopNameJa(nameJP);
        item.setShopNameZHSimple(nameCHS);
        item.setShopNameZHTraditional(nameCHT);
        item.setShopNameFr(nameFR);
        item.setShopNameEs(nameES);

        item.referNo = referNo;
        item.deleteFlag = deleteFlag;
        item.synced = true;

        item.setShopnameSort(sort);
        item.isDefault = isDefault;
        item.statusConfig = statusConfig;

        return item;
    }

    @Override
    public void parseJson(JSONObject object) throws JSONException {
        id = getJsonString(object, "id");
        referNo = getJsonString(object, "refer_no");
        deleteFlag = getJsonInt(object, "delete_flag");
        name = getJsonString(object, "name");
        nameJP = getJsonString(object, "nameJP");
        nameCHS = getJsonString(object, "nameCHS");
        nameCHT = getJsonString(object, "nameCHT");
        nameFR = getJsonString(object, "nameFR");
        nameES = getJsonString(object, "nameES");
        // In this format the sort position comes from "count", and a missing key gives 0.
        sort = getJsonInt(object, "count");
        isDefault = getJsonInt(object, "is_default");
        // Read under the same key by both parsers. A missing key gives 0, which convertData passes
        // to the model as is.
        statusConfig = getJsonInt(object, "status_config");
    }

    @Override
    public void parseJson2(JSONObject object) throws JSONException {
        id = getJsonString(object, "id");
        referNo = getJsonString(object, "refer_no");
        deleteFlag = getJsonInt(object, "delete_flag");
        name = getJsonString(object, "name");
        nameJP = getJsonString(object, "name_ja");
        nameCHS = getJsonString(object, "name_chs");
        nameCHT = getJsonString(object, "name_cht");
        nameFR = getJsonString(object, "name_fr");
        nameES = getJsonString(object, "name_es");
        sort = getJsonInt(object, "sort");
        isDefault = getJsonInt(object, "is_default");
        statusConfig = getJsonInt(object, "status_config");
    }
}
