/*
 * Drives the expense list's narrow-down flow under Robolectric. Each test records expenses and
 * opens the list from the home screen. narrowDown then goes through the menu, a dialog button, the
 * chooser activity, the checked rows and Done. It hands the chooser's result back to the list by
 * hand, because the chooser is never launched for real. The tests then wait for the list to change
 * and check its rows, its title, and whether the reset menu item has taken the place of the
 * narrow-down item. Reset must bring back every record and the "List" title.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import static com.cyvonix.quickmoneyrecorder.expenselist.ListScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Narrowing the list down (DialogChooseNarrowDown) through the four chooser screens, and the
 * reset.
 */
@RunWith(RobolectricTestRunner.class)
public class NarrowDownTest {

    private main home;
    /**
     * Category and payment method ids are taken by position in setUp: the first two expense
     * categories and the first two payment methods.
     */
    private int food;
    private int daily;
    private int cash;
    private int card;
    private CategoriesDetails lunch;
    private CategoriesDetails soap;

    @Before
    public void setUp() {
        home = startMain();
        food = expenseCategories().get(0).getCategoryID();
        daily = expenseCategories().get(1).getCategoryID();
        cash = paymentMethods().get(0).id;
        card = paymentMethods().get(1).id;
    }

    /**
     * Food gets lunch (1200, cash) and coffee (500, card), and daily gets soap (800, card).
     * Narrowing to Food therefore keeps lunch and coffee, and narrowing to the card keeps soap and
     * coffee.
     */
    private void recordThree() {
        lunch = record(food, "2025-03-10", 1200, "lunch", cash);
        soap = record(daily, "2025-03-12", 800, "soap", card);
        record(food, "2025-03-20", 500, "coffee", card);
    }

    private TabListAndGraph openList() {
        TabListAndGraph screen = open(home, R.id.button_list);
        // The list is read only once it shows a row, so later checks never run against a list that
        // has not filled yet.
        waitUntil("the list", () -> rows(list(screen)).size() > 0);
        return screen;
    }

    private static String listed(TabListAndGraph screen) {
        // Row texts are joined by newlines, so one contains() check covers the whole list.
        return String.join("\n", rows(list(screen)));
    }

    /** Menu "narrow down", the dialog's button, then the chooser it starts with the rows checked. */
    private static void narrowDown(TabListAndGraph screen, int dialogButton, Class<? extends Activity> chooser,
            String... checkedRows) {
        menu(screen, R.id.show_narrow_down);
        clickInDialog(dialogButton);
        // The chooser is taken from the intent the list started for a result, and is built by hand
        // from that intent.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(chooser.getName(), started.intent.getComponent().getClassName());
        Activity choose = start(chooser, started.intent);
        ListView items = choose.findViewById(R.id.list_all_choose);
        for (String row : checkedRows) {
            // Each row is found by its text, and a row that is not shown fails with the texts that
            // were there. A click on a freshly built row view checks that row.
            int position = rows(items).indexOf(row);
            assertTrue(row + " in " + rows(items), position >= 0);
            items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        }
        choose.findViewById(R.id.btn_all_choose_done).performClick();
        assertTrue(choose.isFinishing());
        // Returns the chooser's result code and intent to the list, as the platform would when the
        // chooser finishes; idle then runs the list's reaction.
        shadowOf(screen).receiveResult(started.intent, shadowOf(choose).getResultCode(),
                shadowOf(choose).getResultIntent());
        idle();
    }

    private static boolean resetShown(TabListAndGraph screen) {
        // Reads the screen's own menu from its mainMenu field. The result is true only when reset
        // is visible and narrow-down is hidden, which is the state after a narrowing.
        Menu menu = field(screen, "mainMenu");
        return menu.findItem(R.id.reset).isVisible() && !menu.findItem(R.id.show_narrow_down).isVisible();
    }

    @Test
    public void narrowingToOneCategoryListsOnlyItsRecordsUntilReset() {
        recordThree();
        TabListAndGraph screen = openList();
        narrowDown(screen, R.id.btnNarrowDownByCategory, AllCategoryChooseActivity.class, "Food");

        waitUntil("the narrowed list", () -> !listed(screen).contains("soap"));
        assertTrue(listed(screen), listed(screen).contains("lunch") && listed(screen).contains("coffee"));
        // The first row ends with the narrowed total, 1,200 + 500 = 1,700, so soap's 800 is left
        // out.
        assertTrue(rows(list(screen)).get(0).endsWith("| 1,700"));
        assertEquals("Food", title(screen));
        assertTrue(resetShown(screen));

        menu(screen, R.id.reset);
        waitUntil("the whole list", () -> listed(screen).contains("soap"));
        assertEquals("List", title(screen));
        assertFalse(resetShown(screen));
    }

    @Test
    public void narrowingToOnePaymentMethodListsOnlyItsRecords() {
        // Payment method recording is switched on before any record is made or the list is opened.
        PreferenceSettings.setRecordPaymentMethod(context(), true);
        recordThree();
        TabListAndGraph screen = openList();
        // The card's English name serves as the row text checked in the chooser and as the
        // expected title.
        String cardName = paymentMethods().get(1).getName("en");
        narrowDown(screen, R.id.btnNarrowDownByPayment, AllPaymentMethodChooseActivity.class, cardName);

        waitUntil("the narrowed list", () -> !listed(screen).contains("lunch"));
        assertTrue(listed(screen), listed(screen).contains("soap") && listed(screen).contains("coffee"));
        assertEquals(cardName, title(screen));
    }

    @Test
    public void chooserWithNothingCheckedLeavesTheListWhole() {
        recordThree();
        TabListAndGraph screen = openList();
        narrowDown(screen, R.id.btnNarrowDownByCategory, AllCategoryChooseActivity.class);
        // Nothing is waited for here, since no change is expected; one more idle lets any queued
        // update run before the list is checked.
        idle();
        assertTrue(listed(screen).contains("soap") && listed(screen).contains("lunch"));
        assertFalse(resetShown(screen));
    }

    @Test
    public void shopAndLabelChoosersNarrowTheList() {
        // Shop name and label recording are switched on so the shop and label choosers have
        // entries.
        PreferenceSettings.setShopNameMethod(context(), true);
        PreferenceSettings.setShowLabel(context(), true);
        ShopName shop = new ShopName();
        shop.setShopName("Corner shop");
        shop.setShopNameEn("Corner shop");
        new ShopNameDataSource(context()).createShopName(shop);
        // Only lunch carries the shop's id.
        record(food, "2025-03-10", 1200, "lunch", cash, shop.getShopnameID());
        soap = record(daily, "2025-03-12", 800, "soap", card);
        Label label = new Label();
        label.setName("Trip");
        LabelDataSource labels = new LabelDataSource(context());
        labels.addLabel(label);
        // Only soap is tied to the Trip label, through the record's id.
        labels.addExpenseLabel(soap.getId(), label.id);

        TabListAndGraph screen = openList();
        narrowDown(screen, R.id.btnNarrowDownByShop, AllShopChooseActivity.class, "Corner shop");
        waitUntil("the shop's records", () -> !listed(screen).contains("soap"));
        assertTrue(listed(screen).contains("lunch"));

        // The list is reset between the two narrowings, so the label narrowing starts from the
        // whole list.
        menu(screen, R.id.reset);
        waitUntil("the whole list", () -> listed(screen).contains("soap"));
        narrowDown(screen, R.id.btnNarrowDownByLabel, AllLabelChooseActivity.class, "Trip");
        waitUntil("the label's records", () -> !listed(screen).contains("lunch"));
        assertTrue(listed(screen).contains("soap"));
        // The title becomes the chosen label's name.
        assertEquals("Trip", title(screen));
    }
}
