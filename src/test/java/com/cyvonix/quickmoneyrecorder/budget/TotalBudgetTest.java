/*
 * Robolectric tests that drive the total budget screen the way a user would, then check what the
 * app stored, which preference flags it set and which alarms and notifications it produced. Every
 * edit goes through editTotal: it clicks the total, builds EditTotalBudget from the captured
 * start-for-result intent, presses back and hands the result back to the screen, so the screen's
 * own result handling runs as it does in the app. storedBudget reads the database directly, and
 * budgetAlarm picks the daily budget alarm out of all scheduled alarms by its receiver class. The
 * alarm test records expenses with record and categoryNamed, fires the saved alarm intent as a
 * broadcast and reads the posted notification.
 */
package com.cyvonix.quickmoneyrecorder.budget;

import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.context;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.openBalanceAndBudget;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.startMain;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.EditTotalBudget;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.balance.BalanceAndBudgetSetting;
import com.cyvonix.quickmoneyrecorder.balance.TotalBudgetMain;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.TotalBudget;
import com.cyvonix.quickmoneyrecorder.objects.TotalBudgetDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.DailyBudgetNotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TotalBudgetTest {

    /** Home → settings → totals → balance and budget → the "Total budget setting" row. */
    static TotalBudgetMain openTotalBudget() {
        BalanceAndBudgetSetting balance = openBalanceAndBudget(startMain());
        // Position 4 in the balance settings list is the row that leads to the total budget
        // screen, so this index must follow any reordering of that list.
        tapRow((ListView) balance.findViewById(R.id.lvBalanceSetting), 4);
        return BudgetScreens.next(balance, TotalBudgetMain.class);
    }

    /** Taps the total, types text into EditTotalBudget (null leaves it as it is) and goes back. */
    static void editTotal(TotalBudgetMain screen, String typed) {
        screen.findViewById(R.id.layoutTotal).performClick();
        // Robolectric records the started intent instead of launching the activity, so the edit
        // screen is built by hand from that same intent.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        EditTotalBudget edit = Robolectric.buildActivity(EditTotalBudget.class, request.intent).setup().get();
        EditText field = edit.findViewById(R.id.textPrice);
        // Focus is put on the price field before back is pressed, as when the user is typing; the
        // back-without-focus case has its own test.
        shadowOf(edit).setCurrentFocus(field);
        if (typed != null) {
            field.setText(typed);
        }
        // Back is how the edit screen hands its value over, so its result code and result intent
        // are read only after this call.
        edit.onBackPressed();
        // Passing the result back with the original request intent makes TotalBudgetMain update
        // its label, stored budget and alarm, which the tests then assert on.
        shadowOf(screen).receiveResult(request.intent, shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
    }

    /**
     * Reads the budget row straight from the database and closes the source. It returns -1 when no
     * row exists, so a missing row fails the equality checks instead of throwing a null pointer.
     */
    static double storedBudget() {
        TotalBudgetDataSource source = new TotalBudgetDataSource(context());
        TotalBudget budget = source.getTotalBudget();
        source.closeDataBase();
        return budget == null ? -1 : budget.getValueTotal();
    }

    /**
     * Shadow of the app's AlarmManager, used to list every alarm scheduled so far.
     */
    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    /** The daily budget notification's alarm (the app sets others, e.g. the month-start reminder). */
    static ShadowAlarmManager.ScheduledAlarm budgetAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // The pending intent's saved intent tells which receiver the alarm targets. The null
            // check skips alarms that have no explicit component.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName()
                    .equals(DailyBudgetNotificationReceiver.class.getName())) {
                return alarm;
            }
        }
        // null means no daily budget alarm is scheduled, which the switch-off and boot tests rely
        // on.
        return null;
    }

    static boolean notificationSwitchOn(TotalBudgetMain screen) {
        // The notification switcher is a layout, so the Switch itself is looked up inside it by
        // btn_switch.
        return ((Switch) screen.findViewById(R.id.notificationSwitcher).findViewById(R.id.btn_switch)).isChecked();
    }

    @Test
    public void totalBudgetIsSavedShownAndSchedulesTheDailyNotificationAt8() {
        TotalBudgetMain screen = openTotalBudget();
        TextView total = screen.findViewById(R.id.tvTotal);
        // Before any edit the total shows 0.
        assertEquals("Total budget ¥: 0", total.getText().toString());

        editTotal(screen, "50000");

        assertEquals("Total budget ¥: 50000", total.getText().toString());
        assertEquals(50000, storedBudget(), 0);
        assertTrue(PreferenceSettings.isTotalBudget(context()));
        assertTrue(notificationSwitchOn(screen));
        // The alarm must fall at 8:00 local time and still be strictly in the future. When the
        // test runs after 8:00, this means it was set for the next day.
        ShadowAlarmManager.ScheduledAlarm alarm = budgetAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void backWithNoFocusedViewStillLeavesAndSavesTheBudget() {
        TotalBudgetMain screen = openTotalBudget();
        screen.findViewById(R.id.layoutTotal).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        EditTotalBudget edit = Robolectric.buildActivity(EditTotalBudget.class, request.intent).setup().get();
        ((EditText) edit.findViewById(R.id.textPrice)).setText("50000");
        // With no focused view, back must still finish the activity and return the typed value.
        shadowOf(edit).setCurrentFocus(null);
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        assertEquals(50000, storedBudget(), 0);
    }

    @Test
    public void aSecondEditOnTheSameScreenReplacesTheStoredBudget() {
        TotalBudgetMain screen = openTotalBudget();
        editTotal(screen, "50000");
        editTotal(screen, "42000.5");

        assertEquals(42000.5, storedBudget(), 0);
        // A new TotalBudgetMain instance reads from storage, so its label shows the second value
        // was saved and not only displayed. 42000.5 also shows that fractions are kept.
        TotalBudgetMain reopened = Robolectric.buildActivity(TotalBudgetMain.class).setup().get();
        assertEquals("Total budget ¥: 42000.5",
                ((TextView) reopened.findViewById(R.id.tvTotal)).getText().toString());
    }

    @Test
    public void zeroOrEmptyBudgetTurnsTheBudgetAndItsNotificationOff() {
        TotalBudgetMain screen = openTotalBudget();
        editTotal(screen, "50000");

        // A zero budget clears the budget flag, the daily notification preference, the switch and
        // the alarm together.
        editTotal(screen, "0");
        assertEquals(0, storedBudget(), 0);
        assertFalse(PreferenceSettings.isTotalBudget(context()));
        assertFalse(PreferenceSettings.getDailyBudgetNotification(context()));
        assertFalse(notificationSwitchOn(screen));
        assertNull(budgetAlarm());

        // A positive budget turns the notification preference back on, so the empty-field case
        // below starts from an on state.
        editTotal(screen, "30000");
        assertTrue(PreferenceSettings.getDailyBudgetNotification(context()));
        // An emptied field comes back as a cancel: the budget is stored as 0 and switched off.
        editTotal(screen, "");
        assertEquals(0, storedBudget(), 0);
        assertEquals("Total budget ¥: 0", ((TextView) screen.findViewById(R.id.tvTotal)).getText().toString());
        assertFalse(PreferenceSettings.isTotalBudget(context()));
        assertFalse(PreferenceSettings.getDailyBudgetNotification(context()));
        assertNull(budgetAlarm());
    }

    /**
     * Inserts one category detail row at 12:00 on the given day. The date is formatted yyyy-MM-dd
     * with Locale.US so the stored string does not depend on the device locale; the other
     * arguments are fixed.
     */
    static void record(int categoryId, Calendar day, double price) {
        CategoriesDataSource source = new CategoriesDataSource(context());
        source.createCategoryDetails(new CategoriesDetails(categoryId,
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), "12:00",
                price, "", "", 1, 1));
        source.closeDataBase();
    }

    /**
     * Returns the id of the first category from getAllCatrgoryWithoutIncomeAndDefault whose
     * English name matches. An unknown name fails the test with an AssertionError.
     */
    static int categoryNamed(String name) {
        CategoriesDataSource source = new CategoriesDataSource(context());
        source.tryOpenDataBase();
        for (Categories category : source.getAllCatrgoryWithoutIncomeAndDefault()) {
            if (name.equals(category.getCategoryName("en"))) {
                source.closeDataBase();
                return category.getCategoryID();
            }
        }
        throw new AssertionError("no category " + name);
    }

    /**
     * Formats amounts the way the notification and the list show them: ¥, thousands separators and
     * up to three decimals, with US symbols so the grouping mark is ',' and the decimal mark is
     * '.'. For example, 28500 gives ¥28,500.
     */
    static String yen(double value) {
        return "¥" + new DecimalFormat("##,###,###.###", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    @Test
    public void theAlarmPostsTodaysBudgetFromTheMonthsExpensesAndSetsItselfAgain() {
        TotalBudgetMain screen = openTotalBudget();
        editTotal(screen, "30000");
        Calendar today = Calendar.getInstance();
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar lastMonth = (Calendar) first.clone();
        // Going back one day from the first gives the last day of the previous month.
        lastMonth.add(Calendar.DAY_OF_MONTH, -1);
        // Only this month's expenses count: 1000 today plus 500 on the first make 1500. The 9999
        // from last month and the 20000 income are left out, as the expected text below shows.
        record(categoryNamed("Food"), today, 1000);
        record(categoryNamed("Rent"), first, 500);
        record(categoryNamed("Food"), lastMonth, 9999);
        record(SyncDataUtils.categoryIdIncomeDefault, today, 20000);

        ShadowAlarmManager.ScheduledAlarm alarm = budgetAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Broadcasting the alarm's saved intent runs the receiver the same way the alarm firing
        // would, and BudgetScreens.idle is called before any check.
        context().sendBroadcast(fired);
        BudgetScreens.idle();

        List<Notification> posted = shadowOf((NotificationManager) context()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The days left include today. For example, on the 20th of a 30-day month it is 30 - 20 +
        // 1 = 11, and 28500 / 11 is shown as ¥2,590.909.
        int daysLeft = today.getActualMaximum(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH) + 1;
        double left = 30000 - 1500;
        assertEquals("Today's budget: " + yen(left / daysLeft) + " (left this month: " + yen(left) + ")",
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(context().getString(R.string.channel_default_id), posted.get(0).getChannelId());
        // After firing, the daily budget alarm must still be scheduled.
        assertNotNull("set again for the next morning", budgetAlarm());
        // The month's list shows the same remainder under the total budget.
        assertTrue(BudgetScreens.openListFromHome().contains("Total budget left | " + yen(left)));
    }

    @Test
    public void afterARestartTheBootBroadcastSetsTheBudgetAlarmAgain() {
        // This first proves that no daily alarm exists, so any alarm found afterwards can only
        // come from handling the boot broadcast.
        assertNull(budgetAlarm());
        // setPackage limits delivery to this app's receivers.
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context().getPackageName()));
        BudgetScreens.idle();
        ShadowAlarmManager.ScheduledAlarm alarm = budgetAlarm();
        assertNotNull(alarm);
        // Unlike budgetAlarm, which goes by the class reference, this compares the literal name,
        // so renaming or moving the receiver fails here.
        assertEquals("com.cyvonix.quickmoneyrecorder.utilities.DailyBudgetNotificationReceiver",
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
