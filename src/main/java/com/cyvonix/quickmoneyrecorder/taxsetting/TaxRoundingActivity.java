/*
 * Lets the user choose one of four tax rounding modes on a wheel. The choice is stored as the
 * mode's position in the label array. Each wheel change shows the chosen label and saves that
 * position to preferences at once.
 */
package com.cyvonix.quickmoneyrecorder.taxsetting;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.StringArrayWheelAdapter;
import com.cyvonix.quickmoneyrecorder.view.CustomWheelView;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class TaxRoundingActivity extends QuickMoneyActivity implements OnWheelChangedListener {
	private int taxRounding;
	private TextView taxRoundingText;
	/**
	 * Labels in stored-index order. The saved preference is only a position in this array, so
	 * reordering it changes what saved values mean.
	 */
	private String[] roundingModeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tax_rounding);
		
		// Index 0 is no rounding, 1 rounds down, 2 rounds off and 3 rounds up, all to the decimal
		// named by each string.
		roundingModeList = new String[]{
				getString(R.string.tax_no_rounding), 
				getString(R.string.tax_round_down_to_decimal), 
				getString(R.string.tax_round_off_to_decimal), 
				getString(R.string.tax_round_up_to_decimal)};
		taxRounding = PreferenceSettings.getTaxRounding(this);
		taxRoundingText = (TextView) findViewById(R.id.taxRoundingText);
		
		CustomWheelView wheelTaxRound = (CustomWheelView) findViewById(R.id.wheelTaxRounding);
		
		StringArrayWheelAdapter adapter = new StringArrayWheelAdapter(wheelTaxRound, this, roundingModeList);
		wheelTaxRound.setViewAdapter(adapter);
		wheelTaxRound.addChangingListener(this);
		// The saved index selects the wheel item, so the stored value must lie from 0 to 3 to
		// match a label.
		wheelTaxRound.setCurrentItem(taxRounding);
		
		getSupportActionBar().setTitle(R.string.tax_rounding_title);
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue is the wheel index of the newly selected mode, which is the value that gets
		// stored.
		setTaxRate(newValue);
	}
	
	private void setTaxRate(int rounding) {
		this.taxRounding = rounding;
		// Looks up the label by the same index, so this line and the array's order must stay in
		// step.
		taxRoundingText.setText(roundingModeList[rounding]);
		PreferenceSettings.setTaxRounding(this, this.taxRounding);
	}
}
