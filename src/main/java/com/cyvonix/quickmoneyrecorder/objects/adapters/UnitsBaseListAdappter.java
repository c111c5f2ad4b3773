/*
 * Lists units as checkable rows, each showing the unit's English or Japanese name according to the
 * language preference. The current theme is stored in each row holder. getView inflates a new row
 * when the recycled one was built under another theme, and refreshTheme re-reads the theme and
 * redraws so that this happens.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils.THEME;

import java.util.List;

public class UnitsBaseListAdappter extends BaseAdapter {
	private Context mContext;
	private List<Unit> mCatrgory;
    private LayoutInflater layoutInflate;
    /**
     * Read at construction and again only by refreshTheme.
     */
    private THEME mCurTheme;

	public UnitsBaseListAdappter(Context context, List<Unit> categories) {
		mContext = context;
		mCatrgory = categories;
		layoutInflate = LayoutInflater.from(mContext);
		mCurTheme = ThemeUtils.getCurrentTheme(mContext);
	}
	
	public void refreshTheme(){
		mCurTheme = ThemeUtils.getCurrentTheme(mContext);
		notifyDataSetChanged();
	}
	
	public int getCount() {
		if (mCatrgory != null)
			return mCatrgory.size();
		else
			return 0;
	}

	public Object getItem(int position) {
		if (mCatrgory != null)
			return mCatrgory.get(position);
		else
			return null;
	}

	public long getItemId(int position) {
		// Returns the position itself, or 0 when no list was given.
		if (mCatrgory != null)
			return position;
		else
			return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryHoder categoryHoder;
		// The recycled view's tag is cast to CategoryHoder, so only rows built by this adapter may
		// be passed back here.
		if (convertView == null || ((CategoryHoder) convertView.getTag()).theme != mCurTheme) {
			convertView = layoutInflate.inflate(R.layout.check_text_field, null);
			categoryHoder = new CategoryHoder();
			categoryHoder.theme = mCurTheme;
			categoryHoder.txtCategoryName = (CheckedTextView) convertView.findViewById(R.id.text_checked_category);
			// The pink check mark is applied only when a row is inflated. Rows created under another
			// theme are inflated again instead of being recycled.
			if (mCurTheme == THEME.PINK)
				categoryHoder.txtCategoryName.setCheckMarkDrawable(R.drawable.checked_checkbox_on_listview_pink);

			convertView.setTag(categoryHoder);
		}else {
			categoryHoder = (CategoryHoder) convertView.getTag();
		}
		categoryHoder.txtCategoryName.setText(setCategory(position));
		return convertView;
	}

    private String setCategory(int position){
    	// The language preference is read again for every row. The value "ja" picks the Japanese
    	// name; any other value, including the default "en", picks the standard name.
    	String language = PreferenceSettings.getKeyStringPreference("LanguageSetting",mContext, "en");
    	if ("ja".equals(language)) {
    		return mCatrgory.get(position).getUnitNameJa();
    	}
    	return mCatrgory.get(position).getUnitName();
    }
	
	private class CategoryHoder{
		CheckedTextView txtCategoryName;
		THEME theme;
	}

}
