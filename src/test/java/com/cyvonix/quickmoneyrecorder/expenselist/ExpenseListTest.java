/*
 * Checks the list screen's period pages and the settings that shape them. The pages are month,
 * week, day and year, each with its totals, plus the previous arrow. The settings are the monthly
 * cut-off day, the week start and the sort order. It also covers two ways records change from
 * started activities: a day header's add button and a record's detail screen. Each test seeds its
 * own records, sets any preference before opening the list, and compares rows as joined text.
 * click pairs every button press with a wait for both the period label and the rows to change.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import static com.cyvonix.quickmoneyrecorder.expenselist.ListScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ExpenseDetailActivity;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The expense list of TabListAndGraph, opened with the home screen's list button. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseListTest {

    /**
     * Shared ids from setUp: the first two expense categories and the first payment method.
     */
    private main home;
    private int food;
    private int daily;
    private int pay;

    @Before
    public void setUp() {
        home = startMain();
        food = expenseCategories().get(0).getCategoryID();
        daily = expenseCategories().get(1).getCategoryID();
        pay = paymentMethods().get(0).id;
    }

    /**
     * Opens the list and returns only once it holds rows.
     */
    private TabListAndGraph openList() {
        TabListAndGraph list = open(home, R.id.button_list);
        waitUntil("the list", () -> rows(list(list)).size() > 0);
        return list;
    }

    /**
     * The rows are captured before the click so the wait can tell new rows from old ones. A period
     * whose rows equal the previous period's would never satisfy this wait.
     */
    private static void click(TabListAndGraph screen, int id, String expectedDate) {
        String before = joined(screen);
        screen.findViewById(id).performClick();
        // The period's label changes at once; its rows come when the loader delivers them.
        waitUntil("the period " + expectedDate,
                () -> text(screen, R.id.text_view_month_day).equals(expectedDate)
                        && !joined(screen).equals(before));
    }

    /**
     * All rows joined by newlines, so one contains check can search the whole page.
     */
    private static String joined(TabListAndGraph screen) {
        return String.join("\n", rows(list(screen)));
    }

    @Test
    public void listShowsTheRecordsByMonthWeekDayAndYearWithTotals() {
        // Three records in one month and one in the year before, which the month page must leave
        // out.
        record(food, "2025-03-10", 1200, "lunch", pay);
        record(daily, "2025-03-12", 800, "soap", pay);
        record(food, "2025-03-20", 500, "coffee", pay);
        record(daily, "2024-07-01", 3000, "hotel", pay);
        TabListAndGraph screen = openList();

        // The latest month opens first, its total above its days.
        assertEquals("2025/03", text(screen, R.id.text_view_month_day));
        List<String> rows = rows(list(screen));
        // The first row is the month's total, 1,200 + 800 + 500 = 2,500.
        assertTrue(rows.get(0), rows.get(0).endsWith("| 2,500"));
        String month = joined(screen);
        assertTrue(month, month.contains("Food | lunch | 2025/03/10 | 12:00 | 1,200"));
        assertTrue(month, month.contains("Daily goods | soap | 2025/03/12 | 12:00 | 800"));
        assertTrue(month, month.contains("Food | coffee | 2025/03/20 | 12:00 | 500"));
        assertFalse(month, month.contains("hotel"));

        // The week page opens on the week holding coffee, so only its 500 is counted.
        click(screen, R.id.button_week, "2025/03/16 - 2025/03/22");
        String week = joined(screen);
        assertTrue(week, rows(list(screen)).get(0).endsWith("| 500"));
        assertTrue(week, week.contains("coffee") && !week.contains("soap"));

        click(screen, R.id.button_day, "2025/03/20");
        // The day page holds a single row for coffee.
        assertEquals(1, rows(list(screen)).size());
        assertTrue(joined(screen).contains("coffee | 2025/03/20"));

        click(screen, R.id.button_year, "2025");
        String year = joined(screen);
        // The year page lists one row per month with that month's total.
        assertTrue(year, year.contains("2025/03 | 2,500"));

        // The arrow goes back a year, to the one holding the other record.
        click(screen, R.id.bt_pre_month_day, "2024");
        String before = joined(screen);
        assertTrue(before, rows(list(screen)).get(0).endsWith("| 3,000"));
        assertTrue(before, before.contains("Daily goods | hotel | 2024/07/01"));
        // The arrow is disabled on this year, the one holding the oldest seeded record.
        assertFalse(screen.findViewById(R.id.bt_pre_month_day).isEnabled());
    }

    @Test
    public void monthlyCutOffDayMovesLaterDaysToTheNextMonth() {
        // With the cut-off at 25, a month runs through the 25th, so the 26th opens the next
        // month's page; that later page is why the list opens on April.
        PreferenceSettings.setCurrentDayofMonth(context(), "25");
        record(food, "2025-03-25", 100, "last day of March's month", pay);
        record(food, "2025-03-26", 200, "first day of April's month", pay);
        TabListAndGraph screen = openList();

        assertEquals("2025/04", text(screen, R.id.text_view_month_day));
        assertTrue(joined(screen).contains("first day of April's month"));
        assertFalse(joined(screen).contains("last day of March's month"));
        click(screen, R.id.bt_pre_month_day, "2025/03");
        assertTrue(joined(screen).contains("last day of March's month"));
    }

    @Test
    public void weekStartSettingMakesWeeksRunFromMonday() {
        // With this value, weeks run from Monday, which places the Sunday record in the week
        // before.
        PreferenceSettings.setWeekStartDate(context(), 1);
        record(food, "2025-03-16", 300, "sunday", pay);
        record(food, "2025-03-17", 400, "monday", pay);
        TabListAndGraph screen = openList();

        click(screen, R.id.button_week, "2025/03/17 - 2025/03/23");
        assertTrue(joined(screen), joined(screen).contains("monday") && !joined(screen).contains("sunday"));
        click(screen, R.id.bt_pre_month_day, "2025/03/10 - 2025/03/16");
        assertTrue(joined(screen), joined(screen).contains("sunday"));
    }

    @Test
    public void listOrderSettingPutsTheOldestDayFirst() {
        record(food, "2025-03-10", 1200, "lunch", pay);
        record(food, "2025-03-20", 500, "coffee", pay);
        // The sort order is stored as asc under the ExpenseListOrder key before the list opens.
        PreferenceSettings.setLaguage(context(), "ExpenseListOrder", "asc");
        TabListAndGraph screen = openList();

        List<String> rows = rows(list(screen));
        // Row 0 is the month total and each day header is followed by its record, so the two
        // headers sit at 1 and 3.
        assertTrue(rows.toString(), rows.get(1).startsWith("2025/03/10"));
        assertTrue(rows.toString(), rows.get(3).startsWith("2025/03/20"));
    }

    @Test
    public void dayHeaderAddButtonRecordsOnThatDay() {
        record(food, "2025-03-10", 1200, "lunch", pay);
        record(food, "2025-03-20", 500, "coffee", pay);
        TabListAndGraph screen = openList();
        ListView list = list(screen);
        // A day header joins the date, the weekday and the day's total.
        int header = rows(list).indexOf("2025/03/10 ( Mon ) | 1,200");
        list.getAdapter().getView(header, null, list).findViewById(R.id.add_button).performClick();

        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        // The header's add button passes its own day under TAG_DATE.
        assertEquals("2025-03-10", add.intent.getStringExtra(QuickInputDialogActivity.TAG_DATE));
        QuickInputDialogActivity input = start(QuickInputDialogActivity.class, add.intent);
        ((TextView) input.findViewById(R.id.quickinput_amount)).setText("300");
        input.findViewById(R.id.quickinput_btn_input).performClick();
        shadowOf(screen).receiveResult(add.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

        // The header total becomes 1,200 + 300 = 1,500 once the result reloads the list.
        waitUntil("the day's new total", () -> rows(list(screen)).contains("2025/03/10 ( Mon ) | 1,500"));
        CategoriesDataSource ds = new CategoriesDataSource(context());
        ds.openDataBase();
        assertEquals(2, ds.getAllExpense("date = '2025-03-10'").size());
    }

    @Test
    public void rowOpensTheRecordAndTheListReloadsOnItsResult() {
        CategoriesDetails lunch = record(food, "2025-03-10", 1200, "lunch", pay);
        TabListAndGraph screen = openList();
        ListView list = list(screen);
        int row = rows(list).indexOf("Food | lunch | 2025/03/10 | 12:00 | 1,200");
        // A row click opens the detail screen for a result, carrying the record under the
        // cate_detail extra.
        list.performItemClick(null, row, 0);

        ShadowActivity.IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ExpenseDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        CategoriesDetails shown = (CategoriesDetails) detail.intent.getSerializableExtra("cate_detail");
        assertEquals(lunch.getId(), shown.getId());

        // The detail screen saves a new amount and reports the change.
        shown.setPrice(1500.0);
        // The detail screen's save is done here directly through the data source instead of
        // running that activity.
        CategoriesDataSource ds = new CategoriesDataSource(context());
        ds.openDataBase();
        ds.updateCategoryDetails(shown);
        // The changed-result code is what makes the list reload and show the new amount.
        shadowOf(screen).receiveResult(detail.intent, ExpenseDetailActivity.RESULT_CODE_CHANGED, new Intent());
        waitUntil("the changed amount", () -> joined(screen).contains("lunch | 2025/03/10 | 12:00 | 1,500"));
    }
}
