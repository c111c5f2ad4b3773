package com.cyvonix.quickmoneyrecorder.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.cyvonix.quickmoneyrecorder.common.Common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Small helpers without a better home.
 */
public abstract class Utils {

    /**
     * The WebView user agent with the app's tag ("QuickMoneyRecorder/<version> (Android)")
     * appended, so the app's web pages know they run inside the app.
     */
    public static String buildUserAgent(Context context, String currentUA) {
        String tag = "QuickMoneyRecorder/" + DeviceUtils.getAppVersionName(context) + " (Android)";
        if (currentUA == null || currentUA.isEmpty()) {
            return tag;
        }
        if (currentUA.contains(tag)) {
            return currentUA;
        }
        return currentUA + " " + tag;
    }

    /**
     * Width in pixels of the text drawn at the given size in pixels.
     */
    public static int calculateTextSizeWidth(String text, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return (int) Math.ceil(paint.measureText(text == null ? "" : text));
    }

    public static int getScreenWidth(Context context) {
        return Common.getScreenSize(context).x;
    }

    /**
     * Metrics of the whole display (not only the app window).
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    public static float convertDpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * True while the activity can still show a dialog: not null, not finishing, not destroyed.
     */
    public static boolean checkActivityAvaiable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * True when every field is null or blank (an empty CSV row).
     */
    public static boolean checkEmptyArrayString(String[] fields) {
        if (fields == null) {
            return true;
        }
        for (String field : fields) {
            if (field != null && !field.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calendar days from current to target (the times of day are ignored); 0 or less when target
     * is today or past.
     */
    public static int daysBetween(Date target, Date current) {
        long days = (startOfDay(target) - startOfDay(current)) / (24L * 60 * 60 * 1000);
        return (int) days;
    }

    /**
     * Start of the day in UTC terms of the local date, so that daylight-saving days still count
     * as whole days.
     */
    private static long startOfDay(Date date) {
        Calendar local = new GregorianCalendar();
        local.setTime(date);
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /**
     * This month as "yyyy-MM".
     */
    public static String getCurrentMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
    }

    /**
     * The largest of the values that are not null; 0 when all are null.
     */
    public static Long max(Long first, Long second, Long third) {
        long max = 0;
        boolean found = false;
        for (Long value : new Long[]{first, second, third}) {
            if (value != null && (!found || value > max)) {
                max = value;
                found = true;
            }
        }
        return max;
    }

    /**
     * The entries ordered by value, ascending or (false) descending, in a LinkedHashMap.
     */
    public static <K> Map<K, Double> sortByComparator(Map<K, Double> unsortMap, final boolean ascending) {
        List<Map.Entry<K, Double>> entries = new ArrayList<>(unsortMap.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<K, Double>>() {
            @Override
            public int compare(Map.Entry<K, Double> o1, Map.Entry<K, Double> o2) {
                double v1 = o1.getValue() == null ? 0 : o1.getValue();
                double v2 = o2.getValue() == null ? 0 : o2.getValue();
                return ascending ? Double.compare(v1, v2) : Double.compare(v2, v1);
            }
        });
        Map<K, Double> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<K, Double> entry : entries) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }
}
