/*
 * Robolectric tests of the graph tab, fed three March 2025 expenses: food 1200 and 500 paid by the
 * first payment method, and daily goods 800 by the second. They cover the pie's shares and the
 * totals list, and swiping between months. They follow the deep link through GuideActivity and
 * main. They tap pie labels to narrow the list or hide a category, switch to payment-method and
 * income graphs, and show bars by month and by year. A reload replaces the chart view, so the
 * tests wait for a new child instance before reading it. Slice and bar values come from private
 * fields through ListScreen.field.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import static com.cyvonix.quickmoneyrecorder.expenselist.ListScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.cyvonix.quickmoneyrecorder.GuideActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartData;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMPieChart;
import com.cyvonix.quickmoneyrecorder.graph.chart.StackedBarChart;
import com.cyvonix.quickmoneyrecorder.graph.chart.StackedBarModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The graph of TabListAndGraph: the home screen's graph button, the deep link, the pie's labels. */
@RunWith(RobolectricTestRunner.class)
public class GraphTest {

    private main home;
    /**
     * food and daily are the ids of the first two expense categories, used both to record and to
     * tap pie labels.
     */
    private int food;
    private int daily;

    @Before
    public void setUp() {
        home = startMain();
        food = expenseCategories().get(0).getCategoryID();
        daily = expenseCategories().get(1).getCategoryID();
        int cash = paymentMethods().get(0).id;
        int card = paymentMethods().get(1).id;
        // March totals: food 1200 + 500 = 1700, daily goods 800, all expenses 2500; by payment,
        // first method 1700, second 800.
        record(food, "2025-03-10", 1200, "lunch", cash);
        record(daily, "2025-03-12", 800, "soap", card);
        record(food, "2025-03-20", 500, "coffee", cash);
    }

    private static LinearLayout chartLayout(TabListAndGraph screen) {
        return screen.findViewById(R.id.chart_id);
    }

    /** Waits for a drawn chart, then returns it (the chart layout holds only the newest). */
    private static View chart(TabListAndGraph screen, Class<?> type) {
        // Both conditions are needed: the old chart can still be the one child while a reload is
        // pending.
        waitUntil("a " + type.getSimpleName(), () -> chartLayout(screen).getChildCount() == 1
                && type.isInstance(chartLayout(screen).getChildAt(0)));
        return chartLayout(screen).getChildAt(0);
    }

    /** "name share%" for every slice of the pie. */
    private static List<String> slices(QMPieChart pie) {
        List<String> out = new ArrayList<>();
        for (QMChartData d : ListScreen.<List<QMChartData>>field(pie, "mDatas")) {
            // Slices with no angle are skipped, so categories without records in the period do not
            // appear.
            if (d.valuePie > 0) {
                // valuePie is the slice's angle out of 360, so the share is valuePie*100/360
                // rounded: food 1700/2500 of 360 is 244.8, giving 68.
                out.add(d.chartName + " " + Math.round(d.valuePie * 100 / 360) + "%");
            }
        }
        return out;
    }

    private static List<String> totals(TabListAndGraph screen) {
        ExpandableListView list = screen.findViewById(R.id.listCate);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        // Group 0 is the expense total, and its children are the per-category rows, each flattened
        // to one " | "-joined string.
        out.add(texts(a.getGroupView(0, true, null, list)));
        for (int i = 0; i < a.getChildrenCount(0); i++) {
            out.add(texts(a.getChildView(0, i, false, null, list)));
        }
        return out;
    }

    /** Draws the pie as a frame would, then touches the label of the item with that id. */
    private static void tapLabel(QMPieChart pie, int itemId) {
        // The label bounds are read only after this draw, so the touch lands where the labels were
        // last placed.
        Bitmap bitmap = Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap));
        for (Object button : ListScreen.<List<?>>field(pie, "narrowDownButtons")) {
            // The boxed Integer is unboxed for the comparison with the int id.
            if (ListScreen.<Integer>field(button, "narrowDownByCategoryId") == itemId) {
                Rect r = field(button, "bound");
                long now = SystemClock.uptimeMillis();
                // Only an ACTION_DOWN at the centre of the label's rect is sent, and that is
                // enough to open the label's dialog.
                pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                        r.exactCenterX(), r.exactCenterY(), 0));
                idle();
                return;
            }
        }
        // Fails when no label button carries that category id.
        throw new AssertionError("no label for " + itemId);
    }

    @Test
    public void graphButtonShowsTheCategorySharesOfTheMonth() {
        TabListAndGraph screen = open(home, R.id.button_graph);
        QMPieChart pie = (QMPieChart) chart(screen, QMPieChart.class);

        assertTrue(screen.findViewById(R.id.button_graph_tab).isSelected());
        assertEquals("2025/03", text(screen, R.id.text_view_month_day));
        // 1700/2500 = 68% and 800/2500 = 32%, with food first.
        assertEquals(List.of("Food 68%", "Daily goods 32%"), slices(pie));
        assertEquals(List.of("Expense total | 2,500", "Food | 1,700", "Daily goods | 800"), totals(screen));
    }

    @Test
    public void swipesOnTheGraphMoveThePeriod() {
        // A February expense gives the previous month a pie with one slice.
        record(daily, "2025-02-05", 300, "soap", paymentMethods().get(0).id);
        TabListAndGraph screen = open(home, R.id.button_graph);
        QMPieChart march = (QMPieChart) chart(screen, QMPieChart.class);
        View graph = screen.findViewById(R.id.scroll_id);

        // A positive dx swipes right, which moves back to February; the -200 swipe below returns
        // to March.
        swipe(graph, 200);
        waitUntil("February", () -> text(screen, R.id.text_view_month_day).equals("2025/02"));
        // The month text can change before the chart is replaced, so the test waits for a
        // different pie instance too.
        waitUntil("its pie", () -> chartLayout(screen).getChildAt(0) != march);
        assertEquals(List.of("Daily goods 100%"), slices((QMPieChart) chart(screen, QMPieChart.class)));
        swipe(graph, -200);
        waitUntil("March", () -> text(screen, R.id.text_view_month_day).equals("2025/03"));
    }

    @Test
    public void deepLinkOpensTheGraphThroughTheLaunchChain() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quickmoneyrecorder://graph"));
        // The first activity that resolves the link must be GuideActivity.
        List<ResolveInfo> handlers = context().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(GuideActivity.class.getName(), handlers.get(0).activityInfo.name);

        // Each hop is started by hand from the previous activity's next started intent, because
        // Robolectric does not launch them.
        link.setClassName(context(), GuideActivity.class.getName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, link).setup().get();
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(main.class.getName(), toMain.getComponent().getClassName());
        main linked = start(main.class, toMain);
        Intent toGraph = shadowOf(linked).getNextStartedActivity();
        // The EXTRA_MODE flag set to true is what makes TabListAndGraph open on the graph tab.
        assertTrue(toGraph.getBooleanExtra(TabListAndGraph.EXTRA_MODE, false));
        TabListAndGraph screen = start(TabListAndGraph.class, toGraph);
        chart(screen, QMPieChart.class);
        assertTrue(screen.findViewById(R.id.button_graph_tab).isSelected());
    }

    @Test
    public void pieLabelNarrowsTheListToItsCategory() {
        TabListAndGraph screen = open(home, R.id.button_graph);
        tapLabel((QMPieChart) chart(screen, QMPieChart.class), food);
        // The label's dialog confirms narrowing, which moves to the list tab filtered to food.
        clickInDialog(R.id.bConfirmNarrowDown);

        // The test waits for the list tab and five adapter rows; then both food memos must appear
        // and the daily-goods memo must not.
        waitUntil("the list tab", () -> screen.findViewById(R.id.button_list_tab).isSelected()
                && rows(list(screen)).size() == 5);
        String rows = String.join("\n", rows(list(screen)));
        assertTrue(rows, rows.contains("lunch") && rows.contains("coffee"));
        assertFalse(rows, rows.contains("soap"));
        assertEquals("Food", title(screen));
    }

    @Test
    public void pieLabelHidesItsCategory() {
        TabListAndGraph screen = open(home, R.id.button_graph);
        QMPieChart before = (QMPieChart) chart(screen, QMPieChart.class);
        tapLabel(before, food);
        // With food hidden only daily goods remain, so 800 of 800 gives 100%.
        clickInDialog(R.id.btnRemoveItem);

        waitUntil("a new pie", () -> chartLayout(screen).getChildAt(0) != before);
        QMPieChart after = (QMPieChart) chart(screen, QMPieChart.class);
        assertEquals(List.of("Daily goods 100%"), slices(after));
    }

    @Test
    public void changeGraphShowsPaymentMethods() {
        TabListAndGraph screen = open(home, R.id.button_graph);
        QMPieChart before = (QMPieChart) chart(screen, QMPieChart.class);
        menu(screen, R.id.action_change_graph);
        // The payment-method pie has the first method at 1700/2500 = 68% and the second at
        // 800/2500 = 32%.
        clickInDialog(R.id.btnChangeGraphPayment);

        waitUntil("a new pie", () -> chartLayout(screen).getChildAt(0) != before);
        List<String> slices = slices((QMPieChart) chart(screen, QMPieChart.class));
        assertEquals(2, slices.size());
        assertTrue(slices.toString(), slices.get(0).endsWith(" 68%") && slices.get(1).endsWith(" 32%"));
        assertEquals(paymentMethods().get(0).getName("en") + " 68%", slices.get(0));
    }

    @Test
    public void yearBarsEachShowTheirYearsTotal() {
        for (int year = 2016; year <= 2024; year++) {
            // One food expense per year is recorded on June 1, priced year - 2000: 2016 gives 16,
            // 2024 gives 24.
            record(food, year + "-06-01", year - 2000, "year " + year, paymentMethods().get(0).id);
        }
        TabListAndGraph screen = open(home, R.id.button_graph);
        chart(screen, QMPieChart.class);
        screen.findViewById(R.id.button_year_chart).performClick();
        // The year button shows 2025; buttonModeChart then swaps the pie for bars.
        waitUntil("the year", () -> text(screen, R.id.text_view_month_day).equals("2025"));
        screen.findViewById(R.id.buttonModeChart).performClick();

        StackedBarChart bars = (StackedBarChart) chart(screen, StackedBarChart.class);
        List<String> years = new ArrayList<>();
        for (StackedBarModel m : ListScreen.<List<StackedBarModel>>field(bars, "stackedBarModelList")) {
            years.add(m.getLegendLabel() + " " + Math.round(m.getValue()));
        }
        // Every bar drawn holds its year's records: the graph loads the shown year and the six
        // before it, as many as the bar chart shows.
        assertEquals(List.of("2025 2500", "2024 24", "2023 23", "2022 22", "2021 21", "2020 20", "2019 19"), years);
    }

    @Test
    public void changeGraphShowsIncomes() {
        // A 5000 salary under the default income category is the only income of March.
        record(com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils.categoryIdIncomeDefault,
                "2025-03-25", 5000, "salary", paymentMethods().get(0).id);
        TabListAndGraph screen = open(home, R.id.button_graph);
        QMPieChart before = (QMPieChart) chart(screen, QMPieChart.class);
        menu(screen, R.id.action_change_graph);
        clickInDialog(R.id.btnChangeGraphIncome);

        waitUntil("a new pie", () -> chartLayout(screen).getChildAt(0) != before);
        List<String> slices = slices((QMPieChart) chart(screen, QMPieChart.class));
        assertEquals(1, slices.size());
        assertTrue(slices.toString(), slices.get(0).endsWith(" 100%"));
        assertEquals("Income", title(screen));
        ExpandableListView incomes = screen.findViewById(R.id.listExpandableIncome);
        assertEquals(View.VISIBLE, incomes.getVisibility());
        // The income list's first group ends with the 5000 total, formatted as 5,000.
        assertTrue(texts(incomes.getExpandableListAdapter().getGroupView(0, true, null, incomes)).endsWith("5,000"));
    }

    @Test
    public void barModeStacksTheCategoriesOfEachMonth() {
        // A 300 daily-goods expense in February gives the bar chart a second month.
        record(daily, "2025-02-05", 300, "soap", paymentMethods().get(0).id);
        TabListAndGraph screen = open(home, R.id.button_graph);
        chart(screen, QMPieChart.class);
        screen.findViewById(R.id.buttonModeChart).performClick();

        StackedBarChart bars = (StackedBarChart) chart(screen, StackedBarChart.class);
        List<String> months = new ArrayList<>();
        for (StackedBarModel m : ListScreen.<List<StackedBarModel>>field(bars, "stackedBarModelList")) {
            months.add(m.getLegendLabel() + " " + Math.round(m.getValue()) + " in " + m.getBarModelList().size());
        }
        // Each label is yy/MM with the month's total and its number of stacked categories: March
        // holds 2500 over two, February 300 over one, newest first.
        assertEquals(List.of("25/03 2500 in 2", "25/02 300 in 1"), months);
    }
}
