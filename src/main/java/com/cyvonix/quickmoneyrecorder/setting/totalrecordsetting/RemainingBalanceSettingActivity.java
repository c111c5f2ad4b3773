/*
 * Feeds the base check-list screen its title, layout, option strings and selected row for the
 * remaining-balance setting, and saves the tapped row as the remaining-balance type.
 */
package com.cyvonix.quickmoneyrecorder.setting.totalrecordsetting;

import android.view.View;
import android.widget.AdapterView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.BaseSettingCheckListViewActivity;

import java.util.Arrays;
import java.util.List;

public class RemainingBalanceSettingActivity extends BaseSettingCheckListViewActivity {

	@Override
	protected int getPostionSelected() {
		int type = PreferenceSettings.getRemainingBalanceType(getApplicationContext());
		// Stored type 0 selects row 0; any other value, for example 2, selects row 1.
		return type == 0 ? 0 : 1;
	}

	@Override
	protected List<String> getList() {
		// Row order in this string array must match the type codes: row 0 stands for type 0 and
		// row 1 for type 1.
		String[] lstDay = getResources().getStringArray(R.array.remaining_balance_types);
		List<String> listData = Arrays.asList(lstDay);
		Arrays.asList(lstDay);

		return listData;
	}

	@Override
	protected CharSequence getScreenTitle() {
		return getText(R.string.title_remaining_balance_settings);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Any position other than 0 stores 1, so rows and stored types only line up one to one for
		// a two-item array.
		if (position == 0) {
			PreferenceSettings.setRemainingBalanceType(getApplicationContext(), 0);
		} else {
			PreferenceSettings.setRemainingBalanceType(getApplicationContext(), 1);
		}
	}

    @Override
    protected int getContentLayout() {
        return R.layout.activity_remaining_balance;
    }
}
