package com.cyvonix.quickmoneyrecorder.setting;

import static com.cyvonix.quickmoneyrecorder.setting.SettingsNav.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsFromHomeTest {

    @Test
    public void languageChangeRedrawsHomeScreen() {
        ActivityController<main> home = startHome();
        ActivityController<Activity> settings = openSettings(home.get());
        tapRow(settings.get(), R.string.setting_general);
        ActivityController<Activity> general = next(settings.get());
        tapRow(general.get(), R.string.setting_general_language);
        ActivityController<Activity> language = next(general.get());
        tapRow(language.get(), "Japanese");
        back(language);
        back(general);
        back(settings);
        resume(home);

        TextView settingsTab = home.get().findViewById(R.id.button_settings);
        assertEquals("設定", settingsTab.getText().toString());
    }

    @Test
    public void currencyChangeShowsItsSymbolOnTheHomeScreen() {
        ActivityController<main> home = startHome();
        ActivityController<Activity> general = openGeneral(home.get());
        tapRow(general.get(), R.string.setting_general_currency);
        ActivityController<Activity> currency = next(general.get());
        tapRow(currency.get(), "Euro");
        back(currency);
        back(general);
        resume(home);

        home.get().findViewById(R.id.button5).performClick();
        TextView amount = home.get().findViewById(R.id.text_amount);
        assertEquals("€5", amount.getText().toString());
    }

    @Test
    public void fiveTabDesignShowsGraphAndCalendarTabs() {
        ActivityController<main> home = startHome();
        View graphTab = home.get().findViewById(R.id.button_graph);
        assertEquals(View.GONE, graphTab.getVisibility());

        ActivityController<Activity> display = openDisplay(home.get());
        tapRow(display.get(), R.string.setting_display_home_screen_menu_design);
        ActivityController<Activity> design = next(display.get());
        design.get().findViewById(R.id.five_tabs_design).performClick();
        back(design);
        back(display);
        resume(home);

        assertEquals(View.VISIBLE, graphTab.getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.button_calendar).getVisibility());
    }

    /** Home → settings → General (the settings hub stays open below). */
    private static ActivityController<Activity> openGeneral(main home) {
        ActivityController<Activity> settings = openSettings(home);
        tapRow(settings.get(), R.string.setting_general);
        return next(settings.get());
    }

    private static ActivityController<Activity> openDisplay(main home) {
        ActivityController<Activity> settings = openSettings(home);
        tapRow(settings.get(), R.string.setting_display);
        return next(settings.get());
    }
}
