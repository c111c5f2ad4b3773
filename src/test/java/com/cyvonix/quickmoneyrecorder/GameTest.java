/*
 * Robolectric tests, in the Japanese locale, of the game screen that is opened from the list
 * screen and shows a web page. The tests act as the page: they call methods of the JavaScript
 * interface registered as "Android". They read back what the app sent from the last JavaScript it
 * evaluated. Covered are the page address and its query, and the 30-day window of expenses handed
 * to the page. Also covered are game notifications switched on from the page's data, a purchase
 * asked for by the page and a user whose stored settings lack a currency.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.game.GameActivity;
import com.cyvonix.quickmoneyrecorder.game.GameAppInterface;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.DialogPurchaseWebView;
import com.cyvonix.quickmoneyrecorder.setting.activities.GameSettingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class GameTest {

    @Test
    public void theGameOpensFromTheListAndItsPageGetsTheExpensesOfTheLast30Days() throws Exception {
        main home = Services.startJapaneseNewUser();
        // Two expenses recorded today under two different categories, whose Japanese names appear
        // in what is sent.
        Services.recordExpense(home, "580", 0);
        Services.recordExpense(home, "1200", 1);
        GameActivity game = openGame(home);

        // The page address starts with the server given by the system property named in
        // Common.SERVER_PROPERTY, and its query carries language, currency, os, app and purchase
        // state.
        String page = shadowOf(web(game)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(System.getProperty(Common.SERVER_PROPERTY)));
        assertTrue(page, page.contains("language=ja&currency=Japan_Yen&os=android&app=qma&userPurchase=0"));

        // The page asks for the food menu: the records of the last 30 days.
        js(game).selectFoodMenu();
        // Runs the queued work so the answer script has been evaluated before sentFood reads it.
        idle();
        List<String> sent = new ArrayList<>();
        // Each sent record is flattened to amount, category, date and status so the whole list,
        // order included, compares in one assert.
        for (JsonObject food : sentFood(game)) {
            sent.add(food.get("amount").getAsInt() + " " + food.get("category").getAsString()
                    + " " + food.get("date").getAsString() + " " + food.get("status").getAsInt());
        }
        String today = day(0);
        // Both records are dated today with status 0, in the order they were recorded.
        assertEquals(List.of("580 食費 " + today + " 0", "1200 日用品 " + today + " 0"), sent);
    }

    @Test
    public void recordsOlderThan30DaysAreNotOnTheFoodMenu() throws Exception {
        main home = Services.startJapaneseNewUser();
        // Day -30 is still inside the window and day -31 is one day past it, so only 300 is
        // expected; save writes rows directly so they can carry past dates.
        save(day(-30), 300);
        save(day(-31), 400);
        GameActivity game = openGame(home);
        js(game).selectFoodMenu();
        idle();
        List<Integer> amounts = new ArrayList<>();
        for (JsonObject food : sentFood(game)) {
            amounts.add(food.get("amount").getAsInt());
        }
        assertEquals(List.of(300), amounts);
    }

    @Test
    public void gameNotificationsTurnedOnFromThePageRingWhenThePetIsHungryAndOpenTheGame() throws Exception {
        main home = Services.startJapaneseNewUser();
        GameActivity game = openGame(home);
        // The page reports the pet and when it last ate.
        js(game).sendData("{\"id\":\"1_c\",\"lastTimeEat\":\"" + day(0) + "T06:00:00\","
                + "\"textHungry\":\"Feed me!\",\"textNormal\":\"Hello\",\"statusPocket\":1}");

        // The page's settings call opens GameSettingActivity, which StartApp.next takes as the
        // next started activity.
        js(game).selectSetting();
        idle();
        GameSettingActivity settings = (GameSettingActivity) StartApp.next(game);
        ListView rows = settings.findViewById(R.id.listViewSimpleSetting);
        // The game settings list has a single row, the notification switch.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(Services.allText(row).contains("Game notifications"));
        // Turning the switch on schedules the alarms checked below.
        row.findViewById(R.id.btn_switch).performClick();
        idle();

        // Walks every scheduled alarm, keeps the short class names of receivers starting with
        // ".Game" and holds on to the daily one so it can be fired by hand.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm daily = null;
        List<String> gameAlarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName();
            if (receiver.startsWith(".Game")) {
                gameAlarms.add(receiver);
            }
            if (receiver.equals(".GameNotificationDailyJob")) {
                daily = alarm;
            }
        }
        // The weekly reminder and the daily one, 12 hours after the meal (kept within 15:00 to 20:00).
        java.util.Collections.sort(gameAlarms);
        // Sorting first makes the assert independent of scheduling order; exactly these two game
        // alarms must exist, spelled as the class names are.
        assertEquals(List.of(".GameNoficationWeekJob", ".GameNotificationDailyJob"), gameAlarms);
        // Fires the daily alarm's PendingIntent directly instead of waiting for its time.
        daily.operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ring = shadowOf(notifications).getNotification(1001);
        assertNotNull(ring);
        // The text is the textHungry value the page sent, and tapping the notification opens the
        // game screen.
        assertEquals("Feed me!", ring.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(GameActivity.class.getName(),
                shadowOf(ring.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aPurchaseAskedByThePageIsAnsweredNotBought() throws Exception {
        main home = Services.startJapaneseNewUser();
        GameActivity game = openGame(home);
        // The page's purchase call shows DialogPurchaseWebView.
        js(game).purchase("");
        idle();
        DialogPurchaseWebView offer = (DialogPurchaseWebView) Services.shownDialog();
        WebView page = offer.findViewById(R.id.webView);
        // Acts as if the dialog's page navigated to the restore address; with nothing bought, the
        // app answers with the could-not-restore message.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, DialogPurchaseWebView.URL_RESTORE_PURCHASE);
        idle();
        assertEquals(game.getString(R.string.msg_dialog_could_not_restore_premium_feature), Services.dialogMessage());
    }

    @Test
    public void aUserOfAnOlderVersionWithNoStoredCurrencyStillGetsTheGamePage() {
        // Sets the first-run flags and the language directly but stores no currency, as an older
        // version's settings would be.
        Context context = RuntimeEnvironment.getApplication();
        PreferenceSettings.setShownGuide(context, true);
        PreferenceSettings.setCalledFirstTimeSetting(context);
        PreferenceSettings.setShowTermActivity(context, true);
        PreferenceSettings.setLaguage(context, "LanguageSetting", "ja");
        // Restarts the process so the app starts from these stored settings.
        StartApp.restartProcess();
        main home = (main) StartApp.next(StartApp.launch());

        GameActivity game = openGame(home);
        // With no currency stored, the query carries an empty currency value and the page is still
        // loaded.
        assertTrue(shadowOf(web(game)).getLastLoadedUrl().contains("?language=ja&currency=&os=android"));
    }

    // ------------------------------------------------------------------------------------------

    /** The list screen of the home bar, and the game's box on it. */
    private static GameActivity openGame(main home) {
        // The list screen must show the game box before its trigger is tapped; the click returns
        // the started game activity.
        Activity list = StartApp.click(home, R.id.button_list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layoutGame).getVisibility());
        return (GameActivity) StartApp.click(list, R.id.layout_trigger);
    }

    private static WebView web(GameActivity game) {
        return game.findViewById(R.id.home_game_webview);
    }

    private static GameAppInterface js(GameActivity game) {
        // The object registered under the name "Android" is the one the page's scripts call.
        return (GameAppInterface) shadowOf(web(game)).getJavascriptInterface("Android");
    }

    /** The records handed to the page by document.sendNativeData. */
    private static List<JsonObject> sentFood(GameActivity game) {
        // Cuts the JSON array out of the last document.sendNativeData( call of the last evaluated
        // script, up to its final ")}"; this relies on that exact script shape.
        String script = shadowOf(web(game)).getLastEvaluatedJavascript();
        String call = "document.sendNativeData(";
        String json = script.substring(script.lastIndexOf(call) + call.length(), script.lastIndexOf(")}"));
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        List<JsonObject> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    /**
     * Today plus offset days as yyyy-MM-dd in the US locale; for example, offset -30 gives the
     * date thirty days back.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** An expense of the first category saved on that day (as a repeat or a sync would). */
    private static void save(String date, int amount) {
        // A default record in category 1 with the given date and amount, written through the data
        // source with the database opened and closed around it.
        CategoriesDetails details = CategoriesDetails.createDefault();
        details.setCategoryID(1);
        details.setDate(date);
        details.setPrice((double) amount);
        CategoriesDataSource dataSource = new CategoriesDataSource(RuntimeEnvironment.getApplication());
        dataSource.tryOpenDataBase();
        dataSource.createCategoryDetails(details);
        dataSource.closeDataBase();
    }
}
