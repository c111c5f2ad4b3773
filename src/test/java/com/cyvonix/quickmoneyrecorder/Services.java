/*
 * Shared driving steps for the app's Robolectric tests, built on StartApp's launch, click and idle
 * helpers. The start methods restart the process and walk the guide to a home screen.
 * recordExpense, typeAmount and typeMemo press the same buttons a user would, and the receipt
 * helpers prepare battery, storage and the camera's picture before shooting. Because much app work
 * runs on background threads, waitFor polls with sleeps and looper idles; the dialog helpers look
 * only at the latest dialog and give null when it is not showing.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.StartApp.idle;
import static com.cyvonix.quickmoneyrecorder.StartApp.launch;
import static com.cyvonix.quickmoneyrecorder.StartApp.tapGuideNext;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvonix.quickmoneyrecorder.camera2.Camera2Activity;
import com.cyvonix.quickmoneyrecorder.camera2.ReceiptTrailActivity;
import com.cyvonix.quickmoneyrecorder.receipt.activity.camera.main.MyListReceipt;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps shared by the tests of the receipts, notices, game, RecoPass, ads and sharing. */
final class Services {

    /**
     * Holds only static steps, so it cannot be instantiated.
     */
    private Services() {
    }

    /** A new user, from the launcher through the guide and the first-time setting to home. */
    static main startNewUser() throws InterruptedException {
        StartApp.restartProcess();
        Activity screen = launch();
        // tapGuideNext may return null while the guide is still shown; the loop then stays on the
        // current screen and taps again until an activity other than GuideActivity appears.
        while (screen instanceof GuideActivity) {
            Activity next = tapGuideNext((GuideActivity) screen);
            screen = next != null ? next : screen;
        }
        // The first-time setting's OK opens main, and the tutorial is closed so the home buttons
        // can be reached.
        main home = (main) StartApp.click(screen, R.id.btnOk);
        StartApp.closeTutorial(home);
        return home;
    }

    /** A new Japanese user, from the launcher through the guide to the home screen. */
    static main startJapaneseNewUser() throws InterruptedException {
        StartApp.restartProcess();
        Activity screen = launch();
        while (screen instanceof GuideActivity) {
            Activity next = tapGuideNext((GuideActivity) screen);
            screen = next != null ? next : screen;
        }
        // For a Japanese user the guide leads straight to main with no first-time setting; the
        // cast fails if any other screen appears.
        main home = (main) screen;
        StartApp.closeTutorial(home);
        return home;
    }

    /**
     * The camera button of the home screen, on a device with a charged battery and mounted
     * storage, whose camera gives the test receipt picture.
     */
    static ReceiptTrailActivity openReceiptCamera(main home) {
        Context context = RuntimeEnvironment.getApplication();
        // The sticky battery broadcast at level 80 and the mounted storage are the device
        // preconditions named above, and both are set before the click.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The system property gives Camera2Activity the file to use as its picture, so it must be
        // set before the activity starts.
        System.setProperty(Camera2Activity.PROPERTY_PICTURE, picture());
        return (ReceiptTrailActivity) StartApp.click(home, R.id.button_camera);
    }

    static String picture() {
        // Resolves the test picture on the classpath; if the file is missing, getResource returns
        // null and this line throws NullPointerException.
        return Services.class.getResource("/receipt/receipt.jpg").getPath();
    }

    /** Takes the picture, confirms the read receipt and returns the item list it opens. */
    static MyListReceipt shootReceipt(ReceiptTrailActivity camera) throws InterruptedException {
        camera.findViewById(R.id.btn_camera).performClick();
        // Waits until the dialog titled "Receipt read" is showing, then accepts it; the camera
        // then finishes, and StartApp.next picks up the list it started.
        waitFor(() -> "Receipt read".equals(dialogTitle()));
        pressDialogButton(R.id.button_accept);
        waitFor(camera::isFinishing);
        return (MyListReceipt) StartApp.next(camera);
    }

    /**
     * Records an expense on the home screen as the user does: the amount on the keypad, a
     * category button (by its position), OK in the quick input and OK in the summary.
     */
    static void recordExpense(main home, String digits, int category) {
        // Each digit is turned into the view id "button" plus that digit, looked up by name; for
        // example, "1200" presses button1, button2, button0 and button0.
        for (char c : digits.toCharArray()) {
            home.findViewById(home.getResources().getIdentifier("button" + c, "id",
                    home.getPackageName())).performClick();
        }
        com.cyvonix.quickmoneyrecorder.listview.ListCategoryView list = home.findViewById(R.id.list_category);
        ((ViewGroup) list.getChildAt(category / 3)).getChildAt(category % 3).performClick();
        idle();
        // Robolectric does not run the activity started for a result, so the quick input is built
        // here from the same intent, its OK is pressed, and its result is handed back to home.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        Activity input = org.robolectric.Robolectric.buildActivity(
                com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity.class, asked.intent)
                .setup().get();
        input.findViewById(R.id.quickinput_btn_input).performClick();
        shadowOf(home).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        idle();
        // The summary dialog's OK ends the recording; shownDialog returns null when no dialog is
        // showing, and this line would then throw.
        shownDialog().findViewById(R.id.btnOK).performClick();
        idle();
    }

    /** Idles the main looper until the condition holds (work runs on background threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 200 times, 25 ms apart (about 5 seconds), idling after each sleep so
        // results posted from other threads are delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // The condition is checked once more after the loop, so it can still pass on the last
        // idle.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static Dialog shownDialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; in that case the result is null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String dialogTitle() {
        Dialog dialog = shownDialog();
        // Reads the view with id R.id.title; a dialog without that view causes a
        // NullPointerException here.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    static String dialogMessage() {
        Dialog dialog = shownDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    static void pressDialogButton(int id) {
        shownDialog().findViewById(id).performClick();
        idle();
    }

    static int rowWithText(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a new row for each index; the index of the
            // first row containing the text is returned.
            if (allText(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static String allText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Hidden or gone views, and all of their children, add nothing.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Each text is followed by '|', as in "Food|1,200|", so a search can also match across
            // adjacent fields.
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static DialogFragment openPicker(FragmentActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The row click is expected to have added the picker as the last fragment.
        return (DialogFragment) fragments.get(fragments.size() - 1);
    }

    /** The keypad of the amount row: cleared, the digits, OK. */
    static void typeAmount(FragmentActivity activity, String digits) {
        View root = openPicker(activity, R.id.quickinput_amount).requireView();
        // Clears the amount already shown before typing the new digits.
        root.findViewById(R.id.btn_amount_delete).performClick();
        for (char c : digits.toCharArray()) {
            // Keypad ids are "numpad_" plus the digit, resolved by name.
            root.findViewById(activity.getResources().getIdentifier("numpad_" + c, "id",
                    activity.getPackageName())).performClick();
        }
        root.findViewById(R.id.btn_amount_ok).performClick();
        idle();
    }

    /** The memo row's dialog: the text, OK. */
    static void typeMemo(FragmentActivity activity, String memo) {
        View root = openPicker(activity, R.id.quickinput_memo).requireView();
        ((EditText) root.findViewById(R.id.et_content)).setText(memo);
        root.findViewById(R.id.btn_ok).performClick();
        idle();
    }
}
