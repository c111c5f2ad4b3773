/*
 * Sets or edits the budget of one category. The intent's index is -1 when adding, or otherwise a
 * position in the list of categories that already have a budget. InitData loads that list along
 * with the categories that have no budget, and the second list feeds the wheel. Tapping the
 * category row slides up a panel with the wheel and OK/Cancel buttons: moving the wheel changes
 * mCategories, OK confirms the choice into mConfirmedCategories, and Cancel restores it. The back
 * press or the home button saves the typed amount into the chosen category and returns that
 * category as the result.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class EditCateBudget extends QuickMoneyActivity implements View.OnClickListener, OnWheelChangedListener{
	private EditText priceValue;
	private Button bt_cancel, bt_ok;
	private LinearLayout ln_option;
	private RelativeLayout layoutCate, layoutPrice;
	private CategoriesDataSource mCategoriesDataSource;
	private List<Categories> listCategory, lsCateNoBalance;
	private TextView edtCategory, textViewprice;
	private TextView tvCateType;
	private ArrayList<String> detailsArray;
	/**
	 * index starts at -2 and changes only when the intent has extras; Bundle.getInt yields 0 when
	 * the key is absent. index_wheel stays -1 until the wheel moves or OK picks the first entry.
	 */
	private int index = -2; private int index_wheel = -1;
	private WheelView wheelCategory;
	/**
	 * mCategories is the working choice; mConfirmedCategories is what Cancel falls back to.
	 */
	private Categories mCategories, mConfirmedCategories;
	private String laguage;
	public static String EDIT_CATE_INDEX="cate_budget_index";
	public static String CATE_RESULT="cate_result";
	/**
	 * Result code returned when the typed amount parses as a negative number.
	 */
	public static int RESULT_MINUS=101;
	private ImageView imgDelete;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_cate_budget);
		InitUI();
	}
	
	public void InitUI() {
		this.setTitle(getResources().getString(R.string.edit_cate_budget));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		if(getIntent().getExtras() != null)
		{
			try {
				index = getIntent().getExtras().getInt(EDIT_CATE_INDEX);
			} catch (Exception e) {
			}
		}

		InitData();
		laguage = PreferenceSettings.getKeyStringPreference("LanguageSetting", EditCateBudget.this, "en");
		
		Unit unitCurrency = PreferenceSettings.getUnit(getApplicationContext());
		
		textViewprice = (TextView) findViewById(R.id.text_view_price);
		imgDelete = (ImageView) findViewById(R.id.imageView1);
		wheelCategory = (WheelView) findViewById(R.id.expense_detail);
		layoutCate = (RelativeLayout) findViewById(R.id.layoutCate);
		wheelCategory.addChangingListener(this);
		
		detailsArray = new ArrayList<String>();
		// InitData has already run, so the list has at least one entry and cates is not null here.
		String[] cates = getCategoryNameWithLanguage();
		DateArrayAdapter expenseAdapter = new DateArrayAdapter(this, cates, -1);
		wheelCategory.setViewAdapter(expenseAdapter);
		ln_option  = (LinearLayout) findViewById(R.id.option_id);
		tvCateType= (TextView) findViewById(R.id.text_cate_type);
		edtCategory = (TextView) findViewById(R.id.textCategory);
		// In add mode the label keeps its layout text until a category is chosen.
		if(index != -1)
			edtCategory.setText(mCategories.getCategoryName(laguage));
		layoutCate.setOnClickListener(this);
		textViewprice.setText(getString(R.string.budget_category) + " " + unitCurrency.getSymbol());
		tvCateType.setText(getString(R.string.category));
		priceValue = (EditText) findViewById(R.id.textPrice);
		bt_cancel = (Button) findViewById(R.id.bt_cancel_id);
		bt_ok = (Button) findViewById(R.id.bt_ok_id);
		priceValue.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		// Prefills the current budget; a balance that formats to "0" leaves the box empty instead
		// of showing a zero.
		priceValue.setText(splitNumber(mCategories.getBlanceValue()+""));
		int _number = priceValue.getText().toString().trim().length();
		if(_number > 0)
			Selection.setSelection(priceValue.getText(), priceValue.getText().toString().trim().length());
		priceValue.setFilters(getNumberFilters());
		
		// clear the entered budget
		imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				priceValue.setText("");
			}
		});
	}
	
	private void InitData() {
		mCategoriesDataSource = new CategoriesDataSource(EditCateBudget.this);
		mCategoriesDataSource.tryOpenDataBase();
		listCategory = mCategoriesDataSource.getAllCategoriesWithBalance();
		//get all categories which has not been set budget
		lsCateNoBalance = mCategoriesDataSource.getAllCategoriesWithoutBalance();
		// In add mode, the default category stands in until a category is picked on the wheel.
		if(index == -1)
			mCategories = mCategoriesDataSource.getCategoryFromCateId(SyncDataUtils.categoryIdDefault);
		else 
		{
			// In edit mode, index points into the budgeted list loaded just above.
			mCategories = listCategory.get(index);
		}
		mConfirmedCategories = mCategories;

		// If every category already has a budget this list would be empty; adding the current
		// category gives the wheel and OK at least one entry.
		if(lsCateNoBalance.size() == 0)
		{
			lsCateNoBalance.add(mCategories);
		}
	}
	
	@Override
	public void onBackPressed() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		if (getCurrentFocus() != null)
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
                           InputMethodManager.HIDE_NOT_ALWAYS); 		
		try {
			// Because && binds tighter than ||, this is true only in add mode, when the amount is
			// empty or no category was picked. Edit mode always goes on to parse, even with an
			// empty box.
			boolean emptyPrice = !(!TextUtils.isEmpty(priceValue.getText().toString()) && index_wheel != -1 || index != -1);
			if(emptyPrice)
			{
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED,returnIntent);
			}
			else
			{
				// An empty or unparsable amount throws here, and the catch below finishes without
				// setting a result.
				double newPrice = Double.parseDouble(priceValue.getText().toString());
				if(newPrice < 0)
				{
					Intent returnIntent = new Intent();
					setResult(EditCateBudget.RESULT_MINUS,returnIntent);
				}
				else
				{
					mCategories.setBlanceValue(newPrice);
					mCategories.setBalance(true);
					Intent returnIntent = new Intent();				
					returnIntent.putExtra(CATE_RESULT, mCategories);
					if(index != -1)
					{
						// Clears the budget of the category that was originally opened, because
						// the wheel may have moved the budget to another category before
						// updateCategoryBudget writes it.
						mCategoriesDataSource.deleteCategoryBudget(listCategory.get(index).getCategoryID());
						trackingEvent("Setting", "Category Budget Setting", "Edit");
					}					
					else
					{
						trackingEvent("Setting", "Category Budget Setting", "Add");
					}
					mCategoriesDataSource.updateCategoryBudget(mCategories);
					setResult(RESULT_OK, returnIntent);					
				}
			}
			finish();
			overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);			
		} catch (Exception e) {
			finish();
			overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
		}
		super.onBackPressed();
	}
	
	/**
	 * Formats the value with the pattern and strips commas. A formatting failure, or a result of
	 * exactly "0", yields an empty string.
	 */
	private String splitNumber(String number) {
		try {
			String num = FormatString.localizedFormat("##,###,###.###", Double.valueOf(number));

			String nn = num.replace(",", "");
			if (!"0".equals(nn)) return nn;
		} catch (Exception e) {
		}
		return "";
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button goes through onBackPressed so the same save path runs.
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}

		onBackPressed();
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textPrice:
			Log.d("change edittext", "change");
			slideToBottom(ln_option);
			break;
		case R.id.layoutCate:
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
	        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
	                           InputMethodManager.HIDE_NOT_ALWAYS); 
			slideToTop(ln_option);
			break;
		case R.id.bt_ok_id:
			slideToBottom(ln_option);
			// If the wheel never moved, OK takes entry 0 and shows its name.
			if(index_wheel == -1)
			{
				if(lsCateNoBalance.size() > 0)
				{
					index_wheel = 0;
					mCategories = lsCateNoBalance.get(0);
					edtCategory.setText(getName(0));
				}
			}
			else
			{
				// Moving the wheel already sets mCategories and the label; OK keeps that choice.
				mCategories = lsCateNoBalance.get(index_wheel);				
			}
			mConfirmedCategories = mCategories;
			break;
		case R.id.bt_cancel_id:			
			slideToBottom(ln_option);
			// Cancel restores the last confirmed category and its label.
			mCategories = mConfirmedCategories;
			// In add mode with nothing picked yet, the label is left as it is.
			if(index_wheel != -1 || index != -1)
				edtCategory.setText(mCategories.getCategoryName(laguage));
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		Log.d("wheel old - new ", oldValue + "---" + newValue);
		edtCategory.setText(getName(newValue));
		index_wheel = newValue;
		// newValue indexes lsCateNoBalance because the wheel's items were built from that list in
		// the same order.
		mCategories = lsCateNoBalance.get(newValue);
	}
	
	
	private String getName(int pos) {
		if (lsCateNoBalance != null && pos >= 0 && pos < lsCateNoBalance.size())
		{
			return lsCateNoBalance.get(pos).getCategoryName(laguage);
		}
		return  "";
	}

	/**
	 * Wheel adapter that left-aligns and pads each row. The row whose index equals currentValue
	 * gets blue text and a check icon; this screen passes -1 as that value.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            setTextSize(25);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setGravity(Gravity.LEFT);
            view.setPadding(10,0,0,0);
            if (currentItem == currentValue) {
            	view.setTextColor(0xFF0000F0);
            	view.setCompoundDrawables(context.getResources().getDrawable(R.drawable.check_month_end), null, null, null);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records which index is being built before delegating, so configureTextView can
            // compare it with currentValue.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }	

	
	
	private String[] getCategoryNameWithLanguage() {
		String[] cates = null;
		if(lsCateNoBalance != null && lsCateNoBalance.size() > 0)
		{
			for (int i = 0; i < lsCateNoBalance.size(); i++) {
				detailsArray.add(lsCateNoBalance.get(i).getCategoryName(laguage));
			}
			cates = new String[detailsArray.size()]; 
			detailsArray.toArray(cates);
		}
		return cates;
	}	
	
	
	
	public void slideToTop(View view) {
		// Already showing, so it is not slid in a second time.
		if(view.getVisibility() == View.VISIBLE)
			return;
		

		// Slides the view up from one of its own heights below into place over 200 ms.
		Animation slide = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  Animation.RELATIVE_TO_SELF, 1.0f,
		                Animation.RELATIVE_TO_SELF, 0.0f);		
		slide.setDuration(200);
		view.startAnimation(slide);

		view.setVisibility(View.VISIBLE);
	}
	
	public void slideToBottom(View view) {
		if(view.getVisibility() != View.VISIBLE)
			return;
		// Slides the view down by its own height over 1000 ms; the view is set GONE right after
		// the animation starts.
		TranslateAnimation anim =  new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  Animation.RELATIVE_TO_SELF, 0.0f,
		                Animation.RELATIVE_TO_SELF, 1.0f);
		anim.setDuration(1000);												               
		view.startAnimation(anim);

		view.setVisibility(View.GONE);
	}	

	/**
	 * Allow to setting input maximum 8 characters for balance category,
	 * with at most one decimal point
	 */
	private InputFilter[] getNumberFilters() {
		return new InputFilter[] {
				new InputFilter() {
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						int destLen = dest.length();
						// Any edit that would leave more than 8 characters is dropped, counting the
						// replaced range and the inserted text. Deletions still go through.
						if(destLen - (dend - dstart) + (end - start) > 8)
							return "";
						else
						{
							// For the length rule: with "1234567" typed, inserting "89" gives 7 -
							// 0 + 2 = 9, so the edit is dropped. Otherwise this scan looks for an
							// existing point, so typing "." into "12.5" returns "" and is
							// rejected.
							boolean hasDecimal = false;
							for(int i = 0; i < destLen; i++)
							{
								if((dest.charAt(i)) == '.')
								{
									hasDecimal = true;
									break;
								}
							}
							for (int i = start; i < end; i++) {
								if (hasDecimal && (source.charAt(i) == '.'))
									return "";
							}
							// Returning null keeps the proposed edit unchanged.
							return null;
						}
					}
				}
				};
	}
}
