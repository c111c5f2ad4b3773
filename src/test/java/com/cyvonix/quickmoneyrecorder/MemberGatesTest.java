/*
 * Robolectric tests check three paid features: the pink theme, the hide-ad-banner switch and the
 * data export. A free user who tries any of them gets an upgrade request, shown as "title|message"
 * by MemberUi.shownMessage. Accepting it and following the page's purchase link ends in a billing
 * failure, and the feature stays off. The second test grants the three in-app items in the test
 * store and runs the restore on the membership status screen. After that, each feature works with
 * no offer. Each test runs against its own LocalServerRule server, and StartApp.idle lets queued
 * UI work finish between steps.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.MemberUi.accept;
import static com.cyvonix.quickmoneyrecorder.MemberUi.context;
import static com.cyvonix.quickmoneyrecorder.MemberUi.followLink;
import static com.cyvonix.quickmoneyrecorder.MemberUi.openHome;
import static com.cyvonix.quickmoneyrecorder.MemberUi.openSettings;
import static com.cyvonix.quickmoneyrecorder.MemberUi.rowSwitch;
import static com.cyvonix.quickmoneyrecorder.MemberUi.shownMessage;
import static com.cyvonix.quickmoneyrecorder.MemberUi.tapRow;
import static com.cyvonix.quickmoneyrecorder.MemberUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.DialogPurchaseWebView;
import com.cyvonix.quickmoneyrecorder.purchase.utils.TestPurchases;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberGatesTest {

    /**
     * Only the title part of the failure message; the message text follows after "|", so the
     * checks use startsWith.
     */
    private static final String BILLING_FAILED = "Google Play billing unavailable";

    /**
     * JUnit starts a fresh local server for each test method and stops it afterwards.
     */
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @Test
    public void freeUserIsOfferedTheUpgradeAtThePaidThemeTheBannerSwitchAndTheExport() {
        main home = openHome();
        // The Display settings screen; the theme row and the banner switch are both reached from
        // it.
        Activity display = openSettings(home, R.string.setting_display);

        Activity themes = tapRow(display, R.string.setting_display_theme_color_change);
        // PINK is a paid theme, so picking it raises the upgrade request instead of applying it.
        pickTheme(themes, ThemeUtils.THEME.PINK);
        assertEquals(context().getString(R.string.request_theme_color_change) + "|"
                + context().getString(R.string.request_theme_color_change_msg), shownMessage());
        accept();
        // followLink is given the page URL and the link the page would follow; the purchase it
        // starts fails, since billing is unavailable in the test.
        followLink(context().getString(R.string.url_theme_color), DialogPurchaseWebView.URL_FUNC_THEME_COLOR);
        assertTrue(shownMessage().startsWith(BILLING_FAILED));
        // After the failed purchase, the theme is still FLAT_GREEN.
        assertEquals(ThemeUtils.THEME.FLAT_GREEN, ThemeUtils.getCurrentTheme(themes));

        CompoundButton hideBanner = rowSwitch(display, R.string.setting_display_hide_ad_banner);
        hideBanner.performClick();
        assertEquals(context().getString(R.string.request_hide_ad_banner) + "|"
                + context().getString(R.string.request_hide_ad_banner_msg), shownMessage());
        accept();
        followLink(context().getString(R.string.url_hide_ad_banner), DialogPurchaseWebView.URL_FUNC_HIDE_BANNER);
        assertTrue(shownMessage().startsWith(BILLING_FAILED));
        // The switch is looked up again, and both it and the stored preference must still be off.
        assertFalse(rowSwitch(display, R.string.setting_display_hide_ad_banner).isChecked());
        assertFalse(PreferenceSettings.isHideAdBanner(display));

        // StartApp.click returns the activity the list button starts.
        TabListAndGraph list = (TabListAndGraph) StartApp.click(home, R.id.button_list);
        // The export button asks for storage first, and askExport grants it so the upgrade request
        // can follow.
        askExport(list);
        assertEquals(context().getString(R.string.request_export_data) + "|"
                + context().getString(R.string.request_export_data_msg), shownMessage());
        accept();
        followLink(context().getString(R.string.url_export_csv_excel), DialogPurchaseWebView.URL_FUNC_EXCEL_EXPORT);
        assertTrue(shownMessage().startsWith(BILLING_FAILED));
        // The export feature is still not marked as purchased.
        assertFalse(PurchaseUtils.checkPurchaseFuncExcelExport(list));
    }

    @Test
    public void userMadePaidByTestCodeAndRestoredGetsThePaidThemeTheBannerSwitchAndTheExport() throws Exception {
        main home = openHome();
        Activity status = openSettings(home, R.string.setting_membership, R.string.setting_membership_status);
        // Three in-app items go into the test store; nothing is applied until the restore runs.
        TestPurchases.grant(((BaseSyncDataActivity) status).getSyncDataBillingService(), "sku_quickmoney_02color", "inapp");
        TestPurchases.grant(((BaseSyncDataActivity) status).getSyncDataBillingService(), "sku_quickmoney_05ad", "inapp");
        TestPurchases.grant(((BaseSyncDataActivity) status).getSyncDataBillingService(), "sku_quickmoney_04excel", "inapp");
        status.findViewById(R.id.restore_features).performClick();
        // The restore works asynchronously, so the test lets it finish before reading the three
        // feature lines.
        StartApp.idle();
        assertEquals("Theme colors: On", text(status, R.id.feature_theme_color_change));
        assertEquals("Hide the ad banner: On", text(status, R.id.feature_hide_ad_banner));
        assertEquals("Excel export: On", text(status, R.id.feature_export));

        Activity display = openSettings(home, R.string.setting_display);
        Activity themes = tapRow(display, R.string.setting_display_theme_color_change);
        pickTheme(themes, ThemeUtils.THEME.PINK);
        // With theme colors restored, PINK is applied at once, with no request.
        assertEquals(ThemeUtils.THEME.PINK, ThemeUtils.getCurrentTheme(themes));

        // The restore has hidden the banner already; turned off, it turns on again without an offer.
        assertTrue(rowSwitch(display, R.string.setting_display_hide_ad_banner).isChecked());
        rowSwitch(display, R.string.setting_display_hide_ad_banner).performClick();
        assertFalse(PreferenceSettings.isHideAdBanner(display));
        rowSwitch(display, R.string.setting_display_hide_ad_banner).performClick();
        assertTrue(PreferenceSettings.isHideAdBanner(display));
        assertTrue(rowSwitch(display, R.string.setting_display_hide_ad_banner).isChecked());
        // No MaterialDialog was shown, so no upgrade offer appeared while the switch was toggled.
        assertFalse(MemberUi.latestDialog() instanceof MaterialDialog);

        // One expense dated today gives the list a record for its current period.
        recordToday(1200);
        TabListAndGraph list = (TabListAndGraph) StartApp.click(home, R.id.button_list);
        // The list loads its records on another thread; the export is asked only once listDetails
        // is filled.
        MemberUi.waitFor(() -> !listedRecords(list).isEmpty());
        askExport(list);
        // The export dialog itself opens, whatever its message, so the upgrade request was
        // skipped.
        assertTrue(shownMessage().startsWith(context().getString(R.string.txt_title_dialog_export) + "|"));
    }

    /** The export button of the list, with storage allowed when it is asked for. */
    private static void askExport(TabListAndGraph list) {
        list.findViewById(R.id.button_output_xsl_csv).performClick();
        StartApp.idle();
        // Answers the storage permission request that uses code 1001, so the flow goes on past the
        // permission step.
        MemberUi.allowStorage(list, 1001);
    }

    /** The records the list has loaded (on another thread) for its period. */
    private static java.util.List<?> listedRecords(TabListAndGraph list) {
        try {
            // listDetails is private, so reflection reads it; if the field is renamed, the
            // AssertionError below fails the test.
            java.lang.reflect.Field field = TabListAndGraph.class.getDeclaredField("listDetails");
            field.setAccessible(true);
            return (java.util.List<?>) field.get(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void recordToday(double price) {
        // An expense in category 1; the category row is assumed to exist in a fresh database.
        CategoriesDetails expense = CategoriesDetails.createDefault();
        expense.setCategoryID(1);
        // Locale.US keeps the digits ASCII, so the date matches the "yyyy-MM-dd" form the data
        // source stores.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        expense.setDate(today);
        expense.setMakeDate(today);
        expense.setTime("12:00:00");
        expense.setPrice(price);
        new CategoriesDataSource(context()).createCategoryDetails(expense);
    }

    private static void pickTheme(Activity themes, ThemeUtils.THEME theme) {
        ListView list = themes.findViewById(R.id.list_all_category);
        // The list position is the enum ordinal, so this relies on the theme list showing the
        // themes in THEME order.
        int position = theme.ordinal();
        // performItemClick needs a row view, so one is built from the adapter for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        StartApp.idle();
    }
}
