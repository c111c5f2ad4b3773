/*
 * Test screen for JapaneseConverter. A button click passes the field's text to the hiragana,
 * katakana and half-width katakana conversions and shows the three results on separate lines.
 */
package com.cyvonix.quickmoneyrecorder.test;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.utilities.JapaneseConverter;

public class JapaneseConverterActivity extends Activity{
	private EditText txtLanguage;
	private Button btnConvert;
	private TextView txtResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_japanese_convert);
		
		txtLanguage = (EditText) findViewById(R.id.txtLanguage);
		// Prefilled with full-width katakana so the conversions can be tried without typing.
		txtLanguage.setText("ワカバヒロシマフウオコノミヤキトント");
		txtResult = (TextView) findViewById(R.id.txtResult);
		btnConvert = (Button) findViewById(R.id.btnConvert);
		btnConvert.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						buttonConvertClick();						
					}
				}
		);
	}
	
	private void buttonConvertClick(){
		String locale = txtLanguage.getText().toString();
		// Empty input leaves the previous result on screen unchanged.
		if (TextUtils.isEmpty(locale))
			return;
		
		// All three conversions run on the same unchanged input, so each result is independent of
		// the others.
		String hiragana = JapaneseConverter.convertToHiragana(locale);
		String katakana = JapaneseConverter.convertToKatakana(locale);
		String halfKatakana = JapaneseConverter.convertToHalfKatakana(locale);
		String result = "Hiragana: " + hiragana +
				"\nKatakana: " + katakana + 
				"\n" + 
				"Half Katakana: " + halfKatakana;
		
		txtResult.setText(result);
	}

	/**
	 * Tries to set the content view up to four times, retrying after failures.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// After four exceptions the last one is thrown on, so the cause of the failure is
		// reported.
		int count = 0;
		while (count < 4) {
			try {
				super.setContentView(layoutResID);
				break;
			} catch (Exception e) {
				count++;
				if (count >= 4)
					throw new RuntimeException(e);
			}
		}
	}
}
