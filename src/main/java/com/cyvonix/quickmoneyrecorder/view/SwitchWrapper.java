/*
 * Wraps a Switch inflated from switch_layout inside a LinearLayout and passes text, listener and
 * checked-state calls on to it, looking the Switch up by id on each call.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.cyvonix.quickmoneyrecorder.R;

public class SwitchWrapper extends LinearLayout {

	public SwitchWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SwitchWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchWrapper(Context context) {
		super(context);
		init();
	}

	/**
	 * Every constructor calls this; inflating with attachToRoot true adds the layout's children
	 * under this view, which is what lets the later findViewById(R.id.btn_switch) calls find the
	 * switch.
	 */
	private void init() {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.switch_layout, this, true);
	}

	public void reloadText(CharSequence textOn, CharSequence textOff) {
		Switch btnSwitch = (Switch) findViewById(R.id.btn_switch);
		btnSwitch.setTextOff(textOff);
		btnSwitch.setTextOn(textOn);
	}

	public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		Switch btnSwitch = (Switch) findViewById(R.id.btn_switch);
		btnSwitch.setOnCheckedChangeListener(listener);
	}

	public void setChecked(boolean value) {
		Switch btnSwitch = (Switch) findViewById(R.id.btn_switch);
		btnSwitch.setChecked(value);
	}
}
