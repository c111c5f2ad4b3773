/*
 * Lists categories from a map of category to amount, one row per key, showing the category name
 * and a formatted amount. The constructor fixes the row order once. getView picks the sign and
 * colour shown from the budget flag, the type value and the category's income flag. getItem and
 * getItemId return null and 0, so callers get nothing from the adapter but its rows.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoriesChildAdapter extends BaseAdapter{
	private Context _context;
	private HashMap<Categories,Double> _items;
	private List<Categories> _categories;
	private int mType;
	private String language;
	private boolean mIsBudget = false;
	
	public CategoriesChildAdapter(final Context context,
			final HashMap<Categories,Double> items,boolean pIsBudget,int pType) {
		this._context = context;
		this._items = items;
		this.mType = pType;
		// _items must already be set at this point, because getListCategories reads that field
		// rather than its parameter.
		this._categories = getListCategories(items);
		mIsBudget = pIsBudget;
		// Read only once here, so a language change shows only in a newly built adapter.
		language = PreferenceSettings.getKeyStringPreference("LanguageSetting", _context, "en");

	}

	public List<Categories> getListCategories(
			HashMap<Categories,Double> unsortMap) {
		List<Categories> keys = new ArrayList<Categories>();
		// Keys are first taken in the order that Utils.sortByComparator returns when called with
		// false.
		for(Map.Entry<Categories,Double> itemMap : Utils.sortByComparator(_items,false).entrySet())	keys.add(itemMap.getKey());
		
		// Order by the category's sort value
		Collections.sort(keys, new Comparator<Categories>() {
			// Sorts by getCategorySort ascending. Collections.sort is stable, so categories with
			// equal sort values keep the order from sortByComparator.
			public int compare(Categories o1,
					Categories o2) {
				if(o1.getCategorySort() == o2.getCategorySort()) {
					return 0;
				}else if(o1.getCategorySort() < o2.getCategorySort()) {
					return -1;
				}else {
					return 1;
				}
			}
		});
		return keys;
	}

	@Override
	public int getCount() {
		if(this._categories != null) {
			return this._categories.size();
		}
		return 0;
	}

	
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		CategoriesChildViewHolder expHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.expense_child_item, null);
			expHolder = new CategoriesChildViewHolder(convertView);
			convertView.setTag(expHolder);
		} else {
			expHolder = (CategoriesChildViewHolder) convertView.getTag();
		}
		Categories _category = this._categories.get(index);
		expHolder.txt1.setText(CategoryDetailsHelper.getCategoryName(
				language, _category));
		final double totalAmt = _items.get(_category);
		// Outside budget mode, a negative amount for a non-income category is shown as positive
		// unless mType is 1. For example, -25.0 displays as 25.0, while in budget mode it stays
		// -25.0.
		if(!mIsBudget && totalAmt < 0 && mType != 1 && !_category.getIncomeFlag()) {
			expHolder.txt2.setText(CategoryDetailsHelper.getPriceText(
					_context, -1.0 * totalAmt));
		}else {
			expHolder.txt2.setText(CategoryDetailsHelper.getPriceText(
							_context, totalAmt));
		}
		// The else branch restores the colours saved in the holder, because a recycled row may
		// still be red from an earlier negative budget.
		if(mIsBudget && totalAmt < 0) {
			expHolder.txt2.setTextColor(Color.RED);
		}else {
			expHolder.txt2.setTextColor(expHolder.txt2DefaultColors);
		}
		
		return convertView;
	}
	
	static class CategoriesChildViewHolder {
		public TextView txt1;
		public TextView txt2;
		public ColorStateList txt2DefaultColors;

		public CategoriesChildViewHolder(View v) {
			txt1 = (TextView) v.findViewById(android.R.id.text1);
			txt2 = (TextView) v.findViewById(android.R.id.text2);
			// Captures the layout's own colours before any red is applied, so they can be restored
			// later.
			txt2DefaultColors = txt2.getTextColors();

		}
	}

}
