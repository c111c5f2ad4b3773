/*
 * Robolectric tests of the screen that shows one stored expense, reusing RecordExpenseTest's
 * helpers for starting main, running the looper, reading dialogs and running raw SQL. The first
 * test reaches the record through main's list button and the list screen. It changes the amount on
 * the keypad, which must reach the database at once. Then trash and confirm delete the record, and
 * the result is passed back by hand so that the list drops the row. The second test opens the
 * screen straight from an intent and checks that confirming the date picker without a change
 * leaves the record marked as synced.
 */
package com.cyvonix.quickmoneyrecorder.quickinput;

import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.click;
import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.dialog;
import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.idle;
import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.row;
import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.startMain;
import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ExpenseDetailActivity;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExpenseDetailActivityTest {

    /** The list row of the record with that memo, or -1 (the list loads on background threads). */
    private static int rowOf(TabListAndGraph list, String memo) {
        ListView rows = list.findViewById(R.id.list_category_detailts);
        // The adapter may still be null, or hold items that are not CategoriesDetails, while
        // background loading runs. Both cases are skipped, and no match gives -1.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof CategoriesDetails && memo.equals(((CategoriesDetails) item).getMemo())) {
                return i;
            }
        }
        return -1;
    }

    private static int waitForRow(TabListAndGraph list, String memo, boolean present) throws InterruptedException {
        // The list is polled up to 500 times, running the looper and sleeping 20 ms each time,
        // which is about 10 seconds plus looper time. When present is false, success returns -1.
        for (int tries = 0; tries < 500; tries++) {
            idle();
            int row = rowOf(list, memo);
            if ((row >= 0) == present) {
                return row;
            }
            Thread.sleep(20);
        }
        fail("the list never " + (present ? "showed " : "dropped ") + memo);
        // fail always throws, so this return only satisfies the compiler.
        return -1;
    }

    @Test
    public void aRecordOpenedFromTheListTakesANewAmountAtOnceAndTrashDeletesIt() throws Exception {
        main m = startMain();
        CategoriesDetails taxi = new CategoriesDetails(1, FormatString.parseDate("yyyy-MM-dd"), "08:30:00",
                980.0, "", "Taxi", 1, 1);
        // The record is inserted after main has started but before the list screen is opened, so
        // the list's load sees it.
        new CategoriesDataSource(RuntimeEnvironment.getApplication()).createCategoryDetails(taxi);
        m.findViewById(R.id.button_list).performClick();
        TabListAndGraph list = Robolectric.buildActivity(TabListAndGraph.class,
                shadowOf(m).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.list_category_detailts);
        rows.performItemClick(null, waitForRow(list, "Taxi", true), 0);

        // The list starts the detail screen for a result. Keeping this intent lets the result be
        // handed back as a reply to it at the end of the test.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        ExpenseDetailActivity a = Robolectric.buildActivity(ExpenseDetailActivity.class, open).setup().get();
        idle();
        View screen = a.getWindow().getDecorView();
        assertEquals("980", text(screen, R.id.quickinput_amount));
        assertEquals("Taxi", text(screen, R.id.quickinput_memo));

        a.findViewById(R.id.quickinput_amount).performClick();
        View keypad = dialog(a);
        // The delete key runs once, then 1, 5, 0 and 0 are pressed. The screen shows 1500 with
        // grouping as "1,500".
        click(keypad, R.id.btn_amount_delete);
        for (int key : new int[]{R.id.numpad_1, R.id.numpad_5, R.id.numpad_0, R.id.numpad_0}) {
            keypad.findViewById(key).performClick();
        }
        click(keypad, R.id.btn_amount_ok);
        assertEquals("1,500", text(screen, R.id.quickinput_amount));
        // The column is spelled "pice" in the table. The new amount is stored as soon as the
        // keypad's OK is pressed, without any save step.
        assertEquals(1500.0, Double.parseDouble(row("SELECT pice FROM CategoryDetail WHERE memo = 'Taxi'")[0]), 0);

        a.findViewById(R.id.button_trash).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        idle();
        assertEquals(ExpenseDetailActivity.RESULT_CODE_DELETE, shadowOf(a).getResultCode());
        assertNull(row("SELECT id FROM CategoryDetail WHERE memo = 'Taxi'"));
        shadowOf(list).receiveResult(open, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        waitForRow(list, "Taxi", false);
    }

    @Test
    public void confirmingTheTimePickerUnchangedLeavesTheRecordSynced() {
        startMain();
        CategoriesDetails taxi = new CategoriesDetails(1, "2024-03-05", "08:30:00", 980.0, "", "Taxi", 1, 1);
        taxi.synced = true;
        // The id returned by the insert is put on the object, so the intent's record refers to the
        // stored row.
        taxi.setId((int) new CategoriesDataSource(RuntimeEnvironment.getApplication()).createCategoryDetails(taxi));
        ExpenseDetailActivity a = Robolectric.buildActivity(ExpenseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExpenseDetailActivity.class)
                        .putExtra(ExpenseDetailActivity.EXTRA_CATEGORY_DETAIL, taxi)).setup().get();
        idle();

        a.findViewById(R.id.quickinput_date).performClick();
        click(dialog(a), R.id.btn_ok);
        // "1" means the synced flag stayed set after the picker's OK with nothing changed.
        assertEquals("1", row("SELECT synced FROM CategoryDetail WHERE memo = 'Taxi'")[0]);
    }
}
