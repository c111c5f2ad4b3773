/*
 * Walks from the home screen through the settings screens with the SettingsNav helpers and checks
 * that each choice shows up where it takes effect: home screen tabs, settings rows, stored
 * preferences, started intents, dialogs and pinned shortcuts. Each screen a tap starts is built
 * from its started intent with next, and is left with back. The screen underneath is then brought
 * forward with resume so that it redraws with the new setting. Assertions read the intents an
 * activity started, the dialogs Robolectric recorded, or the text in list rows that tapRow and row
 * lay out first.
 */
package com.cyvonix.quickmoneyrecorder.setting;

import static com.cyvonix.quickmoneyrecorder.setting.SettingsNav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.view.View;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.GuideActivity;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsFromHomeTest {

    @Test
    public void languageChangeRedrawsHomeScreen() {
        // Unlike RecordExpenseTest's helper, startHome writes no preferences before building main.
        ActivityController<main> home = startHome();
        ActivityController<Activity> settings = openSettings(home.get());
        tapRow(settings.get(), R.string.setting_general);
        ActivityController<Activity> general = next(settings.get());
        tapRow(general.get(), R.string.setting_general_language);
        ActivityController<Activity> language = next(general.get());
        tapRow(language.get(), "Japanese");
        // Screens are closed from the top down, and resume then runs the home screen through
        // restart, so it redraws its tab labels in the chosen language.
        back(language);
        back(general);
        back(settings);
        resume(home);

        TextView settingsTab = home.get().findViewById(R.id.button_settings);
        assertEquals("設定", settingsTab.getText().toString());
    }

    @Test
    public void fiveTabDesignShowsGraphAndCalendarTabs() {
        ActivityController<main> home = startHome();
        // In the default design the graph tab is hidden.
        View graphTab = home.get().findViewById(R.id.button_graph);
        assertEquals(View.GONE, graphTab.getVisibility());

        ActivityController<Activity> display = openDisplay(home.get());
        tapRow(display.get(), R.string.setting_display_home_screen_menu_design);
        ActivityController<Activity> design = next(display.get());
        design.get().findViewById(R.id.five_tabs_design).performClick();
        back(design);
        back(display);
        resume(home);

        // The same view object captured before the change is now visible, so the home screen
        // updates its existing tabs when it resumes.
        assertEquals(View.VISIBLE, graphTab.getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.button_calendar).getVisibility());
    }

    @Test
    public void settingsOpenForAResultAndAnswer20OnBack() {
        ActivityController<main> home = startHome();
        // The settings tab starts its screen for a result, and nextRequest also drains the
        // matching plain started entry.
        home.get().findViewById(R.id.button_settings).performClick();
        ShadowActivity.IntentForResult request = nextRequest(home.get());
        ActivityController<Activity> settings = open(request.intent);

        settings.get().onBackPressed();
        assertTrue(settings.get().isFinishing());
        // Only the result code the settings screen set is checked; it is not delivered back to the
        // home screen here.
        assertEquals(20, shadowOf(settings.get()).getResultCode());
    }

    @Test
    public void generalRowsShowTheChosenTaxRateRoundingAndListOrder() {
        ActivityController<Activity> general = openGeneral(startHome().get());
        tapRow(general.get(), R.string.setting_general_taxrate);
        ActivityController<Activity> taxRate = next(general.get());
        // Moves the tax wheel one item below its current one; after resume the row must show 9.0%.
        tapWheelRowBelow(taxRate.get(), R.id.wheelTaxInteger);
        back(taxRate);
        tapRow(general.get(), R.string.setting_general_taxrounding);
        ActivityController<Activity> rounding = next(general.get());
        // The rounding wheel also moves one item down, and the row must then show the
        // round-down-to-decimal text.
        tapWheelRowBelow(rounding.get(), R.id.wheelTaxRounding);
        back(rounding);
        tapRow(general.get(), R.string.setting_general_listorder);
        ActivityController<Activity> order = next(general.get());
        tapRow(order.get(), "Oldest first");
        back(order);
        // Resuming the general screen rebinds its rows, so they show the values chosen on the
        // sub-screens.
        resume(general);

        assertTrue(containsText(row(general.get(), R.string.setting_general_taxrate), "9.0%"));
        assertTrue(containsText(row(general.get(), R.string.setting_general_taxrounding),
                general.get().getString(R.string.tax_round_down_to_decimal)));
        assertTrue(containsText(row(general.get(), R.string.setting_general_listorder), "Oldest first"));
    }

    @Test
    public void incomeCategorySwitchMakesTheIncomeButtonAskForACategory() {
        ActivityController<main> home = startHome();
        ActivityController<Activity> settings = openSettings(home.get());
        tapRow(settings.get(), R.string.setting_totals);
        ActivityController<Activity> totals = next(settings.get());
        // The switch lives inside the income-category row, so it is found through that row.
        row(totals.get(), R.string.setting_total_income_category).findViewById(R.id.btn_switch).performClick();
        back(totals);
        back(settings);
        resume(home);

        home.get().findViewById(R.id.button_income).performClick();
        idle();
        // After the switch, the income button shows a fragment tagged income_wheel and starts no
        // activity.
        assertNotNull(home.get().getSupportFragmentManager().findFragmentByTag("income_wheel"));
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void paidThemeIsRefusedWithoutAPurchaseAndAFreeOneIsApplied() {
        ActivityController<Activity> display = openDisplay(startHome().get());
        tapRow(display.get(), R.string.setting_display_theme_color_change);
        ActivityController<Activity> themes = next(display.get());

        // Pink needs a purchase: a dialog with the theme request message appears, the theme stays
        // FLAT_GREEN, and the list keeps position 0 checked.
        tapRow(themes.get(), "Pink");
        assertTrue(containsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                themes.get().getString(R.string.request_theme_color_change_msg)));
        assertEquals(ThemeUtils.THEME.FLAT_GREEN, ThemeUtils.getCurrentTheme(themes.get()));
        assertEquals(0, list(themes.get()).getCheckedItemPosition());
        ShadowDialog.getLatestDialog().dismiss();

        // Green is applied immediately, with no dialog.
        tapRow(themes.get(), "Green");
        assertEquals(ThemeUtils.THEME.GREEN, ThemeUtils.getCurrentTheme(themes.get()));
    }

    @Test
    public void freeDisplaySwitchIsKeptWhenTheScreenOpensAgain() {
        ActivityController<main> home = startHome();
        ActivityController<Activity> display = openDisplay(home.get());
        Switch hideTime = row(display.get(), R.string.setting_display_hide_time).findViewById(R.id.btn_switch);
        assertFalse(hideTime.isChecked());
        // The click stores the setting, and opening the display screen again rebuilds the row from
        // the stored preference.
        hideTime.performClick();
        back(display);

        ActivityController<Activity> again = openDisplay(home.get());
        Switch shown = row(again.get(), R.string.setting_display_hide_time).findViewById(R.id.btn_switch);
        assertTrue(shown.isChecked());
        assertTrue(PreferenceSettings.isHideTime(again.get()));
    }

    @Test
    public void supportAndInformationRowsOpenTheirPages() {
        ActivityController<Activity> settings = openSettings(startHome().get());
        tapRow(settings.get(), R.string.setting_support_faq);
        ActivityController<Activity> support = next(settings.get());
        tapRow(support.get(), R.string.setting_support_supportfaq);
        // Each browsed call consumes one started intent, so every call needs a fresh tap before
        // it.
        assertEquals(support.get().getString(R.string.faq_url), browsed(support.get()));
        back(support);

        tapRow(settings.get(), R.string.setting_information);
        ActivityController<Activity> information = next(settings.get());
        tapRow(information.get(), R.string.setting_information_updateblog);
        assertEquals(information.get().getString(R.string.support_blog_url), browsed(information.get()));
    }

    @Test
    public void aboutRowsShowTheirPagesAndTheRatingDialog() {
        ActivityController<Activity> settings = openSettings(startHome().get());
        tapRow(settings.get(), R.string.setting_about_app);
        ActivityController<Activity> about = next(settings.get());

        tapRow(about.get(), R.string.setting_aboutapp_aboutapp);
        // About and privacy open an in-app web page built by next, while the privacy statement and
        // the FAQ go to the browser.
        assertEquals(about.get().getString(R.string.url_about), pageOf(next(about.get()).get()));
        tapRow(about.get(), R.string.setting_aboutapp_privacy);
        assertEquals(about.get().getString(R.string.url_privacy_policy), pageOf(next(about.get()).get()));
        tapRow(about.get(), R.string.privacy_statement);
        assertEquals(about.get().getString(R.string.privacy_statement_url), browsed(about.get()));

        tapRow(about.get(), R.string.setting_aboutapp_rateapp);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Accepting the rating dialog opens the store page for this app's package.
        rate.findViewById(R.id.button_accept).performClick();
        idle();
        assertEquals("market://details?id=" + about.get().getPackageName(), browsed(about.get()));
    }

    @Test
    public void homeScreenIconRowPutsTheAppIconOnTheHomeScreen() {
        ActivityController<Activity> display = openDisplay(startHome().get());
        tapRow(display.get(), R.string.setting_display_home_screen_icon);
        ActivityController<Activity> icon = next(display.get());
        tapRow(icon.get(), R.string.home_screen_icon_add);

        ShortcutManager shortcuts = icon.get().getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        // Exactly one pinned shortcut is expected, and it launches GuideActivity as a launcher
        // entry.
        assertEquals(1, pinned.size());
        Intent launch = pinned.get(0).getIntent();
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The address of the page the screen has just opened in the browser. */
    private static String browsed(Activity from) {
        // Takes the next started activity from the shadow; it must be an ACTION_VIEW, and its data
        // string is the address.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static String pageOf(Activity webPage) {
        WebView webView = webPage.findViewById(R.id.webView);
        // Reads the last URL the page's WebView loaded, as recorded by Robolectric's shadow.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Taps the row under the current one of a wheel (the next item). */
    private static void tapWheelRowBelow(Activity activity, int wheelId) {
        ViewGroup wheel = activity.findViewById(wheelId);
        // childCount / 2 is the middle, current row, and + 1 is the row below it; for example,
        // with 5 children it taps child 3.
        wheel.getChildAt(wheel.getChildCount() / 2 + 1).performClick();
        idle();
    }

    /** Home → settings → General (the settings hub stays open below). */
    private static ActivityController<Activity> openGeneral(main home) {
        // The settings hub stays built underneath, so the test can go back to it.
        ActivityController<Activity> settings = openSettings(home);
        tapRow(settings.get(), R.string.setting_general);
        return next(settings.get());
    }

    private static ActivityController<Activity> openDisplay(main home) {
        // Same path as openGeneral, but through the Display row.
        ActivityController<Activity> settings = openSettings(home);
        tapRow(settings.get(), R.string.setting_display);
        return next(settings.get());
    }
}
