/*
 * Abstract base for records that carry a sync state, a reference number and a delete flag, and
 * that subclasses turn into either a hand-built JSON string or a JSONObject. It also provides the
 * text cleaning for names placed in that output. convertString removes % and escapes backslashes
 * and both kinds of quotes for strings built by hand, while convertStringForJsonObject only
 * removes %.
 */
package com.cyvonix.quickmoneyrecorder.objects;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseData implements Serializable{
	private static final long serialVersionUID = -4503899850959255540L;
	public static final int NO_DATA = -199;
	public boolean synced;
	public String referNo;
	/***
	 * 0: non delete
	 * 1: delete
	 */
	public int deleteFlag = 0;
	public abstract String createPostJsonSyncData(Context context);
	public abstract JSONObject parseJsonData(Context context);
	
	/***
	 * Removes % characters and escapes backslashes and quotes
	 * @param inputString
	 * @return
	 */
	public String convertString(String inputString){
		// Null or empty input becomes "", so callers never append the text "null" to their output.
		if (TextUtils.isEmpty(inputString)) {
			 return "";
		}
		inputString = replaceSpecialCharacter(inputString);
		inputString = replaceAllEmojiCharacter(inputString);
		return inputString;
	}
	
	/***
	 * As convertString, but leaves backslashes and quotes as they are, for JSONObject.put, which
	 * escapes them itself
	 */
	public String convertStringForJsonObject(String inputString){
		return TextUtils.isEmpty(inputString) ? "" : replaceAllEmojiCharacter(inputString.replace("%", ""));
	}
	
	public static String convertStringSendToServer(String inputString){
		inputString = replaceAllEmojiCharacter(inputString);
		return inputString;
	}
	
	public static String replaceSpecialCharacter(String inputString){
		String result = inputString;
		result = result.replace("%", "");
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again; for example, 5% "x" becomes 5 \"x\".
		result = result.replace("\\", "\\\\");
		result = result.replace("\"", "\\\"");
		result = result.replace("'", "\\'");
		return result;
	}
	
	public static String replaceAllEmojiCharacter(String before){
		return before;
	}
}
