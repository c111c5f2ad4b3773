/*
 * Holds a recurrence rule (weekly on chosen weekdays, monthly on chosen days of the month, or
 * monthly on chosen weekdays in chosen weeks) and moves it between JSON text, an Android Parcel
 * and a readable summary. toJson always writes all six keys, with lists as comma-joined strings,
 * and parserJson reads those same keys back. writeToParcel and the Parcel constructor must keep
 * the same field order. genText builds the summary from string resources, and genRepeatDays
 * expands a rule over a date range into a map from yyyy-MM-dd keys to occurrence counts. Weekdays
 * are stored as Calendar constants, and 0 in the day-of-month or week-of-month lists stands for
 * the last one.
 */
package com.cyvonix.quickmoneyrecorder.repeatinput;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This entity helps to store data for repeat input.
 */
public class DurationAdapter implements Parcelable{
	/**
	 * 0 selects the weekly rule and any other value the monthly rule, as tested in toJson,
	 * genText, Clone and genRepeatDays.
	 */
	public int repeat_type = 1;
	/**
	 * Read only for monthly rules: 0 repeats on days of the month, any other value on weekdays
	 * within chosen weeks of the month.
	 */
	public int repeat_by = 0;
	/**
	 * Week numbers starting at 1, where 0 means the last week of the month (genRepeatDays turns it
	 * into 10, and getMonthDuration shows the final resource entry).
	 */
	public ArrayList<Integer> repeat_on_week_of_month = null;
	/**
	 * Interval in weeks or months; genRepeatDays returns an empty map unless it is 1 to 10 for
	 * weekly rules or 1 to 12 for monthly rules.
	 */
	public int repeat_every = 1;
	/**
	 * Days 1 to 31, where 0 means the last day of the month; getListDaysOfMonth puts the "last"
	 * label at index 0 to match.
	 */
	public ArrayList<Integer> repeat_on_day_of_month = null;
	/**
	 * Calendar constants from 1 (SUNDAY) to 7 (SATURDAY), as getDayOfWeek expects;
	 * parseListDayOfWeekToDialog converts them for display.
	 */
	public ArrayList<Integer> repeat_on_day_of_week = null;
	/**
	 * Starts with non-null empty lists, because Clone, clear, parserJson and the Parcel
	 * constructor call add, addAll or clear on them without null checks.
	 */
	public DurationAdapter (){
		repeat_type = 1;
		repeat_by = 0;
		repeat_on_week_of_month = new ArrayList<Integer>();
		repeat_every = 1;
		repeat_on_day_of_month = new ArrayList<Integer>();
		repeat_on_day_of_week = new ArrayList<Integer>();
	}
	/**
	 * Builds a monthly, every-month rule on the single given day of the month.
	 */
	public static DurationAdapter createDefault(int date){
		DurationAdapter obj = new DurationAdapter();
		obj.repeat_on_day_of_month = new ArrayList<Integer>();
		obj.repeat_on_day_of_month.add(date);
		return obj;
	}
	/**
	 * Returns null for null or empty text, for a missing key, or for malformed JSON, because each
	 * of these ends in a JSONException. A non-numeric value throws NumberFormatException, and that
	 * exception is not caught here.
	 */
	public static DurationAdapter parserJson(String json){
		if (TextUtils.isEmpty(json)) return null;
		DurationAdapter obj = new DurationAdapter();
		try{
			JSONObject jobj = new JSONObject(json);
			// getString returns a JSON number as its text, so both 1 and "1" parse to 1.
			obj.repeat_type = Integer.parseInt(jobj.getString("repeat_type"));
			obj.repeat_by = Integer.parseInt(jobj.getString("repeat_by"));
			// An empty string leaves the list empty; "2,4" becomes [2, 4].
			String week_of_month = jobj.getString("repeat_on_week_of_month");
			if (!TextUtils.isEmpty(week_of_month)){
				String[] strs = week_of_month.split(",");
				if (strs.length > 0){
					Integer i = 0;
					int count = strs.length;
					obj.repeat_on_week_of_month.clear();
					for (i = 0; i < count; i++){
						obj.repeat_on_week_of_month.add(Integer.valueOf(strs[i]));
					}
				}
			}
			obj.repeat_every = Integer.parseInt(jobj.getString("repeat_every"));
			String day_of_week = jobj.getString("repeat_on_day_of_week");
			if (!TextUtils.isEmpty(day_of_week)){
				String[] strs = day_of_week.split(",");
				if (strs.length > 0){
					Integer i = 0;
					int count = strs.length;
					obj.repeat_on_day_of_week.clear();
					for (i = 0; i < count; i++){
						obj.repeat_on_day_of_week.add(Integer.valueOf(strs[i]));
					}
				}
			}
			String day_of_month = jobj.getString("repeat_on_day_of_month");
			if (!TextUtils.isEmpty(day_of_month)){
				String[] strs = day_of_month.split(",");
				if (strs.length > 0){
					Integer i = 0;
					int count = strs.length;
					obj.repeat_on_day_of_month.clear();
					for (i = 0; i < count; i++){
						obj.repeat_on_day_of_month.add(Integer.valueOf(strs[i]));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return obj;
	}
	/**
	 * Writes only the lists the chosen mode uses and writes "" for the others. Example: weekly,
	 * every 2, on Monday and Wednesday gives repeat_type 0, repeat_every 2, repeat_by 0,
	 * repeat_on_day_of_week "2,4", and empty strings for the other two lists.
	 */
	public String toJson(){
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("repeat_type", repeat_type);
			jobj.put("repeat_every", repeat_every);
			if (repeat_type == 0){//week
				jobj.put("repeat_by", 0);
				jobj.put("repeat_on_day_of_week", listToString(repeat_on_day_of_week));
				jobj.put("repeat_on_day_of_month", "");
				jobj.put("repeat_on_week_of_month", "");
			} else {//month
				jobj.put("repeat_by", repeat_by);
				if (repeat_by == 0){
					jobj.put("repeat_on_day_of_week", "");
					jobj.put("repeat_on_day_of_month", listToString(repeat_on_day_of_month));
					jobj.put("repeat_on_week_of_month", "");
				} else {
					jobj.put("repeat_on_day_of_week", listToString(repeat_on_day_of_week));
					jobj.put("repeat_on_day_of_month", "");
					jobj.put("repeat_on_week_of_month", listToString(repeat_on_week_of_month));
				}
			}
			String str = jobj.toString();
			Log.i("DurationAdapter.toJson() ..."+str);
			return str;
		} catch (JSONException e) {
			e.printStackTrace();
			// An empty result is something parserJson turns back into null.
			return "";
		}
	}
	/**
	 * Each item gets a leading comma and the first comma is then cut off, so [1, 15] becomes
	 * ",1,15" and then "1,15".
	 */
	private String listToString(ArrayList<Integer> list){
		String ret = "";
		if (list == null || list.size() == 0) return "";
		Iterator<Integer> it = list.iterator();
		while (it.hasNext()){
			Integer i = it.next();
			ret += ","+i;
		}
		return ret.substring(1);
	}
	/**
	 * Copies only the fields the current mode uses, so lists that belong to the other mode stay
	 * empty in the copy, and a weekly copy keeps repeat_by at 0.
	 */
	public DurationAdapter Clone(){
		DurationAdapter obj = new DurationAdapter();
		obj.repeat_type = repeat_type;
		obj.repeat_every = repeat_every;
		switch (repeat_type){
		case 0://weekly
			obj.repeat_on_day_of_week.addAll(repeat_on_day_of_week);
			break;
		default://monthly
			obj.repeat_by = repeat_by;
			switch (repeat_by){
			case 0://days of month
				obj.repeat_on_day_of_month.addAll(repeat_on_day_of_month);
				break;
			default://days of week in weeks of month
				obj.repeat_on_week_of_month.addAll(repeat_on_week_of_month);
				obj.repeat_on_day_of_week.addAll(repeat_on_day_of_week);
				break;
			}
			break;
		}
		return obj;
	}
	/**
	 * Restores the constructor defaults but keeps the same list objects.
	 */
	public void clear(){
		repeat_type = 1;
		repeat_by = 0;
		repeat_on_week_of_month.clear();
		repeat_every = 1;
		repeat_on_day_of_month.clear();
		repeat_on_day_of_week.clear();
	}
	public String genText(Context context){
		if (repeat_type == 0){
			return getWeekDuration(context);
		} else {
			return getMonthDuration(context);
		}
	}
	/**
	 * Weekdays are turned into zero-based indexes into R.array.day_of_week and joined with ", ".
	 * The leading ", " is cut off before the text is put into the weekly_on or every_week_on
	 * format.
	 */
	private String getWeekDuration(Context context){
		StringBuffer duration = new StringBuffer();
		int value;

		//processing day of week
		String day_week = "";
		if (repeat_on_day_of_week.size() > 0){
			ArrayList<Integer> day_of_weeks = parseListDayOfWeekToDialog(repeat_on_day_of_week);
			String[] day_week_array = context.getResources().getStringArray(R.array.day_of_week);
			int count = day_of_weeks.size();
			value = 0;
			for (int i = 0; i < count; i++){
				value = day_of_weeks.get(i);
				day_week += ", "+day_week_array[value];
			}
		}
		if (!TextUtils.isEmpty(day_week)) day_week = day_week.substring(2);

		if (repeat_every == 1){
			duration.append(String.format(context.getString(R.string.weekly_on), day_week));
		} else {
			duration.append(String.format(context.getString(R.string.every_week_on), String.valueOf(repeat_every), day_week));
		}
		return duration.toString();
	}
	/**
	 * Builds the monthly summary from one of two branches: day numbers or "last" for day-of-month
	 * rules, or week labels and weekday names for week-of-month rules. The summary uses the
	 * two-argument or three-argument format depending on whether repeat_every is 1.
	 */
	private String getMonthDuration(Context context){
		StringBuffer duration = new StringBuffer();
		int value;

		if (repeat_by == 0){//days of month
			StringBuffer day_month = new StringBuffer();
			if (repeat_on_day_of_month.size() > 0){
				String day_month_temp = "";
				String[] days = getListDaysOfMonth(context);
				int count = repeat_on_day_of_month.size();
				if (count > 0){
					value = 0;
					for (int i = 0; i < count; i++){
						value = repeat_on_day_of_month.get(i);
						day_month_temp += ", "+days[value];
					}
				}
				if (!TextUtils.isEmpty(day_month_temp)){
					day_month.append(day_month_temp.substring(2));
				} else {
					day_month.append(context.getString(R.string.last));
				}
			}
			if (repeat_every == 1){
				duration.append(String.format(context.getString(R.string.monthly_on_day), day_month.toString()));
			} else {
				duration.append(String.format(context.getString(R.string.every_monthly_on_day), String.valueOf(repeat_every), day_month.toString()));
			}
		} else {//days of week in weeks of month
			StringBuffer week_month = new StringBuffer();
			if (repeat_on_week_of_month.size() > 0){
				String week_temp = "";
				String[] strs = context.getResources().getStringArray(R.array.dialog_monthly_repeat_on_count_items);
				int count = repeat_on_week_of_month.size();
				value = 0;
				for (int i = 0; i < count; i++){
					// Week number n takes entry n-1, and 0 takes the final entry of the array,
					// which is how "last week" is shown.
					value = repeat_on_week_of_month.get(i) > 0?repeat_on_week_of_month.get(i):strs.length;
					week_temp += ", "+strs[value - 1];
				}
				if (!TextUtils.isEmpty(week_temp)){
					week_month.append(week_temp.substring(2));
				}
			}
			StringBuffer day_week = new StringBuffer();
			if (repeat_on_day_of_week.size() > 0){
				String day_week_temp = "";
				ArrayList<Integer> day_of_weeks = parseListDayOfWeekToDialog(repeat_on_day_of_week);
				int count = day_of_weeks.size();
				String[] strs = context.getResources().getStringArray(R.array.day_of_week);
				value = 0;
				for (int i = 0; i < count; i++){
					value = day_of_weeks.get(i);
					day_week_temp += ", "+strs[value];
				}
				if (!TextUtils.isEmpty(day_week_temp)){
					day_week.append(day_week_temp.substring(2));
				}
			}
			if (repeat_every == 1){
				duration.append(String.format(context.getString(R.string.monthly_on_the), week_month.toString(), day_week.toString()));
			} else {
				duration.append(String.format(context.getString(R.string.every_monthly_on_the), String.valueOf(repeat_every), week_month.toString(), day_week.toString()));
			}
		}
		return duration.toString();
	}
	/**
	 * Index 0 holds the "last" label and indexes 1 to 31 hold the day numbers, so a stored day
	 * value can index the array directly.
	 */
	private String[] getListDaysOfMonth(Context context){
		String[] days =  new String[32];//max 31 days
		days[0] = context.getString(R.string.last);
		for (int i = 1; i <= 31; i++){
			days[i] = String.valueOf(i);
		}
		return days;
	}
	/**
	 * this() supplies the empty lists that addAll fills. The reads must follow the order used by
	 * writeToParcel. If a read fails, the error is logged and the fields not yet read keep their
	 * defaults.
	 */
	private DurationAdapter(Parcel in){
		this();
		try{
			repeat_type = in.readInt();
			repeat_by = in.readInt();
			@SuppressWarnings("unchecked")
			ArrayList<Integer> temp = (ArrayList<Integer>)in.readSerializable();
			repeat_on_week_of_month.addAll(temp);
			repeat_every = in.readInt();
			@SuppressWarnings("unchecked")
			ArrayList<Integer> temp2 = (ArrayList<Integer>)in.readSerializable();
			repeat_on_day_of_month.addAll(temp2);
			@SuppressWarnings("unchecked")
			ArrayList<Integer> temp3 = (ArrayList<Integer>)in.readSerializable();
			repeat_on_day_of_week.addAll(temp3);
		} catch (Exception e){
			Log.e("Duration adapter", e.getMessage());
		}
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(repeat_type);
		dest.writeInt(repeat_by);
		dest.writeSerializable(repeat_on_week_of_month);
		dest.writeInt(repeat_every);
		dest.writeSerializable(repeat_on_day_of_month);
		dest.writeSerializable(repeat_on_day_of_week);
	}
	public static final Creator<DurationAdapter> CREATOR = new Creator<DurationAdapter>(){
		@Override
		public DurationAdapter createFromParcel(Parcel source) {
			return new DurationAdapter(source);
		}
		@Override
		public DurationAdapter[] newArray(int size) {
			return new DurationAdapter[size];
		}
	};

	/**
	 * Values outside 1 to 31 (such as the 32 used for "last") become 31 and are then capped at the
	 * month's length, so in a 30-day month 32 gives 30.
	 */
	public static int getDayOfMonth(GregorianCalendar genDate, int start_date){
		if (start_date < 1 || start_date > 31) start_date = 31;
		return Math.min(genDate.getActualMaximum(Calendar.DAY_OF_MONTH), start_date);
	}
	/**
	 * Maps Calendar weekdays to indexes 0 to 6 that start at Monday: SUNDAY (1) becomes 6, and
	 * MONDAY (2) to SATURDAY (7) become 0 to 5.
	 */
	public static ArrayList<Integer> parseListDayOfWeekToDialog(ArrayList<Integer> days){
		ArrayList<Integer> ret = new ArrayList<Integer>();
		if (days == null || days.size() == 0) return ret;
		for (int i = 0; i < days.size(); i++){
			ret.add(days.get(i) == 1?6:days.get(i) - 2);
		}
		return ret;
	}
	/**
	 * Reverse of parseListDayOfWeekToDialog: index 6 or more becomes SUNDAY (1), and other indexes
	 * are shifted up by 2.
	 */
	public static ArrayList<Integer> parseListDayOfWeekFromDialog(int[] days){
		ArrayList<Integer> ret = new ArrayList<Integer>();
		if (days == null || days.length == 0) return ret;
		for (int i = 0; i < days.length; i++){
			ret.add(days[i] >= 6?1:days[i] + 2);
		}
		return ret;
	}
	public static HashMap<String, Integer> genRepeatDays(Context context, Date start_date, Date end_date, DurationAdapter duration){
		return genRepeatDays(context, start_date, end_date, duration, null);
	}
	/**get repeat days from start date to end date with duration adapter info.
	 * The value of each date key is the number of repeats falling on that date.
	 * @param context
	 * @param start_date
	 * @param end_date
	 * @param duration
	 * @param again if set, only repeat days after this date (yyyy-MM-dd) are returned
	 * @return
	 */
	public static HashMap<String, Integer> genRepeatDays(Context context, Date start_date, Date end_date, DurationAdapter duration, String again){
		// Both calendars are built from the week-start preference, so setting DAY_OF_WEEK below
		// moves within a week whose bounds follow that setting.
		int weekStartDate = PreferenceSettings.getWeekStartDate(context);
		SimpleDateFormat dsf = new SimpleDateFormat("yyyy-MM-dd");
		HashMap<String, Integer> ret = new HashMap<String, Integer>();
		GregorianCalendar genDate = QMRDateTimeUtils.buildCalendar(weekStartDate);
		genDate.setTime(start_date);
		GregorianCalendar endGenDate = QMRDateTimeUtils.buildCalendar(weekStartDate);
		endGenDate.setTime(end_date);
		if (duration.repeat_type == 0){//week
			if (duration.repeat_on_day_of_week == null || duration.repeat_on_day_of_week.size() == 0) return ret;
			if (duration.repeat_every < 1 || duration.repeat_every > 10) return ret;
			List<Integer> dayOfWeeks = new ArrayList<Integer>();
			dayOfWeeks.addAll(duration.repeat_on_day_of_week);
			Collections.sort(dayOfWeeks);
			int dayOfWeeksSize = dayOfWeeks.size();
	        GregorianCalendar genDateStart = null;
	        String tempKey = null;
			for (int i = 0; i < dayOfWeeksSize; i++){
				// Setting the weekday can land earlier than the start, so the loop below adds
				// whole weeks until the candidate is not before it.
				genDateStart = (GregorianCalendar)genDate.clone();
				genDateStart.set(Calendar.DAY_OF_WEEK, getDayOfWeek(dayOfWeeks.get(i)));
				while (genDateStart.before(genDate)){
					genDateStart.add(Calendar.WEEK_OF_MONTH, 1);
				}
				while (true){
					if (genDateStart.after(endGenDate)) break;
					tempKey = dsf.format(genDateStart.getTime());
					// Keys are zero-padded yyyy-MM-dd strings, so comparing them as text follows
					// date order: "2024-03-05" is greater than "2024-02-28", and a key equal to
					// again is skipped.
					if (TextUtils.isEmpty(again) || tempKey.compareTo(again) > 0){
						// A date already present has its count raised, for example when the same
						// weekday is listed twice.
						if (ret.containsKey(tempKey)){
							ret.put(tempKey, ret.get(tempKey) + 1);
						} else {
							ret.put(tempKey, 1);
						}
					}
					genDateStart.add(Calendar.WEEK_OF_MONTH, duration.repeat_every);
				}
			}
		} else {//month
			if (duration.repeat_by == 0){//days of month
				if (duration.repeat_on_day_of_month == null || duration.repeat_on_day_of_month.size() == 0) return ret;
				if (duration.repeat_every < 1 || duration.repeat_every > 12) return ret;
				GregorianCalendar genDateStart = (GregorianCalendar)genDate.clone();
				List<Integer> dayOfMonths = new ArrayList<Integer>();
				dayOfMonths.addAll(duration.repeat_on_day_of_month);
				Collections.sort(dayOfMonths);
				// After sorting, a first value below 1 means "last"; it is moved to the end as 32
				// so that getDayOfMonth clamps it to each month's final day. Example: [0, 15]
				// becomes [15, 32].
				if (dayOfMonths.get(0) < 1){//last day of month
					dayOfMonths.remove(0);
					dayOfMonths.add(32);//last
				}
				int count = dayOfMonths.size();
				int index = 0;
				genDateStart.set(Calendar.DAY_OF_MONTH, getDayOfMonth(genDateStart, dayOfMonths.get(0)));
		        String tempKey = null;
		        while (true){
		        	// Walks through the listed days, then jumps repeat_every months, until the
		        	// candidate reaches the start date.
		        	while (genDateStart.before(genDate)){
		        		if (index >= count - 1){
		        			index = 0;
		        			// The day is reset to 1 before the month is added and then clamped
		        			// again by getDayOfMonth, so a day of 31 cannot spill over into the
		        			// month after a short month.
		        			genDateStart.set(Calendar.DAY_OF_MONTH, 1);
		        			genDateStart.add(Calendar.MONTH, duration.repeat_every);
		        			genDateStart.set(Calendar.DAY_OF_MONTH, getDayOfMonth(genDateStart, dayOfMonths.get(index)));
		        		} else {
		        			genDateStart.set(Calendar.DAY_OF_MONTH, getDayOfMonth(genDateStart, dayOfMonths.get(++index)));
		        		}
					}
					if (genDateStart.after(endGenDate)) break;
					tempKey = dsf.format(genDateStart.getTime());
					if (TextUtils.isEmpty(again) || tempKey.compareTo(again) > 0){
						if (ret.containsKey(tempKey)){
							ret.put(tempKey, ret.get(tempKey) + 1);
						} else {
							ret.put(tempKey, 1);
						}
					}
					// This step advances the same way as the catch-up loop above, either to the
					// next listed day or to the first listed day repeat_every months later.
					if (index >= count - 1){
						index = 0;
	        			genDateStart.set(Calendar.DAY_OF_MONTH, 1);
	        			genDateStart.add(Calendar.MONTH, duration.repeat_every);
	        			genDateStart.set(Calendar.DAY_OF_MONTH, getDayOfMonth(genDateStart, dayOfMonths.get(index)));
					} else {
	        			genDateStart.set(Calendar.DAY_OF_MONTH, getDayOfMonth(genDateStart, dayOfMonths.get(++index)));
					}
		        }
			} else {//days of week in weeks of month
				if (duration.repeat_on_day_of_week == null || duration.repeat_on_day_of_week.size() == 0) return ret;
				if (duration.repeat_on_week_of_month == null || duration.repeat_on_week_of_month.size() == 0) return ret;
				if (duration.repeat_every < 1 || duration.repeat_every > 12) return ret;
				GregorianCalendar genDateStart = null;
				List<Integer> weeksOfMonths = null;
				List<Integer> dayOfWeeks = new ArrayList<Integer>();
				dayOfWeeks.addAll(duration.repeat_on_day_of_week);
				Collections.sort(dayOfWeeks);
				weeksOfMonths = new ArrayList<Integer>();
				weeksOfMonths.addAll(duration.repeat_on_week_of_month);
				Collections.sort(weeksOfMonths);
				// A week number of 0 means the last week; it is moved to the end as 10, which the
				// inner loop recognises.
				if (weeksOfMonths.get(0) == 0){//last week of month
					weeksOfMonths.remove(0);
					weeksOfMonths.add(10);//last
				}
				int dayOfWeeksSize = dayOfWeeks.size();
				int weeksOfMonthsSize = weeksOfMonths.size();
		        GregorianCalendar endOfMonth = null;
		        GregorianCalendar nextStartOfMonth = null;
		        GregorianCalendar tempGenDate = null;
		        String tempKey = null;
		        int weekNum = 0;
		        // Months are counted from the start date's month, and its earlier dates are
		        // filtered out below.
		        nextStartOfMonth = (GregorianCalendar)genDate.clone();
		        nextStartOfMonth.set(Calendar.DAY_OF_MONTH, 1);
		        while (true){
		        	if (nextStartOfMonth.after(endGenDate)) break;
		        	endOfMonth = (GregorianCalendar)nextStartOfMonth.clone();
		        	endOfMonth.set(Calendar.DAY_OF_MONTH, endOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));//last day of month
		            for (int k = 0; k < dayOfWeeksSize; k++){
		            	genDateStart = (GregorianCalendar)nextStartOfMonth.clone();
		            	genDateStart.set(Calendar.DAY_OF_WEEK, getDayOfWeek(dayOfWeeks.get(k)));
		            	// After this adjustment the candidate is the first occurrence of the
		            	// weekday in the month, between day 1 and day 7.
		            	if (genDateStart.before(nextStartOfMonth)) genDateStart.add(Calendar.WEEK_OF_MONTH, 1);
		    			for (int j = 0; j < weeksOfMonthsSize; j++){
		    				tempGenDate = (GregorianCalendar)genDateStart.clone();
		    				weekNum = weeksOfMonths.get(j);
		    				if (weekNum == 10){//last
		    					// Counts the whole weeks left until the month ends. Example: in a
		    					// 31-day month whose first Monday is day 3, (31 - 3) / 7 = 4,
		    					// which gives day 31.
		    					weekNum = (tempGenDate.getActualMaximum(Calendar.DAY_OF_MONTH) - tempGenDate.get(Calendar.DAY_OF_MONTH)) / 7;
		    				} else {
		    					weekNum -= 1;
		    				}
		    				weekNum *= 7;
		    				if (weekNum > 0){
		    					tempGenDate.add(Calendar.DAY_OF_MONTH, weekNum);
		    				}
		    				// Skips week numbers the month does not reach, such as a fifth Monday
		    				// in a month that has only four, and dates outside the requested
		    				// range.
		    				if (endOfMonth.before(tempGenDate)) continue;
		    				if (tempGenDate.before(genDate)) continue;
		    				if (tempGenDate.after(endGenDate)) continue;
							tempKey = dsf.format(tempGenDate.getTime());
							if (TextUtils.isEmpty(again) || tempKey.compareTo(again) > 0){
								if (ret.containsKey(tempKey)){
									ret.put(tempKey, ret.get(tempKey) + 1);
								} else {
									ret.put(tempKey, 1);
								}
							}
		    			}
		            }
		            // Moves to the first day of the month that is repeat_every months ahead.
		            nextStartOfMonth.set(Calendar.DAY_OF_MONTH, 1);
		            nextStartOfMonth.add(Calendar.MONTH, duration.repeat_every);
		        }
			}
		}
		return ret;
	}
	/**
	 * Maps 2 to 7 to the matching Calendar weekday constants; every other value, including 1,
	 * gives SUNDAY.
	 */
	public static int getDayOfWeek(int day){
		switch (day){
		case 2:
			return Calendar.MONDAY;
		case 3:
			return Calendar.TUESDAY;
		case 4:
			return Calendar.WEDNESDAY;
		case 5:
			return Calendar.THURSDAY;
		case 6:
			return Calendar.FRIDAY;
		case 7:
			return Calendar.SATURDAY;
		default:
			return Calendar.SUNDAY;
		}
	}
}
