/*
 * Shows payment-method settings as two rows: a checkbox that stores whether payment methods are
 * hidden from income, and a link to the payment-method editing screen. The checkbox row is built
 * with this activity as its listener, so toggling it calls onCheckedChanged, which writes the
 * preference. Row taps arrive in onItemClick and are matched by TAG.
 */
package com.cyvonix.quickmoneyrecorder.setting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.CustomEditPaymentMethod;
import com.cyvonix.quickmoneyrecorder.setting.OnCheckedChangeListener;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;

import java.util.ArrayList;

public class PaymentMethodSettingsActivity extends QuickMoneyActivity 
					implements AdapterView.OnItemClickListener, OnCheckedChangeListener {

	/**
	 * Tag of the row that opens the editor; onItemClick is the only place that matches it.
	 */
	private static final String PAYMENT_METHOD_LIST = "payment_method_list";
	public static final String PAYMENT_METHOD_HIDE_FROM_INCOME = "payment_method_hide_from_income";
	
	private SubSimpleSettingAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_setting);
		getSupportActionBar().setTitle(R.string.setting_total_paymentmethod_settings);
		
		initComponent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * The list is filled once here and not in onResume, so the rows are not rebuilt when the user
	 * comes back from the editor.
	 */
	private void initComponent() {
		ListView listView = (ListView) findViewById(R.id.listViewSimpleSetting);
		mAdapter = new SubSimpleSettingAdapter(this);
		mAdapter.addAll(getSettingList());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the list row is handled; a tap on the checkbox row matches no case here, and its
		// state change is reported through onCheckedChanged instead.
		String tag = mAdapter.getItem(position).TAG;
		switch (tag) {
		case PAYMENT_METHOD_LIST:
			startActivity(new Intent(PaymentMethodSettingsActivity.this, 
					CustomEditPaymentMethod.class));
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		}
	}

	@Override
	public void onCheckedChanged(String key, boolean isChecked) {
		switch (key) {
		case PAYMENT_METHOD_HIDE_FROM_INCOME:
			// Writes the new checkbox state at once, with no separate save step.
			PreferenceSettings.setHidePaymentFromIncome(this, isChecked);
			break;
		}
	}

	public ArrayList<SubSettingItem> getSettingList() {
		ArrayList<SubSettingItem> list = new ArrayList<SubSettingItem>();
		// Passing this as the listener ties the checkbox row to onCheckedChanged, with the same
		// string serving as both the row tag and the preference key.
		list.add(new SubSettingItem(PAYMENT_METHOD_HIDE_FROM_INCOME, 
				R.string.setting_total_paymentmethod_hide_from_income, 
				R.string.setting_total_paymentmethod_hide_from_income_description, SubSettingItem.TYPE.CHECKBOX, this));
		list.add(new SubSettingItem(PAYMENT_METHOD_LIST, R.string.setting_total_paymentmethod_list, 
				R.string.setting_total_paymentmethod_list_description));
		return list;
	}
}
