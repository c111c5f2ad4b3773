/*
 * Shows a two-row settings list for the monthly cutoff date and opens the matching screen when a
 * row is tapped. onCreate inflates the layout and binds a SubSimpleSettingAdapter filled from
 * getSettingList, and onResume resets the title and refills that adapter each time the screen
 * returns to the front. onItemClick reads the TAG of the tapped item and starts the activity tied
 * to it, so the tags given in getSettingList must be the same constants the click switch tests.
 */
package com.cyvonix.quickmoneyrecorder.setting.totalrecordsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.ExpenseDayOfMonthEndActivity;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;

import java.util.ArrayList;

public class MonthlyCutoffDateSetting extends QuickMoneyActivity implements AdapterView.OnItemClickListener {

	/**
	 * Tags are the only link between a row and its click target; a row given any other tag opens
	 * nothing.
	 */
	private static final String TAG_MONTHLY_CUT_OFF_DATE_SETTING = "TAG_MONTHLY_CUT_OFF_DATE_SETTING";
	private static final String TAG_CHOOSE_MONTHLY_CUT_OFF_DATE = "TAG_CHOOSE_MONTHLY_CUT_OFF_DATE";
	
	private ListView listView;
	private SubSimpleSettingAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_simple_setting);

		initCompoment();
	}

	@Override
	protected void onResume() {
		super.onResume();

		reloadScreen();
	}

	private void initCompoment() {
		// Runs after setContentView in onCreate, since the list view only exists once the layout
		// is inflated.
		listView = (ListView) findViewById(R.id.listViewSimpleSetting);
		mAdapter = new SubSimpleSettingAdapter(this);

		// refresh adapter
		mAdapter.addAll(this.getSettingList());

		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	private void reloadScreen() {
		setTitle(getString(R.string.setting_total_monthly_cutoffdate));

		// Clearing first keeps the list at exactly two rows; refilling without it would append
		// duplicates on every resume.
		mAdapter.clear();
		mAdapter.addAll(this.getSettingList());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		SubSettingItem item = mAdapter.getItem(position);
		// The switch matches on the string tag, so a tag outside both cases falls to default and
		// stays on this screen.
		switch (item.TAG) {

		case TAG_CHOOSE_MONTHLY_CUT_OFF_DATE:
			Intent intentMonthlyCutoffDate = new Intent(this, ExpenseDayOfMonthEndActivity.class);
			startActivity(intentMonthlyCutoffDate);
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		case TAG_MONTHLY_CUT_OFF_DATE_SETTING:
			Intent intentMonthlyCutoffDateStatus = new Intent(this, MonthlyCutoffDateStatusSetting.class);
			startActivity(intentMonthlyCutoffDateStatus);
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;

		default:
			break;
		}
	}

	public ArrayList<SubSettingItem> getSettingList() {
		ArrayList<SubSettingItem> items = new ArrayList<SubSettingItem>();
		
		// The first row passes 0 where the second row passes a description string resource.
		SubSettingItem item = new SubSettingItem(TAG_CHOOSE_MONTHLY_CUT_OFF_DATE, R.string.setting_total_monthly_cutoffdate, 0);
		items.add(item);

		item = new SubSettingItem(TAG_MONTHLY_CUT_OFF_DATE_SETTING, R.string.setting_change_monthly_cutoff_date, R.string.setting_change_monthly_cutoff_date_description);
		items.add(item);

		return items;
	}
}
