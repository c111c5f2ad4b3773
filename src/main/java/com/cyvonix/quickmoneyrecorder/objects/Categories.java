/*
 * A category with a default name, five translated names, a sort order, a color index, a default
 * marker, a balance value and an income flag. It has two sync formats. createPostJsonSyncData
 * builds a JSON string by hand with names escaped by convertString, and parseJsonData builds a
 * JSONObject with different key names and names cleaned by convertStringForJsonObject. The default
 * name "?" marks the uncategorized category, which getCategoryName shows as localized text.
 * Equality and hashing use categoryID alone.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Categories extends BaseData implements Serializable{

    private static final long serialVersionUID = 3463614823785871138L;
    private int categoryID;
    private String categoryName;
    private String categoryNameJa;
    private String categoryNameZHTraditional;
    private String categoryNameZHSimple;
    private String categoryNameFr;
    private String categoryNameEs;

    /**
     * Set to 0 by the constructors, copied by updateValue, and written as is_default in both sync
     * formats.
     */
    public int isDefault; 
    
    private int categorySort;
    /**
     * Neither balance field is written by either sync format or copied by updateValue; they are
     * reached only through their getters and setters.
     */
    private double blanceValue;
    private boolean isBalance;
    public int colorIndex;
	
    /**
     * getIncomeFlag also reports true for the default income category id, whatever this field
     * holds.
     */
    private boolean incomeFlag = false;

    @Override
    public String createPostJsonSyncData(Context context) {
        StringBuilder string = new StringBuilder();
        final String key_id = "\"id\":";
        final String key_name = "\"name\":";
        final String key_ja = "\"nameJP\":";
        final String key_zh_tw = "\"nameCHT\":";
        final String key_zh_cn = "\"nameCHS\":";
        final String key_fr = "\"nameFR\":";
        final String key_es = "\"nameES\":";
        final String key_refer_no = "\"refer_no\":";
        final String key_sort = "\"count\":";
        final String key_delete_flag = "\"delete_flag\":";
        final String key_income_flag = "\"income_flag\":";
        final String key_color = "\"colorindex\":";
        final String key_is_default = "\"is_default\":";
        // Keys are written in a fixed order with a comma after each field but the last, and the
        // whole is wrapped in braces on return; for example id 5 gives
        // {"id":5,"name":"...",...,"is_default":0}.
        string.append(key_id).append(categoryID).append(",");
        // Each name is quoted and passed through convertString, so a null name is written as ""
        // and an embedded quote as \".
        string.append(key_name).append("\"").append(convertString(categoryName)).append("\",");
        string.append(key_ja).append("\"").append(convertString(categoryNameJa)).append("\",");
        string.append(key_zh_tw).append("\"").append(convertString(categoryNameZHTraditional)).append("\",");
        string.append(key_zh_cn).append("\"").append(convertString(categoryNameZHSimple)).append("\",");
        string.append(key_fr).append("\"").append(convertString(categoryNameFr)).append("\",");
        string.append(key_es).append("\"").append(convertString(categoryNameEs)).append("\",");
        string.append(key_refer_no).append("\"").append(TextUtils.getString(referNo)).append("\",");
        string.append(key_sort).append(categorySort).append(",");
        string.append(key_delete_flag).append(deleteFlag).append(",");
        // The boolean is written as 1 or 0 and includes the default income category rule from
        // getIncomeFlag.
        string.append(key_income_flag).append(getIncomeFlag() ? 1 : 0).append(",");
        string.append(key_color).append(colorIndex).append(",");
        string.append(key_is_default).append(isDefault);
        return "{" + string.toString() + "}";
    }

    public Categories() {

    }

    /**
     * Leaves incomeFlag false and colorIndex and isDefault at 0; the nine-argument constructor
     * sets incomeFlag afterwards.
     */
    public Categories(int categoryID, String categoryName, String categoryNameJa, int categorySort, String categoryNameZHTraditional, String categoryNameZHSimple, String categoryNameFr, String categoryNameEs) {
        this.categoryID = categoryID;
        this.categoryName = categoryName;
        this.categoryNameJa = categoryNameJa;
        this.categorySort = categorySort;
        this.categoryNameZHTraditional = categoryNameZHTraditional;
        this.categoryNameZHSimple = categoryNameZHSimple;
        this.categoryNameFr = categoryNameFr;
        this.categoryNameEs = categoryNameEs;
        this.isDefault = 0;
    }

    public boolean isBalance() {
        return isBalance;
    }

    public void setBalance(boolean isBalance) {
        this.isBalance = isBalance;
    }

    public double getBlanceValue() {
        return blanceValue;
    }

    public void setBlanceValue(double blanceValue) {
        this.blanceValue = blanceValue;
    }

    public static Categories newDefaultInstance() {
        // All six names are "?" with sort 1000, so getCategoryName shows the localized
        // uncategorized text and isChangeName reports false.
        return new Categories(SyncDataUtils.categoryIdDefault, "?", "?", 1000, "?", "?", "?", "?");
    }

    public Categories(int categoryID, String categoryName, String categoryNameJa, int categorySort, String categoryNameZHTraditional, String categoryNameZHSimple, String categoryNameFr, String categoryNameEs, boolean incomeFlag) {
        this(categoryID, categoryName, categoryNameJa, categorySort, categoryNameZHTraditional, categoryNameZHSimple, categoryNameFr, categoryNameEs);
        this.incomeFlag = incomeFlag;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    /**
     * categoryName must not be null, as equals is called on it. The "?" check comes first, so the
     * uncategorized text wins for every language. Codes match case-insensitively; any other code,
     * such as "en" or "de", falls through to the default name. A matched translation is returned
     * as stored, even when it is null.
     */
    public String getCategoryName(String lang) {
        if (this.categoryName.equals("?")) {
            return Uncategorized.getValue(lang);
        }

        if ("ja".equalsIgnoreCase(lang)) {
            return categoryNameJa;
        }

        if ("zh_CN".equalsIgnoreCase(lang)) {
            return categoryNameZHSimple;
        }

        if ("zh_TW".equalsIgnoreCase(lang)) {
            return categoryNameZHTraditional;
        }
        
        if ("fr".equalsIgnoreCase(lang)) {
			return categoryNameFr;
        }
        
        if ("es".equalsIgnoreCase(lang)) {
			return categoryNameEs;
        }
        
        return this.categoryName;
    }
    
    /***
     * Set lang name
     * @param name
     * @param lang
     */
    public void setCategoryNameWithLanguage(String name, String lang) {
        if ("ja".equalsIgnoreCase(lang)) {
            this.categoryNameJa = name;
        } else if ("zh_CN".equalsIgnoreCase(lang)) {
        	this.categoryNameZHSimple = name;
		} else if ("zh_TW".equalsIgnoreCase(lang)) {
			this.categoryNameZHTraditional = name;
		} else if ("fr".equalsIgnoreCase(lang)) {
			this.categoryNameFr = name;
		} else if ("es".equalsIgnoreCase(lang)) {
			this.categoryNameEs = name;
		} else {
			this.categoryName = name;
		}
    }
    
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Overwrites all six names, dropping any earlier translations.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        this.categoryNameJa = categoryName;
        this.categoryNameZHSimple = categoryName;
        this.categoryNameZHTraditional = categoryName;
        this.categoryNameFr = categoryName;
        this.categoryNameEs = categoryName;
    }

    public String getCategoryNameJa() {
        return categoryNameJa;
    }

    public void setCategoryNameJa(String categoryNameJa) {
        this.categoryNameJa = categoryNameJa;
    }

    public int getCategorySort() {
        return categorySort;
    }

    public void setCategorySort(int categorySort) {
        this.categorySort = categorySort;
    }

    public String getCategoryNameZHTraditional() {
        return categoryNameZHTraditional;
    }

    public void setCategoryNameZHTraditional(String categoryNameZHTraditional) {
        this.categoryNameZHTraditional = categoryNameZHTraditional;
    }

    public String getCategoryNameZHSimple() {
        return categoryNameZHSimple;
    }

    public void setCategoryNameZHSimple(String categoryNameZHSimple) {
        this.categoryNameZHSimple = categoryNameZHSimple;
    }
    
    public String getCategoryNameFr() {
		return categoryNameFr;
	}

	public void setCategoryNameFr(String categoryNameFr) {
		this.categoryNameFr = categoryNameFr;
	}

	public String getCategoryNameEs() {
		return categoryNameEs;
	}

	public void setCategoryNameEs(String categoryNameEs) {
		this.categoryNameEs = categoryNameEs;
	}
	
	/**
	 * Copies identity, names, sync state, sort, color and default marker; incomeFlag and the two
	 * balance fields keep this object's current values.
	 */
	public void updateValue(Categories item) {
        this.categoryID = item.categoryID;
        this.categoryName = item.categoryName;
        this.categoryNameJa = item.categoryNameJa;
        this.categoryNameZHTraditional = item.categoryNameZHTraditional;
        this.categoryNameZHSimple = item.categoryNameZHSimple;
        this.categoryNameFr = item.categoryNameFr;
        this.categoryNameEs = item.categoryNameEs;
        this.deleteFlag = item.deleteFlag;
        this.synced = item.synced;
        this.referNo = item.referNo;
        this.categorySort = item.categorySort;
        this.colorIndex = item.colorIndex;
        this.isDefault = item.isDefault;
    }

    public boolean getIncomeFlag() {
        // For example, an item whose categoryID equals SyncDataUtils.categoryIdIncomeDefault
        // returns true even after setIncomeFlag(false).
        return incomeFlag || categoryID == SyncDataUtils.categoryIdIncomeDefault;
    }

    public void setIncomeFlag(boolean incomeFlag) {
        this.incomeFlag = incomeFlag;
    }

    @Override
    public String toString() {
        // Always the default-language name, not the localized one chosen by getCategoryName.
        return categoryName;
    }
    
    public String log() {
    	return categoryID + ", " + categoryName + ", " + referNo + ", "+ deleteFlag + ", " + synced;
    }
    
    @Override
    public boolean equals(Object o) {
    	// Only categoryID is compared, so two items with different names but the same id are
    	// equal; hashCode returns that same id to stay consistent.
    	if (o == null) {
    		return false;
    	}
    	if (o instanceof Categories) {
    		Categories item = (Categories) o;
    		return this.categoryID == item.categoryID;
    	}
    	return false;
    }

    @Override
    public int hashCode() {
    	return categoryID;
    }

    @Override
    public JSONObject parseJsonData(Context context) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", this.categoryID);
            // These keys differ from the hand-built string: for example name_ja against nameJP,
            // sort against count and color_index against colorindex, so the two formats are not
            // interchangeable.
            object.put("name", convertStringForJsonObject(this.categoryName));
            object.put("name_ja", convertStringForJsonObject(this.categoryNameJa));
            object.put("name_cht", convertStringForJsonObject(this.categoryNameZHTraditional));
            object.put("name_chs", convertStringForJsonObject(this.categoryNameZHSimple));
            object.put("name_fr", convertStringForJsonObject(this.categoryNameFr));
            object.put("name_es", convertStringForJsonObject(this.categoryNameEs));
            object.put("refer_no", TextUtils.getString(super.referNo));
            object.put("sort", this.categorySort);
            object.put("delete_flag", super.deleteFlag);

            object.put("income_flag", getIncomeFlag() ? 1 : 0);
            object.put("color_index", colorIndex);
            object.put("is_default", isDefault);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers get null instead of a partly filled object when a put fails.
            return null;
        }
    }
    
    /**
     * Returns true only when the default and Japanese names are equal and not "?"; for example
     * "Food" and "Food" give true, "Food" and "Shokuhin" give false, and the default "?" pair
     * gives false. categoryName must not be null.
     */
    public boolean isChangeName() {
    	if (this.categoryName.equals(this.categoryNameJa)) {
    		if (!this.categoryName.equals("?")) { // "?" is the default (uncategorized) name
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Matches the given name case-insensitively against all six names; a null argument returns
     * false, and a null stored name simply fails to match.
     */
    public boolean equalCategoryName(String name) {
    	if (name == null) {
    		return false;
    	}
    	
    	return name.equalsIgnoreCase(categoryName) 
    			|| name.equalsIgnoreCase(categoryNameEs) 
    			|| name.equalsIgnoreCase(categoryNameFr) 
    			|| name.equalsIgnoreCase(categoryNameJa) 
    			|| name.equalsIgnoreCase(categoryNameZHSimple) 
    			|| name.equalsIgnoreCase(categoryNameZHTraditional);
    }
}
