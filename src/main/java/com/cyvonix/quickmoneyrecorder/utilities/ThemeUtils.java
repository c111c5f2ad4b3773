package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Theme Utils Class
 */
public class ThemeUtils {
    // Enum theme store current theme of app.
    public enum THEME {
        FLAT_GREEN, GREEN, PINK
    }

    /**
     * get current theme of app
     *
     * @param context
     * @return THEME
     */
    public static THEME getCurrentTheme(Context context) {
        // Themes are stored by ordinal, so reordering or inserting enum values changes what saved
        // values mean. The default 0 is FLAT_GREEN.
        SharedPreferences pref = context.getSharedPreferences("theme", Context.MODE_PRIVATE);
        int themeOrdinal = pref.getInt("theme", 0);
        return THEME.values()[themeOrdinal];
    }

    /**
     * Set current theme to app
     *
     * @param context
     * @param theme
     */
    public static void setCurrentTheme(Context context, THEME theme) {
        SharedPreferences pref = context.getSharedPreferences("theme",
                Context.MODE_PRIVATE);
        pref.edit().putInt("theme", theme.ordinal()).commit();
    }

    /**
     * If user is using Green or Pink theme and Flat Green theme is add, keep the same theme
     */
    public static void keepUsingCurrentThemeAfterAddingFlatGreenTheme(Context context) {
        SharedPreferences pref = context.getSharedPreferences("theme", Context.MODE_PRIVATE);
        int numberOfThemes = 3;
        int current_number_of_themes = pref.getInt("number_of_themes", 0);
        if (current_number_of_themes < numberOfThemes) {  // Number of themes increase since last launch.
            // The count is raised to 3 before the shift, so later calls do nothing and the theme
            // is not shifted twice.
            pref.edit().putInt("number_of_themes", numberOfThemes).commit();
            int currentTheme = pref.getInt("theme", -1);
            pref.edit().putInt("theme", ++currentTheme).commit();
        }
    }
}
