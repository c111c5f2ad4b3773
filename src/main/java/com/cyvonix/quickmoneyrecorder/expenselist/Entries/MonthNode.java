/*
 * Represents one accounting month, held as day nodes, whose period need not begin on the 1st.
 * setupMonth decides which period a given day falls in and stores that period's month key and its
 * start and end dates. add stamps each day node with the month key so that DayNode.addAll can tag
 * records. Lookups by day string use a binary search, which needs the day nodes in ascending order
 * of their string keys.
 */
package com.cyvonix.quickmoneyrecorder.expenselist.Entries;

import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class MonthNode extends ArrayList<DayNode> implements INode {
	
	// mMonth format = yyyy-MM
	private String mMonth;
	private int mStatus = RootNode.STATUS_NOT_YET_LOADED_DATA;
	/**
	 * Period bounds as yyyy-MM-dd; they stay null until setupMonth succeeds.
	 */
	private String mStartMonthDay;
	private String mEndMonthDay;
	
	public MonthNode() {
		super();
		mMonth = "";
	}
	
	public MonthNode(String month) {
		super();
		mMonth = month;
	}
	
	/**
	 * Computes the period bounds for the day's own month, then moves one month back or forward
	 * when the day lies outside those bounds. On a ParseException every field keeps its previous
	 * value.
	 */
	public void setupMonth(String day, int dayStartMonth, int typeDateToCount, boolean isOnPayDay) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyy-MM");
		try {
			Date parseDate = QMRDateTimeUtils.parseDate(day);
			String startMonthDay = sdf.format(QMRDateTimeUtils.getStartMonth(parseDate, dayStartMonth, typeDateToCount, isOnPayDay).getTime());
			// Plain string comparison works as date order only because both sides are fixed-width
			// yyyy-MM-dd, so day must use that format.
			if (day.compareTo(startMonthDay) < 0) {
				// day falls before the start of this month period, so it belongs to the previous one
				GregorianCalendar now = (GregorianCalendar)GregorianCalendar.getInstance(Locale.US);
				now.setTime(parseDate);
				
				// Recomputing from a date one month earlier gives the adjacent period, and mMonth
				// then names that shifted month rather than the day's calendar month.
				now.add(GregorianCalendar.MONTH, -1);
				mStartMonthDay = sdf.format(QMRDateTimeUtils.getStartMonth(now, dayStartMonth, typeDateToCount, isOnPayDay).getTime());
				mEndMonthDay = sdf.format(QMRDateTimeUtils.getEndMonth(now, dayStartMonth, typeDateToCount, isOnPayDay).getTime());
				mMonth = sdfMonth.format(now.getTime());
			} else {
				String endMonthDay = sdf.format(QMRDateTimeUtils.getEndMonth(parseDate, dayStartMonth, typeDateToCount, isOnPayDay).getTime());
				if (day.compareTo(endMonthDay) > 0) {
					// day falls after the end of this month period, so it belongs to the next one
					GregorianCalendar now = (GregorianCalendar)GregorianCalendar.getInstance(Locale.US);
					now.setTime(parseDate);
					
					now.add(GregorianCalendar.MONTH, 1);
					mStartMonthDay = sdf.format(QMRDateTimeUtils.getStartMonth(now, dayStartMonth, typeDateToCount, isOnPayDay).getTime());
					mEndMonthDay = sdf.format(QMRDateTimeUtils.getEndMonth(now, dayStartMonth, typeDateToCount, isOnPayDay).getTime());
					mMonth = sdfMonth.format(now.getTime());
				} else {
					// day is inside this month period
					mStartMonthDay = startMonthDay;
					mEndMonthDay = endMonthDay;
					mMonth = sdfMonth.format(parseDate);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts records across all days, not day nodes.
	 */
	public int getCategoriesDetailSize() {
		int total = 0;
		for (int i=0;i<size();i++) {
			total += get(i).size();
		}
		return total;
	}
	
	/**
	 * The concatenation turns an unset bound into the text "null" instead of returning null.
	 */
	public String getEndMonthDay() {
		return "" + mEndMonthDay;
	}
	
	public String getStartMonthDay() {
		return "" + mStartMonthDay;
	}
	
	@Override
	public String toString() {
		return mMonth;
	}
	
	/**
	 * Returns a new flat list holding the records in day-node order.
	 */
	public List<CategoriesDetails> getCategoriesDetail() {
		List<CategoriesDetails> categoriesDetails = new ArrayList<>();
		int size = size();
		for (int i=0;i<size;i++) {
			DayNode node = get(i);
			categoriesDetails.addAll(node);
		}
		return categoriesDetails;
	}
	
	public List<String> getListDay() {
		List<String> items = new ArrayList<String>();
		int size = size();
		for(int i=0;i<size;i++) {
			items.add(get(i).toString());
		}
		return items;
	}
	
	public boolean contains(String key) {
		return getIndexOf(key) >= 0;
	}
	
	/**
	 * Recursive binary search over the inclusive range start..end. For example, with five sorted
	 * keys and the target at index 3, the first middle is 2, which compares lower, so the search
	 * moves to 3..4. The next middle is 3, which matches. A key that is not present narrows to a
	 * single non-matching element, which gives -1.
	 */
	private int indexOf(int start, int end, String key) {
		String startValue = get(start).toString();
		if (start == end) {
			return startValue.equals(key)? start:-1;
		} else {
			int middle = (start + end) / 2;
			int i = get(middle).toString().compareTo(key);
			if (i == 0) {
				return middle;
			} else if (i > 0) {
				// หาในช่วงซ้าย
				return indexOf(start, middle, key);
			} else {
				// หาในช่วงขวา
				return indexOf(middle + 1, end, key);
			}
		}
	}
	
	public int getIndexOf(String key) {
		if (size() > 0) {
			return indexOf(0, size() - 1, key);
		}
		return -1;
	}
	
	/**
	 * Narrows the range like indexOf but never fails: once the range shrinks to one element, that
	 * index is returned whether or not it matches.
	 */
	private int indexNearestOf(int start, int end, String key) {
		if (start == end) {
			return start;
		} else {
			int middle = (start + end) / 2;
			int i = get(middle).toString().compareTo(key);
			if (i == 0) {
				return middle;
			} if (i < 0) {
				// หาในช่วงขวา
				return indexNearestOf(middle+1, end, key);
			} else {
				// หาในช่วงซ้าย
				return indexNearestOf(start, middle, key);
			}
		}
	}
	/**
	 * Linear scan that returns the exact match or the last key below the target. For keys a, c, e
	 * and target d, the scan stops at e and returns 1. A target below the first key gives -1 and
	 * one above all keys gives size-1, while a single node gives 0 without any comparison.
	 */
	public int getIndexNearestOf(String key) {
		int size = size();
		if (size > 0) {
			if (size == 1) {
				return 0;
			}
			for (int i=0;i<size;i++) {
				int check = get(i).toString().compareTo(key);
				if (check == 0) {
					return i;
				} else if (check > 0) {
					return i - 1;
				}
			}
			return size - 1;
		}
		return -1;
	}
	
	@Override
	public boolean equals (Object day) {
		if (TextUtils.isEmpty(mMonth)) {
			return false;
		}
		return mMonth.equals(String.valueOf(day));
	}
	
	/**
	 * Takes the first four characters of the month key, so the empty key left by the no-argument
	 * constructor throws StringIndexOutOfBoundsException.
	 */
	public String getYear() {
		return mMonth.substring(0, 4);
	}
	
	@Override
	public int getStatus() {
		return mStatus;
	}

	@Override
	public void setStatus(int status) {
		mStatus = status;		
	}
	
	@Override
	public boolean add(DayNode node) {
		node.setMonth(mMonth);
		return super.add(node);
	}

}
