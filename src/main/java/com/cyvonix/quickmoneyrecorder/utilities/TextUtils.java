/*
 * Null-safe string helpers: isEmpty treats null and zero length alike, and getString turns null
 * into "".
 */
package com.cyvonix.quickmoneyrecorder.utilities;

public class TextUtils {
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }
    public static String getString(String text){
        return text == null ? "" : text;
    }
}
