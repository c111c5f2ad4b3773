/*
 * Backs a reorderable category list in one of three modes. In ALL mode the rows are an expense
 * title, the expense rows, an income title and the income rows. In a single-type mode the rows are
 * just that type's categories, with no titles or add rows. getCount, getItem, getType and moveTo
 * share the same position arithmetic. moveTo and remove change the lists in place but do not
 * notify the list. getExpenseCateList and getIncomeCateList hand out the live lists, so callers
 * can read back the resulting order.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.EditCategory;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DragCategoriesListAdapter extends BaseAdapter {
	private List<Categories> mExpenseCateList, mIncomeCateList;
	private Context mContext;
	/**
	 * Read once in the constructor, so a language change after construction is not reflected by
	 * this adapter.
	 */
	private String mLanguage;
	private EditCategory.TYPE mTypeShow = EditCategory.TYPE.ALL;
	private LayoutInflater mLayoutInflate;

	public DragCategoriesListAdapter(Context context, EditCategory.TYPE type) {
		mContext = context.getApplicationContext();
		mExpenseCateList = new ArrayList<Categories>();
		mIncomeCateList = new ArrayList<Categories>();
		mTypeShow = type;
		mLayoutInflate = LayoutInflater.from(mContext);
		mLanguage = PreferenceSettings
				.getKeyStringPreference("LanguageSetting",
						mContext, "en");
	}

	@Override
	public int getCount() {
		switch (mTypeShow) {
		case ALL:
			// ALL mode: expense title at 0, expenses at 1..E, income title at E + 1, incomes after
			// it. With 2 expense and 3 income this gives 7 rows.
			return mExpenseCateList.size() + mIncomeCateList.size() + 2; // item + group item
		case EXPENSE_CATEGORY:
			// Single-type modes have neither titles nor add rows.
			return mExpenseCateList.size();
		case INCOME_CATEGORY:
		default:
			return mIncomeCateList.size();
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Categories getItem(int position) {
		int exmCateSize = mExpenseCateList.size();
		int inmCateSize = mIncomeCateList.size();
		switch (mTypeShow) {
		case ALL:
			if (position > 0 && position <= exmCateSize) {
				return mExpenseCateList.get(position - 1);
			} else {
				// Incomes start at E + 2; with E = 2, position 4 maps to income index 0. Title
				// positions return null.
				if (exmCateSize + 1 < position
						&& position <= (exmCateSize + 1 + inmCateSize)) {
					return mIncomeCateList.get(position - exmCateSize - 2);
				} else 
				{
					return null;
				}
			}

		case EXPENSE_CATEGORY:
			return mExpenseCateList.get(position);
		case INCOME_CATEGORY:
		default:
			return mIncomeCateList.get(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryHoder holder = null;

		if (convertView == null) {
			convertView = mLayoutInflate.inflate(
					R.layout.item_category_drag_grouped, parent, false);
			holder = new CategoryHoder();
			holder.txtCategoryName = (TextView) convertView
					.findViewById(R.id.tvCategory_name);
			holder.txtCategoryGroupTitle = (TextView) convertView
					.findViewById(R.id.tvCategoryGroupTitle);
			holder.llCategoryName = (LinearLayout) convertView
					.findViewById(R.id.llCategoryName);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHoder) convertView.getTag();
		}

		// getType never returns 1 in this adapter, so each row is either a category or a title.
		switch (getType(position)) {
		case 0: // Normal item
			holder.txtCategoryGroupTitle.setVisibility(View.GONE);
			holder.llCategoryName.setVisibility(View.VISIBLE);
			holder.txtCategoryName.setText(setCategory(position));
			break;
		case -1: // Group title item
			holder.txtCategoryGroupTitle.setVisibility(View.VISIBLE);
			holder.llCategoryName.setVisibility(View.GONE);
			if (position == 0) {
				holder.txtCategoryGroupTitle
						.setText(R.string.categoryinput_expense_label_title);
			} else {
				holder.txtCategoryGroupTitle
						.setText(R.string.categoryinput_income_label_title);
			}
			break;
		default:
			break;
		}
		return convertView;

	}

	/**
	 * Returns the internal list itself, not a copy, so changes made through it alter what the
	 * adapter shows.
	 */
	public List<Categories> getExpenseCateList() {
		return this.mExpenseCateList;
	}

	public List<Categories> getIncomeCateList() {
		return this.mIncomeCateList;
	}

	public void addExpenseCate(Collection<Categories> categoryListItems) {
		if (categoryListItems == null) {
			return;
		} else {
			mExpenseCateList.addAll(categoryListItems);
		}
	}

	public void addExpenseCate(Categories cateObj) {
		mExpenseCateList.add(cateObj);
	}

	public void addIncomeCate(Collection<Categories> categoryListItems) {
		if (categoryListItems == null) {
			return;
		} else {
			mIncomeCateList.addAll(categoryListItems);
		}
	}

	public void addIncomeCate(Categories cateObj) {
		mIncomeCateList.add(cateObj);
	}

	public void clear() {
		mExpenseCateList.clear();
		mIncomeCateList.clear();
	}

	private class CategoryHoder {
		TextView txtCategoryName;
		TextView txtCategoryGroupTitle;
		LinearLayout llCategoryName;
	}

	/**
	 * set the shown category name
	 * 
	 * @param position
	 * @return category name
	 */
	private String setCategory(int position) {
		return getItem(position).getCategoryName(mLanguage);
	}

	/**
	 * Picks the list from the item's income flag and removes the first entry with the same
	 * category ID. A null item, or no match, leaves both lists unchanged.
	 */
	public void remove(Categories item) {
		if (null == item)
			return;

		if (item.getIncomeFlag()) {
			for (int i = 0, count = mIncomeCateList.size(); i < count; i++) {
				if (mIncomeCateList.get(i).getCategoryID() == item
						.getCategoryID()) {
					mIncomeCateList.remove(i);
					return;
				}
			}
		} else {
			for (int i = 0, count = mExpenseCateList.size(); i < count; i++) {
				if (mExpenseCateList.get(i).getCategoryID() == item
						.getCategoryID() ) 
				{
					mExpenseCateList.remove(i);
					return;
				}
			}
		}
	}
	
	/**
	 * Move an Category object to particular position
	 * @param item 	: The Category object need to move
	 * @param toPos : the position to move to
	 * @return success state 
	 * 0 = fail<br>
	 * 1 = success<br>
	 * -1 = not allow to move to expense category<br>
	 * -2 = not allow to move to income category
	 */
	public int moveTo(Categories item, int toPos) {

		// Check position param
		if (null == item || toPos >= this.getCount()) {
			// A toPos equal to or larger than getCount fails here.
			return 0;
		}

		// Get reference data
		int exmCateSize = mExpenseCateList.size();
		int inmCateSize = mIncomeCateList.size();
		
		// check check the drop point is valid on categories list
		if (item.getIncomeFlag()) {
			// In ALL mode an income item may only land in the income block. Positions up to E + 1
			// are the expense title, the expense rows or the income title, and give -1.
			if (mTypeShow == EditCategory.TYPE.ALL) {
				if (toPos <= exmCateSize + 1) {
					return -1;
				}
				else{
					// Turns the list position into an income index; with E = 2, position 5 becomes
					// 5 - 4 = 1.
					toPos -= (exmCateSize + 2);
				}
			}
			for (int i = 0; i < inmCateSize; i++) {
				if ((mIncomeCateList.get(i).getCategoryID() == item
						.getCategoryID())) {
					// The entry is removed before it is inserted, so toPos indexes the shortened
					// list. The largest accepted toPos, count - 1, maps to index I - 1, which
					// appends.
					mIncomeCateList.remove(i);
					mIncomeCateList.add(toPos, item);
					return 1;
				}
			}
		} else {
			if (mTypeShow == EditCategory.TYPE.ALL) {
				// An expense item may only go to positions 1..E. Position E + 1 and beyond are the
				// income title and rows and give -2; position 0, the expense title, gives 0.
				if (toPos >= exmCateSize + 1) {
					return -2;
				}
				else{
					if (toPos == 0) {
						return 0;
					}
					else {						
						// Removes the title offset, so position 1 becomes expense index 0.
						toPos -= 1;
					}
				}
			}
			for (int i = 0; i < exmCateSize; i++) {
				if ((mExpenseCateList.get(i).getCategoryID() == item
						.getCategoryID() ) ) 
				{
					mExpenseCateList.remove(i);
					mExpenseCateList.add(toPos, item);
					return 1;
				}
			}
		}
		

		// Reached when no entry in the item's list has its category ID.
		return 0;
	}
	

	/**
	 * method to check which item type to be clicked
	 * 
	 * @param position
	 * @return -1: group item, 0: normal item
	 */
	public int getType(int position) {
		int exmCateSize = mExpenseCateList.size();
		switch (mTypeShow) {
		case ALL:
			// Titles sit at 0 and E + 1, and only in ALL mode; every other position is a category
			// row.
			if (position == 0 || position == exmCateSize+1 )
				return -1;
			else {
				return 0;
			}
		case EXPENSE_CATEGORY:
			return 0;
		case INCOME_CATEGORY:
			return 0;
		default:
			return 0;
		}
	}

}
