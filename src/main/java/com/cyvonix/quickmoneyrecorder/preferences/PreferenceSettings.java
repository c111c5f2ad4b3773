package com.cyvonix.quickmoneyrecorder.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.Units.Unit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's settings and small states, kept in the default SharedPreferences (the same file that
 * MainPreferenceHelper and the purchase screens read "Time_Over" from).
 * <p>
 * Keys that the settings table also carries (see utilities/RestoreSettingsHelper) are stored
 * under the same names, for example "using_redminer" or "record_shop_name".
 * Argument orders follow the callers: the generic getters take (key, context, default),
 * savePassCodeStatus and saveExitAppAnimate take the value first.
 * <p>
 * Purchase and cloud flags default to "not bought" / "not logged in": nothing here grants a
 * paid function by default.
 */
public class PreferenceSettings {

    // Key names shared with the settings table (RestoreSettingsHelper / backup of settings).
    public static final String keyMonthlyBalance = "monthly_balance";
    public static final String keyRemainBalance = "remain_balance";
    public static final String keyTotalBudger = "total_budget";
    public static final String keyCateBudget = "cate_budget";

    private static final String KEY_LANGUAGE = "LanguageSetting";
    private static final String KEY_CURRENCY = "CurrencySetting";
    private static final String KEY_LIST_ORDER = "ExpenseListOrder";
    private static final String KEY_DAY_OF_MONTH_END = "DayOfMonthEnd";
    private static final String KEY_MAX_CATEGORY_DETAIL = "MaxCountCateforyDetail";

    private static final String KEY_PASSCODE = "PassCode";
    private static final String KEY_EXIT_APP_ANIMATE = "ExitAppAnimate";
    private static final String KEY_USING_FINGERPRINT = "using_fingerprint";
    private static final String KEY_SHOW_GUIDE_FINGERPRINT = "show_guide_fingerprint";
    private static final String KEY_RECOVERY_KEY_PASSCODE = "RecoveryKeyPasscode";
    private static final String KEY_JUST_RESET_PASSCODE = "just_reset_passcode";

    private static final String KEY_SHOWN_GUIDE = "shown_guide";
    private static final String KEY_SHOW_TERM_ACTIVITY = "show_term_activity";
    private static final String KEY_CALLED_FIRST_TIME_SETTING = "called_first_time_setting";
    private static final String KEY_TERM_PERMISSION_VERSION = "term_permission_version";
    private static final String KEY_TERM_PERMISSION_TIME = "term_permission_time";

    private static final String KEY_DATE_FORMAT = "setting_date_format";
    private static final String KEY_TIME_FORMAT = "setting_time_format";
    private static final String KEY_WEEK_START_DATE = "week_start_date";
    private static final String KEY_HIDE_TIME = "hide_time";

    private static final String KEY_MONTHLY_CUTOFF_DATE_TYPE = "monthly_cutoff_date_type";
    private static final String KEY_MONTHLY_CUTOFF_PAY_DAY = "monthly_cutoff_date_pay_day";
    private static final String KEY_REMAINING_BALANCE_TYPE = "remaining_balance_type";
    private static final String KEY_DAILY_BUDGET_NOTIFICATION = "daily_budget_notification";
    private static final String KEY_ENABLE_INCOME_CATEGORY = "enable_income_category";
    private static final String KEY_RECORD_PAYMENT_METHOD = "record_payment_method";
    private static final String KEY_RECORD_SHOP_NAME = "record_shop_name";
    private static final String KEY_SHOW_LABEL = "require_show_label";
    private static final String KEY_SHOW_LABEL_EVERY_TIME = "require_show_label_every_time";
    private static final String KEY_HIDE_PAYMENT_FROM_INCOME = "hide_payment_from_income";
    private static final String KEY_HIDE_SHOP_NAME_FROM_INCOME = "hide_shop_name_from_income";
    private static final String KEY_HIDE_LABEL_FROM_INCOME = "hide_label_from_income";

    private static final String KEY_USE_CATEGORY_COLOR_CHANGE = "use_category_color_change";
    private static final String KEY_HIDE_MEMO_SUGGESTION = "hide_suggestion_memo";
    private static final String KEY_DISPLAY_ADVISOR = "display_advisor";
    private static final String KEY_CHANCE_TO_WIN_DISPLAY = "chance_to_win_display";
    private static final String KEY_LOGIN_BONUS_DISPLAY = "login_bonus_display";
    private static final String KEY_DISPLAY_BONUS_NOTICE_SHOWED = "display_bonus_notice_showed";
    private static final String KEY_POINT_MANAGEMENT_SETTINGS_DISPLAYED = "point_management_settings_displayed";
    private static final String KEY_HOME_SCREEN_MENU_DESIGN = "home_screen_menu_design";
    private static final String KEY_HIDE_AD_BANNER = "hide_ad_banner";
    private static final String KEY_SHOW_AD_BANNER_FROM_USER = "show_ad_banner_from_user";

    private static final String KEY_USING_REMINDER = "using_redminer";
    private static final String KEY_HOUR_REMINDER = "hour_reminder";
    private static final String KEY_MINUTE_REMINDER = "minute_reminder";
    private static final String KEY_LAST_TIME_LAUNCH = "LastTimeLaunch";
    private static final String KEY_DEBUG_MODE = "debug_mode";

    private static final String KEY_TAX_RATE = "tax_rate";
    private static final String KEY_TAX_ROUNDING = "tax_rounding";
    private static final String KEY_CHOOSE_RECEIPT_IMAGE = "ChooseReceptImage";
    private static final String KEY_CHOOSE_RECEIPT_ITEM = "ChooseReceptItem";

    private static final String KEY_MAX_SORT_LABEL = "MaxSortLabel";
    private static final String KEY_MAX_SORT_PAYMENT_METHOD = "MaxSortPaymentMethod";
    private static final String KEY_MAX_SORT_SHOP_NAME = "MaxSortShopName";
    private static final String KEY_COUNT_INPUT_IN_TODAY = "CountInputInToday";
    private static final String KEY_COUNT_INPUT_IN_TODAY_DATE = "CountInputInTodayDate";
    private static final String KEY_COUNT_INPUT_WINCODE = "CountInputWincode";
    private static final String KEY_LAST_DATE_INPUT_WINCODE = "LastDateInputWincode";
    private static final String KEY_LAST_DATE_USER_INPUT_EXPENSE = "LastDateUserInputExpense";

    private static final String KEY_PURCHASE_FUNC_PREFIX = "purchase_func_";
    private static final String KEY_REQUESTED_PURCHASE_PREMIUM_FUNC = "requested_purchase_premium_func";
    private static final String KEY_LOGIN_CLOUD = "login_cloud";
    private static final String KEY_CLOUD_EMAIL = "cloud_email";
    private static final String KEY_EXPIRATE_DATE_CLOUD = "expirate_date_cloud";
    private static final String KEY_CLOUD_SYNC_ACCOUNT_PERIOD = "cloud_sync_account_period";
    private static final String KEY_MEMBER_KEY = "member_key";
    private static final String KEY_TRANSACTION_ID = "transaction_id";
    private static final String KEY_LAST_SYNC_TIME_PREFIX = "last_sync_time_";
    private static final String KEY_RESTORE_DATA_AND_NOT_SYNC_YET = "restore_data_and_not_sync_yet";
    private static final String KEY_ENABLE_NEW_SYNC = "enable_new_sync";
    private static final String KEY_DOMAIN = "domain_photo";
    private static final String KEY_REQUIRE_SYNC_SHOP_NAME = "require_sync_shop_name";
    private static final String KEY_COUPON_CODE = "coupon_code";
    private static final String KEY_UNLOCK_COUPON_CODE = "unlock_coupon_code";
    private static final String KEY_USER_RESTORE_SUBSCRIPTION = "user_restore_subscription";
    private static final String KEY_LAST_DATE_USE_FREE_BACKUP_EMAIL = "LastDateUseFreeBackupEmail";
    private static final String KEY_CACHED_DEVICE_ID = "cached_device_id";
    private static final String KEY_NEW_CACHED_DEVICE_ID = "new_cached_device_id";

    /** Last-sync key of the shop-name sync (SyncShopName / SyncShopName2). */
    private static final String SYNC_KEY_SHOP_NAME = "shop_name";

    private static final String DEFAULT_TAX_RATE = "8.0";
    private static final String DEFAULT_DATE_FORMAT = "yyyy/MM/dd";
    private static final String DEFAULT_TIME_FORMAT = "HH:mm";
    private static final int DEFAULT_HOUR_REMINDER = 20;
    private static final int DEFAULT_MINUTE_REMINDER = 0;

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor edit(Context context) {
        return getPreferences(context).edit();
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return getPreferences(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        edit(context).putBoolean(key, value).commit();
    }

    private static int getInt(Context context, String key, int def) {
        return getPreferences(context).getInt(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        edit(context).putInt(key, value).commit();
    }

    private static long getLong(Context context, String key, long def) {
        return getPreferences(context).getLong(key, def);
    }

    private static void putLong(Context context, String key, long value) {
        edit(context).putLong(key, value).commit();
    }

    private static String getString(Context context, String key, String def) {
        return getPreferences(context).getString(key, def);
    }

    /**
     * A null value removes the key, so the getter answers its default again.
     */
    private static void putString(Context context, String key, String value) {
        edit(context).putString(key, value).commit();
    }

    private static void remove(Context context, String key) {
        edit(context).remove(key).commit();
    }

    // ---------------------------------------------------------------- generic

    public static String getKeyStringPreference(String key, Context context, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static int getKeyIntPreference(String key, Context context) {
        return getInt(context, key, 0);
    }

    public static boolean getKeyBooleanPreference(String key, Context context, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }

    public static void setBooleanPreference(String key, Context context, boolean value) {
        putBoolean(context, key, value);
    }

    public static long getKeyLongPreference(String key, Context context, long defaultValue) {
        return getLong(context, key, defaultValue);
    }

    public static void setLongPreference(String key, Context context, long value) {
        putLong(context, key, value);
    }

    /**
     * Generic string setter; the callers use it for "LanguageSetting" and "ExpenseListOrder".
     */
    public static void setLaguage(Context context, String key, String value) {
        putString(context, key, value);
    }

    /**
     * Stores the expense-list order ("asc"/"desc") and the month-end day ("0" = end of month).
     */
    public static void setSettings(Context context, String sortType, String dayOfMonthEnd) {
        edit(context).putString(KEY_LIST_ORDER, sortType)
                .putString(KEY_DAY_OF_MONTH_END, dayOfMonthEnd)
                .commit();
    }

    // ---------------------------------------------------------------- passcode

    /**
     * The passcode, or the string "null" when none is set.
     */
    public static String loadPassCodeStatus(Context context) {
        return getString(context, KEY_PASSCODE, "null");
    }

    public static void savePassCodeStatus(String passcode, Context context) {
        putString(context, KEY_PASSCODE, passcode);
    }

    /**
     * True while the app has been left (focus lost long enough) and the passcode must be asked on
     * return.
     */
    public static boolean loadExitAppAnimate(Context context) {
        return getBoolean(context, KEY_EXIT_APP_ANIMATE, false);
    }

    public static void saveExitAppAnimate(boolean value, Context context) {
        putBoolean(context, KEY_EXIT_APP_ANIMATE, value);
    }

    public static boolean isUsingFingerprint(Context context) {
        return getBoolean(context, KEY_USING_FINGERPRINT, false);
    }

    public static void setUsingFingerprint(Context context, boolean using) {
        putBoolean(context, KEY_USING_FINGERPRINT, using);
    }

    /**
     * The fingerprint guide on the lock screen is shown once; true until it has been shown.
     */
    public static boolean isShowGuideFingerPrint(Context context) {
        return getBoolean(context, KEY_SHOW_GUIDE_FINGERPRINT, true);
    }

    public static void setShowGuideFingerPrint(Context context, boolean show) {
        putBoolean(context, KEY_SHOW_GUIDE_FINGERPRINT, show);
    }

    /**
     * The recovery key "millis_yyyyMMddkkmmss" of the last "forgot passcode" mail, or "".
     */
    public static String getRecoveryKeyPasscode(Context context) {
        return getString(context, KEY_RECOVERY_KEY_PASSCODE, "");
    }

    public static void setRecoveryKeyPasscode(Context context, String recoveryKey) {
        putString(context, KEY_RECOVERY_KEY_PASSCODE, recoveryKey);
    }

    public static void deleteRecoveryKeyPasscode(Context context) {
        remove(context, KEY_RECOVERY_KEY_PASSCODE);
    }

    public static boolean isJustResetPasscode(Context context) {
        return getBoolean(context, KEY_JUST_RESET_PASSCODE, false);
    }

    public static void setJustResetPasscode(Context context, boolean justReset) {
        putBoolean(context, KEY_JUST_RESET_PASSCODE, justReset);
    }

    // ---------------------------------------------------------------- guide / first run / terms

    /**
     * True once the start guide has been shown.
     */
    public static boolean isShowGuide(Context context) {
        return getBoolean(context, KEY_SHOWN_GUIDE, false);
    }

    public static void setShownGuide(Context context, boolean shown) {
        putBoolean(context, KEY_SHOWN_GUIDE, shown);
    }

    /**
     * True once the terms (or terms-upgrade) screen has been shown.
     */
    public static boolean isShowTermActivity(Context context) {
        return getBoolean(context, KEY_SHOW_TERM_ACTIVITY, false);
    }

    public static void setShowTermActivity(Context context, boolean shown) {
        putBoolean(context, KEY_SHOW_TERM_ACTIVITY, shown);
    }

    public static boolean isCalledFistTimeSetting(Context context) {
        return getBoolean(context, KEY_CALLED_FIRST_TIME_SETTING, false);
    }

    public static void setCalledFirstTimeSetting(Context context) {
        putBoolean(context, KEY_CALLED_FIRST_TIME_SETTING, true);
    }

    public static int getTermPermissionVersion(Context context) {
        return getInt(context, KEY_TERM_PERMISSION_VERSION, 0);
    }

    public static void setTermPermissionVersion(Context context, int version) {
        putInt(context, KEY_TERM_PERMISSION_VERSION, version);
    }

    public static long getTermPermissionTime(Context context) {
        return getLong(context, KEY_TERM_PERMISSION_TIME, 0);
    }

    public static void setTermPermissionTime(Context context, long time) {
        putLong(context, KEY_TERM_PERMISSION_TIME, time);
    }

    // ---------------------------------------------------------------- currency / language / format

    /**
     * The chosen currency, stored as "id:name:nameJa:symbol". Before one is chosen the answer
     * has id 0 and empty texts (MainPreferenceHelper.createSettingDefaultIfNeed tests id 0).
     */
    public static Unit getUnit(Context context) {
        String value = getString(context, KEY_CURRENCY, null);
        if (value != null) {
            String[] parts = value.split(":", 4);
            if (parts.length == 4) {
                try {
                    return new Unit(Integer.parseInt(parts[0]), parts[1], parts[2], parts[3]);
                } catch (NumberFormatException e) {
                    Log.e("PreferenceSettings", "bad currency setting: " + value);
                }
            }
        }
        return new Unit(0, "", "", "");
    }

    public static void setCurrency(Context context, Unit unit) {
        if (unit == null) {
            return;
        }
        putString(context, KEY_CURRENCY, unit.getId() + ":" + unit.getUnitName() + ":"
                + unit.getUnitNameJa() + ":" + unit.getSymbol());
    }

    /**
     * The stored currency text "id:name:nameJa:symbol"; "0" (like the other readers of
     * "CurrencySetting") before a currency is chosen.
     */
    public static String getUnitString(Context context) {
        return getString(context, KEY_CURRENCY, "0");
    }

    public static String getCurrentLanguage(Context context) {
        return getString(context, KEY_LANGUAGE, "en");
    }

    /**
     * A SimpleDateFormat pattern, one of R.array.date_formats (the first one by default).
     */
    public static String getDateFormat(Context context) {
        return getString(context, KEY_DATE_FORMAT, firstEntry(context, R.array.date_formats, DEFAULT_DATE_FORMAT));
    }

    public static void setDateFormat(Context context, String format) {
        putString(context, KEY_DATE_FORMAT, format);
    }

    /**
     * A SimpleDateFormat pattern, one of R.array.time_formats (the first one by default).
     */
    public static String getTimeFormat(Context context) {
        return getString(context, KEY_TIME_FORMAT, firstEntry(context, R.array.time_formats, DEFAULT_TIME_FORMAT));
    }

    public static void setTimeFormat(Context context, String format) {
        putString(context, KEY_TIME_FORMAT, format);
    }

    /**
     * False for a 12-hour time format (hour letter "h" or "K", shown with AM/PM), true otherwise.
     */
    public static boolean is24HourTimeFormat(Context context) {
        String format = getTimeFormat(context);
        return format == null || !(format.contains("h") || format.contains("K"));
    }

    private static String firstEntry(Context context, int arrayId, String fallback) {
        try {
            String[] entries = context.getResources().getStringArray(arrayId);
            if (entries.length > 0) {
                return entries[0];
            }
        } catch (Exception e) {
            Log.e("PreferenceSettings", "no format list: " + e.getMessage());
        }
        return fallback;
    }

    /**
     * 0 when the week starts on Sunday, 1 on Monday.
     */
    public static int getWeekStartDate(Context context) {
        return getInt(context, KEY_WEEK_START_DATE, 0);
    }

    public static void setWeekStartDate(Context context, int weekStartDate) {
        putInt(context, KEY_WEEK_START_DATE, weekStartDate);
    }

    public static boolean isHideTime(Context context) {
        return getBoolean(context, KEY_HIDE_TIME, false);
    }

    public static void setHideTime(Context context, boolean hide) {
        putBoolean(context, KEY_HIDE_TIME, hide);
    }

    // ---------------------------------------------------------------- month / balance / budget

    /**
     * The day the budget month ends, 1-31, or 0 for the last day of the month. The value is kept
     * as text under "DayOfMonthEnd" ("-1" there means not chosen yet, read here as 0).
     */
    public static int getDayOfMonthEnd(Context context) {
        String value = getString(context, KEY_DAY_OF_MONTH_END, "0");
        try {
            int day = Integer.parseInt(value.trim());
            if (day >= 0 && day <= 31) {
                return day;
            }
        } catch (Exception e) {
            Log.e("PreferenceSettings", "bad DayOfMonthEnd: " + value);
        }
        return 0;
    }

    public static void setCurrentDayofMonth(Context context, String dayOfMonthEnd) {
        putString(context, KEY_DAY_OF_MONTH_END, dayOfMonthEnd);
    }

    /**
     * Constants.MonthlyCutoffDateType: 0 keep the day, 1 previous weekday, 2 next weekday.
     */
    public static int getMonthlyCutoffDateType(Context context) {
        return getInt(context, KEY_MONTHLY_CUTOFF_DATE_TYPE, 0);
    }

    public static void setMonthlyCutoffDateType(Context context, int type) {
        putInt(context, KEY_MONTHLY_CUTOFF_DATE_TYPE, type);
    }

    public static boolean getCheckedPayday(Context context) {
        return getBoolean(context, KEY_MONTHLY_CUTOFF_PAY_DAY, false);
    }

    public static void setCheckedPayday(Context context, boolean checked) {
        putBoolean(context, KEY_MONTHLY_CUTOFF_PAY_DAY, checked);
    }

    /**
     * Constants.RemainingBalance: 0 whole time, 1 this year.
     */
    public static int getRemainingBalanceType(Context context) {
        return getInt(context, KEY_REMAINING_BALANCE_TYPE, 0);
    }

    public static void setRemainingBalanceType(Context context, int type) {
        putInt(context, KEY_REMAINING_BALANCE_TYPE, type);
    }

    public static boolean isMonthlyBalance(Context context) {
        return getBoolean(context, keyMonthlyBalance, false);
    }

    public static void setMonthlyBalance(Context context, boolean enable) {
        putBoolean(context, keyMonthlyBalance, enable);
    }

    public static boolean isRemainBalance(Context context) {
        return getBoolean(context, keyRemainBalance, false);
    }

    public static void setRemainBalance(Context context, boolean enable) {
        putBoolean(context, keyRemainBalance, enable);
    }

    public static boolean isTotalBudget(Context context) {
        return getBoolean(context, keyTotalBudger, false);
    }

    public static void setTotalBudget(Context context, boolean enable) {
        putBoolean(context, keyTotalBudger, enable);
    }

    public static boolean isCateBudget(Context context) {
        return getBoolean(context, keyCateBudget, false);
    }

    public static void setCateBudget(Context context, boolean enable) {
        putBoolean(context, keyCateBudget, enable);
    }

    public static boolean getDailyBudgetNotification(Context context) {
        return getBoolean(context, KEY_DAILY_BUDGET_NOTIFICATION, false);
    }

    public static void setDailyBudgetNotification(Context context, boolean on) {
        putBoolean(context, KEY_DAILY_BUDGET_NOTIFICATION, on);
    }

    /**
     * True when income has its own categories; otherwise only the default income category is
     * offered.
     */
    public static boolean isEnableIncomeCategory(Context context) {
        return getBoolean(context, KEY_ENABLE_INCOME_CATEGORY, false);
    }

    public static void setEnableIncomeCategory(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_INCOME_CATEGORY, enable);
    }

    public static boolean isRecordPaymentMethod(Context context) {
        return getBoolean(context, KEY_RECORD_PAYMENT_METHOD, false);
    }

    public static void setRecordPaymentMethod(Context context, boolean record) {
        putBoolean(context, KEY_RECORD_PAYMENT_METHOD, record);
    }

    public static boolean isRecordShopName(Context context) {
        return getBoolean(context, KEY_RECORD_SHOP_NAME, false);
    }

    /**
     * Setter of isRecordShopName.
     */
    public static void setShopNameMethod(Context context, boolean record) {
        putBoolean(context, KEY_RECORD_SHOP_NAME, record);
    }

    public static boolean isShowLabel(Context context) {
        return getBoolean(context, KEY_SHOW_LABEL, false);
    }

    public static void setShowLabel(Context context, boolean show) {
        putBoolean(context, KEY_SHOW_LABEL, show);
    }

    public static boolean isShowLabelEveryTime(Context context) {
        return getBoolean(context, KEY_SHOW_LABEL_EVERY_TIME, false);
    }

    public static void setShowLabelEveryTime(Context context, boolean show) {
        putBoolean(context, KEY_SHOW_LABEL_EVERY_TIME, show);
    }

    public static boolean isHidePaymentFromIncome(Context context) {
        return getBoolean(context, KEY_HIDE_PAYMENT_FROM_INCOME, false);
    }

    public static void setHidePaymentFromIncome(Context context, boolean hide) {
        putBoolean(context, KEY_HIDE_PAYMENT_FROM_INCOME, hide);
    }

    public static boolean isHideShopNameFromIncome(Context context) {
        return getBoolean(context, KEY_HIDE_SHOP_NAME_FROM_INCOME, false);
    }

    public static void setHideShopNameFromIncome(Context context, boolean hide) {
        putBoolean(context, KEY_HIDE_SHOP_NAME_FROM_INCOME, hide);
    }

    public static boolean isHideLabelFromIncome(Context context) {
        return getBoolean(context, KEY_HIDE_LABEL_FROM_INCOME, false);
    }

    public static void setHideLabelFromIncome(Context context, boolean hide) {
        putBoolean(context, KEY_HIDE_LABEL_FROM_INCOME, hide);
    }

    // ---------------------------------------------------------------- display / bonus

    /**
     * A paid function (sku_quickmoney_06grap); off until the purchase screens switch it on.
     */
    public static boolean isUseCategoryColorChange(Context context) {
        return getBoolean(context, KEY_USE_CATEGORY_COLOR_CHANGE, false);
    }

    public static void setUseCategoryColorChange(Context context, boolean use) {
        putBoolean(context, KEY_USE_CATEGORY_COLOR_CHANGE, use);
    }

    public static boolean isHideMemoSuggestion(Context context) {
        return getBoolean(context, KEY_HIDE_MEMO_SUGGESTION, false);
    }

    public static void setHideMemoSuggestion(Context context, boolean hide) {
        putBoolean(context, KEY_HIDE_MEMO_SUGGESTION, hide);
    }

    public static boolean isDisplayedAdvisor(Context context) {
        return getBoolean(context, KEY_DISPLAY_ADVISOR, true);
    }

    /**
     * Setter of isDisplayedAdvisor.
     */
    public static void setDisplayAdvisor(Context context, boolean display) {
        putBoolean(context, KEY_DISPLAY_ADVISOR, display);
    }

    public static boolean isChanceToWinDisplayed(Context context) {
        return getBoolean(context, KEY_CHANCE_TO_WIN_DISPLAY, true);
    }

    public static void setChanceToWinDisplayed(Context context, boolean display) {
        putBoolean(context, KEY_CHANCE_TO_WIN_DISPLAY, display);
    }

    public static boolean isLoginBonusDisplayed(Context context) {
        return getBoolean(context, KEY_LOGIN_BONUS_DISPLAY, true);
    }

    public static void setLoginBonusDisplayed(Context context, boolean display) {
        putBoolean(context, KEY_LOGIN_BONUS_DISPLAY, display);
    }

    public static boolean isDisplayBonusNoticeShowed(Context context) {
        return getBoolean(context, KEY_DISPLAY_BONUS_NOTICE_SHOWED, false);
    }

    public static void setDisplayBonusNoticeShowed(Context context, boolean showed) {
        putBoolean(context, KEY_DISPLAY_BONUS_NOTICE_SHOWED, showed);
    }

    public static void setPointManagementSettingsDisplayed(Context context, boolean displayed) {
        putBoolean(context, KEY_POINT_MANAGEMENT_SETTINGS_DISPLAYED, displayed);
    }

    /**
     * HomeScreenMenuDesignActivity.TWO_TABS_DESIGN (0, default) or FIVE_TABS_DESIGN (1).
     */
    public static int getHomeScreenMenuDesign(Context context) {
        return getInt(context, KEY_HOME_SCREEN_MENU_DESIGN, 0);
    }

    public static void setHomeScreenMenuDesign(Context context, int design) {
        putInt(context, KEY_HOME_SCREEN_MENU_DESIGN, design);
    }

    /**
     * A paid function (sku_quickmoney_05ad or premium); banners show until a purchase sets it.
     */
    public static boolean isHideAdBanner(Context context) {
        return getBoolean(context, KEY_HIDE_AD_BANNER, false);
    }

    public static void setHideAdBanner(Context context, boolean hide) {
        putBoolean(context, KEY_HIDE_AD_BANNER, hide);
    }

    public static void setShowAdBannerFromUser(Context context, boolean show) {
        putBoolean(context, KEY_SHOW_AD_BANNER_FROM_USER, show);
    }

    // ---------------------------------------------------------------- reminder

    public static boolean isUsingReminder(Context context) {
        return getBoolean(context, KEY_USING_REMINDER, false);
    }

    /**
     * Setter of isUsingReminder.
     */
    public static void setUsingRedminer(Context context, boolean using) {
        putBoolean(context, KEY_USING_REMINDER, using);
    }

    /**
     * {hour 0-23, minute 0-59} of the daily reminder.
     */
    public static int[] getTimeReminder(Context context) {
        return new int[]{getInt(context, KEY_HOUR_REMINDER, DEFAULT_HOUR_REMINDER),
                getInt(context, KEY_MINUTE_REMINDER, DEFAULT_MINUTE_REMINDER)};
    }

    public static void setTimeRedminer(Context context, int hour, int minute) {
        edit(context).putInt(KEY_HOUR_REMINDER, hour)
                .putInt(KEY_MINUTE_REMINDER, minute)
                .commit();
    }

    /**
     * When the app was last started (ms). Before any start has been recorded the answer is now,
     * so the 2-day rule of ReminderReceiver does not switch the reminder off for want of a
     * record.
     */
    public static long getLastTimeLaunch(Context context) {
        long time = getLong(context, KEY_LAST_TIME_LAUNCH, 0);
        return time > 0 ? time : System.currentTimeMillis();
    }

    /**
     * Records the app start read by getLastTimeLaunch (to be called when the home screen starts).
     */
    public static void updateLastTimeLaunch(Context context) {
        putLong(context, KEY_LAST_TIME_LAUNCH, System.currentTimeMillis());
    }

    public static boolean isDebugMode(Context context) {
        return getBoolean(context, KEY_DEBUG_MODE, false);
    }

    // ---------------------------------------------------------------- tax / receipt

    /**
     * The tax rate in percent as "whole.tenth" text, for example "8.0" (TaxRateActivity splits it
     * at the dot, the tax buttons parse it with Double.valueOf).
     */
    public static String getTaxRate(Context context) {
        return getString(context, KEY_TAX_RATE, DEFAULT_TAX_RATE);
    }

    public static void setTaxRate(Context context, String taxRate) {
        putString(context, KEY_TAX_RATE, taxRate);
    }

    /**
     * False until the user has chosen a rate, so the first tax press asks for one.
     */
    public static boolean isTaxRateExists(Context context) {
        return getPreferences(context).contains(KEY_TAX_RATE);
    }

    /**
     * 0 none, 1 round down, 2 round off, 3 round up.
     */
    public static int getTaxRounding(Context context) {
        return getInt(context, KEY_TAX_ROUNDING, 0);
    }

    public static void setTaxRounding(Context context, int rounding) {
        putInt(context, KEY_TAX_ROUNDING, rounding);
    }

    public static boolean isTaxRoundingExists(Context context) {
        return getPreferences(context).contains(KEY_TAX_ROUNDING);
    }

    /**
     * Row of R.array.saving_image chosen in ReceiptSettingActivity.
     */
    public static int getChooseReceptImage(Context context) {
        return getInt(context, KEY_CHOOSE_RECEIPT_IMAGE, 0);
    }

    public static void setChooseReceptImage(Context context, int choose) {
        putInt(context, KEY_CHOOSE_RECEIPT_IMAGE, choose);
    }

    /**
     * Row of R.array.price_receipt: 0 one record per receipt item, 1 one record for the total.
     */
    public static int getChooseReceptItem(Context context) {
        return getInt(context, KEY_CHOOSE_RECEIPT_ITEM, 0);
    }

    public static void setChooseReceptItem(Context context, int choose) {
        putInt(context, KEY_CHOOSE_RECEIPT_ITEM, choose);
    }

    // ---------------------------------------------------------------- counters

    /**
     * Largest CategoryDetail id; read back through getKeyIntPreference("MaxCountCateforyDetail").
     */
    public static void setMaxCategoryDetail(Context context, int max) {
        putInt(context, KEY_MAX_CATEGORY_DETAIL, max);
    }

    public static int getMaxSortLabel(Context context) {
        return getInt(context, KEY_MAX_SORT_LABEL, 0);
    }

    public static void setMaxSortLabel(Context context, int maxSort) {
        putInt(context, KEY_MAX_SORT_LABEL, maxSort);
    }

    public static int getMaxSortPaymentMethod(Context context) {
        return getInt(context, KEY_MAX_SORT_PAYMENT_METHOD, 0);
    }

    public static void setMaxSortPaymentMethod(Context context, int maxSort) {
        putInt(context, KEY_MAX_SORT_PAYMENT_METHOD, maxSort);
    }

    public static int getMaxSortShopName(Context context) {
        return getInt(context, KEY_MAX_SORT_SHOP_NAME, 0);
    }

    public static void setMaxSortShopName(Context context, int maxSort) {
        putInt(context, KEY_MAX_SORT_SHOP_NAME, maxSort);
    }

    /**
     * How many inputs were counted today; 0 on a new day.
     */
    public static int getCountInputInToday(Context context) {
        String day = getString(context, KEY_COUNT_INPUT_IN_TODAY_DATE, "");
        if (!today().equals(day)) {
            return 0;
        }
        return getInt(context, KEY_COUNT_INPUT_IN_TODAY, 0);
    }

    public static void updateCountInputInToday(Context context, int count) {
        edit(context).putInt(KEY_COUNT_INPUT_IN_TODAY, count)
                .putString(KEY_COUNT_INPUT_IN_TODAY_DATE, today())
                .commit();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static int getCountInputWincode(Context context) {
        return getInt(context, KEY_COUNT_INPUT_WINCODE, 0);
    }

    public static void setCountInputWincode(Context context, int count) {
        putInt(context, KEY_COUNT_INPUT_WINCODE, count);
    }

    /**
     * The month (Utils.getCurrentMonth text) the wincode count belongs to; "" before the first
     * input.
     */
    public static String getLastDateInputWincode(Context context) {
        return getString(context, KEY_LAST_DATE_INPUT_WINCODE, "");
    }

    public static void setLastDateInputWincode(Context context, String month) {
        putString(context, KEY_LAST_DATE_INPUT_WINCODE, month);
    }

    /**
     * Records now as the time of the last expense input.
     */
    public static void updateLastDateUserInputExpense(Context context) {
        putLong(context, KEY_LAST_DATE_USER_INPUT_EXPENSE, System.currentTimeMillis());
    }

    /**
     * True when an expense was input during the last month (from the same day of the previous
     * month until now). The month-start push asks on the 1st, so this covers the month just
     * ended.
     */
    public static boolean isUserInputExpenseWithinThisMonth(Context context) {
        long last = getLong(context, KEY_LAST_DATE_USER_INPUT_EXPENSE, 0);
        if (last <= 0) {
            return false;
        }
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        return last >= monthAgo.getTimeInMillis();
    }

    // ---------------------------------------------------------------- purchases

    /**
     * True only after setPurchaseFunc(sku, true) (a purchase or a restore); false by default.
     */
    public static boolean isPurchaseFunc(Context context, String sku) {
        if (TextUtils.isEmpty(sku)) {
            return false;
        }
        return getBoolean(context, KEY_PURCHASE_FUNC_PREFIX + sku, false);
    }

    public static void setPurchaseFunc(Context context, String sku, boolean purchased) {
        if (TextUtils.isEmpty(sku)) {
            Log.e("PreferenceSettings", "setPurchaseFunc without sku");
            return;
        }
        putBoolean(context, KEY_PURCHASE_FUNC_PREFIX + sku, purchased);
    }

    /**
     * Whether sku is among the functions recorded as purchased.
     */
    public static boolean containSkuFunc(Context context, String sku) {
        return isPurchaseFunc(context, sku);
    }

    /**
     * The premium product (monthly or yearly) the user last asked to buy; "" when none.
     */
    public static String getRequestedPurchasePremiumFunc(Context context) {
        return getString(context, KEY_REQUESTED_PURCHASE_PREMIUM_FUNC, "");
    }

    public static String getCouponCode(Context context) {
        return getString(context, KEY_COUPON_CODE, "");
    }

    public static void setCouponCode(Context context, String code) {
        putString(context, KEY_COUPON_CODE, code);
    }

    /**
     * The unlock code of an accepted coupon (one '0'/'1' per function); "" when none.
     */
    public static String getUnlockCouponCode(Context context) {
        return getString(context, KEY_UNLOCK_COUPON_CODE, "");
    }

    public static void setUnlockCouponCode(Context context, String unlockCode) {
        putString(context, KEY_UNLOCK_COUPON_CODE, unlockCode);
    }

    public static boolean isUserRestoreSubscription(Context context) {
        return getBoolean(context, KEY_USER_RESTORE_SUBSCRIPTION, false);
    }

    public static void setUserRestoreSubscription(Context context, boolean restored) {
        putBoolean(context, KEY_USER_RESTORE_SUBSCRIPTION, restored);
    }

    /**
     * The free e-mail backup (without photos) may be used once a month: true when it was never
     * used or last used in an earlier month.
     */
    public static boolean canUseFreeBackupEmail(Context context) {
        Date last = getLastDateUseFreeBackupEmail(context);
        if (last == null) {
            return true;
        }
        Calendar lastUse = Calendar.getInstance();
        lastUse.setTime(last);
        Calendar now = Calendar.getInstance();
        return lastUse.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || lastUse.get(Calendar.MONTH) != now.get(Calendar.MONTH);
    }

    /**
     * When the free e-mail backup was last used, or null if never.
     */
    public static Date getLastDateUseFreeBackupEmail(Context context) {
        long time = getLong(context, KEY_LAST_DATE_USE_FREE_BACKUP_EMAIL, 0);
        return time > 0 ? new Date(time) : null;
    }

    public static void updateLastDateUseFreeBackupEmail(Context context) {
        putLong(context, KEY_LAST_DATE_USE_FREE_BACKUP_EMAIL, System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- cloud sync

    public static boolean isLoginCloud(Context context) {
        return getBoolean(context, KEY_LOGIN_CLOUD, false);
    }

    public static void setLoginCloud(Context context, boolean login) {
        putBoolean(context, KEY_LOGIN_CLOUD, login);
    }

    public static String getCloudEmail(Context context) {
        return getString(context, KEY_CLOUD_EMAIL, "");
    }

    public static void setCloudEmail(Context context, String email) {
        putString(context, KEY_CLOUD_EMAIL, email);
    }

    public static void removeCloudEmail(Context context) {
        remove(context, KEY_CLOUD_EMAIL);
    }

    /**
     * True after the sync server answered that the cloud account has expired (402).
     */
    public static boolean isExpirateDateCloud(Context context) {
        return getBoolean(context, KEY_EXPIRATE_DATE_CLOUD, false);
    }

    public static void setExpirateDateCloud(Context context, boolean expired) {
        putBoolean(context, KEY_EXPIRATE_DATE_CLOUD, expired);
    }

    /**
     * Last known "purchase date - expire date" text of the cloud account; "" until fetched.
     */
    public static String getCloudSyncAccountPeriod(Context context) {
        return getString(context, KEY_CLOUD_SYNC_ACCOUNT_PERIOD, "");
    }

    public static void setCloudSyncAccountPeriod(Context context, String period) {
        putString(context, KEY_CLOUD_SYNC_ACCOUNT_PERIOD, period);
    }

    public static String getMemberKey(Context context) {
        return getString(context, KEY_MEMBER_KEY, "");
    }

    public static void saveMemberKey(Context context, String memberKey) {
        putString(context, KEY_MEMBER_KEY, memberKey);
    }

    /**
     * Forgets the purchase transaction id once the cloud account is registered.
     */
    public static void deleteTransactionId(Context context) {
        remove(context, KEY_TRANSACTION_ID);
    }

    /**
     * The server time of the last sync of one data kind ("expense", "category", "shop_name"...),
     * or "" when it was never synced.
     */
    public static String getLastSyncTime(Context context, String key) {
        return getString(context, KEY_LAST_SYNC_TIME_PREFIX + key, "");
    }

    public static void updateLastSyncTime(Context context, String key, String value) {
        putString(context, KEY_LAST_SYNC_TIME_PREFIX + key, value);
    }

    /**
     * Forgets every last-sync time, so the next sync exchanges all data.
     */
    public static void clearAllLastSyncTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        List<String> keys = new ArrayList<String>();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(KEY_LAST_SYNC_TIME_PREFIX)) {
                keys.add(key);
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    public static boolean isRestoreDataAndNotSyncYet(Context context) {
        return getBoolean(context, KEY_RESTORE_DATA_AND_NOT_SYNC_YET, false);
    }

    public static void setRestoreDataAndNotSyncYet(Context context, boolean value) {
        putBoolean(context, KEY_RESTORE_DATA_AND_NOT_SYNC_YET, value);
    }

    /**
     * Whether the sync uses the new server API (Sync*2 classes); false until
     * CheckEnableNewSyncUtils enables it.
     */
    public static boolean isEnableNewSync(Context context) {
        return getBoolean(context, KEY_ENABLE_NEW_SYNC, false);
    }

    /**
     * Setter of isEnableNewSync, for utilities.CheckEnableNewSyncUtils.
     */
    public static void setEnableNewSync(Context context, boolean enable) {
        putBoolean(context, KEY_ENABLE_NEW_SYNC, enable);
    }

    /**
     * Photo server base given by the expense sync ("domain_photo"); "" when unknown.
     */
    public static String getDomain(Context context) {
        return getString(context, KEY_DOMAIN, "");
    }

    public static void setDomain(Context context, String domain) {
        putString(context, KEY_DOMAIN, domain);
    }

    /**
     * Asks for the shop names to be synced again from the start (database upgrade to version 3):
     * the shop-name last-sync time is forgotten.
     */
    public static void requireSyncShopName(Context context, boolean require) {
        SharedPreferences.Editor editor = edit(context).putBoolean(KEY_REQUIRE_SYNC_SHOP_NAME, require);
        if (require) {
            editor.remove(KEY_LAST_SYNC_TIME_PREFIX + SYNC_KEY_SHOP_NAME);
        }
        editor.commit();
    }

    // ---------------------------------------------------------------- device ids

    /**
     * The legacy (telephony) device id cached by DeviceUtils.getOldDeviceId; "" when none.
     */
    public static String getCachedDeviceID(Context context) {
        return getString(context, KEY_CACHED_DEVICE_ID, "");
    }

    public static void updateCachedDeviceID(Context context, String deviceId) {
        putString(context, KEY_CACHED_DEVICE_ID, deviceId);
    }

    /**
     * The device id cached by DeviceUtils.getDeviceId; "" when none.
     */
    public static String getNewCachedDeviceID(Context context) {
        return getString(context, KEY_NEW_CACHED_DEVICE_ID, "");
    }

    public static void updateNewCachedDeviceID(Context context, String deviceId) {
        putString(context, KEY_NEW_CACHED_DEVICE_ID, deviceId);
    }
}
