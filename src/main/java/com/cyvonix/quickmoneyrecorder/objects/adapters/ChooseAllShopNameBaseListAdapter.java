/*
 * Shows shop names as checkable rows in the language passed to the constructor. getView inflates
 * check_text_field only when no row is offered for reuse, and keeps its CheckedTextView in a
 * holder set as the view's tag. On each call it writes the shop's name, or the none string when
 * the name is null or empty. The theme is read once at construction.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.util.List;

public class ChooseAllShopNameBaseListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopName> mItems;
	private LayoutInflater layoutInflate;

	/**
	 * Theme.
	 */
	private ThemeUtils.THEME mCurTheme;

	private String language;

	public ChooseAllShopNameBaseListAdapter(Context context,
			List<ShopName> objects, String language) {
		mContext = context;
		// The language is fixed here, so a later change needs a new adapter.
		this.language = language;
		mItems = objects;
		layoutInflate = LayoutInflater.from(context);
		mCurTheme = ThemeUtils.getCurrentTheme(mContext);
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems != null ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, and 0 is returned when no list was given.
		return mItems != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and tagged; reused rows go straight to the text update.
		if (convertView == null) {
			convertView = layoutInflate.inflate(R.layout.check_text_field, null);
			CategoryHoder categoryHoder = new CategoryHoder();
			categoryHoder.txtCategoryName = (CheckedTextView) convertView
					.findViewById(R.id.text_checked_category);
			// The pink check mark drawable is applied once, when the row is created.
			if (mCurTheme == ThemeUtils.THEME.PINK) {
				categoryHoder.txtCategoryName
						.setCheckMarkDrawable(R.drawable.checked_checkbox_on_listview_pink);
			}

			convertView.setTag(categoryHoder);
		}

		CategoryHoder hoder = (CategoryHoder) convertView.getTag();
		ShopName item = mItems.get(position);

		// A null or empty shop name falls back to R.string.none, so no row is left blank.
		if (!TextUtils.isEmpty(item.getShopName(language))) {
			hoder.txtCategoryName.setText(item.getShopName(language));
		} else {
			hoder.txtCategoryName.setText(R.string.none);
		}
		return convertView;
	}

	private class CategoryHoder {
		CheckedTextView txtCategoryName;
	}

}
