/*
 * A shop-name entry with one name per language (English, Japanese, simplified and traditional
 * Chinese, French, Spanish), a sort value and a default flag, plus the sync fields from BaseData.
 * getShopName(language) picks the name for a language code, and setShopName writes one name into
 * all six slots. Two serializers build sync data, a hand-built JSON string for posting and a
 * JSONObject, each with its own key names. updateValue copies another entry's fields into this
 * one.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopName extends BaseData implements Serializable {
	public static final String TAG_BLANK = "Blank";
	private static final long serialVersionUID = 7647206960086255152L;
	/**
	 * Starts at the shared default shop id from SyncDataUtils until a constructor or setShopnameID
	 * changes it.
	 */
	private int shopnameID = SyncDataUtils.shopIdDefault;
	private String shopnameNameJa = "";
	private String shopnameNameZHTraditional = "";
	private String shopnameNameZHSimple = "";
	private String shopnameNameFr = "";
	private String shopnameNameEs = "";
	private String shopnameName = "";
	private int shopnameSort;
	public int isDefault;
	public String clientReferNo;
	/**
	 * Sent only by parseJsonData, as "status_config"; updateValue does not copy it.
	 */
	public int statusConfig = 0;

	public ShopName() {
		super();
	}

	/**
	 * The second parameter fills the English name, which getShopName() returns and
	 * getShopName(language) falls back to; isDefault starts at 0 here.
	 */
	public ShopName(int shopnameID, String shopNameEn, String shopnameNameJa,
			String shopnameNameZHSimple, String shopnameNameZHTraditional,
			String shopnameNameFr, String shopnameNameEs, int shopnameSort) {
		super();
		this.shopnameID = shopnameID;
		this.shopnameName = shopNameEn;
		this.shopnameNameJa = shopnameNameJa;
		this.shopnameNameZHSimple = shopnameNameZHSimple;
		this.shopnameNameZHTraditional = shopnameNameZHTraditional;
		this.shopnameNameFr = shopnameNameFr;
		this.shopnameNameEs = shopnameNameEs;
		this.shopnameSort = shopnameSort;
		this.isDefault = 0;
	}

	/**
	 * Matches codes ignoring case, so "JA" and "zh_cn" both match. Any other code, null included,
	 * falls back to the English name: "zh_TW" returns the traditional Chinese name, while "de"
	 * returns the English one.
	 */
	public String  getShopName(String language) {
		if ("ja".equalsIgnoreCase(language)) {
			return shopnameNameJa;
		} else if ("zh_CN".equalsIgnoreCase(language)) {
			return shopnameNameZHSimple;
		} else if ("zh_TW".equalsIgnoreCase(language)) {
			return shopnameNameZHTraditional;
		} else if ("fr".equalsIgnoreCase(language)) {
			return shopnameNameFr;
		} else if ("es".equalsIgnoreCase(language)) {
			return shopnameNameEs;
		} else {
			return shopnameName;
		}
	}

	public void setShopNameEn(String shopNameEn) {
		this.shopnameName = shopNameEn;
	}

	public String getShopName() {
		return shopnameName;
	}

	public void setShopNameJa(String shopnameNameJa) {
		this.shopnameNameJa = shopnameNameJa;
	}

	public String getShopNameJA() {
		return shopnameNameJa;
	}

	public void setShopNameZHSimple(String shopnameNameZHSimple) {
		this.shopnameNameZHSimple = shopnameNameZHSimple;
	}

	public String getShopNameZHSimple() {
		return shopnameNameZHSimple;
	}

	public void setShopNameZHTraditional(String shopnameNameZHTraditional) {
		this.shopnameNameZHTraditional = shopnameNameZHTraditional;
	}

	public String getShopNameZHTraditional() {
		return shopnameNameZHTraditional;
	}

	public void setShopNameFr(String shopnameNameFr) {
		this.shopnameNameFr = shopnameNameFr;
	}

	public String getShopNameFr() {
		return shopnameNameFr;
	}

	public void setShopNameEs(String shopnameNameEs) {
		this.shopnameNameEs = shopnameNameEs;
	}

	public String getShopNameEs() {
		return shopnameNameEs;
	}

	/**
	 * Unlike setShopNameEn, this overwrites all six language names, so one typed name shows for
	 * every language until a per-language setter changes it.
	 */
	public void setShopName(String shopnameName) {
		this.shopnameName = shopnameName;
		this.shopnameNameJa = shopnameName;
		this.shopnameNameZHSimple = shopnameName;
		this.shopnameNameZHTraditional = shopnameName;
		this.shopnameNameFr = shopnameName;
		this.shopnameNameEs = shopnameName;
	}

	public void setShopnameID(int shopnameID) {
		this.shopnameID = shopnameID;
	}

	public int getShopnameID() {
		return shopnameID;
	}

	public void setShopnameSort(int shopnameSort) {
		this.shopnameSort = shopnameSort;
	}

	public int getShopnameSort() {
		return shopnameSort;
	}

	/**
	 * The posted string uses keys such as "nameJP" and "count" and includes client_refer_no.
	 * clientReferNo is added without escaping, so a null value appears as "null" in quotes, while
	 * the names go through convertString and referNo through TextUtils.getString.
	 */
	@Override
	public String createPostJsonSyncData(Context context) {
		String json = "{";
		json += "\"id\":" + shopnameID + ",";
		json += "\"name\":\"" + convertString(shopnameName) + "\",";
		json += "\"nameJP\":\"" + convertString(shopnameNameJa) + "\",";
		json += "\"nameCHT\":\"" + convertString(shopnameNameZHTraditional)
				+ "\",";
		json += "\"nameCHS\":\"" + convertString(shopnameNameZHSimple) + "\",";
		json += "\"nameFR\":\"" + convertString(shopnameNameFr) + "\",";
		json += "\"nameES\":\"" + convertString(shopnameNameEs) + "\",";
		json += "\"refer_no\":\"" + TextUtils.getString(referNo) + "\",";
		json += "\"client_refer_no\":\"" + clientReferNo + "\",";
		json += "\"count\":" + shopnameSort + ",";
		json += "\"delete_flag\":" + deleteFlag + ",";
		json += "\"is_default\":" + isDefault;
		json += "}";
		return json;
	}

	/**
	 * The JSONObject form uses other keys, such as "name_ja" and "sort", and adds status_config
	 * but no client_refer_no. It returns null if a put throws JSONException.
	 */
	@Override
	public JSONObject parseJsonData(Context context) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", shopnameID);
			jsonObject.put("name", convertStringForJsonObject(shopnameName));
			jsonObject.put("name_ja", convertStringForJsonObject(shopnameNameJa));
			jsonObject.put("name_cht", convertStringForJsonObject(shopnameNameZHTraditional));
			jsonObject.put("name_chs", convertStringForJsonObject(shopnameNameZHSimple));
			jsonObject.put("name_fr", convertStringForJsonObject(shopnameNameFr));
			jsonObject.put("name_es", convertStringForJsonObject(shopnameNameEs));
			jsonObject.put("refer_no", TextUtils.getString(referNo));
			jsonObject.put("sort", shopnameSort);
			jsonObject.put("delete_flag", deleteFlag);
			jsonObject.put("is_default", isDefault);
			jsonObject.put("status_config", statusConfig);
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies every field except statusConfig, including the id, referNo and deleteFlag, so the
	 * target takes the other entry's identity; synced is left as it was.
	 */
	public void updateValue(ShopName shopName) {
		this.shopnameID = shopName.shopnameID;
		this.shopnameName = shopName.shopnameName;
		this.shopnameNameJa = shopName.shopnameNameJa;
		this.shopnameNameZHSimple = shopName.shopnameNameZHSimple;
		this.shopnameNameZHTraditional = shopName.shopnameNameZHTraditional;
		this.shopnameNameFr = shopName.shopnameNameFr;
		this.shopnameNameEs = shopName.shopnameNameEs;
		this.referNo = shopName.referNo;
		this.clientReferNo = shopName.clientReferNo;
		this.shopnameSort = shopName.shopnameSort;
		this.deleteFlag = shopName.deleteFlag;
		this.isDefault = shopName.isDefault;
	}
}
