package com.cyvonix.quickmoneyrecorder;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessBarView;
import com.cyvonix.quickmoneyrecorder.expenselist.ChangeGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.ExportGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphView;
import com.cyvonix.quickmoneyrecorder.expenselist.QuickInputClickListener;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsAdapterHelper;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.CalendarAdapter;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.view.BulkEditorFragment;
import com.cyvonix.quickmoneyrecorder.view.ExpandableView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabListAndGraph  extends PurchaseFunctionActivity implements View.OnClickListener, AdapterView.OnItemClickListener
        , ExpandableListView.OnGroupClickListener, ChangeGraphDialog.DoChangeGraphListener,
        LoaderManager.LoaderCallbacks<RootNode>, GraphView, ProgessBarView,
    ExportGraphDialog.ExportGraphDialogListener, QuickInputClickListener {

    /* モード*/
    private static final String MONTH = "month";
    /* TAB*/
    private boolean selectTab;
    /* 月(year)*/
    private boolean selectYear;
    /**
     * Set only by the week view. It is checked when leaving the calendar with a year-month date,
     * to choose the week view over the month view.
     */
    private boolean selectWeek;
    /*
     * カテゴリーの配列
     */

    private List<CategoriesDetails> listDetails;

    private Button button_output;

    private CalendarAdapter mCalendarAdapter;
    private boolean calendarMode;
    private boolean isFirstCalendar;
    private LinearLayout layoutCalendar;
    private VerticalScrollView verticalScrollViewl;

    private RelativeLayout layoutBarBottom, layoutBarBottomCalendar, layoutTop;
    private ExpandableView mExpandableListViewTotalCategory;
    private ListView mListView;
    private TextView textViewMonthDay;
    private TextView tvCalendar;
    /**
     * Set to "day" or MONTH by the detail methods. The year view leaves it unchanged.
     */
    private String monthOrDay;
    /**
     * Comma-separated category IDs. When set and not empty, resetTitle uses it ahead of labels,
     * shops and payment methods.
     */
    private String listCategoryID;

    /*tab event */
    private boolean glaf_check;
    private boolean glaf_check2;

    private ImageButton buttonNextMonthDay;
    private ImageButton buttonPreMonthDay;
    private ImageButton btNextMonthDay;
    private ImageButton btPreMonthDay;

    private Button buttonMonth;
    private Button buttonYear;
    private Button buttonDay;
    private Button buttonMonth_chart;
    private Button buttonYear_chart;
    private Button buttonDay_chart;
    private Button buttonWeek;
    private Button buttonWeek_chart;
    private Button btnCalendar;
    private Button buttonListTab;
    private Button buttonGraphTab;
    private Button buttonModeChart;

    private String language;
    private CursorTabBar nextAndprevious;

    /**
     * Selected filters are keyed by Integer. An empty or null map means no filter of that kind,
     * and resetTitle falls through to the next source.
     */
    private HashMap<Integer, PaymentMethod> mSelectedPaymentMethods;

    private HashMap<Integer, ShopName> mSelectedShopNames;
    private HashMap<Integer, Label> mSelectedLabels;
    private boolean hasChangedInTabList;

    /**
     * Boxed Boolean, so a null value throws when unboxed in a condition.
     */
    private Boolean isSearchAll;


    private TabListAndGraph.ExportFileDialog exportFileDialog;
    private boolean isChangedTitle;
    private String mKeywordSearch;
    private String currentDateCalendar;
    private String mStringValueExport;
    private Menu mainMenu;


    /**
     * Bare index and count pair that stands in for a view flipper when paging through dates.
     * Nothing here clamps cursorIndex to 0..totalItem-1, so callers keep it in range by disabling
     * the arrow buttons at the ends.
     */
    public static class CursorTabBar {

        int totalItem = 0;
        int cursorIndex = 0;

        public void showNext() {
            cursorIndex++;
        }

        public void showPrevious() {
            cursorIndex--;
        }

        public int getDisplayedChild() {
            return cursorIndex;
        }

        public void setDisplayedChild(int cursor) {
            cursorIndex = cursor;
        }

        public int getChildCount() {
            return totalItem;
        }

        public void setChildCount(int count) {
            totalItem = count;
        }

        public void clear() {
            totalItem = 0;
            cursorIndex = 0;
        }
    }

    /**
     * isFirstCalendar is cleared because the year view never goes through the calendar.
     */
    private void showYearDetail(String date, final Boolean isShowGraph) {
        isFirstCalendar = false;
        selectYear = true;
        selectWeek = false;

        if (isShowGraph) {
            layoutTop.setVisibility(View.GONE);
            mExpandableListViewTotalCategory.setVisibility(View.GONE);
            buttonYear_chart.setSelected(true);
            buttonDay_chart.setSelected(false);
            buttonMonth_chart.setSelected(false);
            buttonWeek_chart.setSelected(false);
            btnCalendar.setVisibility(View.GONE);
            loadDataForYear(date, true);
        } else {
            layoutTop.setVisibility(View.GONE);
            mExpandableListViewTotalCategory.setVisibility(View.GONE);
            buttonMonth.setSelected(false);
            buttonYear.setSelected(true);
            buttonDay.setSelected(false);
            buttonWeek.setSelected(false);
            btnCalendar.setVisibility(View.GONE);
            loadDataForYear(date, false);
        }
    }

    private void showDayDetail(String date, final Boolean isShowGraph) {
        Log.i("showDayDetail()... " + date);
        selectYear = false;
        selectWeek = false;
        monthOrDay = "day";

        if (isShowGraph) {
            layoutTop.setVisibility(View.GONE);
            mExpandableListViewTotalCategory.setVisibility(View.GONE);
            buttonYear_chart.setSelected(false);
            buttonDay_chart.setSelected(true);
            buttonMonth_chart.setSelected(false);
            buttonWeek_chart.setSelected(false);
            btnCalendar.setVisibility(View.GONE);
            loadDataForDay(date, true);
        } else {
            layoutTop.setVisibility(View.VISIBLE);
            mExpandableListViewTotalCategory.setVisibility(View.VISIBLE);
            buttonMonth.setSelected(false);
            buttonYear.setSelected(false);
            buttonDay.setSelected(true);
            buttonWeek.setSelected(false);
            // The calendar button is offered only when there is no search keyword. A keyword
            // search hides it.
            if (TextUtils.isEmpty(mKeywordSearch)) {
                btnCalendar.setVisibility(View.VISIBLE);
            } else {
                btnCalendar.setVisibility(View.GONE);
            }
            loadDataForDay(date, false);
        }
    }

    private void showMonthDetail(String date, final Boolean isShowGraph) {
        selectYear = false;
        selectWeek = false;
        monthOrDay = MONTH;
        if (isShowGraph) {
            layoutTop.setVisibility(View.GONE);
            mExpandableListViewTotalCategory.setVisibility(View.GONE);
            buttonMonth_chart.setSelected(true);
            buttonYear_chart.setSelected(false);
            buttonDay_chart.setSelected(false);
            buttonMonth_chart.setSelected(true);
            buttonWeek_chart.setSelected(false);
            btnCalendar.setVisibility(View.GONE);
            loadDataForMonth(date, true);
        } else {
            // Unlike the day view, the month list hides the top area and the category totals.
            layoutTop.setVisibility(View.GONE);
            mExpandableListViewTotalCategory.setVisibility(View.GONE);
            buttonMonth.setSelected(true);
            buttonYear.setSelected(false);
            buttonDay.setSelected(false);
            buttonWeek.setSelected(false);
            if (TextUtils.isEmpty(mKeywordSearch)) {
                btnCalendar.setVisibility(View.VISIBLE);
            } else {
                btnCalendar.setVisibility(View.GONE);
            }
            loadDataForMonth(date, false);
        }
    }

    /**
     * isSearchAll is a Boolean and is unboxed here, so it must be set before this runs or a
     * NullPointerException follows.
     */
    private void showSearchResult(boolean openListTab, boolean openGraphTab) {
        resetMenuToReset();
        isChangedTitle = true;
        resetTitle();
        final boolean lock = true;
        if (isSearchAll) {
            hasChangedInTabList = true;
            layoutTop.setVisibility(View.GONE);
            mExpandableListViewTotalCategory.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the period buttons' space, so the bar layout does
            // not shift during a search.
            buttonMonth.setVisibility(View.INVISIBLE);
            buttonMonth_chart.setVisibility(View.INVISIBLE);
            buttonYear.setVisibility(View.INVISIBLE);
            buttonYear_chart.setVisibility(View.INVISIBLE);
            buttonDay.setVisibility(View.INVISIBLE);
            buttonDay_chart.setVisibility(View.INVISIBLE);
            buttonWeek.setVisibility(View.INVISIBLE);
            buttonWeek_chart.setVisibility(View.INVISIBLE);
            btnCalendar.setVisibility(View.INVISIBLE);
            buttonModeChart.setVisibility(View.INVISIBLE);
            button_output.setVisibility(View.VISIBLE);
            setLockTab(lock);

            // openListTab takes precedence over openGraphTab. With neither set, the search-all
            // data reloads for whichever tab is currently selected.
            if (openListTab) {
                onClickTabList();
            } else if (openGraphTab) {
                onClickTabGraph();
            } else {
                loadDataForSearchAll(buttonGraphTab.isSelected());
            }

        } else {
            layoutTop.setVisibility(View.GONE);
            mExpandableListViewTotalCategory.setVisibility(View.GONE);
            btnCalendar.setVisibility(View.INVISIBLE);
            button_output.setVisibility(View.VISIBLE);
            setLockTab(lock);
            reloadContentData();
        }
    }


    /**
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListView.OnGroupClickListener#onGroupClick(android.widget.ExpandableListView,
     * android.view.View, int, long)
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Every branch returns false so the list still does its own expand or collapse after the
        // extra handling here.
        switch (parent.getId()) {
            case R.id.expandableListOthers:
                setListViewHeight(parent, groupPosition);
                return false;

            case R.id.listCate:
                setListViewHeight(parent, groupPosition);

                // glaf_check flips on each group click. The first click scrolls to the bottom, the
                // next scrolls back to the top. The scroll to the bottom is posted so it runs
                // after the layout has been redone for the new list height.
                if (!glaf_check) {

                    verticalScrollViewl.post(new Runnable() {
                        @Override
                        public void run() {
                            verticalScrollViewl.scrollTo(0, verticalScrollViewl.getHeight());
                        }
                    });

                    glaf_check = true;
                } else {

                    verticalScrollViewl.scrollTo(0, 0);
                    glaf_check = false;
                }

                return false;


            case R.id.listExpandableIncome:
                setListViewHeight(parent, groupPosition);

                // glaf_check2 tracks the income list on its own, so toggling one list does not
                // change the other's scroll step.
                if (!glaf_check2) {

                    verticalScrollViewl.post(new Runnable() {
                        @Override
                        public void run() {
                            verticalScrollViewl.scrollTo(0, verticalScrollViewl.getHeight());
                        }
                    });

                    glaf_check2 = true;
                } else {

                    verticalScrollViewl.scrollTo(0, 0);
                    glaf_check2 = false;
                }

                return false;
            default:
                return false;
        }
    }

    /**
     * The menu is closed and the list disabled first, so the list cannot take taps while the
     * calendar covers it.
     */
    private void openCalendar() {
        trackingScreenName("calendar");
        if (mainMenu != null) {
            mainMenu.close();
        }

        mListView.setEnabled(false);
        resetMenuToNarrowDown();
        getCurrentDate();
        createCalendar();

        textViewMonthDay.setVisibility(View.INVISIBLE);
        tvCalendar.setVisibility(View.VISIBLE);
        calendarMode = true;
        // Calendar mode pages by month whatever the item count, so all four arrows are enabled
        // here.
        buttonPreMonthDay.setEnabled(true);
        buttonNextMonthDay.setEnabled(true);

        btPreMonthDay.setEnabled(true);
        btNextMonthDay.setEnabled(true);

        layoutCalendar.setVisibility(View.VISIBLE);
        layoutBarBottom.setVisibility(View.GONE);
        layoutBarBottomCalendar.setVisibility(View.VISIBLE);
        buttonListTab.setText(getResources().getString(R.string.calendar));
        setActionBarTitle(getString(R.string.calendar));
        fillDataToCalendar(getCalendarSelectedDay());
        setEnableGame();
    }

    private void checkTimeOver_PremiumAccount() {
        if (PurchaseUtils.isPremiumAccount(getApplicationContext())) {

            if (listDetails.size() > 0) {
                // getCurrentDate() is split on "-". Two parts are year and month, three are year,
                // month and day, and anything else is shown as year only. For example "YYYY-MM"
                // becomes "YYYY年MM月" for Japanese; other languages show the raw string.
                String[] dateSplit = getCurrentDate().split("-");
                mStringValueExport = new String();
                if (language.equals("ja")) {
                    if (dateSplit.length == 2) {
                        mStringValueExport = dateSplit[0] + "年" + dateSplit[1] + "月";
                    } else if (dateSplit.length == 3){
                        mStringValueExport = dateSplit[0] + "年" + dateSplit[1] + "月"  + dateSplit[2] + "日";
                    } else {
                        mStringValueExport = dateSplit[0] + "年";
                    }
                } else {
                    mStringValueExport = getCurrentDate();
                }

                show_DialogConfirmExportFile(mStringValueExport);

            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.export_no_data),
                        Toast.LENGTH_LONG).show();
            }

        } else {
            // Accounts that are not premium do not export. The activity finishes with result code
            // 10 and TYPE 3 so the caller can tell this case apart from TYPE 2 in the membership
            // dialog.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("TYPE", 3);
            setResult(10, returnIntent);
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
            finish();
        }
    }

    /**
     * Leaves calendar mode for the list. The day picked in the calendar wins. Without one, the
     * string from getCurrentDateCalendar() picks the view by its length: 10 characters
     * (year-month-day) gives the day view, 7 (year-month) gives the week or month view, and any
     * other length reloads nothing.
     */
    private void changeToModeList() {
        buttonListTab.setText(getResources().getString(R.string.title_list));
        setActionBarTitle(getString(R.string.title_list));
        mListView.setEnabled(true);
        calendarMode = false;
        layoutCalendar.setVisibility(View.GONE);
        layoutBarBottom.setVisibility(View.VISIBLE);
        layoutBarBottomCalendar.setVisibility(View.GONE);
        textViewMonthDay.setVisibility(View.VISIBLE);
        tvCalendar.setVisibility(View.INVISIBLE);
        hasChangedInTabList = true;
        String date = "";
        if (mCalendarAdapter != null) {
            date = mCalendarAdapter.getSelectedDay();
        }
        if (mCalendarAdapter != null) {
            mCalendarAdapter.getMonth();
        }
        // showDayDetail(…, false) makes the top area visible. The keyword check comes after it so
        // a search can hide that area again.
        if (!TextUtils.isEmpty(date)) {
            showDayDetail(date, false);
            if (TextUtils.isEmpty(mKeywordSearch)) {
                layoutTop.setVisibility(View.VISIBLE);
                mExpandableListViewTotalCategory.setVisibility(View.VISIBLE);
            } else {
                layoutTop.setVisibility(View.GONE);
                mExpandableListViewTotalCategory.setVisibility(View.GONE);
            }
        } else {
            String currentDateCalendar = getCurrentDateCalendar();
            if (currentDateCalendar.length() == 10) {
                layoutTop.setVisibility(View.VISIBLE);
                mExpandableListViewTotalCategory.setVisibility(View.VISIBLE);
                showDayDetail(currentDateCalendar, false);
            } else {
                if (currentDateCalendar.length() == 7) {
                    if (selectWeek) {
                        showWeekDetail(null, null, false);
                    } else {
                        layoutTop.setVisibility(View.GONE);
                        mExpandableListViewTotalCategory.setVisibility(View.GONE);
                        showMonthDetail(currentDateCalendar, false);
                    }
                }
            }
        }
        setEnableGame();
        resetMenuToFullOption();
    }

    private void exportList() {
        if (listDetails.size() > 0) {
            // A search over all data with a keyword labels the export with that keyword instead of
            // a date.
            if (isSearchAll && !TextUtils.isEmpty(mKeywordSearch)) {
                mStringValueExport = mKeywordSearch;
            } else {
                String[] dateSplit = getCurrentDate().split("-");
                mStringValueExport = new String();
                if (language.equals("ja")) {
                    if (dateSplit.length == 2) {
                        mStringValueExport = dateSplit[0] + "年" + dateSplit[1] + "月";
                    } else if (dateSplit.length == 3){
                        mStringValueExport = dateSplit[0] + "年" + dateSplit[1] + "月"  + dateSplit[2] + "日";
                    } else {
                        mStringValueExport = dateSplit[0] + "年";
                    }
                } else {
                    mStringValueExport = getCurrentDate();
                }
            }
            show_DialogConfirmExportFile(mStringValueExport);

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.export_no_data),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // show Dialog Membership Period
    public void show_Dialog_MembershipPeriod(String msg) {
        final MaterialDialog dialog = new MaterialDialog(this, getString(R.string.warning_title), msg);
        dialog.setButtonAcceptText(getString(R.string.warning_extend));
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                setResult(10, returnIntent);
                returnIntent.putExtra("TYPE", 2);
                overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                finish();
            }
        });
        dialog.addCancelButton(getString(R.string.warning_cancel));
        // Not cancelable, so the user must choose extend or cancel.
        dialog.setCancelable(false);
        dialog.show();
    }

    // show Dialog Confirm Export
    public void show_DialogConfirmExportFile(String date) {
        MaterialDialog dialog = new MaterialDialog(this,
                getResources().getString(R.string.txt_title_dialog_export),
                getResources().getString(R.string.txt_msg_dialog_export)
                        + "\t" + date);
        dialog.setButtonAcceptText(getResources().getString(R.string.txt_yes_purchase));
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int intType = 0;
                // Export flipper child 0 serves the month display type and child 1 serves every
                // other type. Animations are cleared so the dialog opens straight on the right
                // page. exportFileDialog must already exist here.
                if (getTypeDisplayOfList() == CategoryDetailsAdapterHelper.TYPE.MONTH) {
                    intType = 0;
                } else {
                    intType = 1;
                }

                ViewFlipper viewFlipper = (ViewFlipper) exportFileDialog
                        .findViewById(R.id.view_flipper_export);
                viewFlipper.setInAnimation(null);
                viewFlipper.setOutAnimation(null);
                viewFlipper.setDisplayedChild(intType);
                exportFileDialog.show();
            }
        });

        dialog.show();
    }

    /**
     * A null list counts as zero items. clear() also resets the cursor to the first item.
     */
    private void addChildForViewFlipper(List<String> lListDatesList) {
        int i = 0;
        if (lListDatesList != null) {
            i = lListDatesList.size();
        }

        nextAndprevious.clear();
        nextAndprevious.setChildCount(i);
    }

    /**
     * Enables the previous/next arrows from the cursor position. With 0 or 1 items both are off;
     * at the first item only next is on; at the last only previous is on. With 4 items and cursor
     * 3, only previous is enabled.
     */
    private void setStatucButtonNextAndPrevious(CursorTabBar ViewFlipper) {
        Log.i("setStatucButtonNextAndPrevious()...");
        if ((ViewFlipper.getChildCount() == 0)
                || (ViewFlipper.getChildCount() == 1)) {
            buttonPreMonthDay.setEnabled(false);
            buttonNextMonthDay.setEnabled(false);

            btPreMonthDay.setEnabled(false);
            btNextMonthDay.setEnabled(false);
        } else {
            if (nextAndprevious.getDisplayedChild() == 0) {
                buttonPreMonthDay.setEnabled(false);
                buttonNextMonthDay.setEnabled(true);

                btPreMonthDay.setEnabled(false);
                btNextMonthDay.setEnabled(true);
            } else if (ViewFlipper.getDisplayedChild() == ViewFlipper
                    .getChildCount() - 1) {
                buttonPreMonthDay.setEnabled(true);
                buttonNextMonthDay.setEnabled(false);

                btPreMonthDay.setEnabled(true);
                btNextMonthDay.setEnabled(false);
            } else {
                buttonPreMonthDay.setEnabled(true);
                buttonNextMonthDay.setEnabled(true);

                btPreMonthDay.setEnabled(true);
                btNextMonthDay.setEnabled(true);
            }
        }
        // This runs after the checks above and overrides them: on the list tab with the calendar
        // showing, all arrows stay enabled whatever the item count.
        if (buttonListTab.isSelected()) {
            if (layoutCalendar.getVisibility() == View.VISIBLE) {
                buttonPreMonthDay.setEnabled(true);
                buttonNextMonthDay.setEnabled(true);

                btPreMonthDay.setEnabled(true);
                btNextMonthDay.setEnabled(true);
            }
        }
    }

    /**
     * isGraphBt picks which button of the pair is selected. The other one is always deselected.
     */
    private void setSelected(Button button, Button anotherButton, boolean isGraphBt) {
        if (!isGraphBt) {
            button.setSelected(true);
            anotherButton.setSelected(false);
        } else {
            button.setSelected(false);
            anotherButton.setSelected(true);
        }
    }

    /**
     * Title priority: search keyword, then category IDs, then labels, then shop names, then
     * payment methods, then the plain graph, calendar or list title. Only the first non-empty
     * source is used.
     */
    private void resetTitle() {
        if (!TextUtils.isEmpty(mKeywordSearch)) {
            setActionBarTitle(mKeywordSearch);
        } else {

            if (listCategoryID != null && !TextUtils.isEmpty(listCategoryID)) {
                StringBuilder stringBuilder = new StringBuilder();

                //convert ID of the category to name of the category
                String[] categoryIDs = listCategoryID.split(",");
                for (String categoryID : categoryIDs) {
                    String categoryNameToDisplay = getCategoryName(Integer.parseInt(categoryID));
                    stringBuilder.append(categoryNameToDisplay);
                    //add separator
                    stringBuilder.append(", ");
                }

                //remove separator of the last item
                if (stringBuilder.length() > 0) {
                    // Every name is followed by ", ", so the last two characters are always that
                    // separator. For example "Food, Rent, " becomes "Food, Rent".
                    stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
                    setActionBarTitle(stringBuilder.toString());
                }
            } else {
                if (mSelectedLabels != null && !mSelectedLabels.isEmpty()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // HashMap iteration order is not defined, so the joined names may appear in
                    // any order.
                    for (Map.Entry<Integer, Label> entry : mSelectedLabels.entrySet()) {
                        stringBuilder.append(entry.getValue().getName(languageSetting));
                        stringBuilder.append(", ");
                    }
                    //remove separator of the last item
                    if (stringBuilder.length() > 0) {
                        stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
                        setActionBarTitle(stringBuilder.toString());
                    }
                } else {
                    if (mSelectedShopNames != null && !mSelectedShopNames.isEmpty()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (Map.Entry<Integer, ShopName> entry : mSelectedShopNames.entrySet()) {
                            // An empty shop name shows as the "none" string, so the title never
                            // gets a blank entry between separators.
                            String shopName = TextUtils.isEmpty(entry.getValue().getShopName(languageSetting)) ? getString(R.string.none) : entry.getValue().getShopName(languageSetting);
                            stringBuilder.append(shopName);
                            stringBuilder.append(", ");
                        }
                        //remove separator of the last item
                        if (stringBuilder.length() > 0) {
                            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
                            setActionBarTitle(stringBuilder.toString());
                        }
                    } else {
                        if (mSelectedPaymentMethods != null && !mSelectedPaymentMethods.isEmpty()) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (Map.Entry<Integer, PaymentMethod> entry : mSelectedPaymentMethods.entrySet()) {
                                String paymentName = TextUtils.isEmpty(entry.getValue().getName(languageSetting)) ? getString(R.string.none) : entry.getValue().getName(languageSetting);
                                stringBuilder.append(paymentName);
                                stringBuilder.append(", ");
                            }
                            //remove separator of the last item
                            if (stringBuilder.length() > 0) {
                                stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
                                setActionBarTitle(stringBuilder.toString());
                            }
                        } else {
                            if (selectTab) {
                                setActionBarTitle(getString(R.string.title_graph));
                            } else if (calendarMode) {
                                setActionBarTitle(getString(R.string.calendar));
                            } else {
                                setActionBarTitle(getString(R.string.title_list));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when no fragment has the tag or when the tagged fragment is not a
     * BulkEditorFragment.
     */
    private BulkEditorFragment findBulkFragment() {

        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag("bulk_editor_fragment");

        if (fragment != null && fragment instanceof BulkEditorFragment) {
            BulkEditorFragment bulkFragment = (BulkEditorFragment) fragment;
            return bulkFragment;
        } else {
            return null;
        }
    }

    /**
     * Same as the four-argument form with the last argument set to true.
     */
    private void onNarrowDownByCategoryResult(Intent data, boolean paymentMethods, boolean variableFixed) {
        onNarrowDownByCategoryResult(data, paymentMethods, variableFixed, true);
    }
}
