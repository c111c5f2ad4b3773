/*
 * Settings list screen whose rows come from the pruchase_function string array; tapping a row
 * starts the main activity with premium-option flags and the row index, then finishes this screen.
 */
package com.cyvonix.quickmoneyrecorder.setting.membership;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.setting.BaseSettingCheckListViewActivity;

import java.util.Arrays;
import java.util.List;

public class RestorePremiumFeaturesActivity extends BaseSettingCheckListViewActivity {
	
	public static String FLAG_PREMIUM_OPTION = "FLAG_PREMIUM_OPTION";

	@Override
	protected CharSequence getScreenTitle() {
		
		// The title is entry 13 of array_settings, so reordering that array changes this title.
		return getResources().getStringArray(R.array.array_settings)[13];
	}

	@Override
	protected List<String> getList() {
		

		return Arrays.asList(getResources().getStringArray(R.array.pruchase_function));
	}

	@Override
	protected int getItemLayout() {
		
		return R.layout.check_text_field_pruchase;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		
		Intent intent = new Intent(this, main.class);
		intent.putExtra(FLAG_PREMIUM_OPTION, true);
		// The tapped row's position becomes intType, so the order of pruchase_function decides
		// which option main receives.
		intent.putExtra("intType", index);
		intent.putExtra("setting_montly_subscription",true);
		startActivity(intent);
		// Finishing means Back from main does not return to this list.
		finish();
	}

	

}
