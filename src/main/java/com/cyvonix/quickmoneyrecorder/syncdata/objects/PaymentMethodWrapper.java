/*
 * Converts payment method records in both directions. parseJson or parseJson2 fills the fields
 * from sync JSON, convertData builds a PaymentMethod marked synced, and convertToWrapper copies an
 * existing PaymentMethod back into the fields. The two parsers differ only in the Chinese name
 * keys: "name_zh_simple" and "name_zh_tradition" in parseJson, "name_chs" and "name_cht" in
 * parseJson2.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.objects;

import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodWrapper extends BaseDataWrapper {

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
    public PaymentMethod convertData() {
        PaymentMethod item = new PaymentMethod();
        // An id that is null, empty or "null" becomes -199. Any other non-numeric text makes
        // parseInt throw NumberFormatException.
        if (id != null && !id.equals("") && !id.equals("null")) {
            item.id = Integer.parseInt(id);
        } else {
            item.id = -199;
        }
        item.name = name;
        item.nameJa = nameJP;
        item.nameZHSimple = nameCHS;
        item.nameZHTradition = nameCHT;
        item.nameFr = nameFR;
        item.nameEs = nameES;

        item.referNo = referNo;
        item.deleteFlag = deleteFlag;
        // synced is set only here; convertToWrapper does not copy it back into the wrapper.
        item.synced = true;

        item.sort = sort;
        item.isDefault = isDefault;
        item.statusConfig = statusConfig;

        return item;
    }

    /**
     * Loads a model's values into this wrapper. A null item leaves every field unchanged.
     */
    public void convertToWrapper(PaymentMethod item) {
        if (item == null)
            return;
        // The numeric id becomes text. An item id of -199 turns into "-199", which convertData
        // parses back to -199 through parseInt rather than through the fallback branch.
        id = item.id + "";
        name = item.name;
        nameJP = item.nameJa;
        nameCHS = item.nameZHSimple;
        nameCHT = item.nameZHTradition;
        nameFR = item.nameFr;
        nameES = item.nameEs;
        referNo = item.referNo;
        deleteFlag = item.deleteFlag;
        sort = item.sort;
        isDefault = item.isDefault;
        statusConfig = item.statusConfig;
    }

    @Override
    public void parseJson(JSONObject obj) throws JSONException {
        id = getJsonString(obj, "id");
        referNo = getJsonString(obj, "refer_no");
        deleteFlag = getJsonInt(obj, "delete_flag");
        name = getJsonString(obj, "name");

        nameJP = getJsonString(obj, "name_ja");
        nameCHS = getJsonString(obj, "name_zh_simple");
        nameCHT = getJsonString(obj, "name_zh_tradition");
        nameFR = getJsonString(obj, "name_fr");
        nameES = getJsonString(obj, "name_es");

        sort = getJsonInt(obj, "sort");
        isDefault = getJsonInt(obj, "is_default");
        // status_config is read under the same key in both parsers. A missing key gives 0.
        statusConfig = getJsonInt(obj, "status_config");
    }

    @Override
    public void parseJson2(JSONObject obj) throws JSONException {
        id = getJsonString(obj, "id");
        referNo = getJsonString(obj, "refer_no");
        deleteFlag = getJsonInt(obj, "delete_flag");
        name = getJsonString(obj, "name");

        nameJP = getJsonString(obj, "name_ja");
        nameCHT = getJsonString(obj, "name_cht");
        nameCHS = getJsonString(obj, "name_chs");
        nameFR = getJsonString(obj, "name_fr");
        nameES = getJsonString(obj, "name_es");

        sort = getJsonInt(obj, "sort");
        isDefault = getJsonInt(obj, "is_default");
        statusConfig = getJsonInt(obj, "status_config");
    }
}
