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
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.cyvonix.stubs.server.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {

    @Rule
    public final LocalServerRule server = new LocalServerRule();

    private LocalServer.Account account(String email, String password) {
        LocalServer.Account account = new LocalServer.Account(email, password, "key-" + email);
        server.get().accounts.put(email, account);
        return account;
    }

    @Test
    public void loginFromMainLogsTheAppInToTheAccount() {
        account("user@example.com", "secret1");

        logIn("User@Example.com", "secret1");

        assertTrue(PreferenceSettings.isLoginCloud(app()));
        assertEquals("user@example.com", PreferenceSettings.getCloudEmail(app()));
        assertEquals("key-user@example.com", PreferenceSettings.getMemberKey(app()));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheCodesMessage() {
        account("user@example.com", "secret1");
        Intent extras = new Intent();
        extras.putExtra("login_cloud_account", true);
        openMain(extras);
        Dialog login = latestDialog();
        type(login, R.id.txtEmail, "user@example.com");
        type(login, R.id.txtPassword, "wrong");
        click(login, R.id.btnLogin);

        waitForMessage(R.string.msg_err_login_wrong_email_password);
        assertFalse(PreferenceSettings.isLoginCloud(app()));
    }

    @Test
    public void registerFromTheCloudTrialLinkCreatesTheAccountAndLogsIn() {
        main home = openMain(null).get();
        click(home.getWindow().getDecorView(), R.id.btnSync);
        // Not logged in, nothing bought: the cloud dialog; its detail page offers the trial.
        clickAccept(waitForMessage(R.string.msg_dialog_detail_cloud));
        WebView page = latestDialog().findViewById(R.id.webView);
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "quickmoneyrecorder://trial");
        idle();

        Dialog register = latestDialog();
        type(register, R.id.txtEmail, "New@Example.com");
        type(register, R.id.txtPassword, "pass123");
        click(register, R.id.btnOK);
        click(latestDialog(), R.id.btnOK); // the confirmation
        Dialog device = latestDialog();
        type(device, R.id.txtDeviceName, "Pixel");
        click(device, R.id.btnOK);

        waitForMessage(R.string.msg_dialog_purchase_sync_data_succesful);
        LocalServer.Account account = server.get().accounts.get("new@example.com");
        assertEquals("pass123", account.password);
        assertEquals("Pixel", account.deviceName);
        assertTrue(PreferenceSettings.isLoginCloud(app()));
        assertEquals("new@example.com", PreferenceSettings.getCloudEmail(app()));
        assertEquals(account.memberKey, PreferenceSettings.getMemberKey(app()));
    }
}
