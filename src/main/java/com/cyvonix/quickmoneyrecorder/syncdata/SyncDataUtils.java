/*
 * Builds the query strings, URIs and parameter maps that identify this device to the sync servers,
 * turns name-value pairs into JSON text, and maps the language setting to server codes. The static
 * default ids for payment, shop and category are process-wide mutable state. They start at fixed
 * values, and each update method overwrites one of them from the local database when it can open
 * the database and finds a matching row.
 */
package com.cyvonix.quickmoneyrecorder.syncdata;

import android.content.Context;
import android.net.Uri;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.DeviceUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDataUtils {
	/**
	 * Fallback ids used until the matching update method finds a row; every reader sees whatever
	 * the last update stored.
	 */
	public static int paymentIdCashDefault = 2;
	public static int paymentIdDefault = 1;
	public static int shopIdDefault = 1;
	public static int categoryIdDefault = -1;
	public static int categoryIdIncomeDefault = -3;
	public static int categoryIdBlank = -4;
	
	/**
	 * Appends the device fields as a URL-encoded query to param. For example, param "" yields
	 * "?device_id=…&device_name=…&os_version=…&native_version=…&os=android", which the URI
	 * builders below append after the path.
	 */
	public static String generateServerPage(Context mContext, String param) {
		String device_id = DeviceUtils.getDeviceId(mContext);
		String device_name = DeviceUtils.getDeviceName();
		String os_version = DeviceUtils.getAndroidVersion();
		String native_version = DeviceUtils.getAppVersionName(mContext);
		return param + "?device_id=" + Uri.encode(device_id) + "&device_name=" + Uri.encode(device_name)
				+ "&os_version=" + Uri.encode(os_version) + "&native_version=" + Uri.encode(native_version) + "&os=android";
	}
	
	/**
	 * The five-argument URI constructor rejects a relative path when a scheme is given, so param
	 * must start with "/". On any syntax error the trace is printed and null is returned, so
	 * callers must check for null.
	 */
	public static URI generateServeURI(Context mContext, String param) {
		URI uri = null;
		try {
			uri = new URI(new URI(Common.SCHEME, Common.HOST_SYNC, param, null, null)
					+ generateServerPage(mContext, ""));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return uri;
	}
	
	public static URI generateNewServerURI(Context mContext, String param) {
		// Appends the raw stored language setting, defaulting to "en", rather than the server code
		// from getLanguageForServer.
		String language = PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext, "en");
		URI uri = null;
		try {
			uri = new URI(new URI(Common.SCHEME2, Common.HOST_SYNC2, param, null, null)
					+ generateServerPage(mContext, "") + "&language=" + Uri.encode(language));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return uri;
	}
	
	/**
	 * Same device fields as generateServerPage but unencoded; the "" + prefix turns a null field
	 * into the text "null".
	 */
	public static HashMap<String, String> generateServerParams(Context mContext) {
		HashMap<String, String> httpParams = new HashMap<String, String>(); 
		String device_id = DeviceUtils.getDeviceId(mContext);
		String device_name = DeviceUtils.getDeviceName();
		String os_version = DeviceUtils.getAndroidVersion();
		String native_version = DeviceUtils.getAppVersionName(mContext);
		
		httpParams.put("device_id", "" + device_id);
		httpParams.put("device_name", "" + device_name);
		httpParams.put("os_version", "" + os_version);
		httpParams.put("native_version", "" + native_version);
		httpParams.put("os", "android");
		return httpParams;
	}
	
	public static String jsonEncode(List<BasicNameValuePair> values) {
		JSONObject json = createJsonObject(values);
		if (json != null) {
			return json.toString();
		}
		return "";
	}

	/**
	 * Builds the JSON text by hand and then parses it. Every value is quoted, so [("a", 1)]
	 * becomes {"a":"1"}, and a null value becomes the string "null". An empty list gives "{}",
	 * because the trailing comma is removed only when something was appended. A parse failure
	 * yields null, which jsonEncode turns into "".
	 */
	private static JSONObject createJsonObject(List<BasicNameValuePair> values) {
		StringBuffer buf = new StringBuffer();
		String D = ":";
		String s = "{";
		buf.append(s);
		for (BasicNameValuePair params : values) {
			buf.append(JSONObject.quote(params.getName()));
			buf.append(D + JSONObject.quote("" + params.getValue()));
			buf.append(",");
		}
		if (buf.length() > 1)
			buf.deleteCharAt(buf.length() - 1);
		buf.append("}");
		try {
			JSONObject json = new JSONObject(buf.toString());
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same construction for a map, but it returns the text unparsed; key order follows HashMap
	 * iteration order.
	 */
	public static String createJsonObject(HashMap<String, String> values) {
		StringBuffer buf = new StringBuffer();
		String D = ":";
		String s = "{";
		buf.append(s);
		for(Map.Entry<String, String> params : values.entrySet()) {
			buf.append(JSONObject.quote(params.getKey()));
			buf.append(D + JSONObject.quote("" + params.getValue()));
			buf.append(",");
		}
		if (buf.length() > 1)
			buf.deleteCharAt(buf.length() - 1);
		buf.append("}");
		return buf.toString();
	}
	
	/**
	 * Only "ja", "zh_CN" and "zh_TW" are mapped, to "jp", "chs" and "cht"; every other setting,
	 * including the missing default, gives "en".
	 */
	public static String getLanguageForServer(Context mContext) {
		String languageInApp = PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext, "en");
		String language = "en";
		if ("ja".equals(languageInApp)) {
			language = "jp";
		} else if ("zh_CN".equals(languageInApp)) {
			language = "chs";
		} else if ("zh_TW".equals(languageInApp)) {
			language = "cht";
		}
		return language;
	}
	
	public static void updateCategoryIdIncomeDefault(Context mContext) {
		CategoriesDataSource mCategoriesDataSource = new CategoriesDataSource(mContext);
		updateCategoryIdIncomeDefault(mCategoriesDataSource);
	}

	/**
	 * If the database cannot be opened, the method returns without closing and the previous
	 * default stays; a missing income category also keeps the previous value.
	 */
	public static void updateCategoryIdIncomeDefault(CategoriesDataSource mDataSource) {
		mDataSource.tryOpenDataBase();
		if (!mDataSource.isOpened()) {
			return;
		}
		Categories categories = mDataSource.queryCategoryIncome();
		if (null != categories) {
			categoryIdIncomeDefault = categories.getCategoryID();
		}
		mDataSource.closeDataBase();
	}
	
	public static void updateCategoryIdDefault(Context mContext) {
		CategoriesDataSource mCategoriesDataSource = new CategoriesDataSource(mContext);
		updateCategoryIdDefault(mCategoriesDataSource);
	}

	public static void updateCategoryIdDefault(CategoriesDataSource mDataSource) {
		mDataSource.tryOpenDataBase();
		if (!mDataSource.isOpened()) {
			return;
		}
		Categories categories = mDataSource.queryCategoryDefault();
		if (null != categories) {
			categoryIdDefault = categories.getCategoryID();
		}
		mDataSource.closeDataBase();
	}
	
	public static void updatePaymentIdDefault(Context mContext) {
		PaymentMethodDataSource mPaymentDataSource = new PaymentMethodDataSource(mContext);
		mPaymentDataSource.tryOpenDataBase();
		updatePaymentIdDefault(mPaymentDataSource);
		mPaymentDataSource.closeDataBase();
	}
	
	public static void updatePaymentIdDefault(PaymentMethodDataSource mPaymentDataSource) {
		mPaymentDataSource.tryOpenDataBase();
		if (!mPaymentDataSource.isOpened()) {
			return;
		}
		PaymentMethod payment = mPaymentDataSource.queryPaymentDefault();
		if (null != payment) {
			paymentIdDefault = payment.id;
		}
		mPaymentDataSource.closeDataBase();
	}
	
	public static void updatePaymentIdCashDefault(Context mContext) {
		PaymentMethodDataSource mPaymentDataSource = new PaymentMethodDataSource(mContext);
		updatePaymentIdCashDefault(mPaymentDataSource);
	}

	/**
	 * Reads the cash payment method row, kept separate from the general payment default above.
	 */
	public static void updatePaymentIdCashDefault(PaymentMethodDataSource mPaymentDataSource) {
		mPaymentDataSource.tryOpenDataBase();
		if (!mPaymentDataSource.isOpened()) {
			return;
		}
		PaymentMethod payment = mPaymentDataSource.getPaymentMethodCashDefault();
		if (null != payment) {
			paymentIdCashDefault = payment.id;
		}
		mPaymentDataSource.closeDataBase();
	}

	public static void updateShopIdDefault(Context mContext) {
		ShopNameDataSource mShopDataSource = new ShopNameDataSource(mContext);
		updateShopIdDefault(mShopDataSource);
	}

	/**
	 * Same open-query-close pattern as the category updates, storing the default shop's id in
	 * shopIdDefault.
	 */
	public static void updateShopIdDefault(ShopNameDataSource mDataSource) {
		mDataSource.tryOpenDataBase();
		if (!mDataSource.isOpened()) {
			return;
		}
		ShopName shopNameDefault = mDataSource.getShopNameDefault();
		if (null != shopNameDefault) {
			shopIdDefault = shopNameDefault.getShopnameID();
		}
		mDataSource.closeDataBase();
	}
}
