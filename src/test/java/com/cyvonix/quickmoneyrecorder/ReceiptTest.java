/*
 * Tests the receipt camera under a Japanese locale, from taking a picture to the expenses saved in
 * CategoryDetail. Accepting the reading trial leads to the receipt item list: items are typed
 * through ExpenseDetailActivity, given a category and a date, and saved with a photo. Shooting a
 * long receipt in two parts produces a single photo twice the height of one picture. Declining the
 * trial makes the picture the photo of a quick-input expense instead. A low, discharging battery
 * makes the camera warn and close. Screens the app starts for a result are built from the captured
 * intent, and their result is passed back by hand with receiveResult.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.StartApp.idle;
import static com.cyvonix.quickmoneyrecorder.StartApp.next;
import static com.cyvonix.quickmoneyrecorder.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.purchase.DialogPurchaseWebView;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;

import com.cyvonix.quickmoneyrecorder.camera2.ReceiptTrailActivity;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ExpenseDetailActivity;
import com.cyvonix.quickmoneyrecorder.receipt.activity.camera.main.MyListReceipt;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

/**
 * The ja-rJP qualifier makes the category screen list "日用品" and the total show in yen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class ReceiptTest {

    @Test
    public void receiptPictureReachesTheItemListAndTwoTypedItemsAreSavedAsExpensesWithTheirCategoryAndDate() throws Exception {
        main home = Services.startJapaneseNewUser();
        ReceiptTrailActivity camera = Services.openReceiptCamera(home);
        // A new user is offered the reading trial; starting it turns reading on.
        assertEquals("Try receipt reading free for 30 days?", Services.dialogMessage());
        // Accept is pressed twice because two dialogs follow one another before the camera is
        // ready to shoot.
        Services.pressDialogButton(R.id.button_accept);
        Services.pressDialogButton(R.id.button_accept);

        MyListReceipt list = Services.shootReceipt(camera);
        // The stand-in reader reads no item: the user types them.
        addItem(list, "198", "Milk");
        addItem(list, "250", "Bread");
        // The total is the sum of the typed amounts: 198 + 250 = 448.
        assertEquals("¥448", text(list, R.id.tvTotalReceipt));

        // Both checked, then their category chosen.
        list.findViewById(R.id.imgCheckAll).performClick();
        list.findViewById(R.id.btnCategory).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        // The category screen is built from the intent the list captured. The row is picked by
        // position, with a null view, and the result goes back to the list.
        Activity categories = Robolectric.buildActivity(ReceiptCategoryActivity.class, pick.intent).setup().get();
        ListView rows = categories.findViewById(R.id.categoryList);
        rows.performItemClick(null, Services.rowWithText(rows, "日用品"), 0);
        shadowOf(list).receiveResult(pick.intent, shadowOf(categories).getResultCode(),
                shadowOf(categories).getResultIntent());
        idle();

        // And their date: the day before.
        list.findViewById(R.id.btnTime).performClick();
        ((WheelView) list.findViewById(R.id.year)).setCurrentItem(24999);
        list.findViewById(R.id.bt_ok_id).performClick();
        idle();

        // The done menu item saves the checked items, finishes the list, and leads back to the
        // home screen.
        shadowOf(list).clickMenuItem(R.id.done);
        assertTrue(list.isFinishing());
        assertTrue(next(list) instanceof main);

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The expected date is the local yesterday in the yyyy-MM-dd form the date column holds.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime());
        List<String> saved = new ArrayList<>();
        // Rows are ordered by id, so Milk comes before Bread. Each row must also carry a photo
        // path.
        try (Cursor c = QuickMoneyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery(
                        "SELECT memo, pice, categoryID, date, photo FROM CategoryDetail ORDER BY id", null)) {
            while (c.moveToNext()) {
                saved.add(c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getString(3));
                assertNotNull(c.getString(4));
            }
        }
        // Both rows have categoryID 2, from the category picked above, and the day before today as
        // their date.
        assertEquals(List.of("Milk 198 2 " + day, "Bread 250 2 " + day), saved);
    }

    @Test
    public void aLongReceiptTakenInTwoPartsIsListedWithOnePictureOfBothParts() throws Exception {
        main home = Services.startJapaneseNewUser();
        ReceiptTrailActivity camera = Services.openReceiptCamera(home);
        Services.pressDialogButton(R.id.button_accept);
        Services.pressDialogButton(R.id.button_accept);

        // The mode button switches to two-part shooting, which shows btn2.
        camera.findViewById(R.id.btn_camera_mode).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn2).getVisibility());
        for (int part = 0; part < 2; part++) {
            camera.findViewById(R.id.btn_camera).performClick();
            // The test waits until the shutter is enabled again before taking the second part.
            Services.waitFor(() -> camera.findViewById(R.id.btn_camera).isEnabled());
        }
        // btn2 ends the capture. After its dialog is accepted, the camera finishes and the item
        // list starts.
        camera.findViewById(R.id.btn2).performClick();
        idle();
        Services.pressDialogButton(R.id.button_accept);
        Services.waitFor(camera::isFinishing);
        MyListReceipt list = (MyListReceipt) next(camera);

        addItem(list, "980", "Rice");
        String photo = MyListReceipt.mListCategoriesReceipt.get(0).getPhoto();
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the image size is read and no bitmap is decoded.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo, size);
        BitmapFactory.Options single = new BitmapFactory.Options();
        single.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Services.picture(), single);
        // The photo of the first item is compared with Services.picture(), decoded the same way:
        // its height is twice the height of the single picture.
        assertEquals(2 * single.outHeight, size.outHeight);
    }

    @Test
    public void withTheTrialDeclinedThePictureIsNotReadAndBecomesThePhotoOfTheNextExpense() throws Exception {
        main home = Services.startJapaneseNewUser();
        ReceiptTrailActivity camera = Services.openReceiptCamera(home);
        Services.pressDialogButton(R.id.button_cancel);
        // Reading asked for without the trial or premium: the premium page is offered.
        ((CompoundButton) camera.findViewById(R.id.bt_show_overlay)).setChecked(true);
        idle();
        assertTrue(Services.shownDialog() instanceof DialogPurchaseWebView);
        Services.shownDialog().dismiss();

        camera.findViewById(R.id.btn_camera).performClick();
        idle();
        // Home had started the camera for a result. That result is passed back by hand so home can
        // act on the picture.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ReceiptTrailActivity.class.getName(), asked.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(asked.intent, shadowOf(camera).getResultCode(),
                shadowOf(camera).getResultIntent());
        idle();
        // The quick input opens; its expense gets the photo.
        ShadowActivity.IntentForResult input = shadowOf(home).getNextStartedActivityForResult();
        // Home then starts quick input for a result. Pressing its input button saves the expense,
        // and passing its result back completes the flow.
        Activity quick = Robolectric.buildActivity(QuickInputDialogActivity.class, input.intent).setup().get();
        quick.findViewById(R.id.quickinput_btn_input).performClick();
        shadowOf(home).receiveResult(input.intent, shadowOf(quick).getResultCode(), shadowOf(quick).getResultIntent());
        idle();
        try (Cursor c = QuickMoneyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery("SELECT photo FROM CategoryDetail", null)) {
            assertTrue(c.moveToFirst());
            // The saved photo path must point to a file that is not empty.
            assertTrue(new File(c.getString(0)).length() > 0);
        }
    }

    @Test
    public void onALowBatteryThatIsNotChargingTheCameraWarnsAndCloses() throws Exception {
        main home = Services.startJapaneseNewUser();
        // The sticky broadcast sets the battery to level 8 and discharging before the camera
        // starts, so the camera sees a low battery from the start.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 8)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ReceiptTrailActivity camera = (ReceiptTrailActivity) StartApp.click(home, R.id.button_camera);
        idle();
        // The warning is a DialogFragment tagged "CameraDialog" whose dialog is an AlertDialog.
        DialogFragment warning = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("CameraDialog");
        AlertDialog dialog = (AlertDialog) warning.getDialog();
        assertEquals("The battery is low. The camera closes.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing the positive button of the warning finishes the camera.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(camera.isFinishing());
    }

    /** Taps "Add an item", types the amount and memo on the detail screen and goes back. */
    private static void addItem(MyListReceipt list, String amount, String memo) {
        ListView items = list.findViewById(R.id.list_category_detailts);
        // The last row of the list is the add row. Its view is built with getView so that
        // performItemClick has a view to pass.
        int footer = items.getCount() - 1;
        items.performItemClick(items.getAdapter().getView(footer, null, items), footer, 0);
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        ExpenseDetailActivity detail = Robolectric.buildActivity(ExpenseDetailActivity.class, asked.intent)
                .setup().get();
        Services.typeAmount(detail, amount);
        Services.typeMemo(detail, memo);
        // Going back from the detail screen finishes it with a result. Once that result is passed
        // back, the list adds the item.
        detail.onBackPressed();
        shadowOf(list).receiveResult(asked.intent, shadowOf(detail).getResultCode(),
                shadowOf(detail).getResultIntent());
        idle();
    }
}
