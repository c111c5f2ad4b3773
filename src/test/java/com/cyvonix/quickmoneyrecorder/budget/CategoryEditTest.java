/*
 * Tests that add, rename, reorder and delete expense categories in EditCategory, then check the
 * home screen's category grid and the stored categories and records. The fields home and
 * editRequest tie openEditCategory to back. The first saves the request that started EditCategory
 * and sends home to the background; the second delivers EditCategory's result to home and brings
 * it back, so each open must be followed by a back. grid and gridButton read the home list's three
 * buttons per row, and rows reads EditCategory's visible names.
 */
package com.cyvonix.quickmoneyrecorder.budget;

import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.context;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.idle;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.layout;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.startMain;
import static com.cyvonix.quickmoneyrecorder.budget.BudgetScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvonix.quickmoneyrecorder.CateBudget;
import com.cyvonix.quickmoneyrecorder.CustomizeCategories;
import com.cyvonix.quickmoneyrecorder.EditCategory;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.CategoryColorChangeHelper;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryEditTest {

    /**
     * Set by each test through startMain before any helper uses it.
     */
    private main home;
    /**
     * The request that started EditCategory, kept so that back can answer it.
     */
    private ShadowActivity.IntentForResult editRequest;

    /** Home → Customize (the category wheel) → its Customize button. */
    private EditCategory openEditCategory() {
        home.findViewById(R.id.button_customize).performClick();
        idle();
        // The Customize button opens the category wheel as a dialog fragment tagged
        // category_wheel, and the wheel's own button starts EditCategory for a result.
        DialogFragment wheel = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("category_wheel");
        wheel.getView().findViewById(R.id.btn_customize).performClick();
        editRequest = shadowOf(home).getNextStartedActivityForResult();
        // Home is paused and stopped while EditCategory covers it, which lets returnToMain restart
        // and resume it later.
        BudgetScreens.leaveMain();
        return Robolectric.buildActivity(EditCategory.class, editRequest.intent).setup().get();
    }

    /** Back from EditCategory to the wheel on the home screen. */
    private void back(EditCategory screen) {
        screen.onBackPressed();
        // Robolectric does not route the result on its own, so it is handed to home under the
        // saved request.
        shadowOf(home).receiveResult(editRequest.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        BudgetScreens.returnToMain();
    }

    /**
     * Returns only the names whose tvCategory_name view is visible, so rows that hide that view
     * are left out.
     */
    private static List<String> rows(EditCategory screen) {
        ListView list = screen.findViewById(R.id.list_view_category_nor);
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvCategory_name);
            if (name.getVisibility() == View.VISIBLE) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Each row of the home list holds up to three buttons. Buttons with empty text are skipped, so
     * the list length equals the number of categories shown.
     */
    private List<String> grid() {
        ListView list = home.findViewById(R.id.list_category);
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            for (int id : new int[]{R.id.bt1, R.id.bt2, R.id.bt3}) {
                CharSequence text = ((Button) row.findViewById(id)).getText();
                if (text.length() > 0) {
                    names.add(text.toString());
                }
            }
        }
        return names;
    }

    /**
     * Finds the home button whose text equals name. If none matches, it throws with the grid's
     * current names, which shows what was on screen.
     */
    private Button gridButton(String name) {
        ListView list = home.findViewById(R.id.list_category);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.bt1, R.id.bt2, R.id.bt3}) {
                Button button = list.getChildAt(i).findViewById(id);
                if (name.contentEquals(button.getText())) {
                    return button;
                }
            }
        }
        throw new AssertionError("no button " + name + " in " + grid());
    }

    /** Types the name into the add/rename dialog and taps OK. */
    private static void typeInDialog(FragmentActivity screen, String name) {
        // The add and rename dialogs share the CustomEditCategory fragment tag, so one helper
        // serves both.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CustomEditCategory");
        assertNotNull("the name dialog is open", dialog);
        ((EditText) dialog.getView().findViewById(R.id.et_editcategory_content)).setText(name);
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        idle();
    }

    @Test
    public void anAddedCategoryAppearsInTheHomeGridAndCanBeChosenForAnExpense() {
        home = startMain();
        EditCategory screen = openEditCategory();
        ListView list = screen.findViewById(R.id.list_view_category_nor);
        // The last row is the add row: tapping it opens the name dialog.
        tapRow(list, list.getCount() - 1);
        typeInDialog(screen, "Pets");
        // A new category goes after the 15 default expense categories, at index 15, which makes 16
        // in the grid.
        assertEquals("Pets", rows(screen).get(15));
        back(screen);

        List<String> grid = grid();
        assertEquals(16, grid.size());
        assertEquals("Pets", grid.get(15));
        // These two taps set the price to "12", which the category tap then sends along in the
        // quick-input intent.
        home.findViewById(R.id.button1).performClick();
        home.findViewById(R.id.button2).performClick();
        gridButton("Pets").performClick();
        ShadowActivity.IntentForResult input = shadowOf(home).getNextStartedActivityForResult();
        Categories chosen = (Categories) input.intent.getSerializableExtra(QuickInputDialogActivity.TAG_CHOOSECATEGORY);
        assertEquals("Pets", chosen.getCategoryName("en"));
        assertEquals("12", input.intent.getStringExtra(QuickInputDialogActivity.TAG_PRICE));
    }

    @Test
    public void aRenameAndAReorderShowInTheHomeGrid() {
        home = startMain();
        EditCategory screen = openEditCategory();
        // Renames the first row through the same name dialog that adding uses.
        tapRow((ListView) screen.findViewById(R.id.list_view_category_nor), 0);
        typeInDialog(screen, "Groceries");

        shadowOf(screen).clickMenuItem(R.id.edit_category);
        DragSortListView drag = screen.findViewById(R.id.list_view_category_edit);
        layout(drag);
        // In edit mode, the renamed category moves from the first place to the third.
        drag.moveItem(0, 2);
        idle();
        shadowOf(screen).clickMenuItem(R.id.done);
        assertEquals(Arrays.asList("Daily goods", "Transportation", "Groceries", "Books & magazines"),
                rows(screen).subList(0, 4));
        back(screen);

        assertEquals(Arrays.asList("Daily goods", "Transportation", "Groceries", "Books & magazines"),
                grid().subList(0, 4));
        Categories renamed = stored("Groceries");
        // The third place is stored as sort 3, and the rename reaches the Japanese name even
        // though the app runs in English.
        assertEquals(3, renamed.getCategorySort());
        assertEquals("Groceries", renamed.getCategoryNameJa());
    }

    @Test
    public void deletingACategoryInUseMovesItsRecordsToTheUncategorizedCategory() {
        home = startMain();
        int rent = TotalBudgetTest.categoryNamed("Rent");
        // One 80,000 record under Rent makes Rent a category that is in use.
        TotalBudgetTest.record(rent, Calendar.getInstance(), 80000);
        EditCategory screen = openEditCategory();
        shadowOf(screen).clickMenuItem(R.id.edit_category);
        DragSortListView drag = screen.findViewById(R.id.list_view_category_edit);
        layout(drag);
        // The remove button is tapped on whichever row currently shows Rent.
        BudgetScreens.tapRemoveButton(drag, rows(screen).indexOf("Rent"));
        shadowOf(screen).clickMenuItem(R.id.done);
        back(screen);

        assertFalse(grid().contains("Rent"));
        // The 15 default categories minus Rent leave 14.
        assertEquals(14, grid().size());
        CategoriesDataSource source = new CategoriesDataSource(context());
        source.tryOpenDataBase();
        // The only record is moved to categoryIdDefault, and its amount in the pice column stays
        // 80,000.
        try (Cursor records = source.getDatabase().rawQuery("SELECT categoryID, pice FROM CategoryDetail", null)) {
            assertEquals(1, records.getCount());
            records.moveToFirst();
            assertEquals(SyncDataUtils.categoryIdDefault, records.getInt(0));
            assertEquals(80000, records.getDouble(1), 0);
        }
        source.closeDataBase();
    }

    @Test
    public void anUnpaidUserCannotAddMoreThan18ExpenseCategories() {
        home = startMain();
        CategoriesDataSource source = new CategoriesDataSource(context());
        // Two categories are inserted straight into the database, each sorted after the current
        // last, bringing the default 15 to 17.
        for (String name : new String[]{"Pets", "Hobby"}) {
            Categories category = new Categories();
            category.setCategoryName(name);
            category.setCategorySort(source.getMaxSortOfExpense() + 1);
            source.createCategory(category);
        }
        source.closeDataBase();
        EditCategory screen = openEditCategory();
        ListView list = screen.findViewById(R.id.list_view_category_nor);
        tapRow(list, list.getCount() - 1);
        typeInDialog(screen, "Garden");
        // Adding Garden through the dialog reaches 18, the most an unpaid user may have.
        assertEquals(18, rows(screen).size());

        // At 18, tapping the add row opens no name dialog and shows a different dialog instead,
        // and the count stays 18 both here and in the grid.
        tapRow(list, list.getCount() - 1);
        assertNull("no name dialog", screen.getSupportFragmentManager().findFragmentByTag("CustomEditCategory"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(18, rows(screen).size());
        back(screen);
        assertEquals(18, grid().size());
    }

    /**
     * Searches the expense categories, leaving out income and the default category, by English
     * name. The database is closed in the finally block, whether a category is found or not.
     */
    private static Categories stored(String name) {
        CategoriesDataSource source = new CategoriesDataSource(context());
        source.tryOpenDataBase();
        try {
            for (Categories category : source.getAllCatrgoryWithoutIncomeAndDefault()) {
                if (name.equals(category.getCategoryName("en"))) {
                    return category;
                }
            }
        } finally {
            source.closeDataBase();
        }
        throw new AssertionError("no category " + name);
    }

    /**
     * With the paid "category graph colour" setting on, EditCategory opened for colours sends
     * adds and renames to CustomizeCategories. Nothing in the app opens EditCategory with
     * EXTRA_EDIT_COLOR, so the screen is started with it here.
     */
    @Test
    public void withColoursOnANewCategoryGetsItsNameAndColourAndARenameAppliesToEveryLanguage() {
        // The colour setting is saved before the home screen starts, so both the home screen and
        // EditCategory see it on.
        PreferenceSettings.setUseCategoryColorChange(context(), true);
        home = startMain();
        EditCategory screen = Robolectric.buildActivity(EditCategory.class,
                new Intent(context(), EditCategory.class).putExtra(EditCategory.EXTRA_EDIT_COLOR, true)).setup().get();
        ListView list = screen.findViewById(R.id.list_view_category_nor);

        // The add row and row 0 each start CustomizeCategories for a result. The first call makes
        // Pets with colour 2, and the second renames row 0 to Groceries with colour 4.
        tapRow(list, list.getCount() - 1);
        customize(screen, "Pets", 2);
        tapRow(list, 0);
        customize(screen, "Groceries", 4);

        List<String> names = rows(screen);
        assertEquals("Groceries", names.get(0));
        assertEquals("Pets", names.get(15));
        Categories pets = stored("Pets");
        // Each category's stored colour, looked up by its ID with 0 as the fallback, must equal
        // the colour at the tapped grid position.
        assertEquals(CategoryColorChangeHelper.getColor(2),
                CategoryColorChangeHelper.getColor(context(), pets.getCategoryID(), 0));
        Categories groceries = stored("Groceries");
        assertEquals(CategoryColorChangeHelper.getColor(4),
                CategoryColorChangeHelper.getColor(context(), groceries.getCategoryID(), 0));
        // A rename made through CustomizeCategories is written to every language's name, not only
        // English.
        for (String language : new String[]{"ja", "zh_CN", "zh_TW", "fr", "es"}) {
            assertEquals("Groceries", groceries.getCategoryName(language));
        }

        BudgetScreens.returnToMainAfter(screen);
        assertEquals("Groceries", grid().get(0));
        assertEquals("Pets", grid().get(15));
    }

    /** In CustomizeCategories (started for a result by screen): types the name, taps a colour, goes back. */
    private static void customize(EditCategory screen, String name, int colour) {
        // Builds CustomizeCategories from the request EditCategory started, then returns its
        // result by hand, the same way editBudget does.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        CustomizeCategories customize = Robolectric.buildActivity(CustomizeCategories.class, request.intent).setup().get();
        ((EditText) customize.findViewById(R.id.editText_categories)).setText(name);
        GridView colours = customize.findViewById(R.id.gridView);
        // The colour grid is measured and laid out so its cells exist, because colour is the index
        // of the cell that gets tapped.
        colours.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        colours.layout(0, 0, 600, 2000);
        colours.getChildAt(colour).performClick();
        customize.onBackPressed();
        shadowOf(screen).receiveResult(request.intent, shadowOf(customize).getResultCode(),
                shadowOf(customize).getResultIntent());
        idle();
    }

    @Test
    public void theMenuKeyOpensTheEditModeOfTheCategoryAndBudgetLists() {
        home = startMain();
        EditCategory categories = openEditCategory();
        // The menu key switches the view flipper to child 1, which is the edit-mode list.
        categories.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(1, ((ViewFlipper) categories.findViewById(R.id.view_flipper_category)).getDisplayedChild());

        // openCategoryBudgets starts its own home screen, separate from the one opened at the
        // start of this test.
        CateBudget budgets = CategoryBudgetTest.openCategoryBudgets();
        CategoryBudgetTest.editBudget(budgets, 0, 0, "3000");
        budgets.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(1, ((ViewFlipper) budgets.findViewById(R.id.view_flipper_category)).getDisplayedChild());
        DragSortListView remove = budgets.findViewById(R.id.list_view_category_edit);
        layout(remove);
        // Removing the only budget empties the stored budgets and also turns the category-budget
        // preference off.
        BudgetScreens.tapRemoveButton(remove, 0);
        assertTrue(CategoryBudgetTest.budgeted().isEmpty());
        assertFalse(PreferenceSettings.isCateBudget(context()));
    }
}
