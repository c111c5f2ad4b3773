/*
 * Robolectric tests of signing in to the cloud account, registering, and logging out against a
 * local stub server that LocalServerRule starts for each test. Accounts and paid periods are put
 * straight into the server's maps. Store purchases come from TestPurchases, and the dialogs are
 * driven through the CloudTesting helpers. Each test then checks three things: the login flag,
 * email and member key kept in PreferenceSettings; the server's account records; and whether the
 * sync job sent anything. The @After hook closes the screens and dialogs left open, so they don't
 * leak into the next test.
 */
package com.cyvonix.quickmoneyrecorder.syncdata;

import static com.cyvonix.quickmoneyrecorder.syncdata.CloudTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.cyvonix.stubs.server.LocalServer;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.CloudSyncAccountActivity;
import com.cyvonix.quickmoneyrecorder.purchase.utils.TestPurchases;
import com.cyvonix.quickmoneyrecorder.setting.data.CloudSyncSettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.membership.RestorePremiumFeaturesActivity;
import com.cyvonix.quickmoneyrecorder.syncdata.service.SyncDataJobService;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {

    /**
     * Each test gets its own server, whose accounts, subscriptions, requests and tables the
     * assertions read through get().
     */
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @After
    public void closeScreensOfTheTest() {
        closeScreens();
    }

    private LocalServer.Account account(String email, String password) {
        // The member key is "key-" plus the email as given, so tests can predict what the login
        // stores. The account is keyed by that exact string.
        LocalServer.Account account = new LocalServer.Account(email, password, "key-" + email);
        server.get().accounts.put(email, account);
        return account;
    }

    /** The register form, its confirmation and the device name, as the user fills them in. */
    private static void register(String email, String password, String deviceName) {
        Dialog register = latestDialog();
        type(register, R.id.txtEmail, email);
        type(register, R.id.txtPassword, password);
        click(register, R.id.btnOK);
        click(latestDialog(), R.id.btnOK); // the confirmation
        Dialog device = latestDialog();
        type(device, R.id.txtDeviceName, deviceName);
        click(device, R.id.btnOK);
    }

    @Test
    public void loginFromMainLogsTheAppInToTheAccount() {
        account("user@example.com", "secret1");
        // Without a paid period the login ends in the expiry message instead, as the
        // unpaid-account test shows.
        TestPurchases.givePaidCloudPeriod(server.get(), "user@example.com", 30);

        // The mixed-case address still matches the lower-case account, and the preferences keep
        // the lower-case form.
        logIn("User@Example.com", "secret1");

        assertTrue(PreferenceSettings.isLoginCloud(app()));
        assertEquals("user@example.com", PreferenceSettings.getCloudEmail(app()));
        // The stored member key is the server's key for the account, not one made on the device.
        assertEquals("key-user@example.com", PreferenceSettings.getMemberKey(app()));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheCodesMessage() {
        account("user@example.com", "secret1");
        // The account exists but the password differs, so the login is refused with the wrong
        // email or password message and the login flag stays off.
        submitLogin("user@example.com", "wrong");

        waitForMessage(R.string.msg_err_login_wrong_email_password);
        assertFalse(PreferenceSettings.isLoginCloud(app()));
    }

    @Test
    public void trialRegistrationAndLoginToAnUnpaidAccountAreRefusedAndPremiumStaysOff() {
        main home = openMain(null).get();
        click(home.getWindow().getDecorView(), R.id.btnSync);
        // Not logged in, nothing bought: the cloud dialog; its detail page offers the trial.
        clickAccept(waitForMessage(R.string.msg_dialog_detail_cloud));
        WebView page = latestDialog().findViewById(R.id.webView);
        // Calls the detail page's link handler with the trial link directly, as if the user tapped
        // it; idle lets the resulting register dialog open.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "quickmoneyrecorder://trial");
        idle();
        register("New@Example.com", "pass123", "Pixel");

        waitForMessage(R.string.msg_dialog_register_manny_beta_account);
        // The refused trial registration leaves the server with no account.
        assertTrue(server.get().accounts.isEmpty());
        assertFalse(PreferenceSettings.isLoginCloud(app()));
        assertFalse(PurchaseUtils.isPremiumAccount(app()));

        // This account has no paid period, so its login reaches the expiry dialog rather than
        // signing in.
        account("user@example.com", "secret1");
        submitLogin("user@example.com", "secret1");

        // The expiry dialog offers to extend the cloud membership.
        clickAccept(waitForMessage(R.string.msg_login_fail_because_expire_date));
        waitForMessage(R.string.msg_dialog_detail_cloud);
        assertFalse(PreferenceSettings.isLoginCloud(app()));
        assertFalse(PurchaseUtils.isPremiumAccount(app()));
    }

    @Test
    public void registrationWithAPaidCloudPurchaseCreatesTheAccountShowsItsPeriodAndSyncs() {
        grantPhonePermission();
        main home = openMain(null).get();
        // The purchase is granted through the home screen's billing service, and the server
        // records it as paid for 30 days.
        Purchase bought = TestPurchases.grant(home.getSyncDataBillingService(),
                "sku-quickmoney-premium-subscription-monthly", "subs");
        TestPurchases.givePaidSubscription(server.get(), bought, 30);
        // The membership settings' restore (as MemberRestoreTest) credits the subscription to the
        // cloud server; with no cloud account yet, it is offered a registration.
        Intent restore = new Intent();
        // These extras make main start the restore path described above.
        restore.putExtra(RestorePremiumFeaturesActivity.FLAG_PREMIUM_OPTION, true);
        restore.putExtra("intType", 1);
        openMain(restore);
        // Polls until the newest dialog is the register offer, since the restore answer comes back
        // after the screen starts.
        waitFor("the register offer", () -> latestDialog() instanceof DialogStartCloudWithoutPurchase);
        click(latestDialog(), R.id.btnRegister);
        register("New@Example.com", "pass123", "Pixel");

        MaterialDialog registered = waitForMessage(R.string.msg_dialog_purchase_sync_data_succesful);
        LocalServer.Account account = server.get().accounts.get("new@example.com");
        assertEquals("pass123", account.password);
        assertEquals("Pixel", account.deviceName);
        assertTrue(PreferenceSettings.isLoginCloud(app()));
        assertEquals("new@example.com", PreferenceSettings.getCloudEmail(app()));
        assertEquals(account.memberKey, PreferenceSettings.getMemberKey(app()));
        clickCancel(registered); // OK: the home screen, which starts the sync
        followToMain();
        // The sync job only runs when the helper runs it, so the uploaded category table proves
        // that leaving the dialog through OK scheduled it.
        runScheduledJob(SyncDataJobService.class, SyncDataJobService.CHANNEL_ID,
                () -> SyncDataJobService.isServiceRunning(app()));
        assertFalse("the categories were sent", account.table("category").isEmpty());

        CloudSyncSettingActivity settings = Robolectric.buildActivity(CloudSyncSettingActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.list_all_category);
        // Row 0 of the cloud settings list opens the account screen, which is built from the
        // intent the settings screen started.
        rows.performItemClick(rows, 0, 0); // the account
        CloudSyncAccountActivity screen = Robolectric.buildActivity(CloudSyncAccountActivity.class,
                org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();

        assertEquals("new@example.com",
                ((TextView) screen.findViewById(R.id.cloud_sync_account_email)).getText().toString());
        // The expected period is built from the server's paidFrom and paidUntil milliseconds. They
        // are formatted as UTC days and then passed through the app's own date formatting, so the
        // test follows whatever date format is set.
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        day.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String period = FormatString.getFormattedDate(app(), day.format(new java.util.Date(account.paidFrom)))
                + " - " + FormatString.getFormattedDate(app(), day.format(new java.util.Date(account.paidUntil)));
        TextView shown = screen.findViewById(R.id.cloud_sync_account_period);
        // The period is polled because the screen fills it in after it opens.
        waitFor("the period", () -> period.equals(shown.getText().toString()));
    }

    @Test
    public void cloudButtonCreditsASubscriptionAndItsRegistrationGetsTheStoresPeriod() {
        main home = openMain(null).get();
        Purchase bought = TestPurchases.grant(home.getSyncDataBillingService(),
                "sku_quickmoney_premium_subscription", "subs");
        TestPurchases.givePaidSubscription(server.get(), bought, 30);

        click(home.getWindow().getDecorView(), R.id.btnSync);
        // Cloud sync is included in the subscription: Register.
        clickAccept(waitForMessage(R.string.msg_dialog_update_user_from_premium_to_sync_data));
        register("Subscriber@Example.com", "pass123", "Pixel");

        waitForMessage(R.string.msg_dialog_purchase_sync_data_succesful);
        LocalServer.Account account = server.get().accounts.get("subscriber@example.com");
        // Element 1 of the server's record for the purchase token must equal the account's
        // paidUntil, so the registration took its end from the store subscription.
        assertEquals(server.get().subscriptions.get(bought.getToken())[1], account.paidUntil);
        assertTrue(PreferenceSettings.isLoginCloud(app()));
    }

    @Test
    public void logoutFromTheCloudSettingsStopsTheSync() {
        account("paid@example.com", "secret1");
        TestPurchases.givePaidCloudPeriod(server.get(), "paid@example.com", 30);
        grantPhonePermission();
        logIn("paid@example.com", "secret1"); // asks for a sync run

        CloudSyncSettingActivity settings = Robolectric.buildActivity(CloudSyncSettingActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.list_all_category);
        // Row 1 of the cloud settings list is the log out entry.
        rows.performItemClick(rows, 1, 1); // log out
        followToMain();
        // The sync job still runs after the logout, and the assertions below show it sent no
        // /api/sync request and stored no tables.
        runScheduledJob(SyncDataJobService.class, SyncDataJobService.CHANNEL_ID,
                () -> SyncDataJobService.isServiceRunning(app()));

        assertFalse(PreferenceSettings.isLoginCloud(app()));
        // A null email counts as empty, so both cleared forms pass.
        assertEquals("", "" + (PreferenceSettings.getCloudEmail(app()) == null ? "" : PreferenceSettings.getCloudEmail(app())));
        assertTrue("no sync request", server.get().requests.stream().noneMatch(p -> p.startsWith("/api/sync")));
        assertTrue(server.get().accounts.get("paid@example.com").tables.isEmpty());
    }
}
