/*
 * Root of the expense tree: a list of year nodes, each holding month nodes, which in turn hold day
 * nodes of records, plus a separate list of week nodes. The static factories obtain an already
 * populated tree from a CategoriesDataSource query and then set the record sort order from the
 * "ExpenseListOrder" preference. Lookups descend year → month → day by binary search on string
 * keys and return records sorted by that order, or a new empty list when any key is missing. Week
 * lookups instead scan the week list linearly; that list is filled only through addWeek2.
 */
package com.cyvonix.quickmoneyrecorder.expenselist.Entries;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.expenselist.RootNodeUtils;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RootNode extends ArrayList<YearNode> {
	
	/**
	 * Load-status values read through INode; DayNode, MonthNode and WeekNode start at the
	 * not-loaded value.
	 */
	public static int STATUS_NOT_YET_LOADED_DATA = 0;
	public static int STATUS_LOADED_DATA = 1;
	
	/**
	 * Order passed to RootNodeUtils.sortList for every returned record list. It stays "desc" for a
	 * tree made with the plain constructor.
	 */
	private String typeSort= "desc";
	/**
	 * Kept apart from the year list. weekNearestOf2 assumes its entries are in ascending key
	 * order.
	 */
	private ArrayList<WeekNode2> weekNodeList2 = new ArrayList<>();
	
	public RootNode() {
		super();
	}
	
	/**
	 * The preference is applied after the tree is built, so it changes only how returned record
	 * lists are sorted, not the order of the nodes.
	 */
	public static RootNode build(Context context) {

		RootNode weekNodeList2 = new CategoriesDataSource(context).buildRootNode2();
		Log.i("build rootNode" + weekNodeList2.size());

		weekNodeList2.typeSort = PreferenceSettings.getKeyStringPreference("ExpenseListOrder", context, "desc");

		return weekNodeList2;
	}

	
	/**
	 * orderTypeWay goes only to the query; returned lists are still re-sorted by the
	 * preference-driven typeSort.
	 */
	public static RootNode buildWithCategoryID(Context context, String categoryId, String orderTypeWay, Boolean selectAll, Boolean selectAll2) {

		RootNode rootNode = new CategoriesDataSource(context).getExpense_FromTableBylistCategoryId(categoryId, orderTypeWay, selectAll, selectAll2);
		Log.i("build rootNode" + rootNode.size());

		rootNode.typeSort = PreferenceSettings.getKeyStringPreference("ExpenseListOrder", context, "desc");

		return rootNode;
	}


	public static RootNode buildWithPaymentMethods(Context context, String orderTypeWay, ArrayList<Integer> list) {

		RootNode rootNode = new CategoriesDataSource(context).getExpense_FromTableByPaymentMethods(orderTypeWay, list);
		Log.i("build rootNode" + rootNode.size());

		rootNode.typeSort = PreferenceSettings.getKeyStringPreference("ExpenseListOrder", context, "desc");

		return rootNode;
	}

	public static RootNode buildWithShopNames(Context context, String orderTypeWay, ArrayList<Integer> list) {

		RootNode rootNode = new CategoriesDataSource(context).getExpense_FromTableByListShopId(orderTypeWay, list);
		Log.i("build rootNode" + rootNode.size());

		rootNode.typeSort = PreferenceSettings.getKeyStringPreference("ExpenseListOrder", context, "desc");

		return rootNode;
	}

	public static RootNode buildWithLabels(Context context, String orderTypeWay, ArrayList<Integer> list) {

		RootNode rootNode = new CategoriesDataSource(context).getExpense_FromTableByListLabelId(orderTypeWay, list);
		Log.i("build rootNode" + rootNode.size());

		rootNode.typeSort = PreferenceSettings.getKeyStringPreference("ExpenseListOrder", context, "desc");

		return rootNode;
	}

	public static RootNode buildWithKeyword(Context context, String keyword,Boolean selectAll, Boolean selectAll2) {

		RootNode rootNode = new CategoriesDataSource(context).getExpense_FromTableByKeywords(keyword, selectAll, selectAll2);
		Log.i("build rootNode" + rootNode.size());

		rootNode.typeSort = PreferenceSettings.getKeyStringPreference("ExpenseListOrder", context, "desc");

		return rootNode;
	}


	/**
	 * Makes the same query with the same arguments as buildWithKeyword.
	 */
	public static RootNode buildWithKeywordAll(Context context, String keyword,Boolean selectAll, Boolean selectAll2) {

		RootNode rootNode = new CategoriesDataSource(context).getExpense_FromTableByKeywords(keyword, selectAll, selectAll2);
		Log.i("build rootNode" + rootNode.size());

		rootNode.typeSort = PreferenceSettings.getKeyStringPreference("ExpenseListOrder", context, "desc");

		return rootNode;
	}
	
	/********************************************************************************************
	 *	**                                   Entries                                             *
	 ********************************************************************************************/
	
	public List<String> getListYear() {
		List<String> items = new ArrayList<>();
		int size = size();
		for (int i=0;i<size;i++) {
			items.add(get(i).toString());
		}
		Collections.sort(items);
		return items;
	}
	
	public List<String> getListDay() {
		List<String> items = new ArrayList<>();
		int size = size();
		for(int i=0;i<size;i++) {
			YearNode nodes = get(i);
			items.addAll(nodes.getListDay());
		}
		Collections.sort(items);
		return items;
	}
	
	public List<String> getListMonth() {
		List<String> items = new ArrayList<>();
		int size = size();
		for(int i=0;i<size;i++) {
			YearNode nodes = get(i);
			items.addAll(nodes.getListMonth());
		}
		Collections.sort(items);
		return items;
	}
	
	/**
	 * The year key is the first four characters of yearMonth, and the month lookup is delegated to
	 * that year node.
	 */
	public List<CategoriesDetails> getMonthCategoriesDetails(String yearMonth) {
		int indexOf = getIndexOf(yearMonth.substring(0, 4));
		if (indexOf >= 0) {
			List<CategoriesDetails> monthDate = get(indexOf).getMonthCategoriesDetails(yearMonth);
			RootNodeUtils.sortList(typeSort, monthDate);
			return monthDate;
		}
		return new ArrayList<>();
	}
	
	/**
	 * Each level returns an empty list on a miss. On a hit, the returned list is the stored
	 * DayNode itself, not a copy, so changes the caller makes reach the tree.
	 */
	public List<CategoriesDetails> getDayCategoriesDetails(String yearMonth, String day) {
		int indexOf = getIndexOf(yearMonth.substring(0, 4));
		if (indexOf >= 0) {
			YearNode yearNode = get(indexOf);
			int indexOf2 = yearNode.getIndexOf(yearMonth);
			if (indexOf2 >= 0) {
				int indexOf3 = yearNode.get(indexOf2).getIndexOf(day);
				if (indexOf3 >= 0) {
					List<CategoriesDetails> list = yearNode.get(indexOf2).get(indexOf3);
					RootNodeUtils.sortList(typeSort, list);
					return list;
				}
			}
		}
		return new ArrayList<>();

	}
	/**
	 * Derives the month key from the day using the period-end, cutoff-type and payday preferences.
	 * When the period does not start on the 1st, a day can belong to a month key other than its
	 * calendar month.
	 */
	public List<CategoriesDetails> getDayCategoriesDetails(Context context, String day) {

		String yearMonth = QMRDateTimeUtils.getMonthFromDay(
				day,
				PreferenceSettings.getDayOfMonthEnd(context),
				PreferenceSettings.getMonthlyCutoffDateType(context),
				PreferenceSettings.getCheckedPayday(context));

		if (!TextUtils.isEmpty(yearMonth)) {
			int indexOf = getIndexOf(yearMonth.substring(0, 4));
			if (indexOf >= 0) {
				YearNode yearNode = get(indexOf);
				int indexOf2 = yearNode.getIndexOf(yearMonth);
				if (indexOf2 >= 0) {
					int indexOf3 = yearNode.get(indexOf2).getIndexOf(day);
					if (indexOf3 >= 0) {
						List<CategoriesDetails> list = yearNode.get(indexOf2).get(indexOf3);
						RootNodeUtils.sortList(typeSort, list);
						return list;
					}
				}
			}

		}
		return new ArrayList<>();

	}

	/**
	 * Flattens every year, month and day, then sorts the whole list once.
	 */
	public List<CategoriesDetails> getAllCategoriesDetails() {
		List<CategoriesDetails> list = new ArrayList<>();
		for (YearNode y : this) {
			for (MonthNode m : y) {
				for (DayNode d : m) {
					list.addAll(d);
				}
			}

		}

		RootNodeUtils.sortList(typeSort, list);
		return list;
	}

	public List<CategoriesDetails> getYearCategoriesDetails(String yearString) {
		Log.i("getYearCategoriesDetails()... " + yearString);

		int indexOf = getIndexOf(yearString);
		if (indexOf >= 0) {
			YearNode yearNode = get(indexOf);
			List<CategoriesDetails> categoriesDetail = yearNode.getCategoriesDetail();

			RootNodeUtils.sortList(typeSort, categoriesDetail);
			return categoriesDetail;
		}

		return new ArrayList<>();
	}

	/**
	 * Only negative indexes are guarded; an index of size() or more throws.
	 */
	public List<CategoriesDetails> getYearCategoriesDetails(int yearNodeIndex) {
		if (yearNodeIndex >= 0) {
			YearNode yearNode = get(yearNodeIndex);
			List<CategoriesDetails> categoriesDetail = yearNode.getCategoriesDetail();

			RootNodeUtils.sortList(typeSort, categoriesDetail);
			return categoriesDetail;
		}

		return new ArrayList<>();
	}
	
	public YearNode getNode(String year) {
		int indexOf = getIndexOf(year);
		if (indexOf >= 0) {
			return get(indexOf);
		}
		return null;
	}
	
	/**
	 * Returns the entry one position earlier, which is the next lower year when the list is
	 * ascending as the search requires. It returns null for the first year or for a missing one.
	 */
	public YearNode getPreviousNode(String year) {
		int indexOf = getIndexOf(year);
		
		if (indexOf >= 1) {

			return get(indexOf-1);
		}
		
		return null;
	}
	
	/********************************************************************************************
	 *	**                                my week expense list                                   	*
	 ********************************************************************************************/
	
	public List<String> getListWeek2() {
		Log.i("getListWeek2()... ");
		List<String> items = new ArrayList<>();
		for (WeekNode2 nodes : weekNodeList2) {
			items.add(nodes.toString());
		}
		return items;
	}
	
	/**
	 * Not bounds-checked, unlike getSafeWeek.
	 */
	public WeekNode2 getWeek(int weekIndex) {
		return weekNodeList2.get(weekIndex);
	}

	/**
	 * Looks back over up to 7 weeks, starting at weekIndex, for a day whose data is not loaded yet.
	 */
	public String getEmptyDayInWeekForBarChart(int weekIndex) {
		// Checks at most seven weeks, moving toward index 0; for example, weekIndex 2 checks only
		// 2, 1 and 0. A weekIndex at or beyond the list size throws in getWeek.
		for (int i=weekIndex;i>weekIndex-7;i-- ) {
			if (i < 0) break;
			String emptyDay = getWeek(i).getEmptyDay();
			if (!TextUtils.isEmpty(emptyDay)) {
				return emptyDay;
			}
		}
		return null;
	}

	public WeekNode2 getSafeWeek(int weekIndex) {
		if (weekNodeList2 != null && weekIndex >=0 && weekIndex < weekNodeList2.size()) {
			return weekNodeList2.get(weekIndex);
		} else {
			return null;
		}
	}

	/**
	 * Linear match on the week key. A null key instead finds the first null slot.
	 */
	private int weekIndexOf2(String key) {
		int size = weekNodeList2.size();
		if (key != null) {
			for(int i=0;i<size;i++) {
				if (key.equals(weekNodeList2.get(i).toString())) {
					return i;
				}
			}
		} else {
			for(int i=0;i<size;i++) {
				if (weekNodeList2.get(i) == null) {
					return i;
				}
			}
		}
		return -1;
	}
	
	public ArrayList<WeekNode2> getWeekNodeList2() {
		return weekNodeList2;
	}
	
	/**
	 * An unknown week still yields a new, empty, sorted list.
	 */
	public List<CategoriesDetails>getWeekCategoriesDetails2(String weekTimestamp) {
		List<CategoriesDetails> weekDate = new ArrayList<>();
		int indexOf = weekIndexOf2(weekTimestamp);
		if (indexOf >= 0 && indexOf < weekNodeList2.size()) {

			WeekNode2 nodes = weekNodeList2.get(indexOf);
			weekDate.addAll(nodes.getCategoriesDetail());
		}
		RootNodeUtils.sortList(typeSort, weekDate);
		return weekDate;
	}
	
	/********************************************************************************************
	 *	**						 Common function in rootNode										*
	 ********************************************************************************************/
	
	public boolean contains(String key) {
		return getIndexOf(key) >= 0;
	}
	
	/**
	 * Same binary search as in MonthNode. Four-digit year strings compare lexically in numeric
	 * order.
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
	
	public void addWeek2(WeekNode2 node) {
		weekNodeList2.add(node);
	}
	
	/**
	 * Returns the key of the last week whose key is not greater than weekTimestamp, stopping at
	 * the first greater key. If weekTimestamp sorts before every week, preIndex stays 0 and the
	 * first week is returned. For example, with keys A < B < C and a timestamp between B and C,
	 * the result is B.
	 */
	public String weekNearestOf2(String weekTimestamp) {
		if (TextUtils.isEmpty(weekTimestamp)) {
			return null;
		}
		
		int size = weekNodeList2.size();
		int preIndex = 0;
		if (size > 0) {
			for (int index = 0;index < size; index++) {
				WeekNode2 node = weekNodeList2.get(index);
				String currentNode = node.toString();
				int check = weekTimestamp.compareTo(currentNode);
				if (check < 0) {
					break;
				}
				preIndex= index;
			}
			return weekNodeList2.get(preIndex).toString();
		}
		return null;
	}	
}
