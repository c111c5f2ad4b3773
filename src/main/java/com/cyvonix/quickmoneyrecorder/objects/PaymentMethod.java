/*
 * Holds one payment method with a name for each of six languages plus sync fields, and converts it
 * into the JSON forms used for syncing. getName and setName with a locale string use the same
 * matching rules to pick one of the six name fields, falling back to the default name. updateValue
 * and clone copy the same set of fields between instances. There are two serializers with
 * different key sets: createPostJsonSyncData concatenates a JSON string by hand, while
 * parseJsonData builds a JSONObject.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethod extends BaseData implements Serializable {

    private static final long serialVersionUID = -2541055839450181253L;
    public static final String TAG_BLANK = "Blank";
    /**
     * Starts at the SyncDataUtils default payment id; the Context constructor replaces it with
     * paymentIdCashDefault.
     */
    public int id = SyncDataUtils.paymentIdDefault;
    public String name;
    public String nameJa;
    public String nameZHSimple;
    public String nameZHTradition;
    public String nameFr;
    public String nameEs;
    public String clientReferNo;
    public int sort = 1;
    public int isDefault;
    public int statusConfig = 0;
    /**
     * All six names start as empty strings rather than null, so isChangeName can call name.equals
     * on a fresh instance.
     */
    public PaymentMethod() {
        name = "";
        nameJa = "";
        nameZHSimple = "";
        nameZHTradition = "";
        nameFr = "";
        nameEs = "";
    }

    /**
     * Fills every language name from its own string resource; sort keeps its default of 1 and
     * statusConfig keeps 0.
     */
    public PaymentMethod(Context context) {
        id = SyncDataUtils.paymentIdCashDefault;
        name = context.getString(R.string.payment_method_1_default_en);
        nameJa =context.getString(R.string.payment_method_1_default_ja);
        nameZHSimple = context.getString(R.string.payment_method_1_default_zh_simple);
        nameZHTradition = context.getString(R.string.payment_method_1_default_zh_traditiona);
        nameFr = context.getString(R.string.payment_method_1_default_fr);
        nameEs = context.getString(R.string.payment_method_1_default_es);
    }

    public String getName() {
        return name;
    }

    public String getNameJA() {
        return nameJa;
    }

    public String getNameZHSimple() {
        return nameZHSimple;
    }

    public String getNameZHTraditional() {
        return nameZHTradition;
    }

    public String getNameFr() {
        return nameFr;
    }

    public String getNameEs() {
        return nameEs;
    }
    /**
     * Japanese is matched by language code ("ja"), the two Chinese variants by full locale strings
     * ("zh_CN", "zh_TW"), and French and Spanish by bare codes, all ignoring case. For example,
     * "zh_cn" returns nameZHSimple, but plain "zh", "ja_JP" or null fall through to the default
     * name.
     */
    public String getName(String locate) {
        if (Locale.JAPANESE.getLanguage().equalsIgnoreCase(locate)) {
            return nameJa;
        }
        if (Locale.CHINA.toString().equalsIgnoreCase(locate)) {
            return nameZHSimple;
        }
        if (Locale.TAIWAN.toString().equalsIgnoreCase(locate)) {
            return nameZHTradition;
        }
        if ("fr".equalsIgnoreCase(locate)) {
            return nameFr;
        }
        if ("es".equalsIgnoreCase(locate)) {
            return nameEs;
        }

        return name;
    }
    /**
     * Writes to the same field that getName(String) reads for that locale, so a locale that
     * matches nothing, such as "de", overwrites the default name.
     */
    public void setName(String newName, String locale) {
        if (Locale.JAPANESE.getLanguage().equalsIgnoreCase(locale)) {
            this.nameJa = newName;
            return;
        }

        if (Locale.CHINA.toString().equalsIgnoreCase(locale)) {
            nameZHSimple = newName;
            return;
        }
        if (Locale.TAIWAN.toString().equalsIgnoreCase(locale)) {
            nameZHTradition = newName;
            return;
        }

        if ("fr".equalsIgnoreCase(locale)) {
            nameFr = newName;
            return;
        }
        if ("es".equalsIgnoreCase(locale)) {
            nameEs = newName;
            return;
        }
        name  = newName;
    }

    /**
     * Sets all six language fields to the same value, unlike setName(String, String), which
     * changes only one.
     */
    public void setName(String name) {
        this.name = name;
        this.nameJa = name;
        nameZHSimple = name;
        nameZHTradition = name;
        nameFr = name;
        nameEs = name;
    }

    /**
     * Copies id, all names, sync flags, refer numbers, sort and isDefault from the other method;
     * statusConfig keeps this instance's value.
     */
    public void updateValue(PaymentMethod method) {
        this.id = method.id;
        this.name = method.name;
        this.nameJa = method.nameJa;
        this.nameZHSimple = method.nameZHSimple;
        this.nameZHTradition = method.nameZHTradition;
        this.nameFr = method.nameFr;
        this.nameEs = method.nameEs;
        deleteFlag = method.deleteFlag;
        synced = method.synced;
        this.referNo = method.referNo;
        this.sort = method.sort;
        this.isDefault = method.isDefault;
        this.clientReferNo = method.clientReferNo;
    }

    /**
     * Builds the copy through the no-arg constructor and copies the same fields as updateValue, so
     * statusConfig is 0 in the copy.
     */
    public PaymentMethod clone(Context ctx) {
        PaymentMethod mObject = new PaymentMethod();
        mObject.id = id;
        mObject.name = name;
        mObject.nameJa = nameJa;
        mObject.nameZHSimple = nameZHSimple;
        mObject.nameZHTradition = nameZHTradition;
        mObject.nameFr = nameFr;
        mObject.nameEs = nameEs;
        mObject.deleteFlag = deleteFlag;
        mObject.synced = synced;
        mObject.referNo = referNo;
        mObject.sort = sort;
        mObject.isDefault = isDefault;
        mObject.clientReferNo = clientReferNo;
        return mObject;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Builds the JSON text by hand, passing every name through convertString before wrapping it in
     * quotes. Chinese names go under name_zh_simple and name_zh_tradition and client_refer_no is
     * included, whereas parseJsonData uses name_chs, name_cht and status_config instead.
     */
    @Override
    public String createPostJsonSyncData(Context mContext) {
        String idJsonString = "\"id\":" + id + ",";
        String nameJsonString = "\"name\":" + "\"" + convertString(name) + "\",";
        String nameJaJsonString = "\"name_ja\":" + "\"" + convertString(nameJa) + "\",";
        String nameZhSimpleJsonString = "\"name_zh_simple\":" + "\"" + convertString(nameZHSimple) + "\",";
        String nameZhTraditionJsonString = "\"name_zh_tradition\":" + "\"" + convertString(nameZHTradition) + "\",";
        String nameFrJsonString = "\"name_fr\":" + "\"" + convertString(nameFr) + "\",";
        String nameEsJsonString = "\"name_es\":" + "\"" + convertString(nameEs) + "\",";
        String referNoJsonString = "\"refer_no\":" + "\"" + TextUtils.getString(referNo) + "\",";
        String clientReferNoJsonString = "\"client_refer_no\":" + "\"" + TextUtils.getString(clientReferNo) + "\",";
        String deleteFlagJsonString = "\"delete_flag\":" + deleteFlag + ",";
        String sortJsonString = "\"sort\":" + sort + ",";
        // The last pair has no trailing comma because the closing brace follows it directly.
        String isDefaultJsonString = "\"is_default\":" + isDefault;
        return "{" + idJsonString + nameJsonString + nameJaJsonString +
                nameZhSimpleJsonString + nameZhTraditionJsonString +
                nameFrJsonString + nameEsJsonString + referNoJsonString + clientReferNoJsonString +
                deleteFlagJsonString + sortJsonString + isDefaultJsonString +
                '}';
    }

    /**
     * Returns null if any put throws JSONException, so callers get either a complete object or
     * null.
     */
    @Override
    public JSONObject parseJsonData(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("name",convertStringForJsonObject(name));
            json.put("name_ja", convertStringForJsonObject(nameJa));
            json.put("name_cht", convertStringForJsonObject(nameZHTradition));
            json.put("name_chs", convertStringForJsonObject(nameZHSimple));
            json.put("name_fr", convertStringForJsonObject(nameFr));
            json.put("name_es", convertStringForJsonObject(nameEs));
            json.put("refer_no", TextUtils.getString(referNo));
            json.put("delete_flag", deleteFlag);
            json.put("is_default", isDefault);
            json.put("sort", sort);
            json.put("status_config", statusConfig);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True only when the default and Japanese names are equal and the default is not "?". For
     * example, "Cash" and "Cash" give true, while "Cash" and "Card" give false. name is
     * dereferenced here, so it must not be null.
     */
    public boolean isChangeName() {
        return name.equals(nameJa)
                && !name.equals("?");
    }
}
