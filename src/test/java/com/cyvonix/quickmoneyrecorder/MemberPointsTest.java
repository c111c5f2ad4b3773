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

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @Test
    public void dailyBonusOnEachDaysFirstStartAndTenPointsAtTheMonthsTenthExpense() throws Exception {
        // The framework's clock (DateUtils.isToday) reads the same time as the app's calendars.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        main home = openHome();
        assertEquals("Daily login bonus: you got 1 point", dailyBonusShown());
        assertEquals(1, BonusPointUtils.getBonusPoint(home));

        for (int i = 1; i <= 10; i++) {
            recordFromHome(home);
            assertEquals(i < 10 ? 1 : 11, BonusPointUtils.getBonusPoint(home));
        }
        PointManagementDialogFragment points = (PointManagementDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(PointManagementDialogFragment.FRAGMENT_TAG);
        assertEquals("11", ((TextView) points.requireView().findViewById(R.id.text_point)).getText().toString());
        points.requireView().findViewById(R.id.daily_point_dialog_button_connect).performClick();
        MemberUi.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString(), site.getDataString().startsWith(server.get().getUrl() + "/move_point_check?"));
        assertEquals("11", site.getData().getQueryParameter("point"));

        // The same day: no more bonus. The next day: one more.
        main again = MemberUi.openHome();
        assertNull(dailyBonusShown());
        assertEquals(11, BonusPointUtils.getBonusPoint(again));
        context().getSharedPreferences("bonus_point", 0).edit()
                .putLong("last_time_launched_app", System.currentTimeMillis() - DAY).commit();
        again = MemberUi.openHome();
        assertEquals("Daily login bonus: you got 1 point", dailyBonusShown());
        assertEquals(12, BonusPointUtils.getBonusPoint(again));
    }

    /** The text of the daily bonus banner shown after a start, or null. */
    private static String dailyBonusShown() {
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
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).getNextStartedActivity();
        QuickInputDialogActivity input = (QuickInputDialogActivity) StartApp.start(asked);
        input.findViewById(R.id.quickinput_btn_input).performClick();
        StartApp.idle();
        shadowOf(home).receiveResult(asked, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        StartApp.idle();
        DialogAdAfterInput summary = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DialogAdAfterInput && dialog.isShowing()) {
                summary = (DialogAdAfterInput) dialog;
            }
        }
        summary.findViewById(R.id.btnOK).performClick();
        StartApp.idle();
        assertFalse(summary.isShowing());
    }
}
