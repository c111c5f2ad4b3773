package com.cyvonix.quickmoneyrecorder;

import android.view.View;
import android.widget.AdapterView;

import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.BaseSettingCheckListViewActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Display settings, "home screen icon": chooses the icon set of the home screen from the array
 * home_screen_icon_list, like the sibling display settings (week start, menu design). The row
 * index is the stored value, under KEY_HOME_SCREEN_ICON (0, the first set, until chosen); it is
 * saved as soon as a row is tapped.
 */
public class HomeIconSettingActivity extends BaseSettingCheckListViewActivity {

    public static final String KEY_HOME_SCREEN_ICON = "home_screen_icon";

    @Override
    protected List<String> getList() {
        return Arrays.asList(getResources().getStringArray(R.array.home_screen_icon_list));
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.setting_display_home_screen_icon);
    }

    @Override
    protected int getPostionSelected() {
        return (int) PreferenceSettings.getKeyLongPreference(KEY_HOME_SCREEN_ICON, getApplicationContext(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PreferenceSettings.setLongPreference(KEY_HOME_SCREEN_ICON, getApplicationContext(), position);
    }
}
