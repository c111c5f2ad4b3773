/*
 * Turns one category record from sync JSON into a Categories model. parseJson reads camelCase keys
 * such as "nameJP", "colorindex" and "count", while parseJson2 reads snake_case keys such as
 * "name_ja", "color_index" and "sort". convertData copies whichever set was filled into a new
 * Categories marked synced.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.objects;

import com.cyvonix.quickmoneyrecorder.objects.Categories;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryWrapper extends BaseDataWrapper {

    public String name;
    public int categorySort;
    public int colorIndex;
    public int isDefault;
    public String nameJP;
    public String nameCHS;
    public String nameCHT;
    public String nameFR;
    public String nameES;
    /**
     * Changes only when income_flag is present, so a fresh wrapper without that key converts to
     * false.
     */
    public boolean incomeFlag = false;

    @Override
    public Categories convertData() {
        Categories item = new Categories();
        // An id that is null, empty or the text "null" maps to -199. Any other non-numeric text
        // makes parseInt throw NumberFormatException.
        if (id != null && !id.equals("") && !id.equals("null")) {
            item.setCategoryID(Integer.parseInt(id));
        } else {
            item.setCategoryID(-199);
        }

        item.setCategoryName(name);
        item.setCategoryNameJa(nameJP);
        item.setCategoryNameZHSimple(nameCHS);
        item.setCategoryNameZHTraditional(nameCHT);
        item.setCategoryNameFr(nameFR);
        item.setCategoryNameEs(nameES);

        item.setCategorySort(categorySort);
        item.referNo = referNo;
        item.deleteFlag = deleteFlag;
        item.synced = true;
        item.colorIndex = colorIndex;
        item.isDefault = isDefault;
        item.setIncomeFlag(incomeFlag);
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

        // A record without colorindex gets -199 rather than the 0 that getJsonInt would return.
        if (object.has("colorindex")) {
            colorIndex = getJsonInt(object, "colorindex");
        } else {
            colorIndex = -199;
        }

	    // In this format the sort position comes from the "count" key, while parseJson2 takes it
	    // from "sort".
	    categorySort = getJsonInt(object, "count");
		isDefault = getJsonInt(object, "is_default");
        if (object.has("income_flag")) {
            // Only 1 means income. A value of 0 or 2, or an unreadable value (read as 0), gives
            // false.
            incomeFlag = getJsonInt(object, "income_flag") == 1;
        }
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

        if (object.has("color_index")) {
            colorIndex = getJsonInt(object, "color_index");
        } else {
            colorIndex = -199;
        }

	    categorySort = getJsonInt(object, "sort");
        isDefault = getJsonInt(object, "is_default");
        if (object.has("income_flag")) {
            incomeFlag = getJsonInt(object, "income_flag") == 1;
        }
    }
}
