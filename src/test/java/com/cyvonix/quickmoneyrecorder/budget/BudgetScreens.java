package com.cyvonix.quickmoneyrecorder.budget;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.balance.BalanceAndBudgetSetting;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.activities.SimpleSettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.activities.TotalRecordSettingsActivity;
import com.cyvonix.quickmoneyrecorder.setting.entries.SettingItem;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;

import com.mobeta.android.dslv.DragSortListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The steps a new user takes to reach the category and budget screens: the home screen as the
 * first-time setting leaves it (English, yen), then the settings rows that lead on.
 */
final class BudgetScreens {

    private BudgetScreens() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<main> homeController;

    /** The home screen of a user who has just finished the first-time setting. */
    static main startMain() {
        PreferenceSettings.setLaguage(context(), "LanguageSetting", "en");
        PreferenceSettings.setCurrency(context(), new Unit(1, "Yen", "円", "¥"));
        homeController = Robolectric.buildActivity(main.class).setup();
        idle();
        return homeController.get();
    }

    /** The home screen goes to the background while another screen covers it. */
    static void leaveMain() {
        homeController.pause().stop();
    }

    /** The user leaves screen (opened on top of the home screen) and is back home. */
    static void returnToMainAfter(Activity screen) {
        leaveMain();
        screen.finish();
        returnToMain();
    }

    /** The user is back on the home screen. */
    static void returnToMain() {
        homeController.restart().start().resume();
        idle();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from, intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
    }

    /** Taps the row at position as the user does. */
    static void tapRow(ListView list, int position) {
        layout(list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Taps the remove button of a drag-sort list's row and lets the row slide out. */
    static void tapRemoveButton(DragSortListView list, int position) {
        layout(list);
        View button = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.click_remove);
        int[] buttonOnScreen = new int[2];
        button.getLocationOnScreen(buttonOnScreen);
        int[] listOnScreen = new int[2];
        list.getLocationOnScreen(listOnScreen);
        float x = buttonOnScreen[0] + button.getWidth() / 2f;
        float y = buttonOnScreen[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            event.offsetLocation(-listOnScreen[0], -listOnScreen[1]);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // The row slides out (an animation timed by the clock) before the list removes it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        idle();
    }

    static int rowWithTag(ListView list, String tag) {
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if ((item instanceof SettingItem && tag.equals(((SettingItem) item).TAG))
                    || (item instanceof SubSettingItem && tag.equals(((SubSettingItem) item).TAG))) {
                return p;
            }
        }
        throw new AssertionError("no row " + tag);
    }

    /**
     * Back on the home screen (from the settings screens), the List button: the month's list with
     * its total and balance rows. Returns the text of each row, " | " between its texts.
     */
    static List<String> openListFromHome() {
        leaveMain();
        returnToMain();
        main home = homeController.get();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.button_list).performClick();
        TabListAndGraph list = next(home, TabListAndGraph.class);
        ListView rows = list.findViewById(R.id.list_category_detailts);
        // The records are read on a background thread.
        long end = System.currentTimeMillis() + 15000;
        do {
            idle();
        } while (rows.getAdapter() == null && System.currentTimeMillis() < end && pause());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            // A balance row's own list of categories opens under its title.
            View title = row.findViewById(R.id.left_title);
            if (title != null) {
                title.performClick();
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(row, texts);
            shown.add(texts.toString());
        }
        return shown;
    }

    private static boolean pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Home → settings → totals → balance and budget. */
    static BalanceAndBudgetSetting openBalanceAndBudget(main home) {
        home.findViewById(R.id.button_settings).performClick();
        ShadowActivity.IntentForResult settingsIntent = shadowOf(home).getNextStartedActivityForResult();
        SimpleSettingActivity settings = Robolectric.buildActivity(SimpleSettingActivity.class,
                settingsIntent.intent).setup().get();
        ListView settingsList = settings.findViewById(R.id.listViewSimpleSetting);
        tapRow(settingsList, rowWithTag(settingsList, "TAG_TOTALS_SETTING"));
        TotalRecordSettingsActivity totals = next(settings, TotalRecordSettingsActivity.class);
        ListView totalsList = totals.findViewById(R.id.listViewSimpleSetting);
        tapRow(totalsList, rowWithTag(totalsList, "TAG_BALANCE_AND_BUDGET"));
        return next(totals, BalanceAndBudgetSetting.class);
    }
}
