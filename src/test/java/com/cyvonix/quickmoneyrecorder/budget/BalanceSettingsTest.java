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
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.totalrecordsetting.RemainingBalanceSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BalanceSettingsTest {

    @Test
    public void remainingBalancePeriodIsChosenFromTheBalanceScreen() {
        BalanceAndBudgetSetting balance = openBalanceAndBudget(startMain());
        tapRow((ListView) balance.findViewById(R.id.lvBalanceSetting), 2);
        RemainingBalanceSettingActivity period = BudgetScreens.next(balance, RemainingBalanceSettingActivity.class);
        ListView choices = period.findViewById(R.id.list_all_category);
        layout(choices);

        assertEquals(2, choices.getCount());
        assertEquals(0, choices.getCheckedItemPosition());
        tapRow(choices, 1);
        assertEquals(1, PreferenceSettings.getRemainingBalanceType(context()));
        assertEquals(1, choices.getCheckedItemPosition());
    }

    @Test
    public void theSwitchRowsSaveTheirSettingsAndTheBudgetSwitchDrivesTheNotification() {
        BalanceAndBudgetSetting balance = openBalanceAndBudget(startMain());
        ListView rows = balance.findViewById(R.id.lvBalanceSetting);
        layout(rows);

        switchAt(rows, 1).setChecked(true);
        assertTrue(PreferenceSettings.isRemainBalance(context()));
        assertNotNull("the remaining balance is explained", ShadowDialog.getLatestDialog());

        switchAt(rows, 3).setChecked(true);
        assertTrue(PreferenceSettings.isTotalBudget(context()));
        assertTrue(PreferenceSettings.getDailyBudgetNotification(context()));
        assertNotNull(TotalBudgetTest.budgetAlarm());
        switchAt(rows, 3).setChecked(false);
        assertFalse(PreferenceSettings.getDailyBudgetNotification(context()));
        assertNull(TotalBudgetTest.budgetAlarm());

        switchAt(rows, 5).setChecked(true);
        assertTrue(PreferenceSettings.isCateBudget(context()));
        assertEquals("Category budget",
                ((TextView) rows.getChildAt(5).findViewById(R.id.text_view_name)).getText().toString());
    }

    private static Switch switchAt(ListView rows, int position) {
        return rows.getChildAt(position).findViewById(R.id.switch1).findViewById(R.id.btn_switch);
    }
}
