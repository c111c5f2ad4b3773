package com.cyvonix.quickmoneyrecorder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.loader.app.LoaderManager;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessBarView;
import com.cyvonix.quickmoneyrecorder.expenselist.ChangeGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.ExportCategoryListAsyncTask;
import com.cyvonix.quickmoneyrecorder.expenselist.ExportExpenseListAsyncTask;
import com.cyvonix.quickmoneyrecorder.expenselist.ExportGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphView;
import com.cyvonix.quickmoneyrecorder.expenselist.QuickInputClickListener;
import com.cyvonix.quickmoneyrecorder.graph.GraphShareTask;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsAdapterHelper;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.CalendarAdapter;
import com.cyvonix.quickmoneyrecorder.utilities.CalendarUtils;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.view.ExpandableView;
import java.util.List;

public class TabListAndGraph extends PurchaseFunctionActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener,
        ChangeGraphDialog.DoChangeGraphListener,
        LoaderManager.LoaderCallbacks<RootNode>, GraphView, ProgessBarView, ExportGraphDialog.ExportGraphDialogListener,
        QuickInputClickListener {

    private final static int PERMISSION_REQUEST_STORAGE_ONOPEN = 1001;
    private final static int PERMISSION_REQUEST_STORAGE_EXPORT = 1002;
    private boolean selectTab, selectYear;
    private boolean isShowQuickInput;
    private Button buttonMonth_chart;
    private boolean selectWeek;
    private ExportFileDialog exportFileDialog;
    private boolean isChangedTitle;
    private Button buttonDay_chart;
    private Button buttonWeek_chart;
    private Button buttonYear_chart;

    private int indexTemp;
    private final static String MONTH = "month";
    private String monthOrDay;

    private List<Categories> listCategory;
    private List<ShopName> mShopNames;
    private List<PaymentMethod> mPaymentMethods;
    private List<CategoriesDetails> listDetails;
    private TextView tvCalendar;
    private boolean checkCalendar;
    private Button btnCalendar;
    public static boolean calendar;
    public static boolean settime;
    private List<String> listMonth;
    private List<String> listStrWeek;
    private ExpandableListView expandableListViewOther;
    private ListView mListView;
    private ExpandableView mExpandableListViewTotalCategory;
    private ExpandableListView mListExpandableIncome;
    private CalendarAdapter mCalendarAdapter;
    private ExpandableListView listCategoryDetails;
    private Button buttonListTab, buttonGraphTab;
    private List<String> listYear;
    private List<String> listDay;
    private TextView textViewMonthDay;
    private ImageButton buttonPreMonthDay, btPreMonthDay;
    private ImageButton buttonNextMonthDay, btNextMonthDay;
    private RelativeLayout layoutTop;
    private CursorTabBar nextAndprevious;
    private Button buttonYear, buttonMonth, buttonDay, buttonWeek;
    private Button buttonModeChart;
    private Button button_output;
    private ViewFlipper viewFlipper;
    private String mKeywordSearch;
    private boolean calendarMode;
    private boolean tabGraphMode;
    private boolean isFirstCalendar;
    private int currentChartMode;
    private Boolean isSearchAll;
    private TextView chartDescription;
    private RootNode mRootNode;
    private boolean hasChangedInTabList;

    /**
     * Group 0 of both lists is collapsed and their heights shrunk before the capture. The 500 ms
     * delay lets that layout change take effect before the scroll view is shared.
     */
    @Override
    public void doExportGraphEmailTotalItem() {
        mListExpandableIncome.collapseGroup(0);
        setListViewHeightCollapse(mListExpandableIncome);
        listCategoryDetails.collapseGroup(0);
        setListViewHeightCollapse(listCategoryDetails);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                doExportGraphEmail(false);
            }
        }, 500);
    }

    /**
     * true uses mode 2 and false uses mode 3 for both the task and shareEmail. The two numbers
     * must stay paired.
     */
    private void doExportGraphEmail(boolean isVisibleButton) {
        if (isVisibleButton) {
            GraphShareTask request = new GraphShareTask(TabListAndGraph.this, 2, findViewById(R.id.scroll_id));
            request.shareEmail(2, findViewById(R.id.ll_expensivelist_toolbar), getCurrentDate());
        } else {
            GraphShareTask request = new GraphShareTask(TabListAndGraph.this, 3, findViewById(R.id.scroll_id));
            request.shareEmail(3, findViewById(R.id.ll_expensivelist_toolbar), getCurrentDate());
        }
    }

    private void exportGraph() {
        // The export dialog opens only when the root node holds at least one entry. Otherwise a
        // toast reports that there is no data.
        if (mRootNode != null && mRootNode.size() > 0) {
            ExportGraphDialog exportGraphDialog = new ExportGraphDialog(this);
            exportGraphDialog.setExportGraphDialogListener(this);
            exportGraphDialog.show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.there_is_no_data), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_STORAGE_ONOPEN:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doPreExport();
                } else {
                    Toast.makeText(this, getString(R.string.message_error_permission_storage).toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSION_REQUEST_STORAGE_EXPORT:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    exportGraph();
                } else {
                    Toast.makeText(this, getString(R.string.message_error_permission_storage).toString(), Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
    }

    private void onPreTime() {
        Log.i("onPreTime()...");
        String DateReturn = null;
        isFirstCalendar = false;
        if (calendarMode && !tabGraphMode) {
            if (null != mCalendarAdapter) {
                mCalendarAdapter.setPreviousMonth();
                refreshCalendar();
                DateReturn = mCalendarAdapter.getMonth();
                fillDataToCalendar(mCalendarAdapter.getSelectedDay());
            }
        } else {
            checkCalendar = false;
            // The flipper's displayed child index is also the index into listYear, listStrWeek,
            // listMonth or listDay, so the flipper children must stay in the same order as those
            // lists. At the first child nothing moves, DateReturn stays null and no holidays load.
            if (nextAndprevious.getDisplayedChild() > 0) {
                nextAndprevious.showPrevious();
                setStatucButtonNextAndPrevious(nextAndprevious);
                // indexTemp keeps the position reached after the step, before any data loads.
                indexTemp = nextAndprevious.getDisplayedChild();
                if (selectYear) {
                    if (nextAndprevious.getDisplayedChild() >= 0) {
                        loadDataForYear(nextAndprevious.getDisplayedChild(), tabGraphMode);
                    }
                } else {
                    if (selectWeek) {
                        if (nextAndprevious.getDisplayedChild() >= 0) {
                            loadDataForWeek(nextAndprevious.getDisplayedChild(), tabGraphMode);
                        }
                    } else {
                        // The expanded "other" group is collapsed and hidden before the new period
                        // loads, so rows from the previous period are not left open.
                        try {
                            if (expandableListViewOther
                                    .isGroupExpanded(0)) {
                                expandableListViewOther.collapseGroup(0);
                                expandableListViewOther
                                        .setVisibility(View.GONE);
                            }

                            if (monthOrDay.equals(MONTH)) {
                                if (mListView != null && listMonth != null && listMonth.size() != 0) {
                                    System.out.println("nextAndprevious: "
                                            + nextAndprevious.getDisplayedChild());
                                    if (nextAndprevious.getDisplayedChild() >= 0) {
                                        loadDataForMonth(
                                                nextAndprevious.getDisplayedChild(), tabGraphMode);
                                    }
                                }
                            } else {
                                if (mListView != null && listDay != null && listDay.size() != 0) {
                                    System.out.println("nextAndprevious: "
                                            + nextAndprevious.getDisplayedChild());
                                    if (nextAndprevious.getDisplayedChild() >= 0) {
                                        loadDataForDay(nextAndprevious.getDisplayedChild(), tabGraphMode);
                                    }
                                }
                            }
                            insertNoExense();
                        } catch (Exception e) {
                        }

                    }

                }
                DateReturn = getCurrentDate();
            }
        }
        // load the holidays of the shown year and of the year before
        if (DateReturn != null && DateReturn.length() >= 4) {
            CalendarUtils.initHolidays(this,
                    Integer.valueOf(DateReturn.substring(0, 4)));
            CalendarUtils.initHolidays(this,
                    Integer.valueOf(DateReturn.substring(0, 4)) - 1);
        }
    }

    private void onNextTime() {
        Log.i("onNextTime()...");
        String DateReturn = null;
        isFirstCalendar = false;
        if (calendarMode && !tabGraphMode) {
            if (null != mCalendarAdapter) {
                mCalendarAdapter.setNextMonth();
                refreshCalendar();
                DateReturn = mCalendarAdapter.getMonth();
                fillDataToCalendar(mCalendarAdapter.getSelectedDay());
            }
        } else {
            checkCalendar = false;
            // Steps forward with no bounds check first. When the new index falls outside the
            // current list, only the button states are refreshed and no data loads.
            nextAndprevious.showNext();
            indexTemp = nextAndprevious.getDisplayedChild();
            setStatucButtonNextAndPrevious(nextAndprevious);
            if (selectYear) {
                if (listYear == null
                        || nextAndprevious.getDisplayedChild() >= listYear
                        .size())
                    setStatucButtonNextAndPrevious(nextAndprevious);
                else {
                    loadDataForYear(nextAndprevious.getDisplayedChild(), tabGraphMode);
                }
            } else {
                if (selectWeek) {
                    if (listStrWeek == null
                            || nextAndprevious.getDisplayedChild() >= listStrWeek
                            .size())
                        setStatucButtonNextAndPrevious(nextAndprevious);
                    else {
                        loadDataForWeek(nextAndprevious.getDisplayedChild(), tabGraphMode);
                    }
                } else {
                    if (expandableListViewOther.isGroupExpanded(0)) {
                        expandableListViewOther.collapseGroup(0);
                        expandableListViewOther.setVisibility(View.GONE);
                    }
                    if (monthOrDay.equals(MONTH)) {
                        if (mListView != null && listMonth != null
                                && listMonth.size() != 0) {
                            if (nextAndprevious.getDisplayedChild() < listMonth
                                    .size()) {
                                loadDataForMonth(
                                        nextAndprevious.getDisplayedChild(), tabGraphMode);
                            }
                        } else {
                            setStatucButtonNextAndPrevious(nextAndprevious);
                        }
                    } else {
                        if (mListView != null && listDay != null
                                && listDay.size() != 0) {
                            if (nextAndprevious.getDisplayedChild() < listDay
                                    .size()) {
                                loadDataForDay(nextAndprevious.getDisplayedChild(), tabGraphMode);
                            }
                        } else {
                            setStatucButtonNextAndPrevious(nextAndprevious);
                        }
                    }
                    insertNoExense();
                }
            }
            DateReturn = getCurrentDate();
        }
        // load the holidays of the shown year and of the year after
        if (DateReturn != null && DateReturn.length() >= 4) {
            CalendarUtils.initHolidays(this,
                    Integer.valueOf(DateReturn.substring(0, 4)));
            CalendarUtils.initHolidays(this,
                    Integer.valueOf(DateReturn.substring(0, 4)) + 1);
        }
    }

    private void changeChartMode() {
        // Mode 1 is the bar chart and 0 is the pie chart. The button label names the mode the next
        // press switches to. Only the pie branch hides the chart description.
        if (currentChartMode == 1) {
            currentChartMode = 0;
            buttonModeChart.setText(R.string.button_bar_chart);
            insertNoExense();
            chartDescription.setVisibility(View.GONE);
            initPieChart(getCurrentDate());
        } else {
            currentChartMode = 1;
            buttonModeChart.setText(R.string.button_pie_chart);
            insertNoExense();
            initBarChart();
        }
    }

    private void addCalendar() {
        // Guards against launching the quick input twice. Until isShowQuickInput is reset, further
        // calls return at once. The public static calendar and settime flags are set before the
        // launch under request code 6.
        if (isShowQuickInput) {
            return;
        }
        isShowQuickInput = true;
        calendar = true;
        settime = true;
        Intent intent1 = new Intent(this, QuickInputDialogActivity.class);
        // The selected day is passed only when a calendar adapter exists.
        if (mCalendarAdapter != null) {
            intent1.putExtra("TAG_SELECTEDDAY", mCalendarAdapter.getSelectedDay());
        }
        startActivityForResult(intent1, 6);
    }

    /**
     * isPhoto 2 exports the category list; any other value exports the expense list. isExcel 1 is
     * tracked as CSV and anything else as Excel. dialogExport true is passed to the task as 1
     * (with photo) and false as 2. The category task takes isExcel in its constructor, while the
     * expense task takes it as the first execute argument.
     */
    private void doExport(final int isPhoto, int isExcel, Boolean dialogExport) {
        try {
            if (isPhoto == 2) {
                trackingEvent("Categories", isExcel == 1 ? "Export CSV" : "Export Excel", !dialogExport ? "Without photo" : "With photo");
                ExportCategoryListAsyncTask categoryTask = new ExportCategoryListAsyncTask(isExcel, this, getCurrentDate(CategoryDetailsAdapterHelper.TYPE.MONTH));
                categoryTask.setOnPreSendMail(new ExportCategoryListAsyncTask.ExportListener() {

                    @Override
                    public void OnPreSendMail() {
                        exportFileDialog.dismiss();
                    }
                });
                categoryTask.execute(dialogExport ? 1 : 2);
            } else {
                trackingEvent("Expense", isExcel == 1 ? "Export CSV" : "Export Excel", !dialogExport ? "Without photo" : "With photo");
                ExportExpenseListAsyncTask expenseTask;
                // A search across all dates passes a null date and the keyword. Otherwise the
                // current period's date is passed and the keyword is null.
                if (!TextUtils.isEmpty(mKeywordSearch) && isSearchAll) {
                    expenseTask = new ExportExpenseListAsyncTask(this, null, mKeywordSearch,listDetails,listCategory,mPaymentMethods,mShopNames);
                } else {
                    expenseTask = new ExportExpenseListAsyncTask(this, getCurrentDate(), null, listDetails, listCategory,mPaymentMethods,mShopNames);
                }
                expenseTask.setOnPreSendMail(new ExportExpenseListAsyncTask.SendMailWithDetailListListener() {
                    @Override
                    public void OnPreSendMail() {
                        exportFileDialog.dismiss();
                    }
                });
                expenseTask.execute(isExcel,dialogExport ? 1 : 2);
            }
        } catch (Exception e) {
            exportFileDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Please try again !", Toast.LENGTH_SHORT).show();
        }
    }

    private void doPreExport() {

        // Premium accounts and buyers of the Excel export go straight to export. Otherwise, if any
        // listed subscription can be restored, the "Time_Over" preference decides the next step.
        // With no stored value, the export request dialog is shown. With a stored value that is
        // still valid, a restore is offered. With an expired value, the membership period warning
        // is shown.
        boolean security = PurchaseUtils.isPremiumAccount(this);
        if (security || PurchaseUtils.checkPurchaseFuncExcelExport(this)) {
            exportList();
            return;
        }
        if (!security
                && (getSyncDataBillingService().canRestore("sku_quickmoney_monthlysubscription")
                || getSyncDataBillingService().canRestore("sku_quickmoney_syncdata_subscription")
                || getSyncDataBillingService().canRestore("sku_quickmoney_syncdata_yearly_subscription_sale")
                || getSyncDataBillingService().canRestore("sku-quickmoney-premium-subscription-monthly")
                || getSyncDataBillingService().canRestore("sku_quickmoney_premium_subscription"))) {
            if (!PreferenceManager.getDefaultSharedPreferences(this).contains("Time_Over")) {
                showDialog(getString(R.string.url_export_csv_excel), R.string.request_export_data, R.string.request_export_data_msg);
            } else {
                if (PurchaseUtils.isPurchasedStillValid(MainPreferenceHelper.loadDatePuchase("Time_Over", this))) {
                    PurchaseUtils.showDialogRestorePremium(this, "sku_quickmoney_04excel");
                } else {
                    show_Dialog_MembershipPeriod(getString(R.string.warning_msg_seven_day));
                }
            }
        } else {
            showDialog(getString(R.string.url_export_csv_excel), R.string.request_export_data, R.string.request_export_data_msg);
        }
    }
    private void onClickTabList() {
        // Pressing the already selected list tab does nothing.
        if (buttonListTab.isSelected()) return;
        hasChangedInTabList = true;
        String DateReturn = getCurrentDate();
        // The calendar is rebuilt only when leaving the graph while in calendar mode. A
        // 10-character date (day) or a 7-character date (month) rebuilds it, and a 4-character
        // date (year) hides the calendar button. tabGraphMode is cleared only after this block,
        // because the block tests it.
        if (calendarMode && tabGraphMode) {
            resetMenuToNarrowDown();
            textViewMonthDay.setVisibility(View.INVISIBLE);
            tvCalendar.setVisibility(View.VISIBLE);
            buttonPreMonthDay.setEnabled(true);
            buttonNextMonthDay.setEnabled(true);
            btPreMonthDay.setEnabled(true);
            btNextMonthDay.setEnabled(true);
            if (DateReturn.length() == 10) {
                createCalendar();
            } else if (DateReturn.length() == 7) {
                createCalendar();
            }
            if (mCalendarAdapter != null) {
                fillDataToCalendar(mCalendarAdapter.getSelectedDay());
            }
        }
        if (DateReturn.length() == 4) {
            btnCalendar.setVisibility(View.INVISIBLE);
        }
        tabGraphMode = false;
        viewFlipper.setDisplayedChild(0);
        button_output.setVisibility(View.VISIBLE);
        trackingScreenName("list");
        selectTab = false;
        setSelected(buttonListTab, buttonGraphTab, selectTab);

        if (!isChangedTitle) {
            resetTitle();
        }

        CategoryDetailsAdapterHelper.TYPE type = getTypeDisplayOfList();
        if (CategoryDetailsAdapterHelper.TYPE.SEARCHALL == type) {
            if (calendarMode) {
                setShowHideToolBar(true);
            } else {
                loadDataForSearchAll(selectTab);
            }
        } else if (calendarMode) {
            buttonPreMonthDay.setEnabled(true);
            buttonNextMonthDay.setEnabled(true);
            btPreMonthDay.setEnabled(true);
            btNextMonthDay.setEnabled(true);
        } else if (selectYear) {
            showYearDetail(DateReturn, false);
        } else if (selectWeek) {
            // indexOf returns -1 when the current date is not a week key.
            showWeekDetail(listStrWeek.indexOf(DateReturn), null, false);
        } else if (monthOrDay.equals(MONTH)) {
            showMonthDetail(getCurrentDate(), false);
        } else {
            showDayDetail(getCurrentDate(), false);
        }
        setEnableGame();
    }

    /**
     * resetViewGraph runs first, so tabGraphMode is already true when the details below load. In
     * calendar mode the date comes from the calendar adapter when there is one, and from
     * getCurrentDateCalendar otherwise.
     */
    private void onClickTabGraph() {
        resetViewGraph();
        String DateReturn = getCurrentDate();
        if (calendarMode) {
            resetMenuToFullOption();
            if (selectYear) {
                if (null != mCalendarAdapter) {
                    DateReturn = mCalendarAdapter.getMonth();
                } else {
                    DateReturn = getCurrentDateCalendar();
                }
            } else if (selectWeek) {
                if (null != mCalendarAdapter) {
                    DateReturn = mCalendarAdapter.getMonth();
                } else {
                    DateReturn = getCurrentDateCalendar();
                }
            } else {
                if (monthOrDay.equals(MONTH)) {
                    if (null != mCalendarAdapter) {
                        DateReturn = mCalendarAdapter.getMonth();
                    } else {
                        DateReturn = getCurrentDateCalendar();
                    }
                } else {
                    if (null != mCalendarAdapter) {
                        DateReturn = mCalendarAdapter.getIngoreDay();
                    } else {
                        DateReturn = getCurrentDateCalendar();
                    }
                }
            }
            // String concatenation turns a null date into "null", so the length check cannot
            // throw. Dash separators become slashes before the week lookup.
            if (("" + DateReturn).length() <= 10 && selectWeek) {
                DateReturn = ("" + DateReturn).replace("-", "/");
            }
        }

        CategoryDetailsAdapterHelper.TYPE type = getTypeDisplayOfList();
        if (CategoryDetailsAdapterHelper.TYPE.SEARCHALL == type) {
            loadDataForSearchAll(selectTab);
        } else if (selectYear) {
            showYearDetail(DateReturn, true);
        } else if (selectWeek) {
            if (calendarMode) {
                if (null != mRootNode) {
                    // With a root node, the calendar date is mapped through weekNearestOf2 before
                    // the week index lookup. Without one, the raw date is looked up, and indexOf
                    // gives -1 when it is not in listStrWeek.
                    String nearestDate = mRootNode.weekNearestOf2(DateReturn);
                    showWeekDetail(listStrWeek.indexOf(nearestDate), null, true);
                } else {
                    showWeekDetail(listStrWeek.indexOf(DateReturn), null, true);
                }
            } else {
                showWeekDetail(listStrWeek.indexOf(DateReturn), null, true);
            }

        } else if (monthOrDay.equals(MONTH)) {
            showMonthDetail(DateReturn, true);
        } else {
            showDayDetail(DateReturn, true);
        }
        insertNoExense();
    }

    /**
     * Flipper child 1 is the graph and child 0 is the list. tabGraphMode must be set before the
     * caller loads data.
     */
    private void resetViewGraph() {
        tabGraphMode = true;
        isFirstCalendar = false;

        textViewMonthDay.setVisibility(View.VISIBLE);
        tvCalendar.setVisibility(View.GONE);
        viewFlipper.setDisplayedChild(1);
        button_output.setVisibility(View.GONE);
        trackingScreenName("graph");
        selectTab = true;
        setEnableGame();

        if (!isChangedTitle) {
            resetTitle();
        }
        setSelected(buttonListTab, buttonGraphTab, selectTab);

    }

    /**
     * A non-null index takes precedence, and week is used only when index is null. Graph mode
     * marks the week chart button. List mode marks the week button and shows the calendar button
     * only when there is no search keyword.
     */
    private void showWeekDetail(Integer index, String week, Boolean graphModeParam) {
        isFirstCalendar = false;
        selectYear = false;
        selectWeek = true;
        if (graphModeParam) {
            layoutTop.setVisibility(View.GONE);
            mExpandableListViewTotalCategory.setVisibility(View.GONE);
            buttonYear_chart.setSelected(false);
            buttonDay_chart.setSelected(false);
            buttonMonth_chart.setSelected(false);
            buttonWeek_chart.setSelected(true);
            btnCalendar.setVisibility(View.GONE);
            if (index == null) {
                loadDataForWeek(week, true);
            } else {
                loadDataForWeek(index, true);
            }
        } else {
            layoutTop.setVisibility(View.GONE);
            mExpandableListViewTotalCategory.setVisibility(View.GONE);
            buttonMonth.setSelected(false);
            buttonYear.setSelected(false);
            buttonDay.setSelected(false);
            buttonWeek.setSelected(true);
            if (TextUtils.isEmpty(mKeywordSearch)) {
                btnCalendar.setVisibility(View.VISIBLE);
            } else {
                btnCalendar.setVisibility(View.GONE);
            }
            if (index == null) {
                loadDataForWeek(week, false);
            } else {
                loadDataForWeek(index, false);
            }
        }
    }
}
