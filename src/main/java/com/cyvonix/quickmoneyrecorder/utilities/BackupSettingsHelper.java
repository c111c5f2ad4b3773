/*
 * Writes preference values as text rows into the settings table through a SettingDataSource that
 * exists only while doBackupSetting runs. That method opens the data source, runs the general,
 * totals and display groups in that order, then closes it. Every write goes through one of three
 * save overloads, which turn flags, numbers and strings into the stored text.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.objects.SettingDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

/**
 * Copies the preferences into the settings table before a backup, so that the backed-up
 * database carries them. It writes exactly the keys and value forms that RestoreSettingsHelper
 * reads back: flags as "1"/"0", numbers as decimal text, the currency as "id:name:nameJa:symbol".
 */
public class BackupSettingsHelper {
    /**
     * One shared instance held statically by getInstance.
     */
    static BackupSettingsHelper mInstance;

    /**
     * Creates one shared instance on first call; the context passed on later calls is ignored.
     */
    public static BackupSettingsHelper getInstance(Context context) {
        if (mInstance == null)
            mInstance = new BackupSettingsHelper(context);
        return mInstance;
    }

    /**
     * The application context is kept so that the static instance does not hold an activity.
     */
    private Context context;
    /**
     * Null outside doBackupSetting, so a save method called at any other time would throw a
     * NullPointerException.
     */
    private SettingDataSource settingDataSource;

    public BackupSettingsHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A null string writes nothing, so the row for that key keeps whatever value it already had.
     */
    private void save(String key, String value) {
        if (value != null) {
            settingDataSource.saveItem(key, value);
        }
    }

    private void save(String key, boolean value) {
        settingDataSource.saveItem(key, value ? "1" : "0");
    }

    /**
     * Written as decimal text, for example 25 becomes "25" and -1 becomes "-1".
     */
    private void save(String key, int value) {
        settingDataSource.saveItem(key, String.valueOf(value));
    }

    private void backupGeneralSetting() {
        Unit unit = PreferenceSettings.getUnit(context);
        // Id 0 is the "not chosen yet" currency; it is left out so a restore keeps the current one.
        if (unit != null && unit.getId() != 0) {
            // For example, id 5 with names "A" and "B" and symbol "$" is stored as "5:A:B:$".
            save("CurrencySetting", unit.getId() + ":" + unit.getUnitName() + ":"
                    + unit.getUnitNameJa() + ":" + unit.getSymbol());
        }
        String language = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, "");
        // An empty language is left out, so the stored row for this key is not changed.
        if (language != null && language.length() > 0) {
            save("LanguageSetting", language);
        }
        int[] times = PreferenceSettings.getTimeReminder(context);
        // Index 0 is the hour and index 1 the minute; a null or shorter array writes neither key.
        if (times != null && times.length >= 2) {
            save("hour_reminder", times[0]);
            save("minute_reminder", times[1]);
        }
        save("using_redminer", PreferenceSettings.isUsingReminder(context));
        // The "desc" default means this key is written even when the preference was never set.
        save("ExpenseListOrder", PreferenceSettings.getKeyStringPreference("ExpenseListOrder", context, "desc"));
    }

    private void backupTotalSettings() {
        save("DayOfMonthEnd", PreferenceSettings.getDayOfMonthEnd(context));
        save("monthly_cutoff_date_pay_day", PreferenceSettings.getCheckedPayday(context));
        save("monthly_cutoff_date_type", PreferenceSettings.getMonthlyCutoffDateType(context));
        // These keys come from PreferenceSettings constants, so the row names match the preference
        // names.
        save(PreferenceSettings.keyMonthlyBalance, PreferenceSettings.isMonthlyBalance(context));
        save(PreferenceSettings.keyRemainBalance, PreferenceSettings.isRemainBalance(context));
        save("remaining_balance_type", PreferenceSettings.getRemainingBalanceType(context));
        save(PreferenceSettings.keyTotalBudger, PreferenceSettings.isTotalBudget(context));
        save(PreferenceSettings.keyCateBudget, PreferenceSettings.isCateBudget(context));
        save("enable_income_category", PreferenceSettings.isEnableIncomeCategory(context));
        save("record_payment_method", PreferenceSettings.isRecordPaymentMethod(context));
        save("record_shop_name", PreferenceSettings.isRecordShopName(context));
        save("require_show_label", PreferenceSettings.isShowLabel(context));
        save("hide_payment_from_income", PreferenceSettings.isHidePaymentFromIncome(context));
        save("hide_shop_name_from_income", PreferenceSettings.isHideShopNameFromIncome(context));
        save("hide_label_from_income", PreferenceSettings.isHideLabelFromIncome(context));
        save("require_show_label_every_time", PreferenceSettings.isShowLabelEveryTime(context));
    }

    private void backupDisplaySetting() {
        save("use_category_color_change", PreferenceSettings.isUseCategoryColorChange(context));
        save("hide_suggestion_memo", PreferenceSettings.isHideMemoSuggestion(context));
        save("hide_time", PreferenceSettings.isHideTime(context));
        save("week_start_date", PreferenceSettings.getWeekStartDate(context));
        save("setting_date_format", PreferenceSettings.getDateFormat(context));
        save("setting_time_format", PreferenceSettings.getTimeFormat(context));
        save("chance_to_win_display", PreferenceSettings.isChanceToWinDisplayed(context));
        save("login_bonus_display", PreferenceSettings.isLoginBonusDisplayed(context));
    }

    /**
     * Writes all groups in the order restoreSettings reads them. A failure is logged and leaves
     * the backup itself to go on.
     */
    public void doBackupSetting() {
        // A new data source is opened on each call and closed in finally even when a group throws.
        // A throw stops the remaining groups, for example an error in backupTotalSettings leaves
        // the display settings unwritten this time.
        settingDataSource = new SettingDataSource(context);
        try {
            this.backupGeneralSetting();
            this.backupTotalSettings();
            this.backupDisplaySetting();
        } catch (Exception e) {
            Log.e("BackupSetting", "Error : " + e.getMessage());
        } finally {
            settingDataSource.closeDataBase();
            settingDataSource = null;
        }
    }
}
