/*
 * Robolectric tests check bonus points. A daily login bonus of 1 point is given on the first start
 * of each day. The month's 10th expense adds 10 points and the 30th adds 30, and a notice appears
 * at 200 points. A RecoPass login gets its daily points from the server and stops local points.
 * The next day is simulated by moving "last_time_launched_app" in the "bonus_point" preferences
 * back one DAY before a new openHome. recordFromHome saves one expense through the whole keypad,
 * quick input and summary flow. dailyBonusShown reads the banner's text and closes it, so later
 * checks start with no banner showing.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.MemberUi.context;
import static com.cyvonix.quickmoneyrecorder.MemberUi.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;
import com.cyvonix.quickmoneyrecorder.recopass.RecopassDailyNotification;
import com.cyvonix.quickmoneyrecorder.setting.membership.DailyBonusNotificationDialog;
import com.cyvonix.quickmoneyrecorder.setting.membership.PointManagementDialogFragment;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.cyvonix.quickmoneyrecorder.utilities.BonusPointUtils;
import com.cyvonix.quickmoneyrecorder.view.DialogAdAfterInput;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberPointsTest {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @Test
    public void dailyBonusOnEachDaysFirstStartAndTenPointsAtTheMonthsTenthExpense() throws Exception {
        // The framework's clock (DateUtils.isToday) reads the same time as the app's calendars.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The first start of the day, so the banner is expected along with 1 point.
        main home = openHome();
        assertEquals("Daily login bonus: you got 1 point", dailyBonusShown());
        assertEquals(1, BonusPointUtils.getBonusPoint(home));

        for (int i = 1; i <= 10; i++) {
            recordFromHome(home);
            // Expenses 1 to 9 leave the point total at the daily 1; the 10th adds 10, giving 11.
            assertEquals(i < 10 ? 1 : 11, BonusPointUtils.getBonusPoint(home));
        }
        // The point management dialog appears after the 10th expense and shows the new total.
        PointManagementDialogFragment points = (PointManagementDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(PointManagementDialogFragment.FRAGMENT_TAG);
        assertEquals("11", ((TextView) points.requireView().findViewById(R.id.text_point)).getText().toString());
        points.requireView().findViewById(R.id.daily_point_dialog_button_connect).performClick();
        // The connect button starts its browser intent asynchronously, so the test waits for it.
        MemberUi.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString(), site.getDataString().startsWith(server.get().getUrl() + "/move_point_check?"));
        // The moved total travels as the "point" query parameter of the local server's
        // move_point_check URL.
        assertEquals("11", site.getData().getQueryParameter("point"));

        // The same day: no more bonus. The next day: one more.
        main again = MemberUi.openHome();
        // The same day, a second start gives no banner and no point.
        assertNull(dailyBonusShown());
        assertEquals(11, BonusPointUtils.getBonusPoint(again));
        // Moving the last start back one DAY makes the next start count as a new day.
        context().getSharedPreferences("bonus_point", 0).edit()
                .putLong("last_time_launched_app", System.currentTimeMillis() - DAY).commit();
        again = MemberUi.openHome();
        assertEquals("Daily login bonus: you got 1 point", dailyBonusShown());
        // The new day's bonus brings the total from 11 to 12.
        assertEquals(12, BonusPointUtils.getBonusPoint(again));
    }

    @Test
    public void theMonthsThirtiethExpenseAddsThirtyPointsAndTheNextNone() {
        // The app's clock is synced with the framework clock here too, for the same reason as
        // above.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        main home = openHome();
        // Closes the day's banner; the total is now 1.
        dailyBonusShown();
        // 29 expenses entered earlier this month.
        BonusPointUtils.setBonusPointMonth(home, com.cyvonix.quickmoneyrecorder.utilities.Utils.getCurrentMonth());
        // With the month set to the current one, the count of 29 carries over, so the next expense
        // is the 30th.
        BonusPointUtils.setBonusPointInputCount(home, 29);

        recordFromHome(home);
        // The daily 1 plus 30 for the 30th expense makes 31.
        assertEquals(31, BonusPointUtils.getBonusPoint(home));
        home.getSupportFragmentManager().findFragmentByTag(PointManagementDialogFragment.FRAGMENT_TAG)
                .requireView().findViewById(R.id.daily_point_dialog_button_close).performClick();
        StartApp.idle();
        recordFromHome(home);
        assertEquals(31, BonusPointUtils.getBonusPoint(home));
        // The 31st expense adds nothing and opens no point dialog.
        assertNull(home.getSupportFragmentManager().findFragmentByTag(PointManagementDialogFragment.FRAGMENT_TAG));
    }

    @Test
    public void twoHundredPointsShowTheNoticeOnceAndDoNotShowStopsTheBannerButNotThePoint() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The total is 200 before the first start, so this start reaches the notice threshold.
        BonusPointUtils.setBonusPoint(context(), 200);
        main home = openHome();
        // The notice's title comes before the "|" in the shown message.
        assertEquals(context().getString(R.string.display_bonus_point_title), MemberUi.shownMessage().split("\\|")[0]);
        // The cancel button is the notice's "do not show" choice.
        MemberUi.latestDialog().findViewById(R.id.button_cancel).performClick();
        assertNull(dailyBonusShown());
        // The banner stays hidden, but the daily point is still added: 200 becomes 201.
        assertEquals(201, BonusPointUtils.getBonusPoint(home));

        context().getSharedPreferences("bonus_point", 0).edit()
                .putLong("last_time_launched_app", System.currentTimeMillis() - DAY).commit();
        main again = MemberUi.openHome();
        // The next day, the notice does not come back.
        assertFalse(MemberUi.latestDialog() instanceof com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog);
        assertNull(dailyBonusShown());
        // There is again no banner, but the point is counted: 202.
        assertEquals(202, BonusPointUtils.getBonusPoint(again));
    }

    @Test
    public void recoPassUserGetsTheRecoPassLoginPointOnceADayAndNoLocalPoints() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The local server answers the daily-bonus request for token-1 with 5 points.
        server.get().recoPassDailyPoints.put("token-1", 5);
        // What a RecoPass login with moved points leaves behind.
        context().getSharedPreferences("recopass", 0).edit().putString("recopass_authorization", "token-1")
                .putBoolean("recopass_logined", true).putBoolean("recopass_migrated", true).commit();

        main home = openHome();
        assertEquals("Daily login bonus: you got 5 RecoPass points", recoPassBonusShown());
        recordFromHome(home);
        // With RecoPass, neither the local total nor the month's expense count moves from 0.
        assertEquals(0, BonusPointUtils.getBonusPoint(home));
        assertEquals(0, BonusPointUtils.getBonusPointInputCount(home));

        // Asked once a day: a later start asks no more.
        MemberUi.openHome();
        // Gives a possible second request time to reach the server before the count is taken.
        MemberUi.idleFor(3000);
        // Only one daily-bonus request was made, across both starts.
        assertEquals(1, java.util.Collections.frequency(server.get().requests, "/v2/point/get-daily-bonus"));
        assertNull(recoPassBanner());
    }

    /** The RecoPass login point banner on screen, closed; its text. */
    private static String recoPassBonusShown() throws InterruptedException {
        // The banner appears only after the server answers, so the test waits for it.
        MemberUi.waitFor(() -> recoPassBanner() != null);
        Dialog banner = recoPassBanner();
        String text = ((TextView) banner.findViewById(R.id.recopass_notify_text)).getText().toString();
        // The close button has the same id as the one on the daily bonus banner.
        banner.findViewById(R.id.daily_login_bonus_notification_button_close).performClick();
        return text;
    }

    private static Dialog recoPassBanner() {
        // getShownDialogs also returns dialogs already closed, so only one still showing counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof RecopassDailyNotification && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** The text of the daily bonus banner shown after a start, or null. */
    private static String dailyBonusShown() {
        // Lets the startup work run for 3000 ms before looking for the banner.
        MemberUi.idleFor(3000);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DailyBonusNotificationDialog && dialog.isShowing()) {
                String text = ((TextView) dialog.findViewById(R.id.daily_login_bonus_notification_text)).getText().toString();
                dialog.findViewById(R.id.daily_login_bonus_notification_button_close).performClick();
                return text;
            }
        }
        return null;
    }

    /** 5 on the keypad, the first category, save in the quick input, OK on the summary. */
    private static void recordFromHome(main home) {
        home.findViewById(R.id.button5).performClick();
        ((ListView) home.findViewById(R.id.list_category)).getChildAt(0).findViewById(R.id.bt1).performClick();
        StartApp.idle();
        // Home asks for the quick input with startActivityForResult; its intent is started here by
        // hand.
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        // A second started activity is also queued, and it is dropped so the queue holds nothing
        // stale for later reads.
        shadowOf(home).getNextStartedActivity();
        QuickInputDialogActivity input = (QuickInputDialogActivity) StartApp.start(asked);
        input.findViewById(R.id.quickinput_btn_input).performClick();
        StartApp.idle();
        // The quick input's result is passed back to home, as the framework would when it closes.
        shadowOf(home).receiveResult(asked, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        StartApp.idle();
        DialogAdAfterInput summary = null;
        // The last summary dialog still showing is kept; if none shows, the click below throws
        // NullPointerException.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DialogAdAfterInput && dialog.isShowing()) {
                summary = (DialogAdAfterInput) dialog;
            }
        }
        summary.findViewById(R.id.btnOK).performClick();
        StartApp.idle();
        // OK must close the summary, so the next expense starts from a clear screen.
        assertFalse(summary.isShowing());
    }
}
