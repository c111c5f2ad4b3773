/*
 * Lists expense and income records with a checkbox on each row, and keeps which rows are checked
 * in a boolean array indexed by list position. The constructor builds lookup maps for categories,
 * payment methods and shops, keyed by id, and reads the language and display preferences. getView
 * then uses these to build each row's category line. The check array is restored from a saved
 * Bundle when one is present and otherwise sized to the record list; onSaveInstanceState and
 * onRestoreInstanceState carry it across recreation under the same key. Checking every row ticks
 * the check-all boxes in the list's parent layout, and unchecking any row clears them.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultipleChoiceExpenseListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Display preferences are read once in the constructor, so only a new adapter sees a later
     * preference change.
     */
    private boolean isRecordPaymentMethod = false;
    private boolean isRecordShop = false;
    private boolean isShowLabel = false;
    /**
     * Indexed by position in detailsList. It stays null when the list is empty or null and no
     * saved state exists, and the accessors below check for that.
     */
    public boolean[] checkedExpensePositions;
    private HashMap<Integer, Categories> mCategoriesList;
    private HashMap<Integer, PaymentMethod> mPaymentMethodList;
    private HashMap<Integer, ShopName> mShopNameList;
    private String language;
    private List<CategoriesDetails> detailsList;
    /**
     * Recounted from checkedExpensePositions each time a row is checked, so it then equals the
     * number of true entries.
     */
    private int checkedItemCounter = 0;

    public MultipleChoiceExpenseListAdapter(Context con, Bundle savedInstanceState, List<PaymentMethod> pmList,
                                            List<ShopName> shopList, List<Categories> categorieList, List<CategoriesDetails> detailsList) {
        this.context = con;
        language = PreferenceSettings.getKeyStringPreference("LanguageSetting", context, "en");
        isRecordPaymentMethod = PreferenceSettings.isRecordPaymentMethod(context);
        isRecordShop = PreferenceSettings.isRecordShopName(context);
        isShowLabel = PreferenceSettings.isShowLabel(context);    
        this.detailsList = detailsList;
        mPaymentMethodList = new HashMap<>();

        if(pmList != null) {
            for (PaymentMethod pm : pmList) {
                // In each map, a later entry with the same id replaces the earlier one.
                mPaymentMethodList.put(pm.id, pm);
            }
        }

        mShopNameList = new HashMap<>();

        if (shopList != null) {
            for (ShopName item : shopList) {
                mShopNameList.put(item.getShopnameID(), item);
            }
        }
        mCategoriesList = new HashMap<>();
        if (categorieList != null) {
            for (Categories item : categorieList) {
                mCategoriesList.put(item.getCategoryID(), item);
            }
        }
        // A saved array is used as given. Positions beyond its length read as unchecked and cannot
        // be set.
        if (savedInstanceState != null && savedInstanceState.containsKey("checkedExpensePositions")) {
            checkedExpensePositions = savedInstanceState.getBooleanArray("checkedExpensePositions");
        } else {
            int size = 0;
            if (this.detailsList != null)
                size = this.detailsList.size();

            if (size > 0) {
                checkedExpensePositions = new boolean[size];
                for (int i = 0; i < size; i++)
                    checkedExpensePositions[i] = false;
            }
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Stored under the same key that the constructor and onRestoreInstanceState read.
            outState.putBooleanArray("checkedExpensePositions", checkedExpensePositions);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("checkedExpensePositions")) {
            checkedExpensePositions = savedInstanceState.getBooleanArray("checkedExpensePositions");
            // Redraws the rows so each checkbox picks up the restored state.
            notifyDataSetChanged();
        }
    }

    public void selectAllItem(boolean isCheck) {
        // Sets every position to isCheck. Does nothing, and skips the redraw, when no array exists
        // or it is empty.
        if (checkedExpensePositions == null) {
            return;
        }
        int length = checkedExpensePositions.length;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                checkedExpensePositions[i] = isCheck;
            }
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        if (detailsList != null)
            return detailsList.size();
        else return 0;
    }

    public Object getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return detailsList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        public TextView tvDate;
        public TextView tvTime;
        public TextView tvPrice;
        public TextView tvCategory;
        public ImageView ivPhoto;
        public TextView tvMemo;
        public CheckBox cbCheckEdit;
    }

    private void setExpenseChecked(int position, boolean isChecked) {
        int length = 0;
        if (checkedExpensePositions != null)
            length = checkedExpensePositions.length;

        // Writes outside the array, or when it is null, are dropped without an error.
        if (length > 0 && position >= 0 && position < length) {
            checkedExpensePositions[position] = isChecked;
        }
    }

    private boolean isChecked(int position) {
        int length = 0;
        if (checkedExpensePositions != null)
            length = checkedExpensePositions.length;

        // Positions the array doesn't cover count as unchecked.
        if (length > 0 && position >= 0 && position < length) {
            return checkedExpensePositions[position];
        }
        return false;
    }

    public View getView(final int curPos, View convertView, final ViewGroup viewGroup) {
    	ViewHolder holder = null;

        // Unlike getItem, this indexes detailsList directly, so curPos must be within the list.
        final CategoriesDetails viewItem = detailsList.get(curPos);

        if (convertView == null) {
	    	LayoutInflater inflator = LayoutInflater.from(context);
        	convertView = inflator.inflate(R.layout.multi_check_expense_list_item, null);

        	holder = new ViewHolder();

        	holder.tvDate = (TextView) convertView.findViewById(R.id.text_view_date);
        	holder.tvTime = (TextView) convertView.findViewById(R.id.text_view_tme);
	    	holder.tvPrice = (TextView) convertView.findViewById(R.id.text_view_price);
	    	holder.tvCategory = (TextView) convertView.findViewById(R.id.text_view_category_name);
	    	holder.ivPhoto = (ImageView) convertView.findViewById(R.id.image_view_photo);
	    	holder.tvMemo = (TextView) convertView.findViewById(R.id.text_view_memo);
	    	holder.cbCheckEdit = (CheckBox) convertView.findViewById(R.id.cbCheckEdit);
	    	
	    	// set hide/show time
	    	if(PreferenceSettings.isHideTime(context)){
                holder.tvTime.setVisibility(View.GONE);
            }else{
            	holder.tvTime.setVisibility(View.VISIBLE);	
            }	    	
    
	    	// The font, the time visibility and the pink theme colours are applied only when a row
	    	// is inflated, so recycled rows keep them.
	    	Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/MMJ_Meiryo_Bold.ttf");
	    	holder.tvPrice.setTypeface(tf);
	    	// The pink theme recolours the date, time and photo icon; other themes keep the layout
	    	// defaults.
	    	if (ThemeUtils.getCurrentTheme(context) == ThemeUtils.THEME.PINK) {
                holder.ivPhoto.setBackgroundResource(R.drawable.camera_2_pink);
                holder.tvDate.setTextColor(0xffe670b8);
                holder.tvTime.setTextColor(0xffe670b8);
            }
	    	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        // A null record gets its row back without any binding.
        if(viewItem == null){
        	return convertView;
        }
        // Income rows get the income colours. The else branch sets the normal colours explicitly
        // because a recycled view may still carry income colours from an earlier row.
        if (CategoryDetailsHelper.checkIncomeCate(mCategoriesList,viewItem.getCategoryID())) {
        	setColorIncomeCategory(context, holder, convertView);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.list_item));
			holder.tvPrice.setTextColor(context.getResources().getColor(R.color.color_black));
			holder.tvCategory.setTextColor(context.getResources().getColor(R.color.color_category));
		}
        
    	holder.tvDate.setText(FormatString.getFormattedDate(context, viewItem.getDate()));
    	// Drops the last three characters of the stored time before formatting, so 12:34:56
    	// becomes 12:34. The time must be at least three characters long.
    	holder.tvTime.setText(FormatString.getFormattedTime(context, viewItem.getTime().subSequence(0, viewItem.getTime().length() - 3).toString()));
    	// If the localized formatter throws IllegalArgumentException, a DecimalFormat with the
    	// same grouping pattern is used instead, and the unit symbol plus a space is placed in
    	// front.
    	try{
    		holder.tvPrice.setText(getPriceText(context, viewItem.getPrice()));
    	}catch(IllegalArgumentException e){
    		String price = new DecimalFormat("##,###,###.###").format(viewItem.getPrice());
        	holder.tvPrice.setText(PreferenceSettings.getUnit(context).getSymbol()
					+ " " + price);
    	}
    	
    	// The category line is built in steps: the category name, then " - " and the payment
    	// method, then " - " and the shop, then " - " and the comma-joined labels. Each part is
    	// added only when its setting is on and its text is non-blank, giving for example "Food -
    	// Cash - Market - lunch,work".
    	if(isRecordPaymentMethod){
    		String nameItem = CategoryDetailsHelper.getPaymentMethodName(language, mPaymentMethodList, viewItem.getPaymentId());
        	if(nameItem != null && !TextUtils.isEmpty(nameItem.trim())){
        		holder.tvCategory.setText(CategoryDetailsHelper.getCategoryName(language, mCategoriesList, viewItem.getCategoryID()) + " - " + nameItem);
        	} else {
        		holder.tvCategory.setText(CategoryDetailsHelper.getCategoryName(language, mCategoriesList, viewItem.getCategoryID()));
        	}
    	}else{
    		holder.tvCategory.setText(CategoryDetailsHelper.getCategoryName(language, mCategoriesList, viewItem.getCategoryID()));
    	}
    	
    	if(isRecordShop){
    		String shopName = CategoryDetailsHelper.getShopName(language, mShopNameList, viewItem.getShopId());
    		if(shopName !=  null && !TextUtils.isEmpty(shopName.trim())){
    			String displayCategoryName = holder.tvCategory.getText().toString() + " - " + shopName;
    			holder.tvCategory.setText(displayCategoryName);
    		}
    	}
    	
    	if(isShowLabel){
    		ArrayList<Label> arrLabel = viewItem.getLabels(context);
    		if(arrLabel != null && arrLabel.size() > 0)
    		{
	    		String categoryName = holder.tvCategory.getText().toString();
	    		ArrayList<String> arrStringLabel =new ArrayList<String>();
	    		for(int i = 0; i < arrLabel.size(); i++){
	    			arrStringLabel.add(arrLabel.get(i).getName(language));
	    		}
	    		
	    		String displayCategoryName = categoryName + " - " + TextUtils.join(",", arrStringLabel);
	    		holder.tvCategory.setText(displayCategoryName);
    		}
    	}
    	String photo = viewItem.getPhoto();
    	// The photo icon is hidden for a null or empty value and for the literal delete_photo
    	// marker, compared without regard to case.
    	if (photo == null || photo.length() <= 0 || photo.equalsIgnoreCase("delete_photo")) {
            holder.ivPhoto.setVisibility(View.GONE);
        } else {
            holder.ivPhoto.setVisibility(View.VISIBLE);
        }
    	holder.tvMemo.setText(viewItem.getMemo());
        // The listener captures curPos, so a recycled checkbox gets a new listener bound to its
        // current row on every bind.
        holder.cbCheckEdit.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedItemCounter++;
                    setExpenseChecked(curPos, true);
                    checkedItemCounter = 0;
                    // The count is rebuilt from the whole array after the change, so it equals the
                    // number of true entries.
                    if (checkedExpensePositions != null && checkedExpensePositions.length > 0) {
                        for (boolean ischeked : checkedExpensePositions)
                            if(ischeked == true) {
                                checkedItemCounter++;
                            }
                    }

                    // When every record is checked, both check-all boxes in the list's parent are
                    // ticked if they are found. The parent must be a RelativeLayout or the cast
                    // throws.
                    if(detailsList.size() == checkedItemCounter) {
                        CheckBox cb;
                        RelativeLayout rl = (RelativeLayout)viewGroup.getParent();
                        cb = (CheckBox)rl.findViewById(R.id.checkAllAtTop);
                        if(cb  != null) {
                            cb.setChecked(true);
                        }

                        cb = (CheckBox)rl.findViewById(R.id.checkAllAtBottom);
                        if(cb  != null) {
                            cb.setChecked(true);
                        }
                    }
                } else {
                    // Unchecking any single row clears both check-all boxes.
                    checkedItemCounter--;
                    setExpenseChecked(curPos, false);
                    CheckBox cb;
                    RelativeLayout rl = (RelativeLayout)viewGroup.getParent();
                    cb = (CheckBox)rl.findViewById(R.id.checkAllAtTop);
                    if(cb  != null) {
                        cb.setChecked(false);
                    }

                    cb = (CheckBox)rl.findViewById(R.id.checkAllAtBottom);
                    if(cb  != null) {
                        cb.setChecked(false);
                    }
                }
            }
        });

        // The listener is attached before the state is restored. If this call changes the recycled
        // box's state, the new listener runs and writes the same stored value back for curPos;
        // when that value is unchecked, it also clears the check-all boxes.
        holder.cbCheckEdit.setChecked(isChecked(curPos));

        return convertView;
    }
    /**
     * Searches the list in order and returns the first match's name, or "?" when no category has
     * the id. The list must not be null.
     */
    public static String getCategoryName(String language, List<Categories> categories, int categoryID){
        for(Categories category : categories){
            if(category.getCategoryID() == categoryID){
                return category.getCategoryName(language);
            }
        }
        return "?";
    }
    /**
     * A null category gives "?".
     */
    public static String getCategoryName(String language, Categories category){
        if(category != null){
            return category.getCategoryName(language);
        }
        return "?";
    }

    /**
     * A null or empty list gives an empty string. An id with no match falls back to the first
     * method's name.
     */
    public static String getPaymentMethodName(String language, List<PaymentMethod> paymentMethods, int id){
        if(paymentMethods == null || paymentMethods.size() == 0){
            return "";
        }
        for(PaymentMethod method : paymentMethods){
            if(id == method.id){
                return method.getName(language);
            }
        }
        return paymentMethods.get(0).getName(language);
    }

    /**
     * Applies the price, text and background colours used for rows whose category is an income
     * category.
     */
    private static void setColorIncomeCategory(Context context, ViewHolder holder, View convertView) {
    	holder.tvPrice.setTextColor(context.getResources().getColor(R.color.color_income_price));
		holder.tvCategory.setTextColor(context.getResources().getColor(R.color.color_income_text));
		convertView.setBackgroundColor(context.getResources().getColor(R.color.color_income_background));
	}
    /**
     * Positive prices have the unit symbol built into the format pattern. Zero and negative prices
     * format the number alone and put the symbol in front, so any sign the formatter produces
     * appears after the symbol.
     */
    public static String getPriceText(Context context, double price){
    	if(price > 0){
    		return FormatString.localizedFormat(PreferenceSettings.getUnit(context).getSymbol() + "##,###,###.###", price);
    	}else{
    		return PreferenceSettings.getUnit(context).getSymbol().concat(FormatString.localizedFormat("##,###,###.###", price));
    	}
    }
}
