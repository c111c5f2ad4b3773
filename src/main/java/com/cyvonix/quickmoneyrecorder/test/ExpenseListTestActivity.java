/*
 * Test screen that builds a year/month/day tree of dates on a background loader and lists its
 * years. It fills one year's days with expenses on demand and logs timings to a text view. A click
 * starts or restarts loader 0, and RootNode.build runs off the main thread. onLoadFinished keeps
 * the root and its string lists, shows the years, then loads the year of the month nearest the one
 * QMRDateTimeUtils reports. Tapping a year loads that year. The fields message, time and isRunning
 * are shared state: the log text, the timing start, and a guard against overlapping loads.
 */
package com.cyvonix.quickmoneyrecorder.test;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.PurchaseFunctionActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.MonthNode;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.WeekNode2;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.YearNode;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.utilities.CalendarUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpenseListTestActivity extends PurchaseFunctionActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<RootNode>, AdapterView.OnItemClickListener{
	/**
	 * Set in onCreateLoader and cleared at the end of onLoadFinished, so clicks are ignored while
	 * a build is in progress.
	 */
	private boolean isRunning = false;
	private RootNode mRoot;
	/**
	 * Accumulated log text. It is cleared only when a year is tapped, so loader runs keep
	 * appending.
	 */
	private String message= "";
	private TextView textView;
	private long time;
	ArrayAdapter<String> itemsAdapter; 
	private ListView mListView;
	
	private List<String> listDay;
	private List<String> listMonth;
	private List<String> listYear;
	private List<String> listStrWeek;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_expense_list);
		
		findViewById(R.id.btn_test_data).setOnClickListener(this);
		
		textView = (TextView) findViewById(R.id.tv_test_message);
		mListView = (ListView) findViewById(R.id.listview_test_data);
		
	}
	
	@Override
	public void onClick(View v) {
		if (isRunning) {
			return;
		}
		Bundle args = new Bundle();
		
		LoaderManager lm = getLoaderManager();
		Loader<RootNode> loader = lm.getLoader(0);
		
		// The first click creates loader 0. Later clicks stop it and restart it so a fresh tree is
		// built. forceLoad is needed because this AsyncTaskLoader does not start loading on its
		// own.
		if (loader == null) {
			loader = lm.initLoader(0, args, this);
			loader.forceLoad();
		} else {
			lm.getLoader(0).stopLoading();
			loader = lm.restartLoader(0, args, this);
			loader.forceLoad();
		}
	}
	
	/**
	 * Static, so the loader holds no reference to the activity and builds the tree from the
	 * context the Loader keeps.
	 */
	public static  class  DataAsyncLoader extends AsyncTaskLoader<RootNode> {

		public DataAsyncLoader(Context context) {
			super(context);
		}

		@Override
		public RootNode loadInBackground() {
			return RootNode.build(getContext());
		}
		
	}

	@Override
	public Loader<RootNode> onCreateLoader(int id, Bundle args) {
		// Runs only when a loader is created (init or restart), so this is where the guard and the
		// timer start.
		isRunning = true;
		time = System.currentTimeMillis();
		showMessage("Loading...");
		return new DataAsyncLoader(ExpenseListTestActivity.this);
	}

	@Override
	public void onLoadFinished(Loader<RootNode> loader, RootNode data) {
		showMessage("Done "+ (System.currentTimeMillis() - time) + "ms...");
		showMessage("Show data... ");
		mRoot = data;
		listDay = mRoot.getListDay();
		listMonth = mRoot.getListMonth();
		listYear = mRoot.getListYear();
		listStrWeek = mRoot.getListWeek2();
		showListYear();
		showMonthDetail();
		
		
		showMessage("Show data done... " + (System.currentTimeMillis() - time) + "ms...");
		
		isRunning = false;
	}

	@Override
	public void onLoaderReset(Loader<RootNode> loader) {
	}
	
	private void showListYear() {
		itemsAdapter = new ArrayAdapter<String>(this, 
				 android.R.layout.simple_list_item_1, listYear);
        mListView.setAdapter(itemsAdapter);
        
        mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clears the log before loading the tapped year, whose string is passed as the year key.
		message = "";
		time = System.currentTimeMillis();
		showMessage("Loading...");
		loadDataInYear(listYear.get(position));
	}
	
	private void showMonthDetail() {
		textView.setText(message);
		
		// Looks up the nearest month in listMonth and loads the year given by that entry's first
		// four characters. For example, "2015-03…" loads "2015".
		int index = monthNearestOf(QMRDateTimeUtils.getMonthFromDay(getApplicationContext(), FormatString.parseDate("yyyy-MM-dd")));
		if (index >= 0) {
			String strMonth = listMonth.get(index);
			showMessage("Load month " + strMonth + " ..." );
			loadDataInYear(strMonth.substring(0, 4));
		}
	}
	
	private void loadDataInYear(String strYear) {
		int index = mRoot.getIndexOf(strYear);
		// Throws NumberFormatException if the key is not numeric. Holidays are set up for this
		// year and for the years on either side.
		int intYear = Integer.valueOf(strYear);
		
		CalendarUtils.initHolidays(this, intYear);
		CalendarUtils.initHolidays(this, intYear-1);
		CalendarUtils.initHolidays(this, intYear+1);
		
		showMessage("Get index of year ... " + (System.currentTimeMillis() - time) + "ms...");
		
		if (index >= 0) {
			YearNode year = mRoot.get(index);
			int yearSize = year.size();
			// Each year is queried only once: after the fill it is marked loaded, and later taps
			// skip straight to the log output.
			if (year.getStatus() != RootNode.STATUS_LOADED_DATA) {
				// The date range runs from the first day of the first month to the last day of the
				// last month. This assumes the year holds at least one month and the last month
				// holds at least one day.
				String fromDate = year.get(0).get(0).toString();
				MonthNode monthNode = year.get(year.size() - 1);
				String toDate = monthNode.get(monthNode.size() - 1).toString();
				CategoriesDataSource dbHelper = new CategoriesDataSource(getApplicationContext());
				dbHelper.tryOpenDataBase();
				// One query for the whole range returns expenses keyed by each day's string form.
				// Only days whose key appears get data and a loaded status.
				HashMap<String, List<CategoriesDetails>> expenseMap = dbHelper.getExpense_InDate(fromDate, toDate, "");
				dbHelper.closeDataBase();
				for (int i = 0; i < yearSize; i++) {
					MonthNode mn = year.get(i);
					int monthSize = mn.size();
					for (int j = 0; j < monthSize; j++) {
						String key = mn.get(j).toString();
						if (expenseMap.containsKey(key)) {
							mn.get(j).addAll(expenseMap.get(key));
							mn.get(j).setStatus(RootNode.STATUS_LOADED_DATA);
						}
						// Runs once per day inside the inner loop, marking the month loaded
						// whether or not any day had expenses.
						mn.setStatus(RootNode.STATUS_LOADED_DATA);
					}
				}
				year.setStatus(RootNode.STATUS_LOADED_DATA);
				
				showMessage("Load year data done... " + (System.currentTimeMillis() - time) + "ms...");
			}
			
			for (int i = 0; i < yearSize; i++) {
				MonthNode mn = year.get(i);
				message += "test month  " + mn.toString() + " start: " + mn.getStartMonthDay() + " - " + mn.getEndMonthDay() + "\n";
				
			}
			
 			// Logs every week held by the root, not only the weeks of the loaded year.
 			ArrayList<WeekNode2> listWeek = mRoot.getWeekNodeList2();
			int weekSize = listWeek.size();
			for (int k = 0; k < weekSize; k++) {
				WeekNode2 wn = listWeek.get(k);
				message += "test day " + wn + " has " + wn.size() + " - " + wn.getExpenseCount() + "\n";
				
			}
			showMessage("Show done... " + (System.currentTimeMillis() - time) + "ms...");
		} else {
			showMessage("Error load year: " + strYear);
		}
	}
	
	/**
	 * Expects listMonth in ascending order and compares on the first seven characters of each
	 * entry. It returns the exact match, or else the last entry before the first later one. If the
	 * target comes before every entry it returns 0, if it comes after every entry it returns the
	 * last index, and an empty list gives -1. With ["2014-11", "2015-01"] and "2014-12": i=0
	 * compares greater, so index becomes 0, and i=1 compares smaller, so it returns 0.
	 */
	private int monthNearestOf(String monthString) {
		int size = listMonth.size();
		if (size > 0) {
			int index = 0;
			int compare;
			for (int i=0; i < size; i++) {
				compare = monthString.compareTo(listMonth.get(i).substring(0, 7));
				if (compare == 0) {
					return i;
				} else if (compare < 0) {
					return index;
				}
				// Updated after the checks, so while testing entry i, index still holds i-1 (or 0
				// for the first entry).
				index = i;
			}
			return index;
		}
		return -1;
	}
	
	/**
	 * Appends a line and redisplays the whole log.
	 */
	private void showMessage(String msg) {
		message += msg + "\n";
		textView.setText(message);
	}
}
