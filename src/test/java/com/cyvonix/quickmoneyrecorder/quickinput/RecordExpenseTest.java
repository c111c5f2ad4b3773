/*
 * Drives the home screen, the quick input activity and its picker dialogs under Robolectric, then
 * checks what reached the database and the after-input summary. Each test starts main through
 * startMain, taps keypad digits and a category button, and uses nextQuickInput to build the
 * QuickInputDialogActivity from the intent main started for a result. Later, finishInto passes
 * that activity's result back to main, and only after that are the saved rows and the summary
 * checked. The helpers idle the main looper after clicks so posted UI work has run before the next
 * lookup. The dialog, summary and row helpers read the showing dialog fragment, the showing
 * after-input dialog and the first row of a query.
 */
package com.cyvonix.quickmoneyrecorder.quickinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.camera.MediaHelper_En;
import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ShopNameListActivity;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.view.DialogAdAfterInput;
import com.cyvonix.quickmoneyrecorder.view.SuggestWordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import kankan.wheel.widget.WheelView;

/**
 * Recording from the home screen: the keypad, a category button, the quick input screen with its
 * pickers, and the saved record with its summary.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordExpenseTest {

    /**
     * Runs every task queued on the main looper, so posted work such as showing a dialog fragment
     * or delivering a click result is done before the test looks for it.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen of a user who has passed the guide and the first-time setting. */
    public static main startMain() {
        Context c = RuntimeEnvironment.getApplication();
        // These preferences are written before main is built, so the activity's setup already
        // reads them.
        PreferenceSettings.setShownGuide(c, true);
        PreferenceSettings.setCalledFirstTimeSetting(c);
        MainPreferenceHelper.createSettingDefaultIfNeed(c);
        main m = Robolectric.buildActivity(main.class).setup().get();
        idle();
        return m;
    }

    /**
     * Clicks each id in order on the given activity; with keypad buttons, button1, button2,
     * button0, button0 enter 1200, which the quick input then shows as "1,200".
     */
    public static void type(Activity a, int... keys) {
        for (int key : keys) {
            a.findViewById(key).performClick();
        }
    }

    /** The dialog fragment the screen has just opened. */
    public static View dialog(FragmentActivity a) {
        // Idles first so that a dialog fragment committed by the preceding click is attached and
        // showing before the fragment list is read.
        idle();
        DialogFragment found = null;
        // Keeps the last matching fragment in the manager's list, so with several dialogs open the
        // later one wins; fragments whose dialog is null or no longer showing are skipped.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                found = (DialogFragment) f;
            }
        }
        assertNotNull("no dialog open", found);
        // Returns the fragment's content view rather than the dialog window, so ids are looked up
        // inside the fragment layout.
        return found.getView();
    }

    /**
     * Idles after the click so any dismissal, result or new dialog it posts is in place before the
     * next step.
     */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    public static String text(View root, int id) {
        // The cast is unchecked: the id must name a TextView or a subclass such as EditText, or
        // this throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first row a query returns, as strings. */
    public static String[] row(String sql, String... args) {
        // Goes through the app's shared helper instance, so it reads the same database the
        // activities wrote to; try-with-resources closes the cursor on every return path.
        try (Cursor c = QuickMoneyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .getWritableDatabase().rawQuery(sql, args)) {
            if (!c.moveToFirst()) {
                // Null means no row matched; callers index the result directly, so a missing
                // record shows up as a NullPointerException in the test.
                return null;
            }
            String[] r = new String[c.getColumnCount()];
            for (int i = 0; i < r.length; i++) {
                // Every column is read as a string, so callers parse numeric columns such as the
                // price before comparing them.
                r[i] = c.getString(i);
            }
            return r;
        }
    }

    /** The after-input summary on screen. */
    public static View summary() {
        DialogAdAfterInput found = null;
        // Scans all dialogs shown during the test and keeps the last one that is a
        // DialogAdAfterInput and still showing; the picker dialogs are excluded by the type check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DialogAdAfterInput && d.isShowing()) {
                found = (DialogAdAfterInput) d;
            }
        }
        assertNotNull("no summary shown", found);
        // The decor view covers the whole dialog window, so text() can find any id inside it.
        return found.getWindow().getDecorView();
    }

    /** Starts the quick input that main asked for, and returns it. */
    public static QuickInputDialogActivity nextQuickInput(main m) {
        // peek leaves the request queued, so finishInto can later take the same intent with
        // getNextStartedActivityForResult and route the result with it.
        Intent intent = shadowOf(m).peekNextStartedActivityForResult().intent;
        assertEquals(QuickInputDialogActivity.class.getName(), intent.getComponent().getClassName());
        // Built from main's own intent, so whatever main put in it, such as the typed amount and
        // the chosen category, reaches the quick input.
        QuickInputDialogActivity q = Robolectric.buildActivity(QuickInputDialogActivity.class, intent).setup().get();
        idle();
        return q;
    }

    /** Hands the quick input's result back to main, as the system would. */
    public static void finishInto(main m, Activity q) {
        // The result is forwarded only for an activity that called finish, which mirrors when the
        // system would deliver it.
        assertTrue(q.isFinishing());
        Intent started = shadowOf(m).getNextStartedActivityForResult().intent;
        // receiveResult matches the intent against main's pending request to find the request
        // code, then calls main's onActivityResult with the quick input's result code and data.
        shadowOf(m).receiveResult(started, shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());
        idle();
    }

    @Test
    public void expenseTypedOnTheHomeScreenIsSavedWithItsDetailsAndSummed() {
        Context c = RuntimeEnvironment.getApplication();
        // Payment, shop and label recording are switched on before main starts, so the quick input
        // shows those rows; the last test shows they are hidden without these settings.
        PreferenceSettings.setRecordPaymentMethod(c, true);
        PreferenceSettings.setShopNameMethod(c, true);
        PreferenceSettings.setShowLabel(c, true);
        main m = startMain();

        // Keypad 1, 2, 0, 0 makes 1200, saved as a price of 1200.0, and bt1 in the first category
        // row is the "Food" category.
        type(m, R.id.button1, R.id.button2, R.id.button0, R.id.button0);
        ((android.widget.ListView) m.findViewById(R.id.list_category)).getChildAt(0)
                .findViewById(R.id.bt1).performClick();
        QuickInputDialogActivity q = nextQuickInput(m);
        assertEquals("1,200", text(q.getWindow().getDecorView(), R.id.quickinput_amount));
        assertEquals("Food", text(q.getWindow().getDecorView(), R.id.quickinput_category));

        // Date: the first of this month on the calendar.
        q.findViewById(R.id.iv_calendar).performClick();
        View cal = dialog(q);
        GridView grid = cal.findViewById(R.id.gvCalendar);
        // Built with the same yyyy-MM-dd pattern the calendar items are compared against: the
        // current year and month plus "-01". Only the matching cell is clicked, and the loop stops
        // there.
        String first = FormatString.parseDate("yyyy-MM") + "-01";
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (first.equals(grid.getAdapter().getItem(i))) {
                // getView builds a fresh cell for that position and clicks it directly, so the
                // selection depends on the cell's own click listener and not on the grid's item
                // click.
                grid.getAdapter().getView(i, null, grid).performClick();
                break;
            }
        }
        click(cal, R.id.calendarinput_btn_ok);
        // Time: 14:30 on the date and time wheels, which open on the chosen day.
        q.findViewById(R.id.quickinput_date).performClick();
        // The wheels dialog opens on the chosen day; column 2 set to 14 and column 3 set to 30
        // give the time saved as "14:30:00".
        View wheels = dialog(q);
        ((WheelView) wheels.findViewById(R.id.datetimewheel24h_col2)).setCurrentItem(14);
        ((WheelView) wheels.findViewById(R.id.datetimewheel24h_col3)).setCurrentItem(30);
        click(wheels, R.id.btn_ok);

        // Payment: the second method on the wheel.
        q.findViewById(R.id.quickinput_paymenttype).performClick();
        View pay = dialog(q);
        ((WheelView) pay.findViewById(R.id.paymentmethodinput_wheelview)).setCurrentItem(2);
        click(pay, R.id.btn_ok);

        // Shop: the second shop.
        q.findViewById(R.id.quickinput_shopname).performClick();
        View shop = dialog(q);
        ((WheelView) shop.findViewById(R.id.wheelview)).setCurrentItem(2);
        click(shop, R.id.btn_ok);

        // A label.
        q.findViewById(R.id.btnAddlabel).performClick();
        View labels = dialog(q);
        GridView labelGrid = labels.findViewById(R.id.girdView);
        // Position 1 in the label grid is selected through the grid's item click; the saved label
        // is later resolved to "Family".
        labelGrid.performItemClick(labelGrid.getAdapter().getView(1, null, labelGrid), 1, 0);
        click(labels, R.id.btn_ok);

        // A note.
        q.findViewById(R.id.quickinput_memo).performClick();
        View note = dialog(q);
        ((EditText) note.findViewById(R.id.et_content)).setText("Lunch with Ann");
        click(note, R.id.btn_ok);

        View screen = q.getWindow().getDecorView();
        // Payment and shop names are read off the screen before saving, and the ids stored with
        // the record are then looked up to confirm they match these names.
        String payment = text(screen, R.id.quickinput_paymenttype);
        String shopName = text(screen, R.id.quickinput_shopname);
        q.findViewById(R.id.quickinput_btn_input).performClick();
        finishInto(m, q);

        // Column indexes follow this select list: 0 category, 1 date, 2 price, 3 memo, 4 payment
        // id, 5 shop id, 6 record id, 7 time. Only the first row is read, so the test relies on
        // this record being the only one.
        String[] saved = row("SELECT categoryID, date, pice, memo, payment_id, shopname_id, id, time FROM CategoryDetail");
        assertEquals("1", saved[0]);
        assertEquals(first, saved[1]);
        assertEquals("14:30:00", saved[7]);
        assertEquals(1200.0, Double.parseDouble(saved[2]), 0);
        assertEquals("Lunch with Ann", saved[3]);
        assertEquals(payment, row("SELECT payment_name FROM PaymentMethod WHERE payment_id = ?", saved[4])[0]);
        assertEquals(shopName, row("SELECT shopnameName FROM ShopName WHERE shopnameID = ?", saved[5])[0]);
        // The label is linked through ExpenseLabel by the record id in saved[6], and then resolved
        // to its name in Label.
        String labelId = row("SELECT expense_label_label_id FROM ExpenseLabel WHERE expense_label_expense_id = ?", saved[6])[0];
        assertEquals("Family", row("SELECT label_name FROM Label WHERE label_id = ?", labelId)[0]);

        // The summary: category, amount, today's total and this month's total.
        View summary = summary();
        assertEquals("Food", text(summary, R.id.txtCategory));
        assertEquals("$1,200", text(summary, R.id.txtPrice));
        String today = FormatString.parseDate("yyyy-MM-dd");
        // Today's total counts only records dated today, so it is $1,200 only when the test runs
        // on the first of the month and $0 otherwise; the monthly total always includes the
        // record.
        assertEquals(today.equals(first) ? "$1,200" : "$0", text(summary, R.id.txtTodayTotalExpense));
        assertEquals("$1,200", text(summary, R.id.txtMonthlyTotalExpense));
    }

    @Test
    public void incomePickedOnTheIncomeWheelIsSavedAsIncome() {
        // With income categories on, the income button opens a category wheel dialog instead of
        // going straight to the quick input.
        PreferenceSettings.setEnableIncomeCategory(RuntimeEnvironment.getApplication(), true);
        main m = startMain();
        // Keypad 5, 0, 0, 0 gives 5000, shown as "5,000".
        type(m, R.id.button5, R.id.button0, R.id.button0, R.id.button0);
        m.findViewById(R.id.button_income).performClick();
        View wheelDialog = dialog(m);
        WheelView wheel = wheelDialog.findViewById(R.id.categoryinput_wheelview);
        // The wheel starts on the default income category; the user turns it to another one.
        wheel.setCurrentItem(wheel.getCurrentItem() == 0 ? 1 : 0);
        click(wheelDialog, R.id.btn_ok);

        QuickInputDialogActivity q = nextQuickInput(m);
        String category = text(q.getWindow().getDecorView(), R.id.quickinput_category);
        // The category must be non-empty and must not be the plain "Income" entry, so the wheel
        // choice carried through.
        assertTrue(category, !category.isEmpty() && !category.equals("Income"));
        assertEquals("5,000", text(q.getWindow().getDecorView(), R.id.quickinput_amount));
        q.findViewById(R.id.quickinput_btn_input).performClick();
        finishInto(m, q);

        String[] saved = row("SELECT d.pice, c.categoryName, c.income_flag FROM CategoryDetail d"
                + " JOIN Categories c ON c.categoryID = d.categoryID");
        assertEquals(5000.0, Double.parseDouble(saved[0]), 0);
        assertEquals(category, saved[1]);
        // income_flag "1" on the joined category confirms the record was saved under an income
        // category.
        assertEquals("1", saved[2]);
        // Each summary() call scans the shown dialogs again, so both checks read the same
        // after-input dialog.
        assertEquals(category, text(summary(), R.id.txtCategory));
        assertEquals("$5,000", text(summary(), R.id.txtPrice));
    }

    /** Puts a small picture in the gallery and returns the uri the gallery answers for it. */
    private static Uri galleryPicture(int n) throws Exception {
        // Writes a real PNG to the cache directory; the width 40 + n makes each picture differ,
        // for example n = 2 gives 42 by 30 pixels.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40 + n, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A media content uri with id n; FakeGallery's FILES map ties it back to the file path so
        // the provider can serve the file.
        String uri = "content://media/external/images/media/" + n;
        FakeGallery.FILES.put(uri, file.getAbsolutePath());
        return Uri.parse(uri);
    }

    @Test
    public void threePhotosFromTheGalleryAreSavedAndADeletedOneLeavesNoGap() throws Exception {
        // Granting storage permission lets the gallery choice go straight to the pick intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.STORAGE_PERMISSION);
        Robolectric.setupContentProvider(FakeGallery.class, "media");
        main m = startMain();
        type(m, R.id.button3, R.id.button0, R.id.button0);
        ((android.widget.ListView) m.findViewById(R.id.list_category)).getChildAt(0)
                .findViewById(R.id.bt1).performClick();
        QuickInputDialogActivity q = nextQuickInput(m);

        // Each round taps add picture, chooses Gallery in the dialog, checks that an ACTION_PICK
        // was started for a result, and answers it with picture n.
        for (int n = 1; n <= 3; n++) {
            q.findViewById(R.id.btnAddPicture).performClick();
            click(dialog(q), R.id.btnGallery);
            Intent pick = shadowOf(q).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(q).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture(n)));
            idle();
        }
        // After three photos the add button is gone, so three is the most this screen accepts.
        assertEquals(View.GONE, q.findViewById(R.id.btnAddPicture).getVisibility());
        File[] saved = new File(MediaHelper_En.getFolderSaveExpensePhoto()).listFiles();
        // Sorted by path; the later assertions take this order as the order the photos were added.
        Arrays.sort(saved);
        assertEquals(3, saved.length);

        // The first photo is opened, edited and deleted: the other two move up.
        q.findViewById(R.id.ivPicture).performClick();
        click(dialog(q), R.id.btn_edit_photo);
        click(dialog(q), R.id.btnDeletePhoto);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        idle();
        // Removing one photo brings the add button back.
        assertEquals(View.VISIBLE, q.findViewById(R.id.btnAddPicture).getVisibility());

        q.findViewById(R.id.quickinput_btn_input).performClick();
        finishInto(m, q);
        String[] record = row("SELECT photo, id FROM CategoryDetail");
        // With the first photo deleted, the former second photo becomes the record's own photo
        // column, and the former third sits alone in PhotoExtend at index 0, so no index is left
        // empty.
        assertEquals(saved[1].getAbsolutePath(), record[0]);
        String[] extra = row("SELECT photo_path, photo_index, count(*) FROM PhotoExtend WHERE photo_expense_id = ?", record[1]);
        assertEquals(saved[2].getAbsolutePath(), extra[0]);
        assertEquals("0", extra[1]);
        assertEquals("1", extra[2]);
    }

    @Test
    public void theDateOnlyPickerOffersTheDaysOfTheChosenMonth() {
        // Before the fix this failed on the 29th to 31st of a month, when February kept 31 days.
        PreferenceSettings.setHideTime(RuntimeEnvironment.getApplication(), true);
        // With time hidden, the date picker has only day, month and year wheels.
        main m = startMain();
        type(m, R.id.button9);
        ((android.widget.ListView) m.findViewById(R.id.list_category)).getChildAt(0)
                .findViewById(R.id.bt1).performClick();
        QuickInputDialogActivity q = nextQuickInput(m);

        q.findViewById(R.id.quickinput_date).performClick();
        View picker = dialog(q);
        ((WheelView) picker.findViewById(R.id.datetimewheel_col3)).setCurrentItem(2023 - 1);
        ((WheelView) picker.findViewById(R.id.datetimewheel_col1)).setCurrentItem(1);
        // The final assertion fixes the mapping: year index 2022 gives 2023, month index 1 gives
        // February, and day index 27 gives the 28th.
        WheelView days = picker.findViewById(R.id.datetimewheel_col2);
        days.setCurrentItem(28);
        // Asking for day index 28, the 29th, must land lower because the day wheel's range follows
        // the chosen month, and February 2023 has 28 days.
        assertTrue("February 2023 has no 29th", days.getCurrentItem() < 28);
        days.setCurrentItem(27);
        click(picker, R.id.btn_ok);

        q.findViewById(R.id.quickinput_btn_input).performClick();
        finishInto(m, q);
        // The record's saved date is the one picked on the wheels, not today.
        assertEquals("2023-02-28", row("SELECT date FROM CategoryDetail")[0]);
    }

    @Test
    public void aNewShopNamedLikeAnExistingShopInAnyLanguageIsRefused() {
        Context c = RuntimeEnvironment.getApplication();
        PreferenceSettings.setShopNameMethod(c, true);
        main m = startMain();
        // A shop known by another name in French (as a French user's synced shop is).
        ShopNameDataSource ds = new ShopNameDataSource(c);
        // The shop is inserted through the data source before the list screen is built, so it is
        // among the shops that screen loads.
        ds.tryOpenDataBase();
        ShopName bakery = new ShopName();
        bakery.setShopName("Bakery");
        bakery.setShopNameFr("Boulangerie");
        ds.createShopName(bakery);
        ds.closeDataBase();
        type(m, R.id.button9);
        ((android.widget.ListView) m.findViewById(R.id.list_category)).getChildAt(0)
                .findViewById(R.id.bt1).performClick();
        QuickInputDialogActivity q = nextQuickInput(m);
        q.findViewById(R.id.quickinput_shopname).performClick();
        // Customize starts ShopNameListActivity for a result, and the test builds it from that
        // intent.
        click(dialog(q), R.id.btn_customize);
        Intent customize = shadowOf(q).getNextStartedActivityForResult().intent;
        ShopNameListActivity shops = Robolectric.buildActivity(ShopNameListActivity.class, customize).setup().get();
        idle();

        String before = row("SELECT count(*) FROM ShopName")[0];
        // "boulangerie" differs only in case from the existing French name and must be refused,
        // while "Corner Bakery" contains "Bakery" without matching it and is added, so the count
        // grows by exactly one.
        for (String name : new String[]{"boulangerie", "Corner Bakery"}) {
            android.widget.ListView list = shops.findViewById(R.id.list_view_nor);
            // The last adapter position is the add-shop footer; its view is built and passed to
            // the list's item click, which opens the edit dialog.
            View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
            list.performItemClick(footer, list.getAdapter().getCount() - 1, 0);
            View edit = dialog(shops);
            ((EditText) edit.findViewById(R.id.et_editpaymentmethod_content)).setText(name);
            click(edit, R.id.btn_ok);
        }
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(row("SELECT count(*) FROM ShopName")[0]));
        assertNotNull(row("SELECT shopnameID FROM ShopName WHERE shopnameName = 'Corner Bakery'"));
    }

    @Test
    public void theNoteOffersEarlierNotesAndTheRowsFollowTheRecordSettings() {
        Context c = RuntimeEnvironment.getApplication();
        main m = startMain();
        type(m, R.id.button9);
        ((android.widget.ListView) m.findViewById(R.id.list_category)).getChildAt(0)
                .findViewById(R.id.bt1).performClick();
        QuickInputDialogActivity q = nextQuickInput(m);
        // Payment, shop and label are not recorded until their settings are on.
        assertFalse(q.findViewById(R.id.quickinput_paymenttype).isShown());
        assertFalse(q.findViewById(R.id.quickinput_shopname).isShown());
        assertFalse(q.findViewById(R.id.btnAddlabel).isShown());
        q.findViewById(R.id.quickinput_memo).performClick();
        View note = dialog(q);
        ((EditText) note.findViewById(R.id.et_content)).setText("Coffee beans");
        click(note, R.id.btn_ok);
        q.findViewById(R.id.quickinput_btn_input).performClick();
        finishInto(m, q);

        // The settings change after the first record is saved, and a new quick input is built from
        // a plain intent so the rows are checked on a screen created with them on.
        PreferenceSettings.setRecordPaymentMethod(c, true);
        PreferenceSettings.setShopNameMethod(c, true);
        PreferenceSettings.setShowLabel(c, true);
        q = Robolectric.buildActivity(QuickInputDialogActivity.class,
                new Intent(c, QuickInputDialogActivity.class)).setup().get();
        assertTrue(q.findViewById(R.id.quickinput_paymenttype).isShown());
        assertTrue(q.findViewById(R.id.quickinput_shopname).isShown());
        assertTrue(q.findViewById(R.id.btnAddlabel).isShown());

        // The earlier note is offered; tapping it fills the note.
        q.findViewById(R.id.quickinput_memo).performClick();
        note = dialog(q);
        // The note dialog shows a suggestion chip for the memo saved earlier.
        SuggestWordView suggestions = note.findViewById(R.id.dialog_suggest_memo);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // The chip is found by its ViewHolder text, since the chips are built views and not laid
        // out with fixed ids.
        findChip(suggestions, "Coffee beans").performClick();
        click(note, R.id.btn_ok);
        assertEquals("Coffee beans", text(q.getWindow().getDecorView(), R.id.quickinput_memo));
    }

    /**
     * Depth-first search that returns the first view whose tag is a SuggestWordView.ViewHolder
     * with the given text, or null if there is none.
     */
    private static View findChip(View root, String memo) {
        if (root.getTag() instanceof SuggestWordView.ViewHolder
                && memo.equals(((SuggestWordView.ViewHolder) root.getTag()).text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = findChip(((android.view.ViewGroup) root).getChildAt(i), memo);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
