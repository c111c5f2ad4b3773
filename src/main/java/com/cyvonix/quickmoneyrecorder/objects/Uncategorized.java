/*
 * Maps a language code to the label of the uncategorized category in that language, and tells
 * whether a category name is any of these labels.
 */
package com.cyvonix.quickmoneyrecorder.objects;

/**
 * Each language has different value of Uncategorized category
 *
 */
public enum Uncategorized {
	LANGUAGE_JA("未分類"),
	LANGUAGE_ZH_SIMPLIFIED("未分类"),
	LANGUAGE_ZH_TRADITIONAL("未分類"),
	LANGUAGE_FR("Non catégorisé"),
	LANGUAGE_ES("Sin categorizar"),
	LANGUAGE_EN("Uncategorized");

	private String value;

	private Uncategorized(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Codes are compared ignoring case, so "JA" and "zh_cn" match; the Chinese codes use an
	 * underscore, so "zh-CN" is not matched, and it, null and any other code return the English
	 * label.
	 */
	public static String getValue(String language) {
		if("ja".equalsIgnoreCase(language)){
			return LANGUAGE_JA.getValue();
		} else if ("zh_CN".equalsIgnoreCase(language)){
			return LANGUAGE_ZH_SIMPLIFIED.getValue();
		} else if ("zh_TW".equalsIgnoreCase(language)){
			return LANGUAGE_ZH_TRADITIONAL.getValue();
		} else if ("fr".equalsIgnoreCase(language)){
			return LANGUAGE_FR.getValue();
		} else if ("es".equalsIgnoreCase(language)){
			return LANGUAGE_ES.getValue();
		} else {
			return LANGUAGE_EN.getValue();
		}
	}

	/**
	 * Exact, case-sensitive comparison against all six labels; "uncategorized" in lower case and
	 * null both give false, and the Japanese and traditional Chinese labels share the same text.
	 */
	public static boolean isUncategorized(String categoryName){
		if(LANGUAGE_EN.getValue().equals(categoryName)){//en
			return true;
		} else if(LANGUAGE_ES.getValue().equals(categoryName)){//es
			return true;
		} else if(LANGUAGE_JA.getValue().equals(categoryName)){//ja
			return true;
		} else if(LANGUAGE_FR.getValue().equals(categoryName)){//fr
			return true;
		} else if(LANGUAGE_ZH_SIMPLIFIED.getValue().equals(categoryName)){//zh-cn
			return true;
		} else if (LANGUAGE_ZH_TRADITIONAL.getValue().equals(categoryName)){//zh-tw
			return true;
		} else {
			return false;
		}
	}
}
