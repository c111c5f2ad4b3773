/*
 * Runs the full-screen dialog shown after an expense is entered: it shows the category and price,
 * today's and this period's totals, and, depending on the in-app language and purchase state, a
 * list of article ads, a rectangle or native ad with a notice banner, or advisor and game boxes.
 * The constructor binds every view and starts the native ad view loading while it stays hidden.
 * Callers then pick a show overload; each resolves a category name into show(String, String,
 * CyvoNixGroupAd), which refreshes the labels and branches, and every branch ends in the
 * no-argument show(). Any click other than an advisor tap notifies the DialogAdListener and then
 * dismisses, and dismiss releases the ad view.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.ads.AdGenerationAdsView;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.game.GameActivity;
import com.cyvonix.quickmoneyrecorder.game.GameHelper;
import com.cyvonix.quickmoneyrecorder.game.PreferenceGameSetting;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CyvoNixAd;
import com.cyvonix.quickmoneyrecorder.objects.CyvoNixGroupAd;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CyvoNixAdAdapter;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.AdivisorUtils;
import com.cyvonix.quickmoneyrecorder.utilities.CalendarUtils;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.TextUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.URIUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.HttpClientUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.JsonResponseHandler;
import com.socdm.d.adgeneration.ADG;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONObject;

/**
 * A single onClick handles every clickable view, so each new clickable view needs a case there or
 * it falls to the default, which dismisses the dialog.
 */
public class DialogAdAfterInput extends TopDialog implements View.OnClickListener {

    /**
     * Assigned in prepareLoadAd, so it stays null until then; the lifecycle methods check it for
     * null.
     */
    private AdGenerationAdsView mAdg;
    /**
     * Set by onUserLeaveHint and cleared by onResume, so the ad view is resumed only after the
     * user has left the app, not on every resume.
     */
    private boolean reloadFlag = false;

    /**
     * Both error views are handed to mAdg.start so the ad view can show its own failure state.
     */
    private ImageView adLoadError;
    private TextView adErrorResponse;

    private RelativeLayout mContentDialogView;
    private LinearLayout mAdContainer;
    private Button btnOk, btnList, btnMemo;
    private ImageView icCharacter;
    private TextView txtTitle, txtCategory, txtPrice, txtTodayTotalExpense, txtMonthlyTotalExpense;
    private TextView txtAdvisor;
    private View btnAdvisor, boxCharacter;
    private ImageView btnAdvisorTap;
    private View mRootView;

    private ImageView mRectangleAds;
    private View llRectangleAds;
    private View llBottomAds;

    private Unit unit;
    private ImageView mBottomAdsIcon;
    private TextView mBottomAdsTitle;
    private TextView mBottomAdsDescription;

    private TextView mLabelExpenseTotal, mLabelTotalDay, mLabelMonth;
    // Shown when the rectangle ad image fails to load
    private TextView textllAdError;

    private static final int MAX_LENGTH = 30;
    private Categories mCategory;
    private String mCategoryName, mPrice;
    private Context mContext;

    /**
     * Also read by updateMarginByScreen, which runs inside the constructor before setShowAdivisor
     * can be called, so at that point it is always false.
     */
    private boolean mIsShowAdivisor = false;
    /**
     * Zero selects the article list in the non-Japanese ad path; show() stores this value plus one
     * as today's count.
     */
    private int mCountInputExpenseToday;
    /**
     * Index of the advisor page on screen; show(String, String, CyvoNixGroupAd) resets it to 0 and
     * onChangeAdvisorGuide advances it.
     */
    private int mAdvisorCursor = 0;
    private ArrayList<String> mAdvisorMessages = new ArrayList<>();
    /**
     * Chooses between the three guide messages and the time-of-day messages in showAdvisor.
     */
    private boolean mIsFirstInput = true;

    private DialogAdListener mDialogAdListener;

    /**
     * Maps "rectangle_id" and "notice_id" to the ids of the ads shown in this showing, read by
     * reportShowAds.
     */
    private HashMap<String, Integer> mShowedAdsId = new HashMap<>();
    /**
     * When true, checkShowAds returns false and no rectangle or native ad is shown.
     */
    private Boolean isSmallDevice = false;

    /**
     * These three fields are filled by ButterKnife.bind in the constructor; the notice box
     * switches between the image and text layouts.
     */
    @BindView(R.id.iv_banner_image)
    public ImageView ivBannerImage;
    @BindView(R.id.bottom_ads_image)
    public LinearLayout llNoticeImage;
    @BindView(R.id.bottom_ads_text)
    public LinearLayout llNoticeText;

    private View mBoxGame;
    private View mBoxGameCharacter;
    private ImageView iconPocket;
    private TextView mSpeechBallon;
    private View mTooltip;

    /**
     * Order matters: setContentView must run before ButterKnife.bind and every findViewById, and
     * prepareLoadAd must run before mAdg is touched, because mAdg is assigned there.
     */
    public DialogAdAfterInput(Context context) {
        super(context, R.style.DialogAfterInputTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad_after_input);

        // Butter Knife view binding
        ButterKnife.bind(this);

        mContext = context;
        // Clear already displayed items
        mShowedAdsId.clear();
        // Semi-transparent backdrop stretched to the whole screen, so the dialog covers the
        // activity.
        getWindow().setBackgroundDrawableResource(R.color.alpha_86);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Read again in show(String, String, CyvoNixGroupAd), so a currency change between
        // showings is picked up.
        unit = PreferenceSettings.getUnit(context);

        mAdContainer = findViewById(R.id.adContainer);
        mContentDialogView = findViewById(R.id.content_dialog);
        btnOk = findViewById(R.id.btnOK);
        btnList = findViewById(R.id.btnList);
        btnMemo = findViewById(R.id.btnMemo);
        btnOk.setOnClickListener(this);
        btnList.setOnClickListener(this);
        btnMemo.setOnClickListener(this);

        icCharacter = findViewById(R.id.ic_character);
        txtTitle = findViewById(R.id.txtTitle);
        txtCategory = findViewById(R.id.txtCategory);
        txtPrice = findViewById(R.id.txtPrice);
        txtTodayTotalExpense = findViewById(R.id.txtTodayTotalExpense);
        txtMonthlyTotalExpense = findViewById(R.id.txtMonthlyTotalExpense);
        boxCharacter = findViewById(R.id.box_character);
        // The advisor character stays hidden until showAdvisor decides to show it.
        boxCharacter.setVisibility(View.GONE);
        icCharacter.setVisibility(View.GONE);
        txtAdvisor = findViewById(R.id.txt_advisor);
        btnAdvisor = findViewById(R.id.btnAdvisor);
        btnAdvisor.setOnClickListener(this);
        btnAdvisorTap = findViewById(R.id.btn_advisor_tap);
        mRootView = findViewById(R.id.ll_dialog_after_input);
        // A tap anywhere on the root pages the advisor; onClick returns early for it, so it does
        // not close the dialog.
        mRootView.setOnClickListener(this);

        mRectangleAds = findViewById(R.id.ads_category);
        llRectangleAds = findViewById(R.id.ll_ads_category);
        llBottomAds = findViewById(R.id.bottom_ads);
        mBottomAdsIcon = findViewById(R.id.ads_bottom_icon);
        mBottomAdsTitle = findViewById(R.id.ads_bottom_title);
        mBottomAdsDescription = findViewById(R.id.ads_bottom_description);
        mLabelExpenseTotal = findViewById(R.id.label_expense_total);
        mLabelTotalDay = findViewById(R.id.label_total_today);
        mLabelMonth = findViewById(R.id.label_total_month);
        textllAdError = findViewById(R.id.text_ad_error);

        mBoxGame = findViewById(R.id.box_game);
        mBoxGameCharacter = mBoxGame.findViewById(R.id.box_game_character);
        iconPocket = mBoxGame.findViewById(R.id.ic_pocket);
        mSpeechBallon = mBoxGame.findViewById(R.id.speech_ballon);
        mBoxGameCharacter.setOnClickListener(this);
        mTooltip = findViewById(R.id.tooltip);
        mTooltip.setOnClickListener(this);

        findViewById(R.id.background_pocket).setVisibility(View.VISIBLE);

        // Both are run again on each show, so these first calls only set the initial state.
        displayTooltip();
        updatePocket();

        // The ad request starts now, but the view stays GONE until showArticleForJA decides
        // whether the native ad is used.
        prepareLoadAd();

        mAdg.setVisibility(View.GONE);

        // Don't cancel when touch outside dialog, pressed back key.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Loads holidays for the current calendar year only.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        CalendarUtils.initHolidays(getContext(), year);

        updateTheme(context);

        // Casts the context to Activity inside, so this dialog must be built with an Activity
        // context.
        updateMarginByScreen(context);

        updateLabelByLanguage(context);
    }

    /**
     * The pink theme gets pink accents; every other theme falls back to the green resources.
     */
    private void updateTheme(Context context) {
        if (ThemeUtils.getCurrentTheme(context) == ThemeUtils.THEME.PINK) {
            btnOk.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_button_ok_after_input_pink));
            btnAdvisorTap.setColorFilter(ContextCompat.getColor(context, R.color.theme_pink_color), PorterDuff.Mode.MULTIPLY);
            txtTitle.setTextColor(ContextCompat.getColor(context, R.color.theme_pink_color));
        } else {
            btnOk.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_button_ok_after_input_green));
            btnAdvisorTap.setColorFilter(ContextCompat.getColor(context, R.color.theme_green_color), PorterDuff.Mode.MULTIPLY);
            txtTitle.setTextColor(ContextCompat.getColor(context, R.color.theme_green_color));
        }
    }

    /**
     * Applies the in-app language (default "en") to the context's resources before reading
     * strings, so the labels follow that setting rather than the system locale.
     */
    private void updateLabelByLanguage(Context context) {
        String languageSetting = PreferenceSettings.getKeyStringPreference("LanguageSetting",
                context, "en");
        setLanguage(context, languageSetting);
        mLabelExpenseTotal.setText(context.getResources().getString(R.string.dialog_expense_total));
        mLabelTotalDay.setText(context.getResources().getString(R.string.total_day));
        mLabelMonth.setText(context.getResources().getString(R.string.total_month));
        btnList.setText(context.getResources().getString(R.string.dialog_button_list));
        btnMemo.setText(context.getResources().getString(R.string.dialog_button_memo));
        btnOk.setText(context.getResources().getString(R.string.ok));
    }

    /**
     * Margins are raw pixels keyed on screen height: above 1920 both boxes get 90 px; below 1920
     * with no advisor they get 45 px; exactly 1920 leaves the layout's own margins. For example, a
     * height of 2340 gives 90 and 1280 gives 45.
     */
    private void updateMarginByScreen(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dHeight = metrics.heightPixels;
        if (dHeight > 1920) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 90, 0, 0);
            mContentDialogView.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 90, 0, 0);
            llBottomAds.setLayoutParams(params2);
        }

        if (!mIsShowAdivisor && dHeight < 1920) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 45, 0, 0);
            mContentDialogView.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 45, 0, 0);
            llBottomAds.setLayoutParams(params2);
        }
    }

    /**
     * Same as the single-argument constructor, but it also sets the count of today's inputs that
     * show() will increment.
     */
    public DialogAdAfterInput(Context context, int mCount) {
        this(context);
        mCountInputExpenseToday = mCount;
    }

    public void setCountInputExpenseToday(int count) {
        mCountInputExpenseToday = count;
    }

    /**
     * Must be called before a show overload to take effect, because showAdvisor reads both flags
     * when it runs.
     */
    public void setShowAdivisor(boolean isShow, boolean isFirst) {
        mIsShowAdivisor = isShow;
        mIsFirstInput = isFirst;
    }

    /**
     * Sets up the native ad view in a 292 by 242 free frame with a transparent background; if that
     * init throws, it retries with background color 0.
     */
    public void prepareLoadAd() {
        Log.d("ADGeneration", "prepareLoadAd");
        mAdg = findViewById(R.id.adGenerationView);
        mAdg.logTag = "ADG-DialogAdAfterInput";
        adLoadError = findViewById(R.id.adGeneration_error);
        adErrorResponse = findViewById(R.id.adGeneration_text_error);

        try {
            mAdg.initView(getContext().getString(R.string.ad_generation_dialog_after_input),
                    ADG.AdFrameSize.FREE.setSize(292, 242),
                    ContextCompat.getColor(getContext(), R.color.transparent));
        } catch (Exception ex) {
            mAdg.initView(getContext().getString(R.string.ad_generation_dialog_after_input),
                    ADG.AdFrameSize.FREE.setSize(292, 242), 0);

        }
        mAdg.start(adLoadError, adErrorResponse);
    }

    public void setVisibleButtonMemo(boolean isVisible) {
        // INVISIBLE rather than GONE, so the memo button still takes its space and the other
        // buttons do not shift.
        btnMemo.setVisibility((isVisible) ? View.VISIBLE : View.INVISIBLE);
    }

    public void setDialogAdListener(DialogAdListener dialogAdListener) {
        mDialogAdListener = dialogAdListener;
    }

    /**
     * Callbacks for the host; button clicks fire their own callback first, then onDismiss, just
     * before the dialog closes.
     */
    public interface DialogAdListener {
        void onDismiss();

        void onClickedList();

        void onClickedMemo();

        void onClickedOK();
    }

    /**
     * This and onResume, onDestroy and onUserLeaveHint are plain public methods, not Dialog
     * callbacks, so they run only when something calls them.
     */
    public void onPause() {
        if (mAdg != null) {
            Log.d("ADGeneration", "onPause");
            mAdg.onActivityPause();
        }
    }

    /**
     * Resumes the ad view only when onUserLeaveHint set reloadFlag since the last resume.
     */
    public void onResume() {
        if (mAdg != null && reloadFlag) {
            Log.d("ADGeneration", "onResume");
            reloadFlag = false;
            mAdg.onActivityResume();
        }
    }

    /**
     * Drops the listener so later clicks reach no host, releases the ad view, and removes any
     * article list added by showArticle.
     */
    public void onDestroy() {
        Log.d("ADGeneration", "onDestroy");
        mDialogAdListener = null;
        if (mAdg != null) {
            mAdg.onActivityDestroy();
        }

        if (mAdContainer != null)
            mAdContainer.removeAllViews();
    }

    public void onUserLeaveHint() {
        reloadFlag = true;
    }

    /**
     * Every close path goes through here, so the ad teardown in onDestroy always follows the
     * dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        onDestroy();
    }

    @Override
    public void show() {
        PreferenceSettings.updateCountInputInToday(getContext(), mCountInputExpenseToday + 1);
        super.show();
    }

    /**
     * Picks a uniform index in [0, size): with min 0 the bound is just the size, so 3 ads give
     * nextInt(3), one of 0, 1 or 2. A null or empty list gives null.
     */
    private CyvoNixAd getRandom(List<CyvoNixAd> ads) {
        if (ads == null || ads.size() == 0)
            return null;
        int min = 0;
        int max = ads.size();
        int index = new Random().nextInt(Math.abs(max - min)) + min;
        return ads.get(index);
    }

    /**
     * Get the start and end date of the given month
     */
    private String[] getDateInCurrentMonth(int year, int month) {
        int startMonth = PreferenceSettings.getDayOfMonthEnd(getContext());
        int startMonthType = PreferenceSettings.getMonthlyCutoffDateType(getContext());
        boolean startPayday = PreferenceSettings.getCheckedPayday(getContext());

        GregorianCalendar s = QMRDateTimeUtils.getStartMonth(year, month, startMonth, startMonthType, startPayday);
        GregorianCalendar e = QMRDateTimeUtils.getEndMonth(year, month, startMonth, startMonthType, startPayday);

        SimpleDateFormat sdfm = new SimpleDateFormat("yyyy-MM-dd");
        String start = sdfm.format(s.getTime());
        String end = sdfm.format(e.getTime());
        return new String[]{start, end};

    }

    private void updateTitleDialog() {
        txtTitle.setText(R.string.title_dialog_after_input);
    }

    /**
     * Get the amount of money by day and month
     */
    private void updateTodayAndMonthlyValue() {
        // Turns today into a "year-month" string and splits it on "-" to get the period bounds. If
        // the month string is null, the method returns early and both totals keep their previous
        // text.
        GregorianCalendar mDay = QMRDateTimeUtils.buildCalendar(getContext());
        String today = QMRDateTimeUtils.parseString(mDay.getTime());
        String monthString = QMRDateTimeUtils.getMonthFromDay(getContext(), today);
        String[] date = null;
        if (monthString != null) {
            String[] separated = monthString.split("-");
            String s1 = separated[0]; // this is year
            String s2 = separated[1]; // this is month
            if (s1 != null && s2 != null) {
                date = getDateInCurrentMonth(Integer.valueOf(s1), Integer.valueOf(s2));
            }
        }

        if (date == null || date.length != 2) {
            return;
        }
        // Both totals come from one data source, which is closed after the two queries.
        CategoriesDataSource data = new CategoriesDataSource(getContext());
        double todayTotalExpense = data.getTotalPriceInDay(today);
        double monthlyTotalExpense = data.getTotalPriceBetweenDate(date[0], date[1]);
        // Each amount is prefixed with the currency symbol, for example the symbol followed by the
        // formatted value.
        txtTodayTotalExpense.setText(unit.getSymbol() + Common.formatPrice(todayTotalExpense));
        txtMonthlyTotalExpense.setText(unit.getSymbol() + Common.formatPrice(monthlyTotalExpense));
        data.closeDataBase();
    }

    /**
     * A null category is shown as "?"; otherwise the name is taken in the in-app language.
     */
    public void show(Categories mCategory, String mPrice, CyvoNixGroupAd cyvoNixGroupAd) {
        this.mCategory = mCategory;
        if (mCategory == null) {
            show("?", mPrice, cyvoNixGroupAd);
        } else {
            String languageSetting = PreferenceSettings.getKeyStringPreference("LanguageSetting",
                    getContext(), "en");
            show(this.mCategory.getCategoryName(languageSetting), mPrice, cyvoNixGroupAd);
        }
    }

    /**
     * Looks up the category by id with a short open and close of the database, then follows the
     * same "?" fallback as the Categories overload.
     */
    public void show(int mCategoryID, String mPrice, CyvoNixGroupAd cyvoNixGroupAd) {
        CategoriesDataSource categoriesDataSource = new CategoriesDataSource(getContext());
        categoriesDataSource.tryOpenDataBase();
        mCategory = categoriesDataSource.getCategoryFromCateId(mCategoryID);
        categoriesDataSource.closeDataBase();
        if (mCategory == null) {
            show("?", mPrice, cyvoNixGroupAd);
        } else {
            String languageSetting = PreferenceSettings.getKeyStringPreference("LanguageSetting",
                    getContext(), "en");
            show(mCategory.getCategoryName(languageSetting), mPrice, cyvoNixGroupAd);
        }
    }

    /**
     * The main entry: it sets the text, resets the advisor page, refreshes every box, then chooses
     * the ad layout.
     */
    public void show(String mCategoryName, String mPrice, CyvoNixGroupAd cyvoNixGroupAd) {
        unit = PreferenceSettings.getUnit(getContext());
        this.mCategoryName = mCategoryName;
        this.mPrice = mPrice;
        txtCategory.setText(mCategoryName);
        txtPrice.setText(unit.getSymbol() + mPrice);

        mAdvisorCursor = 0;

        displayTooltip();
        updatePocket();
        updateTitleDialog();
        updateLabelByLanguage(getContext());
        updateTodayAndMonthlyValue();
        updateTheme(getContext());

        boolean isWithoutAds;

        String languageSetting = PreferenceSettings.getKeyStringPreference("LanguageSetting",
                getContext(), "en");
        // An account counts as ad-free if it is premium or the hide-banner setting is on.
        isWithoutAds = PurchaseUtils.isPremiumAccount(getContext())
                || PreferenceSettings.isHideAdBanner(getContext());

        // Non-Japanese with ads: the article list on the first input of the day (count 0), else
        // the plain dialog, then return. Non-Japanese without ads falls through. Japanese may add
        // the advisor first. For example, "en", a free account and count 0 lead to showArticle,
        // and every fall-through ends in showArticleForJA.
        if (!"ja".equalsIgnoreCase(languageSetting)) {
            if (!isWithoutAds) {
                if (mCountInputExpenseToday == 0) {
                    showArticle(cyvoNixGroupAd);
                } else {
                    showFinishDialog();
                }
                return;
            }
        } else {
            if (PreferenceSettings.isDisplayedAdvisor(getContext())) {
                showAdvisor();
            }
        }

        showArticleForJA(cyvoNixGroupAd);
    }

    /**
     * When the game is on, the game box replaces the advisor character completely and no messages
     * are built.
     */
    private void showAdvisor() {
        mBoxGame.setVisibility(View.GONE);
        if (PreferenceGameSetting.isEnableGame(getContext())) {
            boxCharacter.setVisibility(View.GONE);
            icCharacter.setVisibility(View.GONE);
            mBoxGame.setVisibility(View.VISIBLE);
            return;
        }

        if (mIsShowAdivisor) {
            // Guide messages for the first input
            mAdvisorMessages.clear();
            if (mIsFirstInput) {
                mAdvisorMessages.add(getContext().getString(R.string.advisor_message_guide_1));
                mAdvisorMessages.add(getContext().getString(R.string.advisor_message_guide_2));
                mAdvisorMessages.add(getContext().getString(R.string.advisor_message_guide_3));
            } else {
                // Morning, afternoon, evening input messages
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                String startMessage;
                String entryMessage;
                String lastMessage;

                if (hour >= 5 && hour < 12) {
                    startMessage = getContext().getString(R.string.advisor_message_morning);
                } else if (hour >= 12 && hour < 18) {
                    startMessage = getContext().getString(R.string.advisor_message_afternoon);
                } else {
                    startMessage = getContext().getString(R.string.advisor_message_evening);
                }

                int countConsecutiveInput = AdivisorUtils.getCountConsecutiveInput(getContext());
                int countInputInMonth = AdivisorUtils.getInputInMonth(getContext());
                // The streak sentence appears only from two consecutive inputs up; otherwise the
                // first page is the greeting plus a trailing space.
                if (countConsecutiveInput >= 2) {
                    entryMessage = new Formatter()
                            .format(getContext().getString(R.string.advisor_message_consecutive_input),
                                    String.valueOf(countConsecutiveInput))
                            .toString();
                } else {
                    entryMessage = "";
                }

                lastMessage = new Formatter()
                        .format(getContext().getString(R.string.advisor_message_number_input_month),
                                String.valueOf(countInputInMonth))
                        .toString();

                // One random line from the string array is appended to the monthly-count page.
                String[] advisorMessageRandom = getContext().getResources().getStringArray(R.array.advisor_message_random);
                String advisorMessageRandomContent = advisorMessageRandom[ThreadLocalRandom.current()
                        .nextInt(0, advisorMessageRandom.length)];
                // The time-of-day path always builds two pages, while the first-input path builds
                // three.
                mAdvisorMessages.add(startMessage + " " + entryMessage);
                mAdvisorMessages.add(lastMessage + " " + advisorMessageRandomContent);
            }

            // Shows page 0; later taps go through onChangeAdvisorGuide.
            txtAdvisor.setText(mAdvisorMessages.get(0));
            boxCharacter.setVisibility(View.VISIBLE);
            icCharacter.setVisibility(View.VISIBLE);
        } else {
            boxCharacter.setVisibility(View.GONE);
            icCharacter.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one random notice ad. The border is drawn as a 10 px stroke on white only when the
     * color text starts with "#".
     */
    private void handleNotice(CyvoNixGroupAd cyvoNixGroupAd) {
        CyvoNixAd reAPI = getRandom(cyvoNixGroupAd.getNoticeAds());
        if (reAPI != null) {
            // Set border of box
            if (!TextUtils.isEmpty(reAPI.borderColor) && reAPI.borderColor.startsWith("#")) {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.WHITE);
                gd.setStroke(10, Color.parseColor(reAPI.borderColor));
                llBottomAds.setBackground(gd);
            }

            // Any banner URL that begins with "http", including "https", uses the image layout;
            // anything else uses the icon, title and description layout.
            if (reAPI.bannerImageUrl != null &&
                    (("" + reAPI.bannerImageUrl).startsWith("http") || ("" + reAPI.bannerImageUrl).startsWith("https"))) {
                llNoticeImage.setVisibility(View.VISIBLE);
                llNoticeText.setVisibility(View.GONE);
                Picasso.with(getContext()).load(reAPI.bannerImageUrl).into(ivBannerImage);
            } else {
                llNoticeImage.setVisibility(View.GONE);
                llNoticeText.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(reAPI.imageUrl)) {
                    Picasso.with(getContext()).load(reAPI.imageUrl).into(mBottomAdsIcon);
                    mBottomAdsIcon.setVisibility(View.VISIBLE);
                } else {
                    mBottomAdsIcon.setVisibility(View.GONE);
                }

                mBottomAdsTitle.setText(reAPI.title);
                mBottomAdsDescription.setText(reAPI.description);
            }

            // A tap opens the ad's click URL, and any exception is swallowed, then the dialog
            // closes whether or not the URL opened.
            llBottomAds.setOnClickListener(v -> {
                    try {
                        Context context1 = getContext();
                        if (context1 != null) {
                            URIUtils.OpenURL(context1, reAPI.clickUrl);
                        }
                    } catch (Exception e) {
                    }
                dismiss();
            });

            // Save the shown ad id for reporting
            mShowedAdsId.put("notice_id", reAPI.id);

            llBottomAds.setVisibility(View.VISIBLE);
        } else {
            llBottomAds.setVisibility(View.GONE);
        }
    }

    /**
     * A null group shows the plain dialog. Otherwise the rectangle area has three outcomes: no
     * rectangle ad, so the native ad is shown if native status is 1 and there is network, else
     * hidden; a rectangle ad with an image URL and network, so it is loaded; or anything else, so
     * the area is hidden.
     */
    public void showArticleForJA(CyvoNixGroupAd cyvoNixGroupAd) {
        if (cyvoNixGroupAd == null) {
            showFinishDialog();
            return;
        }

        // Clear already displayed items
        mShowedAdsId.clear();

        if (checkShowAds(getContext())) {
            CyvoNixAd cyvoNixAd = getRandom(cyvoNixGroupAd.getRectangleAdsWithJA(mCategory));
            if (cyvoNixAd == null) {
                // Only this branch hides the rectangle box; the else branch hides just the native
                // view and leaves the rectangle box as it was.
                if (cyvoNixGroupAd.getNativeStatus() == 1 && NetworkUtils.isNetworkAvailable(getContext())) {
                    mAdg.setVisibility(View.VISIBLE);
                    llRectangleAds.setVisibility(View.GONE);
                } else {
                    mAdg.setVisibility(View.GONE);
                }
            } else {
                if (NetworkUtils.isNetworkAvailable(getContext()) &&
                        !android.text.TextUtils.isEmpty(cyvoNixAd.imageUrl)) {
                    // Resized to the ad image dimension; on failure the error drawable stays in
                    // place and the callback shows the error text on a tinted background.
                    Picasso.with(getContext()).load(cyvoNixAd.imageUrl)
                            .resizeDimen(R.dimen.with_ad_image, R.dimen.with_ad_image)
                            .error(R.drawable.ad_not_response)
                            .into(mRectangleAds, new Callback() {
                                @Override
                                public void onSuccess() {
                                    textllAdError.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    textllAdError.setVisibility(View.VISIBLE);
                                    llRectangleAds.setBackgroundColor(
                                            ContextCompat.getColor(getContext(), R.color.ad_not_response_background));
                                }
                            });
                    mRectangleAds.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Context context1 = getContext();
                                if (context1 != null) {
                                    URIUtils.OpenURL(context1, cyvoNixAd.clickUrl);
                                }
                            } catch (Exception e) {
                            }
                            dismiss();
                        }
                    });

                    // Save the shown ad id for reporting
                    mShowedAdsId.put("rectangle_id", cyvoNixAd.id);

                    llRectangleAds.setVisibility(View.VISIBLE);
                    mAdg.setVisibility(View.GONE);
                } else {
                    llRectangleAds.setVisibility(View.GONE);
                }
            }
        }

        // The notice is handled even when checkShowAds is false, then impressions are reported
        // before the dialog appears.
        handleNotice(cyvoNixGroupAd);
        reportShowAds();
        show();
    }

    /**
     * Report the impressions of the shown ads
     */
    private void reportShowAds() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }

        int rectangle_id = 0;
        if (mShowedAdsId.containsKey("rectangle_id")) {
            rectangle_id = mShowedAdsId.get("rectangle_id");
        }

        int notice_id = 0;
        if (mShowedAdsId.containsKey("notice_id")) {
            notice_id = mShowedAdsId.get("notice_id");
        }

        if (rectangle_id == 0 && notice_id == 0) {
            return;
        }

        HashMap<String, String> request = new HashMap<>();
        // A fixed value sent with every request; the response is only logged.
        request.put("qmr_id", "2");

        // Ids of the shown ads
        request.put("rectangle_id", String.valueOf(rectangle_id));
        request.put("notice_id", String.valueOf(notice_id));
        HttpClientUtils.get("/api/updateAfterInputImp", request, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    Log.d("reportShowAds()..." + response.toString());
                }
            }
        });
    }

    /**
     * Small devices never get ads. Membership "NONE" allows ads only when every purchase and
     * subscription check is negative, "Off" always allows them, and any other membership value
     * blocks them. The comparisons ignore case.
     */
    public boolean checkShowAds(Context context) {
        // Small devices don't display ads
        if (isSmallDevice) {
            return false;
        }

        String typeMembership = PurchaseUtils.getMembership(context);
        if ("NONE".equalsIgnoreCase(typeMembership)) {
            return !PurchaseUtils.checkPurchaseFuncHideBannder(context)
                    && !PurchaseUtils.isExpriedSkuFunc(context, "sku_quickmoney_monthlysubscription",
                    "Time_Over_Sub")
                    && !PurchaseUtils.isExpriedSkuFunc(context, "sku_quickmoney_syncdata_subscription",
                    "Time_Over_SyncData_Sub")
                    && !PurchaseUtils.isExpriedSkuFunc(context, "sku_quickmoney_syncdata_yearly_subscription_sale",
                    "Time_Over_Yearly_Sub")
                    && !PurchaseUtils.isExpriedSkuFunc(context, "sku-quickmoney-premium-subscription-monthly",
                    "Time_Over_SyncData_Sub")
                    && !PurchaseUtils.isExpriedSkuFunc(context, "sku_quickmoney_premium_subscription",
                    "Time_Over_Yearly_Sub")
                    && !PurchaseUtils.isPremiumAccountWithoutTrial(context);
        }

        if ("Off".equalsIgnoreCase(typeMembership)) {
            return true;
        }
        return false;
    }

    /**
     * Takes one random ad from each of type keys 1, 2 and 3 that is present in the map. A null
     * group, an empty map or no matching key falls back to the plain dialog.
     */
    public void showArticle(CyvoNixGroupAd cyvoNixGroupAd) {
        if (cyvoNixGroupAd == null) {
            showFinishDialog();
            return;
        }

        HashMap<Integer, List<CyvoNixAd>> ads = cyvoNixGroupAd.ads;
        if (ads == null || ads.size() == 0) {
            showFinishDialog();
            return;
        }

        List<CyvoNixAd> realAds = new ArrayList<>();

        Integer type1 = 1;
        Integer type2 = 2;
        Integer type3 = 3;

        if (ads.containsKey(type1)) {
            realAds.add(getRandom(ads.get(type1)));
        }

        if (ads.containsKey(type2)) {
            realAds.add(getRandom(ads.get(type2)));
        }

        if (ads.containsKey(type3)) {
            realAds.add(getRandom(ads.get(type3)));
        }

        // Nothing to display
        if (realAds.size() == 0) {
            showFinishDialog();
            return;
        }

        Log.i("realAds = " + realAds.size() + " --- " + realAds);

        CyvoNixAdAdapter adapter = new CyvoNixAdAdapter(getContext(), realAds);

        // Inflated without a parent; its size comes from the LayoutParams given to addView below.
        ListView listView = (ListView) getLayoutInflater().inflate(R.layout.smart_idea_list_view_ad, null);
        // A tap opens the clicked ad's URL, swallowing any exception, then closes the dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Context context1 = getContext();
                    if (context1 != null) {
                        CyvoNixAd cyvoNixAd = (CyvoNixAd) parent.getItemAtPosition(position);
                        URIUtils.OpenURL(context1, cyvoNixAd.clickUrl);
                    }
                } catch (Exception e) {
                }
                dismiss();
            }
        });

        listView.setAdapter(adapter);
        // Rows are counted from the map's key count, capped at 3, with one divider between rows;
        // for example 3 keys give 3 article heights plus 2 divider heights.
        int count = Math.min(3, ads.size());
        int height = count * getContext().getResources().getDimensionPixelSize(R.dimen.smart_idea_article_height)
                + (count - 1) * getContext().getResources()
                .getDimensionPixelSize(R.dimen.smart_idea_article_divider_height);

        mAdContainer.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        show();
    }

    public void showFinishDialog() {
        show();
    }

    /**
     * List, Memo and OK fire their own callback, then fall through to onDismiss and dismiss, as do
     * the tooltip, the game character and any unknown id. Only the advisor taps return early and
     * keep the dialog open. The game case casts mContext to Activity to start the game.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnList:
                if (mDialogAdListener != null) {
                    mDialogAdListener.onClickedList();
                }
                break;
            case R.id.btnMemo:
                if (mDialogAdListener != null) {
                    mDialogAdListener.onClickedMemo();
                }
                break;
            case R.id.btnOK:
                if (mDialogAdListener != null) {
                    mDialogAdListener.onClickedOK();
                }
                break;
            case R.id.ll_dialog_after_input:
            case R.id.btnAdvisor:
                onChangeAdvisorGuide();
                return;
            case R.id.box_game_character:
                hideTooltip();
                GameActivity.startActivity((Activity) mContext);
                break;
            case R.id.tooltip:
                hideTooltip();
                break;
            default:
                break;
        }

        if (mDialogAdListener != null) {
            mDialogAdListener.onDismiss();
        }
        dismiss();
    }

    /**
     * Moves to the next page and hides the tap hint on the last one; a tap on the last page hides
     * the character. For example, with 3 guide pages the taps go from 0 to 1, then to 2 with the
     * hint hidden, then hide the box.
     */
    private void onChangeAdvisorGuide() {
        if (mAdvisorCursor + 1 < mAdvisorMessages.size()) {
            mAdvisorCursor++;
            if (mAdvisorCursor == mAdvisorMessages.size() - 1) {
                btnAdvisorTap.setVisibility(View.GONE);
            }
            txtAdvisor.setText(mAdvisorMessages.get(mAdvisorCursor));
        } else {
            boxCharacter.setVisibility(View.GONE);
            icCharacter.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty value gives the default locale. A five-character code with "_" at index 2 is
     * split into language and country, for example "zh_TW" into "zh" and "TW", and any other
     * string is used whole as the language.
     */
    private void setLanguage(Context context, String language) {
        Locale locale = null;
        if (language == null || language.equals("")) {
            locale = Locale.getDefault();
        } else {
            // Locale codes like "xx_YY" carry a country part
            if (language.length() == 5 && language.charAt(2) == '_') {
                locale = new Locale(language.substring(0, 2), language.substring(3));
            } else {
                locale = new Locale(language);
            }
        }
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * The tooltip is shown only when the language is Japanese, the game is enabled and the
     * after-input tooltip preference is on; every other case hides it.
     */
    private void displayTooltip() {
        String languageSetting = PreferenceSettings.getKeyStringPreference("LanguageSetting",
                getContext(), "en");
        if (!"ja".equalsIgnoreCase(languageSetting)) {
            mTooltip.setVisibility(View.GONE);
            return;
        }

        if (!PreferenceGameSetting.isEnableGame(getContext())) {
            mTooltip.setVisibility(View.GONE);
            return;
        }

        if (!PreferenceGameSetting.getGameTooltipAfterInput(getContext())) {
            mTooltip.setVisibility(View.GONE);
            return;
        }
        mTooltip.setVisibility(View.VISIBLE);
    }

    /**
     * Besides hiding it, this saves the after-input tooltip setting as false through
     * PreferenceGameSetting.
     */
    private void hideTooltip() {
        mTooltip.setVisibility(View.GONE);
        PreferenceGameSetting.setEnableTooltipAfterInput(getContext(), false);
    }

    /**
     * Does nothing when the game is disabled, so the pocket icon and speech text keep whatever
     * they last showed. Otherwise it uses the saved pocket icon or a default, and the speech text
     * or a fallback string.
     */
    private void updatePocket() {
        // Enable game
        if (!PreferenceGameSetting.isEnableGame(getContext())) {
            return;
        }

        // Display image pocket
        String id = PreferenceGameSetting.getGamePocketId(getContext());
        if (!Strings.isNullOrEmpty(id)) {
            iconPocket.setImageDrawable(GameHelper.getInstance().getPocketIcon(getContext(), id));
        } else {
            iconPocket.setImageDrawable(getContext().getDrawable(R.drawable.ic_0_e));
        }

        // Speech ballon
        String text = GameHelper.getSpeechText(getContext());
        if (!Strings.isNullOrEmpty(text)) {
            mSpeechBallon.setText(text);
        } else {
            mSpeechBallon.setText(getContext().getResources().getString(R.string.hungry_1));
        }
    }
}
