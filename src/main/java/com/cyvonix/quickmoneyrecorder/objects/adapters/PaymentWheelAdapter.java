/*
 * Supplies payment method names to a wheel picker and highlights the method at position
 * currentValue with blue text and a check icon on its left. getItem records the position being
 * built before the superclass builds the view, and configureTextView compares that recorded
 * position with currentValue. Names come from getItemText in the chosen language.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class PaymentWheelAdapter extends ArrayWheelAdapter<PaymentMethod> {

	private Context context;
	private PaymentMethod[] _items;
	int currentValue;
	int currentItem;
	private String languageSetting;

	public PaymentWheelAdapter(Context context, PaymentMethod[] cities,int currentValue, String languageSetting) {
		 super(context, cities);
		 this.context = context;
		 this._items = cities;
		 this.currentValue = currentValue;
		 this.languageSetting = languageSetting; 
		 //set text size
		 setTextSize(25);
	}
	
	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		view.setGravity(Gravity.LEFT);
		view.setPadding(10, 0, 0, 0);
		// Matches only when the row being built is at position currentValue, as recorded by
		// getItem just before.
		if(currentItem == currentValue){
			view.setTextColor(0xff0000f0);
			Resources res = context.getResources();
			view.setCompoundDrawablesWithIntrinsicBounds( res.getDrawable(R.drawable.check_month_end), null, null, null );  
		}
		Typeface tf = Typeface.SANS_SERIF;
		 view.setTypeface(tf);
	}
	@Override
	public View getItem(int index, View view, ViewGroup parent) {
		// Must be set before super.getItem, which builds and configures the view for this index.
		currentItem = index;
		return super.getItem(index, view, parent);
	}

	@Override
	public CharSequence getItemText(int index) {
		// A position outside the array, or a null array, shows an empty string.
		return (_items != null && index >= 0 && index< _items.length) ? _items[index].getName(languageSetting) : "";
	}

}
