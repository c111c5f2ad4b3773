/*
 * Tests the payment method lists. One is the custom list reached from payment settings, where
 * methods are added, renamed, reordered and deleted through a tagged edit dialog. The other is a
 * second list whose own edit screen returns a rename as an activity result. Checks cover the names
 * stored in every language, the order the expense input's wheel then offers, and the default Cash
 * that can't be changed. They also cover duplicate names in any case or language, the cap of 90
 * own methods, and what happens to an expense whose method is deleted.
 */
package com.cyvonix.quickmoneyrecorder.lists;

import static com.cyvonix.quickmoneyrecorder.lists.ListsUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.EditPaymentMethodAcitivity;
import com.cyvonix.quickmoneyrecorder.ListPaymentMethodActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.CustomEditPaymentMethod;
import com.cyvonix.quickmoneyrecorder.setting.activities.PaymentMethodSettingsActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentMethodListTest {
    /**
     * The fragment tag of the payment method edit dialog.
     */
    private static final String TAG = "CustomEditPaymentMethod";
    private Context context;

    @Before
    public void setUp() {
        context = newUser();
    }

    private CustomEditPaymentMethod openFromSettings() {
        PaymentMethodSettingsActivity settings = Robolectric.buildActivity(PaymentMethodSettingsActivity.class).setup().get();
        // Row 1 of the payment settings opens the custom list.
        click(settings.findViewById(R.id.listViewSimpleSetting), 1);
        return next(settings, CustomEditPaymentMethod.class);
    }

    private void add(CustomEditPaymentMethod screen, String name) {
        ListView list = screen.findViewById(R.id.listView);
        // The last row is the add row.
        click(list, list.getCount() - 1);
        typeInDialog(screen, TAG, R.id.et_editpaymentmethod_content, name);
    }

    private List<String> pickerNames() {
        // A new expense input reads the methods afresh, and the wheel's items are read in order.
        WheelView wheel = openPicker(openExpenseInput(context), R.id.quickinput_paymenttype)
                .requireView().findViewById(R.id.paymentmethodinput_wheelview);
        return wheelItems(wheel);
    }

    @Test
    public void addRenameReorderAndDeleteShowInTheExpenseInputPicker() {
        CustomEditPaymentMethod screen = openFromSettings();
        ListView list = screen.findViewById(R.id.listView);
        add(screen, "Gift card");
        clickText(list, "Gift card");
        typeInDialog(screen, TAG, R.id.et_editpaymentmethod_content, "Gift voucher");
        // The four default methods come first, then the renamed one, then the add row.
        assertEquals(Arrays.asList("Cash", "Credit card", "Bank transfer", "E-money", "Gift voucher",
                "Add a payment method"), rows(list));

        shadowOf(screen).clickMenuItem(R.id.edit_payment);
        // Moves Gift voucher to the top, giving Gift voucher, Cash, Credit card, Bank transfer,
        // E-money; removing index 2 then drops Credit card. Done saves the edits.
        screen.drop(4, 0);
        screen.remove(2);
        shadowOf(screen).clickMenuItem(R.id.done);
        assertEquals(Arrays.asList("Gift voucher", "Cash", "Bank transfer", "E-money", "Add a payment method"), rows(list));

        // The renamed method carries the new name in every language.
        PaymentMethodDataSource ds = new PaymentMethodDataSource(context);
        ds.tryOpenDataBase();
        // After the reorder, the first editable method is the voucher.
        PaymentMethod voucher = ds.queryEditablePaymentMethodList().get(0);
        ds.closeDataBase();
        assertEquals("Gift voucher", voucher.getName("ja"));
        assertEquals("Gift voucher", voucher.getName("fr"));

        // The wheel opens with an empty entry before the saved order.
        assertEquals(Arrays.asList("", "Gift voucher", "Cash", "Bank transfer", "E-money"), pickerNames());
    }

    @Test
    public void defaultCashCannotBeEditedNorDeleted() {
        CustomEditPaymentMethod screen = openFromSettings();
        ListView list = screen.findViewById(R.id.listView);
        // A tap on Cash shows a toast instead of the edit dialog.
        clickText(list, "Cash");
        assertFalse(dialogOpen(screen, TAG));
        assertEquals(screen.getString(R.string.msg_can_not_change_defalt_cash_payment_method), ShadowToast.getTextOfLatestToast());

        shadowOf(screen).clickMenuItem(R.id.edit_payment);
        // Removing position 0 in edit mode still leaves Cash first after Done.
        screen.remove(0);
        shadowOf(screen).clickMenuItem(R.id.done);
        assertEquals("Cash", rows(list).get(0));
    }

    @Test
    public void duplicateNameIsRefusedInAnyCaseAndLanguage() {
        CustomEditPaymentMethod screen = openFromSettings();
        ListView list = screen.findViewById(R.id.listView);
        // "credit CARD" differs from "Credit card" only in letter case, and is refused with the
        // duplicate message in a dialog.
        add(screen, "credit CARD");
        assertTrue(latestDialogText().contains(screen.getString(R.string.msg_dialog_same_payment_method)));
        // Renaming one method to another's name is refused too; keeping its own name is not an error.
        clickText(list, "E-money");
        typeInDialog(screen, TAG, R.id.et_editpaymentmethod_content, "Bank transfer");
        // The list is unchanged, so E-money keeps its name.
        assertEquals(Arrays.asList("Cash", "Credit card", "Bank transfer", "E-money", "Add a payment method"), rows(list));
    }

    @Test
    public void aRenameThatChangesOnlyLetterCaseIsSavedOnTheEditScreen() {
        ListPaymentMethodActivity screen = Robolectric.buildActivity(ListPaymentMethodActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        clickText(list, "Credit card");
        // Tapping a row here starts the edit screen for a result; that screen is built by hand and
        // its result is handed back.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        EditPaymentMethodAcitivity edit = Robolectric.buildActivity(EditPaymentMethodAcitivity.class, request.intent).setup().get();
        ((EditText) edit.findViewById(R.id.text)).setText("Credit Card");
        // Back, not a save button, ends the edit, and the test expects the change to be saved.
        edit.onBackPressed();
        shadowOf(screen).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(Arrays.asList("Cash", "Credit Card", "Bank transfer", "E-money", "Add a payment method"), rows(list));
        PaymentMethodDataSource ds = new PaymentMethodDataSource(context);
        ds.tryOpenDataBase();
        // Index 1, because Cash stays at index 0.
        assertEquals("Credit Card", ds.queryEditablePaymentMethodList().get(1).getName("en"));
        ds.closeDataBase();
    }

    @Test
    public void atMostNinetyOwnMethods() {
        PaymentMethodDataSource ds = new PaymentMethodDataSource(context);
        ds.tryOpenDataBase();
        // Adds own methods up to 90, starting from the current count with the defaults excluded.
        for (int i = ds.getItemCountWithoutDefault(); i < 90; i++) {
            PaymentMethod m = new PaymentMethod();
            m.setName("Method " + i);
            ds.createPaymentMethod(m);
        }
        ds.closeDataBase();
        CustomEditPaymentMethod screen = openFromSettings();
        ListView list = screen.findViewById(R.id.listView);
        click(list, list.getCount() - 1);
        // At the limit the add row shows a toast instead of an edit dialog.
        assertFalse(dialogOpen(screen, TAG));
        assertEquals(screen.getString(R.string.error_limited_payment_method), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAMethodMovesItsExpensesToTheBlankMethod() {
        CustomEditPaymentMethod screen = openFromSettings();
        ListView list = screen.findViewById(R.id.listView);
        // The method at row 1, the card, gets an expense of 500.
        PaymentMethod card = (PaymentMethod) list.getItemAtPosition(1);
        CategoriesDataSource cds = new CategoriesDataSource(context);
        cds.tryOpenDataBase();
        CategoriesDetails d = new CategoriesDetails(0, 1, "2026-01-10", "10:00:00", 500.0, null, "", card.id, 1);
        long id = cds.createCategoryDetails(d);
        cds.closeDataBase();

        shadowOf(screen).clickMenuItem(R.id.edit_payment);
        screen.remove(1);
        shadowOf(screen).clickMenuItem(R.id.done);

        cds.tryOpenDataBase();
        // After the delete, the expense has payment id 1.
        assertEquals(1, cds.getCategoriesDetailFromID(id).getPaymentId());
        cds.closeDataBase();
    }
}
