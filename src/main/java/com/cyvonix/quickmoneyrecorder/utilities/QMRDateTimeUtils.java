package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers shared by the lists, the calendars and the budget screens.
 *
 * <p>Accounting month. The settings are the monthly cut-off day N (PreferenceSettings
 * getDayOfMonthEnd: 0 means the last day of the month, and a day past the end of a short month
 * also means its last day), the cut-off type (Constants.MonthlyCutoffDateType) and the pay-day
 * switch.
 * <ul>
 * <li>The boundary day of calendar month X is day N of X. With PREVIOUS_CHANGE a boundary day
 * that falls on a Saturday, a Sunday or a loaded holiday (CalendarUtils.getHolidayHolder) moves
 * back to the weekday before it; with NEXT_CHANGE it moves forward to the next weekday; NOT_CHANGE
 * keeps it.</li>
 * <li>Without pay day the boundary day is the last day of a period (a cut-off); with pay day it
 * is the first day of the next period. Switching pay day on moves every boundary one day
 * earlier.</li>
 * <li>A period is named after the calendar month holding most of its days: for N from 1 to 15
 * month "X" is the period that begins at the boundary of X (for example pay day 1: the calendar
 * month; cut-off 5: X/6 to (X+1)/5); for N from 16 and for month end it is the period that ends
 * at the boundary of X (cut-off 25: (X-1)/26 to X/25; pay day 25: (X-1)/25 to X/24; month end
 * without pay day: the calendar month).</li>
 * </ul>
 * The defaults (month end, no change, no pay day) give plain calendar months.
 *
 * <p>All day strings are "yyyy-MM-dd" and month strings "yyyy-MM", written with Locale.US digits
 * so that they sort and compare as text. Only the methods declaring ParseException throw checked
 * exceptions.
 */
public abstract class QMRDateTimeUtils {

    private static final String PATTERN_DAY = "yyyy-MM-dd";
    private static final String PATTERN_MONTH = "yyyy-MM";
    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /** Week labels: both ends of "yyyy/MM/dd - yyyy/MM/dd" (see WeekNode2 and FormatString.parseWeek). */
    private static final String PATTERN_WEEK_DAY = "yyyy/MM/dd";
    /** Input of localToGMTWithPattern, as written by RecoIDHelper / MainPreferenceHelper. */
    private static final String PATTERN_LOCAL_DATE_TIME = "yyyy-MM-dd kk:mm";

    /** Upper bound of days a cut-off day is moved over weekends and holidays. */
    private static final int MAX_SHIFT_DAYS = 31;

    private static SimpleDateFormat formatter(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format;
    }

    private static Date parse(String pattern, String value) throws ParseException {
        if (value == null) {
            throw new ParseException("null", 0);
        }
        return formatter(pattern).parse(value.trim());
    }

    // ------------------------------------------------------------------------------------------
    // Parsing and formatting

    /**
     * "yyyy-MM-dd" to a Date at local midnight.
     */
    public static Date parseDate(String day) throws ParseException {
        return parse(PATTERN_DAY, day);
    }

    /**
     * "yyyy-MM" to the first day of that month at local midnight.
     */
    public static Date parseMonthDate(String month) throws ParseException {
        return parse(PATTERN_MONTH, month);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" (local time) to a Date.
     */
    public static Date parseDateTime(String dateTime) throws ParseException {
        return parse(PATTERN_DATE_TIME, normalizeDateTime(dateTime));
    }

    /**
     * A server time in GMT, "yyyy-MM-dd HH:mm:ss" (an ISO form such as "yyyy-MM-ddTHH:mm:ss.SSSZ"
     * is accepted too), as local time "yyyy-MM-dd HH:mm:ss". Text that cannot be read is returned
     * unchanged, so parseDateTime then reports it.
     */
    public static String gmtTolocal(String gmtDateTime) {
        try {
            SimpleDateFormat gmt = formatter(PATTERN_DATE_TIME);
            gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = gmt.parse(normalizeDateTime(gmtDateTime));
            return formatter(PATTERN_DATE_TIME).format(date);
        } catch (ParseException e) {
            return gmtDateTime;
        }
    }

    /**
     * A local "yyyy-MM-dd kk:mm" time written in GMT with the given pattern.
     */
    public static String localToGMTWithPattern(String local, String pattern) throws ParseException {
        Date date = parse(PATTERN_LOCAL_DATE_TIME, local);
        SimpleDateFormat gmt = new SimpleDateFormat(pattern, Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        return gmt.format(date);
    }

    /**
     * "2020-01-02T03:04:05.000000Z" and "2020-01-02 03:04:05" both become "2020-01-02 03:04:05";
     * a date alone gets "00:00:00".
     */
    private static String normalizeDateTime(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim().replace('T', ' ');
        if (text.length() == 10) {
            return text + " 00:00:00";
        }
        return text.length() > 19 ? text.substring(0, 19) : text;
    }

    /** Day as "yyyy-MM-dd". */
    public static String parseString(Date date) {
        return formatter(PATTERN_DAY).format(date);
    }

    /** Start of a week label, "yyyy/MM/dd". */
    public static String parseDateString(Date date) {
        return formatter(PATTERN_WEEK_DAY).format(date);
    }

    /** End of a week label, "yyyy/MM/dd"; TabListAndGraph reads it back with substring(13). */
    public static String parseMonthDayString(Date date) {
        return formatter(PATTERN_WEEK_DAY).format(date);
    }

    /** Month as "yyyy-MM". */
    public static String parseMonthString(Date date) {
        return formatter(PATTERN_MONTH).format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss", the form of the stored notice times. */
    public static String parseDateTimeString(Date date) {
        return formatter(PATTERN_DATE_TIME).format(date);
    }

    /** Today as "yyyy-MM-dd". */
    public static String today() {
        return parseString(new Date());
    }

    // ------------------------------------------------------------------------------------------
    // Weeks

    /**
     * Now, in a calendar whose week starts on Monday when the week-start setting is 1 and on
     * Sunday otherwise.
     */
    public static GregorianCalendar buildCalendar(Context context) {
        return buildCalendar(PreferenceSettings.getWeekStartDate(context));
    }

    public static GregorianCalendar buildCalendar(int weekStartDate) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(weekStartDate == 1 ? Calendar.MONDAY : Calendar.SUNDAY);
        return calendar;
    }

    /**
     * A copy of the day moved back to the first day of its week (Monday when weekStartDate is 1,
     * else Sunday). The argument is left unchanged.
     */
    public static Calendar getFirstDayOfWeek(Calendar day, int weekStartDate) {
        Calendar first = (Calendar) day.clone();
        int firstDay = weekStartDate == 1 ? Calendar.MONDAY : Calendar.SUNDAY;
        while (first.get(Calendar.DAY_OF_WEEK) != firstDay) {
            first.add(Calendar.DATE, -1);
        }
        return first;
    }

    /**
     * A copy of the day moved forward to the last day of its week (Sunday when weekStartDate is 1,
     * else Saturday). The argument is left unchanged.
     */
    public static Calendar getLastDayOfWeek(Calendar day, int weekStartDate) {
        Calendar last = (Calendar) day.clone();
        int lastDay = weekStartDate == 1 ? Calendar.SUNDAY : Calendar.SATURDAY;
        while (last.get(Calendar.DAY_OF_WEEK) != lastDay) {
            last.add(Calendar.DATE, 1);
        }
        return last;
    }

    // ------------------------------------------------------------------------------------------
    // Accounting months

    /**
     * The "yyyy-MM" accounting month holding the day, under the stored cut-off settings.
     */
    public static String getMonthFromDay(Context context, String day) {
        return getMonthFromDay(day,
                PreferenceSettings.getDayOfMonthEnd(context),
                PreferenceSettings.getMonthlyCutoffDateType(context),
                PreferenceSettings.getCheckedPayday(context));
    }

    /**
     * The "yyyy-MM" accounting month holding the "yyyy-MM-dd" day. A bare "yyyy-MM" already names
     * an accounting month and is returned as such; anything else unreadable gives null.
     */
    public static String getMonthFromDay(String day, int dayOfMonthEnd, int cutoffType, boolean payday) {
        Date date;
        try {
            date = parseDate(day);
        } catch (ParseException e) {
            try {
                return parseMonthString(parseMonthDate(day));
            } catch (ParseException e2) {
                return null;
            }
        }
        GregorianCalendar month = new GregorianCalendar();
        month.setTime(date);
        if (date.before(getStartMonth(month, dayOfMonthEnd, cutoffType, payday).getTime())) {
            month.add(Calendar.MONTH, -1);
        } else if (date.after(getEndMonth(month, dayOfMonthEnd, cutoffType, payday).getTime())) {
            month.add(Calendar.MONTH, 1);
        }
        return parseMonthString(month.getTime());
    }

    /**
     * First day (local midnight) of accounting month year-month; month is 1..12.
     */
    public static GregorianCalendar getStartMonth(int year, int month, int dayOfMonthEnd, int cutoffType, boolean payday) {
        GregorianCalendar start = getBoundaryDay(year, month - 1 + getFirstBoundaryOffset(dayOfMonthEnd),
                dayOfMonthEnd, cutoffType);
        if (!payday) {
            start.add(Calendar.DATE, 1);
        }
        return start;
    }

    /** First day of the accounting month named by the calendar month of the argument. */
    public static GregorianCalendar getStartMonth(Calendar month, int dayOfMonthEnd, int cutoffType, boolean payday) {
        return getStartMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, dayOfMonthEnd, cutoffType, payday);
    }

    /** First day of the accounting month named by the calendar month of the argument. */
    public static GregorianCalendar getStartMonth(Date month, int dayOfMonthEnd, int cutoffType, boolean payday) {
        return getStartMonth(toCalendar(month), dayOfMonthEnd, cutoffType, payday);
    }

    /**
     * Last day (local midnight) of accounting month year-month; month is 1..12.
     */
    public static GregorianCalendar getEndMonth(int year, int month, int dayOfMonthEnd, int cutoffType, boolean payday) {
        GregorianCalendar end = getBoundaryDay(year, month + getFirstBoundaryOffset(dayOfMonthEnd),
                dayOfMonthEnd, cutoffType);
        if (payday) {
            end.add(Calendar.DATE, -1);
        }
        return end;
    }

    /** Last day of the accounting month named by the calendar month of the argument. */
    public static GregorianCalendar getEndMonth(Calendar month, int dayOfMonthEnd, int cutoffType, boolean payday) {
        return getEndMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, dayOfMonthEnd, cutoffType, payday);
    }

    /** Last day of the accounting month named by the calendar month of the argument. */
    public static GregorianCalendar getEndMonth(Date month, int dayOfMonthEnd, int cutoffType, boolean payday) {
        return getEndMonth(toCalendar(month), dayOfMonthEnd, cutoffType, payday);
    }

    private static GregorianCalendar toCalendar(Date date) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Calendar month (relative to the month it names) whose boundary opens an accounting month:
     * the month itself for a boundary day from 1 to 15, the month before for later days and for
     * month end. See the class comment.
     */
    private static int getFirstBoundaryOffset(int dayOfMonthEnd) {
        return dayOfMonthEnd >= 1 && dayOfMonthEnd <= 15 ? 0 : -1;
    }

    /**
     * The boundary day of calendar month month0 (0-based; -1 is December of the year before,
     * 12 January of the next), after the weekend/holiday move of the cut-off type.
     */
    private static GregorianCalendar getBoundaryDay(int year, int month0, int dayOfMonthEnd, int cutoffType) {
        GregorianCalendar day = new GregorianCalendar(year, month0, 1);
        int lastDay = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.set(Calendar.DAY_OF_MONTH, dayOfMonthEnd <= 0 || dayOfMonthEnd > lastDay ? lastDay : dayOfMonthEnd);

        int step = 0;
        if (cutoffType == Constants.MonthlyCutoffDateType.PREVIOUS_CHANGE) {
            step = -1;
        } else if (cutoffType == Constants.MonthlyCutoffDateType.NEXT_CHANGE) {
            step = 1;
        }
        if (step != 0) {
            HashMap<Date, String> holidays = CalendarUtils.getHolidayHolder();
            for (int i = 0; i < MAX_SHIFT_DAYS && isDayOff(day, holidays); i++) {
                day.add(Calendar.DATE, step);
            }
        }
        return day;
    }

    private static boolean isDayOff(Calendar day, HashMap<Date, String> holidays) {
        int weekDay = day.get(Calendar.DAY_OF_WEEK);
        return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY || holidays.containsKey(day.getTime());
    }
}
