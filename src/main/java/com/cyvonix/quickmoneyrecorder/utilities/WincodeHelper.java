/*
 * Keeps a per-month counter in PreferenceSettings and shows DialogWincode when the count reaches
 * certain values. checkWincode starts the count at 1 in a new month and adds one otherwise.
 * checkWincodeToShowDialog reads the stored count as it is, so calling it after checkWincode
 * includes the latest entry.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.calculator.DialogWincode;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

public class WincodeHelper {
    public static void checkWincodeToShowDialog(Context context){
        int countWincode = PreferenceSettings.getCountInputWincode(context);
        // show dialog wincode when the count of this month reaches 10 or 30
        if(countWincode == 10 || countWincode == 30){
            new DialogWincode(context, countWincode).show();
        }
    }

    public static void checkWincode(Context context){
        // Months are compared as strings, ignoring case, against the last saved month; a different
        // value starts a new month.
        String currentMonth = Utils.getCurrentMonth();
        String lastDate = PreferenceSettings.getLastDateInputWincode(context);
        // If the stored month is older, the count becomes 1; if it matches and the count is 9, it
        // becomes 10, and the next dialog check shows the dialog.
        if(!currentMonth.equalsIgnoreCase(lastDate)){
            // set count = 1 if new month start
            PreferenceSettings.setCountInputWincode(context, 1);
            PreferenceSettings.setLastDateInputWincode(context, currentMonth);
        } else {
            // increase count
            PreferenceSettings.setCountInputWincode(context, PreferenceSettings.getCountInputWincode(context) + 1);
        }
    }
}
