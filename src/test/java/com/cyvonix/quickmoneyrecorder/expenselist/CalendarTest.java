/*
 * Exercises the calendar view of the list-and-graph screen: day cells with their totals, the day's
 * record list and its add button, the stamp picker (including after the screen is recreated), and
 * holidays read from the LocalServer the rule provides. setUp clears CalendarUtils' holders and
 * then seeds two expenses in the first expense category. The last test depends on that clearing
 * when it asserts the holiday holder is empty. openCalendarAt pages back month by month from
 * whichever month opens, and cell builds a grid cell for one day key so its text, colour and stamp
 * can be inspected.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import static com.cyvonix.quickmoneyrecorder.expenselist.ListScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.calendar.StampImageView;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.cyvonix.quickmoneyrecorder.utilities.CalendarUtils;
import com.cyvonix.stubs.server.LocalServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The calendar of TabListAndGraph, opened with the home screen's calendar button. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Each test gets its own server; tests place holiday data or handlers on it before opening the
     * calendar, since the holiday request goes out as the calendar loads.
     */
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    private main home;
    private int food;

    @Before
    public void setUp() {
        // Without this, stamps or holidays held by CalendarUtils could carry over from an earlier
        // test.
        CalendarUtils.destroyHolders();
        home = startMain();
        food = expenseCategories().get(0).getCategoryID();
        int pay = paymentMethods().get(0).id;
        record(food, "2025-03-10", 1200, "lunch", pay);
        record(food, "2025-03-20", 500, "coffee", pay);
    }

    /** Opens the calendar and pages back with the arrow to the month. */
    private TabListAndGraph openCalendarAt(String month) {
        TabListAndGraph screen = open(home, R.id.button_calendar);
        // The month label must be filled before it is compared in the loop below.
        waitUntil("the calendar", () -> screen.findViewById(R.id.layoutCalendar).getVisibility() == View.VISIBLE
                && !text(screen, R.id.tvCalendar).isEmpty());
        // Clicks the previous-month arrow at most 60 times and stops as soon as the label matches;
        // the assertion after the loop fails if the month was never reached.
        for (int i = 0; i < 60 && !text(screen, R.id.tvCalendar).equals(month); i++) {
            screen.findViewById(R.id.bt_pre_month_day).performClick();
            idle();
        }
        assertEquals(month, text(screen, R.id.tvCalendar));
        return screen;
    }

    /**
     * Grid items are compared with the day string, so the caller must pass the same year-month-day
     * form the adapter holds. The cell is built fresh from the adapter on each call, which lets a
     * test see the view again after the data behind it changes.
     */
    private static View cell(TabListAndGraph screen, String day) {
        GridView grid = screen.findViewById(R.id.gvCalendar);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (day.equals(grid.getAdapter().getItem(i))) {
                return grid.getAdapter().getView(i, null, grid);
            }
        }
        throw new AssertionError("no cell for " + day);
    }

    private static ListView dayList(TabListAndGraph screen) {
        return screen.findViewById(R.id.lvCalendarDay);
    }

    /**
     * The day is spliced into the where clause given to getAllExpense, so it has to be in the
     * stored date format.
     */
    private static List<CategoriesDetails> recordsOn(String day) {
        CategoriesDataSource ds = new CategoriesDataSource(context());
        ds.openDataBase();
        return ds.getAllExpense("date = '" + day + "'");
    }

    @Test
    public void calendarShowsDailyTotalsAndItsAddButtonRecordsOnTheChosenDay() {
        TabListAndGraph screen = openCalendarAt("2025/03");
        assertEquals("Calendar", title(screen));
        // A cell's text joins the day number and that day's total; a day with no records shows
        // only its number.
        assertEquals("10 | 1,200", texts(cell(screen, "2025-03-10")));
        assertEquals("20 | 500", texts(cell(screen, "2025-03-20")));
        assertEquals("21", texts(cell(screen, "2025-03-21")));

        // Clicking a cell selects that day and fills the day list below the grid.
        cell(screen, "2025-03-20").performClick();
        waitUntil("the day's records", () -> rows(dayList(screen)).size() == 1);
        assertTrue(rows(dayList(screen)).get(0).contains("coffee"));

        screen.findViewById(R.id.btnAddCalendar).performClick();
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        // The add button carries the selected day under TAG_SELECTEDDAY, so the new record is
        // dated on the chosen day.
        assertEquals("2025-03-20", add.intent.getStringExtra(QuickInputDialogActivity.TAG_SELECTEDDAY));
        // The quick input activity is started and run by hand, and its result is handed back to
        // the calendar screen.
        QuickInputDialogActivity input = start(QuickInputDialogActivity.class, add.intent);
        ((TextView) input.findViewById(R.id.quickinput_amount)).setText("700");
        input.findViewById(R.id.quickinput_btn_input).performClick();
        shadowOf(screen).receiveResult(add.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

        waitUntil("the new record in the day's list", () -> rows(dayList(screen)).size() == 2);
        List<CategoriesDetails> saved = recordsOn("2025-03-20");
        assertEquals(2, saved.size());
        // Either saved record may hold the new amount, since the order getAllExpense returns is
        // not assumed.
        assertTrue(saved.toString(), saved.get(0).getPrice() == 700.0 || saved.get(1).getPrice() == 700.0);
        // The day's cell total is now 500 + 700 = 1,200.
        assertEquals("20 | 1,200", texts(cell(screen, "2025-03-20")));
    }

    @Test
    public void stampPickedForADayShowsOnItAndGoesAwayWhenPickedAgain() {
        TabListAndGraph screen = openCalendarAt("2025/03");
        cell(screen, "2025-03-10").performClick();
        idle();
        // The stamp button needs a day already selected, which the previous click provides.
        screen.findViewById(R.id.btnStampCalendar).performClick();
        idle();
        View picker = screen.findViewById(R.id.calendar_stamp_list_pager);
        assertNotNull(picker);
        List<StampImageView> stamps = new ArrayList<>();
        collect(picker, stamps);
        // The picker holds twice the calendar_stamps_per_page count of stamps.
        assertEquals(context().getResources().getInteger(R.integer.calendar_stamps_per_page) * 2, stamps.size());

        // The tag of the clicked stamp is the value CalendarUtils stores for the day.
        StampImageView third = stamps.get(2);
        third.performClick();
        idle();
        assertEquals(third.getTag(), CalendarUtils.getStampOnCalendar(context(), "2025-03-10"));
        ImageView shown = cell(screen, "2025-03-10").findViewById(R.id.calendar_stamp);
        assertNotNull(shown.getDrawable());

        // Picking the same stamp again toggles it off, both in CalendarUtils and on the rebuilt
        // cell.
        third.performClick();
        idle();
        assertEquals("", CalendarUtils.getStampOnCalendar(context(), "2025-03-10"));
        assertNull(((ImageView) cell(screen, "2025-03-10").findViewById(R.id.calendar_stamp)).getDrawable());
    }

    @Test
    public void stampButtonOpensAWorkingPickerAfterTheScreenIsRecreated() {
        home.findViewById(R.id.button_calendar).performClick();
        // The activity is built through an ActivityController so that it can be recreated below;
        // the picker is opened once before recreating.
        ActivityController<TabListAndGraph> calendar = Robolectric.buildActivity(
                TabListAndGraph.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        calendar.get().findViewById(R.id.btnStampCalendar).performClick();
        idle();
        // recreate returns a new activity instance, and every later lookup uses that instance
        // rather than the old one.
        TabListAndGraph screen = calendar.recreate().get();
        idle();

        screen.findViewById(R.id.btnStampCalendar).performClick();
        idle();
        List<StampImageView> stamps = new ArrayList<>();
        collect(screen.findViewById(R.id.calendar_stamp_list_pager), stamps);
        // The third stamp must exist and be shown, which means the picker was laid out on the new
        // instance.
        assertTrue(stamps.size() > 2 && stamps.get(2).isShown());
        stamps.get(2).performClick();
        idle();
        // The stamp is stored for whatever day the recreated screen reports as selected.
        assertEquals(stamps.get(2).getTag(), CalendarUtils.getStampOnCalendar(context(), screen.getCalendarSelectedDay()));
    }

    /**
     * Depth-first walk in child order that collects stamp views without descending into them; this
     * order decides which stamp counts as the third.
     */
    private static void collect(View v, List<StampImageView> out) {
        if (v instanceof StampImageView) {
            out.add((StampImageView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void holidaysFromTheServerShowInRed() {
        // The stub answers holiday requests from a map keyed by year and language; here the
        // English list holds a single holiday.
        JsonObject day = new JsonObject();
        day.addProperty("date", "2025-03-20");
        day.addProperty("name", "Spring Day");
        JsonArray days = new JsonArray();
        days.add(day);
        server.get().holidays.put("2025:en", days);

        TabListAndGraph screen = openCalendarAt("2025/03");
        // Holidays arrive after the calendar is first drawn, so the test waits for the cell's
        // colour to change.
        waitUntil("the holiday", () -> ((TextView) cell(screen, "2025-03-20").findViewById(R.id.date))
                .getCurrentTextColor() == Color.RED);
        // A plain weekday with no holiday entry stays black.
        assertEquals(Color.BLACK, ((TextView) cell(screen, "2025-03-19").findViewById(R.id.date)).getCurrentTextColor());
        // This day has no holiday entry yet is red as well, so red is not reserved for server
        // holidays.
        assertEquals(Color.RED, ((TextView) cell(screen, "2025-03-16").findViewById(R.id.date)).getCurrentTextColor());
    }

    @Test
    public void calendarStillShowsTheRecordsWhenHolidaysFailToLoad() {
        // Every request to the holiday path now gets a 500 reply with a plain-text body.
        server.get().handle("/api_calendar", request ->
                new LocalServer.Reply(500, "text/plain", "down".getBytes(StandardCharsets.UTF_8)));
        TabListAndGraph screen = openCalendarAt("2025/03");
        // Waiting for the logged request proves the failing call was made before the assertions
        // below; the log is read while holding its own lock.
        waitUntil("the holiday request", () -> {
            synchronized (server.get().requests) {
                return server.get().requests.stream().anyMatch(p -> p.startsWith("/api_calendar"));
            }
        });
        // Lets the failed reply be handled before the cells are checked.
        idle();
        assertEquals("20 | 500", texts(cell(screen, "2025-03-20")));
        // A failed load leaves the holiday holder empty while the day totals still show.
        assertTrue(CalendarUtils.getHolidayHolder().isEmpty());
        assertEquals(Color.BLACK, ((TextView) cell(screen, "2025-03-20").findViewById(R.id.date)).getCurrentTextColor());
    }
}
