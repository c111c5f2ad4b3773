package com.cyvonix.quickmoneyrecorder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.common.base.Strings;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessBarView;
import com.cyvonix.quickmoneyrecorder.expenselist.ChangeGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.YearNode;
import com.cyvonix.quickmoneyrecorder.expenselist.ExportGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphView;
import com.cyvonix.quickmoneyrecorder.expenselist.QuickInputClickListener;
import com.cyvonix.quickmoneyrecorder.expenselist.RootNodeUtils;
import com.cyvonix.quickmoneyrecorder.game.GameHelper;
import com.cyvonix.quickmoneyrecorder.game.PreferenceGameSetting;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsAdapterHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabListAndGraph extends PurchaseFunctionActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener,
        ChangeGraphDialog.DoChangeGraphListener, LoaderManager.LoaderCallbacks<RootNode>, GraphView, ProgessBarView,
        ExportGraphDialog.ExportGraphDialogListener, QuickInputClickListener {
    private static final String MONTH = "month";

    private List<CategoriesDetails> listDetails;
    private RootNode mRootNode;
    private boolean tabGraphMode;
    private String listCategoryID;
    private HashMap<Integer, PaymentMethod> mSelectedPaymentMethods;
    private HashMap<Integer, ShopName> mSelectedShopNames;
    private HashMap<Integer, Label> mSelectedLabels;
    private Boolean mKeywordSearchLabel;
    private Boolean mKeywordSearchMemo;

    private boolean mIsRecordPaymentMethod;

    private String mKeywordSearch;

    private ImageView iconPocket;
    private TextView mSpeechBalloon;
    private View mGameView;
    private View mTooltip;

    public static enum GRAPH_TYPE {
        EXPENSE, INCOME, PAYMENT, SHOPNAME, LABEL
    }

    /**
     * Tracks the current year or month page by index, with no views attached. showNext and
     * showPrevious do no bounds checks, so callers must keep cursorIndex inside 0 to
     * getChildCount() - 1. clear resets both the count and the cursor to 0.
     */
    public static class CursorTabBar {
        int totalItem;
        int cursorIndex;

        public CursorTabBar() {
            totalItem = 0;
            cursorIndex = 0;
        }

        public void showNext() {
            cursorIndex++;
        }

        public void showPrevious() {
            cursorIndex--;
        }

        public int getDisplayedChild() {
            return cursorIndex;
        }

        public void setDisplayedChild(int pos) {
            cursorIndex = pos;
        }

        public int getChildCount() {
            return totalItem;
        }

        public void setChildCount(int total) {
            this.totalItem = total;
        }

        public void clear() {
            totalItem = 0;
            cursorIndex = 0;
        }
    }

    private CursorTabBar nextAndprevious;
    private VerticalScrollView verticalScrollViewl;
    private Animation animFlipInNext;
    private Animation animFlipOutNext;
    private Animation animFlipInPrevious;
    private Animation animFlipOutPrevious;
    private boolean calendarMode;
    private int currentChartMode;

    /**
     * Cached year and month keys, refilled from mRootNode only while null or empty.
     */
    private List<String> listYear;
    private List<String> listMonth;

    /**
     * Shows the year at this index as a list or a chart. An index of -1, or any out-of-range
     * index, or a null root gives an empty list and the current calendar year.
     */
    private void loadDataForYear(int index, Boolean isGraph) {

        if (!isRootNull()) {
            // The year list is read from the root only while it is null or empty. It is cleared
            // only when the root is null, so a new root with a stale non-empty list keeps the old
            // years.
            if (this.listYear == null || this.listYear.size() == 0) {
                this.listYear = mRootNode.getListYear();
            }
        } else {
            this.listYear = null;
        }
        addChildForViewFlipper(listYear);

        if (!isRootNull() && this.listYear != null && index >= 0 && index < this.listYear.size()) {
            YearNode yearNode;

            setDisplayDate(listYear.get(index));
            nextAndprevious.setDisplayedChild(index);
            yearNode = mRootNode.get(index);

            // An unloaded year starts an asynchronous load and returns early. That skips
            // insertNoExense and the button status update for now.
            if (yearNode.getStatus() != RootNode.STATUS_LOADED_DATA) {
                loadDataFromDB(yearNode.toString(), "LOAD_YEAR", index, isGraph);
                return;
            } else {
                listDetails = this.mRootNode.getYearCategoriesDetails(index);
                if (isGraph) {
                    // The scroll view is hidden while the chart is rebuilt and shown again
                    // afterwards, whichever branch runs.
                    verticalScrollViewl.setVisibility(View.INVISIBLE);
                    // The chart is drawn only when the year before this one is loaded too, or when
                    // this is the first year. Otherwise the load is started again before the chart
                    // is drawn.
                    YearNode yearNodePrev=null;
                    if (index > 0)
                        yearNodePrev = mRootNode.get(index - 1);
                    if (yearNodePrev == null || yearNodePrev.getStatus() == RootNode.STATUS_LOADED_DATA) {
                        // Chart mode 1 is the bar chart
                        if (currentChartMode == 1)
                            initBarChart();
                        else
                            initPieChart(listYear.get(index));
                    } else
                        loadDataFromDB(yearNode.toString(), "LOAD_YEAR", index, isGraph);

                    verticalScrollViewl.setVisibility(View.VISIBLE);
                } else
                    recreateAdapter();

            }

        } else {
            // listDetails must already be non-null here, because the empty state clears it rather
            // than replacing it.
            listDetails.clear();
            recreateAdapter();
            setDisplayDate(FormatString.parseDate("yyyy"));
        }
        insertNoExense();
        setStatucButtonNextAndPrevious(nextAndprevious);

    }

    /**
     * Turns a year string into an index in listYear. Only the first four characters are used, so a
     * full month or day key also works. An empty year falls back to the year of the current
     * billing month, built from the payday and cutoff preferences. If that month comes back empty,
     * the current calendar year is used. A non-empty year shorter than four characters leaves the
     * index at -1, which shows the empty state.
     */
    private void loadDataForYear(String year, Boolean isGraph) {

        if (!isRootNull()) {
            if (listYear == null || listYear.size() == 0) {
                listYear = mRootNode.getListYear();
            }
        }

        int index = -1;
        if (!isRootNull()) {
            if (TextUtils.isEmpty(year)) {
                int selectedDay = PreferenceSettings.getDayOfMonthEnd(getApplicationContext());
                int dateBillingType = PreferenceSettings.getMonthlyCutoffDateType(getApplicationContext());
                final boolean checkedPayday = PreferenceSettings.getCheckedPayday(getApplicationContext());

                String monthDefault = QMRDateTimeUtils.getMonthFromDay(
                        FormatString.parseDate("yyyy-MM-dd"), selectedDay, dateBillingType, checkedPayday);

                if (TextUtils.isEmpty(monthDefault)) {
                    index = RootNodeUtils.getNearestOf(listYear, FormatString.parseDate("yyyy"));

                } else
                    index = RootNodeUtils.getNearestOf(listYear, monthDefault.substring(0, 4));

            } else if (year.length() >= 4) {
                index = RootNodeUtils.getNearestOf(listYear, year.substring(0, 4));
            }
        }
        loadDataForYear(index, isGraph);
    }

    /**
     * An empty month defaults to the current billing month. getNearestOf picks the closest
     * available month key rather than requiring an exact match.
     */
    private void loadDataForMonth(String month, Boolean isGraph) {
        Log.i("loadDataForMonth()... " + month);

        if (!isRootNull()) {
            if (this.listMonth == null || this.listMonth.size() == 0) {
                this.listMonth = mRootNode.getListMonth();
            }
        }

        int index = -1;
        if (!isRootNull() && listMonth != null && listMonth.size() > 0) {
            if (TextUtils.isEmpty(month)) {// Default by current month search.
                index = RootNodeUtils.getNearestOf(listMonth,
                        QMRDateTimeUtils.getMonthFromDay(getApplicationContext(), FormatString.parseDate("yyyy-MM-dd")));
            } else {
                index = RootNodeUtils.getNearestOf(listMonth, month);
            }
        }
        loadDataForMonth(index, isGraph);

    }

    /**
     * Shows the month at this index. The year part of the month key picks its YearNode, and data
     * is shown only once that year is loaded. An unloaded year starts a load and returns early. A
     * missing year node, a null root or an out-of-range index all fall through to the empty state
     * below.
     */
    private void loadDataForMonth(int index, Boolean isGraph) {
        Log.i("loadDataForMonth()... " + index);

        if (!isRootNull()) {
            if (this.listMonth == null || this.listMonth.size() == 0) {
                this.listMonth = mRootNode.getListMonth();
            }
        } else
            this.listMonth = null;

        addChildForViewFlipper(listMonth);

        if (!isRootNull() && this.listMonth != null && index >= 0 && index < this.listMonth.size()) {
            setDisplayDate(listMonth.get(index));
            nextAndprevious.setDisplayedChild(index);

            // Month keys must begin with a four-digit year. A key in yyyy-MM form gives its first
            // four characters as the year.
            String year = listMonth.get(index).substring(0, 4);
            YearNode yearNode = mRootNode.getNode(year);
            if (yearNode != null) {

                if (yearNode.getStatus() == RootNode.STATUS_LOADED_DATA) {

                    listDetails = mRootNode.getMonthCategoriesDetails(this.listMonth.get(index));

                    if (isGraph) {
                        verticalScrollViewl.setVisibility(View.INVISIBLE);

                        // A month chart also needs isLoadedDataGraph for its year. Loaded month
                        // details alone are not enough to draw it.
                        if ( isLoadedDataGraph(year)) {
                            // Chart mode 1 is the bar chart
                            if (currentChartMode == 1)
                                initBarChart();
                            else
                                initPieChart(this.listMonth.get(index));
                        } else
                            loadDataFromDB(yearNode.toString(), "LOAD_MONTH", index, isGraph);

                        verticalScrollViewl.setVisibility(View.VISIBLE);
                    } else
                        recreateAdapter();
                    insertNoExense();
                    setStatucButtonNextAndPrevious(nextAndprevious);
                    return;
                } else {
                    loadDataFromDB(yearNode.toString(), "LOAD_MONTH", index, isGraph);
                    return;
                }
            }

        }
        listDetails.clear();
        recreateAdapter();
        // The empty state shows the current billing month, not a calendar month.
        setDisplayDate(QMRDateTimeUtils.getMonthFromDay(TabListAndGraph.this, FormatString.parseDate("yyyy-MM-dd")));

        insertNoExense();
        setStatucButtonNextAndPrevious(nextAndprevious);

    }

    /**
     * Loads without a selected date, which is sent as an empty string.
     */
    private void loadDataFromDB(String year, String loadTag, int index, Boolean isGraph) {
        loadDataFromDB(year, loadTag, index, isGraph, "");
    }

    /**
     * Must be assigned before loadDataFromDB runs, because it receives every result from loader id
     * 1.
     */
    LoaderManager.LoaderCallbacks<RootNode> loadContentDataCallBack;

    /**
     * Loader id 1 is shared by every year and month load. An existing loader is destroyed and
     * restarted so the new bundle replaces the old arguments. forceLoad starts the query at once
     * instead of waiting for the loader to start itself. Filters are added only when set, so an
     * unset filter never reaches the loader as an empty value.
     */
    private void loadDataFromDB(String year, String loadTag, int index, Boolean isGraph, String selectedDate) {

        Bundle bundle = new Bundle();
        bundle.putString("LOAD_TAG", loadTag);
        bundle.putString("YEAR", year);
        bundle.putInt("INDEX", index);
        bundle.putBoolean("GRAPH", isGraph);
        bundle.putString("SELECTED_DATE", selectedDate);

        if (!TextUtils.isEmpty(listCategoryID)) {
            bundle.putString("EXTRA_CATEGORY_SELECTED_ID", listCategoryID);
        }
        // Only the selected ids are sent. The key set is copied into a new ArrayList because
        // Bundle stores integer lists as ArrayList.
        if (mSelectedPaymentMethods != null) {
            bundle.putIntegerArrayList("EXTRA_PAYMENT_SELECTED_ID",
                    new ArrayList<>(mSelectedPaymentMethods.keySet()));
        }
        if (mSelectedShopNames != null) {
            bundle.putIntegerArrayList("EXTRA_SHOPNAME_SELECTED_ID",
                    new ArrayList<>(mSelectedShopNames.keySet()));
        }

        if (mSelectedLabels != null) {
            bundle.putIntegerArrayList(
                    "EXTRA_LABEL_SELECTED_ID",
                    new ArrayList<>(mSelectedLabels.keySet()));
        }

        if (mKeywordSearchMemo != null) {
            bundle.putBoolean("EXTRA_IS_SEARCH_MEMO", mKeywordSearchMemo);
        }
        if (mKeywordSearchLabel != null) {
            bundle.putBoolean("EXTRA_IS_SEARCH_LABEL", mKeywordSearchLabel);
        }
        if (!TextUtils.isEmpty(mKeywordSearch)) {
            bundle.putString("EXTRA_KEYWORDS", mKeywordSearch);
        }

        LoaderManager loaderManager = getSupportLoaderManager();
        Loader<RootNode> aLoader = loaderManager.getLoader(1);
        if (aLoader == null) {
            loaderManager.initLoader(1, bundle, loadContentDataCallBack).forceLoad();
        } else {
            loaderManager.destroyLoader(1);
            loaderManager.restartLoader(1, bundle, loadContentDataCallBack).forceLoad();
        }
    }

    /**
     * The flipper has three pages: page 0 picks the export type, page 1 the format, and page 2
     * whether to include photos. formatExport is 0 for Excel and 1 for CSV. It is always set on
     * page 1 before page 2 can be reached.
     */
    private class ExportFileDialog extends TopDialog implements android.view.View.OnClickListener {

        private Button bExportExcel;
        private Button bExportCSV;
        private Button bExportCancel;

        private Button bExportWithPhoto;
        private Button bExportWithoutPhoto;
        private Button bExportPhotoCancel;
        private ViewFlipper vfExport;
        private int formatExport = 0;
        private int typeExport = TYPE_TRANSACTION_HISTORY;
        public static final int TYPE_TRANSACTION_HISTORY = 1;
        public static final int TYPE_MONTHLY_BUDGET = 2;

        public ExportFileDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_export_file);
            final Window window = getWindow();
            window
                    .setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            window.getAttributes().gravity = Gravity.BOTTOM;

            vfExport = (ViewFlipper) findViewById(R.id.view_flipper_export);
            bExportExcel = (Button) findViewById(R.id.bt_expport_excel_id);
            bExportCSV = (Button) findViewById(R.id.bt_expport_csv_id);
            bExportCancel = (Button) findViewById(R.id.bt_expport_cancel_id);

            bExportWithPhoto = (Button) findViewById(R.id.bt_expport_with_photo_id);
            bExportWithoutPhoto = (Button) findViewById(R.id.bt_expport_without_photo_id);
            bExportPhotoCancel = (Button) findViewById(R.id.bt_expport_photo_cancel_id);

            bExportExcel.setOnClickListener(this);
            bExportCSV.setOnClickListener(this);
            bExportCancel.setOnClickListener(this);

            bExportWithPhoto.setOnClickListener(this);
            bExportWithoutPhoto.setOnClickListener(this);
            bExportPhotoCancel.setOnClickListener(this);

            findViewById(R.id.bt_expport_type_cancel_id).setOnClickListener(
                    this);
            findViewById(R.id.bt_expport_transaction_history)
                    .setOnClickListener(this);
            findViewById(R.id.bt_expport_monthly_budget).setOnClickListener(
                    this);
        }

        @Override
        public void dismiss() {
            // Resets the type so the next opening defaults to transaction history even if monthly
            // budget was picked last time.
            typeExport = TYPE_TRANSACTION_HISTORY;
            super.dismiss();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_expport_type_cancel_id:
                    dismiss();
                    break;
                case R.id.bt_expport_transaction_history:
                    vfExport.setInAnimation(animFlipInNext);
                    vfExport.setOutAnimation(animFlipOutNext);
                    vfExport.setDisplayedChild(1);
                    typeExport = TYPE_TRANSACTION_HISTORY;
                    break;
                case R.id.bt_expport_monthly_budget:
                    vfExport.setInAnimation(animFlipInNext);
                    vfExport.setOutAnimation(animFlipOutNext);
                    vfExport.setDisplayedChild(1);
                    typeExport = TYPE_MONTHLY_BUDGET;
                    break;
                // Going back to the type page happens only in month view. In any other view,
                // cancel on the format page closes the dialog.
                case R.id.bt_expport_cancel_id:
                    if (getTypeDisplayOfList() == CategoryDetailsAdapterHelper.TYPE.MONTH) {
                        vfExport.setInAnimation(animFlipInPrevious);
                        vfExport.setOutAnimation(animFlipOutPrevious);
                        vfExport.setDisplayedChild(0);
                    } else
                        dismiss();
                    break;
                case R.id.bt_expport_excel_id:
                    vfExport.setInAnimation(animFlipInNext);
                    vfExport.setOutAnimation(animFlipOutNext);
                    vfExport.setDisplayedChild(2);
                    formatExport = 0;
                    break;
                case R.id.bt_expport_csv_id:
                    vfExport.setInAnimation(animFlipInNext);
                    vfExport.setOutAnimation(animFlipOutNext);
                    vfExport.setDisplayedChild(2);
                    formatExport = 1;
                    break;
                case R.id.bt_expport_with_photo_id:
                    doExport(typeExport, formatExport, true);
                    dismiss();
                    break;
                case R.id.bt_expport_without_photo_id:
                    doExport(typeExport, formatExport, false);
                    break;
                case R.id.bt_expport_photo_cancel_id:
                    vfExport.setInAnimation(animFlipInPrevious);
                    vfExport.setOutAnimation(animFlipOutPrevious);
                    vfExport.setDisplayedChild(1);
                    break;
            }

        }
    }


    /**
     * Bottom sheet for choosing a narrow-down filter. Options turned off in settings are hidden,
     * along with their container row.
     */
    private class DialogChooseNarrowDown extends Dialog implements View.OnClickListener {
        private Button btnNarrowDownByCategory;
        private Button btnNarrowDownByPayment;
        private Button btnNarrowDownByShop;
        private Button btnNarrowDownByLabel;
        private Button btnCancel;

        public DialogChooseNarrowDown(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_dialog_choose_narrow_down);
            getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            btnNarrowDownByCategory = (Button) findViewById(R.id.btnNarrowDownByCategory);
            btnNarrowDownByPayment = (Button) findViewById(R.id.btnNarrowDownByPayment);
            btnNarrowDownByShop = (Button) findViewById(R.id.btnNarrowDownByShop);
            btnNarrowDownByLabel = (Button) findViewById(R.id.btnNarrowDownByLabel);
            btnCancel = (Button) findViewById(R.id.btnCancel);

            btnNarrowDownByCategory.setOnClickListener(this);
            btnNarrowDownByPayment.setOnClickListener(this);
            btnNarrowDownByShop.setOnClickListener(this);
            btnNarrowDownByLabel.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            // The payment option follows the stored mIsRecordPaymentMethod flag. The shop and
            // label options read their preferences each time the dialog is built.
            if (!mIsRecordPaymentMethod) {
                findViewById(R.id.llNarrowDownByPayment).setVisibility(View.GONE);
                btnNarrowDownByPayment.setVisibility(View.GONE);
            }

            if (!PreferenceSettings.isRecordShopName(TabListAndGraph.this)) {
                findViewById(R.id.llNarrowDownByShop).setVisibility(View.GONE);
                btnNarrowDownByShop.setVisibility(View.GONE);
            }

            if (!PreferenceSettings.isShowLabel(context)) {
                findViewById(R.id.llNarrowDownByLabel).setVisibility(View.GONE);
                btnNarrowDownByLabel.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnNarrowDownByCategory:
                    handleNarrowDownByCategory();
                    dismiss();
                    break;
                case R.id.btnNarrowDownByPayment:
                    handleNarrowDownByPayment();
                    dismiss();
                    break;
                case R.id.btnNarrowDownByShop:
                    handleNarrowDownByShop();
                    dismiss();
                    break;
                case R.id.btnNarrowDownByLabel:
                    handleNarrowDownByLabel();
                    dismiss();
                    break;
                case R.id.btnCancel:
                    dismiss();
                    break;

            }
        }
    }

    /**
     * The game view appears only for the "ja" language setting in plain list mode, never in graph
     * or calendar mode. Outside those conditions both the game view and the tooltip are hidden,
     * without touching the tooltip preference.
     */
    private void setEnableGame() {
        if (this.languageSetting.equalsIgnoreCase("ja") && !tabGraphMode
                && !calendarMode) {
            if (PreferenceGameSetting.isEnableGame(getApplicationContext())) {
                if (PreferenceGameSetting.getGameTooltipList(getApplicationContext()))
                    mTooltip.setVisibility(View.VISIBLE);
                else
                    hideTooltip();
                mGameView.setVisibility(View.VISIBLE);

            } else {
                hideTooltip();
                mGameView.setVisibility(View.GONE);
            }
        } else {
            mTooltip.setVisibility(View.GONE);
            mGameView.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding the tooltip also stores false in the preference, so it stays hidden on later visits.
     */
    private void hideTooltip() {
        mTooltip.setVisibility(View.GONE);
        PreferenceGameSetting
                .setGameTooltipList(
                        getApplicationContext(),
                        false);
    }

    /**
     * Does nothing while the game is disabled. An empty pocket id or speech text keeps whatever
     * icon or text was shown before.
     */
    private void updatePocket() {
        if (!PreferenceGameSetting.isEnableGame(getApplicationContext()))
            return;
        String pocketId = PreferenceGameSetting.getGamePocketId(getApplicationContext());
        if (!Strings.isNullOrEmpty(pocketId))
            iconPocket.setImageDrawable(GameHelper.getInstance().getPocketIcon(getApplicationContext(), pocketId));
        String speechText = GameHelper.getSpeechText(getApplicationContext());
        if (!Strings.isNullOrEmpty(speechText))
            mSpeechBalloon.setText(speechText);
    }

    @Override
    protected boolean hasPurchaseSyncData() {
        return true;
    }

    @Override
    protected boolean hasSyncData() {
        return true;
    }

    @Override
    protected boolean hasDownloadExpensePhoto() {
        return true;
    }
}
