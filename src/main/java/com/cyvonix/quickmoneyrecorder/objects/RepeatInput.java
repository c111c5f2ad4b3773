/*
 * A recurring money entry, made of a category, payment method and shop, a price and memo, a date
 * range and a duration, plus the sync fields from BaseData. It serializes itself two ways for
 * syncing: a hand-built JSON string for posting and a JSONObject. Both first call
 * makeClientReferNo, so the entry has a stored client refer number before its JSON is made.
 * makeClientReferNo writes that number to the database row through RepeatDataSource, so id must
 * match a saved row.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RepeatInput extends BaseData implements Serializable {
	private static final long serialVersionUID = 2747460985303307061L;
	public int id;
	public int categoryID = SyncDataUtils.categoryIdDefault;
	public int duration;
	public String fromDate;
	public String toDate;
	public Double price;
	public String memo;
	public int paymentId = SyncDataUtils.paymentIdDefault;
	public int shopId = SyncDataUtils.shopIdDefault;
	public String time;
	public String categoryReferNo;
	public String paymentReferNo;
	public String shopReferNo;
	public String clientReferNo;
	public String labelReferNo;
	public String duration_new = "";

	/**
	 * Defaults to today: fromDate and toDate both take the current date as yyyy-MM-dd, and time
	 * takes the current time as HH:mm:ss, both in the device's default time zone.
	 */
	public RepeatInput() {
		shopId = SyncDataUtils.shopIdDefault;
		categoryID = SyncDataUtils.categoryIdDefault;
		price = 0.0;
		duration = 0;
		memo = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDate = new Date(System.currentTimeMillis());
		fromDate = sdf.format(currentDate);
		toDate = fromDate;
		sdf = new SimpleDateFormat("HH:mm:ss");
		time = sdf.format(currentDate);
	}

	public RepeatInput(int id, int categoryID, int duration, String fromDate,
			String toDate, Double price, String memo, int paymentId,
			int shopId, String duration_new, String time) {
		super();
		this.id = id;
		this.categoryID = categoryID;
		this.duration = duration;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.price = price;
		this.memo = memo;
		this.paymentId = paymentId;
		this.shopId = shopId;
		this.duration_new = duration_new;
		this.time = time;
	}

	/**
	 * Same as the previous constructor but also sets clientReferNo, which lets clone carry it
	 * over.
	 */
	public RepeatInput(int id, int categoryID, int duration, String fromDate,
			String toDate, Double price, String memo, int paymentId,
			int shopId, String clientReferNo, String duration_new, String time) {
		this(id, categoryID, duration, fromDate, toDate, price, memo, paymentId,
				shopId, duration_new, time);
		this.clientReferNo = clientReferNo;
	}

	@Override
	public String toString() {
		return "RepeatInput [id = " + id + ", categoryID=" + categoryID
				+ ", duration=" + duration + ", fromDate=" + fromDate
				+ ", toDate=" + toDate + "price=" + price + ", memo=" + memo
				+ ", paymentId=" + paymentId + ",shopname_id=" + shopId + "]";
	}

	@Override
	public RepeatInput clone() {
		// The constructor copies the entry fields and the lines below copy the BaseData state.
		// clientReferNo and the category, payment, shop and label refer numbers are copied too.
		RepeatInput cloneRepeatInput = new RepeatInput(id, categoryID,
				duration, fromDate, toDate, price, memo, paymentId, shopId,
				clientReferNo, duration_new, time);
		cloneRepeatInput.categoryReferNo = categoryReferNo;
		cloneRepeatInput.paymentReferNo = paymentReferNo;
		cloneRepeatInput.shopReferNo = shopReferNo;
		cloneRepeatInput.labelReferNo = labelReferNo;
		cloneRepeatInput.referNo = referNo;
		cloneRepeatInput.deleteFlag = deleteFlag;
		cloneRepeatInput.synced = synced;
		return cloneRepeatInput;
	}

	/**
	 * Builds the JSON by string concatenation, so a null field such as an unset categoryReferNo is
	 * written as the text "null" inside quotes; only memo and duration_new pass through escaping
	 * helpers.
	 */
	@Override
	public String createPostJsonSyncData(Context context) {
		makeClientReferNo(context);
		String json = "{";
		json += "\"id\":" + id + ",";
		json += "\"category_refer_no\":\"" + categoryReferNo + "\",";
		json += "\"payment_method_refer_no\":\"" + paymentReferNo + "\",";
		json += "\"shop_name_refer_no\":\"" + shopReferNo + "\",";
		json += "\"label_refer_no\":\"" + labelReferNo + "\",";
		json += "\"refer_no\":\"" + referNo + "\",";
		json += "\"memo\":\"" + convertString(memo) + "\",";
		// Each date is followed by one space inside the quotes, so a fromDate in yyyy-MM-dd form
		// goes out as that date plus a trailing space.
		json += "\"date_from\":\"" + fromDate + " " + "\",";
		json += "\"date_to\":\"" + toDate + " " + "\",";
		json += "\"time\":\"" + time + "\",";
		json += "\"price\":" + price + ",";
		json += "\"duration\":" + duration + ",";
		json += "\"duration_new\":\"" + getDuration_new() + "\",";
		json += "\"delete_flag\":" + deleteFlag + ",";
		json += "\"client_refer_no\":\"" + clientReferNo + "\"";
		json += "}";
		Log.i("createPostJsonSyncData", "createPostJsonSyncData()... " + json);
		return json;
	}

	/**
	 * Unlike the posted string, this object uses "payment_refer_no" and "shop_refer_no" as keys,
	 * has no "id", and its dates carry no trailing space; it returns null if a put throws
	 * JSONException.
	 */
	@Override
	public JSONObject parseJsonData(Context context) {
		makeClientReferNo(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("category_refer_no", categoryReferNo);
			jsonObject.put("payment_refer_no", paymentReferNo);
			jsonObject.put("shop_refer_no", shopReferNo);
			jsonObject.put("client_refer_no", clientReferNo);
			jsonObject.put("refer_no", referNo);
			jsonObject.put("delete_flag", deleteFlag);
			jsonObject.put("price", price);
			jsonObject.put("time", time);
			jsonObject.put("memo", convertStringForJsonObject(memo));
			jsonObject.put("date_from", fromDate);
			jsonObject.put("date_to", toDate);
			jsonObject.put("duration", duration);
			jsonObject.put("duration_new",
					TextUtils.isEmpty(duration_new) ? "" : duration_new);
			jsonObject.put("label_refer_no", labelReferNo);
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null or empty duration_new becomes ""; any other value goes through
	 * replaceSpecialCharacter before it is placed in quotes.
	 */
	private String getDuration_new() {
		if (TextUtils.isEmpty(duration_new)) {
			return "";
		}
		return replaceSpecialCharacter(duration_new);
	}

	/**
	 * Acts only when clientReferNo is null or empty, so repeated sync calls reuse one number. The
	 * new value is a random UUID with its four dashes removed, leaving 32 hex characters. It is
	 * saved to the row with this id before the field is set.
	 */
	private void makeClientReferNo(Context context) {
		if (TextUtils.isEmpty(clientReferNo)) {
			RepeatDataSource repeatDataSource = new RepeatDataSource(context);
			repeatDataSource.tryOpenDataBase();
			String mClientReferNo = UUID.randomUUID().toString()
					.replaceAll("-", "");
			repeatDataSource.updateClientReferNo(id, mClientReferNo);
			clientReferNo = mClientReferNo;
			repeatDataSource.closeDataBase();
		}
	}
}
