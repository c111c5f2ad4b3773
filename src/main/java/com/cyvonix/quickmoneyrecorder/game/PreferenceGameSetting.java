/*
 * Wraps one private SharedPreferences file with static getters and setters for the game switch,
 * the notification switch, the reset flag, the tooltip flags, the pocket's last-known state and
 * its speech texts. Every public accessor goes through the private typed helpers, which look the
 * file up by name on each call. Callers therefore hold no instance and share state only through
 * the file. Writes use apply(), so a read in the same process right after a write already sees the
 * new value, while the disk write happens in the background. Missing keys fall back to per-key
 * defaults: true or false for booleans, 0 for longs and ints, and the empty string for texts.
 */
package com.cyvonix.quickmoneyrecorder.game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's own settings and the pocket's state as the game server last reported it (GameHelper
 * stores it after each visit), kept in the private preferences file "game_setting".
 * Defaults: the game is on and both tooltips show until dismissed; game notifications are off
 * until the user turns them on in the game settings, which is also where their alarm starts.
 */
public class PreferenceGameSetting {

    /**
     * Changing this name points every accessor at a new, empty file, so all stored settings and
     * pocket state would read back as their defaults.
     */
    private static final String PREFERENCE_NAME = "game_setting";

    /**
     * These strings are the names stored on disk; renaming one loses any value already saved under
     * the old name.
     */
    private static final String KEY_ENABLE_GAME = "enable_game";
    private static final String KEY_ENABLE_GAME_NOTI = "enable_game_noti";
    private static final String KEY_RESET_DATA_GAME = "reset_data_game";
    private static final String KEY_GAME_STATUS_EVO = "game_status_evo";
    private static final String KEY_LAST_TIME_POCKET_EAT = "last_time_pocket_eat";
    private static final String KEY_LAST_TIME_EAT_EVO = "last_time_eat_evo";
    private static final String KEY_GAME_TEXT_HUNGRY = "game_text_hungry";
    private static final String KEY_GAME_POCKET_ID = "game_pocket_id";
    private static final String KEY_TEXT_FULL = "text_full";
    private static final String KEY_TEXT_NORMAL = "text_normal";
    private static final String KEY_TEXT_EVOLUTION = "text_evolution";
    private static final String KEY_TEXT_HUNGRY = "text_hungry";
    private static final String KEY_STATUS_POCKET = "status_pocket";
    private static final String KEY_LOGGED_RECOPASS = "logged_recopass";
    private static final String KEY_GAME_TOOLTIP_LIST = "game_tooltip_list";
    private static final String KEY_GAME_TOOLTIP_AFTER_INPUT = "game_tooltip_after_input";

    /**
     * Context.getSharedPreferences returns the same cached instance for a given name within a
     * process, so calling it on every access costs a lookup rather than a file read.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * defValue is returned only while the key has never been written, which is how each accessor's
     * own default takes effect.
     */
    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    /**
     * apply() updates memory at once and writes to disk in the background without a result, so a
     * failed disk write is not reported to the caller.
     */
    private static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Absent texts read as the empty string rather than null, so callers can test them with
     * isEmpty.
     */
    private static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    private static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Absent times and counters read as 0, which the section comment below treats as never fed.
     */
    private static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0);
    }

    private static void setLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    // Game switch and notifications

    public static boolean isEnableGame(Context context) {
        return getBoolean(context, KEY_ENABLE_GAME, true);
    }

    public static void setEnableGame(Context context, boolean enable) {
        setBoolean(context, KEY_ENABLE_GAME, enable);
    }

    public static boolean isEnableGameNoti(Context context) {
        return getBoolean(context, KEY_ENABLE_GAME_NOTI, false);
    }

    public static void setEnableGameNoti(Context context, boolean enable) {
        setBoolean(context, KEY_ENABLE_GAME_NOTI, enable);
    }

    /**
     * Set when the user resets the game in the settings; sent to the game page and cleared when
     * the page confirms (GameAppInterface).
     */
    public static boolean isResetDataGame(Context context) {
        return getBoolean(context, KEY_RESET_DATA_GAME, false);
    }

    public static void setResetDataGame(Context context, boolean reset) {
        setBoolean(context, KEY_RESET_DATA_GAME, reset);
    }

    public static void setLoggedRecopass(Context context, boolean logged) {
        setBoolean(context, KEY_LOGGED_RECOPASS, logged);
    }

    // Tooltips, each shown until dismissed

    public static boolean getGameTooltipList(Context context) {
        // true means the tooltip should still be shown; storing false records that it was
        // dismissed.
        return getBoolean(context, KEY_GAME_TOOLTIP_LIST, true);
    }

    public static void setGameTooltipList(Context context, boolean show) {
        setBoolean(context, KEY_GAME_TOOLTIP_LIST, show);
    }

    public static boolean getGameTooltipAfterInput(Context context) {
        return getBoolean(context, KEY_GAME_TOOLTIP_AFTER_INPUT, true);
    }

    /**
     * Writes the same key that getGameTooltipAfterInput reads, despite the different verb in its
     * name.
     */
    public static void setEnableTooltipAfterInput(Context context, boolean show) {
        setBoolean(context, KEY_GAME_TOOLTIP_AFTER_INPUT, show);
    }

    // Pocket state (0 and "" mean never fed / unknown)

    public static boolean isGameStatusEvo(Context context) {
        // Reads false until a true value has been stored for the pocket.
        return getBoolean(context, KEY_GAME_STATUS_EVO, false);
    }

    public static void setGameStatusEvo(Context context, boolean evo) {
        setBoolean(context, KEY_GAME_STATUS_EVO, evo);
    }

    /** Milliseconds since the epoch. */
    public static long getLastTimePocketEat(Context context) {
        // Stored as a long so the full millisecond value fits; 0 marks a pocket that was never
        // fed.
        return getLong(context, KEY_LAST_TIME_POCKET_EAT);
    }

    public static void setLastTimePocketEat(Context context, long time) {
        setLong(context, KEY_LAST_TIME_POCKET_EAT, time);
    }

    /** Milliseconds since the epoch. */
    public static long getLastTimeEatEvo(Context context) {
        return getLong(context, KEY_LAST_TIME_EAT_EVO);
    }

    public static void setLastTimeEatEvo(Context context, long time) {
        setLong(context, KEY_LAST_TIME_EAT_EVO, time);
    }

    public static int getStatusPocket(Context context) {
        // Read with getInt under its own key; if a value of another type were ever stored under
        // this key, getInt would throw ClassCastException.
        return getPreferences(context).getInt(KEY_STATUS_POCKET, 0);
    }

    public static void setStatusPocket(Context context, int status) {
        // Written directly because there is no int helper, but with the same apply() behaviour as
        // the helpers.
        getPreferences(context).edit().putInt(KEY_STATUS_POCKET, status).apply();
    }

    /**
     * Empty string until a pocket id has been stored.
     */
    public static String getGamePocketId(Context context) {
        return getString(context, KEY_GAME_POCKET_ID);
    }

    public static void setGamePocketId(Context context, String pocketId) {
        setString(context, KEY_GAME_POCKET_ID, pocketId);
    }

    /** The text of the daily "hungry" notification. */
    public static String getGameTextHungry(Context context) {
        return getString(context, KEY_GAME_TEXT_HUNGRY);
    }

    public static void setGameTextHungry(Context context, String text) {
        setString(context, KEY_GAME_TEXT_HUNGRY, text);
    }

    // Speech texts of the pocket

    public static String getTextFull(Context context) {
        // Speech texts are stored exactly as given, so an empty text reads back the same as one
        // that was never set.
        return getString(context, KEY_TEXT_FULL);
    }

    public static void setTextFull(Context context, String text) {
        setString(context, KEY_TEXT_FULL, text);
    }

    public static String getTextNormal(Context context) {
        return getString(context, KEY_TEXT_NORMAL);
    }

    public static void setTextNormal(Context context, String text) {
        setString(context, KEY_TEXT_NORMAL, text);
    }

    public static void setTextEvolution(Context context, String text) {
        setString(context, KEY_TEXT_EVOLUTION, text);
    }

    public static String getTextHungry(Context context) {
        return getString(context, KEY_TEXT_HUNGRY);
    }

    public static void setTextHungry(Context context, String text) {
        setString(context, KEY_TEXT_HUNGRY, text);
    }
}
