/*
 * Robolectric tests of the shop-name list opened from the shop-name settings screen. Shops are
 * added and renamed by typing into a dialog, and reordered and removed while edit mode is on. A
 * second press of edit ends edit mode and writes the changes. The tests check the list rows, the
 * database through ShopNameDataSource, and the shop picker of the expense input screen. Duplicate
 * names and a full list are refused.
 */
package com.cyvonix.quickmoneyrecorder.lists;

import static com.cyvonix.quickmoneyrecorder.lists.ListsUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ShopNameListActivity;
import com.cyvonix.quickmoneyrecorder.setting.activities.ShopNameSettingsActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShopNameListTest {
    /**
     * The tag of the name dialog, passed to typeInDialog and dialogOpen to find it.
     */
    private static final String TAG = "ShopNameListActivity";
    private Context context;

    @Before
    public void setUp() {
        context = newUser();
    }

    private ShopNameListActivity openFromSettings() {
        ShopNameSettingsActivity settings = Robolectric.buildActivity(ShopNameSettingsActivity.class).setup().get();
        click(settings.findViewById(R.id.listViewSimpleSetting), 1);
        return next(settings, ShopNameListActivity.class);
    }

    private void add(ShopNameListActivity screen, String name) {
        ListView list = screen.findViewById(R.id.list_view_nor);
        // The last row is the "Add a shop" entry, and clicking it opens the name dialog.
        click(list, list.getCount() - 1);
        typeInDialog(screen, TAG, R.id.et_editpaymentmethod_content, name);
    }

    @Test
    public void addRenameReorderAndDeleteShowInTheExpenseInputPicker() {
        ShopNameListActivity screen = openFromSettings();
        ListView list = screen.findViewById(R.id.list_view_nor);
        add(screen, "Bakery");
        clickText(list, "Bakery");
        typeInDialog(screen, TAG, R.id.et_editpaymentmethod_content, "Corner bakery");
        assertEquals(Arrays.asList("Supermarket", "Convenience store", "Department store", "Drugstore", "Other",
                "Corner bakery", "Add a shop"), rows(list));

        shadowOf(screen).clickMenuItem(R.id.edit);
        // drop moves "Corner bakery" from position 5 to the top. That shifts the rows down, so
        // position 4 is now "Drugstore", which remove takes out. The second edit press ends edit
        // mode.
        screen.drop(5, 0);
        screen.remove(4);
        shadowOf(screen).clickMenuItem(R.id.edit);
        assertEquals(Arrays.asList("Corner bakery", "Supermarket", "Convenience store", "Department store", "Other",
                "Add a shop"), rows(list));

        WheelView wheel = openPicker(openExpenseInput(context), R.id.quickinput_shopname)
                .requireView().findViewById(R.id.wheelview);
        // The picker also offers the blank entry first and the untitled shop "?" last.
        assertEquals(Arrays.asList("", "Corner bakery", "Supermarket", "Convenience store", "Department store", "Other", "?"),
                wheelItems(wheel));
    }

    @Test
    public void duplicateNameIsRefused() {
        ShopNameListActivity screen = openFromSettings();
        ListView list = screen.findViewById(R.id.list_view_nor);
        // Refused even though only the letter case differs from "Supermarket". The count stays 6:
        // five shops plus the add row.
        add(screen, "SUPERMARKET");
        assertTrue(latestDialogText().contains(screen.getString(R.string.msg_dialog_same_shop_name)));
        assertEquals(6, list.getCount());
    }

    @Test
    public void atMostNinetyOwnShops() {
        ShopNameDataSource ds = new ShopNameDataSource(context);
        ds.tryOpenDataBase();
        // The loop counts up from the shops already present that are not default ones, so exactly
        // 90 exist whatever the new user starts with.
        for (int i = ds.getItemCountWithoutDefault(); i < 90; i++) {
            ShopName s = new ShopName();
            s.setShopName("Shop " + i);
            ds.createShopName(s);
        }
        ds.closeDataBase();
        ShopNameListActivity screen = openFromSettings();
        ListView list = screen.findViewById(R.id.list_view_nor);
        click(list, list.getCount() - 1);
        // At the limit, the add row shows a toast instead of opening the name dialog.
        assertFalse(dialogOpen(screen, TAG));
        assertEquals(screen.getString(R.string.error_limited_shop), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRemovedShopStaysUntilDoneIsPressed() {
        ShopNameListActivity screen = openFromSettings();
        shadowOf(screen).clickMenuItem(R.id.edit);
        screen.remove(0);
        ShopNameDataSource ds = new ShopNameDataSource(context);
        ds.tryOpenDataBase();
        // While edit mode is on, the removal exists only on screen. The database still holds 5
        // editable shops until edit is pressed again.
        assertEquals(5, ds.queryEditableShopNameList().size());
        shadowOf(screen).clickMenuItem(R.id.edit);
        assertEquals(4, ds.queryEditableShopNameList().size());
        ds.closeDataBase();
    }
}
