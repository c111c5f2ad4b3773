/*
 * Runs the first-run screen where the user picks a display language and a currency from two wheel
 * pickers that share one sliding panel. On create it runs the database and category-data checks,
 * loads the currency units and language names, and preselects wheel rows from the device locale.
 * Tapping a label or value shows the matching wheel and slides the panel up. The wheel's OK button
 * commits the picks to preferences, and its Cancel button rolls the wheels back to the last
 * committed rows. The main OK button marks setup as done, commits again and restarts into main in
 * a fresh task. mDefaultLanguageIndex and mDefaultCurrencyIndex hold the last committed rows and
 * are shared by all of these paths.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.database.UpgradeDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ReadAndWriteFiles;
import com.cyvonix.quickmoneyrecorder.view.UpgradeVersionHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class FirstTimeSetting extends TopActivity implements OnWheelChangedListener, OnClickListener{
	private TextView lbLanguage,txtLanguage,lbCurrency,txtCurrency;
	private List<Unit> mListUnits;
	private List<String> mListLanguage;
	private WheelView mWheelLanguage,mWheelCurrency;
	private Button btnOk,btnOkWheel,btnCancelWheel;
	private View lnWheel;
	/**
	 * Last committed wheel rows. They are seeded by requestDefault, overwritten by
	 * updateWheelValue, and read back by Cancel to restore the wheels.
	 */
	private int mDefaultLanguageIndex = 0;
	private int mDefaultCurrencyIndex = 0;
	/**
	 * Each adapter also keeps its own committed row, which decides where the check mark is drawn.
	 */
	private WheelAdapter mLanguageAdapter,mCurrencyAdapter;
	
	/**
	 * Picks starting rows from the system locale, falling back to the app configuration and then
	 * Locale.getDefault when the locale is null. Matching uses Locale.toString(): ja_JP, en_GB and
	 * the two Chinese locales must match exactly, while French and Spanish match by prefix. For
	 * example fr_CA gives language 4 and currency 2, en_US and de_DE fall through to 1 and 1, and
	 * any exception gives 1 and 1 as well. Language rows 0 to 5 must stay in the same order as the
	 * switch in updateWheelValue.
	 */
	private void requestDefault() {
		try {
			Locale locale = Resources.getSystem().getConfiguration().locale;
			if (locale == null) {
				locale = getResources().getConfiguration().locale;
			}
			if (locale == null) {
				locale = Locale.getDefault();
			}
			String defaultLanguage = locale.toString();
			Log.i("FirstTimeSetting : defaultLanguage" + defaultLanguage);
			if(defaultLanguage.equals("ja_JP")){
				mDefaultLanguageIndex = 0;
				mDefaultCurrencyIndex = 0;
			}else if(defaultLanguage.equals("en_GB")){
				mDefaultLanguageIndex = 1;
				mDefaultCurrencyIndex = 47;
			}else if(defaultLanguage.equals(Locale.SIMPLIFIED_CHINESE.toString())){
				mDefaultLanguageIndex = 2;
				mDefaultCurrencyIndex = 29;
			}else if(defaultLanguage.equals(Locale.TRADITIONAL_CHINESE.toString())){
				mDefaultLanguageIndex = 3;
				mDefaultCurrencyIndex = 29;
			}else if (defaultLanguage.matches("^fr.*")) {
				mDefaultLanguageIndex = 4;
				mDefaultCurrencyIndex = 2;
			}else if (defaultLanguage.matches("^es.*")) {
				mDefaultLanguageIndex = 5;
				mDefaultCurrencyIndex = 2;
			}else{
				mDefaultLanguageIndex = 1;
				mDefaultCurrencyIndex = 1;
			}
		} catch (Exception e) {
			mDefaultLanguageIndex = 1;
			mDefaultCurrencyIndex = 1;
		}
	}
	/**
	 * Runs the two checks in separate try blocks, so a failure in the database upgrade does not
	 * skip the category-name check; exceptions from either one are discarded.
	 */
	private void needCreateTable(){
		try{
			UpgradeDatabaseHelper.checkUpgradeDB(this);
		}catch(Exception e){}
		try{
			UpgradeVersionHelper.checkCreateDataCateNameWithChineseLanguage(this);
		}catch(Exception e){}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("FirstTimeSetting... onCreate");
		// Window features must be requested before any content view is set, so this call comes
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		needCreateTable();
		mListUnits = ReadAndWriteFiles.getUnits(getApplicationContext());
		mListLanguage = Arrays.asList(getResources().getStringArray(R.array.language));
		
		// Must run before the adapters are built, because they take the default rows as their
		// checked entry.
		requestDefault();
		
		setContentView(R.layout.first_time_setting);
		btnOk = (Button)findViewById(R.id.btnOk);
		btnOkWheel = (Button)findViewById(R.id.bt_ok_id);
		btnCancelWheel = (Button)findViewById(R.id.bt_cancel_id);
		
		btnOk.setOnClickListener(this);
		btnOkWheel.setOnClickListener(this);
		btnCancelWheel.setOnClickListener(this);
		
		lbLanguage = (TextView)findViewById(R.id.lbLanguage);
		txtLanguage = (TextView)findViewById(R.id.txtLanguage);
		lbCurrency = (TextView)findViewById(R.id.lbCurrency);
		txtCurrency = (TextView)findViewById(R.id.txtCurrency);
		mWheelLanguage = (WheelView)findViewById(R.id.wheelLanguage);
		mWheelCurrency = (WheelView)findViewById(R.id.wheelCurrency);
		lnWheel = findViewById(R.id.lnWheel);
		
		lbLanguage.setOnClickListener(mLanguageClickListener);
		txtLanguage.setOnClickListener(mLanguageClickListener);
		lbCurrency.setOnClickListener(mCurrencyClickListener);
		txtCurrency.setOnClickListener(mCurrencyClickListener);
		mWheelCurrency.addChangingListener(this);
		mWheelLanguage.addChangingListener(this);
		mLanguageAdapter = new WheelAdapter(this, mListLanguage,mDefaultLanguageIndex);
		mCurrencyAdapter = new WheelAdapter(this, mListUnits,mDefaultCurrencyIndex);
		mWheelCurrency.setViewAdapter(mCurrencyAdapter);
		mWheelLanguage.setViewAdapter(mLanguageAdapter);
		try{
			mWheelLanguage.setCurrentItem(mDefaultLanguageIndex);
			mWheelCurrency.setCurrentItem(mDefaultCurrencyIndex);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Shows only the language wheel inside the shared panel. The panel slides in only when it is
	 * hidden, so tapping while it is open just swaps which wheel is visible.
	 */
	private final OnClickListener mLanguageClickListener = new OnClickListener(){
		@Override
		public void onClick(View v){
			mWheelLanguage.setVisibility(View.VISIBLE);
			mWheelCurrency.setVisibility(View.GONE);
			if(lnWheel.getVisibility()==View.GONE){
				slideToTop(lnWheel);
			}
		}
	};
	/**
	 * Mirror of the language listener: shows only the currency wheel and slides the panel in if it
	 * is hidden.
	 */
	private final OnClickListener mCurrencyClickListener = new OnClickListener(){
		@Override
		public void onClick(View v){
			mWheelCurrency.setVisibility(View.VISIBLE);
			mWheelLanguage.setVisibility(View.GONE);
			if(lnWheel.getVisibility()==View.GONE){
				slideToTop(lnWheel);
			}
		}
	};
	/**
	 * Commits both wheels. The selected currency Unit is stored, and the "desc" setting is reset
	 * to "0", only when the row maps to a Unit. The language row is mapped to a code by the
	 * switch, and a row outside 0 to 5 keeps "en". setCurrentValue moves each adapter's check mark
	 * to the committed row.
	 */
	private void updateWheelValue(){
		mDefaultCurrencyIndex = mWheelCurrency.getCurrentItem();
		mCurrencyAdapter.setCurrentValue(mDefaultCurrencyIndex);
		Unit mSelectedUnit = (Unit)mCurrencyAdapter.getItem(mDefaultCurrencyIndex);
		if(mSelectedUnit!=null){
			PreferenceSettings.setCurrency(this,mSelectedUnit);
			PreferenceSettings.setSettings(getApplicationContext(), "desc", String.valueOf(0));
		}
		mDefaultLanguageIndex = mWheelLanguage.getCurrentItem();
		mLanguageAdapter.setCurrentValue(mDefaultLanguageIndex);
		String language = "en";
		switch(mDefaultLanguageIndex){
			case 0:
				language = "ja";
				break;
			case 1:
				language = "en";
				break;
			case 2:
				language = "zh_CN";
				break;
			case 3:
				language = "zh_TW";
				break;
			case 4:
				language = "fr";
				break;
			case 5:
				language = "es";
				break;
		}
		PreferenceSettings.setLaguage(getApplicationContext(), "LanguageSetting", language);
	}
	@Override
	public void onClick(View v) {
		if(v == btnOkWheel){
			slideToBottom(lnWheel);
			updateWheelValue();
		}else if(v == btnCancelWheel){
			slideToBottom(lnWheel);
			try{
				mWheelLanguage.setCurrentItem(mDefaultLanguageIndex);
				mWheelCurrency.setCurrentItem(mDefaultCurrencyIndex);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(v == btnOk){
			// Read before the flag is set, so the value is true only the first time setup is
			// completed.
			boolean isFirstInstallApp = !PreferenceSettings.isCalledFistTimeSetting(this);
			PreferenceSettings.setCalledFirstTimeSetting(this);
			// Commits the current wheel positions even if the wheel's own OK button was never
			// pressed.
			updateWheelValue();
			Intent it = new Intent(this,main.class);
			it.putExtra("first_install", isFirstInstallApp);
			// Clears the existing task so Back from main does not return to this screen.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Forwards the data of the intent that launched this screen to main.
			it.setData(getIntent().getData());
			startActivity(it);
			finish();
		}
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int position = wheel.getCurrentItem();
		if(wheel==mWheelLanguage){
			String txt =(String)mLanguageAdapter.getItem(position);
			txtLanguage.setText(txt);
		}else if(wheel == mWheelCurrency){
			Unit txt = (Unit)mCurrencyAdapter.getItem(position);
			txtCurrency.setText(txt.getUnitName());
		}
	}
	/**
	 * Renders list items as left-aligned rows, using Strings as they are and any other object
	 * through toString. The committed row, currentValue, is drawn in the highlight colour with a
	 * check icon.
	 */
	private static class WheelAdapter extends AbstractWheelTextAdapter{
        private Context _context;
        private List _items;
        /**
         * Set in getItem just before the superclass builds the row view, so the comparison in
         * configureTextView refers to the row being built.
         */
        private int currentItem;
        private int currentValue;
        
        
        public WheelAdapter(Context context, List items,int currentValue){
            super(context);
            this._context = context;
            this._items = items;
            this.currentValue = currentValue;
            setTextSize(25);
        }
        /**
         * notifyDataChangedEvent makes the wheel redraw, so the check mark moves to the new row.
         */
        public void setCurrentValue(int currentValue){
        	this.currentValue = currentValue;
        	notifyDataChangedEvent();
        }
        @Override
        protected void configureTextView(TextView view){
            super.configureTextView(view);
            view.setGravity(Gravity.LEFT);
            view.setPadding(50, 0, 0, 0);
            // The selected entry is highlighted and marked with a check icon
            if(this.currentItem == this.currentValue){
            	view.setTextColor(0xFF0000F0);
            	view.setCompoundDrawablesWithIntrinsicBounds(_context.getResources().getDrawable(R.drawable.check_month_end),null, null, null);
            }else{
            	view.setTextColor(Color.BLACK);
            	view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }
        @Override
        public View getItem(int index, View convertView, ViewGroup parent){
        	this.currentItem = index;
            return super.getItem(index, convertView, parent);
        }
        @Override
        public int getItemsCount(){
            // A null list counts as empty, so the wheel shows no rows.
            return _items != null ? _items.size() : 0;
        }
        @Override
        protected CharSequence getItemText(int index){
            // An index outside 0 to count minus 1 yields null instead of throwing.
            if (index >= 0 && index < getItemsCount()){
                Object item = _items.get(index);
                if (item instanceof CharSequence){
                    return (CharSequence) item;
                }
                return item.toString();
            }
            return null;
        }
        /**
         * Returns the raw list element, a String or a Unit, so callers can cast it. It returns
         * null outside the valid range.
         */
        public Object getItem(int index){
            if (index >= 0 && index < getItemsCount()) {
                return _items.get(index);
            }
            return null;
        }
    }
	/**
	 * Animates from one full view height below its place up to its place in 200 ms. The view is
	 * made visible at once so the animation shows.
	 */
	public void slideToTop(View view) {
		TranslateAnimation buttonShowList = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		buttonShowList.setDuration(200);
		view.startAnimation(buttonShowList);
		view.setVisibility(View.VISIBLE);
	}
	/**
	 * Animates from its place down by one full view height over 1000 ms, and sets the view to GONE
	 * right after the animation starts.
	 */
	public void slideToBottom(View view) {
		TranslateAnimation buttonShowList = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		buttonShowList.setDuration(1000);

		view.startAnimation(buttonShowList);
		view.setVisibility(View.GONE);
	}
	// Retries inflating the layout up to four times before giving up
	@Override
	public void setContentView(int layoutResID) {
		int count = 0;
		while(count< 4){
			try{
				super.setContentView(layoutResID);
				return;
			}catch(Exception e){
				count++;
				// For example, three failures followed by a success return normally, while a
				// fourth failure rethrows that last exception to the caller.
				if (count == 4) throw e;
			}
		}
	}
}
