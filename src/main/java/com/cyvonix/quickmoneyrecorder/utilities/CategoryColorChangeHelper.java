package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.cyvonix.quickmoneyrecorder.objects.Categories;

/**
 * The graph colours of the categories when "category color change" is on: a fixed palette (the
 * pie chart's colours) and, per category id, the colour the user picked. The picks live in the
 * private "category_color" preferences file.
 */
public class CategoryColorChangeHelper {

    private static final String PREFERENCE_NAME = "category_color";
    private static final String KEY_COLOR_PREFIX = "color_";

    /**
     * Same colours and order as the pie chart's palette (graph.chart.QMPieChart).
     */
    private static final int[] PALETTE = new int[]{
            Color.rgb(135, 194, 80), Color.rgb(248, 189, 51), Color.rgb(255, 131, 69),
            Color.rgb(255, 25, 68), Color.rgb(255, 86, 117), Color.rgb(205, 123, 221),
            Color.rgb(135, 128, 224), Color.rgb(0, 124, 220), Color.rgb(2, 158, 219),
            Color.rgb(0, 159, 93), Color.rgb(255, 204, 153), Color.rgb(255, 225, 255),
            Color.rgb(255, 231, 186), Color.rgb(0, 0, 93)};

    private CategoryColorChangeHelper() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any index maps into the palette, wrapping around; -1 gives the last colour.
     */
    private static int normalize(int index) {
        int size = PALETTE.length;
        return ((index % size) + size) % size;
    }

    public static int size() {
        return PALETTE.length;
    }

    public static int getColor(int paletteIndex) {
        return PALETTE[normalize(paletteIndex)];
    }

    /**
     * The colour picked for the category, or the palette colour at defaultIndex when none was.
     */
    public static int getColor(Context context, int categoryId, int defaultIndex) {
        SharedPreferences preferences = getPreferences(context);
        String key = KEY_COLOR_PREFIX + categoryId;
        if (preferences.contains(key)) {
            return preferences.getInt(key, getColor(defaultIndex));
        }
        return getColor(defaultIndex);
    }

    /**
     * Palette position of the category's picked colour; defaultIndex (wrapped into the palette)
     * when none was picked or the colour is not in the palette.
     */
    public static int getPosition(Context context, int categoryId, int defaultIndex) {
        SharedPreferences preferences = getPreferences(context);
        String key = KEY_COLOR_PREFIX + categoryId;
        if (preferences.contains(key)) {
            int color = preferences.getInt(key, 0);
            for (int i = 0; i < PALETTE.length; i++) {
                if (PALETTE[i] == color) {
                    return i;
                }
            }
        }
        return normalize(defaultIndex);
    }

    /**
     * True while no category has a colour of its own yet; the category screens then give each
     * category the palette colour of its position.
     */
    public static boolean isUnmatchColor(Context context) {
        return getPreferences(context).getAll().isEmpty();
    }

    public static void setColorForCategory(Context context, int categoryId, int color) {
        getPreferences(context).edit().putInt(KEY_COLOR_PREFIX + categoryId, color).commit();
    }

    public static void setColorForCategoryWithColorIndex(Context context, Categories category, int colorIndex) {
        if (category == null) {
            return;
        }
        setColorForCategory(context, category.getCategoryID(), getColor(colorIndex));
    }
}
