/*
 * Normalises a money string for display: commas are stripped, the rest is parsed as a double and
 * formatted with the localized pattern. On a parse failure the result is formatted zero, and if
 * that also fails, the literal "0".
 */
package com.cyvonix.quickmoneyrecorder.utilities;

public class ExpenseUtils {
    private static class DoubleValue {
        public double value;
    }

    public static String makePriceText(String strMoney){
		String result = "0";
    	try {
        	result = FormatString.localizedFormat("##,###,###.######", Double.valueOf(strMoney.replaceAll(",", "")));
		} catch (Exception e) {
			try {
	    		result = FormatString.localizedFormat("##,###,###.######", 0.0);
			} catch (Exception ex) {
			}
		}
    	return result;
    }
}
