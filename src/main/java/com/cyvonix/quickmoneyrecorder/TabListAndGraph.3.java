package com.cyvonix.quickmoneyrecorder;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.ads.SmartIdeasAd;
import com.cyvonix.quickmoneyrecorder.calendar.StampSelectionFragment;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessBarView;
import com.cyvonix.quickmoneyrecorder.expenselist.ChangeGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.DayNode;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.WeekNode2;
import com.cyvonix.quickmoneyrecorder.expenselist.ExportGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphView;
import com.cyvonix.quickmoneyrecorder.expenselist.QuickInputClickListener;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.Photo;
import com.cyvonix.quickmoneyrecorder.objects.PhotoDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsAdapterHelper;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ExpenseDetailActivity;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.CalendarAdapter;
import com.cyvonix.quickmoneyrecorder.utilities.AdivisorUtils;
import com.cyvonix.quickmoneyrecorder.utilities.BonusPointUtils;
import com.cyvonix.quickmoneyrecorder.utilities.CalendarUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import com.cyvonix.quickmoneyrecorder.view.DialogAdAfterInput;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * メインのList,Graphが表示されるタブだけの処理
 *
 */
public class TabListAndGraph extends PurchaseFunctionActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener,
		ChangeGraphDialog.DoChangeGraphListener, LoaderManager.LoaderCallbacks<RootNode>, GraphView,
		ProgessBarView, ExportGraphDialog.ExportGraphDialogListener, QuickInputClickListener {
	private CursorTabBar nextAndprevious;

	private static final String DAY = "day";

	private CategoriesDataSource categoryDataSource;

	private List<String> listStrWeek;
	private List<String> listDay;
	private RootNode mRootNode;
	private DialogAdAfterInput mDialogExpense;
	private boolean isFirstCalendar;
	private HashMap<Integer, Label> mSelectedLabels;
	private HashMap<Integer, PaymentMethod> mSelectedPaymentMethods;
	private HashMap<Integer, ShopName> mSelectedShopNames;
	// ///Calendar////////////////////////////////////
	
	private GridView gvCalendar;
	private CalendarAdapter mCalendarAdapter;
	private boolean checkCalendar;
	private boolean selectWeek;
	private GregorianCalendar month;

	private String str_month;
	private List<Categories> listCategory;
	private String listCategoryID;

	public void savingQuickExpense(int thumbnailId, String firstLine, CategoriesDetails categoriesDetail, int[] labels, String[] photos) {
		int nInput = PreferenceSettings.getCountInputInToday(this);
		// Reads the today count before saving, so the dialog gets the count as it stood before
		// this input.
		final long newId = addCategoryDetails_QuickInput(categoriesDetail, labels, photos);
		// Update Calendar
		if (mCalendarAdapter != null)
			mCalendarAdapter.setMonth(getCalendarSelectedDay());
		refreshCalendar();

		if (mDialogExpense == null)
			createDialogAdAfterInput();

		// Both first-input checks must run before updateDailyInputCount, which would otherwise
		// change what they report for this input.
		boolean isFristTodayInput = AdivisorUtils.isFristTodayInput(getApplicationContext());
		boolean isFristInput = AdivisorUtils.isFristInput(getApplicationContext());
		AdivisorUtils.updateDailyInputCount(getApplicationContext());
		BonusPointUtils.updateInputCount(this);
		mDialogExpense.setShowAdivisor(isFristTodayInput, isFristInput);

		mDialogExpense.setCountInputExpenseToday(nInput);
		mDialogExpense.setDialogAdListener(new DialogAdAfterInput.DialogAdListener() {

			@Override
			public void onClickedOK() {
				clickOkAfterInput();
			}

			@Override
			public void onClickedList() {
				BonusPointUtils.checkInputCountToAddPoint(TabListAndGraph.this);
				// Update Screen view
				MainPreferenceHelper.saveCount_Input(MainPreferenceHelper.loadCount_Input(TabListAndGraph.this) + 1, TabListAndGraph.this);
				changeToModeList();
			}

			@Override
			public void onClickedMemo() {
				// Reloads the saved row by newId so the detail screen gets the stored record, not
				// the object passed in.
				CategoriesDataSource cDataSource = new CategoriesDataSource(TabListAndGraph.this);
				cDataSource.tryOpenDataBase();
				CategoriesDetails details = cDataSource.getCategoriesDetailFromID(newId);
				cDataSource.closeDataBase();
				Intent intent = new Intent(TabListAndGraph.this, ExpenseDetailActivity.class);
				intent.putExtra("add_detail", true);
				intent.putExtra("cate_detail", details);
				intent.putExtra("TAG_CHECK_WINCODE", true);
				intent.putExtra("TAG_CHECK_PHOTO", true);
				startActivityForResult(intent, 9);
			}

			@Override
			public void onDismiss() {
				// A fresh dialog is built on every dismiss, so the next quick input never reuses a
				// dismissed instance.
				createDialogAdAfterInput();
			}
		});
		mDialogExpense.show(thumbnailId, firstLine, SmartIdeasAd.getIntance(this).getCyvoNixAds(getLanguage()));

	}

	private long addCategoryDetails_QuickInput(CategoriesDetails categoriesDetail, int[] labels, String[] photos) {
		long newId = categoryDataSource.createCategoryDetails(categoriesDetail);
		// The new row id is narrowed to int through a string; an id above Integer.MAX_VALUE makes
		// parseInt throw NumberFormatException.
		int expenseId = Integer.parseInt(newId + "");
		LabelDataSource labelDataSource = new LabelDataSource(this);
		if (labels != null && labels.length > 0) {
			for (int i = 0; i < labels.length; i++) {
				labelDataSource.addExpenseLabel(expenseId, labels[i]);
			}
		}
		if (photos != null && photos.length > 0) {
			PhotoDataSource dbSource = new PhotoDataSource(this);
			dbSource.tryOpenDatabase();
			int i = 0;
			for (String path : photos) {
				if (!TextUtils.isEmpty(path)) {
					Photo photo = new Photo();
					photo.expenseId = expenseId;
					photo.path = path;
					photo.synced = false;
					// The index is the position in the passed array, as i also advances over empty
					// paths; {"a", "", "b"} stores indexes 0 and 2.
					photo.index = i;
					dbSource.addExtendedPhoto(photo);
				}
				i++;
			}
			dbSource.closeDatabase();
		}
		// Reloads only after the labels and photos are written, so the list shows them with the
		// new entry.
		reloadContentData(false, false, false);
		// Auto Sync
		if (AUTO_SYNC)
			startSyncData();
		return newId;
	}

	public void createCalendar() {
		month = (GregorianCalendar) GregorianCalendar.getInstance();
		// 1 means the month is advanced by one when checkCalendar is set; the week-end branch sets
		// it to 0 to keep the parsed month.
		int laswWeeks = 1;// 1 month
		if (selectWeek && listStrWeek != null && listStrWeek.size() != 0) {
			WeekNode2 weekNode = mRootNode.getSafeWeek(nextAndprevious.getDisplayedChild());
			if (weekNode != null && weekNode.getEndDayNode() != null) {
				laswWeeks = 0; // not + 1month
				DayNode dayNode = weekNode.getEndDayNode();
				String monthFromDay = QMRDateTimeUtils.getMonthFromDay(this.getApplicationContext(), dayNode.toString());
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
				Date date = new Date();
				// If parsing fails, date stays at the current time.
				try {
					date = format.parse(monthFromDay);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				month = new GregorianCalendar();
				month.setTime(date);
				checkCalendar = true;
			} else {
				String str = listStrWeek.get(nextAndprevious.getDisplayedChild());
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
				Date date = new Date();
				try {
					// Expects the entry to start with a "yyyy/MM/dd" date; a string shorter than
					// 10 characters throws StringIndexOutOfBoundsException.
					date = format.parse(str.substring(0, 10));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				month = new GregorianCalendar();
				month.setTime(date);
			}
		} else {
			setGregorianCalendar(getCurrentDate());
		}
		if (checkCalendar) {
			checkCalendar = false;
			if (laswWeeks == 1) {
				// For GregorianCalendar this is December, so December moves to January 1 of the
				// next year instead of setting month 12.
				int upperBound = month.getActualMaximum(Calendar.MONTH);
				if (month.get(Calendar.MONTH) == upperBound) {
					month.set(month.get(Calendar.YEAR) + 1, month.getActualMinimum(Calendar.MONTH), 1);
				} else {
					month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
				}
			}
			str_month = DateFormat.format("yyyy-MM", month).toString();
			setDisplayDateCalendar(str_month);
		}else if (isFirstCalendar) {
			isFirstCalendar = false;
			String dateString = FormatString.parseDate("yyyy-MM-dd");
			if (dateString != null) {
				setGregorianCalendar(dateString);
				str_month = QMRDateTimeUtils.getMonthFromDay(this,dateString);
				setDisplayDateCalendar(str_month);
			}
		}else if (getCurrentDate().length() >= 7) {
			str_month = getCurrentDate().substring(0, 7);
			setDisplayDateCalendar(str_month);
		}

		// In day mode with loaded days, the adapter gets the full current date rather than just
		// the month.
		if (getTypeDisplayOfList() == CategoryDetailsAdapterHelper.TYPE.DAY) {
			if (listDay != null && listDay.size() > 0)
				str_month = getCurrentDate();
		}
		mCalendarAdapter = new CalendarAdapter(TabListAndGraph.this, str_month, listCategory, new CalendarAdapter.onChooseDay() {
			@Override
			public void onNextMonth() {
				// The adapter field is reassigned on every createCalendar, so month paging is
				// skipped while it is null.
				if (mCalendarAdapter == null)
					return; 
				mCalendarAdapter.setNextMonth();
				refreshCalendar();
				//加工データのセット
				fillDataToCalendar(mCalendarAdapter.getSelectedDay());
			}

			@Override
			public void onChoose(String selectedDay, int maxDay, View view) {
				// Reload Stamp.
				Fragment fragment = getSupportFragmentManager().findFragmentByTag("stamp_selection");
				if (fragment != null && fragment instanceof StampSelectionFragment) {
					StampSelectionFragment selectFrag = (StampSelectionFragment) fragment;
					selectFrag.reloadSelectedStamp(CalendarUtils.getStampOnCalendar(TabListAndGraph.this, getCalendarSelectedDay()));
				}
				//加工データのセット
				fillDataToCalendar(getCalendarSelectedDay());
			}

			@Override
			public void onLastMonth() {
				if (mCalendarAdapter == null)
					return;
				mCalendarAdapter.setPreviousMonth();
				refreshCalendar();
				//加工データのセット
				fillDataToCalendar(mCalendarAdapter.getSelectedDay());
			}
		} , listCategoryID, mSelectedPaymentMethods, mSelectedShopNames, mSelectedLabels);
		mCalendarAdapter.setHolidays(CalendarUtils.getHolidayHolder());
		gvCalendar.setAdapter(mCalendarAdapter);
		// Reads the month back from the adapter so the header shows the month the adapter actually
		// uses.
		str_month = mCalendarAdapter.getMonth();
		setDisplayDateCalendar(str_month);
	}

	public void refreshCalendar() {
		// No-op until createCalendar has built the adapter.
		if (mCalendarAdapter == null) {
			return;
		}
		str_month = mCalendarAdapter.getMonth();
		setDisplayDateCalendar(str_month);

		// All filters are pushed before refreshDays so the rebuilt days use the current category,
		// payment, shop and label selection.
		mCalendarAdapter.setListCategory(listCategory);
		mCalendarAdapter.setSelectedListCategory(listCategoryID);
		mCalendarAdapter.setSelectedPaymentMethods(mSelectedPaymentMethods);
		mCalendarAdapter.setSelectedShopNames(mSelectedShopNames);
		mCalendarAdapter.setSelectedLabels(mSelectedLabels);
		mCalendarAdapter.refreshDays();
		mCalendarAdapter.notifyDataSetChanged();
	}

	private Boolean isContainKey(String keys, String strSearch) {
		// Splits on single spaces: a search of only spaces gives an empty array and falls back to
		// a case-sensitive match of the whole string.
		String[] strKeys = strSearch.split(" ");
		if (strKeys == null || strKeys.length <= 0) {

			if (keys.contains(strSearch)) {

				return true;
			}
			return false;
		}

		for (int i = 0; i < strKeys.length; i++) {
			// Repeated spaces yield empty tokens, which are skipped; an empty search therefore
			// matches nothing.
			if (TextUtils.isEmpty(strKeys[i])) {
				continue;
			}
			// Any one token is enough, matched without regard to case.
			if (keys.toLowerCase().contains(strKeys[i].toLowerCase())) {
				Log.i("isContainKey()..." + keys + "(" + strSearch + ")");
				return true;
			}
		}

		return false;
	}
}
