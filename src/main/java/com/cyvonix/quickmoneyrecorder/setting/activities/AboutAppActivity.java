/*
 * Shows the about-app entries in a list and opens the matching screen, URL or rate dialog when one
 * is tapped. getSettingList builds the rows, and reloadScreen refills the adapter on every
 * onResume. onItemClick dispatches on each row's TAG string, so the tags in getSettingList and the
 * switch cases must match character for character.
 */
package com.cyvonix.quickmoneyrecorder.setting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.About;
import com.cyvonix.quickmoneyrecorder.PrivacyActivity;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TermActivity;
import com.cyvonix.quickmoneyrecorder.customcomponents.DialogRateApp;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;
import com.cyvonix.quickmoneyrecorder.utilities.URIUtils;

import java.util.ArrayList;

public class AboutAppActivity extends QuickMoneyActivity implements AdapterView.OnItemClickListener{

	
	private ListView listView;
	private SubSimpleSettingAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_setting);
		// The adapter is created here, before the first onResume, so reloadScreen always has a
		// non-null mAdapter to fill.
		initCompoment();
	}
	private void initCompoment()
	{
		listView = (ListView)findViewById(R.id.listViewSimpleSetting);
		mAdapter = new SubSimpleSettingAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The tag is used instead of the position, so reordering getSettingList does not change
		// which action a row runs.
		SubSettingItem item = mAdapter.getItem(position);
		switch (item.TAG) {
			case "TAG_ABOUT_APP":
				startActivity(new Intent(this, About.class));
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;
			case "TAG_TERMS_OF_USE":
				startActivity(new Intent(this, TermActivity.class));
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;
			case "TAG_PPRIVACY_POLICY":
				startActivity(new Intent(this, PrivacyActivity.class));
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;
			case "TAG_PRIVACY_STATEMENT":
				URIUtils.OpenURL(this, getString(R.string.privacy_statement_url));
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;
			case "TAG_RATE_THIS_APP":
				// Only the rate entry records a tracking event before showing its dialog.
				trackingEvent("Setting", "Rate App", "");
				new DialogRateApp(this).show();
				break;			
			default:
				break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt each time the screen becomes visible, so the title and row strings
		// are set again on return from child screens.
		reloadScreen();
	}
	
	private void reloadScreen()
	{	
		getSupportActionBar().setTitle(getString(R.string.setting_about_app));
		
		//show data
		mAdapter.clear();
		// The clear above is needed because this runs on every resume; without it each return
		// would append another five rows.
		mAdapter.addAll(getSettingList());
		mAdapter.notifyDataSetChanged();
	}
	
	public ArrayList<SubSettingItem> getSettingList()
	{
		ArrayList<SubSettingItem> mList = new ArrayList<SubSettingItem>();
		// The order of the adds is the order the rows are displayed in.
		mList.add(new SubSettingItem("TAG_ABOUT_APP", R.string.setting_aboutapp_aboutapp, R.string.setting_aboutapp_aboutapp_description));
		mList.add(new SubSettingItem("TAG_TERMS_OF_USE", R.string.setting_aboutapp_termofuse, R.string.setting_aboutapp_termofuse_description));
		mList.add(new SubSettingItem("TAG_PPRIVACY_POLICY", R.string.setting_aboutapp_privacy, R.string.setting_aboutapp_privacy_description));
		mList.add(new SubSettingItem("TAG_PRIVACY_STATEMENT", R.string.privacy_statement, R.string.privacy_statement_description));
		mList.add(new SubSettingItem("TAG_RATE_THIS_APP", R.string.setting_aboutapp_rateapp, R.string.setting_aboutapp_rateapp_description));
		return mList;
	}
}
