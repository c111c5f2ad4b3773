/*
 * Lets the user choose Sunday or Monday as the first day of the week and stores the index of the
 * chosen row as the setting.
 */
package com.cyvonix.quickmoneyrecorder.setting.displaysettings;

import android.view.View;
import android.widget.AdapterView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.BaseSettingCheckListViewActivity;

import java.util.ArrayList;
import java.util.List;

public class WeekStartDateActivity extends BaseSettingCheckListViewActivity {

    @Override
    protected List<String> getList() {
        // Index 0 is Sunday and 1 is Monday; these indices are the stored values, so adding or
        // reordering rows changes what saved values mean.
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.sunday));
        list.add(getResources().getString(R.string.monday));
        return list;
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.setting_display_week_start_date);
    }

    @Override
    protected int getPostionSelected() {
        return PreferenceSettings.getWeekStartDate(getApplicationContext());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saves at once with no confirm step; getPostionSelected reads the same value back as the
        // checked row.
        PreferenceSettings.setWeekStartDate(getApplicationContext(), position);
    }
}
