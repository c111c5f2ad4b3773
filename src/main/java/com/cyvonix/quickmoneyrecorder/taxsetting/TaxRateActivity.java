/*
 * Lets the user pick a tax rate from 0.0 to 99.9 percent with two wheels: one for the whole
 * percent and one for the tenth digit. The stored rate string is read once and split on its dot to
 * position both wheels. Both wheels report to the same listener. On each change it rebuilds the
 * rate from the two wheels' current items, then shows the rate and writes it back to preferences,
 * so there is no separate save step.
 */
package com.cyvonix.quickmoneyrecorder.taxsetting;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.view.CustomWheelView;
import com.cyvonix.quickmoneyrecorder.view.datetimewheelview.StringArrayWheelAdapter;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class TaxRateActivity extends QuickMoneyActivity implements OnWheelChangedListener {
	/**
	 * Rate kept as "whole.tenth" text, such as "8.5", the same form the preferences hold.
	 */
	private String taxRate;
	private CustomWheelView wheelTaxInteger;
	private CustomWheelView wheelTaxFractional;
	private TextView taxRateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tax_rate);
		taxRate = PreferenceSettings.getTaxRate(this);
		taxRateText = (TextView) findViewById(R.id.taxRateText);

		wheelTaxInteger = (CustomWheelView) findViewById(R.id.wheelTaxInteger);
		wheelTaxFractional = (CustomWheelView) findViewById(R.id.wheelTaxFractional);
		
		StringArrayWheelAdapter adapter = new StringArrayWheelAdapter(
				wheelTaxInteger, this, getNumbers());
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		wheelTaxInteger.setViewAdapter(adapter);
		wheelTaxInteger.addChangingListener(this);
		
		adapter = new StringArrayWheelAdapter(
				wheelTaxFractional, this, new String[]{".0 %", ".1 %", ".2 %", ".3 %", ".4 %", ".5 %", ".6 %", ".7 %", ".8 %", ".9 %"});
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		wheelTaxFractional.setViewAdapter(adapter);
		wheelTaxFractional.addChangingListener(this);
		
		// The dot is escaped because split takes a regex. "8.5" gives ["8", "5"], which selects
		// integer item 8 and fractional item 5 (".5 %"). A stored value with no dot gives a
		// one-element array, and index 1 would throw.
		String[] taxArr = taxRate.split("\\.");
		wheelTaxInteger.setCurrentItem(Integer.valueOf(taxArr[0]));
		wheelTaxFractional.setCurrentItem(Integer.valueOf(taxArr[1]));
		
		getSupportActionBar().setTitle(R.string.tax_rate_title);
	}

	/**
	 * Item i is the text of i, so for 0 to 99 the integer wheel's index equals the whole percent
	 * it shows.
	 */
	private String[] getNumbers() {
		String[] list = new String[100];
		for (int i = 0; i < 100; i++) {
			list[i] = String.valueOf(i);
		}
		return list;
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Both wheels are read instead of using newValue, because the event may come from either
		// wheel. Integer item 8 and fractional item 5 give "8.5".
		setTaxRate(String.valueOf(wheelTaxInteger.getCurrentItem()) + "." + String.valueOf(wheelTaxFractional.getCurrentItem()));
	}

	/**
	 * Saves immediately, so every wheel movement overwrites the stored rate.
	 */
	private void setTaxRate(String taxRate) {
		this.taxRate = taxRate;
		taxRateText.setText(taxRate + "%");
		PreferenceSettings.setTaxRate(this, this.taxRate);
	}
	
}
