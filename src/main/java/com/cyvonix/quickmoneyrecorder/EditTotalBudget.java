/*
 * Lets the user type a total budget amount and hands it back to the calling screen as the activity
 * result. onCreate shows the incoming total_value without grouping commas, in a field whose input
 * filter allows at most eight characters and one decimal point. Pressing back or the home arrow
 * parses the text and returns it under total_value_return with RESULT_OK. An empty field returns
 * RESULT_CANCELED with 0 instead. The clear icon empties the field, and tapping the wrapper asks
 * for the keyboard again.
 */
package com.cyvonix.quickmoneyrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;

public class EditTotalBudget extends QuickMoneyActivity {
	private EditText priceValue;
	private TextView textViewprice;
	private ImageView imgDelete;
	/**
	 * Budget passed in by the caller; 0 when the extra is absent.
	 */
	private double total_value = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_total_budget);
		
		// Header:
				getSupportActionBar().setTitle(
						getResources().getString(R.string.edit_total_budget));
		try {
			
			// getExtras returns null when the intent carries no extras, and the catch turns that
			// into a budget of 0.
			total_value = getIntent().getExtras().getDouble("total_value");
		} catch (Exception e) {
			total_value = 0;
		}
		
		Unit mUnit = PreferenceSettings.getUnit(getApplicationContext());
        
        textViewprice = (TextView) findViewById(R.id.text_view_price);
        imgDelete = (ImageView)findViewById(R.id.imageView1);
        textViewprice.setText(getString(R.string.total_budget) + " " + mUnit.getSymbol());
        
        priceValue = (EditText) findViewById(R.id.textPrice);
        // Shown through splitNumber, so a zero budget starts as an empty field rather than 0.
        priceValue.setText(splitNumber(""+total_value));
        // The cursor is placed after the last character so that typing continues the number.
        int pos = priceValue.getText().toString().trim().length();
		if (pos > 0) {
			Selection.setSelection(priceValue.getText(), pos);
		}
        // The filter is installed after the initial text is set, so that value is not checked
        // against the eight-character limit; every later edit is.
        priceValue.setFilters(getNumberFilters());
        imgDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				priceValue.setText("");
			}
		});
        findViewById(R.id.total_budget_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditTextKeyboard(priceValue);
            }
        });
        
        priceValue.requestFocus();
        getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        
	}
	
	@Override
	public void onBackPressed() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			View focus = getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			try {
				// An empty field cancels with total_value_return 0. Any other text must parse as a
				// double to be returned with RESULT_OK.
				if (TextUtils.isEmpty(priceValue.getText().toString())) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("total_value_return", 0);
					setResult(Activity.RESULT_CANCELED, returnIntent);
				} else {
					double lastTotalValue = Double.parseDouble(priceValue
							.getText().toString());
					Intent returnIntent = new Intent();
					returnIntent.putExtra("total_value_return", lastTotalValue);
					setResult(Activity.RESULT_OK, returnIntent);
				}
				// finish is called directly instead of super.onBackPressed, so the fade animation
				// below replaces the default transition.
				finish();
				overridePendingTransition(R.anim.fade_in_left,
						R.anim.fade_out_left);
			} catch (Exception e) {
				// Text that does not parse, such as a lone '.', ends here. The activity closes
				// without this call setting a result.
				finish();
				overridePendingTransition(R.anim.fade_in_left,
						R.anim.fade_out_left);
			}
		} catch (Exception e) {
			// ignored: the activity stays open when the keyboard cannot be hidden
		}
	}

	
	/**
	 * Formats the number with the given pattern and strips any commas, so Double.parseDouble can
	 * read the text back. A formatted 0, or input that fails to parse, gives an empty string.
	 */
	private String splitNumber(String number){
		String s = "";
		try {
			s = FormatString.localizedFormat("##,###,###.###",
					Double.valueOf(number)).replace(",", "");
			if ("0".equals(s)) {
				s = "";
			}
		} catch (Exception e) {
			s = "";
		}
		return s;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home arrow goes through the same save path as the back key.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void showEditTextKeyboard(EditText typingView) {
        InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mImm.showSoftInput(typingView, InputMethodManager.SHOW_IMPLICIT);
    }
	private InputFilter[] getNumberFilters() {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // len is the whole current text. The length after the edit counts the replaced range
                // and the inserted text, so any edit that would exceed 8 characters (e.g. 99999999
                // or 1234.567) is refused. A deletion still works.
                int len = dest.length();

                //max amount is 99999999
                boolean dotFound = false;
                if (len - (dend - dstart) + (end - start) > 8) { // max amount
                    return "";
                }

                // dotFound looks at the whole current text, including any range that the edit is
                // replacing.
                for (int i = 0; i < len; i++) {
                    if (dest.charAt(i) == '.') {
                        dotFound = true;
                    }
                }

                // Any '.' in the inserted text is refused when the field already has one. For
                // example, with 12.5 in the field, typing '.' is dropped, while typing 3 gives
                // 12.53.
                for (int i = start; i < end; i++) {
                    if (dotFound && source.charAt(i) == '.') {
                        return "";
                    }
                }
                // Returning null accepts the inserted text unchanged. The empty strings returned
                // above drop the whole insertion instead.
                return null;
            }
        };
        return filters;
    }
}
