/*
 * Shared UI helpers for the list tests, all working on Robolectric's paused main looper. Nearly
 * every helper calls idle before reading or after clicking, so posted work such as adapter updates
 * and dialog transactions has run. Lists and grids are measured and laid out by hand at a fixed
 * 480-pixel width, since no window does it, and rows are read from views their adapters build. The
 * picker helpers tap a row of a screen, take the newest fragment as the opened dialog, work its
 * wheel, calendar, keypad or grid, and press its OK button.
 */
package com.cyvonix.quickmoneyrecorder.lists;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvonix.quickmoneyrecorder.database.UpgradeDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Small helpers shared by the list and repeat tests: a set-up user, row taps, typing in dialogs. */
final class ListsUi {
    /**
     * The class holds static helpers only, and no instance is ever made.
     */
    private ListsUi() {
    }

    /** What the first-time setting leaves behind: English and the tables with their defaults. */
    static Context newUser() {
        // The application context is returned so the tests can hand it to data sources and
        // preference settings.
        Context context = RuntimeEnvironment.getApplication();
        PreferenceSettings.setLaguage(context, "LanguageSetting", "en");
        UpgradeDatabaseHelper.checkUpgradeDB(context);
        return context;
    }

    static void idle() {
        // Runs every task queued on the main looper, which otherwise waits until asked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(ListView lv, int pos) {
        idle();
        // Scrolls to the row, then a 480 by 4000 layout gives the list its child views. The tapped
        // child sits at pos minus the first visible position: for example, pos 12 with row 10
        // first gives child 2.
        lv.setSelection(pos);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
        lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
        idle();
    }

    /** Taps the row whose text is shown as given. */
    static void clickText(ListView lv, String text) {
        // Uses the position of the first row whose text equals the given one exactly.
        click(lv, rows(lv).indexOf(text));
    }

    /** The texts of the list's rows (R.id.text of each row, footer included). */
    static List<String> rows(ListView lv) {
        idle();
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            // Each row is built from the adapter rather than taken from the laid-out children, so
            // rows off screen are read too.
            View row = lv.getAdapter().getView(i, null, lv);
            // The text comes from the row itself when it is a TextView, else from
            // android.R.id.text1, else from the app's R.id.text; a row with none of these gives
            // "".
            TextView text = row instanceof TextView ? (TextView) row : row.findViewById(android.R.id.text1);
            if (text == null) {
                text = row.findViewById(com.cyvonix.quickmoneyrecorder.R.id.text);
            }
            out.add(text == null ? "" : text.getText().toString());
        }
        return out;
    }

    /** Types into the open edit dialog (tagged tag) and presses its OK button. */
    static void typeInDialog(FragmentActivity activity, String tag, int editId, String text) {
        idle();
        // The dialog is looked up by the tag it was shown under, and the helper expects it to be
        // open.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        View root = dialog.requireView();
        EditText edit = root.findViewById(editId);
        edit.setText(text);
        root.findViewById(com.cyvonix.quickmoneyrecorder.R.id.btn_ok).performClick();
        idle();
    }

    static boolean dialogOpen(FragmentActivity activity, String tag) {
        // Idles first so that a dialog dismissed by the last click is already gone from the
        // fragment manager.
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the expected class and the intent found, when nothing started or something
        // else did.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // The activity is built from the started intent so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The message of the latest MaterialDialog/dialog on screen. */
    static String latestDialogText() {
        idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one is closed.
        if (d == null || !d.isShowing()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Every TextView in the window adds its text and a '|', so callers search the result with
        // contains().
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** The names a picker wheel offers, read row by row as the user would scroll them. */
    static List<String> wheelItems(kankan.wheel.widget.WheelView wheel) {
        List<String> out = new ArrayList<>();
        // The current item is kept and restored at the end, so reading the items leaves the wheel
        // where it was.
        int keep = wheel.getCurrentItem();
        for (int i = 0; ; i++) {
            wheel.setCurrentItem(i);
            // The loop stops at the first index the wheel does not move to, which is taken as the
            // end of its items.
            if (wheel.getCurrentItem() != i) {
                break;
            }
            StringBuilder sb = new StringBuilder();
            // Reads the wheel's child at index 2 and strips the separators that collect adds.
            collect(((android.view.ViewGroup) wheel).getChildAt(2), sb);
            out.add(sb.toString().replace("|", ""));
        }
        wheel.setCurrentItem(keep);
        return out;
    }

    /** Opens the expense input with the payment, shop and label rows switched on. */
    static com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity openExpenseInput(Context context) {
        PreferenceSettings.setRecordPaymentMethod(context, true);
        PreferenceSettings.setShopNameMethod(context, true);
        PreferenceSettings.setShowLabel(context, true);
        // The input is built from an empty intent, with no extras.
        return Robolectric.buildActivity(com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity.class,
                new Intent()).setup().get();
    }

    /** Taps a row of the expense input and returns the picker dialog it opened. */
    static DialogFragment openPicker(FragmentActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        idle();
        List<androidx.fragment.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The newest fragment is taken as the picker that the tap just opened.
        return (DialogFragment) fragments.get(fragments.size() - 1);
    }

    /** Picks a date in the calendar dialog that the row opens: months forward or back, then the day. */
    static void pickDate(FragmentActivity activity, int rowId, String date) {
        DialogFragment dialog = openPicker(activity, rowId);
        View root = dialog.requireView();
        android.widget.GridView grid = root.findViewById(com.cyvonix.quickmoneyrecorder.R.id.gvCalendar);
        TextView month = root.findViewById(com.cyvonix.quickmoneyrecorder.R.id.tvCalendar);
        // The month text and the date prefix are compared as yyyy-MM strings. For "2025-05-02"
        // with "2025-03" shown, "2025-03" < "2025-05", so next month is pressed twice.
        while (!month.getText().toString().equals(date.substring(0, 7))) {
            boolean forward = month.getText().toString().compareTo(date.substring(0, 7)) < 0;
            root.findViewById(forward ? com.cyvonix.quickmoneyrecorder.R.id.button_next_month_day
                    : com.cyvonix.quickmoneyrecorder.R.id.button_pre_month_day).performClick();
            idle();
        }
        android.widget.ListAdapter days = grid.getAdapter();
        for (int i = 0; i < days.getCount(); i++) {
            // Calendar cells are matched by an item equal to the full date string, and the first
            // match is tapped.
            if (date.equals(days.getItem(i))) {
                days.getView(i, null, grid).performClick();
                break;
            }
        }
        root.findViewById(com.cyvonix.quickmoneyrecorder.R.id.calendarinput_btn_ok).performClick();
        idle();
    }

    /** Clears the keypad dialog that the amount row opens and types an amount. */
    static void typeAmount(FragmentActivity activity, String digits) {
        DialogFragment dialog = openPicker(activity, com.cyvonix.quickmoneyrecorder.R.id.quickinput_amount);
        View root = dialog.requireView();
        root.findViewById(com.cyvonix.quickmoneyrecorder.R.id.btn_amount_delete).performClick();
        for (char c : digits.toCharArray()) {
            // Each character maps to a view id named numpad_ plus the character, looked up at run
            // time: "50" taps numpad_5, then numpad_0.
            int id = activity.getResources().getIdentifier("numpad_" + c, "id", activity.getPackageName());
            root.findViewById(id).performClick();
        }
        root.findViewById(com.cyvonix.quickmoneyrecorder.R.id.btn_amount_ok).performClick();
        idle();
    }

    /** In a wheel dialog the row opens: turns to the named item and presses OK. */
    static void pickInWheelDialog(FragmentActivity activity, int rowId, String item) {
        View root = openPicker(activity, rowId).requireView();
        kankan.wheel.widget.WheelView wheel = root.findViewById(com.cyvonix.quickmoneyrecorder.R.id.dialog_wheel);
        wheel.setCurrentItem(wheelItems(wheel).indexOf(item));
        root.findViewById(com.cyvonix.quickmoneyrecorder.R.id.dialog_btn_ok).performClick();
        idle();
    }

    /** In a grid dialog the row opens: taps the named cells (toggling them) and presses OK. */
    static void pickInSelectDialog(FragmentActivity activity, int rowId, String... items) {
        View root = openPicker(activity, rowId).requireView();
        androidx.recyclerview.widget.RecyclerView grid = root.findViewById(com.cyvonix.quickmoneyrecorder.R.id.dialog_recyclerview);
        // The AT_MOST height lets the RecyclerView create its cells as children, and only those
        // children are searched.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, 4000);
        for (String item : items) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                TextView text = cell.findViewById(com.cyvonix.quickmoneyrecorder.R.id.tv_grid_title);
                // Every cell with the item's text is tapped, and each tap toggles that cell.
                if (item.equals(text.getText().toString())) {
                    cell.performClick();
                }
            }
        }
        root.findViewById(com.cyvonix.quickmoneyrecorder.R.id.dialog_btn_ok).performClick();
        idle();
    }

    /**
     * Depth-first walk that appends each TextView's text and a '|', TextView subclasses such as
     * buttons included.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
