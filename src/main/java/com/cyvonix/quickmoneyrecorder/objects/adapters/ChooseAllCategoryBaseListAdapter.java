/*
 * Shows categories as checkable rows, each named in the user's chosen language. getView inflates a
 * check_text_field row only when the list offers no view to reuse. It keeps the row's
 * CheckedTextView in a holder stored as the view's tag, then sets the name through setCategory on
 * every call. The theme is read once, in the constructor.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.util.List;

public class ChooseAllCategoryBaseListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Categories> mCatrgory;
	private LayoutInflater layoutInflate;

	/**
	 * Theme.
	 */
	private ThemeUtils.THEME mCurTheme;

	public ChooseAllCategoryBaseListAdapter(Context context,
			List<Categories> objects) {
		mContext = context;
		mCatrgory = objects;
		layoutInflate = LayoutInflater.from(context);
		// The theme is fixed for the life of the adapter; recreate it to pick up a theme change.
		mCurTheme = ThemeUtils.getCurrentTheme(mContext);
	}

	@Override
	public int getCount() {
		return mCatrgory != null ? mCatrgory.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCatrgory != null ? mCatrgory.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, and 0 is returned when no list was given.
		return mCatrgory != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and the tag set-up happen only for new rows; recycled rows keep their holder
		// and only get new text.
		if (convertView == null) {
			convertView = layoutInflate.inflate(R.layout.check_text_field, null);
			CategoryHoder categoryHoder = new CategoryHoder();
			categoryHoder.txtCategoryName = (CheckedTextView) convertView
					.findViewById(R.id.text_checked_category);
			// The pink check mark is set only at inflation, and recycled rows keep it because the
			// theme never changes here.
			if (mCurTheme == ThemeUtils.THEME.PINK) {
				categoryHoder.txtCategoryName
						.setCheckMarkDrawable(R.drawable.checked_checkbox_on_listview_pink);
			}

			convertView.setTag(categoryHoder);
		}

		CategoryHoder hoder = (CategoryHoder) convertView.getTag();
		hoder.txtCategoryName.setText(setCategory(position));

		return convertView;
	}

	/**
	 * Reads the language preference on each call, passing "en" as the default, so a language
	 * change shows on the next bind.
	 */
	private String setCategory(int position) {
		String language = PreferenceSettings.getKeyStringPreference(
				"LanguageSetting", mContext,
				"en");
		Categories category = mCatrgory.get(position);
		return category.getCategoryName(language);
	}

	private class CategoryHoder {
		CheckedTextView txtCategoryName;
	}
}
