/*
 * Describes a label that can be attached to expense records, with a name for each supported
 * language, a sort position and a default flag stored as 0 or 1. getName picks the localised name,
 * and setName writes one name to every language. The two sync methods turn the label into JSON
 * text or a JSONObject.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.utilities.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Label extends BaseData implements Serializable {

    /**
     * Label blank.
     */
    public static final int ID_BLANK = -4;
    private static final long serialVersionUID = 7970819539774518873L;
    public int id;
    public String name;
    public String nameJa;
    public String nameZhSimple;
    public String nameZhTradition;
    public String nameFr;
    public String nameEs;
    public int sort;
    public int defaultFlag = 0;

    /**
     * Language codes here use underscores, such as zh_CN, and any other code returns name. A null
     * code throws NullPointerException, because a switch on a String dereferences it.
     */
    public String getName(String L) {
        switch (L) {
            case "ja":
                return nameJa;
            case "zh_CN":
                return nameZhSimple;
            case "zh_TW":
                return nameZhTradition;
            case "es":
                return nameEs;
            case "fr":
                return nameFr;
        }
        return name;
    }

    /**
     * Sets every language variant to the same text, so getName returns it for all languages until
     * one variant is changed.
     */
    public void setName(String name) {
        this.name = name;
        this.nameJa = name;
        this.nameZhSimple = name;
        this.nameZhTradition = name;
        this.nameFr = name;
        this.nameEs = name;
    }

    public boolean isDefault() {
        // Only 1 counts as default; any other value is treated as not default.
        return defaultFlag == 1;
    }

    public void setDefault(boolean isDefault) {
        if (isDefault) {
            defaultFlag = 1;
        } else {
            defaultFlag = 0;
        }
    }

    //START - Synchronize

    @Override
    public String createPostJsonSyncData(Context context) {
        // Hand-built JSON whose keys, such as nameJP and nameCHT, differ from the snake_case keys
        // in parseJsonData; is_default is sent as the 0 or 1 flag.
        String json = "{";
        json += "\"id\": " + id + ",";
        json += "\"name\": \"" + convertString(name) + "\",";
        json += "\"nameJP\": \"" + convertString(nameJa) + "\",";
        json += "\"nameCHT\": \"" + convertString(nameZhTradition) + "\",";
        json += "\"nameCHS\": \"" + convertString(nameZhSimple) + "\",";
        json += "\"nameFR\": \"" + convertString(nameFr) + "\",";
        json += "\"nameES\": \"" + convertString(nameEs) + "\",";
        json += "\"sort\": " + sort + ",";
        json += "\"refer_no\": \"" + TextUtils.getString(referNo) + "\",";
        json += "\"delete_flag\": " + deleteFlag + ",";
        json += "\"is_default\": " + defaultFlag;
        json += "}";
        return json;
    }

    @Override
    public JSONObject parseJsonData(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("name", convertStringForJsonObject(name));
            json.put("name_ja", convertStringForJsonObject(nameJa));
            json.put("name_cht", convertStringForJsonObject(nameZhTradition));
            json.put("name_chs", convertStringForJsonObject(nameZhSimple));
            json.put("name_fr", convertStringForJsonObject(nameFr));
            json.put("name_es", convertStringForJsonObject(nameEs));
            json.put("refer_no", TextUtils.getString(referNo));
            json.put("delete_flag", deleteFlag);
            json.put("is_default", defaultFlag);
            json.put("sort", sort);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only if a put throws JSONException, in which case callers receive null.
        return null;
    }


    //END - Synchronize
}
