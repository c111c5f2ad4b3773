package com.cyvonix.quickmoneyrecorder;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.Event;
import com.cyvonix.quickmoneyrecorder.customcomponents.CustomedialogProgressbar;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessBarView;
import com.cyvonix.quickmoneyrecorder.expenselist.ChangeGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.ExportGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphView;
import com.cyvonix.quickmoneyrecorder.expenselist.ProgessBarHandlerImpl;
import com.cyvonix.quickmoneyrecorder.expenselist.QuickInputClickListener;
import com.cyvonix.quickmoneyrecorder.expenselist.StructureDataAsyncLoader;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartData;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartDataList;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMPieChart;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.CalendarAdapter;
import com.cyvonix.quickmoneyrecorder.utilities.CalendarUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Activity showing the expense list and pie chart. Filter state (categories, payment methods, shop
 * names, labels, keywords) is held here and sent to a StructureDataAsyncLoader on loader id 0; the
 * result is drawn when the load finishes.
 */
public class TabListAndGraph extends PurchaseFunctionActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener,
        ChangeGraphDialog.DoChangeGraphListener, LoaderManager.LoaderCallbacks<RootNode>, GraphView,
        ProgessBarView, ExportGraphDialog.ExportGraphDialogListener, QuickInputClickListener {

    /**
     * The field the pie chart groups by. It picks the action bar title and which narrow-down extra
     * a slice tap or hide writes.
     */
    public enum GRAPH_TYPE {
        EXPENSE,
        INCOME,
        PAYMENT,
        SHOPNAME,
        LABEL
    }

    private static final String DAY = "day";
    private static final String MONTH = "month";

    private GRAPH_TYPE graphType = GRAPH_TYPE.EXPENSE;

    private boolean isChangedTitle;

    private boolean selectTab;
    private boolean calendarMode;
    private boolean tabGraphMode;
    private boolean isFirstCalendar;

    private List<Categories> listCategory;
    private String listCategoryID;
    private CategoriesDataSource categoryDataSource;

    private List<String> listDay, listMonth, listYear, listStrWeek;

    private RootNode mRootNode;

    private CalendarAdapter mCalendarAdapter;
    private QMChartDataList mChartDatas;
    private HashMap<Integer, ShopName> mSelectedShopNames;
    private List<ShopName> mShopNames;
    private HashMap<Integer, PaymentMethod> mSelectedPaymentMethods;
    private List<PaymentMethod> mPaymentMethods;
    private HashMap<Integer, Label> mSelectedLabels;
    private List<Label> mLabels;
    private String mKeywordSearch;
    private Boolean mKeywordSearchMemo;
    private Boolean mKeywordSearchLabel;

    private LinearLayout chart_layout;

    private ProgessBarHandlerImpl progessBarHandler;
    private Dialog dialog_progressbar;

    private String language;

    /**
     * Switches the chart to income by narrowing to every income category. Payment, shop and label
     * filters are cleared first so only the category filter applies. Example: income IDs 3 and 7
     * give "3,7,".
     */
    @Override
    public void changeGraphToIncome() {
        graphType = GRAPH_TYPE.INCOME;
        resetMenuToReset();
        setActionBarTitle(getText(R.string.label_income));
        isChangedTitle = true;
        clearPayMentMethod();
        clearShopList();
        clearLabelList();

        Intent intent = new Intent();
        String list = "";
        // Opens the data source before the income categories are queried.
        categoryDataSource.tryOpenDataBase();
        List<Categories> listCategoryIncome = categoryDataSource
                .getAllIncomeCategories();
        for (Categories category : listCategoryIncome) {
            list += category.getCategoryID() + ",";
        }
        intent.putExtra("ListCategoryID", list);
        onNarrowDownByCategoryResult(intent, false, true, false);
    }

    @Override
    public void changeGraphToPayment() {
        graphType = GRAPH_TYPE.PAYMENT;
        resetMenuToReset();
        setActionBarTitle(getText(R.string.payment_method_wheel));
        isChangedTitle = true;
        onClickTabGraph();
    }

    @Override
    public void changeGraphToShopName() {
        graphType = GRAPH_TYPE.SHOPNAME;
        resetMenuToReset();
        setActionBarTitle(getText(R.string.quickinput_label_shopname));
        isChangedTitle = true;
        onClickTabGraph();
    }

    @Override
    public void changeGraphToLabel() {
        graphType = GRAPH_TYPE.LABEL;
        resetMenuToReset();
        setActionBarTitle(getText(R.string.quickinput_label_labellist));
        isChangedTitle = true;
        onClickTabGraph();
    }

    /**
     * Any earlier dialog is dismissed first so only one is on screen. It is not cancelable, so it
     * stays until hideProgressDialog. Always returns true.
     */
    @Override
    public boolean showProgressDialog() {
        hideProgressDialog();
        dialog_progressbar = new CustomedialogProgressbar.Builder(this)
                .create();
        dialog_progressbar.setCancelable(false);
        dialog_progressbar.show();
        Log.i("TabListGraph", "show_dialog_progessbar()...");
        return true;

    }

    @Override
    public void hideProgressDialog() {
        if (dialog_progressbar != null) {
            dialog_progressbar.dismiss();
            Log.i("TabListGraph", "hideDialog()");
        }
    }

    /**
     * mCalendarAdapter is null until the calendar has been shown, so holidays are only pushed into
     * an existing adapter.
     */
    @Subscribe
    public void onEvent(Event.CalendarHolidayEvent event) {
        if (mCalendarAdapter != null) {
            mCalendarAdapter.setHolidays(CalendarUtils.getHolidayHolder());
            mCalendarAdapter.notifyDataSetChanged();
        }
    }

    private void reloadContentData() {
        reloadContentData(false, false, true);
    }

    private void reloadContentData(boolean focusChangeTabList, boolean focusChangeTabGraph, boolean isRealoadView) {
        reloadContentData(true, focusChangeTabList, focusChangeTabGraph, isRealoadView);
    }

    /**
     * Collects the current filters into the loader bundle. Null maps and empty strings are left
     * out rather than sent as empty values. A non-null but empty selection map is still sent, as
     * an empty list.
     */
    private void reloadContentData(boolean showDiaog,
                                   boolean focusChangeTabList, boolean focusChangeTabGraph, boolean isRealoadView) {
        Bundle b = new Bundle();
        b.putInt("EXTRA_ID", 2);
        if (!TextUtils.isEmpty(listCategoryID))
            b.putString("EXTRA_CATEGORY_SELECTED_ID", listCategoryID);
        if (mSelectedPaymentMethods != null)
            b.putIntegerArrayList("EXTRA_PAYMENT_SELECTED_ID", new ArrayList<>(mSelectedPaymentMethods.keySet()));
        if (mSelectedShopNames != null)
            b.putIntegerArrayList("EXTRA_SHOPNAME_SELECTED_ID", new ArrayList<>(mSelectedShopNames.keySet()));
        if (mSelectedLabels != null)
            b.putIntegerArrayList("EXTRA_LABEL_SELECTED_ID", new ArrayList<>(mSelectedLabels.keySet()));
        if (mKeywordSearchMemo != null)
            b.putBoolean("EXTRA_IS_SEARCH_MEMO", mKeywordSearchMemo);
        if (mKeywordSearchLabel != null)
            b.putBoolean("EXTRA_IS_SEARCH_LABEL", mKeywordSearchLabel);
        if (!TextUtils.isEmpty(mKeywordSearch))
            b.putString("EXTRA_KEYWORDS", mKeywordSearch);
        b.putBoolean("EXTRA_SHOW_DIALOG", showDiaog);
        b.putBoolean("EXTRA_FOCUS_CHANGE_TAB_LIST", focusChangeTabList);
        b.putBoolean("EXTRA_FOCUS_CHANGE_TAB_GRAPH", focusChangeTabGraph);
        b.putBoolean("EXTRA_IS_RELOAD_VIEW", isRealoadView);

        // Only loader id 0 is used. initLoader would keep an existing loader and its old bundle,
        // so a running one is stopped and restarted with the new filters. forceLoad starts the
        // load in both branches.
        LoaderManager loaderManager = getSupportLoaderManager();
        Loader<RootNode> loader = loaderManager.getLoader(0);
        if (loader == null) {
            loaderManager.initLoader(0, b, this).forceLoad();
        } else {
            loaderManager.getLoader(0).stopLoading();
            loaderManager.restartLoader(0, b, this).forceLoad();
        }
    }

    /**
     * Cleared each time a loader is created.
     */
    boolean needReloadContentData = false;

    @Override
    public Loader<RootNode> onCreateLoader(int id, Bundle args) {
        Log.i("RootNode: Create loader ()... ");
        needReloadContentData = false;
        // A missing "EXTRA_SHOW_DIALOG" key means show the dialog; null args mean no dialog.
        boolean showDialog = args != null && args.getBoolean("EXTRA_SHOW_DIALOG", true);
        if (progessBarHandler != null && showDialog)
            progessBarHandler.startShowProgessDialog();
        return StructureDataAsyncLoader.Builder(this, args);
    }

    @Override
    public void onLoadFinished(Loader<RootNode> loader, RootNode data) {
        Log.i("RootNode: finish loader ()... ");
        // On a null result the previous root and lists stay as they were and the dialog is
        // force-dismissed.
        if (data == null) {
            if (progessBarHandler != null)
                progessBarHandler.forceDissmiss();
            Log.e("Don't has data");
            return;
        }

        if (loader instanceof StructureDataAsyncLoader) {
            StructureDataAsyncLoader voLoader = (StructureDataAsyncLoader) loader;
            // The notify branch is taken only when the loader's getID() is 1. Bundles built by
            // reloadContentData carry 2 under "EXTRA_ID".
            boolean isNotify = voLoader.getID() == 1;
            boolean isRealoadView = voLoader.isReloadView();
            boolean isFocusTabList = voLoader.isFocusChangeTabList();
            boolean isFocusTabGraph = voLoader.isFocusChangeTabGraph();

            if (isNotify) {
                Uri data_notify = getIntent().getData();
                String URISHEME = data_notify != null ? data_notify.getScheme() : null;
                String URIHOST = data_notify != null ? data_notify.getHost() : null;
                boolean isOntify = !TextUtils.isEmpty(URISHEME) && !TextUtils.isEmpty(URIHOST) &&
                        URISHEME.equals("quickmoneyrecorder") && URIHOST.equals("graph");
                boolean isOntifyGraph = getIntent().getBooleanExtra("mode", false) || isOntify;
                boolean isOpenCalendar = getIntent().getBooleanExtra("OPEN_CALENDAR", false);

                // The day, month, year and week lists below are read from mRootNode, so the root
                // is set first.
                setRoot(data);

                listDay = mRootNode.getListDay();
                listMonth = mRootNode.getListMonth();
                listYear = mRootNode.getListYear();
                listStrWeek = mRootNode.getListWeek2();

                if (isOpenCalendar) {
                    // The calendar is opened only on the first result. Later results refill the
                    // existing calendar for its selected day.
                    if (isFirstCalendar) {
                        openCalendar();
                        isFirstCalendar = false;
                    } else {
                        String date = getCalendarSelectedDay();
                        fillDataToCalendar(date);
                    }
                } else if (isOntifyGraph) {
                    resetViewGraph();
                    showMonthDetail(null, true);
                } else {
                    showMonthDetail(null, false);
                }

            } else {
                setRoot(data);

                listDay = mRootNode.getListDay();
                listMonth = mRootNode.getListMonth();
                listYear = mRootNode.getListYear();
                listStrWeek = mRootNode.getListWeek2();

                // The order of these checks sets priority. Calendar mode outside the graph tab
                // refills the calendar. Otherwise a load without reload-view updates the data but
                // redraws nothing. After that come forced list or graph tab, then the current
                // display type.
                if (calendarMode && (!tabGraphMode) && mCalendarAdapter != null) {
                    String date = mCalendarAdapter.getSelectedDay();
                    fillDataToCalendar(date);
                } else if (!isRealoadView) {
                    // This early return skips dimissProgessDialog below, so the dialog is
                    // force-dismissed here instead.
                    if (progessBarHandler != null)
                        progessBarHandler.forceDissmiss();
                    return;
                } else if (isFocusTabList) {
                    onClickTabList();
                } else if (isFocusTabGraph) {
                    onClickTabGraph();
                } else {
                    switch (getTypeDisplayOfList()) {
                        case YEAR:
                            showYearDetail(getCurrentDate(), selectTab);
                            break;
                        case MONTH:
                            showMonthDetail(getCurrentDate(), selectTab);
                            break;
                        case DAY:
                            showDayDetail(getCurrentDate(), selectTab);
                            break;
                        case WEEK:
                            showWeekDetail(null, getCurrentDate(), selectTab);
                            break;
                        case SEARCHALL:
                            loadDataForSearchAll(selectTab);
                            break;
                    }
                }
            }

            // Reached by every branch except the early return above.
            if (progessBarHandler != null)
                progessBarHandler.dimissProgessDialog();

        } else {
            // Any loader that is not a StructureDataAsyncLoader is ignored apart from closing the
            // dialog.
            Log.e("Has other asyncloader in stack");
            if (progessBarHandler != null)
                progessBarHandler.forceDissmiss();
        }
    }

    @Override
    public void onLoaderReset(Loader<RootNode> loader) {
        Log.i("RootNode: reset loader ()... ");
        if (progessBarHandler != null)
            progessBarHandler.forceDissmiss();
    }

    /**
     * Falls back to the current calendar date when no calendar adapter exists yet.
     */
    public String getCalendarSelectedDay() {
        if (mCalendarAdapter != null)
            return mCalendarAdapter.getSelectedDay();
        else return getCurrentDateCalendar();
    }

    /**
     * Rebuilds the pie chart and wires slice taps. Tapping a slice narrows to that single ID,
     * written as "ID," (e.g. 12 gives "12,"). Expense and income both narrow by category.
     */
    @Override
    public void OnShowPieChartGraph(QMChartDataList mChartDatas, ArrayList<QMChartData> obj, GRAPH_TYPE graphType) {
        this.mChartDatas = mChartDatas;

        QMPieChart view = new QMPieChart(this, obj, detectDeviceTablet(), language);
        view.setGraphType(graphType);
        view.setOnNarrowDownListener(new QMPieChart.OnNarrowDownListener() {
            @Override
            public void onCatagoryButtonClick(View v, int graphID, GRAPH_TYPE graphType) {
                if (graphType == GRAPH_TYPE.EXPENSE || graphType == GRAPH_TYPE.INCOME) {
                    Intent intent = new Intent();
                    intent.putExtra("ListCategoryID", Integer.toString(graphID) + ",");
                    onNarrowDownByCategoryResult(intent, true, false);
                } else if (graphType == GRAPH_TYPE.PAYMENT) {
                    Intent intent = new Intent();
                    intent.putExtra("ListPaymentId", Integer.toString(graphID) + ",");
                    onNarrowDownByPaymentResult(intent, true, false);
                } else if (graphType == GRAPH_TYPE.SHOPNAME) {
                    Intent intent = new Intent();
                    intent.putExtra("req_shopname_list", Integer.toString(graphID) + ",");
                    onNarrowDownByShopResult(intent, true, false);
                } else if (graphType == GRAPH_TYPE.LABEL) {
                    Intent intent = new Intent();
                    intent.putExtra("req_label_list", Integer.toString(graphID) + ",");
                    // Label narrowing takes four flags; the other types take three.
                    onNarrowDownByLabelResult(intent, true, false, true);
                }
            }

            // Narrows down to every entry except the hidden one; resets when nothing is left.
            @Override
            public void onHideCatagory(View v, int graphID, GRAPH_TYPE graphType) {
                String list = "";
                if (graphType == GRAPH_TYPE.EXPENSE || graphType == GRAPH_TYPE.INCOME) {
                    // With no category filter, the list is every known category except the hidden
                    // one. Otherwise the hidden ID is dropped from the current filter string.
                    // Example: "1,2,3," splits into 1, 2 and 3 (split drops the trailing empty
                    // piece); hiding 2 gives "1,3,".
                    if (TextUtils.isEmpty(listCategoryID)) {
                        for (Categories category : listCategory) {
                            if (graphID != category.getCategoryID())
                                list += category.getCategoryID() + ",";
                        }
                    } else {
                        String[] ls = listCategoryID.split(",");
                        String str = String.valueOf(graphID);
                        for (String s : ls) {
                            if (!str.equalsIgnoreCase(s)) {
                                list += s + ",";
                            }
                        }
                    }
                    // Hiding the last remaining entry leaves an empty list, which resets all
                    // filters instead of narrowing to nothing.
                    if (!TextUtils.isEmpty(list)) {
                        Intent intent = new Intent();
                        intent.putExtra("ListCategoryID", list);
                        onNarrowDownByCategoryResult(intent, false, false);
                    } else {
                        reset();
                    }
                } else if (graphType == GRAPH_TYPE.PAYMENT) {
                    if (mSelectedPaymentMethods == null || mSelectedPaymentMethods.size() == 0) {
                        for (PaymentMethod pm : mPaymentMethods) {
                            if (graphID != pm.id)
                                list += pm.id + ",";
                        }
                    } else {
                        // The hidden ID is removed from the selection map itself, so the field
                        // changes before the narrow-down runs. A key copy is iterated to build the
                        // list.
                        if (mSelectedPaymentMethods.containsKey(graphID))
                            mSelectedPaymentMethods.remove(graphID);
                        for (Integer graphid : new ArrayList<>(mSelectedPaymentMethods.keySet())) {
                            list += graphid + ",";
                        }
                    }
                    if (!TextUtils.isEmpty(list)) {
                        Intent intent = new Intent();
                        intent.putExtra("ListPaymentId", list);
                        onNarrowDownByPaymentResult(intent, false, false);
                    } else {
                        reset();
                    }
                } else if (graphType == GRAPH_TYPE.SHOPNAME) {
                    if (mSelectedShopNames == null || mSelectedShopNames.size() == 0) {
                        for (ShopName sn : mShopNames) {
                            if (graphID != sn.getShopnameID())
                                list += sn.getShopnameID() + ",";
                        }
                    } else {
                        if (mSelectedShopNames.containsKey(graphID))
                            mSelectedShopNames.remove(graphID);
                        for (Integer graphid : new ArrayList<>(mSelectedShopNames.keySet())) {
                            list += graphid + ",";
                        }
                    }
                    if (!TextUtils.isEmpty(list)) {
                        Intent intent = new Intent();
                        intent.putExtra("req_shopname_list", list);
                        onNarrowDownByShopResult(intent, false, false);
                    } else {
                        reset();
                    }
                } else if (graphType == GRAPH_TYPE.LABEL) {
                    if (mSelectedLabels == null || mSelectedLabels.size() == 0) {
                        for (Label lb : mLabels) {
                            if (graphID != lb.id)
                                list += lb.id + ",";
                        }
                    } else {
                        if (mSelectedLabels.containsKey(graphID))
                            mSelectedLabels.remove(graphID);
                        for (Integer graphid : new ArrayList<>(mSelectedLabels.keySet())) {
                            list += graphid + ",";
                        }
                    }
                    if (!TextUtils.isEmpty(list)) {
                        Intent intent = new Intent();
                        intent.putExtra("req_label_list", list);
                        onNarrowDownByLabelResult(intent, false, true, true);
                    } else {
                        reset();
                    }
                }
            }
        });

        chart_layout = (LinearLayout) findViewById(R.id.chart_id);
        // Old charts are removed so the layout only ever holds the newest one.
        chart_layout.removeAllViews();
        chart_layout.addView(view);
    }
}
