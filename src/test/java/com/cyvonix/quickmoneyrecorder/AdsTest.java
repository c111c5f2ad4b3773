/*
 * Robolectric tests of the ad areas. One test covers a free user and the other a user who restored
 * the banner-hiding purchase, both against the local stub server that LocalServerRule runs for
 * each test. Each test puts ads on the server, starts a new user and waits until the app has asked
 * for them. It then records one expense through the quick-input screen to reach the summary
 * dialog, closes it and opens the list screen. The free user must see the "qma_free" ad and a
 * banner, and the restoring user must see every ad area hidden.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.purchase.utils.TestPurchases;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Each test gets its own server state; the ads added through server.get() are what the app
     * receives when it asks for the ad details.
     */
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @Test
    public void aFreeUserSeesTheAppsOwnAdAfterTheFirstInputAndTheBannerOnTheList() throws Exception {
        // Two ads of different type are served, but only the "qma_free" one may reach the free
        // user's summary list, so the count below is 1.
        server.get().ads.add(ad(3, "Budget tips", "qma_free"));
        server.get().ads.add(ad(4, "Premium news", "qma_paid"));
        main home = startWithAds();

        Dialog summary = record(home);
        // The list sits somewhere inside the ad container, so findList searches it depth first.
        ListView own = findList(summary.findViewById(R.id.adContainer));
        assertEquals(1, own.getAdapter().getCount());
        // The first row is built straight from the adapter and its text checked, which needs no
        // layout pass of the dialog.
        assertTrue(Services.allText(own.getAdapter().getView(0, null, own)).contains("Budget tips"));
        summary.findViewById(R.id.btnOK).performClick();
        // Lets the main looper run the work queued by closing the summary before the list screen
        // is opened.
        idle();

        Activity list = StartApp.click(home, R.id.button_list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.id_all_ads).getVisibility());
        // English gets the AdMob banner, Japanese the AdGeneration one.
        assertEquals(View.VISIBLE, list.findViewById(R.id.bottom_ads).getVisibility());
        // Only one banner slot shows: adsId stays gone while bottom_ads holds exactly one child
        // view.
        assertEquals(View.GONE, list.findViewById(R.id.adsId).getVisibility());
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.bottom_ads)).getChildCount());
    }

    @Test
    public void aUserWhoBoughtTheHiddenBannerAndRestoredItSeesNoAdAreas() throws Exception {
        // One ad is enough here, since the test checks that no ad area shows at all.
        server.get().ads.add(ad(3, "Budget tips", "qma_free"));
        main home = startWithAds();
        // Bought on this Google account (test code); restored from the membership settings.
        TestPurchases.grant(home.getSyncDataBillingService(), "sku_quickmoney_05ad", "inapp");
        shadowOf(home.getApplication()).grantPermissions(Constants.STORAGE_PERMISSION);
        // The restore lands on a main screen; the test goes on with that instance rather than the
        // first one.
        main restored = (main) MemberUi.openSettings(home, R.string.setting_membership,
                R.string.setting_membership_restore_premium);
        // The restored purchase must have switched on the display setting that hides the banner
        // before any ad area is looked at.
        assertTrue(MemberUi.rowSwitch(MemberUi.openSettings(restored, R.string.setting_display),
                R.string.setting_display_hide_ad_banner).isChecked());

        Dialog summary = record(restored);
        // With the banner hidden, the ad container gets no child views and both banner slots are
        // gone.
        assertEquals(0, ((ViewGroup) summary.findViewById(R.id.adContainer)).getChildCount());
        assertEquals(View.GONE, summary.findViewById(R.id.bottom_ads).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.adGenerationView).getVisibility());
        summary.findViewById(R.id.btnOK).performClick();
        idle();

        Activity list = StartApp.click(restored, R.id.button_list);
        // The list screen's ad area is hidden as well.
        assertEquals(View.GONE, list.findViewById(R.id.id_all_ads).getVisibility());
    }

    // ------------------------------------------------------------------------------------------

    private main startWithAds() throws InterruptedException {
        main home = Services.startNewUser();
        // The ads are asked for at start.
        Services.waitFor(() -> server.get().requests.contains("/api/getAdsDetail"));
        // The server's answer is handled on the main looper, so ten rounds of a 30 ms sleep
        // followed by idle give it about 300 ms to be delivered and shown.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            idle();
        }
        return home;
    }

    /** Records 5 in the first category; returns the summary shown after it. */
    private static Dialog record(main home) {
        // Amount 5 on the home keypad, then the first button of the first category row.
        home.findViewById(R.id.button5).performClick();
        com.cyvonix.quickmoneyrecorder.listview.ListCategoryView categories = home.findViewById(R.id.list_category);
        ((ViewGroup) categories.getChildAt(0)).getChildAt(0).performClick();
        idle();
        // The category tap only records the quick-input intent, so the activity is built here from
        // that intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        Activity input = org.robolectric.Robolectric.buildActivity(
                com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity.class, asked.intent)
                .setup().get();
        input.findViewById(R.id.quickinput_btn_input).performClick();
        // The input screen's result is handed back to home by hand; home then shows the summary
        // dialog that Services.shownDialog returns.
        shadowOf(home).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        return Services.shownDialog();
    }

    /**
     * Depth-first search for the first ListView at or under the view; returns null when there is
     * none, and the caller's count would then throw.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * One ad as the stub server hands it out: the click URL ends in the id, the image is empty and
     * type carries the group that the free user's expectation depends on.
     */
    private static JsonObject ad(int id, String title, String group) {
        JsonObject ad = new JsonObject();
        ad.addProperty("id", id);
        ad.addProperty("title", title);
        ad.addProperty("description", "Read more");
        ad.addProperty("click_url", "https://example.org/" + id);
        ad.addProperty("image", "");
        ad.addProperty("index_ad", 1);
        ad.addProperty("type", group);
        return ad;
    }
}
