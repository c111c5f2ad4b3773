/*
 * Shows a main number entry whose font shrinks once the text gets long, reading both sizes from
 * dimension resources when the view is built.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;

public class TextViewNumberMain extends TextView {
	
	private float textSizeNormal;
	private float textSizeSmall;

	public TextViewNumberMain(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextViewNumberMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewNumberMain(Context context) {
		super(context);
		init();
	}

	private void init() {
		textSizeNormal = getContext().getResources().getDimension(R.dimen.text_size_input_number_main_normal);
		textSizeSmall = getContext().getResources().getDimension(R.dimen.text_size_input_number_main_small);
		Log.i("textSizeNormal = " + textSizeNormal + " --- textSizeSmall = " + textSizeSmall);
	}
	
	/**
	 * Length counts every character of the CharSequence, separators included: "12345" (5) keeps
	 * the normal size, while "123456" (6) or longer switches to the small one, and null counts as
	 * 0. Sizes are set in pixels because getDimension already returned pixel values.
	 */
	public void setTextImple(CharSequence text) {
		setText(text);
		int len = 0;
		if (text != null) {
			len = text.length();
		} 
		Log.i("TextViewNumberMain ... setTextImple : " + len + " -- " + text);
		if (len >= 6) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
		} else {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
		}
		
	}
	
}
