package com.cyvonix.quickmoneyrecorder;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.loader.app.LoaderManager;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.DownloadPhotoEvent;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessBarView;
import com.cyvonix.quickmoneyrecorder.expenselist.ChangeGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.ExportGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphPresenterImpl;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphView;
import com.cyvonix.quickmoneyrecorder.expenselist.QuickInputClickListener;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsAdapterHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that shows the expense list and its pie or bar charts. It reloads lookup data after
 * sync events and reports sync failures in dialogs.
 */
public class TabListAndGraph extends PurchaseFunctionActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener, ChangeGraphDialog.DoChangeGraphListener, LoaderManager.LoaderCallbacks<RootNode>, GraphView, ProgessBarView,
		ExportGraphDialog.ExportGraphDialogListener, QuickInputClickListener {
	private static final String DAY = "day";
	private static final String MONTH = "month";
	private TextView textViewMonthDay;
	private List<String> listYear;
	private List<String> listMonth;
	private List<String> listDay;
	private HashMap<Integer, Categories> hCategoriesList;
	private List<Categories> listCategory;
	private List<CategoriesDetails> listDetails;
	private ExpandableListView expandableListViewOther;
	private GraphPresenterImpl graphPresenter;
	private String listCategoryID;
	private TextView tvCalendar;
	private String currentDate;
	private String currentDateCalendar;
	private boolean selectYear;
	private boolean selectWeek;
	private CursorTabBar nextAndprevious;
	private boolean isChangedTitle;
	private List<String> listStrWeek;
	private CategoriesDataSource categoryDataSource;
	private RootNode mRootNode;
	private Boolean isVisibleActivity;
	private Boolean mIsFocusReloadContentAfterSync;
	private boolean isShowedExpireDateDialog;// for sync
	private CategoryDetailsAdapterHelper mAdapterHelper;
	private boolean mIsRecordPaymentMethod;
	private List<Label> mLabels;
	private List<PaymentMethod> mPaymentMethods;
	private HashMap<Integer, Label> mSelectedLabels;
	private HashMap<Integer, PaymentMethod> mSelectedPaymentMethods;
	private HashMap<Integer, ShopName> mSelectedShopNames;
	private List<ShopName> mShopNames;
	private GRAPH_TYPE graphType = GRAPH_TYPE.EXPENSE;
	private String monthOrDay;

	/**
	 * The downloaded photo path is attached only when the event carries both a path and an
	 * expense, and only after the list data has loaded. Any failure is ignored.
	 */
	@Override
	public void onFinishDownloadExpensePhoto(DownloadPhotoEvent event) {
		try {
			if (!Common.isEmpty(event.imagePath) && event.expense != null) {
				if (listDetails != null) {
					event.expense.setPhoto(event.imagePath);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Category, payment and shop syncs only refresh lookup data and mark that a reload is needed.
	 * The content is reloaded only when the expense sync event arrives.
	 */
	@Override
	public void onFinishSyncData(SyncEvent event) {
		if (event.status == SyncEvent.Status.SUCESSFUL) {
			if (event.numberDataResponsed > 0) {
				if (event.service == SyncEvent.Service.CATEGORY) {
					if (categoryDataSource != null) {
						categoryDataSource.tryOpenDataBase();
						listCategory = categoryDataSource.getAllCatrgory("<>0");
						// The map is rebuilt from the fresh list so that removed categories
						// disappear. It is keyed by category ID for chart lookups.
						hCategoriesList = new HashMap<Integer, Categories>();
						if (null != listCategory) {
							for (Categories categories : listCategory) {
								hCategoriesList.put(categories.getCategoryID(), categories);
							}
						}
						if (mAdapterHelper != null && mAdapterHelper.getAdapter() != null) {
							mAdapterHelper.setCategories(listCategory);
							mIsFocusReloadContentAfterSync = true;
						}
					}
				} else if (event.service == SyncEvent.Service.PAYMENT) {
					PaymentMethodDataSource ds = new PaymentMethodDataSource(this);
					ds.tryOpenDataBase();
					mPaymentMethods = ds.queryListPaymentMethod();
					ds.closeDataBase();

					if (mAdapterHelper != null && mAdapterHelper.getAdapter() != null) {
						mAdapterHelper.setPaymentMethods(mPaymentMethods);
						mIsFocusReloadContentAfterSync = true;
					}
				} else if (event.service == SyncEvent.Service.SHOP) {
					ShopNameDataSource ds = new ShopNameDataSource(this);
					ds.tryOpenDataBase();
					mShopNames = ds.queryAllShopNameIncludeDefault();
					ds.closeDataBase();
					if (mAdapterHelper != null && mAdapterHelper.getAdapter() != null) {
						mAdapterHelper.setShopNames(mShopNames);
						mIsFocusReloadContentAfterSync = true;
					}
				} else if (event.service == SyncEvent.Service.EXPENSE) {
					mIsFocusReloadContentAfterSync = true;
				}
			}
			// This check sits outside the record-count check. An expense sync that returns zero
			// records still reloads the content if an earlier category, payment or shop sync set
			// the flag. The flag is cleared before reloading so one reload serves all pending
			// changes.
			if (event.service == SyncEvent.Service.EXPENSE && mIsFocusReloadContentAfterSync) {
				mIsFocusReloadContentAfterSync = false;
				reloadContentData(false, false, false, true);
			}
		} else if (event.status == SyncEvent.Status.ERROR_CONNECT
				|| event.status == SyncEvent.Status.ERROR_NETWORK) {
			onSyncDataError(event.status);
		} else if (event.status == SyncEvent.Status.FAIL) {
			String msg = event.getErrorNewSyncMessage();
			if (!TextUtils.isEmpty(msg)) {
				// Status 402 shows the account-expired dialog instead of the generic failure
				// dialog. Neither dialog appears when the message is empty.
				if (event.statusServer == 402) {
					handleSyncAccountExpireDate();
				} else {
					MaterialDialog dialog = new MaterialDialog(TabListAndGraph.this,
							getString(R.string.title_dialog_sync_fail), msg);
					dialog.setButtonAcceptText(R.string.ok);
					dialog.show();
				}
			}
		}
	}

	/**
	 * User was expired
	 */
	private void handleSyncAccountExpireDate() {
		// At most one expired dialog is shown at a time. The flag is reset on dismiss.
		if (isShowedExpireDateDialog || !isVisibleActivity) {
			return;
		}
		isShowedExpireDateDialog = true;
		MaterialDialog dialog = new MaterialDialog(TabListAndGraph.this, "", getString(R.string.cloud_expired_dialog_description2));
		dialog.setButtonAcceptText(R.string.ok);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowedExpireDateDialog = false;
			}
		});
		dialog.show();
	}

	public void onSyncDataError(SyncEvent.Status status) {
		final String msg = status == SyncEvent.Status.ERROR_CONNECT ? getString(
				R.string.msg_dialog_connect_server_err_sync_data)
				: getString(R.string.msg_dialog_network_err_sync_data);
		MaterialDialog dialog = new MaterialDialog(TabListAndGraph.this,
				getString(R.string.title_dialog_err_sync_data), msg);
		dialog.setButtonAcceptText(R.string.ok);
		dialog.show();
	}


	private GregorianCalendar month; // calendar instance

	/**
	 * @param currentDate : date and time format : yyyy-MM-dd
	 */
	private void setGregorianCalendar(String currentDate) {
		// needs at least yyyy-MM
		if (currentDate.length() >= 7) {

			// Keeps only the yyyy-MM part, so the calendar is set to the first day of that month.
			// On a parse failure, month keeps its previous value.
			String dateTime = currentDate.substring(0, 7);
			SimpleDateFormat dateForamat = new SimpleDateFormat("yyyy-MM");
			Date date;
			try {
				date = dateForamat.parse(dateTime);
				month = new GregorianCalendar();
				month.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * init pie chart
	 */
	private void initPieChart(String yyyyMM ) {
		// Selects the details for the period key in the format of the current list display type,
		// as produced by getCurrentDate.
		Log.i("initPieChart()... ");
		List<CategoriesDetails> categoriesDetailslist = new ArrayList<CategoriesDetails>();
		switch (getTypeDisplayOfList()) {
		case YEAR:
			categoriesDetailslist = mRootNode.getYearCategoriesDetails(yyyyMM);
			break;
		case MONTH:
			categoriesDetailslist = mRootNode.getMonthCategoriesDetails(yyyyMM);
			break;
		case DAY:
			categoriesDetailslist = mRootNode.getDayCategoriesDetails(getApplicationContext(), yyyyMM);
			break;
		case WEEK:
			categoriesDetailslist = mRootNode.getWeekCategoriesDetails2(yyyyMM);
			break;
		}
		initPieChart(categoriesDetailslist);
	}

	private void initPieChart(List<CategoriesDetails> detialsList) {
		switch (graphType) {
		case PAYMENT:
			if (graphPresenter != null) {
				graphPresenter.handleDataForPaymentChart(TabListAndGraph.this, detialsList, hCategoriesList, mPaymentMethods);
			}
			break;
		case SHOPNAME:
			if (graphPresenter != null) {
				graphPresenter.handleDataForShopChart(TabListAndGraph.this, detialsList, hCategoriesList, mShopNames);
			}
			break;
		case LABEL:
			if (graphPresenter != null) {
				List<Label> labels = new ArrayList<>();
				// With no label selected, every label is charted together with a "none" entry with
				// id -4 for expenses without a label.
				if (mSelectedLabels == null || mSelectedLabels.size() == 0) {
					labels.addAll(mLabels);
					Label noneLabel = new Label();
					noneLabel.id = -4;
					noneLabel.setName(getResources().getString(R.string.none));
					labels.add(noneLabel);
				} else {
					labels.addAll(mSelectedLabels.values());
				}
				graphPresenter.handleDataForLabelChart(TabListAndGraph.this, detialsList, hCategoriesList, labels);
			}
			break;
		default:
			if (graphPresenter != null) {
				graphPresenter.handleDataForExpenseChart(TabListAndGraph.this, detialsList, hCategoriesList, graphType);
			}
			break;
		}
	}

	/**
	 * Builds bar items from the current period backwards, newest first, capped at maxItem. For
	 * example, with maxItem 6 and the current index 9, indices 9 down to 4 are added. If the
	 * current value is not in the list, indexOf gives -1 and no items are added.
	 */
	public void initBarChart() {
		Log.i("initBarChart()... ");
		expandableListViewOther.setVisibility(View.GONE);
		// get max bar item is config in xml
		int barChartListCount = 0;
		int maxItem = getResources().getInteger(R.integer.bar_chart_max_item);
		// Falls back to MONTH when the root node is empty, but in that case no chart is drawn.
		CategoryDetailsAdapterHelper.TYPE barChartType = CategoryDetailsAdapterHelper.TYPE.MONTH;// YEAR, MONTH, WEEK, DAY
		if (mRootNode != null && mRootNode.size() > 0) {
			// add values of chart
			ArrayList<String> chartItems = new ArrayList<String>();
			if (selectYear && listYear != null &&  listYear.size() > 0) {
				final int indexOfCurrent = listYear.indexOf(getCurrentDate());
				for (int i = indexOfCurrent; i >= 0; i--) {
					if (++barChartListCount <= maxItem) {
						chartItems.add(listYear.get(i));
					}
				}
				barChartType = CategoryDetailsAdapterHelper.TYPE.YEAR;
			} else if (selectWeek && listStrWeek != null && listStrWeek.size() > 0) {
				// The week index comes from the tab bar's displayed child, so listStrWeek must be
				// in the same order as the tab bar children.
				final int indexOfCurrentWeek = nextAndprevious.getDisplayedChild();
				for (int i = indexOfCurrentWeek; i >= 0; i--) {
					if (++barChartListCount <= maxItem) {
						chartItems.add(listStrWeek.get(i));
					}
				}
				barChartType = CategoryDetailsAdapterHelper.TYPE.WEEK;
			} else {
				// Any monthOrDay value other than MONTH uses the day list.
				List<String> listMonthOrYear = MONTH.equals(monthOrDay) ? listMonth : listDay;
				final int indexOfCurrentDateOrMonth = listMonthOrYear.indexOf(getCurrentDate());
				for (int i = indexOfCurrentDateOrMonth; i >= 0; i--) {
					if (++barChartListCount <= maxItem) {
						chartItems.add((monthOrDay.equals(MONTH) ? listMonth : listDay).get(i));
					}
				}
				if (monthOrDay.equals(MONTH)) {
					barChartType = CategoryDetailsAdapterHelper.TYPE.MONTH;
				} else {
					barChartType = CategoryDetailsAdapterHelper.TYPE.DAY;
				}
			}
			switch (graphType) {
			case PAYMENT:
				if (graphPresenter != null) {
					graphPresenter.handleBarDataForPaymentChart(TabListAndGraph.this, barChartType, mRootNode, chartItems,
							hCategoriesList, mPaymentMethods);
				}
				break;
			case SHOPNAME:
				if (graphPresenter != null) {
					graphPresenter.handleBarDataForShopChart(TabListAndGraph.this, barChartType, mRootNode, chartItems, hCategoriesList, mShopNames);
				}
				break;
			case LABEL:
				if (graphPresenter != null) {
					List<Label> labels = new ArrayList<>();
					if (mSelectedLabels == null || mSelectedLabels.size() == 0) {
						labels.addAll(mLabels);
						Label noneLabel = new Label();
						noneLabel.id = -4;
						noneLabel.setName(getResources().getString(R.string.none));
						labels.add(noneLabel);
					} else {
						labels.addAll(mSelectedLabels.values());
					}
					graphPresenter.handleBarDataForLabelChart(TabListAndGraph.this, barChartType, mRootNode, chartItems, hCategoriesList, labels);
				}
				break;
			default:
				if (graphPresenter != null) {
					graphPresenter.handleBarDataForExpenseChart(TabListAndGraph.this, barChartType, mRootNode, chartItems, hCategoriesList,
							graphType);
				}
				break;
			}
		}
	}

	private String getCurrentDate() {
		return getCurrentDate(getTypeDisplayOfList());
	}

	/**
	 * currentDate is used only when its length fits the type: 4 for yyyy, 7 for yyyy-MM, 10 for
	 * yyyy-MM-dd, and more than 10 for a week range. Otherwise today's value in that format is
	 * returned, so a value left over from another display type never leaks through.
	 */
	private String getCurrentDate(CategoryDetailsAdapterHelper.TYPE type) {
		String date = "";
		switch (type) {
		case YEAR:
			if (!TextUtils.isEmpty(currentDate) && currentDate.length() == 4) {
				date = currentDate;
			} else {
				date = FormatString.parseDate("yyyy");
			}
			break;
		case MONTH:
			if (!TextUtils.isEmpty(currentDate) && currentDate.length() == 7) {
				date = currentDate;
			} else {
				date = FormatString.parseDate("yyyy-MM");
			}
			break;
		case DAY:
			if (!TextUtils.isEmpty(currentDate) && currentDate.length() == 10) {
				date = currentDate;
			} else {
				date = FormatString.parseDate("yyyy-MM-dd");
			}
			break;
		case WEEK:
			if (!TextUtils.isEmpty(currentDate) && currentDate.length() > 10) {
				date = currentDate;
			} else {
				date = FormatString.parseWeek(getApplicationContext(), FormatString.parseDate("yyyy-MM-dd"));
			}
			break;
		}
		return date;
	}

	/**
	 * A week value is expected as "start - end" with slash-separated dates. The first 10
	 * characters are the start and the rest from index 13 is the end, because 10 date characters
	 * plus the 3-character " - " separator make 13. If anything throws, the label and currentDate
	 * stay unchanged.
	 */
	private void setDisplayDate(CharSequence date) {
		try {
			if (getTypeDisplayOfList() == CategoryDetailsAdapterHelper.TYPE.WEEK) {
				String strFirstDayOfWeek = FormatString.getFormattedDate(getApplicationContext(),date.toString().substring(0, 10)
						.replace("/", "-"));
				String strLastDayOfWeek = FormatString.getFormattedDate(getApplicationContext(), date.toString().substring(13).replace("/", "-"));
				String formatBckDate = strFirstDayOfWeek + " - " + strLastDayOfWeek;
				textViewMonthDay.setText(formatBckDate);
			} else {
				String strdate = FormatString.getFormattedDate(getApplicationContext(),date.toString());
				textViewMonthDay.setText(strdate);
			}
			// currentDate keeps the raw unformatted value, because getCurrentDate tells the
			// display type from its length.
			currentDate = date.toString();
		} catch (Exception e) {
		}
	}

	/**
	 * A date cached by setDisplayDateCalendar wins. Otherwise today's value in the current type's
	 * format is returned, but it is not cached.
	 */
	private String getCurrentDateCalendar() {
		if (!TextUtils.isEmpty(currentDateCalendar)) {
			return currentDateCalendar;
		}
		String date = "";
		switch (getTypeDisplayOfList()) {
		case YEAR:
			date = FormatString.parseDate("yyyy");
			break;
		case MONTH:
			date = FormatString.parseDate("yyyy-MM");
			break;
		case DAY:
			date = FormatString.parseDate("yyyy-MM-dd");
			break;
		case WEEK:
			date = FormatString.parseWeek(getApplicationContext(), FormatString.parseDate("yyyy-MM-dd"));
			break;
		}
		return date;
	}

	/**
	 * Week values are stored in their dash-separated form.
	 */
	private void setDisplayDateCalendar(String dateCal) {
		if (getTypeDisplayOfList() == CategoryDetailsAdapterHelper.TYPE.WEEK) {
			dateCal = dateCal.replace("/", "-");
		}
		String strdate = FormatString.getFormattedDate(getApplicationContext(),dateCal);
		tvCalendar.setText(strdate);
		currentDateCalendar = dateCal;
	}

	private Boolean isRootNull() {
		return mRootNode == null;
	}

	/**
	 * categoryDataSource is kept as a field and left open here, because onFinishSyncData reuses
	 * it.
	 */
	private void reloadCategoriesDataList() {
		categoryDataSource = new CategoriesDataSource(this);
		categoryDataSource.openDataBase();
		listCategory = categoryDataSource.getAllCatrgory("<>0");
		hCategoriesList = new HashMap<Integer, Categories>();
		if (null != listCategory) {
			for (Categories categories : listCategory) {
				hCategoriesList.put(categories.getCategoryID(), categories);
			}
		}

		mIsRecordPaymentMethod = PreferenceSettings.isRecordPaymentMethod(this);
		PaymentMethodDataSource ds = new PaymentMethodDataSource(this);
		ds.tryOpenDataBase();
		mPaymentMethods = ds.queryListPaymentMethod();
		ds.closeDataBase();

		ShopNameDataSource shop = new ShopNameDataSource(this);
		shop.tryOpenDataBase();
		mShopNames = shop.queryAllShopNameIncludeDefault();
		shop.closeDataBase();

		// add none label to show in report
		LabelDataSource ds2 = new LabelDataSource(this);
		ds2.tryOpenDatabase();
		mLabels = ds2.getAllLabels();
		ds2.closeDatabase();
		// A pseudo-label with id -4 stands for "none", so unlabelled expenses appear in the
		// report.
		Label noneLabel = new Label();
		noneLabel.id = -4;
		noneLabel.setName(getResources().getString(R.string.none));
		mLabels.add(noneLabel);

		// Only one filter builds the title. The order is categories, then payment methods, then
		// shops, then labels, and the first non-empty one wins.
		if (isChangedTitle) {
			String[] dataCategoriesID = null;
			if (!TextUtils.isEmpty(listCategoryID)) {
				StringBuffer buffTitle = new StringBuffer();
				dataCategoriesID = listCategoryID.split(",");
				for (int i = 0; i < dataCategoriesID.length; i++) {
					// listCategoryID holds comma-separated integer IDs. Integer.parseInt throws on
					// any entry that is not a plain integer, such as one with a leading space.
					String categoryName = getCategoryName(Integer.parseInt(dataCategoriesID[i]));
					buffTitle.append(categoryName);
					buffTitle.append(", ");
				}
				int length = buffTitle.length();
				if (length > 0) {
					// Removes the trailing ", ". For "Food, Travel, " of length 14, characters 12
					// to 14 are deleted.
					buffTitle.delete(length - 2, length);
					setActionBarTitle(buffTitle.toString());
					isChangedTitle = true;
				}
			} else if (mSelectedPaymentMethods != null && mSelectedPaymentMethods.size() > 0) {
				// Selections are rebuilt from the freshly loaded objects by ID, and IDs that no
				// longer exist are dropped. If none match, the map stays empty and the title is
				// left as it was.
				ArrayList<Integer> payIDLst = new ArrayList<Integer>(mSelectedPaymentMethods.keySet());
				mSelectedPaymentMethods = new HashMap<Integer, PaymentMethod>();
				StringBuffer buffTitle = new StringBuffer();
				for (int payID : payIDLst) {
					for (PaymentMethod pay : mPaymentMethods) {
						if (pay.id == payID) {
							mSelectedPaymentMethods.put(new Integer(payID), pay);
							buffTitle.append(pay.getName(languageSetting));
							buffTitle.append(", ");
						}
					}
				}
				int length = buffTitle.length();
				if (length > 0) {
					buffTitle.delete(length - 2, length);
					setActionBarTitle(buffTitle.toString());
					isChangedTitle = true;
				}
			} else if (mSelectedShopNames != null && mSelectedShopNames.size() > 0) {
				ArrayList<Integer> shopIDList = new ArrayList<>(mSelectedShopNames.keySet());
				mSelectedShopNames = new HashMap<>();
				StringBuffer buffTitle = new StringBuffer();
				for (int shopID : shopIDList) {
					for (ShopName shopName : mShopNames) {
						if (shopName.getShopnameID() == shopID) {
							mSelectedShopNames.put(new Integer(shopID), shopName);
							buffTitle.append(shopName.getShopName(languageSetting));
							buffTitle.append(", ");
						}
					}
				}
				int length = buffTitle.length();
				if (length > 0) {
					buffTitle.delete(length - 2, length);
					setActionBarTitle(buffTitle.toString());
					isChangedTitle = true;
				}
			} else if (mSelectedLabels != null && mSelectedLabels.size() > 0) {
				ArrayList<Integer> labelIDList = new ArrayList<>(mSelectedLabels.keySet());
				mSelectedLabels = new HashMap<>();
				StringBuffer buffTitle = new StringBuffer();
				for (int labelID : labelIDList) {
					for (Label label : mLabels) {
						if (label.id == labelID) {
							mSelectedLabels.put(new Integer(labelID), label);
							buffTitle.append(label.getName(languageSetting));
							buffTitle.append(", ");
						}
					}
				}
				int length = buffTitle.length();
				if (length > 0) {
					buffTitle.delete(length - 2, length);
					setActionBarTitle(buffTitle.toString());
					isChangedTitle = true;
				}
			}
		}
	}

	/**
	 * Null means no filter. The chart code treats a null selection the same as an empty one.
	 */
	private void clearPayMentMethod() {
		mSelectedPaymentMethods = null;
	}

	private void clearShopList() {
		mSelectedShopNames = null;
	}

	private void clearLabelList() {
		mSelectedLabels = null;
	}
}
