/*
 * Support settings list built from the maintenance_function string array; tapping any row opens
 * SendDataToCustomerSupportActivity, whichever row it is.
 */
package com.cyvonix.quickmoneyrecorder.setting.supportfaq;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.SendDataToCustomerSupportActivity;
import com.cyvonix.quickmoneyrecorder.setting.BaseSettingCheckListViewActivity;

import java.util.Arrays;
import java.util.List;

public class MaintenanceActivity extends BaseSettingCheckListViewActivity {

	@Override
	protected List<String> getList() {
		
		return Arrays.asList(getResources().getStringArray(R.array.maintenance_function));
	}

	@Override
	protected int getItemLayout() {
		return R.layout.check_text_field_pruchase;
	}

	@Override
	protected CharSequence getScreenTitle() {
		return getString(R.string.setting_support_usersupport);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent(this, SendDataToCustomerSupportActivity.class);
		// The position is not passed on and this screen stays open, so Back returns to the list.
		startActivity(intent);
	}

}
