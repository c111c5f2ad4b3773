/*
 * Shows the support menu as a list of five fixed rows and turns a tap on a row into an action.
 * getSettingList builds the rows, each keyed by a tag string, and initCompoment loads them into a
 * SubSimpleSettingAdapter once during onCreate. onItemClick reads the tapped row's tag and then
 * opens another screen, opens a web address, or shows a language-specific guide in a
 * DialogWebview. A tag in getSettingList must match a case in onItemClick exactly, or tapping that
 * row does nothing.
 */
package com.cyvonix.quickmoneyrecorder.setting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.FeedbackAndContact;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.calculator.DialogWebview;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;
import com.cyvonix.quickmoneyrecorder.setting.membership.CouponCodeActivity;
import com.cyvonix.quickmoneyrecorder.setting.supportfaq.MaintenanceActivity;
import com.cyvonix.quickmoneyrecorder.utilities.URIUtils;

import java.util.ArrayList;

public class SupportFAQActivity extends QuickMoneyActivity implements AdapterView.OnItemClickListener {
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
	}

	private void initCompoment() {
		// getSupportActionBar() is dereferenced directly, so this screen needs a theme that
		// provides an action bar.
		getSupportActionBar().setTitle(getString(R.string.setting_support_faq));

		listView = findViewById(R.id.listViewSimpleSetting);
		mAdapter = new SubSimpleSettingAdapter(this);
		mAdapter.addAll(getSettingList());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Rows appear in the order added, so FAQ is at position 0 and feedback at position 2; that
	 * position matters for the feedback request code below.
	 */
	public ArrayList<SubSettingItem> getSettingList() {
		ArrayList<SubSettingItem> settingList = new ArrayList<>();
		settingList.add(new SubSettingItem("TAG_FAQ", R.string.setting_support_supportfaq,
				R.string.setting_support_supportfaq_description));
		settingList.add(new SubSettingItem("TAG_EASY_GUIDE", R.string.setting_support_easyguide,
				R.string.setting_support_easyguide_description));
		settingList.add(new SubSettingItem("TAG_SUPPORT_FEEDBACK", R.string.setting_support_feedback,
				R.string.setting_support_feedback_description));
		settingList.add(new SubSettingItem("TAG_USER_SUPPORT", R.string.setting_support_usersupport,
				R.string.setting_support_usersupport_description));
		settingList.add(new SubSettingItem("TAG_USER_SUPPORT_CODE", R.string.setting_support_usersupportcode,
				R.string.setting_support_usersupportcode_description));
		return settingList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatch goes by tag rather than by position, so reordering the rows in getSettingList
		// does not change which action a row runs.
		String tag = mAdapter.getItem(position).TAG;
		switch (tag) {
			case "TAG_FAQ":
				doFAQ();
				break;
			case "TAG_USER_SUPPORT_CODE":
				Intent intent = new Intent(this, CouponCodeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;
			case "TAG_SUPPORT_FEEDBACK":
				Intent intentFeedback = new Intent(this, FeedbackAndContact.class);
				// The row position, 2 with the current list, is sent both as the extra and as the
				// request code, so moving the feedback row changes the number the feedback screen
				// receives.
				intentFeedback.putExtra("requestCode", position);
				startActivityForResult(intentFeedback, position);
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				break;
			case "TAG_EASY_GUIDE":
				openEasyGuide();
				break;
			case "TAG_USER_SUPPORT":
				doMaintenance();
				break;
		}
	}

	private void doMaintenance() {
		Intent intent = new Intent(this, MaintenanceActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
	}

	private void doFAQ() {
		URIUtils.OpenURL(this, getString(R.string.faq_url));
	}

	private void openEasyGuide() {
		String url;
		// The stored language defaults to "en" and is compared ignoring case; "ja", "zh_CN" and
		// "zh_TW" each get their own guide address, and every other value, including "en", uses
		// the general one.
		String lang = PreferenceSettings.getKeyStringPreference("LanguageSetting",
				this, "en");
		if (lang.equalsIgnoreCase("ja")) {
			url = "https://guide-jp.example/qmr/easyguide/";
		} else if (lang.equalsIgnoreCase("zh_CN")) {
			url = "https://guide-apps.example/qmr/easyguide/hans/";
		} else if (lang.equalsIgnoreCase("zh_TW")) {
			url = "https://guide-apps.example/qmr/easyguide/hant/";
		} else {
			url = "https://guide-apps.example/qmr/easyguide/";
		}
		new DialogWebview(this, url).show();
	}
}
