package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text forms of dates, times, weeks and amounts.
 *
 * <p>Stored and compared values use fixed forms ("yyyy-MM-dd", "yyyy-MM", "HH:mm:ss", week labels
 * "yyyy/MM/dd - yyyy/MM/dd"); what the user sees follows the date-format and time-format settings
 * (entries of R.array.date_formats / R.array.time_formats, SimpleDateFormat patterns). Amounts use
 * "," for grouping and "." for decimals whatever the device language, because several callers strip
 * the "," and parse the rest back.
 */
public abstract class FormatString {

    private static final String DEFAULT_DATE_FORMAT = "yyyy/MM/dd";
    private static final String TIME_24H = "HH:mm";
    private static final String TIME_12H = "hh:mm a";

    private static final Pattern DAY = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}");
    private static final Pattern MONTH = Pattern.compile("\\d{4}-\\d{1,2}");
    private static final Pattern YEAR = Pattern.compile("\\d{4}");
    private static final Pattern MONTH_DAY = Pattern.compile("\\d{1,2}-\\d{1,2}");
    private static final Pattern WEEK = Pattern.compile("(\\S+) - (\\S+)");
    /** One field of a date pattern (a run of one letter) with the separator after it. */
    private static final Pattern FIELD = Pattern.compile("([a-zA-Z])\\1*[^a-zA-Z]*");

    /**
     * Now, written with the pattern ("yyyy", "yyyy-MM", "yyyy-MM-dd", "HH:mm").
     */
    public static String parseDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * A "HH:mm:ss" time read back and written as "HH:mm:ss".
     */
    public static String parseTime(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setLenient(false);
        if (time == null) {
            throw new ParseException("null", 0);
        }
        return format.format(format.parse(time.trim()));
    }

    // ------------------------------------------------------------------------------------------
    // Dates in the user's format

    /**
     * A stored date in the date-format setting. Accepts "yyyy-MM-dd", "yyyy-MM", "yyyy", "MM-dd"
     * (the setting's pattern without the missing fields) and a week "day - day" ("/" may stand
     * for "-"). Anything else comes back unchanged.
     */
    public static String getFormattedDate(Context context, String date) {
        if (date == null) {
            return "";
        }
        String value = date.trim().replace('/', '-');
        try {
            Matcher week = WEEK.matcher(value);
            if (week.matches()) {
                return getFormattedDate(context, week.group(1)) + " - " + getFormattedDate(context, week.group(2));
            }
            String pattern = getDatePattern(context);
            if (DAY.matcher(value).matches()) {
                return format("yyyy-MM-dd", pattern, value);
            } else if (MONTH.matcher(value).matches()) {
                return format("yyyy-MM", removeField(pattern, 'd'), value);
            } else if (MONTH_DAY.matcher(value).matches()) {
                return format("MM-dd", removeField(pattern, 'y'), value);
            } else if (YEAR.matcher(value).matches()) {
                return value;
            }
        } catch (Exception e) {
            Log.w("FormatString", "getFormattedDate " + date + ": " + e);
        }
        return date;
    }

    private static String format(String inputPattern, String outputPattern, String value) throws ParseException {
        SimpleDateFormat input = new SimpleDateFormat(inputPattern, Locale.US);
        input.setLenient(false);
        return new SimpleDateFormat(outputPattern, Locale.getDefault()).format(input.parse(value));
    }

    private static String getDatePattern(Context context) {
        String pattern = PreferenceSettings.getDateFormat(context);
        if (TextUtils.isEmpty(pattern)) {
            return DEFAULT_DATE_FORMAT;
        }
        try {
            new SimpleDateFormat(pattern, Locale.US);
            return pattern;
        } catch (IllegalArgumentException e) {
            return DEFAULT_DATE_FORMAT;
        }
    }

    /**
     * The pattern without one field and one separator: "yyyy/MM/dd" less 'd' is "yyyy/MM",
     * "MM/dd/yyyy" less 'd' is "MM/yyyy", "dd.MM.yyyy" less 'y' is "dd.MM", "yyyy年MM月dd日" less
     * 'd' is "yyyy年MM月", "hh:mm:ss a" less 's' is "hh:mm a".
     */
    private static String removeField(String pattern, char field) {
        // Each entry is {field letters, separator after them}.
        List<String[]> parts = new ArrayList<>();
        Matcher matcher = FIELD.matcher(pattern);
        int end = 0;
        while (matcher.find()) {
            if (matcher.start() != end) {
                return pattern;
            }
            String part = matcher.group();
            int letters = 1;
            while (letters < part.length() && part.charAt(letters) == part.charAt(0)) {
                letters++;
            }
            parts.add(new String[]{part.substring(0, letters), part.substring(letters)});
            end = matcher.end();
        }
        if (parts.isEmpty() || end < pattern.length()) {
            return pattern;
        }
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i)[0].charAt(0) != field) {
                continue;
            }
            String[] removed = parts.remove(i);
            if (i > 0 && (i < parts.size() || removed[1].isEmpty())) {
                // The field before takes over the separator that followed the removed one (none
                // when the removed field ended the pattern).
                parts.get(i - 1)[1] = removed[1];
            }
            break;
        }
        StringBuilder result = new StringBuilder();
        for (String[] part : parts) {
            result.append(part[0]).append(part[1]);
        }
        return result.length() == 0 ? pattern : result.toString();
    }

    // ------------------------------------------------------------------------------------------
    // Times in the user's format

    /**
     * A "HH:mm" (or "HH:mm:ss") time in the time-format setting, without seconds.
     */
    public static String getFormattedTime(Context context, String time) {
        if (time == null) {
            return "";
        }
        String value = time.trim();
        String inputPattern = value.length() > 5 ? "HH:mm:ss" : "HH:mm";
        try {
            return format(inputPattern, getTimePattern(context), value);
        } catch (Exception e) {
            Log.w("FormatString", "getFormattedTime " + time + ": " + e);
            return time;
        }
    }

    /**
     * A "HH:mm:ss" time in the time-format setting, without seconds.
     */
    public static String getFormattedTimeWithoutSeconds(Context context, String time) {
        return getFormattedTime(context, time);
    }

    /**
     * The time-format setting when it is a usable hour/minute pattern, else the 12/24 hour flag.
     * Seconds are left out.
     */
    private static String getTimePattern(Context context) {
        String pattern = PreferenceSettings.getTimeFormat(context);
        if (!TextUtils.isEmpty(pattern) && pattern.toLowerCase(Locale.US).contains("h") && pattern.contains("m")) {
            try {
                new SimpleDateFormat(pattern, Locale.US);
                return pattern.contains("s") ? removeField(pattern, 's') : pattern;
            } catch (IllegalArgumentException e) {
                // fall back to the flag
            }
        }
        return PreferenceSettings.is24HourTimeFormat(context) ? TIME_24H : TIME_12H;
    }

    // ------------------------------------------------------------------------------------------
    // Weeks

    /**
     * The label of the week holding the "yyyy-MM-dd" day, "yyyy/MM/dd - yyyy/MM/dd", with the
     * week-start setting. It is the same text as WeekNode2.toString(), which the week lists are
     * searched by. An unreadable day gives "".
     */
    public static String parseWeek(Context context, String day) {
        try {
            return parseWeekToDate(context, QMRDateTimeUtils.parseDate(day));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The label of the week holding the date; see parseWeek.
     */
    public static String parseWeekToDate(Context context, Date date) {
        int weekStartDate = PreferenceSettings.getWeekStartDate(context);
        Calendar day = new GregorianCalendar();
        day.setTime(date);
        Calendar first = QMRDateTimeUtils.getFirstDayOfWeek(day, weekStartDate);
        Calendar last = QMRDateTimeUtils.getLastDayOfWeek(day, weekStartDate);
        return QMRDateTimeUtils.parseDateString(first.getTime()) + " - "
                + QMRDateTimeUtils.parseMonthDayString(last.getTime());
    }

    // ------------------------------------------------------------------------------------------
    // Amounts

    /**
     * The value through a DecimalFormat pattern such as "##,###,###.###", with "," grouping and "."
     * decimals, halves rounded up. Text before the number part (a currency symbol, "-") is written
     * as it stands, so a symbol holding "." or "%" does not change the format.
     */
    public static String localizedFormat(String pattern, double value) {
        int start = 0;
        while (start < pattern.length() && "#0".indexOf(pattern.charAt(start)) < 0) {
            start++;
        }
        String prefix = pattern.substring(0, start);
        String number = pattern.substring(start);
        String quoted = prefix.isEmpty() ? "" : "'" + prefix.replace("'", "''") + "'";
        DecimalFormat format = new DecimalFormat(quoted + number, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
