/*
 * Drives the list screen's bulk editor from end to end. Each test checks some seeded records in
 * the editor, applies one bulk action (category, date or delete), and closes the editor from the
 * menu before reading the database back. setUp seeds three expenses with one payment method: two
 * in the first expense category and one in the second. It then opens the list from the home
 * screen. editAndCheck, done and stored are used in that order by every test, and stored reloads
 * each record by id so the assertions see stored rows rather than only what the screen draws.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import static com.cyvonix.quickmoneyrecorder.expenselist.ListScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.view.CategorySelectBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Bulk edit of the checked records (view/BulkEditorFragment), from the list's menu. */
@RunWith(RobolectricTestRunner.class)
public class BulkEditTest {

    /**
     * The single list screen opened in setUp; every helper and test acts on this instance.
     */
    private TabListAndGraph screen;
    /**
     * The seeded records are kept so their ids can be reloaded through stored after an edit.
     */
    private CategoriesDetails lunch;
    private CategoriesDetails soap;
    private CategoriesDetails coffee;
    /**
     * Target of the bulk category change; it is the third expense category, while the seeded
     * records start in the first and second.
     */
    private Categories transport;

    @Before
    public void setUp() {
        main home = startMain();
        List<Categories> categories = expenseCategories();
        transport = categories.get(2);
        // All records share the first payment method, so only category, day, amount and note set
        // them apart.
        int pay = paymentMethods().get(0).id;
        lunch = record(categories.get(0).getCategoryID(), "2025-03-10", 1200, "lunch", pay);
        soap = record(categories.get(1).getCategoryID(), "2025-03-12", 800, "soap", pay);
        coffee = record(categories.get(0).getCategoryID(), "2025-03-20", 500, "coffee", pay);
        screen = open(home, R.id.button_list);
        // Tests start only once the list has rows, so the editor opens over loaded records.
        waitUntil("the list", () -> rows(list(screen)).size() > 0);
    }

    /** Opens the editor from the menu and checks the records whose rows hold these notes. */
    private View editAndCheck(String... notes) {
        menu(screen, R.id.action_bulk_edit);
        View editor = screen.findViewById(R.id.lvExpenseListBulkEdit);
        assertNotNull("the bulk editor", editor);
        ListView records = (ListView) editor;
        // Every note must match at least one row or the test fails with that note as its message;
        // a note found in several rows checks all of them.
        for (String note : notes) {
            boolean found = false;
            for (int i = 0; i < records.getAdapter().getCount(); i++) {
                // Rows are built fresh from the adapter rather than taken from the ListView's
                // children, so rows outside the visible area are reached too.
                View row = records.getAdapter().getView(i, null, records);
                CheckBox box = row.findViewById(R.id.cbCheckEdit);
                // Rows with no checkbox are skipped, and the note test is a substring match on the
                // row's joined text.
                if (box != null && texts(row).contains(note)) {
                    box.performClick();
                    found = true;
                }
            }
            assertTrue(note, found);
        }
        return editor;
    }

    /**
     * Closes the editor through its done action and waits until the editor's list has left the
     * screen; the database is read only after this.
     */
    private void done() {
        menu(screen, R.id.action_bulk_edit_done);
        waitUntil("the editor to close", () -> screen.findViewById(R.id.lvExpenseListBulkEdit) == null);
    }

    /**
     * A new data source reloads the record by id, so the check sees what was stored and not the
     * object the test holds.
     */
    private static CategoriesDetails stored(CategoriesDetails d) {
        CategoriesDataSource ds = new CategoriesDataSource(context());
        ds.openDataBase();
        return ds.getCategoriesDetailFromID(d.getId());
    }

    @Test
    public void bulkCategoryChangeReachesTheDatabase() {
        // Coffee shares lunch's category but stays unchecked, so it shows the change touches only
        // checked records.
        editAndCheck("lunch", "soap");
        screen.findViewById(R.id.bulkeditCategory).performClick();
        // The category button starts CategorySelectBox for a result; the test starts that intent
        // itself and hands its result back to the list screen by hand.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CategorySelectBox.class.getName(), pick.intent.getComponent().getClassName());
        CategorySelectBox box = start(CategorySelectBox.class, pick.intent);
        ListView categories = box.findViewById(R.id.categoryList);
        // The row is found by the category's English name, so the picker's label must equal
        // getCategoryName("en").
        int row = rows(categories).indexOf(transport.getCategoryName("en"));
        categories.performItemClick(null, row, row);
        shadowOf(screen).receiveResult(pick.intent, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
        done();

        assertEquals(transport.getCategoryID(), stored(lunch).getCategoryID());
        assertEquals(transport.getCategoryID(), stored(soap).getCategoryID());
        // The unchecked coffee record keeps the first category.
        assertEquals(expenseCategories().get(0).getCategoryID(), stored(coffee).getCategoryID());
        waitUntil("the list", () -> rows(list(screen)).contains("Transportation | lunch | 2025/03/10 | 12:00 | 1,200"));
    }

    @Test
    public void bulkDateChangeMovesTheCheckedRecordsToThePickedDay() {
        // Only soap is checked; lunch is the unchecked control asserted below.
        editAndCheck("soap");
        screen.findViewById(R.id.bulkeditDate).performClick();
        // The day wheel: item 25000 is today, one item a day.
        ((kankan.wheel.widget.WheelView) screen.findViewById(R.id.year)).setCurrentItem(25000 - 3);
        screen.findViewById(R.id.bt_ok_id).performClick();
        done();

        // The expected day is derived the same way as the wheel position, three days before now,
        // and formatted in the year-month-day form the database holds.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -3);
        String expected = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime());
        assertEquals(expected, stored(soap).getDate());
        // Lunch was not checked, so its stored day is unchanged.
        assertEquals("2025-03-10", stored(lunch).getDate());
    }

    @Test
    public void bulkDeleteReachesTheDatabase() {
        editAndCheck("coffee");
        screen.findViewById(R.id.bulkeditDelete).performClick();
        // The delete asks for confirmation before anything is removed.
        clickInDialog(R.id.button_accept);
        done();

        CategoriesDataSource ds = new CategoriesDataSource(context());
        ds.openDataBase();
        List<CategoriesDetails> left = ds.getAllExpense("");
        // Three records were seeded and one deleted, which leaves 2.
        assertEquals(2, left.size());
        assertTrue(left.toString(), !left.toString().contains("coffee"));
        // The visible list must also drop the deleted note, not only the database.
        waitUntil("the list without it", () -> !String.join("\n", rows(list(screen))).contains("coffee"));
    }
}
