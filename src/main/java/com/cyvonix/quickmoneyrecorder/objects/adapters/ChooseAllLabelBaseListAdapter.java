/*
 * Shows labels as checkable rows, named in a language that the caller fixes at construction.
 * getView inflates a check_text_field row only when there is no view to reuse, caches its
 * CheckedTextView in a tagged holder, and then sets the label's name for that position. The theme
 * is read once in the constructor and decides the check mark drawable.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.util.List;

public class ChooseAllLabelBaseListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Label> mItems;
	private LayoutInflater layoutInflate;
	private String language;

	/**
	 * Theme.
	 */
	private ThemeUtils.THEME mCurTheme;

	public ChooseAllLabelBaseListAdapter(Context context, List<Label> objects,
			String language) {
		mContext = context;
		// The language is kept as given; a later preference change needs a new adapter.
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
		// New rows get inflated and tagged; recycled rows reuse the holder found in their tag.
		if (convertView == null) {
			convertView = layoutInflate.inflate(R.layout.check_text_field, null);
			CategoryHoder categoryHoder = new CategoryHoder();
			categoryHoder.txtCategoryName = (CheckedTextView) convertView
					.findViewById(R.id.text_checked_category);
			// The pink check mark is applied only when a row is inflated.
			if (mCurTheme == ThemeUtils.THEME.PINK) {
				categoryHoder.txtCategoryName
						.setCheckMarkDrawable(R.drawable.checked_checkbox_on_listview_pink);
			}

			convertView.setTag(categoryHoder);
		}

		CategoryHoder hoder = (CategoryHoder) convertView.getTag();

		Label item = mItems.get(position);
		// The text is set on every bind, so a recycled row never shows a stale name.
		hoder.txtCategoryName.setText(item.getName(language));

		return convertView;
	}

	private class CategoryHoder {
		CheckedTextView txtCategoryName;
	}

}
