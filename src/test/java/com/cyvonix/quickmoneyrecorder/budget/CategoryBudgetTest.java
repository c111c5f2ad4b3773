/*
 * Tests for the per-category budget screen, CateBudget, which is opened from row 6 of the
 * balance-and-budget list. editBudget plays the EditCateBudget round trip by hand: it builds the
 * editor from the intent CateBudget started for a result, fills it in, presses back, and hands the
 * result code and intent back to CateBudget. rows reads what the screen lists, and budgeted reads
 * what the database stores. CategoryEditTest reuses these static helpers.
 */
package com.cyvonix.quickmoneyrecorder.budget;

import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.context;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.layout;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.openBalanceAndBudget;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.startMain;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.CateBudget;
import com.cyvonix.quickmoneyrecorder.EditCateBudget;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.balance.BalanceAndBudgetSetting;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class CategoryBudgetTest {

    /**
     * Each call starts a new home screen, so the caller gets a CateBudget screen opened from a
     * fresh home screen.
     */
    static CateBudget openCategoryBudgets() {
        BalanceAndBudgetSetting balance = openBalanceAndBudget(startMain());
        tapRow((ListView) balance.findViewById(R.id.lvBalanceSetting), 6);
        return BudgetScreens.next(balance, CateBudget.class);
    }

    /**
     * Taps a budget row (or the "add new budget" row), picks the wheelPosition-th category without
     * a budget when wheelPosition >= 0, types the amount and goes back.
     */
    static void editBudget(CateBudget screen, int row, int wheelPosition, String amount) {
        ListView list = screen.findViewById(R.id.list_view_category_nor);
        // With no budgets yet, row 0 is the add-new-budget row; once budgets exist, row 0 is the
        // first budget.
        tapRow(list, row);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        EditCateBudget edit = Robolectric.buildActivity(EditCateBudget.class, request.intent).setup().get();
        EditText field = edit.findViewById(R.id.textPrice);
        shadowOf(edit).setCurrentFocus(field);
        if (wheelPosition >= 0) {
            // Tapping layoutCate opens the category wheel, and tapping OK confirms the picked
            // category. A negative wheelPosition skips this and keeps the tapped row's category.
            edit.findViewById(R.id.layoutCate).performClick();
            ((WheelView) edit.findViewById(R.id.expense_detail)).setCurrentItem(wheelPosition);
            edit.findViewById(R.id.bt_ok_id).performClick();
        }
        field.setText(amount);
        // Back sets the editor's result, but Robolectric does not pass it to the opener, so
        // receiveResult delivers it to CateBudget.
        edit.onBackPressed();
        shadowOf(screen).receiveResult(request.intent, shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
    }

    /**
     * Returns "name value; " for each child row that has a tvCateName view. Rows without one are
     * skipped, so a screen with no budgets yields an empty string.
     */
    static String rows(CateBudget screen) {
        ListView list = screen.findViewById(R.id.list_view_category_nor);
        layout(list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvCateName);
            if (name != null) {
                TextView value = list.getChildAt(i).findViewById(R.id.tvBudgetValue);
                shown.append(name.getText()).append(' ').append(value.getText()).append("; ");
            }
        }
        return shown.toString();
    }

    /**
     * Opens the database, reads the categories that carry a budget, and closes it again before
     * returning.
     */
    static List<Categories> budgeted() {
        CategoriesDataSource source = new CategoriesDataSource(context());
        source.tryOpenDataBase();
        List<Categories> list = source.getAllCategoriesWithBalance();
        source.closeDataBase();
        return list;
    }

    @Test
    public void aCategoryBudgetIsAddedEditedAndShown() {
        CateBudget screen = openCategoryBudgets();
        assertEquals("", rows(screen));

        // With no budgets set, wheel position 1 is Daily goods. Adding the first budget also turns
        // the category-budget preference on.
        editBudget(screen, 0, 1, "3000");
        assertEquals("Daily goods ¥3,000; ", rows(screen));
        assertTrue(PreferenceSettings.isCateBudget(context()));

        // Editing row 0 without the wheel replaces 3,000 with 2,500.5 and does not add a second
        // stored budget.
        editBudget(screen, 0, -1, "2500.5");
        assertEquals("Daily goods ¥2,500.5; ", rows(screen));
        List<Categories> stored = budgeted();
        assertEquals(1, stored.size());
        assertEquals(2500.5, stored.get(0).getBlanceValue(), 0);
    }

    @Test
    public void aBudgetGoesToTheCategoryShownOnTheWheelWithoutOk() {
        CateBudget screen = openCategoryBudgets();
        ListView list = screen.findViewById(R.id.list_view_category_nor);
        tapRow(list, 0);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        EditCateBudget edit = Robolectric.buildActivity(EditCateBudget.class, request.intent).setup().get();
        EditText field = edit.findViewById(R.id.textPrice);
        shadowOf(edit).setCurrentFocus(field);
        // The wheel is moved to position 1, but OK is never tapped; the budget still goes to the
        // category the wheel shows.
        edit.findViewById(R.id.layoutCate).performClick();
        ((WheelView) edit.findViewById(R.id.expense_detail)).setCurrentItem(1);
        field.setText("3000");
        edit.onBackPressed();
        shadowOf(screen).receiveResult(request.intent, shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        assertEquals("Daily goods ¥3,000; ", rows(screen));
    }

    @Test
    public void aBudgetRemovedInEditModeWhileTheListIsTouchedIsGone() {
        CateBudget screen = openCategoryBudgets();
        // Wheel position 0 budgets Food. Once Food has a budget it leaves the wheel, so position 1
        // of the second add is Transportation.
        editBudget(screen, 0, 0, "3000");
        editBudget(screen, 1, 1, "500");
        shadowOf(screen).clickMenuItem(R.id.edit_category);
        DragSortListView drag = screen.findViewById(R.id.list_view_category_edit);
        // A finger moves on the list as the row goes, before the list is drawn again.
        ShadowChoreographer.setPaused(true);
        BudgetScreens.tapRemoveButton(drag, 0);
        long now = SystemClock.uptimeMillis();
        // A finger goes down near the top of the list, moves 80 pixels down and lifts, all at the
        // same timestamp.
        drag.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 90, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 90, 0));
        ShadowChoreographer.setPaused(false);
        shadowOf(screen).clickMenuItem(R.id.done);
        // Only the Transportation budget remains, both on screen and in the database.
        assertEquals("Transportation ¥500; ", rows(screen));
        assertEquals(1, budgeted().size());
    }

    @Test
    public void theMonthsListShowsWhatIsLeftOfEachCategoryBudget() {
        CateBudget screen = openCategoryBudgets();
        editBudget(screen, 0, 0, "3000");
        editBudget(screen, 1, 1, "500");
        Calendar today = Calendar.getInstance();
        Calendar lastMonth = (Calendar) today.clone();
        lastMonth.add(Calendar.MONTH, -1);
        // Worked numbers: Food's 3,000 budget minus this month's 1,200 leaves 1,800, and last
        // month's 999 does not count. Transportation keeps its full 500, so 2,300 is left in
        // total. Rent has no budget, so its 70,000 never appears.
        TotalBudgetTest.record(TotalBudgetTest.categoryNamed("Food"), today, 1200);
        TotalBudgetTest.record(TotalBudgetTest.categoryNamed("Food"), lastMonth, 999);
        TotalBudgetTest.record(TotalBudgetTest.categoryNamed("Rent"), today, 70000);

        List<String> rows = BudgetScreens.openListFromHome();
        // Row 1 of the month's list is the category-budget row, read after its title has been
        // tapped open.
        String left = rows.get(1);
        assertTrue(left, left.startsWith("Category budget left | ¥2,300"));
        assertTrue(left, left.contains("Food | ¥1,800"));
        assertTrue(left, left.contains("Transportation | ¥500"));
        assertFalse(left, left.contains("Rent"));
    }
}
