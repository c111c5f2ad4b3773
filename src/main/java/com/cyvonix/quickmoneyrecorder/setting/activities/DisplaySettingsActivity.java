/*
 * Shows the display-settings list, stores each checkbox choice through PreferenceSettings, and
 * opens sub-screens for the rows that lead elsewhere. onResume rebuilds the adapter from
 * getSettingList, so rows come back from preference screens reflecting current values. Taps on
 * rows go to onItemClick, and checkbox changes come back through onCheckedChanged. The
 * category-color and hide-banner options check purchase state first, and may show a purchase,
 * restore or membership dialog instead of enabling the option. clickFromTAG records which of those
 * two rows started a purchase, so onPurchaseSuccesfull knows which flag to turn on and whether to
 * refresh the list.
 */
package com.cyvonix.quickmoneyrecorder.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.DateTimeFormatActivity;
import com.cyvonix.quickmoneyrecorder.HomeIconSettingActivity;
import com.cyvonix.quickmoneyrecorder.PurchaseFunctionActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.calculator.DialogWincode;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.OnCheckedChangeListener;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.displaysettings.ThemeColorSettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.displaysettings.WeekStartDateActivity;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Is both the row click listener for the list and the OnCheckedChangeListener passed into every
 * checkbox SubSettingItem, so one instance handles all user input on this screen.
 */
public class DisplaySettingsActivity extends PurchaseFunctionActivity implements AdapterView.OnItemClickListener,
        OnCheckedChangeListener {
    /**
     * Assigned in initCompoment during onCreate, before any click can arrive.
     */
    private ListView listView;
    /**
     * Created in onCreate and refilled on each reloadScreen; onItemClick reads rows back from it
     * by position.
     */
    private SubSimpleSettingAdapter mAdapter;
    /**
     * Set only when a guarded checkbox is checked, and read later in onPurchaseSuccesfull. It
     * stays null until then, and equalsIgnoreCase on a null argument just returns false.
     */
    private String clickFromTAG;

    /**
     * The layout must be set before initCompoment, because initCompoment looks up the ListView in
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_setting);
        initCompoment();
    }

    /**
     * Rebuilding here, rather than once in onCreate, keeps rows current after a sub-screen or
     * purchase flow returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadScreen();
    }

    private void initCompoment() {
        listView = (ListView) findViewById(R.id.listViewSimpleSetting);
        mAdapter = new SubSimpleSettingAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Reports true to the PurchaseFunctionActivity base class for this screen.
     */
    @Override
    protected boolean hasPurchaseSyncData() {
        return true;
    }

    /**
     * Clears before adding so rows are never duplicated across resumes. notifyDataSetChanged then
     * redraws the list from the new items.
     */
    private void reloadScreen() {
        setTitle(getString(R.string.setting_display));
        mAdapter.clear();
        mAdapter.addAll(getSettingList());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh list in display order on every call. Rows given TYPE.CHECKBOX and this
     * activity call back onCheckedChanged with their TAG string. The others carry only a title and
     * description, and are handled by onItemClick.
     */
    public ArrayList<SubSettingItem> getSettingList() {
        ArrayList<SubSettingItem> list = new ArrayList<SubSettingItem>();
        list.add(new SubSettingItem("TAG_THEME_COLOR_CHANGE", R.string.setting_display_theme_color_change,
                R.string.setting_display_theme_color_change_description));
        list.add(new SubSettingItem("TAG_CATEGORY_GRAPH_COLOR", R.string.setting_display_category_graph_change,
                R.string.setting_display_category_graph_change_description, SubSettingItem.TYPE.CHECKBOX, this));
        list.add(new SubSettingItem("TAG_HIDE_AD_BANNER", R.string.setting_display_hide_ad_banner,
                R.string.setting_display_hide_ad_banner_description, SubSettingItem.TYPE.CHECKBOX, this));
        list.add(new SubSettingItem("TAG_HIDE_MEMO_DETAILS", R.string.setting_display_hide_memo_details,
                R.string.setting_display_hide_memo_details_description, SubSettingItem.TYPE.CHECKBOX, this));
        list.add(new SubSettingItem("TAG_HIDE_TIME", R.string.setting_display_hide_time,
                R.string.setting_display_hide_time_description, SubSettingItem.TYPE.CHECKBOX, this));
        list.add(new SubSettingItem("TAG_WEEK_START_DATE", R.string.setting_display_week_start_date,
                R.string.setting_display_week_start_date_description));
        list.add(new SubSettingItem("TAG_DATE_AND_TIME", R.string.setting_display_date_time_format,
                R.string.setting_display_date_time_format_description));
        list.add(new SubSettingItem("TAG_HOME_SCREEN_MENU_DESIGN", R.string.setting_display_home_screen_menu_design,
                R.string.setting_display_home_screen_menu_design_description));
        list.add(new SubSettingItem("TAG_HOME_SCREEN_ICON", R.string.setting_display_home_screen_icon,
                R.string.setting_display_home_screen_icon_description));
        list.add(new SubSettingItem("TAG_CHANCE_TO_WIN_DISPLAY", R.string.setting_display_chance_to_win_display,
                R.string.setting_display_chance_to_win_display_description, SubSettingItem.TYPE.CHECKBOX, this));
        list.add(new SubSettingItem("TAG_LOGIN_BONUS_DISPLAY", R.string.setting_display_login_bonus_display,
                R.string.setting_display_login_bonus_display_description, SubSettingItem.TYPE.CHECKBOX, this));

        // The advisor row exists only when getLanguage() returns "ja". In any other language the
        // list has eleven rows instead of twelve.
        if (getLanguage().equals("ja")) {
            list.add(new SubSettingItem("TAG_ADVISOR", R.string.setting_display_advisor,
                    R.string.setting_display_advisor_description, SubSettingItem.TYPE.CHECKBOX, this));
        }

        return list;
    }

    /**
     * Switches on the row TAG. The two paid options each follow three paths. A premium account, or
     * the single feature purchase, turns the flag on at once. A subscription with no premium
     * status goes through the Time_Over checks. Anything else forces the flag off and shows a
     * purchase request. Unchecking always clears the flag, and the plain options only write when
     * the stored value differs.
     */
    @Override
    public void onCheckedChanged(String identifier, boolean isChecked) {

        switch (identifier) {
            case "TAG_CATEGORY_GRAPH_COLOR":
                // Remembered so a later onPurchaseSuccesfull for a subscription knows to enable
                // category colors.
                clickFromTAG = "TAG_CATEGORY_GRAPH_COLOR";
                if (isChecked) {
                    Log.i("onCheckedChanged ... in Category color change ");
                    // Read once into a local and reused in the else-if test below, so the premium
                    // check runs only once here.
                    final boolean isPremiumThisDevice = PurchaseUtils.isPremiumAccount(this);
                    // Either a premium account or the category-color purchase is enough to enable
                    // the feature without any dialog.
                    if (isPremiumThisDevice || PurchaseUtils.checkPurchaseFuncCategoryColorChange(this)) {
                        // have purchase
                        PreferenceSettings.setUseCategoryColorChange(this, true);
                    } else if (!isPremiumThisDevice && isPurchaseSubscription()) {
                        // have purchase subscription
                        PreferenceSettings.setUseCategoryColorChange(this, false); // will update when buy completed!
                        // The flag was just forced false, so the row is redrawn to show that
                        // before any dialog opens.
                        mAdapter.notifyDataSetChanged();

                        // Only whether the Time_Over key exists in the default SharedPreferences
                        // decides the next step. Absent leads to the purchase prompt; present
                        // leads to the validity check below.
                        SharedPreferences prefBase = PreferenceManager.getDefaultSharedPreferences(this);
                        if (!prefBase.contains("Time_Over")) {
                            if (!PreferenceSettings.isUseCategoryColorChange(getActivty())) {
                                requestPurchase(identifier, isChecked);
                            }
                        } else {
                            // loadDatePuchase reads the Time_Over value. If isPurchasedStillValid
                            // accepts it, a restore dialog is offered for the category-graph SKU.
                            if (PurchaseUtils.isPurchasedStillValid(MainPreferenceHelper.loadDatePuchase("Time_Over",
                                    getActivty()))) {
                                PurchaseUtils.showDialogRestorePremium(this, "sku_quickmoney_06grap");
                            } else {
                                // Otherwise a membership-period warning is shown. Its Runnable
                                // turns the feature on, so the flag becomes true only if the
                                // dialog runs that callback.
                                PurchaseUtils.show_Dialog_MembershipPeriod(getActivty(),getActivty().getString(R.string.warning_msg_seven_day), new Runnable() {
                                    @Override
                                    public void run() {
                                        PreferenceSettings.setUseCategoryColorChange(getActivty(), true);
                                    }
                                });
                            }
                        }
                    } else {
                        Log.i("Category Color Change is not purchase update setting");
                        // Writes false first, so the check below finds the flag off and always
                        // reaches requestPurchase on this path.
                        PreferenceSettings.setUseCategoryColorChange(getActivty(), false); // will update when buy completed!
                        if (!PreferenceSettings.isUseCategoryColorChange(getActivty())) {
                            requestPurchase(identifier, isChecked);
                        }
                    }
                } else {
                    Log.i("Category color change is false");
                    // Unchecking needs no purchase check; the feature is simply turned off.
                    PreferenceSettings.setUseCategoryColorChange(getActivty(), false);
                }
                break;

            // Mirrors the category-color case, with the hide-banner purchase and SKU in its place.
            // Every change of the hide flag is paired with the opposite write to
            // setShowAdBannerFromUser.
            case "TAG_HIDE_AD_BANNER":
                clickFromTAG = "TAG_HIDE_AD_BANNER";
                if (isChecked) {
                    Log.i("onCheckedChanged ... in hide ad banner ");
                    final boolean isPremiumThisDevice = PurchaseUtils.isPremiumAccount(getActivty());
                    // For example, on a premium account a check writes hideAdBanner true and
                    // showAdBannerFromUser false together, so the two settings never disagree
                    // after this path.
                    if (isPremiumThisDevice || PurchaseUtils.checkPurchaseFuncHideBannder(getActivty())) {
                        PreferenceSettings.setHideAdBanner(getActivty(), true);
                        PreferenceSettings.setShowAdBannerFromUser(getApplicationContext(), false);

                    } else if (!isPremiumThisDevice && isPurchaseSubscription()) {
                        // have purchase subscription but still not allow hide banner
                        PreferenceSettings.setHideAdBanner(getActivty(), false); // will update when buy completed!
                        mAdapter.notifyDataSetChanged();

                        // Same Time_Over decision as the category-color case: a missing key leads
                        // to the purchase prompt, and a present key leads to restore or the
                        // membership dialog.
                        SharedPreferences prefBase = PreferenceManager.getDefaultSharedPreferences(this);
                        if (!prefBase.contains("Time_Over")) {
                            if (!PreferenceSettings.isHideAdBanner(getActivty())) {
                                requestPurchase(identifier, isChecked);
                            }
                        } else {
                            if (PurchaseUtils.isPurchasedStillValid(MainPreferenceHelper.loadDatePuchase("Time_Over",
                                    getActivty()))) {
                                PurchaseUtils.showDialogRestorePremium(this, "sku_quickmoney_05ad");

                            } else {
                                PurchaseUtils.show_Dialog_MembershipPeriod(getActivty(),getActivty().getString(R.string.warning_msg_seven_day), new Runnable() {
                                    @Override
                                    public void run() {
                                        PreferenceSettings.setHideAdBanner(getActivty(), true);
                                        // Runs only from the membership dialog callback, and
                                        // applies the same pair of writes as the direct purchase
                                        // path.
                                        PreferenceSettings.setShowAdBannerFromUser(getApplicationContext(), false);
                                    }
                                });
                            }

                        }
                    } else {
                        // not have premium
                        PreferenceSettings.setHideAdBanner(getActivty(), false); // will update when buy completed!

                        // The flag was set false just above, so this always reaches
                        // requestPurchase.
                        if (!PreferenceSettings.isHideAdBanner(getActivty())) {
                            requestPurchase(identifier, isChecked);
                        }
                    }
                } else {
                    // Turning the option off clears the hide flag and marks the banner as shown by
                    // user choice.
                    Log.i("hide ad banner is false");
                    PreferenceSettings.setHideAdBanner(getActivty(), false);
                    PreferenceSettings.setShowAdBannerFromUser(getApplicationContext(), true);

                }
                break;

            // The options in this and the following cases are free. Comparing with the stored
            // value first skips a write when the adapter reports an unchanged state.
            case "TAG_HIDE_MEMO_DETAILS":
                if (PreferenceSettings.isHideMemoSuggestion(getActivty()) != isChecked) {
                    PreferenceSettings.setHideMemoSuggestion(getActivty(), isChecked);
                }
                break;

            case "TAG_HIDE_TIME":
                if (PreferenceSettings.isHideTime(this) != isChecked) {
                    PreferenceSettings.setHideTime(getActivty(), isChecked);
                }
                break;
            case "TAG_CHANCE_TO_WIN_DISPLAY":
                if (PreferenceSettings.isChanceToWinDisplayed(this) != isChecked) {
                    PreferenceSettings.setChanceToWinDisplayed(this, isChecked);
                }
                break;
            case "TAG_LOGIN_BONUS_DISPLAY":
                if (PreferenceSettings.isLoginBonusDisplayed(this) != isChecked) {
                    PreferenceSettings.setLoginBonusDisplayed(this, isChecked);
                }
                break;
            case "TAG_ADVISOR":
                if (PreferenceSettings.isDisplayedAdvisor(this) != isChecked) {
                    PreferenceSettings.setDisplayAdvisor(this, isChecked);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reached from onCheckedChanged only when a box was checked. It picks the purchase explanation
     * dialog for the row's TAG, using a localized URL string resource plus title and message
     * resources.
     */
    private void requestPurchase(String identifier, boolean isChecked) {
        if (!isChecked) {
            PreferenceSettings.setUseCategoryColorChange(this, false);
            PreferenceSettings.setHideAdBanner(this, false);
        } else {
            switch (identifier) {
                case "TAG_CATEGORY_GRAPH_COLOR":
                    showDialog(getString(R.string.url_category_color_change),
                            R.string.request_category_color_change,
                            R.string.request_category_color_change_msg);
                    break;
                case "TAG_HIDE_AD_BANNER":
                    showDialog(getString(R.string.url_hide_ad_banner),
                            R.string.request_hide_ad_banner,
                            R.string.request_hide_ad_banner_msg);
                    break;
            }
            // Rebuilds the rows after the dialog is requested, so a checkbox whose flag was forced
            // false is redrawn unchecked.
            reloadScreen();
        }

    }

    /**
     * Called by the PurchaseFunctionActivity base class with the bought SKU id. Subscription SKUs
     * first enable both paid display features. Then, at most one branch below runs, decided by the
     * SKU or, for subscriptions, by clickFromTAG.
     */
    @Override
    protected void onPurchaseSuccesfull(String idyuno) {
        // Exact, case-sensitive match against five subscription ids. Any other id, including the
        // one-off feature SKUs, leaves this false.
        Boolean isSubscription = "sku_quickmoney_monthlysubscription".equals(idyuno) ||
                "sku_quickmoney_syncdata_subscription".equals(idyuno) ||
                "sku_quickmoney_syncdata_yearly_subscription_sale".equals(idyuno) ||
                "sku-quickmoney-premium-subscription-monthly".equals(idyuno) ||
                "sku_quickmoney_premium_subscription".equals(idyuno);

        // For a subscription, both flags are already true before the branches below run. The
        // branch writes therefore matter mainly for the one-off SKUs.
        if (isSubscription) {
            PreferenceSettings.setUseCategoryColorChange(getActivty(), true);
            PreferenceSettings.setHideAdBanner(getActivty(), true);
        }

        // By operator precedence this reads (subscription AND row was category color) OR the
        // category-graph SKU. A subscription bought from the banner row skips this branch and
        // falls to the next.
        if ((isSubscription && "TAG_CATEGORY_GRAPH_COLOR".equalsIgnoreCase(clickFromTAG))
                || "sku_quickmoney_06grap".equalsIgnoreCase(idyuno)) {
            PreferenceSettings.setUseCategoryColorChange(getActivty(), true);
            mAdapter.clear();
            mAdapter.addAll(getSettingList());
            mAdapter.notifyDataSetChanged();

        } else if ((isSubscription && "TAG_HIDE_AD_BANNER".equalsIgnoreCase(clickFromTAG))
                || "sku_quickmoney_05ad".equalsIgnoreCase(idyuno)) {
            PreferenceSettings.setHideAdBanner(getActivty(), true);
            mAdapter.clear();
            mAdapter.addAll(getSettingList());
            mAdapter.notifyDataSetChanged();

        } else if ((isSubscription && "TAG_THEME_COLOR_CHANGE".equalsIgnoreCase(clickFromTAG))
                  || "sku_quickmoney_02color".equalsIgnoreCase(idyuno) ) {
            startActivity(new Intent(getActivty(), ThemeColorSettingActivity.class));
            overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);

        }
    }

    /**
     * Handles rows that open other screens. Checkbox rows are not matched here and fall to
     * default, because their changes arrive through onCheckedChanged instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubSettingItem item = mAdapter.getItem(position);
        // TAG values are the exact strings set in getSettingList, so a spelling mismatch would
        // silently fall to default.
        switch (item.TAG) {
            case "TAG_THEME_COLOR_CHANGE":
                startActivity(new Intent(DisplaySettingsActivity.this, ThemeColorSettingActivity.class));
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case "TAG_CUSTOMIZE_OPPRTUNITY":
                // Resets the stored count first when the month has changed, so the dialog is built
                // with the count for the current month.
                checkWincode(this);
                DialogWincode dialog = new DialogWincode(this, PreferenceSettings.getCountInputWincode(this));
                dialog.show();
                break;

            // Logs an analytics event before opening the icon screen; the date-format row below
            // does the same.
            case "TAG_HOME_SCREEN_ICON":
                trackingEvent("Setting", "Home Icon Setting", "");
                startActivity(new Intent(this, HomeIconSettingActivity.class));
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case "TAG_WEEK_START_DATE":
                startActivity(new Intent(this, WeekStartDateActivity.class));
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case "TAG_DATE_AND_TIME":
                trackingEvent("Setting", "Date and Time Format Setting", "");
                startActivity(new Intent(this, DateTimeFormatActivity.class));
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case "TAG_HOME_SCREEN_MENU_DESIGN":
                startActivity(new Intent(this, HomeScreenMenuDesignActivity.class));
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            default:
                break;
        }

    }

    private void doChangeThemeColor() {
        clickFromTAG = "TAG_THEME_COLOR_CHANGE";
        final boolean isPremiumThisDevice = PurchaseUtils.isPremiumAccount(this);
        if (isPremiumThisDevice || PurchaseUtils.checkPurchaseFuncThemeColor(this)) {
            startActivity(new Intent(this, ThemeColorSettingActivity.class));
            overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
        } else if (!isPremiumThisDevice && isPurchaseSubscription()) {
            SharedPreferences prefBase = PreferenceManager.getDefaultSharedPreferences(this);
            if (!prefBase.contains("Time_Over")) {
                if (languageSetting.equals("ja")) {
                    showDialog("https://guide-jp.example/qmr/upgradeguideandroid_new/02color/index.html",
                            R.string.request_theme_color_change,
                            R.string.request_theme_color_change_msg);
                } else {
                    showDialog("https://guide-global.example/qmr/upgradeguideandroid_new/02color/index.html",
                            R.string.request_theme_color_change,
                            R.string.request_theme_color_change_msg);
                }
            } else {
                if (PurchaseUtils.isPurchasedStillValid(MainPreferenceHelper.loadDatePuchase("Time_Over", this))) {
                    PurchaseUtils.showDialogRestorePremium(this, "sku_quickmoney_02color");

                } else {
                    PurchaseUtils.show_Dialog_MembershipPeriod(getActivty(),
                            getString(R.string.warning_msg_seven_day),
                            new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent=new Intent(getActivty(), ThemeColorSettingActivity.class);
                                    startActivity(intent);
                                }
                            });
                }

            }
        } else {
            if (getLanguage().equals("ja")) {
                showDialog("https://guide-jp.example/qmr/upgradeguideandroid_new/02color/index.html",
                        R.string.request_theme_color_change,
                        R.string.request_theme_color_change_msg);
            } else {
                showDialog("https://guide-global.example/qmr/upgradeguideandroid_new/02color/index.html",
                        R.string.request_theme_color_change,
                        R.string.request_theme_color_change_msg);
            }

        }
    }

    /**
     * Compares the stored last-input month with getCurrentMonth. A different value, or one stored
     * under another format, resets the count to zero. Matching ignores case only, so "2-digit" and
     * "1-digit" month forms would not match each other.
     */
    public void checkWincode(Context context) {
        String lastDateInput = PreferenceSettings.getLastDateInputWincode(context);
        if (!getCurrentMonth().equalsIgnoreCase(lastDateInput)) {
            PreferenceSettings.setCountInputWincode(this, 0);
        }
    }

    /**
     * Builds a year-month key for checkWincode. Calendar.MONTH is zero-based, so one is added.
     */
    public String getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        // The month is not zero-padded, so the fourth month yields the year followed by "-4", not
        // "-04". A stored key must use the same form to match.
        return year + "-" + month;
    }

    /**
     * Gives anonymous Runnable bodies and helper calls a typed reference to this activity, in
     * place of the bare this, which inside an inner class would mean the Runnable.
     */
    private DisplaySettingsActivity getActivty() {
        return DisplaySettingsActivity.this;
    }
}
