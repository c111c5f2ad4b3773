/*
 * Robolectric tests that drive the repeat-expense screens by their widgets and then read back what
 * was written to the database. setUp opens the repeat menu from the total-record settings list.
 * openNewRepeat and done build the editor from the intent the menu started, press done, and hand
 * the editor's result back to its opener by hand, because Robolectric does not deliver activity
 * results on its own. Each test then checks the stored records through recordTexts or records, the
 * preview through previewDays, or the dialogs the opener shows. Tests that edit or delete use
 * dates relative to today, built by shift; the others use fixed 2027 ranges.
 */
package com.cyvonix.quickmoneyrecorder.lists;

import static com.cyvonix.quickmoneyrecorder.lists.ListsUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.RepeatExpenseActivity;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatInput;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.repeatinput.EditRepeatExpenseActivity;
import com.cyvonix.quickmoneyrecorder.repeatinput.ListRepeatExpenseActivity;
import com.cyvonix.quickmoneyrecorder.repeatinput.RepeatPreviewActivity;
import com.cyvonix.quickmoneyrecorder.setting.activities.TotalRecordSettingsActivity;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepeatExpenseTest {
    /**
     * Read once when the class loads, with no zero padding, e.g. "7" and not "07".
     * createMonthlyOnThe25th passes it to the day picker together with "25", and passes nothing
     * when today is already the 25th.
     */
    private static final String TODAY_DAY = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    private Context context;
    private RepeatExpenseActivity menu;

    @Before
    public void setUp() {
        context = newUser();
        // Label display is switched on before any activity is built. createMonthlyOnThe25th picks
        // a label in the editor, and the first test reads that label back.
        PreferenceSettings.setShowLabel(context, true);
        TotalRecordSettingsActivity settings = Robolectric.buildActivity(TotalRecordSettingsActivity.class).setup().get();
        // Row 9 of the simple settings list starts RepeatExpenseActivity; next then builds the
        // activity that was started.
        click(settings.findViewById(R.id.listViewSimpleSetting), 9);
        menu = next(settings, RepeatExpenseActivity.class);
    }

    /** Row 0 of the repeat menu: the editor for a new repeat. */
    private EditRepeatExpenseActivity openNewRepeat() {
        // Row 0 only starts the editor for a result. The intent is taken from the shadow and the
        // editor is built and set up here.
        click(menu.findViewById(R.id.list), 0);
        return Robolectric.buildActivity(EditRepeatExpenseActivity.class,
                shadowOf(menu).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Presses done and hands the editor's result back to the screen that opened it. */
    private Intent done(EditRepeatExpenseActivity editor, Activity opener, String choice) {
        // Done is pressed and posted work is run first; only then does a confirmation dialog exist
        // for an edit or delete. A null choice skips the dialog. "all" presses button_all and any
        // other text presses button_future.
        shadowOf(editor).clickMenuItem(R.id.done);
        idle();
        if (choice != null) {
            android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            confirm.findViewById("all".equals(choice) ? R.id.button_all : R.id.button_future).performClick();
            idle();
        }
        ShadowActivity result = shadowOf(editor);
        // Each path through done is expected to finish the editor with result code 1, including
        // the refused date range in aRangeThatEndsBeforeItStartsOrTooFarAheadIsRefused.
        assertTrue(editor.isFinishing());
        assertEquals(1, result.getResultCode());
        // The editor's own intent is passed as the request, so the opener reacts as if it had
        // received the result, for example by showing the dialog that latestDialogText later
        // reads.
        shadowOf(opener).receiveResult(editor.getIntent(), result.getResultCode(), result.getResultIntent());
        idle();
        return result.getResultIntent();
    }

    /** A monthly repeat on the 25th of 3,000 with the label Family, between the given dates. */
    private void createMonthlyOnThe25th(String from, String to) {
        EditRepeatExpenseActivity editor = openNewRepeat();
        typeAmount(editor, "3000");
        pickDate(editor, R.id.repeat_from_date, from);
        pickDate(editor, R.id.repeat_to_date, to);
        pickInWheelDialog(editor, R.id.repeat_type, "Monthly");
        if (TODAY_DAY.equals("25")) {
            pickInSelectDialog(editor, R.id.repeat_on);
        } else {
            pickInSelectDialog(editor, R.id.repeat_on, TODAY_DAY, "25");
        }
        // The id is spelled "girdView" in the layout. Position 1 of the grid is the label that
        // monthlyRepeatOnThe25thFromJanuaryToJuneMakesSixRecords expects to be "Family".
        GridView labels = openPicker(editor, R.id.repeat_labels).requireView().findViewById(R.id.girdView);
        labels.performItemClick(labels.getAdapter().getView(1, null, labels), 1, 1);
        ((View) labels.getParent()).getRootView().findViewById(R.id.btn_ok).performClick();
        idle();
        Intent result = done(editor, menu, null);
        assertTrue(result.getBooleanExtra("added_or_edited", false));
        assertTrue(result.getBooleanExtra("is_create_new", false));
        // The default is true, so this only passes when the editor put an explicit false.
        assertFalse(result.getBooleanExtra("invalid_date", true));
        assertTrue(result.getBooleanExtra("need_sync_data", false));
    }

    private List<CategoriesDetails> records() {
        CategoriesDataSource cds = new CategoriesDataSource(context);
        cds.tryOpenDataBase();
        // Empty filter and "asc" order. recordTexts results are compared as ordered lists, so the
        // tests depend on the order this call returns.
        List<CategoriesDetails> out = cds.getAllExpense("", "asc");
        cds.closeDataBase();
        return out;
    }

    private List<String> recordTexts() {
        List<String> out = new ArrayList<>();
        for (CategoriesDetails d : records()) {
            // For example "2027-01-25 3000". intValue truncates the price, so 3000.0 becomes 3000.
            out.add(d.getDate() + " " + d.getPrice().intValue());
        }
        return out;
    }

    private static String shift(int months, int day) {
        Calendar c = Calendar.getInstance();
        // Moving to day 1 before adding months keeps Calendar from clamping. Adding one month to
        // the 31st would otherwise land on the 30th or earlier.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        // A day of 0 means the last day of the target month. For example, shift(3, 0) is the
        // month's last day three months ahead, and shift(-3, 1) is the first of the month three
        // months back.
        c.set(Calendar.DAY_OF_MONTH, day == 0 ? c.getActualMaximum(Calendar.DAY_OF_MONTH) : day);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The days the preview marks, month by month ("2027-01: 4 7 11"). */
    private static List<String> previewDays(RepeatPreviewActivity preview) {
        ListView months = preview.findViewById(R.id.list_content);
        int marked = preview.getResources().getColor(R.color.theme_green_color);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < months.getCount(); i++) {
            // Each month row and each cell is built fresh with a null convert view, so no recycled
            // view carries another month's background.
            View month = months.getAdapter().getView(i, null, months);
            GridView grid = month.findViewById(R.id.grCalendar);
            // The line starts with the month header text and ":", and a marked day is appended
            // after each space. A month whose grid is hidden gives the header and ":" alone.
            StringBuilder sb = new StringBuilder(((TextView) month.findViewById(R.id.tvMonth)).getText() + ":");
            if (grid.getVisibility() == View.VISIBLE) {
                ListAdapter cells = grid.getAdapter();
                for (int j = 0; j < cells.getCount(); j++) {
                    View cell = cells.getView(j, null, grid);
                    View bg = cell.findViewById(R.id.layoutItem);
                    // A cell counts as marked only when its background is a ColorDrawable of
                    // exactly theme_green_color. The day text of the first day of a month is read
                    // as "month/day", e.g. "2/1".
                    if (bg.getBackground() instanceof ColorDrawable && ((ColorDrawable) bg.getBackground()).getColor() == marked) {
                        sb.append(' ').append(((TextView) cell.findViewById(R.id.date)).getText());
                    }
                }
            }
            out.add(sb.toString());
        }
        return out;
    }

    @Test
    public void monthlyRepeatOnThe25thFromJanuaryToJuneMakesSixRecords() {
        // Both dates are in 2027, so the 25th of January through June gives exactly six records.
        createMonthlyOnThe25th("2027-01-01", "2027-06-30");
        assertEquals(Arrays.asList("2027-01-25 3000", "2027-02-25 3000", "2027-03-25 3000", "2027-04-25 3000",
                "2027-05-25 3000", "2027-06-25 3000"), recordTexts());
        for (CategoriesDetails d : records()) {
            assertEquals("Family", new LabelDataSource(context).getExpenseLabels(d.getId()).get(0).getName("en"));
        }
        // The repeat menu tells the user the records were saved.
        assertTrue(latestDialogText().contains(menu.getString(R.string.msg_dialog_created_repeat_expense)));
    }

    @Test
    public void weeklyRepeatOnMondayAndThursdayIsPreviewedAndRecorded() {
        EditRepeatExpenseActivity editor = openNewRepeat();
        typeAmount(editor, "800");
        pickDate(editor, R.id.repeat_from_date, "2027-01-01");
        pickDate(editor, R.id.repeat_to_date, "2027-02-10");
        pickInWheelDialog(editor, R.id.repeat_type, "Weekly");
        // 2027-01-01 is a Friday. Mondays and Thursdays up to 2027-02-10 are the 4, 7, 11, 14, 18,
        // 21, 25 and 28 of January, then February 1, 4 and 8, which makes eleven records.
        pickInSelectDialog(editor, R.id.repeat_on, "Monday", "Thursday");
        assertEquals("Weekly on Monday, Thursday", ((TextView) editor.findViewById(R.id.repeat_duration)).getText().toString());

        editor.findViewById(R.id.repeat_btn_preview).performClick();
        RepeatPreviewActivity preview = next(editor, RepeatPreviewActivity.class);
        List<String> days = previewDays(preview);
        assertEquals(2, days.size());
        assertTrue(days.get(0), days.get(0).endsWith(": 4 7 11 14 18 21 25 28"));
        assertTrue(days.get(1), days.get(1).endsWith(": 2/1 4 8"));

        done(editor, menu, null);
        assertEquals(Arrays.asList("2027-01-04 800", "2027-01-07 800", "2027-01-11 800", "2027-01-14 800",
                "2027-01-18 800", "2027-01-21 800", "2027-01-25 800", "2027-01-28 800", "2027-02-01 800",
                "2027-02-04 800", "2027-02-08 800"), recordTexts());
    }

    @Test
    public void aPreviewEndingOnTheFirstOfAMonthShowsThatMonth() {
        EditRepeatExpenseActivity editor = openNewRepeat();
        typeAmount(editor, "800");
        pickDate(editor, R.id.repeat_from_date, "2027-01-15");
        // 2027-03-01 is a Monday, so the last day of the range is itself a repeat day. The preview
        // has to include March, with only "3/1" marked.
        pickDate(editor, R.id.repeat_to_date, "2027-03-01");
        pickInWheelDialog(editor, R.id.repeat_type, "Weekly");
        pickInSelectDialog(editor, R.id.repeat_on, "Monday", "Thursday");

        editor.findViewById(R.id.repeat_btn_preview).performClick();
        List<String> days = previewDays(next(editor, RepeatPreviewActivity.class));
        assertEquals(3, days.size());
        assertTrue(days.get(2), days.get(2).endsWith(": 3/1"));
    }

    @Test
    public void editingTheAmountForTheFutureChangesOnlyLaterRecords() {
        // The range runs from the first of the month three months back to the end of the month
        // three months ahead. That is seven months, so seven records on the 25th.
        createMonthlyOnThe25th(shift(-3, 1), shift(3, 0));
        // Row 1 of the repeat menu opens the list of repeats. Row 0 of that list is the only
        // repeat created.
        click(menu.findViewById(R.id.list), 1);
        ListRepeatExpenseActivity list = next(menu, ListRepeatExpenseActivity.class);
        click(list.findViewById(R.id.list), 0);
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        EditRepeatExpenseActivity editor = Robolectric.buildActivity(EditRepeatExpenseActivity.class, started).setup().get();
        typeAmount(editor, "4000");
        Intent result = done(editor, list, "future");
        assertFalse(result.getBooleanExtra("is_create_new", true));

        String today = QMRDateTimeUtils.today();
        List<CategoriesDetails> all = records();
        assertEquals(7, all.size());
        for (CategoriesDetails d : all) {
            // Dates are yyyy-MM-dd strings, so the string comparison matches date order. Only
            // records after today take 4000; today's own record keeps 3000.
            assertEquals(d.getDate(), d.getDate().compareTo(today) > 0 ? 4000 : 3000, d.getPrice().intValue());
        }
    }

    @Test
    public void deletingForTheFutureKeepsThePastRecordsWithTheirLabels() {
        createMonthlyOnThe25th(shift(-3, 1), shift(3, 0));
        click(menu.findViewById(R.id.list), 1);
        ListRepeatExpenseActivity list = next(menu, ListRepeatExpenseActivity.class);
        shadowOf(list).clickMenuItem(R.id.delete);
        ListView rows = list.findViewById(R.id.list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btnDelete).performClick();
        idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_future).performClick();
        idle();

        String today = QMRDateTimeUtils.today();
        List<CategoriesDetails> left = records();
        // Records dated today or before stay: three months back, and this month's once the 25th is here.
        assertEquals(today.substring(8).compareTo("25") >= 0 ? 4 : 3, left.size());
        for (CategoriesDetails d : left) {
            assertTrue(d.getDate().compareTo(today) <= 0);
            List<Label> labels = new LabelDataSource(context).getExpenseLabels(d.getId());
            assertEquals("Family", labels.get(0).getName("en"));
        }
        RepeatDataSource repeats = new RepeatDataSource(context);
        repeats.tryOpenDataBase();
        // The repeat definition itself is gone, even though its past records stay.
        assertEquals(0, repeats.queryRepeatInput().size());
        repeats.closeDataBase();
    }

    @Test
    public void monthlyOnTheSecondAndLastFridayEveryTwoMonths() {
        EditRepeatExpenseActivity editor = openNewRepeat();
        typeAmount(editor, "100");
        pickDate(editor, R.id.repeat_from_date, "2027-01-01");
        pickDate(editor, R.id.repeat_to_date, "2027-05-31");
        pickInWheelDialog(editor, R.id.repeat_type, "Monthly");
        pickInWheelDialog(editor, R.id.repeat_every, "2 months");
        pickInWheelDialog(editor, R.id.repeat_by, "Day of the week");
        // Every 2 months from January is January, March and May 2027. The 2nd and last Fridays are
        // 8 and 29, then 12 and 26, then 14 and 28.
        pickInSelectDialog(editor, R.id.repeat_on_week, "2nd", "last");
        pickInSelectDialog(editor, R.id.repeat_on, "Friday");
        assertEquals("Every 2 months on the 2nd, last Friday",
                ((TextView) editor.findViewById(R.id.repeat_duration)).getText().toString());
        done(editor, menu, null);
        assertEquals(Arrays.asList("2027-01-08 100", "2027-01-29 100", "2027-03-12 100", "2027-03-26 100",
                "2027-05-14 100", "2027-05-28 100"), recordTexts());
    }

    @Test
    public void aRangeThatEndsBeforeItStartsOrTooFarAheadIsRefused() {
        EditRepeatExpenseActivity editor = openNewRepeat();
        typeAmount(editor, "100");
        pickDate(editor, R.id.repeat_from_date, "2027-03-01");
        pickDate(editor, R.id.repeat_to_date, "2027-02-01");
        // An end before the start still finishes the editor. It reports invalid_date, and the menu
        // shows the message.
        Intent result = done(editor, menu, null);
        assertTrue(result.getBooleanExtra("invalid_date", false));
        assertTrue(latestDialogText().contains(menu.getString(R.string.msg_invalid_date)));

        editor = openNewRepeat();
        typeAmount(editor, "100");
        // Only the end date is set, five years and one month ahead. Done then leaves the editor
        // open and shows the duration-limit dialog.
        pickDate(editor, R.id.repeat_to_date, shift(12 * 5 + 1, 1));
        shadowOf(editor).clickMenuItem(R.id.done);
        assertFalse(editor.isFinishing());
        assertTrue(latestDialogText().contains(editor.getString(R.string.dialog_message_limit_duration)));
        // Neither refused range wrote any record.
        assertEquals(0, records().size());
    }

    @Test
    public void deletingEntirelyRemovesEveryRecord() {
        createMonthlyOnThe25th(shift(-3, 1), shift(3, 0));
        click(menu.findViewById(R.id.list), 1);
        ListRepeatExpenseActivity list = next(menu, ListRepeatExpenseActivity.class);
        shadowOf(list).clickMenuItem(R.id.delete);
        ListView rows = list.findViewById(R.id.list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btnDelete).performClick();
        idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_all).performClick();
        idle();
        assertEquals(0, records().size());
        list.finish();
        // The result intent is read after finish and must ask for a data sync.
        assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("need_sync_data", false));
    }

    @Test
    public void aRepeatWithoutATimeKeepsItsStoredTimeWhenUpdated() {
        RepeatDataSource repeats = new RepeatDataSource(context);
        // Stored with price 100 and a reference number, so each update method below can match the
        // row.
        RepeatInput repeat = new RepeatInput(0, 1, 0, "2027-01-01", "2027-06-30", 100.0, "", 2, 1, "", null);
        repeat.referNo = "r1";
        repeats.createRepeatInput(repeat);
        repeat.price = 250.0;
        repeats.updateRepeatInput(repeat);
        // All three update methods run on the same object in turn. Only the last one's return
        // value is asserted.
        repeats.updateRepeatInputWithoutReferNoDuration(repeat);
        assertTrue(repeats.updateRepeatInputWithReferNo(repeat));
        RepeatInput stored = repeats.getRepeatInputWithId(repeat.id);
        repeats.closeDataBase();
        assertEquals(250.0, stored.price, 0);
        // The time read back after the updates is "00:00:00".
        assertEquals("00:00:00", stored.time);
    }
}
