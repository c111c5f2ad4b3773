/*
 * Tests the label list reached from the label settings. It covers adding, renaming, reordering and
 * deleting labels, refusing a name already in use, and the cap of 90 labels. The edit dialog is
 * found by its fragment tag and filled through ListsUi, and the last row of the list is the add
 * row. The first test also opens the expense input's label picker to check that the saved order
 * reaches it.
 */
package com.cyvonix.quickmoneyrecorder.lists;

import static com.cyvonix.quickmoneyrecorder.lists.ListsUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.LabelListActivity;
import com.cyvonix.quickmoneyrecorder.setting.activities.LabelSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabelListTest {
    /**
     * The fragment tag under which the label edit dialog is shown.
     */
    private static final String TAG = "LabelListActivity";
    private Context context;

    @Before
    public void setUp() {
        context = newUser();
    }

    private LabelListActivity openFromSettings() {
        LabelSettingActivity settings = Robolectric.buildActivity(LabelSettingActivity.class).setup().get();
        // Row 2 of the label settings opens the label list.
        click(settings.findViewById(R.id.listViewSimpleSetting), 2);
        return next(settings, LabelListActivity.class);
    }

    private void add(LabelListActivity screen, String name) {
        ListView list = screen.findViewById(R.id.normal_list);
        // The last row is the add row, so tapping it opens the empty edit dialog.
        click(list, list.getCount() - 1);
        typeInDialog(screen, TAG, R.id.edit_text_label_name, name);
    }

    @Test
    public void addRenameReorderAndDeleteShowInTheExpenseInputPicker() {
        LabelListActivity screen = openFromSettings();
        ListView list = screen.findViewById(R.id.normal_list);
        add(screen, "Gifts");
        clickText(list, "Gifts");
        typeInDialog(screen, TAG, R.id.edit_text_label_name, "Presents");
        // The three default labels come first, then the renamed one, then the add row.
        assertEquals(Arrays.asList("Business", "Family", "Travel", "Presents", "Add a label"), rows(list));

        shadowOf(screen).clickMenuItem(R.id.edit);
        // Moves Presents to the top, giving Presents, Business, Family, Travel; removing index 1
        // then drops Business. The second menu click leaves edit mode.
        screen.drop(3, 0);
        screen.remove(1);
        shadowOf(screen).clickMenuItem(R.id.edit);
        assertEquals(Arrays.asList("Presents", "Family", "Travel", "Add a label"), rows(list));

        // A new expense input reads the labels afresh, so its picker shows what the list saved.
        GridView grid = openPicker(openExpenseInput(context), R.id.btnAddlabel).requireView().findViewById(R.id.girdView);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            offered.add(((LabelDataSource.LabelMapItem) grid.getAdapter().getItem(i)).label.getName("en"));
        }
        assertEquals(Arrays.asList("Presents", "Family", "Travel"), offered);
    }

    @Test
    public void duplicateNameIsRefusedInAnyLanguage() {
        LabelListActivity screen = openFromSettings();
        ListView list = screen.findViewById(R.id.normal_list);
        // "famille" clashes with Family in another language, so an error dialog shows and the
        // count stays 4: three labels plus the add row.
        add(screen, "famille");
        assertTrue(latestDialogText().contains(screen.getString(R.string.msg_dialog_same_label_name)));
        assertEquals(4, list.getCount());
    }

    @Test
    public void atMostNinetyLabels() {
        LabelDataSource ds = new LabelDataSource(context);
        // Adds labels from the current count up to 90, so the default labels count toward the
        // limit.
        for (int i = ds.getLabelCount(); i < 90; i++) {
            Label l = new Label();
            l.setName("Label " + i);
            ds.addLabel(l);
        }
        LabelListActivity screen = openFromSettings();
        ListView list = screen.findViewById(R.id.normal_list);
        click(list, list.getCount() - 1);
        // At the limit the add row shows a toast instead of an edit dialog.
        assertFalse(dialogOpen(screen, TAG));
        assertEquals(screen.getString(R.string.error_limited_label), ShadowToast.getTextOfLatestToast());
    }
}
