/*
 * Lets the user choose the expense list order, stored under the "ExpenseListOrder" key as "asc" or
 * "desc".
 */
package com.cyvonix.quickmoneyrecorder.setting.generalsettings;

import android.view.View;
import android.widget.AdapterView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.BaseSettingCheckListViewActivity;

import java.util.Arrays;
import java.util.List;

public class ListOrderSettingActivity extends BaseSettingCheckListViewActivity {

    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.setting_general_listorder);
    }

    @Override
    protected List<String> getList() {
        return Arrays.asList(getResources().getStringArray(R.array.list_order));
    }

    @Override
    protected int getPostionSelected() {
        // An unset key defaults to "asc". Only the exact value "asc" selects row 0; any other
        // stored value selects row 1.
        String listOrder = PreferenceSettings.getKeyStringPreference("ExpenseListOrder", getApplicationContext(), "asc");
        return ("asc".equals(listOrder)) ? 0 : 1;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
        // Row 0 saves "asc" and every other row saves "desc", through the same setter used for the
        // language key.
        PreferenceSettings.setLaguage(getApplicationContext(), "ExpenseListOrder", (position == 0) ? "asc" : "desc");
    }
}
