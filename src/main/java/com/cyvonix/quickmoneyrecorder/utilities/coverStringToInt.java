/*
 * Removes commas, parses the text as a double and formats it again with US grouping. For example,
 * "1234567.5" becomes "1,234,567.5", and "1234.5678" becomes "1,234.568" under the formatter's
 * default of three fraction digits.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import java.text.NumberFormat;
import java.util.Locale;

public class coverStringToInt {
    /**
     * A static field, overwritten by every call and shared by all callers.
     */
    static String output;

    public static String resurltCover(String x) {

        x = x.replace(",", "");
        // Non-numeric text throws NumberFormatException and null throws NullPointerException;
        // neither is caught here.
        double click=Double.parseDouble(x);

        output = NumberFormat.getInstance(Locale.US).format(click);

        return  output;
    }



}
