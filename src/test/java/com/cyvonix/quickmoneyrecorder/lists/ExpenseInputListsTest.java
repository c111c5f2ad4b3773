/*
 * Checks that switching on three rows of the record settings lets one expense carry a payment
 * method, a shop and a label all the way from the home screen, through the quick input screen,
 * into its result. The test flips the settings screen's switches, and the home screen starts the
 * input for a result. It then works the input's pickers through their dialogs, reads the result
 * intent back and resolves its ids through the data sources.
 */
package com.cyvonix.quickmoneyrecorder.lists;

import static com.cyvonix.quickmoneyrecorder.lists.ListsUi.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;
import com.cyvonix.quickmoneyrecorder.setting.activities.TotalRecordSettingsActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpenseInputListsTest {

    /** Flips the switch of a settings row, as a tap on it does. */
    private static void flipSwitch(ListView rows, int position) {
        // A fresh row view is built from the adapter, so the switch can be reached without laying
        // out the list.
        View row = rows.getAdapter().getView(position, null, rows);
        ViewGroup wrapper = row.findViewById(R.id.switchWrapper);
        // The switch may sit at any depth inside its wrapper, so it is found by a recursive
        // search.
        CompoundButton button = findCompound(wrapper);
        button.performClick();
        idle();
    }

    /**
     * Depth-first search: returns the view itself if it is a CompoundButton, else the first one
     * among its descendants in child order, or null when there is none.
     */
    private static CompoundButton findCompound(View v) {
        if (v instanceof CompoundButton) {
            return (CompoundButton) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CompoundButton found = findCompound(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pickOnWheel(DialogFragment picker, int wheelId, String name) {
        WheelView wheel = picker.requireView().findViewById(wheelId);
        // Turns the wheel to the index the name has among the wheel's own item texts, then OK
        // confirms the picker.
        wheel.setCurrentItem(wheelItems(wheel).indexOf(name));
        picker.requireView().findViewById(R.id.btn_ok).performClick();
        idle();
    }

    @Test
    public void theSwitchedOnRowsLetTheExpenseCarryPaymentShopAndLabels() {
        Context context = newUser();
        TotalRecordSettingsActivity settings = Robolectric.buildActivity(TotalRecordSettingsActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.listViewSimpleSetting);
        // Rows are addressed by position, so the order of the settings list decides which switches
        // these three calls flip.
        flipSwitch(rows, 3);   // payment method
        flipSwitch(rows, 5);   // shop name
        flipSwitch(rows, 7);   // label

        main home = Robolectric.buildActivity(main.class).setup().get();
        // These taps enter the amount that is checked below as 500.
        home.findViewById(R.id.button5).performClick();
        home.findViewById(R.id.button00).performClick();
        CategoriesDataSource cds = new CategoriesDataSource(context);
        cds.tryOpenDataBase();
        // Picks the category at index 1 of the full list, default included; the database is opened
        // just for that read.
        home.onCategoryClick(cds.getAllCatrgoryIncludeDefault().get(1));
        cds.closeDataBase();
        // The home screen starts the input for a result, and the input is built by hand from that
        // intent.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        QuickInputDialogActivity input = Robolectric.buildActivity(QuickInputDialogActivity.class, started).setup().get();
        // These rows show only because the three switches were flipped.
        assertEquals(View.VISIBLE, input.findViewById(R.id.quickinput_tr_payment).getVisibility());
        assertEquals(View.VISIBLE, input.findViewById(R.id.quickinput_tr_shopname).getVisibility());
        assertEquals(View.VISIBLE, input.findViewById(R.id.quickinput_tr_label).getVisibility());

        pickOnWheel(openPicker(input, R.id.quickinput_paymenttype), R.id.paymentmethodinput_wheelview, "Credit card");
        pickOnWheel(openPicker(input, R.id.quickinput_shopname), R.id.wheelview, "Drugstore");
        DialogFragment labels = openPicker(input, R.id.btnAddlabel);
        GridView grid = labels.requireView().findViewById(R.id.girdView);
        // Toggles the label in grid cell 1, the one checked below as "Family".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        labels.requireView().findViewById(R.id.btn_ok).performClick();
        idle();
        input.findViewById(R.id.quickinput_btn_input).performClick();
        idle();

        // What the input hands back to the home screen, which saves it as it is.
        ShadowActivity shadowInput = shadowOf(input);
        assertEquals(Activity.RESULT_OK, shadowInput.getResultCode());
        Intent result = shadowInput.getResultIntent();
        CategoriesDetails expense = (CategoriesDetails) result.getSerializableExtra(QuickInputDialogActivity.TAG_EXPENSE_RESULT);
        assertEquals(500.0, expense.getPrice(), 0.001);
        // The chosen "Credit card" is checked by its payment id, 3.
        assertEquals(3, expense.getPaymentId());
        assertEquals("Drugstore", new com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource(context)
                .queryAllShopNameIncludeDefaultHashMap().get(expense.getShopId()).getShopName("en"));
        // Labels travel as a separate id array beside the expense, with one entry for the one
        // tapped cell.
        int[] labelIds = result.getIntArrayExtra(QuickInputDialogActivity.TAG_CHOOSELABEL);
        assertEquals(1, labelIds.length);
        assertEquals("Family", new LabelDataSource(context).getLabelById(labelIds[0]).getName("en"));
    }
}
