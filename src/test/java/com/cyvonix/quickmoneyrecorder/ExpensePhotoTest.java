/*
 * Follows a photo taken during quick input from the camera screen to the database and on to the
 * expense's record screen. Robolectric only records activities started for a result. The test
 * therefore builds each one from the recorded intent and hands its result back with receiveResult,
 * in the order the app would. The saved row must hold the amount 5 and a non-empty file in the
 * app's expense-photo folder.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvonix.quickmoneyrecorder.camera.MediaHelper_En;
import com.cyvonix.quickmoneyrecorder.camera2.Camera2Activity;
import com.cyvonix.quickmoneyrecorder.camera2.SimpleCamera2Activity;
import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.listview.ListCategoryView;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ExpenseDetailActivity;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpensePhotoTest {

    @Test
    public void photoTakenForAnExpenseIsSavedWithItAndShownOnItsRecord() throws Exception {
        main home = Services.startNewUser();
        // Camera and storage allowed, storage mounted, the camera gives the test picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Constants.STORAGE_PERMISSION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty(Camera2Activity.PROPERTY_PICTURE, Services.picture());

        // Amount 5 on the keypad, then the first button of the first category row.
        home.findViewById(R.id.button5).performClick();
        ListCategoryView categories = home.findViewById(R.id.list_category);
        ((ViewGroup) categories.getChildAt(0)).getChildAt(0).performClick();
        idle();
        // The quick-input activity is built from the recorded intent so that its result can be
        // returned to home later.
        ShadowActivity.IntentForResult askedInput = shadowOf(home).getNextStartedActivityForResult();
        QuickInputDialogActivity input = Robolectric.buildActivity(QuickInputDialogActivity.class,
                askedInput.intent).setup().get();

        // The add-picture button opens a fragment; lastFragmentView takes the newest one, which
        // holds the camera button.
        input.findViewById(R.id.btnAddPicture).performClick();
        lastFragmentView(input).findViewById(R.id.btnCamera).performClick();
        idle();
        ShadowActivity.IntentForResult askedCamera = shadowOf(input).getNextStartedActivityForResult();
        // The camera button must start SimpleCamera2Activity.
        assertEquals(SimpleCamera2Activity.class.getName(), askedCamera.intent.getComponent().getClassName());
        Activity camera = Robolectric.buildActivity(SimpleCamera2Activity.class, askedCamera.intent).setup().get();
        camera.findViewById(R.id.btn_camera).performClick();
        idle();
        // Taking the picture finishes the camera screen, so its result is ready to be handed back.
        assertTrue(camera.isFinishing());
        shadowOf(input).receiveResult(askedCamera.intent, shadowOf(camera).getResultCode(),
                shadowOf(camera).getResultIntent());
        idle();
        // The returned picture is shown on the input screen before the expense is saved.
        assertNotNull(((ImageView) input.findViewById(R.id.ivPicture)).getDrawable());

        input.findViewById(R.id.quickinput_btn_input).performClick();
        shadowOf(home).receiveResult(askedInput.intent, shadowOf(input).getResultCode(),
                shadowOf(input).getResultIntent());
        idle();

        String photo;
        // Reads the saved expense straight from the database; exactly one row must exist, and its
        // pice column holds the amount.
        try (Cursor c = QuickMoneyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery("SELECT photo, pice FROM CategoryDetail", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            photo = c.getString(0);
            assertEquals(5, c.getInt(1));
        }
        // The stored value is a file path whose parent is the app's expense-photo folder, and the
        // file holds data.
        assertEquals(MediaHelper_En.getFolderSaveExpensePhoto(), new File(photo).getParent());
        assertTrue(new File(photo).length() > 0);

        // The summary's memo button opens the record, which shows the photo.
        Services.shownDialog().findViewById(R.id.btnMemo).performClick();
        idle();
        // The memo button starts the record screen for a result from home, and it is built from
        // that intent.
        ShadowActivity.IntentForResult askedRecord = shadowOf(home).getNextStartedActivityForResult();
        ExpenseDetailActivity record = Robolectric.buildActivity(ExpenseDetailActivity.class,
                askedRecord.intent).setup().get();
        LinearLayout pictures = record.findViewById(R.id.lnPictures);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        assertEquals(1, pictures.getChildCount());
        // The record shows the photo as one BitmapDrawable in its picture row.
        assertTrue(((ImageView) pictures.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Runs pending work first so the fragment just added is in the manager, then returns the view
     * of the last fragment listed; requireView throws if that fragment has no view.
     */
    private static View lastFragmentView(FragmentActivity activity) {
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).requireView();
    }
}
