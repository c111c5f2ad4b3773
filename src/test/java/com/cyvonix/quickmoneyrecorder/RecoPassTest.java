/*
 * Drives the RecoPass web page from the home screen under Robolectric against a local stub server.
 * It plays the page's script by calling the WebView's "Android" JavaScript interface through
 * reflection. Each test seeds the server's account map before the new user starts, then loads the
 * page, logs in with saveToken and checks the stored login, the server's logs and the screens that
 * follow. The tests cover a login kept across a process restart, a logout that empties the
 * authorization, points moved from the app into the server account, and a failed migrated-database
 * check that still ends the status wait.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.recopass.RecoPassActivity;
import com.cyvonix.quickmoneyrecorder.recopass.RecopassDailyNotification;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.cyvonix.quickmoneyrecorder.utilities.BonusPointUtils;
import com.cyvonix.quickmoneyrecorder.utilities.RecoPassUtils;
import com.cyvonix.stubs.server.LocalServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class RecoPassTest {

    /**
     * The rule supplies the local server: tests fill its accounts, daily points and handlers
     * before the app calls it, and read its agreements and status logs afterward.
     */
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theRecoPassButtonOpensItsPageWhoseLoginIsKeptAndWhoseLogoutEndsIt() throws Exception {
        // The account is keyed by the same token the page later passes to saveToken, so it must be
        // in place before that call.
        server.get().recoPassAccounts.put("tok-ann", account("ann@example.com", 0));
        main home = Services.startNewUser();
        // A new user sees the badge as VISIBLE; after login and a restart it is expected to be
        // GONE.
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_recopass_icon_new).getVisibility());

        RecoPassActivity reco = (RecoPassActivity) StartApp.click(home, R.id.button_recopass);
        WebView page = reco.findViewById(R.id.recopass_webview);
        // The page loads asynchronously, so the test polls until a URL is recorded before checking
        // its query parameters.
        Services.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(RecoPassUtils.Url_RecoPass_Home + "?language=en&os=android&app=qma",
                shadowOf(page).getLastLoadedUrl());

        // The page logs the user in.
        call(page, "saveToken", "ann@example.com", "tok-ann");
        // Runs the main-looper work that the interface call posted, before the stored login is
        // read.
        idle();
        assertTrue(RecoPassUtils.isLoginedRecoPass(context));
        assertEquals("ann@example.com", RecoPassUtils.getRecoPassEmail(context));
        // The agreement and the status log reach the server from background threads, so the test
        // waits until exactly one of each has arrived.
        Services.waitFor(() -> server.get().termAgreements.size() == 1 && server.get().recoPassStatusLogs.size() == 1);
        assertEquals("qma", server.get().recoPassStatusLogs.get(0).get("app").getAsString());

        // The home screen's RecoPass badge is gone at the next start.
        StartApp.restartProcess();
        // The relaunch after the restart reads the saved login; StartApp.next takes the activity
        // that launch started.
        main again = (main) StartApp.next(StartApp.launch());
        assertEquals(View.GONE, again.findViewById(R.id.button_recopass_icon_new).getVisibility());

        // The page object from before the restart still holds its interface, so logout is called
        // through it.
        call(page, "logout");
        idle();
        assertFalse(RecoPassUtils.isLoginedRecoPass(context));
        // After logout the stored authorization is the empty string, not null.
        assertEquals("", RecoPassUtils.getRecoPassAuthorization(context));
    }

    @Test
    public void pointsMovedByThePageLeaveTheAppAndTheDailyRecoPassBonusIsShownAtTheNextStart() throws Exception {
        // Bob has 30 points on the server and a daily bonus of 5, both keyed by his token.
        server.get().recoPassAccounts.put("tok-bob", account("bob@example.com", 30));
        server.get().recoPassDailyPoints.put("tok-bob", 5);
        main home = Services.startNewUser();
        // With 120 local points, the move should leave the server at 30 + 120 = 150 and the app at
        // 0.
        BonusPointUtils.setBonusPoint(context, 120);
        RecoPassActivity reco = (RecoPassActivity) StartApp.click(home, R.id.button_recopass);
        WebView page = reco.findViewById(R.id.recopass_webview);
        Services.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        call(page, "saveToken", "bob@example.com", "tok-bob");
        idle();

        call(page, "movePoint", "bob@example.com", "tok-bob");
        // The page loading the move-point-success URL is the signal that the move has finished.
        Services.waitFor(() -> shadowOf(page).getLastLoadedUrl().contains("move-point-success"));
        assertEquals(150, server.get().recoPassAccounts.get("tok-bob").get("points").getAsInt());
        assertEquals(0, BonusPointUtils.getBonusPoint(context));
        // isUseRecoPass turns true once points have been moved.
        assertTrue(RecoPassUtils.isUseRecoPass(context));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
                RecoPassUtils.Url_RecoPass_Home + "point/move-point-success?token=tok-bob"));

        // The restart and launch lead to the daily bonus dialog, whose text carries the 5 points
        // set in recoPassDailyPoints.
        StartApp.restartProcess();
        StartApp.next(StartApp.launch());
        Services.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecopassDailyNotification);
        Dialog bonus = ShadowDialog.getLatestDialog();
        assertEquals("Daily login bonus: you got 5 RecoPass points",
                ((TextView) bonus.findViewById(R.id.recopass_notify_text)).getText().toString());
    }

    @Test
    public void aFailedMigratedCheckAfterLoginEndsTheWaitForTheLocalDailyBonus() throws Exception {
        server.get().recoPassAccounts.put("tok-cid", account("cid@example.com", 0));
        // The handler makes the migrated-database check answer 500 with an empty body.
        server.get().handle("/v2/recopass/check-migrated-database",
                request -> new LocalServer.Reply(500, "text/plain", new byte[0]));
        main home = Services.startNewUser();
        RecoPassActivity reco = (RecoPassActivity) StartApp.click(home, R.id.button_recopass);
        WebView page = reco.findViewById(R.id.recopass_webview);
        Services.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        call(page, "saveToken", "cid@example.com", "tok-cid");
        idle();

        // The pending-check flag must clear even though the check failed; if it never clears,
        // waitFor throws "timed out".
        Services.waitFor(() -> !RecoPassUtils.isNotYetCheckRPStatus(context));
        // The login saved before the failed check is kept.
        assertTrue(RecoPassUtils.isLoginedRecoPass(context));
    }

    /**
     * Builds the server-side account record; the second test reads its points back after the move.
     */
    private static JsonObject account(String email, int points) {
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("points", points);
        return account;
    }

    /** A call of the page's script to the app's "Android" interface. */
    private static void call(WebView page, String name, String... args) throws Exception {
        // Robolectric keeps the object registered under "Android". getMethod needs the exact
        // parameter types, so every argument is passed as a String, and a method with other
        // parameter types throws NoSuchMethodException.
        Object android = shadowOf(page).getJavascriptInterface("Android");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = android.getClass().getMethod(name, types);
        // The cast to Object[] spreads the strings as separate arguments instead of passing the
        // array as a single argument.
        method.invoke(android, (Object[]) args);
    }
}
