package com.cyvonix.quickmoneyrecorder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.ads.AdGenerationAdsView;
import com.cyvonix.quickmoneyrecorder.ads.MyAdmobView;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessBarView;
import com.cyvonix.quickmoneyrecorder.expenselist.AllCategoryChooseActivity;
import com.cyvonix.quickmoneyrecorder.expenselist.AllLabelChooseActivity;
import com.cyvonix.quickmoneyrecorder.expenselist.AllPaymentMethodChooseActivity;
import com.cyvonix.quickmoneyrecorder.expenselist.AllShopChooseActivity;
import com.cyvonix.quickmoneyrecorder.expenselist.ChangeGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.ExportGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphPresenterImpl;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphView;
import com.cyvonix.quickmoneyrecorder.expenselist.KeywordSearchActivity;
import com.cyvonix.quickmoneyrecorder.expenselist.ProgessBarHandlerImpl;
import com.cyvonix.quickmoneyrecorder.expenselist.QuickInputClickListener;
import com.cyvonix.quickmoneyrecorder.graph.GraphExportTask;
import com.cyvonix.quickmoneyrecorder.graph.GraphShareTask;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartDataList;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsAdapterHelper;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ExpenseDetailActivity;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.CalendarUtils;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.view.DialogAdAfterInput;
import java.util.HashMap;
import java.util.List;

public class TabListAndGraph extends PurchaseFunctionActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener,
        ChangeGraphDialog.DoChangeGraphListener,
        LoaderManager.LoaderCallbacks<RootNode>, GraphView, ProgessBarView,
        ExportGraphDialog.ExportGraphDialogListener, QuickInputClickListener {

    /**
     * Selects the data the graph and list summarise. Narrow-down, keyword search and graph
     * switching are offered only for EXPENSE.
     */
    public enum GRAPH_TYPE {
        EXPENSE, INCOME, PAYMENT, SHOPNAME, LABEL
    }

    private String language;
    private CategoriesDataSource categoryDataSource;
    private ExpandableListView mListExpandableIncome;
    private List<Categories> listCategory;


    private boolean selectYear = false;
    private boolean selectWeek = false;
    private boolean calendarMode = false;
    private boolean tabGraphMode;

    private String monthOrDay;

    private boolean chooseCategory;
    private String listCategoryID;
    private String mKeywordSearch;

    private Boolean isSearchAll;

    private boolean mIsRecordPaymentMethod;

    private List<PaymentMethod> mPaymentMethods;
    private HashMap<Integer, PaymentMethod> mSelectedPaymentMethods;

    private List<ShopName> mShopNames;
    private HashMap<Integer, ShopName> mSelectedShopNames;

    private HashMap<Integer, Label> mSelectedLabels;

    private GraphPresenterImpl graphPresenter;

    private boolean isBalance;

    private Boolean isVisibleActivity;

    private ExpandableListView listCategoryDetails;

    private QMChartDataList mChartDatas;

    /**
     * Starts on EXPENSE, the only type for which the full menu can appear.
     */
    private GRAPH_TYPE graphType = GRAPH_TYPE.EXPENSE;

    private Button buttonDay, buttonMonth, buttonYear, buttonWeek;
    private Button buttonDay_chart, buttonMonth_chart, buttonYear_chart, buttonWeek_chart;


    private ProgessBarHandlerImpl progessBarHandler;
    private RootNode mRootNode;
    private MyAdmobView layoutAdMod;
    private AdGenerationAdsView layoutads;
    private View layoutAllAds;

    private DialogAdAfterInput mDialogExpense;
    private View mViewChart;

    private Button buttonListTab;

    /**
     * Set when the displayed period is changed.
     */
    private boolean hasChangedInTabList;
    private Menu mainMenu;


    /**
     * menuのリセットボタン以外を非表示にします。
     */
    private void resetMenuToReset() {
        isBalance = false;
        // mainMenu is null until the options menu is created. Before that only isBalance changes.
        if (mainMenu != null) {
            MenuItem itemResetNarrow = mainMenu.findItem(R.id.reset);
            MenuItem selectedItem = mainMenu.findItem(R.id.show_narrow_down);
            MenuItem bulkEdit = mainMenu.findItem(R.id.action_bulk_edit);
            MenuItem keywordSearch = mainMenu
                    .findItem(R.id.action_keyword_search);

            MenuItem changeGraph = mainMenu.findItem(R.id.action_change_graph);
            itemResetNarrow.setVisible(true);
            selectedItem.setVisible(false);
            keywordSearch.setVisible(false);
            changeGraph.setVisible(false);
            // Bulk edit applies only to expense data shown outside calendar mode.
            if (graphType == GRAPH_TYPE.EXPENSE && !calendarMode) {
                bulkEdit.setVisible(true);
            } else {
                bulkEdit.setVisible(false);
            }
        }
    }

    /**
     * menuを全部表示、リセットボタンが非表示になります。
     */
    private void resetMenuToFullOption() {
        isBalance = true;
        if (mainMenu != null) {
            MenuItem itemResetNarrow = mainMenu.findItem(R.id.reset);
            MenuItem selectedItem = mainMenu.findItem(R.id.show_narrow_down);
            MenuItem bulkEdit = mainMenu.findItem(R.id.action_bulk_edit);
            MenuItem keywordSearch = mainMenu
                    .findItem(R.id.action_keyword_search);
            MenuItem changeGraph = mainMenu.findItem(R.id.action_change_graph);
            // Full options appear only with no payment, shop, label, keyword or category filter
            // and the expense graph. Any active filter switches to the reset-only layout.
            if (mSelectedPaymentMethods == null && mSelectedShopNames == null
                    && mSelectedLabels == null
                    && TextUtils.isEmpty(mKeywordSearch)
                    && TextUtils.isEmpty(listCategoryID) && !chooseCategory
                    && graphType == GRAPH_TYPE.EXPENSE) {
                itemResetNarrow.setVisible(false);
                selectedItem.setVisible(true);
                bulkEdit.setVisible(true);
                keywordSearch.setVisible(true);
                changeGraph.setVisible(true);
            } else {
                itemResetNarrow.setVisible(true);
                selectedItem.setVisible(false);
                keywordSearch.setVisible(false);
                changeGraph.setVisible(false);

                // During a filter, bulk edit stays available for expenses outside calendar mode,
                // or in calendar mode while the graph tab is active.
                if (graphType == GRAPH_TYPE.EXPENSE
                        && (!calendarMode || tabGraphMode)) {
                    bulkEdit.setVisible(true);
                } else {
                    bulkEdit.setVisible(false);
                }

            }
        }

    }

    /**
     * Shows only the narrow-down button, or only the reset button while a filter is active.
     */
    private void resetMenuToNarrowDown() {
        if (mainMenu != null) {
            MenuItem itemResetNarrow = mainMenu.findItem(R.id.reset);
            MenuItem selectedItem = mainMenu.findItem(R.id.show_narrow_down);
            MenuItem bulkEdit = mainMenu.findItem(R.id.action_bulk_edit);

            MenuItem keywordSearch = mainMenu
                    .findItem(R.id.action_keyword_search);

            MenuItem changeGraph = mainMenu.findItem(R.id.action_change_graph);
            if (mSelectedPaymentMethods == null && mSelectedShopNames == null
                    && mSelectedLabels == null
                    && TextUtils.isEmpty(mKeywordSearch)
                    && TextUtils.isEmpty(listCategoryID) && !chooseCategory
                    && graphType == GRAPH_TYPE.EXPENSE) {
                itemResetNarrow.setVisible(false);
                selectedItem.setVisible(true);
                bulkEdit.setVisible(false);
                keywordSearch.setVisible(false);
                changeGraph.setVisible(false);
            } else {
                itemResetNarrow.setVisible(true);
                selectedItem.setVisible(false);
                bulkEdit.setVisible(false);
                keywordSearch.setVisible(false);
                changeGraph.setVisible(false);
            }

        }
    }

    /**
     * Hides every action, including reset. Does nothing before the menu exists.
     */
    private void unableMenu() {
        if (mainMenu != null) {
            MenuItem itemResetNarrow = mainMenu.findItem(R.id.reset);
            MenuItem selectedItem = mainMenu.findItem(R.id.show_narrow_down);
            MenuItem bulkEdit = mainMenu.findItem(R.id.action_bulk_edit);
            MenuItem keywordSearch = mainMenu
                    .findItem(R.id.action_keyword_search);

            MenuItem changeGraph = mainMenu.findItem(R.id.action_change_graph);

            itemResetNarrow.setVisible(false);
            selectedItem.setVisible(false);
            bulkEdit.setVisible(false);
            keywordSearch.setVisible(false);
            changeGraph.setVisible(false);
        }
    }

    private void handleNarrowDownByKeywordSearch() {
        Intent keywordSearchIntent = new Intent(getApplicationContext(),
                KeywordSearchActivity.class);
        // Request codes here are 4 keyword, 1 category, 2 payment, 10 shop, 11 label and 3 detail.
        // Each launch needs a distinct code so its result can be told apart.
        startActivityForResult(keywordSearchIntent, 4);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    private void handleNarrowDownByCategory() {
        Intent intent = new Intent(getApplicationContext(),
                AllCategoryChooseActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    private void handleNarrowDownByPayment() {
        Intent intent = new Intent(getApplicationContext(),
                AllPaymentMethodChooseActivity.class);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    private void handleNarrowDownByShop() {
        Intent intent = new Intent(getApplicationContext(),
                AllShopChooseActivity.class);
        startActivityForResult(intent, 10);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    private void handleNarrowDownByLabel() {
        Intent intent = new Intent(getApplicationContext(),
                AllLabelChooseActivity.class);
        startActivityForResult(intent, 11);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    /**
     * Order of checks sets the precedence. A keyword search over all data beats year, which beats
     * week, which beats the month/day string. Any monthOrDay value other than "month" also ends in
     * DAY.
     */
    private CategoryDetailsAdapterHelper.TYPE getTypeDisplayOfList() {
        if (!TextUtils.isEmpty(mKeywordSearch) && isSearchAll) {
            return CategoryDetailsAdapterHelper.TYPE.SEARCHALL;
        }

        if (selectYear == true) {
            return CategoryDetailsAdapterHelper.TYPE.YEAR;

        }
        if (selectWeek == true) {
            return CategoryDetailsAdapterHelper.TYPE.WEEK;

        }

        if (monthOrDay.equals("month")) {
            return CategoryDetailsAdapterHelper.TYPE.MONTH;

        } else if (monthOrDay.equals("day")) {
            return CategoryDetailsAdapterHelper.TYPE.DAY;

        }
        return CategoryDetailsAdapterHelper.TYPE.DAY;
    }

    /**
     * Returns null when no category matches or the list is empty. -100 yields "" only if the first
     * category's ID is not -100, because the -100 test sits in the loop's else branch and fires on
     * the first non-matching entry.
     */
    private String getCategoryName(int categoryID) {
        String findCategoryName = null;
        for (Categories categories : listCategory) {
            if (categoryID == categories.getCategoryID()) {
                findCategoryName = categories.getCategoryName(language);
                break;
            } else if (categoryID == -100) {
                findCategoryName = "";
                break;
            }
        }

        return findCategoryName;
    }

    /**
     * @param paymentMethodID
     * @return payment name from ID
     */
    protected String getPaymentMethodName(int paymentMethodID) {
        if (mPaymentMethods == null || mPaymentMethods.size() == 0) {
            return "";
        }
        for (PaymentMethod pay : mPaymentMethods) {
            if (pay.id == paymentMethodID) {
                return pay.getName(languageSetting);
            } else if (paymentMethodID == -100) {
                return "";
            }
        }
        // default PaymentMethod
        return mPaymentMethods.get(0).getName(getLanguage());
    }

    /**
     * @param shopNameID
     * @return ShopName from ID
     */
    protected String getShopName(int shopNameID) {
        if (mShopNames == null || mShopNames.size() == 0) {
            return new ShopName().getShopName(getLanguage());// default ShopName
        }
        for (ShopName item : mShopNames) {
            if (item.getShopnameID() == shopNameID) {
                return item.getShopName(languageSetting);
            } else if (shopNameID == -100) {
                return "";
            }
        }
        // default ShopName
        return new ShopName().getShopName(getLanguage());
    }

    @Override
    public void onDestroy() {
        CalendarUtils.destroyHolders();
        if (categoryDataSource != null) {
            categoryDataSource.closeDataBase();
        }
        if (layoutAdMod != null) {
            layoutAdMod.destroy();
        }
        if (layoutads != null) {
            layoutads.onActivityDestroy();
        }
        if (graphPresenter != null) {
            graphPresenter.onDestroy();
        }
        // The progress dialog is dismissed before the handler is torn down, so it does not outlive
        // the window.
        if (progessBarHandler != null) {
            progessBarHandler.dimissProgessDialog();
            progessBarHandler.onDestroy();
        }
        // super.onDestroy runs last, after the database, ads, presenter and progress handler are
        // released.
        super.onDestroy();
    }

    @Override
    protected void onActivityResume() {
        Log.i("OnActivityResume()...");
        if (layoutads != null){
            layoutads.onActivityResume();}

        // Read again on every resume so a change made in settings applies on return.
        mIsRecordPaymentMethod = PreferenceSettings.isRecordPaymentMethod(this);
        if (mDialogExpense != null) {
            mDialogExpense.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Marked invisible first, so work finishing during the pause can see the activity is no
        // longer in front.
        isVisibleActivity = false;
        if (layoutAdMod != null){
            layoutAdMod.pause();}
        if (layoutads != null){
            layoutads.onActivityPause();}
        if (mDialogExpense != null) {
            mDialogExpense.onPause();
        }
        // The progress dialog is dismissed on every pause, not only on destroy.
        if (progessBarHandler != null){
            progessBarHandler.dimissProgessDialog();}
        super.onPause();
    }

    /**
     * Loader ID 0 carries the RootNode. initLoader is used only the first time; after that
     * restartLoader drops the old loader so the new args take effect. forceLoad is called in both
     * branches so a load always starts.
     */
    private void reloadRoot() {
        Bundle args = new Bundle();
        args.putInt("EXTRA_ID", 1);
        args.putBoolean("EXTRA_SHOW_DIALOG", true);
        Loader<RootNode> loaderRoot = getSupportLoaderManager().getLoader(0);
        if (loaderRoot == null) {
            loaderRoot = getSupportLoaderManager().initLoader(0, args, this);
            loaderRoot.forceLoad();
        } else {
            loaderRoot = getSupportLoaderManager().restartLoader(0, args, this);
            loaderRoot.forceLoad();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        CategoriesDetails item = (CategoriesDetails) parent
                .getItemAtPosition(position);
        // A null item, such as a position with no detail row, opens nothing.
        if (item == null) {
            return;
        }
        Intent intent = new Intent(TabListAndGraph.this, ExpenseDetailActivity.class);
        intent.putExtra("cate_detail", item);
        // The clicked row travels to the detail screen as the "cate_detail" extra.
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    @Override
    protected void purchaseMonthlyFunction(String sku) {
        checkTimeOver_PremiumAccount();
    }

    /**
     * 課金したタイミングで実行します。
     */
    @Override
    protected void onPurchaseSuccesfull(String sku) {
        // The banner is hidden only if the preference now says ads are hidden. Other SKUs leave it
        // visible.
        if (PreferenceSettings.isHideAdBanner(getApplicationContext())) {
            layoutAllAds.setVisibility(View.GONE);
        }
        if ("sku_quickmoney_04excel".equals(sku)
                || "sku_quickmoney_monthlysubscription".equals(sku)
                || "sku_quickmoney_syncdata_subscription".equals(sku)
                || "sku_quickmoney_syncdata_yearly_subscription_sale".equals(sku)
                || "sku-quickmoney-premium-subscription-monthly".equals(sku)
                || "sku_quickmoney_premium_subscription".equals(sku)) {
            if (buttonListTab.isSelected()) {
                exportList();
            } else {
                exportGraph();
            }
        }

    }

    /**
     * トップのNodeを設定し
     *
     * @param root
     */
    private void setRoot(RootNode root) {
        mRootNode = root;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCalendar:
                openCalendar();
                break;
            case R.id.btnAddCalendar:
                // The stamp fragment is hidden before switching views so it does not stay over the
                // new layout.
                tryHideStampFragment();
                addCalendar();
                break;
            case R.id.btnListCalendar:
                tryHideStampFragment();
                changeToModeList();
                break;

            case R.id.buttonModeChart:
                changeChartMode();
                break;

            case R.id.button_list_tab:
                onClickTabList();

                break;
            case R.id.button_graph_tab:
                // Hidden here too, because the graph tab replaces the list view.
                tryHideStampFragment();
                onClickTabGraph();
                break;

            case R.id.button_output_xsl_csv:
                // Export runs here only when this call returns false; 1001 is the request code it
                // is given for the permission request.
                if (!ActivityUtils.requireStoragePerminsion(TabListAndGraph.this, 1001)) {
                    doPreExport();
                }
                break;

            case R.id.button_graph_output:
                exportGraph();
                break;

            // タイムを操作します。
            case R.id.bt_pre_month_day:
                onPreTime();
                break;

            case R.id.bt_next_month_day:
                onNextTime();
                break;

            //buttonDay
            case R.id.button_day:
                // Tapping the period that is already selected does nothing. This avoids a reload
                // and leaves hasChangedInTabList untouched.
                if (!buttonDay.isSelected()) {
                    hasChangedInTabList = true;
                    showDayDetail(null, false);
                }

                break;
            case R.id.button_week:
                if (!buttonWeek.isSelected()) {
                    hasChangedInTabList = true;
                    showWeekDetail(null, null, false);
                }
                break;
            case R.id.button_month:
                if (!buttonMonth.isSelected()) {
                    hasChangedInTabList = true;
                    showMonthDetail(null, false);
                }
                break;
            case R.id.button_year:
                if (!buttonYear.isSelected()) {
                    hasChangedInTabList = true;
                    showYearDetail(null, false);
                }
                break;

            //chart
            case R.id.button_day_chart:
                // Chart-tab counterparts of the list period buttons; true tells the show methods
                // to drive the chart view.
                if (!buttonDay_chart.isSelected()) {
                    hasChangedInTabList = true;
                    showDayDetail(null, true);
                }
                break;
            case R.id.button_week_chart:
                if (!buttonWeek_chart.isSelected()) {
                    hasChangedInTabList = true;
                    showWeekDetail(null, null, true);
                }
                break;
            case R.id.button_month_chart:
                if (!buttonMonth_chart.isSelected()) {
                    hasChangedInTabList = true;
                    showMonthDetail(null, true);
                }
                break;
            case R.id.button_year_chart:
                if (!buttonYear_chart.isSelected()) {
                    hasChangedInTabList = true;
                    showYearDetail(null, true);
                }
                break;

            default:
                break;
        }
    }


    /**
     * PDF出力する
     */
    @Override
    public void doExportGraphPdf() {
        // Premium status or the excel-export purchase both unlock PDF output. The task runs only
        // after the user confirms, and only if chart data has been set.
        boolean premiumAccount = PurchaseUtils.isPremiumAccount(this);
        if (premiumAccount || PurchaseUtils
                .checkPurchaseFuncExcelExport(TabListAndGraph.this)) {
            MaterialDialog dialog = new MaterialDialog(this,
                    R.string.graph_output_pdf_confirm_title,
                    R.string.graph_output_pdf_confirm_message);
            dialog.setButtonAcceptText(R.string.ok);
            dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without chart data the confirmation closes and nothing is exported.
                    if (mChartDatas != null) {

                        new GraphExportTask(TabListAndGraph.this, getCurrentDate(), mViewChart, mChartDatas).execute();

                    }

                }
            });
            dialog.addCancelButton(R.string.quick_bt_cancel);
            dialog.setCancelable(false);
            dialog.show();


        } else {
            // Reached only without premium or the excel purchase. If a listed subscription can be
            // restored and a "Time_Over" date is stored, a still-valid date offers a restore and
            // an expired one shows the membership warning. Every other case shows the upgrade
            // guide chosen by language.
            if (!premiumAccount
                    && (getSyncDataBillingService().canRestore(
                    "sku_quickmoney_monthlysubscription")
                    || getSyncDataBillingService().canRestore(
                    "sku_quickmoney_syncdata_subscription")
                    || getSyncDataBillingService().canRestore(
                    "sku_quickmoney_syncdata_yearly_subscription_sale")
                    || getSyncDataBillingService().canRestore(
                    "sku-quickmoney-premium-subscription-monthly")
                    || getSyncDataBillingService().canRestore(
                    "sku_quickmoney_premium_subscription"))) {
                if (PreferenceManager.getDefaultSharedPreferences(this).contains("Time_Over")) {
                    if (PurchaseUtils.isPurchasedStillValid(MainPreferenceHelper.loadDatePuchase("Time_Over", this))) {
                        PurchaseUtils.showDialogRestorePremium(this, "sku_quickmoney_04excel");
                    } else {
                        show_Dialog_MembershipPeriod(getString(R.string.warning_msg_seven_day));
                    }
                } else {
                    // Only "ja" gets the Japanese guide; every other language setting gets the
                    // global one.
                    if (languageSetting.equals("ja")) {
                        showDialog(
                                "https://guide-ja.example/qmr/upgradeguideandroid_new/04excel/index.html",
                                R.string.request_export_data,
                                R.string.request_export_data_msg);
                    } else {
                        showDialog(
                                "https://guide-global.example/qmr/upgradeguideandroid_new/04excel/index.html",
                                R.string.request_export_data,
                                R.string.request_export_data_msg);
                    }
                }
            } else {
                if (languageSetting.equals("ja")) {
                    showDialog(
                            "https://guide-ja.example/qmr/upgradeguideandroid_new/04excel/index.html",
                            R.string.request_export_data,
                            R.string.request_export_data_msg);
                } else {
                    showDialog(
                            "https://guide-global.example/qmr/upgradeguideandroid_new/04excel/index.html",
                            R.string.request_export_data,
                            R.string.request_export_data_msg);
                }
            }
        }
    }

    /**
     * #Share FaceBook
     */
    @Override
    public void doExportGraphFacebook() {
        GraphShareTask task = new GraphShareTask(this, 0, findViewById(R.id.scroll_id));
        task.shareOnFacebook();
    }

    /**
     * #Share Twiter
     */
    @Override
    public void doExportGraphTwitter() {
        GraphShareTask task = new GraphShareTask(this, 1, findViewById(R.id.scroll_id));
        task.shareOnTwitter();
    }

    /**
     * Expands group 0 of both lists and resizes them so every row is drawn into the exported
     * image. Each list must already have at least one group.
     */
    @Override
    public void doExportGraphEmailEachItem() {
        mListExpandableIncome.expandGroup(0);
        setListViewHeight_(mListExpandableIncome);
        listCategoryDetails.expandGroup(0);
        setListViewHeight_(listCategoryDetails);

        // wait for the expanded lists to be laid out before exporting
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doExportGraphEmail(true);
            }
        }, 500);
    }
}
