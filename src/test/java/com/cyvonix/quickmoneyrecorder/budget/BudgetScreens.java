package com.cyvonix.quickmoneyrecorder.budget;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.balance.BalanceAndBudgetSetting;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.activities.SimpleSettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.activities.TotalRecordSettingsActivity;
import com.cyvonix.quickmoneyrecorder.setting.entries.SettingItem;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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

    /** The home screen of a user who has just finished the first-time setting. */
    static main startMain() {
        PreferenceSettings.setLaguage(context(), "LanguageSetting", "en");
        PreferenceSettings.setCurrency(context(), new Unit(1, "Yen", "円", "¥"));
        main home = Robolectric.buildActivity(main.class).setup().get();
        idle();
        return home;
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
