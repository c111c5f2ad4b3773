package com.cyvonix.quickmoneyrecorder;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.ads.AdGenerationAdsView;
import com.cyvonix.quickmoneyrecorder.ads.MyAdmobView;
import com.cyvonix.quickmoneyrecorder.ads.SmartIdeasAd;
import com.cyvonix.quickmoneyrecorder.calculator.DialogWebview;
import com.cyvonix.quickmoneyrecorder.calendar.StampImageView;
import com.cyvonix.quickmoneyrecorder.calendar.StampSelectionFragment;
import com.cyvonix.quickmoneyrecorder.dialog.ProgessBarView;
import com.cyvonix.quickmoneyrecorder.expenselist.ChangeGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Entries.RootNode;
import com.cyvonix.quickmoneyrecorder.expenselist.ExportGraphDialog;
import com.cyvonix.quickmoneyrecorder.expenselist.Graph.GraphView;
import com.cyvonix.quickmoneyrecorder.expenselist.QuickInputClickListener;
import com.cyvonix.quickmoneyrecorder.expenselist.adapters.ExpenseListAdapter;
import com.cyvonix.quickmoneyrecorder.expenselist.adapters.IncomeListAdapter;
import com.cyvonix.quickmoneyrecorder.expenselist.adapters.OtherListAdapter;
import com.cyvonix.quickmoneyrecorder.game.GameActivity;
import com.cyvonix.quickmoneyrecorder.graph.chart.OnSwipeTouchListener;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsAdapterHelper;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ExpenseDetailActivity;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.CalendarAdapter;
import com.cyvonix.quickmoneyrecorder.utilities.AdivisorUtils;
import com.cyvonix.quickmoneyrecorder.utilities.BonusPointUtils;
import com.cyvonix.quickmoneyrecorder.utilities.CalendarUtils;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.view.DialogAdAfterInput;
import com.cyvonix.quickmoneyrecorder.view.ExpandableView;
import com.socdm.d.adgeneration.ADG;
import java.util.HashMap;
import java.util.Map;

public class TabListAndGraph extends PurchaseFunctionActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener,
        ChangeGraphDialog.DoChangeGraphListener, LoaderManager.LoaderCallbacks<RootNode>, GraphView, ProgessBarView,
        ExportGraphDialog.ExportGraphDialogListener, QuickInputClickListener {

    private Animation animFlipInNext;
    private Animation animFlipInPrevious;
    private Animation animFlipOutNext;
    private Animation animFlipOutPrevious;
    private ImageButton btNextMonthDay;
    private ImageButton btPreMonthDay;
    private Button btnAddCalendar;
    private Button btnCalendar;
    private Button btnListCalendar;
    private Button btnStampCalendar;
    private Button buttonDay;
    private Button buttonDay_chart;
    private Button buttonGraphTab;
    private Button buttonListTab;
    private Button buttonModeChart;
    private Button buttonMonth;
    private Button buttonMonth_chart;
    private ImageButton buttonNextMonthDay;
    private Button buttonOutputGraph;
    private ImageButton buttonPreMonthDay;
    private Button buttonWeek;
    private Button buttonWeek_chart;
    private Button buttonYear;
    private Button buttonYear_chart;
    private Button button_output;
    private TextView chartDescription;
    private LinearLayout chart_layout;
    private Map<String, String> curGroupMap;
    private Map<String, String> curGroupMapOther;
    private ExpandableListView expandableListViewOther;
    private ExportFileDialog exportFileDialog;
    private Typeface face_;
    private GridView gvCalendar;
    private ImageView iconPocket;
    private RelativeLayout itemTotalBalance;
    private String language;
    private MyAdmobView layoutAdMod;
    private View layoutAllAds;
    private RelativeLayout layoutBarBottom;
    private RelativeLayout layoutBarBottomCalendar;
    private LinearLayout layoutCalendar;
    private RelativeLayout layoutTop;
    private AdGenerationAdsView layoutads;
    private ExpandableListView listCategoryDetails;
    private LinearLayout llLock;
    private LinearLayout llToolBar;
    private ListView lvCalendarDay;
    private OtherListAdapter mAdapteExpandableListOther;
    private View mBoxGame;
    private CalendarAdapter mCalendarAdapter;
    private DialogAdAfterInput mDialogExpense;
    private ExpandableView mExpandableListViewTotalCategory;
    private View mGameView;
    private ExpenseListAdapter mGroupTotalExpenseAdapter;
    private IncomeListAdapter mGroupTotalIncomeAdapter;
    private ExpandableListView mListExpandableIncome;
    private ListView mListView;
    private ListView mListViewCategoryTotal;
    private TextView mSpeechBalloon;
    private View mTooltip;
    private View mViewChart;
    private String moneyUnit;
    private LinearLayout pie_chart;
    private TextView textNameTotal;
    private TextView textPriceTotal;
    private TextView textViewMonthDay;
    private TextView tvCalendar;
    private TextView txtTotalPrice;
    private VerticalScrollView verticalScrollViewl;
    private ViewFlipper viewFlipper;
    private View viewNoGraph;
    private boolean hasChangedInTabList;

    /**
     * Binds the list, chart, ad and game views and attaches their listeners. Preconditions are
     * that gvCalendar and language are set before this runs. face_ should also be set first, or
     * the totals keep the default typeface.
     */
    private void initCompoment() {
        mListExpandableIncome = findViewById(R.id.listExpandableIncome);
        layoutTop = findViewById(R.id.layoutTop);
        mGroupTotalIncomeAdapter = new IncomeListAdapter(TabListAndGraph.this);
        mListExpandableIncome.setAdapter(mGroupTotalIncomeAdapter);
        mListExpandableIncome.setOnGroupClickListener(this);
        moneyUnit = PreferenceSettings.getUnit(getApplicationContext()).getSymbol();
        viewFlipper = findViewById(R.id.view_flipper);

        mListView = findViewById(R.id.list_category_detailts);
        mListView.setOnItemClickListener(this);
        mExpandableListViewTotalCategory = findViewById(R.id.expenseTotal);
        mListViewCategoryTotal = mExpandableListViewTotalCategory.findViewById(R.id.expenseTotalCategory);
        txtTotalPrice = mExpandableListViewTotalCategory.findViewById(R.id.totalPrice);
        txtTotalPrice.setTypeface(face_);

        pie_chart = findViewById(R.id.pie_chart_id);
        // back view listviewまたチャートModeを表示する。
        buttonListTab = findViewById(R.id.button_list_tab);
        buttonListTab.setOnClickListener(this);
        // The list tab and the month period start selected, matching the initial content.
        buttonListTab.setSelected(true);

        buttonGraphTab = findViewById(R.id.button_graph_tab);
        buttonGraphTab.setOnClickListener(this);

        // sub tab
        buttonMonth = findViewById(R.id.button_month);
        buttonMonth.setOnClickListener(this);
        buttonMonth.setSelected(true);
        buttonWeek = findViewById(R.id.button_week);
        buttonWeek.setOnClickListener(this);
        buttonDay = findViewById(R.id.button_day);
        buttonDay.setOnClickListener(this);
        buttonYear = findViewById(R.id.button_year);
        buttonYear.setOnClickListener(this);
        button_output = findViewById(R.id.button_output_xsl_csv);
        button_output.setOnClickListener(this);
        buttonPreMonthDay = findViewById(R.id.button_pre_month_day);
        buttonNextMonthDay = findViewById(R.id.button_next_month_day);
        btPreMonthDay = findViewById(R.id.bt_pre_month_day);
        btPreMonthDay.setOnClickListener(this);
        btNextMonthDay = findViewById(R.id.bt_next_month_day);
        btNextMonthDay.setOnClickListener(this);
        textViewMonthDay = findViewById(R.id.text_view_month_day);
        // Swipe right goes to the previous period and swipe left to the next. Each is delegated to
        // the arrow button, so the enabled state decides whether a swipe does anything.
        OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                Log.d("Swipe right");
                // There is no period to step through in SEARCHALL mode, so swipes are ignored
                // there.
                if (CategoryDetailsAdapterHelper.TYPE.SEARCHALL == getTypeDisplayOfList()) return;
                if (btPreMonthDay.isEnabled()) btPreMonthDay.performClick();
            }
            @Override
            public void onSwipeLeft() {
                Log.d("Swipe left");
                if (CategoryDetailsAdapterHelper.TYPE.SEARCHALL == getTypeDisplayOfList()) return;
                if (btNextMonthDay.isEnabled()) btNextMonthDay.performClick();
            }
        };

        verticalScrollViewl = findViewById(R.id.scroll_id);
        verticalScrollViewl.setOnTouchListener(onSwipeTouchListener);
        // gvCalendar is assigned only in InitUICalendarView, so that method must run before this
        // one or this line throws a NullPointerException.
        gvCalendar.setOnTouchListener(onSwipeTouchListener);

        chart_layout = findViewById(R.id.chart_id);
        chartDescription = findViewById(R.id.chartDescription);
        viewNoGraph = findViewById(R.id.view_no_graph);

        buttonMonth_chart = findViewById(R.id.button_month_chart);
        buttonWeek_chart = findViewById(R.id.button_week_chart);
        buttonDay_chart = findViewById(R.id.button_day_chart);
        buttonYear_chart = findViewById(R.id.button_year_chart);
        buttonOutputGraph = findViewById(R.id.button_graph_output);
        buttonModeChart = findViewById(R.id.buttonModeChart);

        buttonMonth_chart.setOnClickListener(this);
        buttonMonth_chart.setSelected(true);
        buttonWeek_chart.setOnClickListener(this);
        buttonDay_chart.setOnClickListener(this);
        buttonYear_chart.setOnClickListener(this);
        buttonOutputGraph.setOnClickListener(this);
        buttonModeChart.setOnClickListener(this);

        // The "NAME" entry holds the group title shown for the expense total.
        curGroupMap = new HashMap<>();
        curGroupMap.put("NAME", getResources().getString(R.string.expense_total));
        mGroupTotalExpenseAdapter = new ExpenseListAdapter(TabListAndGraph.this);

        listCategoryDetails = findViewById(R.id.listCate);
        listCategoryDetails.setAdapter(mGroupTotalExpenseAdapter);
        listCategoryDetails.setOnGroupClickListener(this);

        // The "NAME" entry holds the group title shown for the other-items total.
        curGroupMapOther = new HashMap<>();
        curGroupMapOther.put("NAME",
                getResources().getString(R.string.expense_total_orther));
        mAdapteExpandableListOther = new OtherListAdapter(TabListAndGraph.this);
        expandableListViewOther = findViewById(R.id.expandableListOthers);
        expandableListViewOther.setAdapter(mAdapteExpandableListOther);
        expandableListViewOther.setOnGroupClickListener(this);

        textNameTotal = findViewById(R.id.nametotal);
        textPriceTotal = findViewById(R.id.totalprice);
        textPriceTotal.setTypeface(face_);
        itemTotalBalance = findViewById(R.id.layout_total_balance);

        // AdMob
        layoutAllAds = findViewById(R.id.id_all_ads);
        layoutAdMod = findViewById(R.id.bottom_ads);
        // Both ad views are initialized and started even if the language check below hides one of
        // them.
        layoutAdMod.init(getString(R.string.admob_unit_id_list));
        // Ad generation
        layoutads = findViewById(R.id.adsId);
        layoutads.initView(getString(R.string.ad_generation_list_id), ADG.AdFrameSize.SP, Color.BLACK);
        layoutads.start();

        /*adgeneration*/
        if (!PreferenceSettings.isHideAdBanner(TabListAndGraph.this)) {
            // language is read here without a null check, so it must already be set before
            // initCompoment runs. Japanese shows the AdGeneration banner, and every other language
            // shows AdMob.
            if (language.equals("ja")) {
                layoutAdMod.setVisibility(View.GONE);
                layoutads.setVisibility(View.VISIBLE);
            } else {
                layoutAdMod.setVisibility(View.VISIBLE);
                layoutads.setVisibility(View.GONE);
            }
            layoutAllAds.setVisibility(View.VISIBLE);
        } else {
            layoutAllAds.setVisibility(View.GONE);
        }

        exportFileDialog = new ExportFileDialog(this);
        // "Next" uses the right-side fades and "previous" the left-side fades.
        animFlipInNext = AnimationUtils.loadAnimation(this, R.anim.fade_in_right);
        animFlipOutNext = AnimationUtils.loadAnimation(this, R.anim.fade_out_right);
        animFlipInPrevious = AnimationUtils.loadAnimation(this, R.anim.fade_in_left);
        animFlipOutPrevious = AnimationUtils.loadAnimation(this, R.anim.fade_out_left);
        // The lock overlay consumes clicks so the views beneath it do not react
        llLock = findViewById(R.id.layout_lock);
        llLock.setOnClickListener(view -> {
            // do nothing
        });
        llToolBar = findViewById(R.id.ll_expensivelist_toolbar);
        // The top bar and the category total panel start hidden.
        layoutTop.setVisibility(View.GONE);
        mExpandableListViewTotalCategory.setVisibility(View.GONE);

        mViewChart = findViewById(R.id.chart_wrapper);

        // game
        mGameView = findViewById(R.id.layoutGame);
        iconPocket = mGameView.findViewById(R.id.ic_pocket);
        mSpeechBalloon = mGameView.findViewById(R.id.speech_ballon);
        // iconPocket and mSpeechBalloon are assigned just above, so this call must stay after
        // them.
        updatePocket();

        mBoxGame = mGameView.findViewById(R.id.layout_trigger);
        mBoxGame.setOnClickListener(view -> {
            // The tooltip is dismissed before leaving, so it is gone on return.
            hideTooltip();
            GameActivity.startActivity(TabListAndGraph.this);
        });

        mTooltip = findViewById(R.id.tooltip);
        mTooltip.setOnClickListener(v -> hideTooltip());
    }

    /**
     * Binds the calendar screen. It has to run before initCompoment, which attaches the swipe
     * listener to gvCalendar.
     */
    private void InitUICalendarView() {
        tvCalendar = findViewById(R.id.tvCalendar);
        btnCalendar = findViewById(R.id.btnCalendar);
        btnListCalendar = findViewById(R.id.btnListCalendar);
        btnAddCalendar = findViewById(R.id.btnAddCalendar);
        btnStampCalendar = findViewById(R.id.btnStampCalendar);
        gvCalendar = findViewById(R.id.gvCalendar);
        lvCalendarDay = findViewById(R.id.lvCalendarDay);
        lvCalendarDay.setOnItemClickListener(this);
        layoutCalendar = findViewById(R.id.layoutCalendar);
        layoutBarBottom = findViewById(R.id.layout_bar);
        layoutBarBottomCalendar = findViewById(R.id.layout_bar_calendar);

        btnCalendar.setOnClickListener(this);
        btnListCalendar.setOnClickListener(this);
        btnAddCalendar.setOnClickListener(this);

        btnStampCalendar.setOnClickListener(v -> {
            // create fragment
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            // This tag must match the one used in add() below. Otherwise every click would add
            // another StampSelectionFragment instead of toggling the existing one.
            Fragment fragment = supportFragmentManager.findFragmentByTag("stamp_selection");
            // The first click creates and adds the fragment. Later clicks only show or hide that
            // same instance.
            if (fragment == null) {
                // onclick to show fragment stamp selection
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                StampSelectionFragment stampSelectionFragment =
                        StampSelectionFragment.newInstance(
                                TabListAndGraph.this,
                                new StampImageView.OnClickListener() {
                                    @Override
                                    public void onAdd(String selectedStamp) {
                                        // The day is read when the stamp is chosen, not when the
                                        // picker opened, so the stamp goes to whichever day is
                                        // selected at that moment.
                                        String day = getCalendarSelectedDay();
                                        CalendarUtils.addStampToCalendar(TabListAndGraph.this, day, selectedStamp);
                                        refreshCalendar();
                                    }

                                    @Override
                                    public void onRemove() {
                                        String day = getCalendarSelectedDay();
                                        CalendarUtils.removeStampFromCalendar(TabListAndGraph.this, day);
                                        refreshCalendar();
                                    }
                                },
                                v1 -> tryHideStampFragment()
                        );
                // The stamp already set on the selected day is passed in, so the picker opens with
                // it preselected.
                Bundle arguments = new Bundle();
                String selectedStampOfDay = CalendarUtils.getStampOnCalendar(TabListAndGraph.this, getCalendarSelectedDay());
                arguments.putString("selected_stamp", selectedStampOfDay);
                stampSelectionFragment.setArguments(arguments);

                fragmentTransaction.add(R.id.stamp_selection_container, stampSelectionFragment, "stamp_selection");
                fragmentTransaction.commit();
                // The button's selected state mirrors whether the picker is visible.
                btnStampCalendar.setSelected(true);
            } else {
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                if (null != fragment) {
                    // The selected day may have changed while the picker was hidden, so its stamp
                    // is reloaded on every show.
                    if (fragment.isHidden()) {
                        fragmentTransaction.show(fragment);
                        btnStampCalendar.setSelected(true);
                        // reload selected stamp
                        ((StampSelectionFragment) fragment)
                                .reloadSelectedStamp(CalendarUtils.getStampOnCalendar(TabListAndGraph.this, getCalendarSelectedDay()));
                    } else {
                        fragmentTransaction.hide(fragment);
                        btnStampCalendar.setSelected(false);
                    }
                    fragmentTransaction.commit();
                }
            }
        });
    }

    private void createDialogAdAfterInput() {
        Log.d("ADGeneration", "createDialogAdAfterInput");
        mDialogExpense = new DialogAdAfterInput(TabListAndGraph.this);
    }

    public void savingQuickInput(int type, String money, final CategoriesDetails cateDetail, int[] arrayResIDs,
                                 String[] arrayDatas) {
        // Read before the entry is stored.
        int count_input_expense_today = PreferenceSettings.getCountInputInToday(TabListAndGraph.this);

        // The row is stored first. The calendar refresh and the id captured for the memo screen
        // both depend on it.
        final long newId = addCategoryDetails_QuickInput(cateDetail, arrayResIDs, arrayDatas);
        if (mCalendarAdapter != null) {
            // The adapter is pointed at the selected day's month before the refresh, so the new
            // entry shows up in the visible month.
            mCalendarAdapter.setMonth(getCalendarSelectedDay());
        }
        refreshCalendar();

        // The dialog is created lazily and rebuilt in onDismiss, so each input gets a fresh
        // dialog.
        if (mDialogExpense == null) {
            createDialogAdAfterInput();
        }

        // Both flags are captured before the input counts are updated below, so they describe the
        // state before this entry is counted.
        boolean isFristTodayInput = AdivisorUtils.isFristTodayInput(getApplicationContext());
        boolean fristInput = AdivisorUtils.isFristInput(getApplicationContext());
        // 入力した回数を更新する
        AdivisorUtils.updateDailyInputCount(getApplicationContext());
        BonusPointUtils.updateInputCount(TabListAndGraph.this);
        mDialogExpense.setShowAdivisor(isFristTodayInput, fristInput);
        mDialogExpense.setCountInputExpenseToday(count_input_expense_today);
        // リスナーを設定する。
        mDialogExpense.setDialogAdListener(new DialogAdAfterInput.DialogAdListener() {
            @Override
            public void onClickedList() {
                // This path bumps the input count like clickOkAfterInput does, but it never shows
                // the free popup.
                BonusPointUtils.checkInputCountToAddPoint(TabListAndGraph.this);
                MainPreferenceHelper.saveCount_Input(MainPreferenceHelper.loadCount_Input(TabListAndGraph.this) + 1, TabListAndGraph.this);
                // The month detail is reloaded only when another period tab is active.
                // hasChangedInTabList records that the list view was switched here.
                if (!buttonMonth.isSelected()) {
                    hasChangedInTabList = true;
                    showMonthDetail(cateDetail.getMonth(), false);
                }
            }

            @Override
            public void onClickedOK() {
                clickOkAfterInput();
            }

            @Override
            public void onClickedMemo() {
                // The new row is read back by its id. The database is open only for this one
                // lookup.
                CategoriesDataSource d = new CategoriesDataSource(TabListAndGraph.this);
                d.tryOpenDataBase();
                final CategoriesDetails newDetail = d.getCategoriesDetailFromID(newId);
                d.closeDataBase();

                Intent intent = new Intent(TabListAndGraph.this, ExpenseDetailActivity.class);
                intent.putExtra("add_detail", true);
                intent.putExtra("cate_detail", newDetail);
                intent.putExtra("TAG_CHECK_WINCODE", true);
                intent.putExtra("TAG_CHECK_PHOTO", true);
                // Request code 9 identifies the memo screen's result.
                startActivityForResult(intent, 9);
            }
            @Override
            public void onDismiss() {
                createDialogAdAfterInput();
            }
        });
        // The ads passed in are chosen by the current language.
        mDialogExpense.show(type, money, SmartIdeasAd.getIntance(this).getCyvoNixAds(getLanguage()));
    }
    /**
     * Counts the confirmed input and may show the free popup web page.
     */
    private void clickOkAfterInput(){
        BonusPointUtils.checkInputCountToAddPoint(TabListAndGraph.this);
        int count_input = MainPreferenceHelper.loadCount_Input(TabListAndGraph.this)
                + 1;
        MainPreferenceHelper.saveCount_Input(count_input, this);
        // The popup fires on every fifth input: counts 5, 10 and 15 show it, while 6 does not. A
        // missed chance (premium account or no network) is not retried until the next multiple of
        // five.
        boolean show_dialog_free_popup = (count_input % 5 == 0);
        if (show_dialog_free_popup && !PurchaseUtils.isPremiumAccount(getApplicationContext())) {
            String free_popup = getString(R.string.url_free_popup);
            // Check network
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                DialogWebview dialogWebview = new DialogWebview(
                        TabListAndGraph.this, free_popup);
                dialogWebview.show();
            }
        }
    }
}
