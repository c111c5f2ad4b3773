/*
 * Lists the recurring expense and income entries so that each can be opened for editing or
 * deleted. onCreate loads categories, payment methods and shops into ID-keyed maps once, then
 * refreshAdapter queries the repeat entries and builds the adapter only when at least one entry
 * exists. The inner adapter renders each row, appending payment method, shop and labels to the
 * category text. The menu toggles a delete mode that shows per-row delete buttons. A confirmed
 * delete updates the list and the database and sets mNeedSyncData, which finish and
 * onActivityResult pass back to the calling screen.
 */
package com.cyvonix.quickmoneyrecorder.repeatinput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.DeleteRepeatConfirmDialog;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatDataSource;
import com.cyvonix.quickmoneyrecorder.objects.RepeatInput;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.QMRDateTimeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListRepeatExpenseActivity extends QuickMoneyActivity implements AdapterView.OnItemClickListener {
    /**
     * Assigned in onCreateOptionsMenu; onKeyDown checks it for null, but onOptionsItemSelected
     * dereferences it directly.
     */
    private Menu mainMenu = null;
    private ListView mListView;
    /**
     * The same list instance is handed to the adapter, so a removal made inside the adapter shows
     * up here too.
     */
    private List<RepeatInput> mRepeatInputs;
    /**
     * Opened in onCreate and kept open for the activity's lifetime, because it is handed to the
     * adapter; onDestroy closes it.
     */
    private CategoriesDataSource mCategoryDataSource;
    private RepeatExpenseAdapter mAdapter;
    /**
     * These three maps are keyed by integer ID and are looked up for every row the adapter draws.
     */
    private HashMap<Integer, Categories> mCategories;
    private HashMap<Integer, PaymentMethod> mPaymentMethods;
    private HashMap<Integer, ShopName> mShopList;
    /**
     * Set to true by either delete choice; finish and onActivityResult read it to tell the caller
     * to sync.
     */
    private boolean mNeedSyncData = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.list_repeat_expense_activity);
        
        //Category
        mCategoryDataSource = new CategoriesDataSource(getApplicationContext());
        mCategoryDataSource.tryOpenDataBase();
        // The filter string is passed through unchanged; the map is built once, so category edits
        // made elsewhere only appear after this screen is recreated.
        mCategories = mCategoryDataSource.getAllCategoryHashMap(" <>-2");
        
        // Get all payment methods.
        PaymentMethodDataSource paymentMethodDataSource = new PaymentMethodDataSource(this);
        paymentMethodDataSource.tryOpenDataBase();
        mPaymentMethods = paymentMethodDataSource.queryListPaymentMethodHaspMap();
        // The payment-method database is closed right after the query; the returned map is kept
        // for the adapter.
        paymentMethodDataSource.closeDataBase();

        // Get all shops.
        ShopNameDataSource shopNameDataSource = new ShopNameDataSource(this);
        mShopList = shopNameDataSource.queryAllShopNameIncludeDefaultHashMap();
        
        refreshAdapter();
    }
    
    @Override
    public void finish() {
        // The result is set only after a delete; otherwise any result set earlier, such as the one
        // from onActivityResult, is left in place.
        if (mNeedSyncData) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("need_sync_data", true);
            setResult(Activity.RESULT_OK, returnIntent);
        }
        super.finish();
    }
    
    @Override
	protected void onDestroy() {
		// Null only if onCreate did not reach the assignment.
		if(mCategoryDataSource != null) {
			mCategoryDataSource.closeDataBase();
		}

		super.onDestroy();
    }
    
    /**
     * If the database cannot be opened, mRepeatInputs keeps its previous value, which is null on
     * the first call. With no entries, no adapter is attached and mAdapter stays null, which is
     * why the menu handlers check it.
     */
    private void refreshAdapter() {
        RepeatDataSource repeatDataSource = new RepeatDataSource(getApplicationContext());
        repeatDataSource.tryOpenDataBase();
        if (repeatDataSource.isOpened()) {
            mRepeatInputs = repeatDataSource.queryRepeatInput();
            repeatDataSource.closeDataBase();
        }
        if (mRepeatInputs != null && mRepeatInputs.size() > 0) {
            mAdapter = new RepeatExpenseAdapter(this, mRepeatInputs, mCategories, mPaymentMethods, mShopList, mCategoryDataSource);
            mListView = (ListView) findViewById(R.id.list);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
    }
    
	@Override
	protected void updateTheme() {
		
	}
    
    /**
     * Caches one row's child views, stored as the row's tag so recycled rows skip findViewById.
     */
    static class Hoder{
        private TextView textViewDate;
        private TextView textViewTime;
        private TextView textViewPrice;
        private TextView textViewCategory;
        private TextView textViewMemo;
        private ImageView iconArrow;
        private Button btnDelete;
    }
    
    private class RepeatExpenseAdapter extends ArrayAdapter<RepeatInput>{
        private Activity mContext;
        private List<RepeatInput> mRepeatInputs;
        private HashMap<Integer, Categories> mCategories;
        private HashMap<Integer, PaymentMethod> mPaymentMethods;
        private HashMap<Integer, ShopName> mShopList;
        private ThemeUtils.THEME curTheme;
        /**
         * Decides whether every row shows its delete button; false until the menu's delete item is
         * chosen.
         */
        private boolean isModeDelete;
        private CategoriesDataSource mCategoryDataSource;
        private boolean isShowLabel;
        private boolean isRecordPaymentMethod;
        private boolean isRecordShopName;
        private boolean isHideTime;
        
        public RepeatExpenseAdapter(Activity context, List<RepeatInput> objects, HashMap<Integer, Categories> categories, HashMap<Integer, PaymentMethod> paymentMethods, HashMap<Integer, ShopName> shopList, CategoriesDataSource categoryDataSource) {
            super(context, R.layout.item_repeat_input, objects);
            this.mContext = context;
            this.mRepeatInputs = objects;
            this.mCategories = categories;
            this.mPaymentMethods = paymentMethods;
            this.mShopList = shopList;
            this.curTheme = ThemeUtils.getCurrentTheme(this.mContext);
            this.mCategoryDataSource = categoryDataSource;
            // Preferences are read once here, so a change takes effect only when a new adapter is
            // built.
            isRecordPaymentMethod = PreferenceSettings.isRecordPaymentMethod(mContext);
            isRecordShopName = PreferenceSettings.isRecordShopName(mContext);
            isShowLabel = PreferenceSettings.isShowLabel(mContext);
            isHideTime = PreferenceSettings.isHideTime(mContext);
        }
        /**
         * Switch to delete mode.
         */
        public void switchToModeDelete(boolean isDelete) {
            this.isModeDelete = isDelete;
            // Redrawing the rows makes getView reapply the delete button visibility.
            notifyDataSetChanged();
        }
        
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final RepeatInput item = getItem(position);
            Hoder holder = null;
            if (convertView == null) {
                // Theme colours below are applied only when a row is first inflated; recycled rows
                // keep them.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_repeat_input, null);
                holder = new Hoder();
                
                holder.textViewDate = (TextView) convertView.findViewById(R.id.text_view_date);
                holder.textViewTime = (TextView) convertView.findViewById(R.id.text_view_tme);
                holder.textViewPrice = (TextView) convertView.findViewById(R.id.text_view_price);
                holder.textViewCategory = (TextView) convertView.findViewById(R.id.text_view_category_name);
                holder.textViewMemo = (TextView) convertView.findViewById(R.id.text_view_memo);
                holder.iconArrow = (ImageView) convertView.findViewById(R.id.image_arrow);
                holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);

                //set color icon arrow and text view for them
                if (curTheme == ThemeUtils.THEME.PINK) {
                    holder.iconArrow.setImageResource(R.drawable.arrow_right_pink);
                    holder.textViewDate.setTextColor(0xFFE670B8);
                    holder.textViewTime.setTextColor(0xFFE670B8);
                }
                convertView.setTag(holder);
            } else {
                holder = (Hoder)convertView.getTag();
            }

            // With no item, the view is returned with whatever it last showed.
            if (item == null) {
                return convertView ;
            }

            // The outgoing item.
            if (!CategoryDetailsHelper.checkIncomeCate(mCategories, item.categoryID)) {
                //Set colors for an outgoing item
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.list_item));
                holder.textViewPrice.setTextColor(mContext.getResources().getColor(R.color.color_black));
                holder.textViewCategory.setTextColor(mContext.getResources().getColor(R.color.color_add_new_category));
            }else {
            	setColorIncomeCategory(mContext, holder, convertView);
            }
            
            // Set date.
            String dateStr = FormatString.getFormattedDate(mContext, item.fromDate) + "  " + FormatString.getFormattedDate(mContext, item.toDate);
            if (!isHideTime && !TextUtils.isEmpty(item.time)) {
                dateStr += "  " + FormatString.getFormattedTimeWithoutSeconds(mContext, item.time);
            }
            holder.textViewDate.setText(dateStr);
            // The time view is blanked because the time is already folded into the date text.
            holder.textViewTime.setText("");
            try {
				Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/MMJ_Meiryo_Bold.ttf");
				holder.textViewPrice.setTypeface(font);
				// If IllegalArgumentException is thrown, the catch formats the price without the
				// custom font.
				holder.textViewPrice.setText(CategoryDetailsHelper.getPriceText(mContext,item.price.doubleValue()));
			} catch (IllegalArgumentException e) {
				 // Format item price
		        DecimalFormat df = new DecimalFormat("##,###,###.###");
		        // The pattern groups in threes with up to three decimals, so 1234567.5 becomes
		        // "1,234,567.5", and the unit symbol plus a space is put in front.
		        String formatted = df.format(item.price.doubleValue());
		        String text = PreferenceSettings.getUnit(mContext).getSymbol() + " " + formatted;
		        holder.textViewPrice.setText(text);
			}

            // Set Category - payment method
            if (isRecordPaymentMethod) {
                // The category text is built in stages: category, then " - payment method" if it
                // is non-blank, then " - shop", then " - labels". For example, "Food - Cash -
                // Market - a,b".
                String paymentMethodName = CategoryDetailsHelper.getPaymentMethodName(languageSetting, mPaymentMethods, item.paymentId);
                if (isRecordPaymentMethod && !(paymentMethodName == null || TextUtils.isEmpty(paymentMethodName.trim()))) {
                    holder.textViewCategory.setText(CategoryDetailsHelper.getCategoryName(
                            languageSetting, mCategories, item.categoryID)
                            + " - " + paymentMethodName);
                } else {
                    holder.textViewCategory.setText(CategoryDetailsHelper.getCategoryName(
                            languageSetting, mCategories, item.categoryID));
                }
            } else {
                holder.textViewCategory.setText(CategoryDetailsHelper.getCategoryName(
                        languageSetting, mCategories, item.categoryID));
            }
            
            // Shop name
            if (isRecordShopName) {
                String shopName = CategoryDetailsHelper.getShopName(languageSetting, mShopList, item.shopId);
                if (!(shopName == null || TextUtils.isEmpty(shopName.trim()))) {
                    // Appends to the text already set above in this same call, so the category
                    // step must run first.
                    String categoryPaymentMethod = holder.textViewCategory.getText().toString();
                    categoryPaymentMethod += " - " + shopName;
                    holder.textViewCategory.setText(categoryPaymentMethod);
                }
            }
            
            // Set labels.
            if (isShowLabel) {
            	// Labels are queried from the label source every time a row is bound while labels
            	// are shown.
            	LabelDataSource labelDataSource = new LabelDataSource(mContext);
            	ArrayList<Label> labels = labelDataSource.getRepeatLabels(item.id);
            	if (labels != null && labels.size() > 0) {
            		String categoryPaymentMethod = holder.textViewCategory.getText().toString();
            		ArrayList<String> labelNames = new ArrayList<String>();
            		for (int i=0; i<labels.size(); i++) {
            			labelNames.add(labels.get(i).getName(languageSetting));
            		}
            		// Label names are joined with a bare comma, e.g. "a,b".
            		String labelStr = TextUtils.join(",", labelNames);
            		categoryPaymentMethod += " - " + labelStr;
            		holder.textViewCategory.setText(categoryPaymentMethod);
            	}
            }
            
            holder.textViewMemo.setText(item.memo);
            
            // The listener is reassigned on every bind so the captured item matches this position
            // even when the view is recycled.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	trackingEvent("Setting", "Repeat Expense/Income", "Delete");
                    showDialogDelete(item);
                }
            });
            
            if (isModeDelete) {
                holder.btnDelete.setVisibility(View.VISIBLE);
            } else {
                holder.btnDelete.setVisibility(View.GONE);
            }
            
            return convertView;
        }
        
        /**
         * Offers two choices: keep past generated records and delete only future ones, or delete
         * everything tied to the entry. Cancel does nothing.
         */
        private void showDialogDelete(final RepeatInput item) {
            DeleteRepeatConfirmDialog dialog = new DeleteRepeatConfirmDialog(ListRepeatExpenseActivity.this);
            dialog.setOnDialogListener(new DeleteRepeatConfirmDialog.OnDialogListener() {
                @Override
                public void doChangeFuture() {
                    deleteOnlyFutureRecord(item);
                    showDialogDeletedRepeatInput();
                    // Marks that the data changed so the caller is told to sync when this screen
                    // closes.
                    mNeedSyncData = true;
                }
                @Override
                public void doChangeAll() {
                    deleteAllRecord(item);
                    showDialogDeletedRepeatInput();
                    mNeedSyncData = true;
                }
                @Override
                public void onCancel() {
                	
                }
            });
            dialog.show();
        }
        
        private void deleteOnlyFutureRecord(RepeatInput item) {
            Log.i("BEFORE DELETE : " + mCategories);
            // Removing from the shared backing list and notifying drops the row at once, before
            // the database work runs.
            mRepeatInputs.remove(item);
            notifyDataSetChanged();
            Log.i("AFATER DELETE : " + mCategories);
            
            // Deletes the repeat definition itself, but only if the database opened.
            RepeatDataSource repeatDataSource = new RepeatDataSource(mContext);
            repeatDataSource.tryOpenDataBase();
            if (repeatDataSource.isOpened()) {
                repeatDataSource.deleteRepeatInput(item);
                repeatDataSource.closeDataBase();
            }
            
            // Then removes records generated from this entry from today onward, leaving earlier
            // ones.
            RepeatExpenseHelper.deleteFutureRepeatInput(mContext, item.id, QMRDateTimeUtils.today());
        }
        
        private void deleteAllRecord(RepeatInput item) {
            Log.i("BEFORE DELETE : " + mCategories);
            mRepeatInputs.remove(item);
            notifyDataSetChanged();
            Log.i("AFATER DELETE : " + mCategories);
            
            // Unlike the future-only path, the helper handles all database removal here.
            RepeatExpenseHelper.deleteRepeatInput(mContext, item);
        }
        
        private void showDialogDeletedRepeatInput() {
            MaterialDialog dlg = new MaterialDialog(mContext, R.string.repeat_expense_income, R.string.lb_deleted_repeat_input);
            dlg.setButtonAcceptText(R.string.dialog_ok);
            dlg.show();
        }
        
        /**
         * Income rows get their own price, category and background colours; the outgoing branch in
         * getView sets the same three properties.
         */
        private void setColorIncomeCategory(Context context, Hoder holder, View convertView){
    		holder.textViewPrice.setTextColor(context.getResources().getColor(R.color.color_income_price));
    		holder.textViewCategory.setTextColor(context.getResources().getColor(R.color.color_income_text));
    		convertView.setBackgroundColor(context.getResources().getColor(R.color.color_income_background));
    	}
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Request code 1 is the one onActivityResult checks for.
		RepeatInput item = mAdapter.getItem(position);
		EditRepeatExpenseActivity.startActivity(this, item, 1);
    }
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Only a result code of 1 for request 1 is handled. When the edit screen reports a change,
        // its data is passed upward, with the sync flag added after a delete, and this screen
        // closes, so the caller reloads.
        if( resultCode == 1 && requestCode == 1 ){
            boolean need_reload = data.getBooleanExtra( "added_or_edited", false );
            if( need_reload ){
            	if (mNeedSyncData) {
            		data.putExtra("need_sync_data", true);
            		// Cleared so that finish does not replace the result just set with RESULT_OK.
            		mNeedSyncData = false;
            	}
            	setResult(1, data);
            	finish();
            }
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_repeat_input, menu);
		mainMenu = menu;
		// Assumes the menu resource has at least one item; the first is shown as an action with
		// text when there is room.
		MenuItem item = mainMenu.getItem(0);
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		MenuItem itemDone = mainMenu.findItem(R.id.done);
		// Done stays hidden until delete mode is entered.
		itemDone.setVisible(false);
		return true;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens the "more" menu item. Before the menu exists, the key is
        // reported as unhandled without calling super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
            if (this.mainMenu != null ) {
            	this.mainMenu.performIdentifierAction( R.id.more, 0 );
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// mainMenu is used unchecked, relying on onCreateOptionsMenu having run before any item
		// can be selected.
		MenuItem itemDeleteControl = mainMenu.findItem(R.id.delete);
		MenuItem itemDone = mainMenu.findItem(R.id.done);
		
		int id = item.getItemId();
		switch (id) {
		// Delete and Done swap visibility so only one is shown, and the adapter's delete mode
		// follows whichever was tapped.
		case R.id.delete:
			itemDone.setVisible(true);
			itemDeleteControl.setVisible(false);
			if (mAdapter != null) {
                mAdapter.switchToModeDelete(true);
            }
			return true;
		case R.id.done:
			itemDone.setVisible(false);
			itemDeleteControl.setVisible(true);
			if (mAdapter != null) {
                mAdapter.switchToModeDelete(false);
            }
			return true;
		case android.R.id.home:
			// The action bar's home arrow behaves like the back button.
			onBackPressed();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // The title is set on every resume rather than once in onCreate.
        getSupportActionBar().setTitle(getResources().getString(R.string.lb_edit_repeat_item));
	}
	
	@Override
	protected boolean hasSyncData() {
		return true;
	}
}
