/*
 * Robolectric tests of keyword search, started from the list screen's menu. The
 * activity-for-result request is used to build KeywordSearchActivity, a keyword is typed and
 * searched, and the page's result is handed back with receiveResult, since Robolectric does not
 * deliver it. The records are "lunch with Ann" and "coffee" in March 2025, and "hotel coffee" in
 * July 2024. Searching "coffee" finds both coffee notes, but only the March one when the search is
 * limited to the listed period. An unknown word leaves the page open with its no-result text.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import static com.cyvonix.quickmoneyrecorder.expenselist.ListScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Keyword search (KeywordSearchActivity) started from the list's menu. */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchTest {

    private TabListAndGraph screen;

    @Before
    public void setUp() {
        main home = startMain();
        int food = expenseCategories().get(0).getCategoryID();
        int pay = paymentMethods().get(0).id;
        record(food, "2025-03-10", 1200, "lunch with Ann", pay);
        record(food, "2025-03-20", 500, "coffee", pay);
        record(food, "2024-07-01", 3000, "hotel coffee", pay);
        screen = open(home, R.id.button_list);
        waitUntil("the list", () -> rows(list(screen)).size() > 0);
    }

    /**
     * The request is kept from openSearch to back, because receiveResult needs its intent to route
     * the result.
     */
    private ShadowActivity.IntentForResult search;

    private KeywordSearchActivity openSearch() {
        menu(screen, R.id.action_keyword_search);
        // Reading the request also takes it off the queue, so each openSearch sees its own
        // request.
        search = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(KeywordSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        return start(KeywordSearchActivity.class, search.intent);
    }

    private void type(KeywordSearchActivity page, String keyword) {
        ((EditText) page.findViewById(R.id.txt_expensivelist_searchkey)).setText(keyword);
        page.findViewById(R.id.bt_expensivelist_search).performClick();
        idle();
    }

    private void back(KeywordSearchActivity page) {
        // Only a page that finished after searching has a result, so its code and intent are
        // passed back.
        assertTrue(page.isFinishing());
        shadowOf(screen).receiveResult(search.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
    }

    private String listed() {
        return String.join("\n", rows(list(screen)));
    }

    @Test
    public void keywordFindsTheRecordsWhoseNoteHoldsIt() {
        KeywordSearchActivity page = openSearch();
        type(page, "coffee");
        back(page);

        // "hotel coffee" from 2024 and "coffee" from 2025 both match; "lunch with Ann" does not.
        waitUntil("the search result", () -> listed().contains("hotel coffee") && !listed().contains("lunch"));
        // A row reads category | memo | date.
        assertTrue(listed(), listed().contains("Food | coffee | 2025/03/20"));
        assertEquals("coffee", title(screen));
    }

    @Test
    public void missingWordShowsTheNoResultText() {
        KeywordSearchActivity page = openSearch();
        type(page, "piano");

        View noResult = page.findViewById(R.id.txt_expensivelist_noresult);
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertEquals("No records contain this keyword.", text(page, R.id.txt_expensivelist_noresult));
        // Without a match the page stays open instead of returning a result.
        assertFalse(page.isFinishing());
    }

    @Test
    public void listedPeriodScopeSearchesOnlyTheShownMonth() {
        KeywordSearchActivity page = openSearch();
        // The listed-period option limits the search to the month shown, 2025/03, so the 2024
        // "hotel coffee" is left out.
        page.findViewById(R.id.rd_expensivelist_period).performClick();
        type(page, "coffee");
        back(page);

        waitUntil("the month's match", () -> !listed().contains("lunch") && listed().contains("coffee"));
        assertFalse(listed(), listed().contains("hotel"));
        assertEquals("2025/03", text(screen, R.id.text_view_month_day));
    }
}
