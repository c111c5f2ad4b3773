/*
 * Settings screen that shows one two-choice list, picked by the "position" intent extra: 0 lists
 * the saved-image options and 1 the receipt-price options. InitUi sets the title and checks the
 * row that matches the stored preference. onItemClick checks the tapped row, unchecks the other
 * and writes 0 or 1 back to the same preference. Any other extra value, including the -1 default,
 * leaves the list without an adapter, so clicks change nothing.
 */
package com.cyvonix.quickmoneyrecorder;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.util.Arrays;
import java.util.List;

public class ReceiptSettingActivity extends PurchaseFunctionActivity implements AdapterView.OnItemClickListener{

	private ListView lvReceitp;
	private String[] receiptImage;
	private String[] receiptPrice;
	private List<String> listReceiptImage;
	private List<String> listReceiptPrice;
	private ArrayAdapter<?> arrayAdapter;
	private int position_intent = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_receipt_setting);
		InitUi();
	}
	public void InitUi(){
		// Defaults to -1 when the extra is missing, a value neither branch below handles.
		position_intent = this.getIntent().getIntExtra("position",
				-1);
		receiptImage = getResources().getStringArray(R.array.saving_image);
		listReceiptImage = Arrays.asList(receiptImage);
		receiptPrice = getResources().getStringArray(R.array.price_receipt);
		listReceiptPrice = Arrays.asList(receiptPrice);
		lvReceitp = (ListView) findViewById(R.id.list_all_category);
		lvReceitp.setOnItemClickListener(this);
		
		if(position_intent == 0){
			int imageType = PreferenceSettings.getChooseReceptImage(this);
			arrayAdapter = new ArrayAdapter<String>(this.getApplicationContext(),
					R.layout.check_text_field, listReceiptImage);
			lvReceitp.setAdapter(arrayAdapter);
			
			getSupportActionBar().setTitle(getString(R.string.save_image));
			// Any stored value other than 0 checks the second row.
			if (imageType == 0) {
				lvReceitp.setItemChecked(0, true);
				lvReceitp.setItemChecked(1, false);
			}
			else{
				lvReceitp.setItemChecked(0, false);
				lvReceitp.setItemChecked(1, true);
			}
		}else if(position_intent == 1){
			int item = PreferenceSettings.getChooseReceptItem(this);
			arrayAdapter = new ArrayAdapter<String>(this.getApplicationContext(),
					R.layout.check_text_field, listReceiptPrice);
			lvReceitp.setAdapter(arrayAdapter);
			
			getSupportActionBar().setTitle(getString(R.string.save_item_receipt));
			if (item == 0) {
				lvReceitp.setItemChecked(0, true);
				lvReceitp.setItemChecked(1, false);
			}
			else{
				lvReceitp.setItemChecked(0, false);
				lvReceitp.setItemChecked(1, true);
			}
		}
	}
	/**
	 * Only positions 0 and 1 are handled; both rows are set explicitly each time, so exactly one
	 * stays checked after a tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> parAdapterView, View view, int position,
			long id) {
		if(position_intent == 0){
			if(position == 0){
				lvReceitp.setItemChecked(0, true);
				lvReceitp.setItemChecked(1, false);
				PreferenceSettings.setChooseReceptImage(this, 0);
			}
			else if(position ==1){
				lvReceitp.setItemChecked(1, true);
				lvReceitp.setItemChecked(0, false);
				PreferenceSettings.setChooseReceptImage(this, 1);
			}
		}else if(position_intent == 1){
			if(position == 0){
				lvReceitp.setItemChecked(0, true);
				lvReceitp.setItemChecked(1, false);
				PreferenceSettings.setChooseReceptItem(this, 0);
			}
			else if(position ==1){
				lvReceitp.setItemChecked(1, true);
				lvReceitp.setItemChecked(0, false);
				PreferenceSettings.setChooseReceptItem(this, 1);
			}
		}
	}

}
