/*
 * Reads every stored key/value pair from the settings database and writes the recognised ones back
 * into the app preferences, checking each value first. restoreSettings loads the whole map and
 * closes the database before passing the map to three appliers in turn: general settings
 * (currency, language, reminder, list order), totals and budgets, then display. A key missing from
 * the map leaves its preference untouched. A value that fails parsing or validation is skipped, so
 * a partial or damaged backup restores whatever it can. Flag values count as true only when they
 * equal "1".
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.objects.SettingDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.util.Arrays;
import java.util.Map;

public class RestoreSettingsHelper {
	/**
	 * Shared instance, created on the first getInstance call and returned by every later call; the
	 * public constructor still lets callers make separate instances.
	 */
	static RestoreSettingsHelper mInstance;
	public static RestoreSettingsHelper getInstance(Context context){
		if(mInstance == null)
			mInstance = new RestoreSettingsHelper(context);
		return mInstance;
	}
	private Context context;
	private SettingDataSource settingDataSource;
	public RestoreSettingsHelper(Context context){
		// Keeps the application context rather than the caller's context, so the long-lived shared
		// instance holds no reference to the caller's context.
		this.context = context.getApplicationContext();
	}
	/**
	 * The reminder time is written before using_redminer is read, so the alarm started below uses
	 * the restored time rather than the previous one.
	 */
	private void restoreGeneralSetting(Map<String,String> settings){
		if(settings.containsKey("CurrencySetting")){
			String strUnit = settings.get("CurrencySetting");
			if(strUnit != null){
				try {
					// The value needs at least four colon-separated parts with a numeric first
					// part, e.g. "3:x:y:z" becomes Unit(3, "x", "y", "z"); fewer parts or a
					// non-number throws, and the exception is only logged.
					String[] units = strUnit.split(":");
					Unit unit = new Unit(Integer.valueOf(units[0]), units[1], units[2], units[3]);
					PreferenceSettings.setCurrency(context, unit);
				} catch (Exception e) {
					Log.e("Currency",e.getMessage());
				}
			}
			
		}
		if(settings.containsKey("LanguageSetting")){
			String language = settings.get("LanguageSetting");
			// Only languages listed in Common.LANGUAGES are accepted; any other value, including
			// null, is ignored.
			if(Arrays.asList(Common.LANGUAGES).contains(language)){
				PreferenceSettings.setLaguage(context, "LanguageSetting", language);
			}
		}
		if(settings.containsKey("hour_reminder")
				&& settings.containsKey("minute_reminder")){
			try {
				// A missing or non-numeric value throws NumberFormatException, which is caught
				// below, so neither the hour nor the minute is written.
				int hour = Integer.valueOf(settings.get("hour_reminder"));
				int minute = Integer.valueOf(settings.get("minute_reminder"));
				// Accepts hour 0 to 24 and minute 0 to 60 inclusive; if either is outside its
				// range, the pair is dropped as a whole.
				if(hour >= 0 && hour <= 24 && minute >=0 && minute <= 60){
					PreferenceSettings.setTimeRedminer(context, hour, minute);
				}
			} catch (Exception e) {
				Log.e("RestoreSetting", "Error : reminder "+e.getMessage());
			}
		}
		if(settings.containsKey("using_redminer")){
			// Only "1" turns the reminder on; "0", any other text or null turns it off and cancels
			// the alarm.
			boolean isUsing = "1".equals(settings.get("using_redminer"));
			PreferenceSettings.setUsingRedminer(context, isUsing);
			if(isUsing){
				int[] times = PreferenceSettings.getTimeReminder(context);
				if(times.length >= 2){
					// Any existing alarm is cancelled before a new one is started at the stored
					// hour and minute.
					ReminderHelper.cancelAlarm(context);
					ReminderHelper.startAlarm(context, times[0], times[1]);
				}
			}else{
				ReminderHelper.cancelAlarm(context);
			}
		}
		if(settings.containsKey("ExpenseListOrder")){
			String order = settings.get("ExpenseListOrder");
			// Only the two sort directions are kept; the value is stored under its own key through
			// the same setter used for the language.
			if("desc".equals(order) || "asc".equals(order)){
				PreferenceSettings.setLaguage(context, "ExpenseListOrder", order);
			}
		}
	}
	private void restoreTotalSettings(Map<String,String> settings){
		if(settings.containsKey("DayOfMonthEnd")){
			String strDayOfMonth = settings.get("DayOfMonthEnd");
			try {
				// Parsing accepts leading zeros, so "07" is stored as "7"; values from 0 to 32
				// pass, and a parse failure is silently ignored.
				int dayOfMonth = Integer.valueOf(strDayOfMonth);
				if(dayOfMonth >= 0 && dayOfMonth <= 32){
					PreferenceSettings.setCurrentDayofMonth(context, String.valueOf(dayOfMonth));
				}
			} catch (Exception e) {
				
			}
		}
		if(settings.containsKey("monthly_cutoff_date_pay_day")){
			boolean isChecked = "1".equals(settings.get("monthly_cutoff_date_pay_day"));
			PreferenceSettings.setCheckedPayday(context, isChecked);
		}
		if(settings.containsKey("monthly_cutoff_date_type")){
			String strType = settings.get("monthly_cutoff_date_type");
			try {
				Integer type = Integer.valueOf(strType);
				// The parsed type is boxed as an Integer and looked up among the allowed cutoff
				// types; unknown types are dropped without a message.
				if(Arrays.asList(Constants.MonthlyCutoffDateTypeValues).contains(type)){
					PreferenceSettings.setMonthlyCutoffDateType(context, type);
				}
			} catch (Exception e) {
				
			}
		}
		if(settings.containsKey(PreferenceSettings.keyMonthlyBalance)){
			boolean isChecked = "1".equals(settings.get(PreferenceSettings.keyMonthlyBalance));
			PreferenceSettings.setMonthlyBalance(context, isChecked);
		}
		if(settings.containsKey(PreferenceSettings.keyRemainBalance)){
			boolean isChecked = "1".equals(settings.get(PreferenceSettings.keyRemainBalance));
			PreferenceSettings.setRemainBalance(context, isChecked);
		}
		if(settings.containsKey("remaining_balance_type")){
			String strType = settings.get("remaining_balance_type");
			try {
				int type = Integer.valueOf(strType);
				// The parsed int is autoboxed for the lookup; only values listed in
				// Constants.RemainingBalanceValues are stored, and parse failures are ignored.
				if(Arrays.asList(Constants.RemainingBalanceValues).contains(type)){
					PreferenceSettings.setRemainingBalanceType(context, type);
				}
			} catch (Exception e) {
				
			}
		}
		if(settings.containsKey(PreferenceSettings.keyTotalBudger)){
			boolean isChecked = "1".equals(settings.get(PreferenceSettings.keyTotalBudger));
			PreferenceSettings.setTotalBudget(context, isChecked);
		}
		if(settings.containsKey(PreferenceSettings.keyCateBudget)){
			boolean isChecked = "1".equals(settings.get(PreferenceSettings.keyCateBudget));
			PreferenceSettings.setCateBudget(context, isChecked);
		}
		if(settings.containsKey("enable_income_category")){
			boolean isChecked = "1".equals(settings.get("enable_income_category"));
			PreferenceSettings.setEnableIncomeCategory(context, isChecked);
		}
		if (settings.containsKey("record_payment_method")) {
			boolean isChecked = "1".equals(settings
					.get("record_payment_method"));
			PreferenceSettings.setRecordPaymentMethod(context, isChecked);
		}
		if (settings.containsKey("record_shop_name")) {
			boolean isChecked = "1".equals(settings
					.get("record_shop_name"));
			PreferenceSettings.setShopNameMethod(context, isChecked);
		}
		if(settings.containsKey("require_show_label")){
			boolean isEnable = "1".equals(settings.get("require_show_label"));
			PreferenceSettings.setShowLabel(context, isEnable);
		}
		if (settings
				.containsKey("hide_payment_from_income")) {
			boolean isEnable = "1".equals(settings
					.get("hide_payment_from_income"));
			PreferenceSettings.setHidePaymentFromIncome(context, isEnable);
		}
		if (settings.containsKey("hide_shop_name_from_income")) {
			boolean isEnable = "1".equals(settings
					.get("hide_shop_name_from_income"));
			PreferenceSettings.setHideShopNameFromIncome(context, isEnable);
		}
		if(settings.containsKey("hide_label_from_income")){
			boolean isEnable = "1".equals(settings.get("hide_label_from_income"));
			PreferenceSettings.setHideLabelFromIncome(context, isEnable);
		}
		if(settings.containsKey("require_show_label_every_time")){
			boolean isEnable = "1".equals(settings.get("require_show_label_every_time"));
			PreferenceSettings.setShowLabelEveryTime(context, isEnable);
		}
	}
	private void restoreDisplaySetting(Map<String,String> settings){
		if(settings.containsKey("use_category_color_change")){
			if("1".equals(settings.get("use_category_color_change"))){
				// Enabling takes effect only on a premium account or when the category colour
				// purchase is found; otherwise a restored "1" leaves the current setting
				// unchanged, while any other value always turns it off.
				if(PurchaseUtils.isPremiumAccount(context) || PurchaseUtils.checkPurchaseFuncCategoryColorChange(context)){
					PreferenceSettings.setUseCategoryColorChange(context, true);
				}
			}else{
				PreferenceSettings.setUseCategoryColorChange(context, false);
			}
		}
		if(settings.containsKey("hide_suggestion_memo")){
			boolean isEnable = "1".equals(settings.get("hide_suggestion_memo"));
			PreferenceSettings.setHideMemoSuggestion(context, isEnable);
		}
		if(settings.containsKey("hide_time")){
			boolean isEnable = "1".equals(settings.get("hide_time"));
			PreferenceSettings.setHideTime(context, isEnable);
		}
		if(settings.containsKey("week_start_date")){
			String strWeek = settings.get("week_start_date");
			int weekStartDt = 0;
			// Only "1" selects a week start of 1; any other value, including null, falls back to
			// 0.
			if(String.valueOf(1).equals(strWeek)){
				weekStartDt = 1;
			}
			PreferenceSettings.setWeekStartDate(context, weekStartDt);
		}
		if(settings.containsKey("setting_date_format")){
			String strFormat = settings.get("setting_date_format");
			// The restored format must match an entry in the date_formats resource array, so a
			// format this build does not offer is ignored.
			String[] dateFormats = context.getResources().getStringArray(R.array.date_formats);
			if(Arrays.asList(dateFormats).contains(strFormat)){
				PreferenceSettings.setDateFormat(context, strFormat);
			}
		}
		if(settings.containsKey("setting_time_format")){
			String strFormat = settings.get("setting_time_format");
			// As with dates, only entries of the time_formats resource array are kept.
			String[] timeFormats = context.getResources().getStringArray(R.array.time_formats);
			if(Arrays.asList(timeFormats).contains(strFormat)){
				PreferenceSettings.setTimeFormat(context, strFormat);
			}
		}
		if(settings.containsKey("chance_to_win_display")){
			boolean isEnable = "1".equals(settings.get("chance_to_win_display"));
			PreferenceSettings.setChanceToWinDisplayed(context, isEnable);
		}
		if (settings.containsKey("login_bonus_display")) {
			boolean isEnable = "1".equals(settings
					.get("login_bonus_display"));
			PreferenceSettings.setLoginBonusDisplayed(context, isEnable);
		}
	}
	public void restoreSettings(){
		// The data source exists only for this call: it is opened, read in full, closed and
		// released before any preference is written.
		settingDataSource = new SettingDataSource(context);
		settingDataSource.tryOpenDataBase();
		Map<String,String> settings = settingDataSource.getAllValues();
		settingDataSource.closeDataBase();
		settingDataSource = null;
		this.restoreGeneralSetting(settings);
		this.restoreTotalSettings(settings);
		this.restoreDisplaySetting(settings);
	}
}
