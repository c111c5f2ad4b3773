/*
 * Backs a category list in one of three modes. In ALL mode the rows are an expense title, the
 * expense rows, an add-expense row, an income title, the income rows and an add-income row. In a
 * single-type mode the rows are that type's categories followed by one add row. getCount, getItem
 * and getType share the same position arithmetic over the two lists. getView asks getType which of
 * the three sub-views in a shared row layout to show. The lists grow through the add methods and
 * are emptied by clear, none of which call notifyDataSetChanged themselves.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.EditCategory;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CategoriesListAdapter extends BaseAdapter {
	private List<Categories> mExpenseCateList, mIncomeCateList;
	private Context mContext;
	private EditCategory.TYPE mTypeShow = EditCategory.TYPE.ALL;
	private LayoutInflater mLayoutInflate;

	public CategoriesListAdapter(Context context, EditCategory.TYPE type) {
		// Keeps the application context instead of the one passed in; the inflater and the
		// language preference read later both come from it.
		mContext = context.getApplicationContext();
		mExpenseCateList = new ArrayList<Categories>();
		mIncomeCateList = new ArrayList<Categories>();
		mTypeShow = type;
		mLayoutInflate = LayoutInflater.from(mContext);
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

	@Override
	public int getCount() {
		switch (mTypeShow) {
		case ALL:
			// ALL mode adds two group titles and two add rows to the categories, so 3 expense and
			// 2 income give 3 + 2 + 4 = 9 rows.
			return mExpenseCateList.size() + mIncomeCateList.size() + 4; // item
																			// +
																			// group
																			// item
																			// +
																			// add
																			// item
		case EXPENSE_CATEGORY:
			// A single-type mode has no title, only the categories and one trailing add row.
			return mExpenseCateList.size() + 1;
		case INCOME_CATEGORY:
		default:
			return mIncomeCateList.size() + 1;
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public Categories getItem(int position) {
		int exmCateSize = mExpenseCateList.size();
		int inmCateSize = mIncomeCateList.size();

		switch (mTypeShow) {
		case ALL:
			// In ALL mode the expense rows sit at 1..E, after the title at 0; with E = 2, position
			// 2 maps to expense index 1.
			if (position > 0 && position <= exmCateSize) {
				return mExpenseCateList.get(position - 1);
			} else {
				// Income rows start at E + 3, past the add-expense row at E + 1 and the income
				// title at E + 2. With E = 2, position 5 maps to income index 0. Titles and add
				// rows fall through to null.
				if ((exmCateSize + 2) < position && position <= (exmCateSize + 2 + inmCateSize))
					return mIncomeCateList.get(position - exmCateSize - 3);
				else {
					return null;
				}
			}

		case EXPENSE_CATEGORY:
			// In single-type modes the position is the list index directly.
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
			convertView = mLayoutInflate.inflate(R.layout.item_category_grouped,
					parent, false);
			holder = new CategoryHoder();
			holder.txtCategoryName = (TextView) convertView
					.findViewById(R.id.tvCategory_name);
			holder.txtCategoryGroupTitle = (TextView) convertView
					.findViewById(R.id.tvCategoryGroupTitle);
			holder.llAddNewCategory = (RelativeLayout) convertView
					.findViewById(R.id.layout_add_category);
			holder.tvAddNewCategory = (TextView) convertView
					.findViewById(R.id.tv_add_category);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHoder) convertView.getTag();
		}

		// All three visibilities are set on each bind because a recycled row may last have shown a
		// different kind of row.
		switch (getType(position)) {
		case 0: // Normal item
			holder.txtCategoryGroupTitle.setVisibility(View.GONE);
			holder.txtCategoryName.setVisibility(View.VISIBLE);
			holder.llAddNewCategory.setVisibility(View.GONE);
			holder.txtCategoryName.setText(setCategory(position));
			break;
		case 1: // Add new item
			holder.txtCategoryGroupTitle.setVisibility(View.GONE);
			holder.txtCategoryName.setVisibility(View.GONE);
			holder.llAddNewCategory.setVisibility(View.VISIBLE);
			// The last row is the add-income row in ALL and INCOME modes. The add row at E + 1 in
			// ALL mode, and the only add row in EXPENSE mode, get the expense label.
			if ((mTypeShow == EditCategory.TYPE.ALL || mTypeShow == EditCategory.TYPE.INCOME_CATEGORY)
					&& position == getCount() - 1) {
				holder.tvAddNewCategory
						.setText(R.string.label_add_new_income_category);
			} else {
				holder.tvAddNewCategory.setText(R.string.label_add_new_expense_category);
			}
			break;
		case -1: // Group title item
			holder.txtCategoryGroupTitle.setVisibility(View.VISIBLE);
			holder.txtCategoryName.setVisibility(View.GONE);
			holder.llAddNewCategory.setVisibility(View.GONE);
			// Only the titles at 0 and E + 2 reach here, so any non-zero position is the income
			// title.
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
	 * method to check whether the row be clicked is add new row
	 * 
	 * @param position
	 * @return -1: group item, 0: normal item, 1 : add new item
	 */
	public int getType(int position) {
		int exmCateSize = mExpenseCateList.size();
		int inmCateSize = mIncomeCateList.size();
		switch (mTypeShow) {
		case ALL:
			// Mirrors getItem's layout: titles at 0 and E + 2, categories at 1..E and E + 3..E + 2
			// + I. What remains, E + 1 and the last row, is an add row.
			if (position == 0 || position == exmCateSize + 2)
				return -1;

			else {
				if ((position > 0 && position <= exmCateSize)
						|| (exmCateSize + 2 < position && position <= exmCateSize + 2
								+ inmCateSize))
					return 0;
				else {
					return 1;
				}
			}
		case EXPENSE_CATEGORY:
			// The single position past the last category is the add row.
			if (position < exmCateSize) {
				return 0;
			} else {
				return 1;
			}
		case INCOME_CATEGORY:
		default:
			if (position < inmCateSize) {
				return 0;
			} else {
				return 1;
			}
		}
	}

	private class CategoryHoder {
		TextView txtCategoryName;
		TextView txtCategoryGroupTitle;
		RelativeLayout llAddNewCategory;
		TextView tvAddNewCategory;
	}

	/**
	 * set the shown category name
	 * 
	 * @param position
	 * @return category name
	 */
	private String setCategory(int position) {
		// read language setting
		String language = PreferenceSettings.getKeyStringPreference(
				"LanguageSetting", mContext, "en");

		// The language preference is read on every bind, defaulting to "en". getItem returns a
		// category here because getView only calls this for type 0 rows, whose positions match
		// getItem's category ranges.
		return getItem(position).getCategoryName(language);
	}

}
