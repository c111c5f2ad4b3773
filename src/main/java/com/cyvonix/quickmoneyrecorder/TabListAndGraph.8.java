package com.cyvonix.quickmoneyrecorder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.loader.app.LoaderManager;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.ads.AdGenerationAdsView;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessBarView;
import com.cyvonix.quickmoneyrecorder.expenselist.ChangeGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.ExportGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphView;
import com.cyvonix.quickmoneyrecorder.expenselist.QuickInputClickListener;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartDataList;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsAdapterHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.CalendarAdapter;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.view.BulkEditorFragment;
import com.cyvonix.quickmoneyrecorder.view.DialogAdAfterInput;
import com.cyvonix.quickmoneyrecorder.view.ExpandableView;
import java.util.HashMap;
import java.util.List;

public class TabListAndGraph extends PurchaseFunctionActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener,
        ChangeGraphDialog.DoChangeGraphListener, LoaderManager.LoaderCallbacks<RootNode>,
        GraphView, ProgessBarView, ExportGraphDialog.ExportGraphDialogListener, QuickInputClickListener {

    private Menu mainMenu;
    private LinearLayout llToolBar;
    private LinearLayout llLock;

    private AdGenerationAdsView layoutads;

    private CalendarAdapter mCalendarAdapter;
    private CategoriesDataSource categoryDataSource;
    private String listCategoryID;
    private String mKeywordSearch;
    private Boolean isSearchAll, mKeywordSearchMemo, mKeywordSearchLabel;
    private HashMap<Integer, ShopName> mSelectedShopNames;
    private HashMap<Integer, Label> mSelectedLabels;
    private HashMap<Integer, PaymentMethod> mSelectedPaymentMethods;
    private List<CategoriesDetails> listDetails;
    private List<Label> mLabels;
    private List<PaymentMethod> mPaymentMethods;
    private List<ShopName> mShopNames;
    private int currentChartMode;
    private ExpandableListView listCategoryDetails;
    private boolean chooseCategory;
    private boolean selectTab;
    private QMChartDataList mChartDatas;
    private LinearLayout pie_chart;
    private LinearLayout chart_layout;
    private ListView mListView;
    private DialogAdAfterInput mDialogExpense;
    private boolean isShowQuickInput;

    private void onNarrowDownByCategoryResult(Intent data, boolean isSwitchFromGraph,
                                              boolean isSwitchFromList, boolean isChangeTitle) {
        if (isChangeTitle) {
            isChangedTitle = false;
        }
        String ListCategory = data.getStringExtra("ListCategoryID");
        // "0" means nothing selected. It clears the category filter the same way a missing extra
        // does.
        if (ListCategory != null && !ListCategory.equalsIgnoreCase("0")) {
            Log.i("Load data by category id...");

            StringBuffer titleBuffer = new StringBuffer();
            try {
                resetMenuToReset();
                chooseCategory = true;

                // The ID list arrives with one trailing separator, which is cut off here: "3,7,"
                // becomes "3,7". An empty extra makes substring throw, and the catch below then
                // clears the category filter.
                String cleanedCategoryList = ListCategory.substring(0, ListCategory.length() - 1);
                String[] categoryIds = cleanedCategoryList.split(",");
                boolean hasIncomeCategory = false;
                for (int i = 0; i < categoryIds.length; i++) {
                    // A non-numeric ID throws and lands in the outer catch, so one bad ID drops
                    // the whole category filter. The label, shop and payment parsers skip only the
                    // bad ID.
                    int Id = Integer.parseInt(categoryIds[i]);
                    if (Id == SyncDataUtils.categoryIdIncomeDefault) {
                        hasIncomeCategory = true;
                    }
                    String cName = getCategoryName(Id);
                    titleBuffer.append(cName);
                    titleBuffer.append(", ");
                }

                // The category names replace the title only when no keyword search is active, so a
                // search title is kept.
                if (titleBuffer.length() > 0 && isChangeTitle && TextUtils.isEmpty(mKeywordSearch)) {
                    // Drops the final ", " (two characters) left by the loop: "Food, Travel, "
                    // becomes "Food, Travel". The length check above keeps this from running on an
                    // empty buffer.
                    titleBuffer.delete(titleBuffer.length() - 2, titleBuffer.length());
                    setActionBarTitle(titleBuffer.toString());
                    isChangedTitle = true;
                }

                // When income categories are disabled in settings, selecting the default income
                // category also selects every other income category. Their IDs are appended after
                // the trimmed list, for example "4,<default>" becomes "4,<default>,<id>,<id>".
                if (hasIncomeCategory && !PreferenceSettings.isEnableIncomeCategory(getApplicationContext())) {
                    categoryDataSource.tryOpenDataBase();
                    List<Categories> incomeCategories = categoryDataSource.getAllIncomeCategories();
                    for (Categories incomeCategory : incomeCategories) {
                        if (incomeCategory.getCategoryID() != SyncDataUtils.categoryIdIncomeDefault) {
                            cleanedCategoryList += "," + incomeCategory.getCategoryID();
                        }
                    }
                }
                listCategoryID = cleanedCategoryList;

                if (mCalendarAdapter != null) {
                    mCalendarAdapter.setSelectedListCategory(cleanedCategoryList);
                    mCalendarAdapter.refreshDays();
                    mCalendarAdapter.notifyDataSetChanged();
                }

                // reload grid view has category id
                if (getTypeDisplayOfList() == CategoryDetailsAdapterHelper.TYPE.SEARCHALL) {
                    showSearchResult(isSwitchFromGraph, isSwitchFromList);
                } else {
                    reloadContentData(isSwitchFromGraph, isSwitchFromList, true);
                }
                insertNoExense();
            } catch (Exception e) {
                e.printStackTrace();
                chooseCategory = false;
                listCategoryID = "";
            }
        } else {
            chooseCategory = false;
            listCategoryID = "";
        }
    }

    private void onNarrowDownByLabelResult(Intent data, boolean isSwitchFromGraph,
                                           boolean isSwitchFromList, boolean isChangeTitle) {
        if (isChangeTitle) {
            isChangedTitle = false;
        }
        String displayString = data.getStringExtra("req_label_list");
        if (displayString != null && !displayString.equalsIgnoreCase("0")) {
            try {
                mSelectedLabels = new HashMap<>();
                // The same trailing-separator trimming applies here. IDs with no matching label
                // add nothing, and a repeated ID keeps one map entry but is named twice in the
                // title.
                String[] labelId = displayString.substring(0, displayString.length() - 1).split(",");
                StringBuffer titleBuffer = new StringBuffer();
                for (String mLabelId : labelId) {
                    // A per-ID try lets one unparsable ID be skipped while the others still apply.
                    try {
                        int id = Integer.parseInt(mLabelId);
                        for (Label iter : mLabels) {
                            if (iter.id == id) {
                                mSelectedLabels.put(new Integer(id), iter);
                                titleBuffer.append(iter.getName(languageSetting));
                                titleBuffer.append(", ");
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                if (titleBuffer.length() > 0 && isChangeTitle) {
                    titleBuffer.delete(titleBuffer.length() - 2, titleBuffer.length());
                    setActionBarTitle(titleBuffer.toString());
                    isChangedTitle = true;
                }

                resetMenuToReset();
                if (mCalendarAdapter != null) {
                    mCalendarAdapter.setSelectedLabels(mSelectedLabels);
                    mCalendarAdapter.refreshDays();
                    mCalendarAdapter.notifyDataSetChanged();
                }

                reloadContentData(isSwitchFromGraph, isSwitchFromList, true);
            } catch (Exception e) {
                mSelectedLabels = null;
            }
        } else {
            mSelectedLabels = null;
        }
    }

    private void onNarrowDownByShopResult(Intent data, boolean isSwitchFromGraph,
                                          boolean isSwitchFromList) {
        // Unlike the category and label handlers, the shop handler always resets the title flag.
        // It has no isChangeTitle parameter.
        isChangedTitle = false;
        String displayString = data.getStringExtra("req_shopname_list");
        if (displayString != null && !displayString.equalsIgnoreCase("0")) {
            try {
                mSelectedShopNames = new HashMap<>();
                String[] shopNameId = displayString.substring(0, displayString.length() - 1).split(",");
                StringBuffer titleBuffer = new StringBuffer();
                for (String mShopNameId : shopNameId) {
                    try {
                        int id = Integer.parseInt(mShopNameId);
                        for (ShopName iter : mShopNames) {
                            if (iter.getShopnameID() == id) {
                                mSelectedShopNames.put(new Integer(id), iter);
                                // A shop with an empty name is shown as the "none" string, so the
                                // title never shows an empty entry between commas.
                                titleBuffer.append(TextUtils.isEmpty(iter.getShopName(languageSetting)) ? getString(R.string.none) : iter.getShopName(languageSetting));
                                titleBuffer.append(", ");
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                if (titleBuffer.length() > 0) {
                    titleBuffer.delete(titleBuffer.length() - 2, titleBuffer.length());
                    setActionBarTitle(titleBuffer.toString());
                    isChangedTitle = true;
                }

                resetMenuToReset();
                if (mCalendarAdapter != null) {
                    mCalendarAdapter.setSelectedShopNames(mSelectedShopNames);
                    mCalendarAdapter.refreshDays();
                    mCalendarAdapter.notifyDataSetChanged();
                }

                reloadContentData(isSwitchFromGraph, isSwitchFromList, true);
            } catch (Exception e) {
                mSelectedShopNames = null;
            }
        } else {
            mSelectedShopNames = null;
        }
    }

    private void onNarrowDownByPaymentResult(Intent data, boolean isSwitchFromGraph,
                                             boolean isSwitchFromList) {
        // Empties the previous selection first. The map is then replaced, or set to null if the
        // extra is missing, "0" or malformed.
        if (mSelectedPaymentMethods != null)
            mSelectedPaymentMethods.clear();
        String ListCategory = data.getStringExtra("ListPaymentId");
        if (ListCategory != null && !ListCategory.equalsIgnoreCase("0")) {
            try {
                mSelectedPaymentMethods = new HashMap<>();
                String paymentIdString = ListCategory.substring(0, ListCategory.length() - 1);
                String[] paymentId = paymentIdString.split(",");
                StringBuffer titleBuffer = new StringBuffer();
                for (String aPaymentId : paymentId) {
                    try {
                        int id = Integer.parseInt(aPaymentId);
                        for (PaymentMethod paymentMethod : mPaymentMethods) {
                            if (paymentMethod.id == id) {
                                mSelectedPaymentMethods.put(new Integer(id), paymentMethod);
                                // An empty payment method name is shown as the "none" string.
                                titleBuffer.append(TextUtils.isEmpty(paymentMethod.getName(languageSetting)) ? getString(R.string.none) : paymentMethod.getName(languageSetting));
                                titleBuffer.append(", ");
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                if (titleBuffer.length() > 0) {
                    titleBuffer.delete(titleBuffer.length() - 2, titleBuffer.length());
                    setActionBarTitle(titleBuffer.toString());
                    isChangedTitle = true;
                }

                resetMenuToReset();
                if (mCalendarAdapter != null) {
                    mCalendarAdapter.setSelectedPaymentMethods(mSelectedPaymentMethods);
                    mCalendarAdapter.refreshDays();
                    mCalendarAdapter.notifyDataSetChanged();
                }

                reloadContentData(isSwitchFromGraph, isSwitchFromList, true);
            } catch (Exception e) {
                mSelectedPaymentMethods = null;
            }
        } else {
            mSelectedPaymentMethods = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BulkEditor グローバルメニューの Done ボタンが押下された場合は、
        // androidx に任せないで BulkEditor 側でリザルトコードを処理する。
        BulkEditorFragment bulkFragment = findBulkFragment();
        // The bulk editor gets the first chance at every result. When it consumes one, nothing
        // below runs, including the needReloadContentData reload at the end.
        if (bulkFragment != null && bulkFragment.onHandleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 category, 2 payment, 3 and 9 category editing, 4 keyword search, 6 and
        // 12 quick input, 10 shop, 11 label.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    onNarrowDownByCategoryResult(data, false, false);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    onNarrowDownByPaymentResult(data, false, false);
                }
                break;
            case 3:
                reloadCategoriesDataList();
                // Result codes 3 and 1 both reload the current view, search results or list plus
                // calendar. Any other result code rebuilds the adapter.
                if (resultCode == 3) {
                    if (CategoryDetailsAdapterHelper.TYPE.SEARCHALL == getTypeDisplayOfList()) {
                        loadDataForSearchAll(false);
                    } else {
                        reloadContentData();
                        refreshCalendar();
                    }
                } else if (resultCode == 1) {
                    if (CategoryDetailsAdapterHelper.TYPE.SEARCHALL == getTypeDisplayOfList()) {
                        loadDataForSearchAll(false);
                    } else {
                        reloadContentData();
                        refreshCalendar();
                    }
                } else {
                    recreateAdapter();
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    mKeywordSearch = data.getStringExtra("keyword_search_input");
                    isSearchAll = data
                            .getBooleanExtra("keyword_search_type", true);
                    mKeywordSearchMemo = data.getBooleanExtra("keyword_search_field_memo", true);
                    mKeywordSearchLabel = data.getBooleanExtra("keyword_search_field_label", true);

                    showSearchResult(false, false);
                }
                break;
            case 6:
                // Cleared for any result code, so a cancelled quick input also allows the quick
                // input screen to be shown again.
                isShowQuickInput = false;
                if (resultCode == RESULT_OK) {
                    reloadCategoriesDataList();
                    CategoriesDetails details = (CategoriesDetails) data.getSerializableExtra("TAG_EXPENSE_RESULT");
                    savingQuickExpense(details.getCategoryID(),
                            data.getStringExtra("TAG_PRICE"),
                            details,
                            data.getIntArrayExtra("TAG_CHOOSELABEL"),
                            data.getStringArrayExtra("TAG_EXTENDED_PHOTO"));
                }
                break;
            case 9:
                reloadCategoriesDataList();
                if (resultCode == 3
                        || resultCode == 1) {
                    reloadContentData();
                    refreshCalendar();
                }
                break;
            case 10:
                if (resultCode == RESULT_OK) {
                    onNarrowDownByShopResult(data, false, false);
                }
                break;
            case 11:
                if (resultCode == RESULT_OK) {
                    onNarrowDownByLabelResult(data, false, false, true);
                }
                break;
            case 12:
                isShowQuickInput = false;
                if (resultCode == RESULT_OK) {
                    CategoriesDetails details = (CategoriesDetails) data.getSerializableExtra("TAG_EXPENSE_RESULT");
                    int[] labels = data.getIntArrayExtra("TAG_CHOOSELABEL");
                    String strPrice = data.getStringExtra("TAG_PRICE");
                    String[] photoIds = data.getStringArrayExtra("TAG_EXTENDED_PHOTO");
                    savingQuickInput(
                            details.getCategoryID(),
                            strPrice,
                            details,
                            labels, photoIds);
                    reloadContentData();
                }
                break;
            default:
                break;
        }
        // Checked after every request code, so a pending reload runs even when the result itself
        // was ignored.
        if (needReloadContentData) {
            reloadContentData();
        }
    }

    /**
     * Set elsewhere. When true, onActivityResult reloads the content after handling the result.
     */
    boolean needReloadContentData;

    private void setShowHideToolBar(Boolean isShow) {
        if (isShow) {
            llToolBar.setVisibility(View.VISIBLE);
        } else {
            llToolBar.setVisibility(View.GONE);
        }
    }

    private void setLockTab(Boolean isShow) {
        if (isShow) {
            llLock.setVisibility(View.VISIBLE);
        } else {
            llLock.setVisibility(View.GONE);
        }
    }

    private void insertNoExense() {
        insertNoExense(listDetails);
    }
    private void insertNoExense(List<CategoriesDetails> list) {
        // With no entries, the chart and list are hidden with INVISIBLE, which still reserves
        // their layout space.
        if (mListView == null || list == null || list.size() == 0) {
            pie_chart.setVisibility(View.INVISIBLE);
            mListView.setVisibility(View.INVISIBLE);
        } else {
            if (selectTab) {
                // The chart is shown only when the total, ignoring negative prices, is above zero.
                // Chart mode 1 below forces it visible even at zero.
                if (mChartDatas != null && mChartDatas.getTotalExpenseWithoutMinusPrice() > 0) {
                    chart_layout.setVisibility(View.VISIBLE);
                    pie_chart.setVisibility(View.VISIBLE);
                } else {
                    chart_layout
                            .setVisibility(View.INVISIBLE);
                }
                if (currentChartMode == 1) {
                    chart_layout.setVisibility(View.VISIBLE);
                    pie_chart.setVisibility(View.VISIBLE);
                }
                // On the graph tab the list appears only while a keyword search is active.
                if (!TextUtils.isEmpty(mKeywordSearch)) {
                    mListView.setVisibility(View.VISIBLE);
                }
            } else {
                mListView.setVisibility(View.VISIBLE);
            }


        }
        // The details list is resized only while the chart shows and its first group is expanded.
        if (pie_chart.getVisibility() == View.VISIBLE
                && listCategoryDetails.isGroupExpanded(0)) {
            setListViewHeight_(listCategoryDetails);
        }
    }

    private ExpandableView mExpandableListViewTotalCategory;

    @Override
    protected void onStop() {
        // Collapsing on stop means the total-category panel starts closed when the screen returns.
        mExpandableListViewTotalCategory.collapse();

        super.onStop();
    }

    /**
     * True while the action bar title shows filter names, such as categories, labels, shops or
     * payment methods.
     */
    private boolean isChangedTitle;

    @Override
    public void onBackPressed() {
        BulkEditorFragment mBulkFragment = findBulkFragment();
        if (mBulkFragment != null) {
            // Consider to cancel executed load/delete job if it works AsyncTaskLoader.
            if (getSupportLoaderManager().getLoader(3) != null) {
                getSupportLoaderManager().getLoader(3).cancelLoad();
                getSupportLoaderManager().destroyLoader(3);
                reloadContentData();
                if (AUTO_SYNC) {
                    startSyncData();
                }
            }

            // call onDestroy()
            getSupportFragmentManager().beginTransaction().remove(mBulkFragment).commit();

            mainMenu.findItem(R.id.action_bulk_edit_done).setVisible(false);
            mainMenu.findItem(R.id.more).setVisible(true);

            View overlay = findViewById(R.id.top_toolbar_overlay);
            overlay.setVisibility(View.GONE);

            resetTitle();

        } else {
            Intent returnIntent = new Intent();
            // Leaving the screen always reports result code 10 with TYPE -1 to the caller.
            returnIntent.putExtra("TYPE", -1);
            setResult(10, returnIntent);
            finish();
            // The slide animation is overridden right after finish() so the exit uses the
            // fade-left pair.
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
        }
    }

    /**
     * Sizes the list as if every group were collapsed: only group rows and the dividers between
     * them are counted.
     */
    private void setListViewHeightCollapse(ExpandableListView expandableListView) {
        try {
            ExpandableListAdapter listAdapter = expandableListView.getExpandableListAdapter();
            int totalHeight = 0;
            // AT_MOST on the list width lets rows wrap to the same width the list will give them.
            // UNSPECIFIED height then yields each row's natural height.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(expandableListView.getWidth(),
                    View.MeasureSpec.AT_MOST);
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                // Group
                View groupItem = listAdapter.getGroupView(i, false, null, expandableListView);
                if (groupItem != null) {
                    groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += groupItem.getMeasuredHeight();
                }
            }
            ViewGroup.LayoutParams params = expandableListView.getLayoutParams();

            // Dividers sit between groups, so there are count - 1 of them. Three 48px groups with
            // a 2px divider give 3*48 + 2*2 = 148.
            params.height = totalHeight + (expandableListView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
            expandableListView.setLayoutParams(params);
            expandableListView.requestLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the height the list will need after the given group is toggled. The caller passes
     * the group about to expand or collapse.
     */
    private void setListViewHeight(ExpandableListView expandableListView, int group) {
        try {
            ExpandableListAdapter listAdapter = expandableListView.getExpandableListAdapter();
            int totalHeight = 0;
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(expandableListView.getWidth(),
                    View.MeasureSpec.AT_MOST);
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                // Group
                View groupItem = listAdapter.getGroupView(i, false, null, expandableListView);
                if (groupItem != null) {
                    groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += groupItem.getMeasuredHeight();
                }

                // Childs
                try {
                    // This counts the children of a group that is expanded and not the target, or
                    // collapsed and the target. The height is therefore measured as it will be
                    // once the target group is toggled.
                    if ((expandableListView.isGroupExpanded(i) && (i != group))
                            || (!expandableListView.isGroupExpanded(i) && (i == group))) {
                        for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                            View listItem = listAdapter.getChildView(i, j, false, null, expandableListView);
                            if (listItem != null) {
                                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                                totalHeight += listItem.getMeasuredHeight();

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
            // The same divider rule applies: children are counted but add no dividers here, only
            // the group count minus one.
            int height = totalHeight
                    + (expandableListView.getDividerHeight() * (listAdapter
                    .getGroupCount() - 1));
            params.height = height;
            expandableListView.setLayoutParams(params);
            expandableListView.requestLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the list for all groups with all of their children. Zero groups leave the height
     * unchanged.
     */
    private void setListViewHeight_(ExpandableListView expandableListView) {
        try {
            ExpandableListAdapter listAdapter = expandableListView.getExpandableListAdapter();
            if (listAdapter.getGroupCount() > 0) {
                int totalHeight = 0;
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(expandableListView.getWidth(),
                        View.MeasureSpec.AT_MOST);
                for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                    // Group
                    View groupItem = listAdapter.getGroupView(i, false, null, expandableListView);
                    if (groupItem != null) {
                        groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                        totalHeight += groupItem.getMeasuredHeight();
                    }

                    // Childs
                    if (expandableListView.isGroupExpanded(i)
                            || !expandableListView.isGroupExpanded(i)) {
                        try {
                            for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                                View listItem = listAdapter.getChildView(i, j, false, null, expandableListView);
                                if (listItem != null) {
                                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                                    totalHeight += listItem.getMeasuredHeight();

                                }
                            }
                        } catch (Exception e) {
                            // If measuring children fails, group 0 is collapsed so the list is not
                            // left expanded with a wrong height.
                            expandableListView.collapseGroup(0);
                        }
                    }

                }

                ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
                int height = totalHeight
                        + (expandableListView.getDividerHeight() * (listAdapter
                        .getGroupCount() - 1));
                params.height = height;
                expandableListView.setLayoutParams(params);
                expandableListView.requestLayout();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any measuring failure falls back to collapsing group 0.
            expandableListView.collapseGroup(0);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Forwards the leave hint to the ad view and the post-input dialog, each only once it
        // exists.
        if (layoutads != null) {
            layoutads.onUserLeaveHint();
        }
        if (mDialogExpense != null) {
            mDialogExpense.onUserLeaveHint();
        }
        super.onUserLeaveHint();
    }
}
