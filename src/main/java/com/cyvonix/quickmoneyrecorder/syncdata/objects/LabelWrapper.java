/*
 * Moves a label record from sync JSON into a Label model. parseJson reads camelCase name keys such
 * as "nameJP", and parseJson2 reads snake_case ones such as "name_ja". convertData copies the
 * result into a new Label marked synced.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.objects;

import com.cyvonix.quickmoneyrecorder.objects.Label;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelWrapper extends BaseDataWrapper {

    public String name;
    public int sort;
    public int isDefault;
    public String nameJP;
    public String nameCHS;
    public String nameCHT;
    public String nameFR;
    public String nameES;

    @Override
    public Label convertData() {
        Label item = new Label();
        if (id != null && !id.equals("") && !id.equals("null")) {
            // Integer.valueOf gives the same number as parseInt here. An id that is null, empty or
            // "null" becomes -199, and other non-numeric text throws NumberFormatException.
            item.id = Integer.valueOf(id);
        } else {
            item.id = -199;
        }

        item.name = name;
	    item.nameJa = nameJP;
	    item.nameZhSimple = nameCHS;
	    item.nameZhTradition = nameCHT;
	    item.nameFr = nameFR;
	    item.nameEs = nameES;

        item.referNo = referNo;
        item.deleteFlag = deleteFlag;
        item.synced = true;
        item.sort = sort;
        // The wrapper's isDefault is stored as the model's defaultFlag.
        item.defaultFlag = isDefault;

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
        // Both parsers take the sort position from the same "sort" key, and a missing key gives 0.
        sort = getJsonInt(object, "sort");
        isDefault = getJsonInt(object, "is_default");
    }

    @Override
    public void parseJson2(JSONObject object) throws JSONException {
        id = getJsonString(object, "id");
        referNo = getJsonString(object, "refer_no");
        deleteFlag = getJsonInt(object, "delete_flag");
        name = getJsonString(object, "name");
        nameJP = getJsonString(object, "name_ja");
        nameCHT = getJsonString(object, "name_cht");
        nameCHS = getJsonString(object, "name_chs");
        nameFR = getJsonString(object, "name_fr");
        nameES = getJsonString(object, "name_es");

	    sort = getJsonInt(object, "sort");
	    isDefault = getJsonInt(object, "is_default");
    }
}
