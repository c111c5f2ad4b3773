/*
 * Represents one week of day nodes. setupWeek finds the week's bounds around a given day, builds
 * the display key from them and stores the start and end dates as yyyy-MM-dd. The load status is
 * derived from the contained days, so setStatus has no effect, and getEmptyDay names the first
 * unloaded day for lookups such as RootNode's bar-chart search.
 */
package com.cyvonix.quickmoneyrecorder.expenselist.Entries;

import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekNode2 extends ArrayList<DayNode> implements INode {
	
	private String mWeek = "";
	private String mStartDate = "";
	private String mEndDate = "";
	
	public WeekNode2() {
		super();
	}
	
	/**
	 * pref 1 gives a Monday–Sunday week and any other value a Sunday–Saturday week. For example, a
	 * Wednesday with pref 1 moves the start back two days to Monday and the end forward four days
	 * to Sunday. On a ParseException the key and dates keep their previous values, empty at first.
	 */
	public void setupWeek(String day, int pref) {
		try {
			Date parseDate = QMRDateTimeUtils.parseDate(day);
			Calendar firstDate = QMRDateTimeUtils.buildCalendar(pref);
			firstDate.setTime(parseDate);
			// The clone lets the end walk forward independently while the start walks back.
			Calendar lastDate = (Calendar) firstDate.clone();
			if(pref== 1){
				while(firstDate.get(Calendar.DAY_OF_WEEK)!= Calendar.MONDAY) {
					firstDate.add(Calendar.DAY_OF_WEEK, -1);
				}
				while(lastDate.get(Calendar.DAY_OF_WEEK)!= Calendar.SUNDAY) {
					lastDate.add(Calendar.DAY_OF_WEEK, 1);
				}
			} else{
				while(firstDate.get(Calendar.DAY_OF_WEEK)!= Calendar.SUNDAY) {
					firstDate.add(Calendar.DAY_OF_WEEK, -1);
				}
				while(lastDate.get(Calendar.DAY_OF_WEEK)!= Calendar.SATURDAY) {
					lastDate.add(Calendar.DAY_OF_WEEK, 1);
				}

			}
			String firstDayWeek =  QMRDateTimeUtils.parseDateString(firstDate.getTime()) + " - " + QMRDateTimeUtils.parseMonthDayString(lastDate.getTime());
			mWeek = firstDayWeek;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			mStartDate = sdf.format(firstDate.getTime());
			mEndDate = sdf.format(lastDate.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public int getExpenseCount() {
		int total = 0;
		for (int i=0;i<size();i++) {
			total += get(i).size();
		}
		return total;
	}
	
	@Override
	public String toString() {
		return mWeek;
	}
	
	@Override
	public boolean equals (Object week) {
		if (TextUtils.isEmpty(mWeek)) {
			return false;
		}
		return mWeek.equals(String.valueOf(week));
	}

	/**
	 * Reports loaded only when every day is loaded, so an empty week counts as loaded.
	 */
	@Override
	public int getStatus() {
		int size = size();
		for (int i=0;i<size;i++) {
			if (get(i).getStatus() == RootNode.STATUS_NOT_YET_LOADED_DATA) {
				return RootNode.STATUS_NOT_YET_LOADED_DATA;
			}
		}

		return RootNode.STATUS_LOADED_DATA;
	}
	/**
	 * Returns the first unloaded day in list order, or null when all are loaded or the week is
	 * empty.
	 */
	public String getEmptyDay() {
		int size = size();
		for (int i=0;i<size;i++) {
			if (get(i).getStatus() == RootNode.STATUS_NOT_YET_LOADED_DATA) {
				return get(i).toString();
			}
		}

		return null;
	}

	public List<CategoriesDetails> getCategoriesDetail() {
		List<CategoriesDetails> categoriesDetails = new ArrayList<>();
		int size = size();
		for (int i=0;i<size;i++) {
			DayNode node = get(i);
			categoriesDetails.addAll(node);
		}
		return categoriesDetails;
	}
	
	/**
	 * Last day in list order, or null for an empty week.
	 */
	public DayNode getEndDayNode() {
		int size = size();
		if (size == 0) {
			return null;
		}
		return get(size-1);
	}
	
	public String getWeekEndDay() {
		return "" +mEndDate;
	}
	
	public String getWeekStartDay() {
		return "" + mStartDate;
	}

	@Override
	public void setStatus(int status) {
		// status is derived from the day nodes
	}
}
