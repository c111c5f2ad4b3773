/*
 * Tests the app's start path under Robolectric by driving real screens through StartApp's static
 * helpers. launch() resolves and starts the manifest's launcher activity, and next() starts
 * whatever a screen asked to start. tapGuideNext, chooseOnWheel and click step through the guide,
 * the first-time setting and home. Robolectric gives each test fresh preferences and a fresh
 * database, but the process statics reset by restartProcess outlive a test, so setUp resets them
 * first. LocalServerRule answers the app's network calls on this machine, and the private helpers
 * read the intents main asks for and run count queries on the app database.
 */
package com.cyvonix.quickmoneyrecorder;

import static com.cyvonix.quickmoneyrecorder.StartApp.categoryNames;
import static com.cyvonix.quickmoneyrecorder.StartApp.chooseOnWheel;
import static com.cyvonix.quickmoneyrecorder.StartApp.click;
import static com.cyvonix.quickmoneyrecorder.StartApp.launch;
import static com.cyvonix.quickmoneyrecorder.StartApp.next;
import static com.cyvonix.quickmoneyrecorder.StartApp.restartProcess;
import static com.cyvonix.quickmoneyrecorder.StartApp.tapGuideNext;
import static com.cyvonix.quickmoneyrecorder.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyvonix.quickmoneyrecorder.camera2.ReceiptTrailActivity;
import com.cyvonix.quickmoneyrecorder.database.QuickMoneyDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.notice.NotificationActivity;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.recopass.RecoPassActivity;
import com.cyvonix.quickmoneyrecorder.setting.activities.HomeScreenMenuDesignActivity;
import com.cyvonix.quickmoneyrecorder.setting.activities.SimpleSettingActivity;
import com.cyvonix.quickmoneyrecorder.listview.ListCategoryView;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.testing.LocalServerRule;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import kankan.wheel.widget.WheelView;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * The fifteen names an English first run leaves on the home grid, in the order categoryNames
     * reads them: row by row, then button by button within each row.
     */
    private static final List<String> DEFAULT_CATEGORIES = Arrays.asList("Food", "Daily goods",
            "Transportation", "Books & magazines", "Phone & Internet", "Medical", "Social",
            "Utilities", "Rent", "Insurance", "Clothing", "Cosmetics", "Car", "Tax", "Card payment");

    /** Answers the guide's terms-version request and the home screen's calls on this machine. */
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    /**
     * The Robolectric application. The launched activities read the preferences and the database
     * that the tests write through it.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Static fields are not reset between Robolectric tests the way preferences are, so they
        // are put back here so that every test starts like a new process.
        restartProcess();
    }

    @Test
    public void firstStartGoesThroughGuideAndLanguageAndCurrencyToHomeThenLaterStartsGoStraightHome() throws Exception {
        JsonObject terms = new JsonObject();
        terms.addProperty("version", 2);
        terms.addProperty("updated_at", "2024-04-01 00:00:00");
        server.get().termVersions.put("en", terms);

        Activity screen = launch();
        assertTrue(screen instanceof GuideActivity);
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        // tapGuideNext returns null while it is still paging, so screen keeps the guide until the
        // last page hands on to the next activity.
        while (screen instanceof GuideActivity) {
            Activity next = tapGuideNext((GuideActivity) screen);
            screen = next != null ? next : screen;
        }

        assertEquals(2, PreferenceSettings.getTermPermissionVersion(context));
        FirstTimeSetting setting = (FirstTimeSetting) screen;
        assertEquals("English", text(setting, R.id.txtLanguage));
        // rowsDown 1 taps the wheel child at childCount/2 + 1, one below the current choice; from
        // the default currency this lands on Euro.
        chooseOnWheel(setting, R.id.lbCurrency, R.id.wheelCurrency, 1);
        assertEquals("Euro", text(setting, R.id.txtCurrency));
        // click taps OK, idles, and starts what the setting started; the cast asserts that this is
        // the home screen.
        main home = (main) click(setting, R.id.btnOk);

        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("tutorial"));
        assertEquals(DEFAULT_CATEGORIES, categoryNames(home));
        home.findViewById(R.id.button1).performClick();
        home.findViewById(R.id.button5).performClick();
        assertEquals("€15", text(home, R.id.text_amount));
        // Start-up duties: tables of later versions, version, last launch, notification channel.
        assertTrue(count("SELECT COUNT(*) FROM PaymentMethod") > 0);
        assertTrue(count("SELECT COUNT(*) FROM Label") > 0);
        // 1.0 is the version name stored during this start; the upgrade test plants 0.9 to look
        // like an older install.
        assertEquals("1.0", MainPreferenceHelper.loadVersionName(context));
        // The last-launch time lies within 60 seconds of now, so it was written during this run.
        assertTrue(System.currentTimeMillis() - PreferenceSettings.getLastTimeLaunch(context) < 60_000);
        assertNotNull(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(context.getString(R.string.channel_default_id)));

        restartProcess();
        Activity guide = launch();
        // On a later start the launcher activity finishes at once and hands on to main, with no
        // guide pages and no setting screen.
        assertTrue(guide.isFinishing());
        main again = (main) next(guide);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("tutorial"));
        assertEquals(DEFAULT_CATEGORIES, categoryNames(again));
        assertEquals("€0", text(again, R.id.text_amount));
    }

    @Test
    public void languageChosenAtFirstStartNamesTheHomeScreensCategories() {
        PreferenceSettings.setShownGuide(context, true);
        // With the guide marked as shown, the launcher activity forwards straight to the
        // first-time setting.
        FirstTimeSetting setting = (FirstTimeSetting) next(launch());
        // English, then two rows down and one more: French.
        setting.findViewById(R.id.lbLanguage).performClick();
        WheelView wheel = setting.findViewById(R.id.wheelLanguage);
        wheel.getChildAt(4).performClick();
        wheel.getChildAt(3).performClick();
        setting.findViewById(R.id.bt_ok_id).performClick();
        assertEquals("French", text(setting, R.id.txtLanguage));

        main home = (main) click(setting, R.id.btnOk);
        assertEquals("Alimentation", categoryNames(home).get(0));
        // Only the language was changed, so the amount still shows the default dollar sign.
        assertEquals("$0", text(home, R.id.text_amount));
    }

    @Test
    public void savedPasscodeIsAskedAtStartWrongOneRefusedRightOneOpensHome() {
        // The guide, setting and terms flags are all set, so launch() forwards straight to main.
        skipFirstRun();
        PreferenceSettings.savePassCodeStatus("1234", context);

        main home = (main) next(launch());
        // askedPasscode checks request code 919 and clears the matching plain-start entry, so
        // later queue reads begin fresh.
        Intent ask = askedPasscode(home);
        assertEquals(Screen_Passcode_Main_Without_Finger.class.getName(), ask.getComponent().getClassName());
        // Robolectric only records a started activity, so the lock screen is built here from the
        // recorded intent.
        Activity lock = StartApp.start(ask);

        // A wrong code keeps the lock screen open and shows the pass_wrong message in txt_msg_id.
        typePasscode(lock, "1111");
        assertFalse(lock.isFinishing());
        assertEquals(context.getString(R.string.pass_wrong), text(lock, R.id.txt_msg_id));

        typePasscode(lock, "1234");
        assertTrue(lock.isFinishing());
        // Results are not passed between activities under Robolectric, so the lock's result code
        // and intent are handed to home by hand, together with the original request.
        shadowOf(home).receiveResult(ask, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        assertFalse(home.isFinishing());
        assertEquals(DEFAULT_CATEGORIES, categoryNames(home));

        // Unlocked for the rest of the run: a new home screen asks no more.
        StartApp.start(new Intent(context, main.class));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backOnTheStartLockLeavesTheApp() {
        skipFirstRun();
        PreferenceSettings.savePassCodeStatus("1234", context);
        main home = (main) next(launch());
        Intent ask = askedPasscode(home);
        Activity lock = StartApp.start(ask);

        // Back leaves the lock with whatever result it set; delivering that result makes home
        // finish, which closes the app.
        lock.onBackPressed();
        shadowOf(home).receiveResult(ask, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeBarFollowsTheChosenDesignAndEachButtonOpensItsScreen() {
        skipFirstRun();
        main home = (main) next(launch());
        // barButtons lists only the VISIBLE buttons, so the three-entry result shows that the
        // default design hides List, Graph and Calendar.
        assertEquals(Arrays.asList("Input", "List & Graph", "Settings"), StartApp.barButtons(home));

        PreferenceSettings.setHomeScreenMenuDesign(context, HomeScreenMenuDesignActivity.FIVE_TABS_DESIGN);
        // A new main is built so that the changed design preference is read.
        home = (main) StartApp.start(new Intent(context, main.class));
        assertEquals(Arrays.asList("Input", "List", "Graph", "Calendar", "Settings"), StartApp.barButtons(home));

        // When extra is null, assertOpens requires no extras at all; otherwise it requires that
        // boolean extra to be true. List, graph and calendar open the same activity and differ
        // only in their extra.
        assertOpens(home, R.id.button_list, TabListAndGraph.class, null);
        assertOpens(home, R.id.button_graph, TabListAndGraph.class, TabListAndGraph.EXTRA_MODE);
        assertOpens(home, R.id.button_calendar, TabListAndGraph.class, "OPEN_CALENDAR");
        assertOpens(home, R.id.button_settings, SimpleSettingActivity.class, null);
        assertOpens(home, R.id.btn_notification, NotificationActivity.class, "isNew");
        assertOpens(home, R.id.button_camera, ReceiptTrailActivity.class, null);
        assertOpens(home, R.id.button_recopass, RecoPassActivity.class, null);
    }

    @Test
    public void typedAmountGoesToTheQuickInputOfTheTappedCategoryOrOfIncome() {
        skipFirstRun();
        main home = (main) next(launch());
        // The keys give 1, 12, 1200, 1200., 1200.5, and backspace then drops the 5, leaving
        // "1,200." with its grouping comma.
        for (int id : new int[] {R.id.button1, R.id.button2, R.id.button00, R.id.button_dot, R.id.button5,
                R.id.button_backspace}) {
            home.findViewById(id).performClick();
        }
        assertEquals("1,200.", text(home, R.id.text_amount));

        ListCategoryView grid = home.findViewById(R.id.list_category);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        Intent quickInput = askedQuickInput(home);
        assertEquals("Food", ((Categories) quickInput.getSerializableExtra(
                QuickInputDialogActivity.TAG_CHOOSECATEGORY)).getCategoryName());
        // The trailing dot shown on screen is not part of the price sent to the quick input.
        assertEquals("1,200", quickInput.getStringExtra(QuickInputDialogActivity.TAG_PRICE));

        // Closed without saving: the next tap opens a quick input again.
        shadowOf(home).receiveResult(quickInput, Activity.RESULT_CANCELED, null);
        home.findViewById(R.id.button_income).performClick();
        quickInput = askedQuickInput(home);
        // The income button sends the default income category, checked by its ID rather than by a
        // name.
        assertEquals(SyncDataUtils.categoryIdIncomeDefault, ((Categories) quickInput.getSerializableExtra(
                QuickInputDialogActivity.TAG_CHOOSECATEGORY)).getCategoryID());
    }

    @Test
    public void aPurchaseAskedOfTheHomeScreenAnswersNotBought() {
        skipFirstRun();
        // main is built directly rather than through the launcher path, so newIntent reaches an
        // activity that is already running.
        ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
        // What the settings' "monthly membership" sends.
        controller.newIntent(new Intent(context, main.class).putExtra("TYPE", 3));
        StartApp.idle();

        Dialog shown = ShadowDialog.getLatestDialog();
        // The latest dialog's title is the billing-setting-fail string, and the account stays
        // non-premium.
        assertEquals(context.getString(R.string.title_dialog_google_billing_setting_fail),
                ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertFalse(PurchaseUtils.isPremiumAccount(context));
    }

    @Test
    public void anUpgradeShowsTheTermsNoticeOnceThenGoesHome() {
        // A user of an older version: guide and first-time setting done, no terms notice yet.
        PreferenceSettings.setShownGuide(context, true);
        PreferenceSettings.setCalledFirstTimeSetting(context);
        // Opening the database writable creates it, as an earlier install would have left it.
        QuickMoneyDatabaseHelper.getInstance(context).getWritableDatabase();
        // A stored version of 0.9 differs from the 1.0 this start records, and with the terms flag
        // unset, the terms notice appears.
        MainPreferenceHelper.saveVersionName("0.9", context);

        Activity notice = next(launch());
        assertTrue(notice instanceof TermUpgradeActivity);
        main home = (main) click(notice, R.id.btnGuideStartApp);
        assertEquals(DEFAULT_CATEGORIES, categoryNames(home));

        // The version is set back to 0.9 so that a matching stored version cannot explain why the
        // notice does not appear a second time.
        MainPreferenceHelper.saveVersionName("0.9", context);
        restartProcess();
        assertTrue(next(launch()) instanceof main);
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void japaneseFirstStartSkipsTheChoiceAndStillGetsEveryTableAndCategory() throws Exception {
        Activity screen = launch();
        // The Japanese locale adds a fourth guide page.
        assertEquals(4, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        while (screen instanceof GuideActivity) {
            Activity next = tapGuideNext((GuideActivity) screen);
            screen = next != null ? next : screen;
        }
        assertTrue(screen instanceof main);
        assertEquals(15, categoryNames((main) screen).size());
        assertTrue(count("SELECT COUNT(*) FROM ShopName") > 0);
        assertEquals("¥0", text(screen, R.id.text_amount));
    }

    // ------------------------------------------------------------------------------------------

    /** What the guide and the first-time setting leave behind. */
    private void skipFirstRun() {
        // These three flags are what the guide, the first-time setting and the terms notice set
        // once they are done.
        PreferenceSettings.setShownGuide(context, true);
        PreferenceSettings.setCalledFirstTimeSetting(context);
        PreferenceSettings.setShowTermActivity(context, true);
    }

    /** The lock screen main has asked for, with the request code whose result it reads. */
    private static Intent askedPasscode(main home) {
        // ShadowActivity keeps starts-for-result and plain starts in separate queues, and the same
        // start appears in both.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(919, asked.requestCode);
        // The same start is also on the list of plain starts.
        shadowOf(home).getNextStartedActivity();
        return asked.intent;
    }

    private static Intent askedQuickInput(main home) {
        // The quick-input start may be posted, so the looper is idled before the queue is read.
        StartApp.idle();
        // Both queues are drained so that a later getNextStartedActivity in the same test does not
        // return this intent.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).getNextStartedActivity();
        assertEquals(QuickInputDialogActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void typePasscode(Activity lock, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each digit is resolved to an id named "button_" plus the digit. A character without
            // such an id gives 0 from getIdentifier, and no view is found.
            lock.findViewById(context.getResources().getIdentifier("button_" + digit, "id",
                    context.getPackageName())).performClick();
        }
        // The looper runs 600 ms of posted work, so the lock's check and any finish complete
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void assertOpens(main home, int buttonId, Class<?> screen, String extra) {
        home.findViewById(buttonId).performClick();
        StartApp.idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Declared in the manifest, or a device would refuse to start it.
        assertNotNull(screen.getName(), home.getPackageManager().resolveActivity(intent, 0));
        if (extra != null) {
            assertTrue(extra, intent.getBooleanExtra(extra, false));
        } else {
            // A plain open must carry no extras, which also rules out stray flags left in the
            // bundle.
            assertNull(intent.getExtras());
        }
    }

    /**
     * Reads the single number from the first row, column 0, of a COUNT query. The cursor is closed
     * by the try block, and the database stays open because it belongs to the helper instance.
     */
    private int count(String sql) {
        SQLiteDatabase db = QuickMoneyDatabaseHelper.getInstance(context).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
