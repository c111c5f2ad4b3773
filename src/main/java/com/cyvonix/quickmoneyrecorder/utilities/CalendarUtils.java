package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.Event;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CalendarStampDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.HttpClientUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import cz.msebera.android.httpclient.Header;

/**
 * Holidays and stamps of the calendars.
 *
 * <p>Holidays come from the holiday server (Common.URL_HOLIDAYS): GET with "year" and "lang",
 * answered with {"holidays":[{"date":"yyyy-MM-dd","name":"..."}, ...]}. Each year's answer is kept
 * in private preferences, so a year fetched once is available at once and offline afterwards. The
 * loaded days live in one holder, keyed by the day at local midnight; every change of the holder
 * replaces it with a new map (readers never see it change under them) and posts
 * Event.CalendarHolidayEvent. QMRDateTimeUtils reads the holder to move cut-off days off holidays.
 *
 * <p>Stamps: the names of R.array.calendar_stamp_list, each shown with the drawable of the same
 * name; the stamp of a day is kept in the CalendarStamp table through CalendarStampDataSource.
 * None of the look-ups answers null.
 */
public abstract class CalendarUtils {

    private static final String PREFS_HOLIDAYS = "calendar_holidays";
    private static final String KEY_YEAR = "year_";
    private static final String KEY_LANG = "lang_";

    private static volatile HashMap<Date, String> sHolidays = new HashMap<>();
    private static final Set<Integer> sLoadedYears = new HashSet<>();
    private static final Set<Integer> sLoadingYears = new HashSet<>();

    // ------------------------------------------------------------------------------------------
    // Holidays

    /**
     * Makes the holidays of the year available: from the stored copy when there is one in the
     * current language (or no network is up), else from the holiday server. Posts Event.CalendarHolidayEvent when they are in
     * the holder.
     */
    public static void initHolidays(Context context, int year) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (sLoadedYears) {
            if (sLoadedYears.contains(year) || sLoadingYears.contains(year)) {
                return;
            }
        }

        final String lang = "" + PreferenceSettings.getCurrentLanguage(appContext);
        SharedPreferences prefs = getHolidayPreferences(appContext);
        String stored = prefs.getString(KEY_YEAR + year, null);
        boolean storedUsable = lang.equals(prefs.getString(KEY_LANG + year, null))
                || !NetworkUtils.isNetworkAvailable(appContext);
        if (stored != null && storedUsable) {
            try {
                addHolidays(year, new JSONObject(stored));
                return;
            } catch (JSONException e) {
                Log.w("CalendarUtils", "stored holidays of " + year + " unreadable: " + e);
            }
        }

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            return;
        }
        synchronized (sLoadedYears) {
            sLoadingYears.add(year);
        }
        final int requestedYear = year;
        HashMap<String, String> params = new HashMap<>();
        params.put("year", String.valueOf(year));
        params.put("lang", lang);
        try {
            HttpClientUtils.get(Common.URL_HOLIDAYS, params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response == null || !response.has("holidays")) {
                        return;
                    }
                    if (addHolidays(requestedYear, response)) {
                        getHolidayPreferences(appContext).edit()
                                .putString(KEY_YEAR + requestedYear, response.toString())
                                .putString(KEY_LANG + requestedYear, lang).apply();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    synchronized (sLoadedYears) {
                        sLoadingYears.remove(requestedYear);
                    }
                }
            });
        } catch (Exception e) {
            Log.w("CalendarUtils", "holiday request failed: " + e);
            synchronized (sLoadedYears) {
                sLoadingYears.remove(requestedYear);
            }
        }
    }

    /**
     * Puts the days of {"holidays":[{"date","name"}...]} into a new holder and announces it.
     * False when the answer cannot be read.
     */
    private static boolean addHolidays(int year, JSONObject response) {
        HashMap<Date, String> days = new HashMap<>();
        try {
            JSONArray holidays = response.getJSONArray("holidays");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            for (int i = 0; i < holidays.length(); i++) {
                JSONObject holiday = holidays.getJSONObject(i);
                try {
                    days.put(format.parse(holiday.getString("date")), holiday.optString("name", ""));
                } catch (ParseException e) {
                    Log.w("CalendarUtils", "holiday date unreadable: " + holiday);
                }
            }
        } catch (JSONException e) {
            Log.w("CalendarUtils", "holidays unreadable: " + e);
            return false;
        }
        synchronized (sLoadedYears) {
            HashMap<Date, String> holder = new HashMap<>(sHolidays);
            holder.putAll(days);
            sHolidays = holder;
            sLoadedYears.add(year);
        }
        BusProvider.getInstance().postOnMain(new Event.CalendarHolidayEvent());
        return true;
    }

    private static SharedPreferences getHolidayPreferences(Context context) {
        return context.getSharedPreferences(PREFS_HOLIDAYS, Context.MODE_PRIVATE);
    }

    /**
     * The loaded holidays, day (local midnight) to name; empty before any year is loaded.
     */
    public static HashMap<Date, String> getHolidayHolder() {
        return sHolidays;
    }

    /**
     * Empties the holder; the next initHolidays loads again (from the stored copies). A request
     * whose screen has gone may never finish, so its year no longer counts as loading either.
     */
    public static void destroyHolders() {
        synchronized (sLoadedYears) {
            sHolidays = new HashMap<>();
            sLoadedYears.clear();
            sLoadingYears.clear();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Stamps

    /**
     * The stamp names in picker order.
     */
    public static String[] getStampList(Context context) {
        try {
            return context.getResources().getStringArray(R.array.calendar_stamp_list);
        } catch (Resources.NotFoundException e) {
            return new String[0];
        }
    }

    /**
     * Stamp name to image for the given names; names without a drawable are left out.
     */
    public static HashMap<String, Drawable> getStamps(Context context, String[] stampList) {
        HashMap<String, Drawable> stamps = new HashMap<>();
        if (context == null || stampList == null) {
            return stamps;
        }
        Resources resources = context.getResources();
        for (String name : stampList) {
            int id = resources.getIdentifier(name, "drawable", context.getPackageName());
            if (id != 0) {
                Drawable drawable = ContextCompat.getDrawable(context, id);
                if (drawable != null) {
                    stamps.put(name, drawable);
                }
            }
        }
        return stamps;
    }

    /**
     * Stamp name to image for every stamp.
     */
    public static HashMap<String, Drawable> getStamps(Context context) {
        return getStamps(context, getStampList(context));
    }

    /**
     * The stamp of the "yyyy-MM-dd" day, "" when it has none.
     */
    public static String getStampOnCalendar(Context context, String day) {
        if (context == null || TextUtils.isEmpty(day)) {
            return "";
        }
        CalendarStampDataSource dataSource = new CalendarStampDataSource(context);
        try {
            dataSource.openDatabase();
            String name = dataSource.getStampNameByDate(day);
            return name == null ? "" : name;
        } finally {
            dataSource.closeDatabase();
        }
    }

    /**
     * Day to stamp name for the days from start to end ("yyyy-MM-dd", both included) that have one.
     */
    public static HashMap<String, String> getStampOnCalendar(Context context, String start, String end) {
        if (context == null || TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return new HashMap<>();
        }
        CalendarStampDataSource dataSource = new CalendarStampDataSource(context);
        try {
            dataSource.openDatabase();
            return dataSource.getStampNamesByDateRange(start, end);
        } finally {
            dataSource.closeDatabase();
        }
    }

    /**
     * Puts the stamp on the day, replacing its stamp if it had one; the change is queued for sync.
     */
    public static void addStampToCalendar(Context context, String day, String stamp) {
        if (context == null || TextUtils.isEmpty(day) || TextUtils.isEmpty(stamp)) {
            return;
        }
        CalendarStampDataSource dataSource = new CalendarStampDataSource(context);
        try {
            dataSource.openDatabase();
            dataSource.addStamp(day, stamp);
        } finally {
            dataSource.closeDatabase();
        }
    }

    /**
     * Takes the stamp off the day; the removal is queued for sync.
     */
    public static void removeStampFromCalendar(Context context, String day) {
        if (context == null || TextUtils.isEmpty(day)) {
            return;
        }
        CalendarStampDataSource dataSource = new CalendarStampDataSource(context);
        try {
            dataSource.openDatabase();
            dataSource.removeStamp(day);
        } finally {
            dataSource.closeDatabase();
        }
    }
}
