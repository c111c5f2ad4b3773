/*
 * Robolectric tests cover the membership status screen and the purchase links of its web pages.
 * For a free user, the screen shows every status as Off. Each purchase path ends in the billing
 * failure message and grants nothing: a single feature, the yearly sale and the cloud membership
 * page. A restore link restores only what the test store holds. The review link unlocks the
 * calculator only after the user accepts. The account buttons send their requests to the home
 * screen as intents or dialogs. A cloud login with 30 paid days on the local server makes the
 * account premium and shows the paid period.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.MemberUi.context;
import static com.cyvonix.quickmoneyrecorder.MemberUi.followLink;
import static com.cyvonix.quickmoneyrecorder.MemberUi.openHome;
import static com.cyvonix.quickmoneyrecorder.MemberUi.openSettings;
import static com.cyvonix.quickmoneyrecorder.MemberUi.shownMessage;
import static com.cyvonix.quickmoneyrecorder.MemberUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.DialogPurchaseWebView;
import com.cyvonix.quickmoneyrecorder.purchase.utils.TestPurchases;
import com.cyvonix.quickmoneyrecorder.setting.membership.RestorePremiumFeaturesActivity;
import com.cyvonix.quickmoneyrecorder.syncdata.DialogLogin;
import com.cyvonix.quickmoneyrecorder.syncdata.DialogWebviewSyncData;
import com.cyvonix.quickmoneyrecorder.syncdata.DialogWebviewSyncDataForMagazine;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.stubs.server.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberStatusTest {

    /**
     * The full failure message as "title|message"; these tests compare it exactly.
     */
    private static final String BILLING_FAILED = "Google Play billing unavailable|Purchases cannot be made now."
            + " Check that Google Play is installed and that you are signed in with a Google account, then try again.";

    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @Test
    public void freeUserSeesNoMembershipAndJoiningEndsInTheBillingFailure() {
        Activity status = openSettings(openHome(), R.string.setting_membership, R.string.setting_membership_status);

        // Opening the status row must land on MembershipStatusActivity.
        assertEquals(MembershipStatusActivity.class, status.getClass());
        assertEquals("Off", text(status, R.id.subscription_member_status));
        assertEquals("Off", text(status, R.id.cloud_sync_account_status));
        assertEquals("Excel export: Off", text(status, R.id.feature_export));
        assertEquals("Off", text(status, R.id.couponcode_status));

        status.findViewById(R.id.join_subscription).performClick();
        // The page URL is the English upgrade page with its "guide-en" part replaced by
        // "vendor-global"; the followed link is the monthly subscription.
        followLink(DialogPurchaseWebView.URL_UPGRADE_PREMIUM_EN.replace("guide-en", "vendor-global"),
                DialogPurchaseWebView.URL_FUNC_MONTHLY_SUBSCRIPTIONS);
        // The subscription purchase is handed to the home activity, which MemberUi.next returns.
        main home = (main) MemberUi.next(status);

        assertEquals(context().getString(R.string.title_dialog_google_billing_setting_fail) + "|"
                + context().getString(R.string.msg_dialog_google_billing_setting_fail), shownMessage());
        assertFalse(PurchaseUtils.isPremiumAccount(home));
        // No function SKU is marked as purchased after the failure.
        for (String sku : Common.skuFunctions) {
            assertFalse(sku, PreferenceSettings.isPurchaseFunc(home, sku));
        }
        assertFalse(home.getSyncDataBillingService().hasPurchase(Common.SKU_FUNCTION_SYNC_DATA));
    }

    @Test
    public void everyPurchaseLinkOfTheWebPagesEndsInTheBillingFailureAndGrantsNothing() {
        main home = openHome();
        Activity status = openSettings(home, R.string.setting_membership, R.string.setting_membership_status);

        // A feature bought one by one: the purchase runs on the status screen itself.
        status.findViewById(R.id.feature_export).performClick();
        // The English export page with the same "vendor-global" swap.
        followLink(DialogPurchaseWebView.URL_EXCEL_EXPORT_EN.replace("guide-en", "vendor-global"),
                DialogPurchaseWebView.URL_FUNC_EXCEL_EXPORT);
        assertEquals(BILLING_FAILED, shownMessage());
        MemberUi.accept();
        // The feature line stays Off after the failure.
        assertEquals("Excel export: Off", text(status, R.id.feature_export));

        // The yearly sale: handed to the home screen, which asks billing for it.
        status.findViewById(R.id.detail_of_subscription).performClick();
        // The sale is reached by a deep link with no page URL.
        followLink(null, "quickmoneyrecorder://purchase/sku_quickmoney_syncdata_yearly_subscription_sale");
        Intent yearly = MemberUi.nextIntent(status);
        // The handoff intent carries TYPE 3 and the SKU; home shows the failure once this intent
        // is started.
        assertEquals(3, yearly.getIntExtra("TYPE", 0));
        assertEquals("sku_quickmoney_syncdata_yearly_subscription_sale", yearly.getStringExtra("SKU"));
        StartApp.start(yearly);
        assertEquals(BILLING_FAILED, shownMessage());
        MemberUi.accept();

        // The cloud membership page that the home screen's sync button offers.
        home.findViewById(R.id.btnSync).performClick();
        // Accepts the first dialog the sync button shows; the cloud page opens after it.
        MemberUi.accept();
        Dialog cloudPage = MemberUi.latestDialog();
        assertTrue(cloudPage instanceof DialogWebviewSyncData);
        WebView page = cloudPage.findViewById(R.id.webView);
        assertEquals(context().getString(R.string.url_cloud_subcription_member), shadowOf(page).getLastLoadedUrl());
        // Acts as if the page followed the subscription link, which starts the purchase.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "quickmoneyrecorder://subscription");
        assertEquals(BILLING_FAILED, shownMessage());

        assertFalse(PurchaseUtils.isPremiumAccount(home));
        // The billing service lists no purchased function after all three attempts.
        assertTrue(home.getSyncDataBillingService().getSkuFunctionPurchased().isEmpty());
    }

    @Test
    public void restoreLinkOfAnUpgradePageRestoresOnlyWhatTheStoreHolds() {
        Activity status = openSettings(openHome(), R.string.setting_membership, R.string.setting_membership_status);

        status.findViewById(R.id.feature_theme_color_change).performClick();
        // The restore link is followed with no page URL.
        followLink(null, DialogPurchaseWebView.URL_RESTORE_PURCHASE);
        assertEquals(context().getString(R.string.title_dialog_restore_premium_feature) + "|"
                + context().getString(R.string.msg_dialog_could_not_restore_premium_feature), shownMessage());
        MemberUi.accept();
        assertEquals("Theme colors: Off", text(status, R.id.feature_theme_color_change));

        // Granting the theme item makes the second restore succeed.
        TestPurchases.grant(((BaseSyncDataActivity) status).getSyncDataBillingService(), "sku_quickmoney_02color", "inapp");
        status.findViewById(R.id.feature_theme_color_change).performClick();
        followLink(null, DialogPurchaseWebView.URL_RESTORE_PURCHASE);
        assertEquals(context().getString(R.string.title_dialog_restore_premium_feature) + "|"
                + context().getString(R.string.msg_dialog_restore_premium_feature), shownMessage());
        MemberUi.accept();
        assertEquals("Theme colors: On", text(status, R.id.feature_theme_color_change));
        // The purchase flag for the theme is set as well as the status line.
        assertTrue(PurchaseUtils.checkPurchaseFuncThemeColor(status));
    }

    @Test
    public void reviewLinkUnlocksTheCalculatorOnlyWhenTheUserGoesToReview() {
        Activity status = openSettings(openHome(), R.string.setting_membership, R.string.setting_membership_status);

        status.findViewById(R.id.join_subscription).performClick();
        followLink(null, DialogPurchaseWebView.URL_FUNC_CALCULATOR_REVIEW);
        assertEquals(context().getString(R.string.txt_title_calculator_free) + "|"
                + context().getString(R.string.txt_message_calculator_free), shownMessage());
        // Cancelling the review offer leaves the calculator locked.
        MemberUi.latestDialog().findViewById(R.id.button_cancel).performClick();
        StartApp.idle();
        assertFalse(PurchaseUtils.checkPurchaseFuncCaculator(status));

        status.findViewById(R.id.join_subscription).performClick();
        followLink(null, DialogPurchaseWebView.URL_FUNC_CALCULATOR_REVIEW);
        MemberUi.accept();
        // Accepting opens the store page of this package, and the calculator unlocks at that
        // point.
        assertEquals("market://details?id=" + status.getPackageName(), MemberUi.nextIntent(status).getDataString());
        assertTrue(PurchaseUtils.checkPurchaseFuncCaculator(status));
        // The calculator unlock does not make the account premium.
        assertFalse(PurchaseUtils.isPremiumAccount(status));
    }

    @Test
    public void accountButtonsReachTheHomeScreenWithTheRequestsItHandles() {
        main home = openHome();
        Activity status = openSettings(home, R.string.setting_membership, R.string.setting_membership_status);
        assertEquals(View.VISIBLE, status.findViewById(R.id.cloud_sync_account_login).getVisibility());
        // Not logged in, so only the login button is shown.
        assertEquals(View.GONE, status.findViewById(R.id.cloud_sync_account_logout).getVisibility());

        status.findViewById(R.id.cloud_sync_account_setting).performClick();
        MemberUi.next(status);
        // The account setting button hands off to home, which shows the magazine sync web page.
        assertTrue(MemberUi.latestDialog() instanceof DialogWebviewSyncDataForMagazine);

        status.findViewById(R.id.cloud_sync_account_login).performClick();
        MemberUi.next(status);
        // The login button hands off to home, which shows the login dialog.
        assertTrue(MemberUi.latestDialog() instanceof DialogLogin);

        status.findViewById(R.id.restore_subscription).performClick();
        // Answers the storage request that uses code 3, as in the membership restore.
        MemberUi.allowStorage(status, 3);
        Intent restore = MemberUi.nextIntent(status);
        assertTrue(restore.getBooleanExtra(RestorePremiumFeaturesActivity.FLAG_PREMIUM_OPTION, false));
        // This restore is marked with intType 1 and the premium option flag.
        assertEquals(1, restore.getIntExtra("intType", -1));
        assertTrue(status.isFinishing());

        // What a cloud login leaves behind: the account and its logout.
        PreferenceSettings.setLoginCloud(home, true);
        // Any email will do; the status screen shows it as given.
        PreferenceSettings.setCloudEmail(home, "ann@example.com");
        status = openSettings(home, R.string.setting_membership, R.string.setting_membership_status);
        assertEquals("On", text(status, R.id.cloud_sync_account_status));
        assertEquals("ann@example.com", text(status, R.id.cloud_sync_account));
        status.findViewById(R.id.cloud_sync_account_logout).performClick();
        Intent logout = MemberUi.nextIntent(status);
        assertTrue(logout.getBooleanExtra("logout_cloud_account", false));
        // The login flag is cleared at once, when logout is pressed.
        assertFalse(PreferenceSettings.isLoginCloud(home));
        StartApp.start(logout);
        // The stored email is cleared only when home handles the logout intent.
        assertEquals("", PreferenceSettings.getCloudEmail(home));
    }

    @Test
    public void loggedInPaidCloudAccountShowsItsPeriodAndIsPremium() throws Exception {
        server.get().accounts.put("ann@example.com", new LocalServer.Account("ann@example.com", "secret1", "key-ann"));
        // The server gives the account 30 paid days; the account is read back for its paidFrom and
        // paidUntil.
        TestPurchases.givePaidCloudPeriod(server.get(), "ann@example.com", 30);
        LocalServer.Account account = server.get().accounts.get("ann@example.com");

        Activity status = openSettings(openHome(), R.string.setting_membership, R.string.setting_membership_status);
        status.findViewById(R.id.cloud_sync_account_login).performClick();
        // The login dialog is shown on the home activity, not on the status screen.
        main home = (main) MemberUi.next(status);
        Dialog login = MemberUi.latestDialog();
        ((EditText) login.findViewById(R.id.txtEmail)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // The login talks to the local server, so the test waits for the success message.
        MemberUi.waitFor(() -> MemberUi.latestDialog() instanceof MaterialDialog
                && MemberUi.shownMessage().endsWith(context().getString(R.string.msg_login_succesful)));
        MemberUi.accept();

        status = openSettings(home, R.string.setting_membership, R.string.setting_membership_status);
        shadowOf(status.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Grants READ_PHONE_STATE and delivers the result for request 1001; the paid period is
        // filled in after that.
        status.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The lambda needs an effectively final variable, and status is reassigned above.
        Activity shown = status;
        MemberUi.waitFor(() -> !text(shown, R.id.cloud_sync_account_period).isEmpty());

        assertEquals("On", text(status, R.id.cloud_sync_account_status));
        assertEquals("ann@example.com", text(status, R.id.cloud_sync_account));
        // The period shows both ends as days, each taken in UTC and then formatted by
        // FormatString.
        assertEquals(FormatString.getFormattedDate(status, utcDay(account.paidFrom)) + " - "
                + FormatString.getFormattedDate(status, utcDay(account.paidUntil)), text(status, R.id.cloud_sync_account_period));
        assertTrue(PurchaseUtils.isPremiumAccount(status));
        assertEquals("Excel export: On", text(status, R.id.feature_export));
    }

    private static String utcDay(long millis) {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        // UTC keeps the day the same as the server's timestamps, whatever the device time zone.
        day.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return day.format(new java.util.Date(millis));
    }
}
