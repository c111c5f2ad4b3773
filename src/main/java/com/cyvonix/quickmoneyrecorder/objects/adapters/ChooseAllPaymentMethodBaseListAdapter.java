/*
 * Shows payment methods as checkable rows, each named in the language passed to the constructor.
 * getView reuses a row when the list supplies one, and otherwise inflates check_text_field and
 * tags it with a holder for its CheckedTextView. A method with no name in that language shows the
 * none string instead. The theme is read once, and in pink it sets the check mark drawable.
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
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.util.List;

public class ChooseAllPaymentMethodBaseListAdapter extends BaseAdapter {
	private Context mContext;
	private List<PaymentMethod> mItems;
	private LayoutInflater layoutInflate;

	/**
	 * Theme.
	 */
	private ThemeUtils.THEME mCurTheme;

	private String language;

	public ChooseAllPaymentMethodBaseListAdapter(Context context,
			List<PaymentMethod> objects, String language) {
		mContext = context;
		// The language stays fixed for this adapter's life.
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
		// Holder set-up runs only for newly inflated rows; a recycled row already carries its
		// holder as its tag.
		if (convertView == null) {
			convertView = layoutInflate.inflate(R.layout.check_text_field, null);
			CategoryHoder categoryHoder = new CategoryHoder();
			categoryHoder.txtCategoryName = (CheckedTextView) convertView
					.findViewById(R.id.text_checked_category);
			// The pink check mark is set at inflation only.
			if (mCurTheme == ThemeUtils.THEME.PINK) {
				categoryHoder.txtCategoryName
						.setCheckMarkDrawable(R.drawable.checked_checkbox_on_listview_pink);
			}

			convertView.setTag(categoryHoder);
		}

		CategoryHoder hoder = (CategoryHoder) convertView.getTag();
		PaymentMethod item = mItems.get(position);
		// TextUtils.isEmpty is true for null or a zero-length name, so both cases show
		// R.string.none instead of a blank row.
		if (!TextUtils.isEmpty(item.getName(language))) {
			hoder.txtCategoryName.setText(item.getName(language));
		} else {
			hoder.txtCategoryName.setText(R.string.none);
		}
		return convertView;
	}

	private class CategoryHoder {
		CheckedTextView txtCategoryName;
	}

}
