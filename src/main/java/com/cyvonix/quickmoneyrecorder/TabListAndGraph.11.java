package com.cyvonix.quickmoneyrecorder;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.Event;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessBarView;
import com.cyvonix.quickmoneyrecorder.expenselist.ChangeGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.YearNode;
import com.cyvonix.quickmoneyrecorder.expenselist.ExportGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphView;
import com.cyvonix.quickmoneyrecorder.expenselist.QuickInputClickListener;
import com.cyvonix.quickmoneyrecorder.expenselist.RootNodeUtils;
import com.cyvonix.quickmoneyrecorder.expenselist.adapters.ExpenseListAdapter;
import com.cyvonix.quickmoneyrecorder.expenselist.adapters.IncomeListAdapter;
import com.cyvonix.quickmoneyrecorder.expenselist.adapters.OtherListAdapter;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartDataList;
import com.cyvonix.quickmoneyrecorder.graph.chart.StackedBarChart;
import com.cyvonix.quickmoneyrecorder.graph.chart.StackedBarModel;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailtsBaseListAdapter;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.CalendarAdapter;
import com.cyvonix.quickmoneyrecorder.utilities.CategoryColorChangeHelper;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class TabListAndGraph extends PurchaseFunctionActivity
        implements View.OnClickListener
        , AdapterView.OnItemClickListener
        , ExpandableListView.OnGroupClickListener
        , ChangeGraphDialog.DoChangeGraphListener, LoaderManager.LoaderCallbacks<RootNode>
        , GraphView, ProgessBarView
        , ExportGraphDialog.ExportGraphDialogListener, QuickInputClickListener {
    /*
     * Datas
     */
    private RootNode mRootNode;


    private List<String> listDay;

    private boolean isShowQuickInput;
    
    /**
     * List categories
     */
    private List<Categories> listCategory;

    /**
     * List payment
     */
    private List<PaymentMethod> mPaymentMethods;

    /**
     * Cursor time selection controls
     */
    private CursorTabBar nextAndprevious;
    private ExpenseListAdapter mGroupTotalExpenseAdapter;
    private IncomeListAdapter mGroupTotalIncomeAdapter;
    private OtherListAdapter mAdapteExpandableListOther;
    private String moneyUnit;
    private QMChartDataList mChartDatas;
    private CategoriesDataSource categoryDataSource;
    private LinearLayout chart_layout;
    private TextView chartDescription, textPriceTotal;
    private ExpandableListView expandableListViewOther;
    private ExpandableListView listCategoryDetails;
    private RelativeLayout itemTotalBalance;
    private List<ShopName> mShopNames;
    private String listCategoryID;
    private View viewNoGraph;
    private ExpandableListView mListExpandableIncome;
    private String mKeywordSearch;
    private Boolean mKeywordSearchMemo;
    private Boolean mKeywordSearchLabel;
    private List<CategoriesDetails> listDetails;
    private List<String> listStrWeek;
    private String language;
    private Button btnStampCalendar;
    private VerticalScrollView verticalScrollViewl;
    
    public enum GRAPH_TYPE{
        EXPENSE, INCOME, PAYMENT, SHOPNAME, LABEL
    }
    
    /**
     * Value 1 selects the bar chart; anything else selects the pie chart.
     */
    private int currentChartMode;
    
    @Override
    public void AddShowTotalDetailGraph(QMChartDataList mChartDatas, GRAPH_TYPE graphType) {
        this.mChartDatas = mChartDatas;
        // Nếu click vào cột thu nhập thì ẩn list chi phí đi
        if (graphType == GRAPH_TYPE.INCOME){
            listCategoryDetails.setVisibility(View.GONE);
            itemTotalBalance.setVisibility(View.GONE);
        }
        // 
        // Total Income
        // 
        if (mChartDatas.getTotalIncomePrice() > 0){
            mGroupTotalIncomeAdapter.clear();

            mGroupTotalIncomeAdapter.addAll(mChartDatas.toIncomeList());
            mGroupTotalIncomeAdapter.setPriceGroup(mChartDatas.getTotalIncomePrice());
            mGroupTotalIncomeAdapter.notifyDataSetChanged();
            // Height is recalculated only while the first group is expanded.
            if (mListExpandableIncome.isGroupExpanded(0)){
                setListViewHeight_(mListExpandableIncome);
            }
            mListExpandableIncome.setVisibility(View.VISIBLE);
        } else {
            mListExpandableIncome.setVisibility(View.GONE);
        }
        
        // Returning here keeps the expense list and balance row hidden as set above.
        if (graphType == GRAPH_TYPE.INCOME){
            return;
        }

        // 
        // Total Expense
        // 
        if (mChartDatas.getTotalExpensePrice() > 0){
            mGroupTotalExpenseAdapter.clear();
            mGroupTotalExpenseAdapter.addAll(mChartDatas.toExpenseList());
            mGroupTotalExpenseAdapter.setPriceGroup(mChartDatas.getTotalExpensePrice());
            mGroupTotalExpenseAdapter.notifyDataSetChanged();
            if (listCategoryDetails.isGroupExpanded(0)){
                setListViewHeight_(listCategoryDetails);
            }
            listCategoryDetails.setVisibility(View.VISIBLE);
        } else {
            listCategoryDetails.setVisibility(View.GONE);
        }

        // 
        // Total Balance
        // 
        if (mChartDatas.getTotalIncomePrice() > 0 && mChartDatas.getTotalExpensePrice() > 0){
            double totalBalance = mChartDatas.getTotalBalance();
            textPriceTotal.setText(
                    moneyUnit + FormatString.localizedFormat("##,###,###.###",
                            totalBalance));
            itemTotalBalance.setVisibility(View.VISIBLE);
        } else {
            itemTotalBalance.setVisibility(View.GONE);
        }
        
    }



    @Override
    public void AddShowOtherBarGraph(QMChartDataList graphData, GRAPH_TYPE graphType) {
        // The parameter is replaced by its "other" subset. The price group is chosen by the
        // subset's own graphType field, not by the graphType argument.
        graphData = graphData.toOtherList(); 
        if (graphData == null || graphData.size() == 0){
            expandableListViewOther.setVisibility(View.GONE);
            return;
        }
        mAdapteExpandableListOther.clear();
        mAdapteExpandableListOther.addAll(graphData);
        if (graphData.graphType == GRAPH_TYPE.INCOME){
            mAdapteExpandableListOther.setPriceGroup(graphData.getTotalIncomePrice());
        } else {
            mAdapteExpandableListOther.setPriceGroup(graphData.getTotalExpensePrice());
        }
        
        mAdapteExpandableListOther.notifyDataSetChanged();

        expandableListViewOther.setVisibility(View.VISIBLE);
        if (expandableListViewOther.isGroupExpanded(0)) {
            setListViewHeight_(expandableListViewOther);
        }
        
    }


    @Override
    public void AddShowBarChartGraph(QMChartDataList mChartDatas,
            ArrayList<StackedBarModel> barModels, GRAPH_TYPE graphType) {
        trackingScreenName("bar_graph");
        this.mChartDatas = mChartDatas; 
        
        int maxItem = getResources().getInteger(R.integer.bar_chart_max_item);

        StackedBarChart stackedBarChartCircle = new StackedBarChart(this, maxItem);

        stackedBarChartCircle.setValuePrefix(PreferenceSettings.getUnit(getApplicationContext())
                .getSymbol());

        // With no bars the "no graph" view is shown, yet the empty chart still replaces the
        // layout's content.
        if (barModels == null || barModels.size() == 0){
            viewNoGraph.setVisibility(View.VISIBLE);
        } else {
            viewNoGraph.setVisibility(View.GONE);
        }

        stackedBarChartCircle.addAllBar(barModels);
        chart_layout.removeAllViews();
        chart_layout.addView(stackedBarChartCircle);
    }

    @Override
    public void AddShowBarChartGraphDesc(ArrayList<Integer> listIDCategoryExpense, GRAPH_TYPE type) {
        // The legend is shown only for expense graphs with at least one category ID.
        if (type != GRAPH_TYPE.EXPENSE || listIDCategoryExpense == null
                || listIDCategoryExpense.size() == 0) {
            chartDescription.setVisibility(View.GONE);
            return;
        }

        if (PreferenceSettings.isUseCategoryColorChange(getApplicationContext())) {
            // For IDs 3, 7 and 12 this builds " in (3, 7, 12)". The first ID is written before the
            // loop so the list has no leading comma. The values are Integers, so the fragment
            // holds only digits, commas and spaces.
            String where = " in (" + listIDCategoryExpense.get(0).toString();
            for (int i = 1; i < listIDCategoryExpense.size(); i++) {
                where += ", " + listIDCategoryExpense.get(i).toString();
            }
            where += ")";
            List<Categories> listCategories = categoryDataSource.getAllCatrgory(where);
            String chartDescriptionTxt = "";
            Map<Integer, Integer> mapColorLabel = new HashMap<Integer, Integer>();

            for (Categories categories : listCategories) {
                // Each entry is keyed by the offset where its "■" begins, so the later span colors
                // only that square and leaves the name in the default color. For "■Food  ■Rent"
                // the keys are 0 and 7, because "■Food  " is 7 characters long.
                int startIndex = chartDescriptionTxt.length();
                int key = startIndex;
                mapColorLabel.put(key, CategoryColorChangeHelper.getColor(getApplicationContext(),
                        categories.getCategoryID(), categories.getCategoryID()));
                chartDescriptionTxt += "■" + categories.getCategoryName(language) + "  ";
            }
            
            // If the query returns fewer categories than IDs passed in, the rest share one extra
            // label, colored with -100 passed as both color arguments.
            if (listIDCategoryExpense.size() > listCategories.size()){
                int startIndex = chartDescriptionTxt.length();
                int key = startIndex;
                mapColorLabel.put(key, CategoryColorChangeHelper.getColor(getApplicationContext(),
                        -100, -100));
                chartDescriptionTxt += "■" + getString(R.string.expense_total_orther) + "  ";
            }
            
            // Create a new SpannableString from the text
            chartDescriptionTxt = chartDescriptionTxt.substring(0, chartDescriptionTxt.length() - 2);
            // The text was cut by two characters to drop the separator after the last label. It
            // cannot be empty here: with a non-empty ID list, either a category or the extra entry
            // has been appended.
            SpannableString spanText = new SpannableString(chartDescriptionTxt);

            // Then for each color label, color it individually
            for (Map.Entry<Integer, Integer> entry : mapColorLabel.entrySet()) {
                int startIndex = entry.getKey();
                // A span of length one covers exactly the square glyph at the stored offset.
                int endIndex = startIndex + 1;
                int color = entry.getValue();
                spanText.setSpan(new ForegroundColorSpan(color), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            chartDescription.setText(spanText, TextView.BufferType.SPANNABLE);
            chartDescription.setVisibility(View.VISIBLE);

        }
    }
    


    
    private void tryHideStampFragment(){
        // Any failure, such as commit() after state is saved throwing IllegalStateException, is
        // swallowed. In that case the Stamp button keeps its highlight.
        try {
            FragmentManager fm = getSupportFragmentManager();
            Fragment xFragment = fm.findFragmentByTag("stamp_selection");

            FragmentTransaction ft = fm.beginTransaction();
            if (xFragment != null){
                ft.hide(xFragment);
            }

            ft.commit();
            
            // Clear Stamp button highlight
            btnStampCalendar.setSelected(false);
        } catch (Exception e) {
        }
        
    }
    /**
     * The calendar day list is filled only when the date is a known day in the month the calendar
     * adapter currently shows, and its year is loaded. If the year exists but is not loaded, a
     * load is started with the date and the current adapter is left unchanged.
     */
    private void fillDataToCalendar(String date){
        Log.i("fillDataToCalendar()... "+ date);
        if (isRootNull() || TextUtils.isEmpty(date) || !listDay.contains(date))
            {
            lvCalendarDay.setAdapter(null);
            return;
            }

        String month = QMRDateTimeUtils.getMonthFromDay(date,
                PreferenceSettings.getDayOfMonthEnd(getApplicationContext()),
                PreferenceSettings.getMonthlyCutoffDateType(getApplicationContext()),
                PreferenceSettings.getCheckedPayday(getApplicationContext()));
        
        if (mCalendarAdapter == null || TextUtils.isEmpty(month) || !month.equals(mCalendarAdapter.getMonth()))
            {
            lvCalendarDay.setAdapter(null);
            return;
            }
        // The month string's first four characters are used as the year key.
        String year = month.substring(0, 4);
        YearNode yearNode = mRootNode.getNode(year);
        if (yearNode != null){
            if (yearNode.getStatus() == RootNode.STATUS_LOADED_DATA){
                List<CategoriesDetails> mListDetailsCalendars = mRootNode.getDayCategoriesDetails(getApplicationContext(), date);
                // Lookup from category ID to category, handed to the adapter alongside the full
                // list.
                HashMap<Integer, Categories> map = new HashMap<Integer, Categories>();
                for (Categories categories : listCategory) {
                    map.put(categories.getCategoryID(), categories);
                }

                CategoryDetailtsBaseListAdapter baseListAdapter = new CategoryDetailtsBaseListAdapter();
                baseListAdapter.initData(this, mListDetailsCalendars, listCategory,
                        mPaymentMethods, mShopNames, map);
                
                lvCalendarDay.setAdapter(baseListAdapter);
            } else {
                loadDataFromDB(year, "LOAD_CALENDAR", -1, false, date);
            }
        } else {
            lvCalendarDay.setAdapter(null);
        }
        
    }
    
    private CalendarAdapter mCalendarAdapter;
    private ListView lvCalendarDay;
    /**
     * Có xoá dự liệu nên  khi chuyển trang thì cần doi lai dữ liệu
     *
     */
    boolean needReloadContentData;

    private LoaderManager.LoaderCallbacks<List<CategoriesDetails>> loadDataForSearchAllCallBack;
    
    @Subscribe
    public void onEvent(Event.DeleteGroup deleteGroup) { 
        needReloadContentData = true;
    }
    
    
    /**
     * Search all data of all years 
     * @param graph 
     */
    private void loadDataForSearchAll(Boolean graph){
        // Ẩn mũi tên chuyển day, week, month
        addChildForViewFlipper(new ArrayList<String>());
        
        Bundle bundel = new Bundle();
        bundel.putBoolean("GRAPH", graph);
        // Only filters that are set go into the bundle, so missing keys mean no filter.
        if (!TextUtils.isEmpty(listCategoryID)){
            bundel.putString("EXTRA_CATEGORY_SELECTED_ID", listCategoryID);
        }
        if (mKeywordSearchMemo != null){
            bundel.putBoolean("EXTRA_IS_SEARCH_MEMO", mKeywordSearchMemo);
        }
        
        if (mKeywordSearchLabel != null){
            bundel.putBoolean("EXTRA_IS_SEARCH_LABEL", mKeywordSearchLabel);
        }
        
        if (!TextUtils.isEmpty(mKeywordSearch)){
            bundel.putString("EXTRA_KEYWORDS", mKeywordSearch);
        }
        
        LoaderManager loaderManager = getSupportLoaderManager();
        Loader<List<CategoriesDetails>> mLoader = loaderManager.getLoader(2);

        if (mLoader == null){
            loaderManager.initLoader(2, bundel, loadDataForSearchAllCallBack).forceLoad();
        } else {
            // An existing loader is destroyed before restarting so the new bundle is used.
            // forceLoad starts the work in both paths.
            loaderManager.destroyLoader(2);
            loaderManager.restartLoader(2, bundel,  loadDataForSearchAllCallBack).forceLoad();
        }
    }

    @Override
    public void clickQuickInput(String strDate) {
        // The flag is set before launching, so repeated taps open only one dialog until the flag
        // is cleared.
        if (isShowQuickInput) return;
        isShowQuickInput = true;
        final Intent mIntentMainQuickInput = new Intent(this, QuickInputDialogActivity.class);
        mIntentMainQuickInput.putExtra("TAG_DATE", strDate);
        startActivityForResult(mIntentMainQuickInput, 12);
    }

    private void loadDataForWeek(int index, Boolean graph){

        if (!isRootNull()){
            // The week list is built once from the root and reused until it is emptied or the root
            // becomes null.
            if (listStrWeek == null || listStrWeek.size() == 0){
                listStrWeek = mRootNode.getListWeek2();
            }
            
        } else {
            listStrWeek = null;
        }

        addChildForViewFlipper(listStrWeek);
        
        // An index outside the list, including -1 from the String overload, shows an empty list
        // labeled with the current week.
        if (isRootNull() || listStrWeek == null || index < 0 || index >= listStrWeek.size()){
            listDetails.clear();
            recreateAdapter();
            setDisplayDate(FormatString.parseWeek(
                    getApplicationContext(),
                    FormatString.parseDate("yyyy-MM-dd")));


        } else {
            // Set date for under textview
            setDisplayDate(listStrWeek.get(index));

            // Show cursor selected
            nextAndprevious.setDisplayedChild(index);

            // A non-empty result is a day in this week whose year is not loaded yet. That year is
            // loaded and the method returns early, skipping insertNoExense and the button update.
            String dateValid = mRootNode.getWeek(index).getEmptyDay();
            if (TextUtils.isEmpty(dateValid)){
                listDetails = mRootNode.getWeekCategoriesDetails2(listStrWeek.get(index));
                
                if (graph){
                    verticalScrollViewl.setVisibility(View.INVISIBLE);
                    
                    //Show graph

                    String checkEmptyDataS = mRootNode.getEmptyDayInWeekForBarChart(index);
                    if (TextUtils.isEmpty(checkEmptyDataS)){
                        // Mode 1 draws the bar chart; any other value draws the pie chart for the
                        // selected week.
                        if (currentChartMode == 1){
                            initBarChart();
                        }else{
                            initPieChart(listStrWeek.get(index));
                        }
                        
                    } else {
                        String month = QMRDateTimeUtils.getMonthFromDay(checkEmptyDataS,
                                PreferenceSettings.getDayOfMonthEnd(getApplicationContext()),
                                PreferenceSettings.getMonthlyCutoffDateType(getApplicationContext()),
                                PreferenceSettings.getCheckedPayday(getApplicationContext()));
                        if (!TextUtils.isEmpty(month)){
                            loadDataFromDB(month.substring(0, 4), "LOAD_WEEK", index, graph);
                        }
                    }
                    

                    verticalScrollViewl.setVisibility(View.VISIBLE);
                } else {
                    recreateAdapter();
                }
            } else {
                String month = QMRDateTimeUtils.getMonthFromDay(dateValid,
                        PreferenceSettings.getDayOfMonthEnd(getApplicationContext()),
                        PreferenceSettings.getMonthlyCutoffDateType(getApplicationContext()),
                        PreferenceSettings.getCheckedPayday(getApplicationContext()));
                if (!TextUtils.isEmpty(month)){
                    loadDataFromDB(month.substring(0, 4), "LOAD_WEEK", index, graph);
                    return;
                } else {
                    listDetails.clear();
                    recreateAdapter();
                    setDisplayDate(FormatString.parseWeek(
                            getApplicationContext(),
                            FormatString.parseDate("yyyy-MM-dd")));
                }
            }
        }
        insertNoExense();
        setStatucButtonNextAndPrevious(nextAndprevious);

    }
    
    /**
     * Load data for week
     * @param date 
     */
    private void loadDataForWeek(String date, Boolean graph){
        if (!isRootNull()){
            if (listStrWeek == null || listStrWeek.size() == 0){
                listStrWeek = mRootNode.getListWeek2();
            }
            
        }

        // Neu khong truyeng date vao thi sed ngay hien tai
        int index = -1;
        if (!isRootNull()){
            String weekNearest = TextUtils.isEmpty(date) ? mRootNode
                    .weekNearestOf2(FormatString.parseWeek(
                            getApplicationContext(),
                            FormatString.parseDate("yyyy-MM-dd")))
                    : mRootNode.weekNearestOf2(date);
            index = listStrWeek.indexOf(weekNearest);
        }
        loadDataForWeek(index, graph);
    }
    
    /**
     * Walks back through at most six previous year nodes and returns false at the first one not
     * loaded. A missing root or running out of earlier nodes counts as loaded.
     */
    private boolean isLoadedDataGraph(String year){
        if (mRootNode == null) return true;
        for (int i = 0; i < 6; i++){
            YearNode yearBeFore = mRootNode.getPreviousNode(year);
            if (yearBeFore == null){
                break;
            } else if (yearBeFore.getStatus() != RootNode.STATUS_LOADED_DATA){
                return false;
            } else {
                // The node's toString is used as the year key for the next lookup, the same way
                // loadDataFromDB receives yearNode.toString().
                year = yearBeFore.toString();
            }
        }
        return true;
    }


    private void loadDataForDay(int index, Boolean graph){
        if (!isRootNull()){
            if (listDay == null || listDay.size() == 0){
                listDay = mRootNode.getListDay();
            }
            
        } else {
            listDay = null;
        }
        addChildForViewFlipper(listDay);
        
        // Any invalid state falls back to an empty list dated today.
        if (isRootNull() || listDay == null || index < 0 || index >= listDay.size()){
            showEmptyDayList();

        } else {
            // Get day 
            String date = listDay.get(index);

            setDisplayDate(date);

            nextAndprevious.setDisplayedChild(index);
            
            // Cutoff settings are read once and used for both the month lookup and the day
            // details.
            final int dayOfMonthEnd = PreferenceSettings.getDayOfMonthEnd(getApplicationContext());
            final int monthlyCutoffDateType = PreferenceSettings.getMonthlyCutoffDateType(getApplicationContext());
            final boolean checkedPayday = PreferenceSettings.getCheckedPayday(getApplicationContext());
            //Sap xep khoan mục 
            final String groupSort = PreferenceSettings.getKeyStringPreference(
                    "ExpenseListOrder", getApplicationContext(),
                    "desc");
            
            String month = QMRDateTimeUtils.getMonthFromDay(date, dayOfMonthEnd,
                    monthlyCutoffDateType, checkedPayday);
            if (TextUtils.isEmpty(month)){
                showEmptyDayList();
            } else{
                String year = month.substring(0, 4);
                YearNode yearNode = mRootNode.getNode(year);
                if (yearNode == null){
                    showEmptyDayList();
                }  else {
                    if (yearNode.getStatus() != RootNode.STATUS_LOADED_DATA){
                        // Year data not loaded yet: load it from the database first
                        loadDataFromDB(yearNode.toString(), "LOAD_DAY", index, graph);
                        // Returns before insertNoExense; the load is started with the index and
                        // graph flag so this view can be built once the data is ready.
                        return;
                    } else {
                        // Listview
                        listDetails = yearNode.getDayCategoriesDetails(month, date, groupSort);
                        
                        if (graph){
                            verticalScrollViewl.setVisibility(View.INVISIBLE);
                            
                            //init chart mode
                            boolean isLoadedDataGraph = isLoadedDataGraph(year);
                            if (isLoadedDataGraph){
                                if (currentChartMode == 1){
                                    initBarChart();
                                }else{
                                    initPieChart(listDay.get(index));
                                }
                            } else {
                                loadDataFromDB(yearNode.toString(), "LOAD_DAY", index, graph);
                            }
                            
                            verticalScrollViewl.setVisibility(View.VISIBLE);
                        } else {
                            recreateAdapter();
                        }

                    }
                }
            }
            
            
        }
        insertNoExense();
        setStatucButtonNextAndPrevious(nextAndprevious);
    }

    
    /**
     * Clears the details, rebuilds the adapter and shows today's date.
     */
    private void showEmptyDayList(){
        listDetails.clear();
        recreateAdapter();
        setDisplayDate(FormatString.parseDate("yyyy-MM-dd"));
    }
    /**
     * Without a date the nearest day to today is chosen. The index stays -1 when the root is null.
     */
    private void loadDataForDay(String date, Boolean graph){

        if (!isRootNull()){
            if (listDay == null || listDay.size() == 0){
                listDay = mRootNode.getListDay();
            } 
        }
        
        // Neu khong truyeng date vao thi sed ngay hien tai
        int index = -1;
        if (!isRootNull()){
            index = TextUtils.isEmpty(date) ? RootNodeUtils.getNearestOf(listDay, 
                    FormatString.parseDate("yyyy-MM-dd")) : RootNodeUtils.getNearestOf(listDay, date);
        }
        loadDataForDay(index, graph);
    }


}
