/*
 * Robolectric tests that drive the balance-and-budget settings screen as a user does. They reach
 * it through BudgetScreens from a freshly set-up home screen, flip switches in its list rows, and
 * check the saved preferences, the budget alarm and the balance row of the month's list. Records
 * are written straight to the database through TotalBudgetTest helpers before the screens read
 * them. Each list is laid out before its rows are read, so that switchAt finds the row views.
 */
package com.cyvonix.quickmoneyrecorder.budget;

import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.context;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.layout;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.openBalanceAndBudget;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.startMain;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.balance.BalanceAndBudgetSetting;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.totalrecordsetting.RemainingBalanceSettingActivity;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BalanceSettingsTest {

    @Test
    public void theRemainingBalanceInTheListCountsFromThePeriodChosen() {
        main home = startMain();
        Calendar today = Calendar.getInstance();
        Calendar longAgo = (Calendar) today.clone();
        // Going back 400 days puts the income before the start of this year, because no year has
        // more than 366 days. This makes the whole-period and this-year balances differ.
        longAgo.add(Calendar.DAY_OF_MONTH, -400);
        TotalBudgetTest.record(SyncDataUtils.categoryIdIncomeDefault, longAgo, 100000);
        TotalBudgetTest.record(TotalBudgetTest.categoryNamed("Food"), today, 1200);
        BalanceAndBudgetSetting balance = openBalanceAndBudget(home);
        ListView rows = balance.findViewById(R.id.lvBalanceSetting);
        layout(rows);
        // Row 1 is the remaining-balance switch: turning it on saves the preference and opens a
        // dialog that explains the balance.
        switchAt(rows, 1).setChecked(true);
        assertTrue(PreferenceSettings.isRemainBalance(context()));
        assertNotNull("the remaining balance is explained", ShadowDialog.getLatestDialog());
        String remaining = BudgetScreens.openListFromHome().get(1);
        // Worked numbers for the whole period: the 100,000 carried over minus today's 1,200
        // expense leaves 98,800.
        assertTrue(remaining, remaining.startsWith(
                "Remaining balance | ¥98,800 | Carried over (whole period) | ¥100,000 | Expense total | ¥1,200"));

        balance = openBalanceAndBudget(home);
        // Row 2 opens the screen that chooses the period the balance counts from.
        tapRow((ListView) balance.findViewById(R.id.lvBalanceSetting), 2);
        RemainingBalanceSettingActivity period = BudgetScreens.next(balance, RemainingBalanceSettingActivity.class);
        ListView choices = period.findViewById(R.id.list_all_category);
        layout(choices);
        assertEquals(2, choices.getCount());
        // Before any tap, the first of the two choices (the whole period) is checked.
        assertEquals(0, choices.getCheckedItemPosition());
        tapRow(choices, 1);
        assertEquals(1, PreferenceSettings.getRemainingBalanceType(context()));
        assertEquals(1, choices.getCheckedItemPosition());
        // With type 1 (this year), the income from 400 days ago is left out, so 0 carried over
        // minus 1,200 gives -1,200.
        remaining = BudgetScreens.openListFromHome().get(1);
        assertTrue(remaining, remaining.startsWith(
                "Remaining balance | ¥-1,200 | Carried over (this year) | ¥0 | Expense total | ¥1,200"));
    }

    @Test
    public void theSwitchRowsSaveTheirSettingsAndTheBudgetSwitchDrivesTheNotification() {
        BalanceAndBudgetSetting balance = openBalanceAndBudget(startMain());
        ListView rows = balance.findViewById(R.id.lvBalanceSetting);
        layout(rows);

        // Row 3 is the total-budget switch. Turning it on also turns on the daily notification and
        // sets the budget alarm, and turning it off clears both.
        switchAt(rows, 3).setChecked(true);
        assertTrue(PreferenceSettings.isTotalBudget(context()));
        assertTrue(PreferenceSettings.getDailyBudgetNotification(context()));
        assertNotNull(TotalBudgetTest.budgetAlarm());
        switchAt(rows, 3).setChecked(false);
        assertFalse(PreferenceSettings.getDailyBudgetNotification(context()));
        assertNull(TotalBudgetTest.budgetAlarm());

        // Row 5 is the category-budget switch, and its label is checked to confirm the row index.
        switchAt(rows, 5).setChecked(true);
        assertTrue(PreferenceSettings.isCateBudget(context()));
        assertEquals("Category budget",
                ((TextView) rows.getChildAt(5).findViewById(R.id.text_view_name)).getText().toString());
    }

    /**
     * The Switch is the btn_switch view inside the row's switch1 include. Taking
     * getChildAt(position) as the row holds only while the list is laid out from its top.
     */
    private static Switch switchAt(ListView rows, int position) {
        return rows.getChildAt(position).findViewById(R.id.switch1).findViewById(R.id.btn_switch);
    }
}
