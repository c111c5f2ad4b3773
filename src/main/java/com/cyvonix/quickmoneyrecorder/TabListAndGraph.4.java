package com.cyvonix.quickmoneyrecorder;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessBarView;
import com.cyvonix.quickmoneyrecorder.expenselist.ChangeGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.ExportGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphView;
import com.cyvonix.quickmoneyrecorder.expenselist.ProgessBarHandlerImpl;
import com.cyvonix.quickmoneyrecorder.expenselist.QuickInputClickListener;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoriesChildAdapter;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsAdapterHelper;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsHelper;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.CalendarAdapter;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.BulkEditorFragment;
import com.cyvonix.quickmoneyrecorder.view.ExpandableView;
import java.util.HashMap;
import java.util.List;

/**
 * Screen with a list tab and a graph tab held in one ViewFlipper. It also acts as the listener for
 * its own buttons, lists, dialogs and loader.
 */
public class TabListAndGraph extends PurchaseFunctionActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        ExpandableListView.OnGroupClickListener, ChangeGraphDialog.DoChangeGraphListener,
        LoaderManager.LoaderCallbacks<RootNode>, GraphView, ProgessBarView,
        ExportGraphDialog.ExportGraphDialogListener, QuickInputClickListener {
    private Button buttonListTab;
    private Button buttonGraphTab;
    private ViewFlipper viewFlipper;

    private ImageButton buttonPreMonthDay;
    private ImageButton buttonNextMonthDay;
    private Button buttonYear;
    private Button buttonMonth;
    private Button buttonWeek;
    private Button buttonDay;
    private Button buttonYear_chart;
    private Button buttonMonth_chart;
    private Button buttonWeek_chart;
    private Button buttonDay_chart;
    private Button button_output;
    private Button buttonModeChart;
    private Button buttonOutputGraph;

    private TextView textViewMonthDay;

    private ExpandableView mExpandableListViewTotalCategory;
    private CategoriesChildAdapter mCategoryTotalAdapter;
    private ListView mListViewCategoryTotal;
    private TextView txtTotalPrice;

    private ExpandableListView listCategoryDetails;

    private List<Categories> listCategory;
    private List<CategoriesDetails> listDetails;

    private CategoryDetailsAdapterHelper mAdapterHelper;


    /**
     * selectTab chooses which flipper child reset() shows. selectYear keeps the calendar button
     * hidden when reset() leaves keyword search.
     */
    private boolean selectTab;
    private boolean selectYear;

    private boolean calendarMode;
    private boolean tabGraphMode;

    private ListView mListView;
    private List<PaymentMethod> mPaymentMethods;
    private List<ShopName> mShopNames;

    /**
     * reset() sets these selections to null.
     */
    private HashMap<Integer, PaymentMethod> mSelectedPaymentMethods;
    private HashMap<Integer, ShopName> mSelectedShopNames;
    private HashMap<Integer, Label> mSelectedLabels;
    /**
     * One-shot flag read and cleared by recreateAdapter.
     */
    private boolean hasChangedInTabList;
    /**
     * reset() returns this to EXPENSE.
     */
    private GRAPH_TYPE graphType = GRAPH_TYPE.EXPENSE;

    private CalendarAdapter mCalendarAdapter;

    public enum GRAPH_TYPE {
        EXPENSE, INCOME, PAYMENT, SHOPNAME, LABEL;
    }

    private Button btnCalendar;
    private Button btnAddCalendar;
    private Button btnStampCalendar;
    private Button btnListCalendar;

    private boolean isBalance;

    private boolean chooseCategory;
    /**
     * reset() sets this to "" and clears chooseCategory.
     */
    private String listCategoryID;

    private boolean isChangedTitle;

    private ProgessBarHandlerImpl progessBarHandler;

    /**
     * Null or empty blocks the data-dependent menu actions.
     */
    private RootNode mRootNode;
    /**
     * A non-empty value means a keyword search is active, and reset() then unlocks the tabs.
     */
    private String mKeywordSearch;

    @Override
    protected void updateTheme() {

        if (mCurTheme == ThemeUtils.THEME.PINK) {
            buttonPreMonthDay
                    .setBackgroundResource(R.drawable.button_previous_pink);
            buttonNextMonthDay
                    .setBackgroundResource(R.drawable.button_nexts_pink);
            buttonListTab.setBackgroundResource(R.drawable.tab_select_pink);
            buttonGraphTab.setBackgroundResource(R.drawable.tab_select_pink);
            button_output.setBackgroundResource(R.drawable.bg_button_fix_pink);
            buttonYear.setBackgroundResource(R.drawable.bg_button_fix_left_pink);
            buttonMonth.setBackgroundResource(R.drawable.bg_button_fix_center_pink);
            buttonWeek.setBackgroundResource(R.drawable.bg_button_fix_rcenter_pink);
            buttonDay.setBackgroundResource(R.drawable.bg_button_fix_right_pink);
            btnCalendar.setBackgroundResource(R.drawable.bg_button_fix_pink);
            btnAddCalendar.setBackgroundResource(R.drawable.bg_button_fix_pink);
            btnStampCalendar.setBackgroundResource(R.drawable.bg_button_fix_pink);
            btnListCalendar.setBackgroundResource(R.drawable.bg_button_fix_pink);
            buttonYear_chart
                    .setBackgroundResource(R.drawable.bg_button_fix_left_pink);
            buttonMonth_chart
                    .setBackgroundResource(R.drawable.bg_button_fix_center_pink);
            buttonWeek_chart
                    .setBackgroundResource(R.drawable.bg_button_fix_rcenter_pink);
            buttonDay_chart
                    .setBackgroundResource(R.drawable.bg_button_fix_right_pink);
            buttonOutputGraph.setBackgroundResource(R.drawable.bg_button_fix_pink);
            buttonModeChart.setBackgroundResource(R.drawable.bg_button_fix_pink);

            // button text color
            int[][] states = new int[][]{new int[]{android.R.attr.state_selected},
                    new int[]{},
            };
            int[] colors = new int[]{
                    ContextCompat.getColor(this, R.color.list_bottom_tool_bar_bg),
                    ContextCompat.getColor(this, R.color.button_fix_border_color_pink),};
            ColorStateList colorStateList = new ColorStateList(states, colors);

            button_output.setTextColor(colorStateList);
            buttonYear.setTextColor(colorStateList);
            buttonMonth.setTextColor(colorStateList);
            buttonWeek.setTextColor(colorStateList);
            buttonDay.setTextColor(colorStateList);
            buttonYear_chart.setTextColor(colorStateList);
            buttonMonth_chart.setTextColor(colorStateList);
            buttonWeek_chart.setTextColor(colorStateList);
            buttonDay_chart.setTextColor(colorStateList);
            btnCalendar.setTextColor(colorStateList);
            btnAddCalendar.setTextColor(colorStateList);
            btnStampCalendar.setTextColor(colorStateList);
            btnListCalendar.setTextColor(colorStateList);
            buttonOutputGraph.setTextColor(colorStateList);
            buttonModeChart.setTextColor(colorStateList);

            mExpandableListViewTotalCategory.findViewById(R.id.header)
                    .setBackgroundResource(R.drawable.expense_total_bg_pink);
        } else if (mCurTheme == ThemeUtils.THEME.GREEN) {

            buttonPreMonthDay.setBackgroundResource(R.drawable.button_previous);
            buttonNextMonthDay.setBackgroundResource(R.drawable.button_nexts);
            buttonListTab.setBackgroundResource(R.drawable.tab_select);
            buttonGraphTab.setBackgroundResource(R.drawable.tab_select);
            button_output.setBackgroundResource(R.drawable.bg_button_fix);
            buttonYear.setBackgroundResource(R.drawable.bg_button_fix_left);
            buttonMonth.setBackgroundResource(R.drawable.bg_button_fix_center);
            buttonWeek.setBackgroundResource(R.drawable.bg_button_fix_rcenter);
            buttonDay.setBackgroundResource(R.drawable.bg_button_fix_right);
            btnCalendar.setBackgroundResource(R.drawable.bg_button_fix);
            btnAddCalendar.setBackgroundResource(R.drawable.bg_button_fix);
            btnStampCalendar.setBackgroundResource(R.drawable.bg_button_fix);
            btnListCalendar.setBackgroundResource(R.drawable.bg_button_fix);

            buttonYear_chart
                    .setBackgroundResource(R.drawable.bg_button_fix_left);
            buttonMonth_chart
                    .setBackgroundResource(R.drawable.bg_button_fix_center);
            buttonWeek_chart
                    .setBackgroundResource(R.drawable.bg_button_fix_rcenter);
            buttonDay_chart
                    .setBackgroundResource(R.drawable.bg_button_fix_right);
            buttonOutputGraph.setBackgroundResource(R.drawable.bg_button_fix);
            buttonModeChart.setBackgroundResource(R.drawable.bg_button_fix);

            // button text color
            int[][] states = new int[][]{new int[]{android.R.attr.state_selected},
                    new int[]{},
            };
            int[] colors = new int[]{
                    ContextCompat.getColor(this, R.color.list_bottom_tool_bar_bg),
                    ContextCompat.getColor(this, R.color.button_fix_border_color),};
            ColorStateList colorStateList = new ColorStateList(states, colors);

            button_output.setTextColor(colorStateList);
            buttonYear.setTextColor(colorStateList);
            buttonMonth.setTextColor(colorStateList);
            buttonWeek.setTextColor(colorStateList);
            buttonDay.setTextColor(colorStateList);
            buttonYear_chart.setTextColor(colorStateList);
            buttonMonth_chart.setTextColor(colorStateList);
            buttonWeek_chart.setTextColor(colorStateList);
            buttonDay_chart.setTextColor(colorStateList);
            btnCalendar.setTextColor(colorStateList);
            btnAddCalendar.setTextColor(colorStateList);
            btnStampCalendar.setTextColor(colorStateList);
            btnListCalendar.setTextColor(colorStateList);
            buttonOutputGraph.setTextColor(colorStateList);
            buttonModeChart.setTextColor(colorStateList);

            mExpandableListViewTotalCategory.findViewById(R.id.header)
                    .setBackgroundResource(R.drawable.expense_total_bg);
        } else {
            buttonNextMonthDay
                    .setBackgroundResource(R.drawable.button_next_flat_green);
            buttonPreMonthDay
                    .setBackgroundResource(R.drawable.button_previous_flat_green);
            buttonListTab.setBackgroundResource(R.drawable.tab_select_flat_green);
            buttonGraphTab
                    .setBackgroundResource(R.drawable.tab_select_flat_green);
            button_output.setBackgroundResource(R.drawable.bg_button_fix);
            buttonYear.setBackgroundResource(R.drawable.bg_button_fix_left);
            buttonMonth.setBackgroundResource(R.drawable.bg_button_fix_center);
            buttonWeek.setBackgroundResource(R.drawable.bg_button_fix_rcenter);
            buttonDay.setBackgroundResource(R.drawable.bg_button_fix_right);
            btnCalendar.setBackgroundResource(R.drawable.bg_button_fix);
            btnAddCalendar.setBackgroundResource(R.drawable.bg_button_fix);
            btnStampCalendar.setBackgroundResource(R.drawable.bg_button_fix);
            btnListCalendar.setBackgroundResource(R.drawable.bg_button_fix);

            buttonYear_chart
                    .setBackgroundResource(R.drawable.bg_button_fix_left);
            buttonMonth_chart
                    .setBackgroundResource(R.drawable.bg_button_fix_center);
            buttonWeek_chart
                    .setBackgroundResource(R.drawable.bg_button_fix_rcenter);
            buttonDay_chart
                    .setBackgroundResource(R.drawable.bg_button_fix_right);
            buttonOutputGraph.setBackgroundResource(R.drawable.bg_button_fix);
            buttonModeChart.setBackgroundResource(R.drawable.bg_button_fix);

            // button text color
            int[][] states = new int[][]{new int[]{android.R.attr.state_selected},
                    new int[]{},
            };
            int[] colors = new int[]{
                    ContextCompat.getColor(this, R.color.list_bottom_tool_bar_bg),
                    ContextCompat.getColor(this, R.color.button_fix_border_color),};
            ColorStateList colorStateList = new ColorStateList(states, colors);

            button_output.setTextColor(colorStateList);
            buttonYear.setTextColor(colorStateList);
            buttonMonth.setTextColor(colorStateList);
            buttonWeek.setTextColor(colorStateList);
            buttonDay.setTextColor(colorStateList);
            buttonYear_chart.setTextColor(colorStateList);
            buttonMonth_chart.setTextColor(colorStateList);
            buttonWeek_chart.setTextColor(colorStateList);
            buttonDay_chart.setTextColor(colorStateList);
            btnCalendar.setTextColor(colorStateList);
            btnAddCalendar.setTextColor(colorStateList);
            btnStampCalendar.setTextColor(colorStateList);
            btnListCalendar.setTextColor(colorStateList);
            buttonOutputGraph.setTextColor(colorStateList);
            buttonModeChart.setTextColor(colorStateList);

            mExpandableListViewTotalCategory.findViewById(R.id.header)
                    .setBackgroundResource(R.drawable.expense_total_bg_flat_green);
        }

    }

    private void recreateAdapter() {
        CategoryDetailsAdapterHelper.TYPE type = getTypeDisplayOfList();
        Log.i("recreteAdapter : " + type);
        recreateAdapter(type);
    }

    private void recreateAdapter(CategoryDetailsAdapterHelper.TYPE type) {
        // The total panel is collapsed before its adapter is replaced below, so it never stays
        // open over stale contents.
        if (mExpandableListViewTotalCategory.isExpanded()) {
            mExpandableListViewTotalCategory.collapse();
        }

        // The helper is created once and reused. setRefreshLabels(true) is applied only on that
        // first creation.
        if (mAdapterHelper == null) {
            mAdapterHelper = new CategoryDetailsAdapterHelper();
            mAdapterHelper.setRefreshLabels(true);
        }
        // SEARCHALL and WEEK get a null date. Every other type gets the current date, but only
        // when the month/day text view exists.
        if (type == CategoryDetailsAdapterHelper.TYPE.SEARCHALL) {
            mAdapterHelper.initAdapter(getApplicationContext(), listDetails, listCategory,
                    mPaymentMethods, mShopNames, type, isBalance, null, this);
        } else if (type == CategoryDetailsAdapterHelper.TYPE.WEEK) {
            mAdapterHelper.initAdapter(getApplicationContext(), listDetails, listCategory,
                    mPaymentMethods, mShopNames, type, isBalance, null, this);
        } else {
            mAdapterHelper.initAdapter(getApplicationContext(), listDetails, listCategory,
                    mPaymentMethods, mShopNames, type, isBalance, textViewMonthDay != null ? getCurrentDate() : null, this);
        }
        // This flag is one-shot. It is cleared before use so the adapter is reattached to the list
        // only once after a change such as leaving keyword search. Otherwise the existing adapter
        // is just notified.
        if (hasChangedInTabList) {
            hasChangedInTabList = false;
            mListView.setAdapter(mAdapterHelper.getAdapter());
            mAdapterHelper.getAdapter().notifyDataSetChanged();
        } else {
            mAdapterHelper.getAdapter().notifyDataSetChanged();
        }

        // A new total adapter is built on every call, from whatever the helper holds after
        // initAdapter above.
        mCategoryTotalAdapter = new CategoriesChildAdapter(
                getApplicationContext(), mAdapterHelper.getCategoriesNoMinusAnNoIncome(), false,
                1);
        mListViewCategoryTotal.setAdapter(mCategoryTotalAdapter);
        txtTotalPrice.setText(CategoryDetailsHelper.getPriceText(
                getApplicationContext(), mAdapterHelper.getTotalPriceNoMinusAndNoIncome()));
    }

    /**
     * Null until onCreateOptionsMenu runs, and onKeyDown checks for that.
     */
    private Menu mainMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_st, menu);
        mainMenu = menu;
        // Only the first menu item is asked to appear in the action bar, with its text, when there
        // is room.
        MenuItemCompat.setShowAsAction(menu.getItem(0),
                MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        // Reset is hidden whenever the menu is first built.
        mainMenu.findItem(R.id.reset).setVisible(false);

        // An activity opened with OPEN_CALENDAR starts with the narrowed-down menu.
        if (getIntent().getBooleanExtra("OPEN_CALENDAR", false)) {
            resetMenuToNarrowDown();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens the "more" item. Before the options menu exists it returns
        // false and leaves the key unhandled.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_MENU)) {
            if (mainMenu != null) {
                mainMenu.performIdentifierAction(R.id.more, 0);
                return true;
            } else {
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Clears every narrowing choice (payment methods, shops, labels, category, calendar order,
     * keyword) and puts the graph back to EXPENSE before reloading.
     */
    private void reset() {
        mSelectedPaymentMethods = null;
        chooseCategory = false;
        listCategoryID = "";
        mSelectedShopNames = null;
        mSelectedLabels = null;
        graphType = GRAPH_TYPE.EXPENSE;
        if (mCalendarAdapter != null) {
            mCalendarAdapter.clearOrder();
        }
        // Toolbar and period buttons are restored only if a keyword search was active. Null and ""
        // both count as no search.
        if (!TextUtils.isEmpty(mKeywordSearch)) {
            mKeywordSearch = null;
            setLockTab(false);
            setShowHideToolBar(true);

            buttonMonth.setVisibility(View.VISIBLE);
            buttonMonth_chart.setVisibility(View.VISIBLE);
            buttonYear.setVisibility(View.VISIBLE);
            buttonYear_chart.setVisibility(View.VISIBLE);
            buttonDay.setVisibility(View.VISIBLE);
            buttonDay_chart.setVisibility(View.VISIBLE);
            buttonWeek.setVisibility(View.VISIBLE);
            buttonWeek_chart.setVisibility(View.VISIBLE);
            buttonModeChart.setVisibility(View.VISIBLE);
            // In year mode the calendar button stays as it is.
            if (!selectYear) {
                btnCalendar.setVisibility(View.VISIBLE);
            }
            // This forces the next recreateAdapter to set the list adapter again rather than only
            // notify it.
            hasChangedInTabList = true;
        }

        // The reload must come after every filter above is cleared, or it would still apply the
        // old filters.
        reloadContentData();
        // selectTab true shows flipper child 1, false shows child 0.
        if (selectTab) {
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
        setSelected(buttonListTab, buttonGraphTab, selectTab);
        // The expanded first group's height is recomputed after the reload, since its row count
        // may have changed.
        if (listCategoryDetails.isGroupExpanded(0)) {
            setListViewHeight_(listCategoryDetails);
        }
        // The flag is cleared before resetTitle so the title is rebuilt from the default state.
        isChangedTitle = false;
        resetTitle();
        // The narrowed-down menu is used only in calendar mode outside the graph tab. Every other
        // combination gets the full menu.
        if (calendarMode && !tabGraphMode) {
            resetMenuToNarrowDown();
        } else {
            resetMenuToFullOption();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_bulk_edit:
                // Bulk edit, change graph, keyword search and narrow down all require a loaded
                // root node with at least one entry. Otherwise they only show a toast.
                if (mRootNode != null && mRootNode.size() > 0) {
                    // "more" stays hidden while editing. onLoadFinished shows it again once the
                    // save completes.
                    mainMenu.findItem(R.id.more).setVisible(false);
                    mainMenu.findItem(R.id.action_bulk_edit_done).setVisible(true);
                    setActionBarTitle(this.getString(R.string.menu_bulk_edit));
                    BulkEditorFragment f = BulkEditorFragment.createInstance(mPaymentMethods,
                            mShopNames, listCategory, listDetails);
                    getSupportFragmentManager().beginTransaction().add(R.id.layout_vf_container, f, "bulk_editor_fragment").commit();
                    // The overlay covers the top toolbar while the editor is open and is hidden
                    // again in onLoadFinished.
                    findViewById(R.id.top_toolbar_overlay).setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.there_is_no_data), Toast.LENGTH_SHORT)
                            .show();
                }
                return true;
            case R.id.action_bulk_edit_done:
                // The done item is hidden before the save starts, so a second tap cannot queue
                // another save while this one runs.
                mainMenu.findItem(R.id.action_bulk_edit_done).setVisible(false);
                final BulkEditorFragment fragment = findBulkFragment();
                // Committing a fragment transaction directly inside onLoadFinished can throw
                // IllegalStateException. The editor is therefore removed from a later message-loop
                // pass, and only a message with what == 2 does it.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 2) {
                            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                        }
                    }
                };

                if (progessBarHandler != null) {
                    progessBarHandler.startShowProgessDialog();
                }
                LoaderManager.LoaderCallbacks<Boolean> callback = new LoaderManager.LoaderCallbacks<Boolean>() {
                    @Override
                    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
                        return new AsyncTaskLoader<Boolean>(TabListAndGraph.this) {
                            @Override
                            public Boolean loadInBackground() {
                                // A null fragment yields false, but onLoadFinished still reloads
                                // the data and restores the menu either way.
                                if (fragment != null) {
                                    fragment.updateDataSource();
                                    return true;
                                }
                                return false;
                            }
                        };
                    }

                    @Override
                    public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
                        // Destroying the loader right away keeps a finished result from being
                        // delivered again on a later start, which would repeat the reload and the
                        // sync.
                        getSupportLoaderManager().destroyLoader(3);
                        if (progessBarHandler != null) {
                            progessBarHandler.forceDissmiss();
                        }
                        reloadContentData();
                        // Sync runs after a bulk save only when AUTO_SYNC is on.
                        if (BaseSyncDataActivity.AUTO_SYNC) {
                            startSyncData();
                        }

                        // This is sent after the data reload so the editor is removed only once
                        // the list has been refreshed.
                        handler.sendEmptyMessage(2);
                        mainMenu.findItem(R.id.more).setVisible(true);
                        findViewById(R.id.top_toolbar_overlay).setVisibility(View.GONE);
                        resetTitle();
                    }

                    @Override
                    public void onLoaderReset(Loader<Boolean> loader) {
                        // Dismissing here as well keeps the progress dialog from staying on screen
                        // when the loader is torn down before it finishes.
                        if (progessBarHandler != null) {
                            progessBarHandler.forceDissmiss();
                        }
                    }
                };
                // Destroying loader 3 first makes initLoader build a new loader bound to this
                // callback and this fragment. Otherwise initLoader would reuse an existing loader
                // 3 and its earlier callback.
                getSupportLoaderManager().destroyLoader(3);
                // AsyncTaskLoader does nothing on start unless it is forced, so forceLoad is what
                // actually runs loadInBackground.
                getSupportLoaderManager().initLoader(3, null, callback)
                        .forceLoad();
                return true;
            case R.id.action_change_graph:
                if (mRootNode != null && mRootNode.size() > 0) {
                    ChangeGraphDialog changeDialog = new ChangeGraphDialog(this);
                    changeDialog.addOnChangeGraphListener(this);
                    changeDialog.show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.there_is_no_data), Toast.LENGTH_SHORT)
                            .show();
                }
                return true;
            case R.id.action_keyword_search:
                if (mRootNode != null && mRootNode.size() > 0) {
                    handleNarrowDownByKeywordSearch();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.there_is_no_data), Toast.LENGTH_SHORT)
                            .show();
                }
                return true;
            case R.id.reset:
                reset();
                return true;
            case R.id.show_narrow_down:
                if (mRootNode != null && mRootNode.size() > 0) {
                    new DialogChooseNarrowDown(this).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.there_is_no_data), Toast.LENGTH_SHORT)
                            .show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
