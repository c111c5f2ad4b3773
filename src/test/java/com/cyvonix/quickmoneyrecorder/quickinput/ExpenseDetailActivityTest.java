package com.cyvonix.quickmoneyrecorder.quickinput;

import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.click;
import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.dialog;
import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.idle;
import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.row;
import static com.cyvonix.quickmoneyrecorder.quickinput.RecordExpenseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.database.UpgradeDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ExpenseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExpenseDetailActivityTest {

    /** A saved record, opened the way a row of the list opens it. */
    private static ExpenseDetailActivity openSaved(double price, String memo) {
        Context c = RuntimeEnvironment.getApplication();
        UpgradeDatabaseHelper.checkUpgradeDB(c);
        CategoriesDataSource ds = new CategoriesDataSource(c);
        ds.tryOpenDataBase();
        if (!ds.checkSize()) {
            ds.insertCategoryDefaults();
        }
        long id = ds.createCategoryDetails(new CategoriesDetails(1, "2026-03-05", "08:30:00", price, "", memo, 1, 1));
        CategoriesDetails saved = ds.getCategoriesDetailFromID(id);
        ds.closeDataBase();
        Intent intent = new Intent(c, ExpenseDetailActivity.class).putExtra("cate_detail", saved);
        ExpenseDetailActivity a = Robolectric.buildActivity(ExpenseDetailActivity.class, intent).setup().get();
        idle();
        return a;
    }

    @Test
    public void changingTheAmountIsWrittenAtOnceAndTrashDeletesTheRecord() {
        ExpenseDetailActivity a = openSaved(980, "Taxi");
        View screen = a.getWindow().getDecorView();
        assertEquals("980", text(screen, R.id.quickinput_amount));
        assertEquals("Taxi", text(screen, R.id.quickinput_memo));

        a.findViewById(R.id.quickinput_amount).performClick();
        View keypad = dialog(a);
        click(keypad, R.id.btn_amount_delete);
        for (int key : new int[]{R.id.numpad_1, R.id.numpad_5, R.id.numpad_0, R.id.numpad_0}) {
            keypad.findViewById(key).performClick();
        }
        click(keypad, R.id.btn_amount_ok);
        assertEquals("1,500", text(screen, R.id.quickinput_amount));
        assertEquals(1500.0, Double.parseDouble(row("SELECT pice FROM CategoryDetail WHERE memo = 'Taxi'")[0]), 0);

        a.findViewById(R.id.button_trash).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        idle();
        assertEquals(ExpenseDetailActivity.RESULT_CODE_DELETE, shadowOf(a).getResultCode());
        assertNull(row("SELECT id FROM CategoryDetail WHERE memo = 'Taxi'"));
    }
}
