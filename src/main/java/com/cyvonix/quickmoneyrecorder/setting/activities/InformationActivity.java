/*
 * Shows an information list whose rows open web pages through URIUtils.OpenURL. The rows are built
 * once in onCreate and are not refreshed on resume. The update blog row always appears; two more
 * rows are added only when the app language is "ja". Clicks are routed by row tag, each followed
 * by the same slide transition.
 */
package com.cyvonix.quickmoneyrecorder.setting.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;
import com.cyvonix.quickmoneyrecorder.utilities.URIUtils;

import java.util.ArrayList;

public class InformationActivity extends QuickMoneyActivity implements
		AdapterView.OnItemClickListener {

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
		getSupportActionBar()
				.setTitle(getString(R.string.setting_information));

		listView = (ListView) this.findViewById(R.id.listViewSimpleSetting);

		mAdapter = new SubSimpleSettingAdapter(this);
		mAdapter.addAll(getSettingList());

		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Tags without a case are ignored; routing relies on each tag being unique in the list.
		switch (mAdapter.getItem(position).TAG) {
		case "TAG_TWITTER":
                URIUtils.OpenURL(this, "https://twitter.com/example_account");
                overridePendingTransition(R.anim.fade_in_right,
                        R.anim.fade_out_right);
			break;
		case "TAG_AMEBA_BLOG":
			URIUtils.OpenURL(this, "https://ameblo.jp/example-blog");
            overridePendingTransition(R.anim.fade_in_right,
                    R.anim.fade_out_right);
			break;
		case "TAG_UPDATE_BLOG":
			// Unlike the other two rows, this address comes from a string resource, so it can
			// differ per locale.
			URIUtils.OpenURL(this, getString(R.string.support_blog_url));
            overridePendingTransition(R.anim.fade_in_right,
                    R.anim.fade_out_right);
			break;
		}
	}

	public ArrayList<SubSettingItem> getSettingList() {
		ArrayList<SubSettingItem> list = new ArrayList<SubSettingItem>();

		list.add(new SubSettingItem("TAG_UPDATE_BLOG",
				R.string.setting_information_updateblog,
				R.string.setting_information_updateblog_description));

		// Calling equalsIgnoreCase on the literal ignores case and gives false instead of throwing
		// if getLanguage returns null.
		if ("ja".equalsIgnoreCase(this.getLanguage())){
			list.add(new SubSettingItem("TAG_AMEBA_BLOG",
					R.string.setting_information_amebablog,
					R.string.setting_information_amebablog_description));
			list.add(new SubSettingItem("TAG_TWITTER",
					R.string.setting_information_twitter,
					R.string.setting_information_twitter_description));
		}

		return list;
	}
}
