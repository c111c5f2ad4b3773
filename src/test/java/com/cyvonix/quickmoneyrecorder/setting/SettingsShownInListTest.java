/*
 * Robolectric tests that change settings through the real settings screens and then check what the
 * expense list and home screen show. Each test first writes expenses straight into the database
 * with record. It then opens the settings from the home activity and walks down with tapRow and
 * next. It closes those screens in reverse order with back and resumes home before opening the
 * list, so the list starts only after the change is saved. The list is read by flattening every
 * adapter row into its visible texts, so each assertion is a plain substring check.
 */
package com.cyvonix.quickmoneyrecorder.setting;

import static com.cyvonix.quickmoneyrecorder.setting.SettingsNav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.testing.MainLooper;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings changed from the home screen that show in the expense list (list button of the home
 * screen): the date format, the week start and the monthly cut-off day.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsShownInListTest {

    /**
     * The Robolectric application context; record opens the database with it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dateFormatChangesTheDatesInTheList() {
        ActivityController<main> home = startHome();
        // The expense is written before any setting changes, so the list must reformat a stored
        // date rather than one saved in the new format.
        record("2025-03-10", "lunch");
        ActivityController<Activity> settings = openSettings(home.get());
        tapRow(settings.get(), R.string.setting_display);
        ActivityController<Activity> display = next(settings.get());
        tapRow(display.get(), R.string.setting_display_date_time_format);
        ActivityController<Activity> formats = next(display.get());
        // The format row is picked by its shown text, which is also the pattern the list is
        // expected to apply.
        tapRow(formats.get(), "dd.MM.yyyy");
        // Screens are closed innermost first, and home is resumed last, so home is the active
        // screen when openList clicks its list button.
        back(formats);
        back(display);
        back(settings);
        resume(home);

        // Row texts are joined by " | ", so the memo directly followed by the date proves the date
        // view now holds the new format, and the old-form string must be gone.
        String rows = listRows(openList(home));
        assertTrue(rows, rows.contains("lunch | 10.03.2025"));
        assertFalse(rows, rows.contains("2025/03/10"));
    }

    @Test
    public void weekStartMovesTheWeekView() {
        ActivityController<main> home = startHome();
        record("2025-03-20", "coffee");
        ActivityController<Activity> settings = openSettings(home.get());
        tapRow(settings.get(), R.string.setting_display);
        ActivityController<Activity> display = next(settings.get());
        tapRow(display.get(), R.string.setting_display_week_start_date);
        ActivityController<Activity> weekStart = next(display.get());
        tapRow(weekStart.get(), R.string.monday);
        back(weekStart);
        back(display);
        back(settings);
        resume(home);

        Activity list = openList(home);
        // The week view is computed when the button is clicked, and the period label is then
        // polled for up to 10000 ms.
        list.findViewById(R.id.button_week).performClick();
        // Thursday 20 March 2025 is in the week from Monday the 17th.
        MainLooper.waitUntil("the week", () -> period(list).equals("2025/03/17 - 2025/03/23"), 10000);
    }

    @Test
    public void cutOffDayMovesLaterDaysToTheNextMonth() {
        ActivityController<main> home = startHome();
        // With a cut-off day of 25, the 25 March expense stays in the period ending on the 25th,
        // while the 26 March one belongs to the period labelled 2025/04.
        record("2025-03-25", "rent");
        record("2025-03-26", "salary day lunch");
        ActivityController<Activity> settings = openSettings(home.get());
        tapRow(settings.get(), R.string.setting_totals);
        ActivityController<Activity> totals = next(settings.get());
        tapRow(totals.get(), R.string.setting_total_monthly_cutoffdate);
        ActivityController<Activity> cutOff = next(totals.get());
        // The same label is tapped twice: first on the totals screen, then on the cut-off screen,
        // where it opens the day wheel.
        tapRow(cutOff.get(), R.string.setting_total_monthly_cutoffdate);
        ActivityController<Activity> day = next(cutOff.get());
        scrollWheelTo(day.get().findViewById(R.id.wheelview), 25);
        // The label under the wheel confirms the wheel reached 25 before the screen is left.
        assertEquals("25", ((TextView) day.get().findViewById(R.id.day_of_month_end_value)).getText().toString());
        back(day);
        // Resuming the cut-off screen makes it redraw its row, which must now show 25.
        resume(cutOff);
        assertTrue(containsText(row(cutOff.get(), R.string.setting_total_monthly_cutoffdate), "25"));
        back(cutOff);
        back(totals);
        back(settings);
        resume(home);

        Activity list = openList(home);
        // The list is expected to open on the 2025/04 period, which holds the 26 March expense but
        // not the 25 March one.
        assertEquals("2025/04", period(list));
        String rows = listRows(list);
        assertTrue(rows, rows.contains("salary day lunch"));
        assertFalse(rows, rows.contains("rent"));
    }

    @Test
    public void currencyChangeShowsItsSymbolOnTheHomeScreenAndInTheList() {
        ActivityController<main> home = startHome();
        record("2025-03-10", "lunch");
        ActivityController<Activity> settings = openSettings(home.get());
        tapRow(settings.get(), R.string.setting_general);
        ActivityController<Activity> general = next(settings.get());
        tapRow(general.get(), R.string.setting_general_currency);
        ActivityController<Activity> currency = next(general.get());
        tapRow(currency.get(), "Euro");
        back(currency);
        back(general);
        back(settings);
        resume(home);

        // The 5 button puts 5 in the amount field, which must now carry the euro sign.
        home.get().findViewById(R.id.button5).performClick();
        assertEquals("€5", ((TextView) home.get().findViewById(R.id.text_amount)).getText().toString());
        String rows = listRows(openList(home));
        // record stores 500 at "12:00:00", and the row shows the time as 12:00 and the price with
        // the new symbol.
        assertTrue(rows, rows.contains("lunch | 2025/03/10 | 12:00 | €500"));
    }

    // ------------------------------------------------------------------------------------------

    /** An expense of 500 in the first expense category on that day, as the input screens save it. */
    private void record(String date, String memo) {
        // Each call opens its own data source, so expenses written by earlier calls stay in the
        // same database.
        CategoriesDataSource ds = new CategoriesDataSource(context);
        ds.openDataBase();
        // If no expense category is found, category 0 is used.
        int category = 0;
        // Takes the first category whose income flag is false, which is the first expense category
        // in the order the query returns.
        for (Categories c : ds.getAllCatrgory("<>0")) {
            if (!c.getIncomeFlag()) {
                category = c.getCategoryID();
                break;
            }
        }
        CategoriesDetails d = CategoriesDetails.createDefault();
        d.setCategoryID(category);
        d.setDate(date);
        // The date and the make date are both set to the recorded day.
        d.setMakeDate(date);
        d.setTime("12:00:00");
        d.setPrice(500.0);
        d.setMemo(memo);
        ds.createCategoryDetails(d);
    }

    private static Activity openList(ActivityController<main> home) {
        home.get().findViewById(R.id.button_list).performClick();
        // next returns the screen the list button started.
        Activity list = next(home.get()).get();
        // The adapter may be unset or empty right after the screen starts, so the helper waits up
        // to 10000 ms for at least one row; a list with no rows fails here.
        MainLooper.waitUntil("the list", () -> list(list).getAdapter() != null && list(list).getAdapter().getCount() > 0, 10000);
        return list;
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.list_category_detailts);
    }

    private static String period(Activity screen) {
        return ((TextView) screen.findViewById(R.id.text_view_month_day)).getText().toString();
    }

    /** The texts of every row the list shows, a row a line, the texts of a row joined by " | ". */
    private static String listRows(Activity screen) {
        ListView list = list(screen);
        Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each position, so rows
            // outside the visible area are read too.
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return String.join("\n", rows);
    }

    private static String texts(View v) {
        // A view that is not VISIBLE adds nothing, and neither do its children, so hidden fields
        // never reach the assertions.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        List<String> out = new ArrayList<>();
        // A view's own text comes before its children's texts. For example, a row holding the
        // TextViews "lunch" and "2025/03/10" gives "lunch | 2025/03/10".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) {
                    out.add(t);
                }
            }
        }
        return String.join(" | ", out);
    }

    /**
     * Taps the rows below the current one of the day wheel (end of month, 1..31) until the day is
     * current: two rows down while two or more are left, else one.
     */
    private static void scrollWheelTo(ViewGroup wheel, int day) {
        // At most 40 clicks are tried; if the wheel has not reached the day by then, the test
        // fails below.
        for (int i = 0; i < 40; i++) {
            int current = currentDay(wheel);
            if (current == day) {
                return;
            }
            int rows = wheel.getChildCount();
            // rows / 2 is the current middle row. Clicking index rows / 2 + 1 moves the wheel one
            // step down, and clicking the last child moves it further. For example, with five
            // children, index 3 moves one step and index 4 moves two.
            wheel.getChildAt(day - current >= 2 ? rows - 1 : rows / 2 + 1).performClick();
            // The click's scroll has to settle before the middle row is read again.
            idle();
        }
        fail("the wheel did not reach " + day);
    }

    private static int currentDay(ViewGroup wheel) {
        String text = texts(wheel.getChildAt(wheel.getChildCount() / 2));
        // A middle row without a plain number reads as 0, which never equals a day from 1 to 31,
        // so the loop keeps clicking.
        return text.matches("\\d+") ? Integer.parseInt(text) : 0;
    }

}
