package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Input counters behind the advisor messages of the dialog shown after an input: whether this
 * is the first input ever or of the day, how many days in a row the user has recorded, and how
 * many inputs this month. Kept in the private "advisor" preferences file.
 */
public class AdivisorUtils {

    private static final String PREFERENCE_NAME = "advisor";
    private static final String KEY_LAST_INPUT_DATE = "last_input_date";
    private static final String KEY_CONSECUTIVE_INPUT_DAYS = "consecutive_input_days";
    private static final String KEY_INPUT_MONTH = "input_month";
    private static final String KEY_INPUT_COUNT_IN_MONTH = "input_count_in_month";

    private AdivisorUtils() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static String formatDay(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    private static String today() {
        return formatDay(Calendar.getInstance());
    }

    private static String currentMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * True until the first input of today has been counted by updateDailyInputCount.
     */
    public static boolean isFristTodayInput(Context context) {
        return !today().equals(getPreferences(context).getString(KEY_LAST_INPUT_DATE, ""));
    }

    /**
     * True until the very first input has been counted.
     */
    public static boolean isFristInput(Context context) {
        return getPreferences(context).getString(KEY_LAST_INPUT_DATE, "").length() == 0;
    }

    /**
     * Counts one input: the run of consecutive days grows on the first input of a day that
     * follows a day with input, and starts again at 1 after a gap; the month's count restarts at
     * 1 in a new month.
     */
    public static void updateDailyInputCount(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String today = today();
        String lastDate = preferences.getString(KEY_LAST_INPUT_DATE, "");
        int consecutiveDays = preferences.getInt(KEY_CONSECUTIVE_INPUT_DAYS, 0);

        if (!today.equals(lastDate)) {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            if (formatDay(yesterday).equals(lastDate)) {
                consecutiveDays++;
            } else {
                consecutiveDays = 1;
            }
        }

        String month = currentMonth();
        int countInMonth = preferences.getInt(KEY_INPUT_COUNT_IN_MONTH, 0);
        if (month.equals(preferences.getString(KEY_INPUT_MONTH, ""))) {
            countInMonth++;
        } else {
            countInMonth = 1;
        }

        preferences.edit()
                .putString(KEY_LAST_INPUT_DATE, today)
                .putInt(KEY_CONSECUTIVE_INPUT_DAYS, consecutiveDays)
                .putString(KEY_INPUT_MONTH, month)
                .putInt(KEY_INPUT_COUNT_IN_MONTH, countInMonth)
                .commit();
    }

    /**
     * Days in a row with at least one input, up to today; 0 when the run has been broken.
     */
    public static int getCountConsecutiveInput(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String lastDate = preferences.getString(KEY_LAST_INPUT_DATE, "");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (today().equals(lastDate) || formatDay(yesterday).equals(lastDate)) {
            return preferences.getInt(KEY_CONSECUTIVE_INPUT_DAYS, 0);
        }
        return 0;
    }

    /**
     * Inputs counted in the current month.
     */
    public static int getInputInMonth(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (currentMonth().equals(preferences.getString(KEY_INPUT_MONTH, ""))) {
            return preferences.getInt(KEY_INPUT_COUNT_IN_MONTH, 0);
        }
        return 0;
    }
}
