/*
 * Supplies rows that each show one category name in a CheckedTextView, in the language stored
 * under LanguageSetting. Rows are recycled with a holder kept in the view tag, and the adapter
 * sets only their text.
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

import java.util.List;

public class CategoryBaseListAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater layoutInflate;
    private List<Categories> mCatrgory;
    public CategoryBaseListAdapter(Context mContext,List<Categories> mCatrgory)
    {
        this.mContext=mContext;
        this.mCatrgory=mCatrgory;
        layoutInflate=LayoutInflater.from(mContext);
    }
    @Override
    public int getCount()
    {
        if (mCatrgory!=null)
        {
            return mCatrgory.size();
        }
        return 0;
    }
    @Override
    public Object getItem(int position)
    {
        if (mCatrgory!=null)
        {
            return  mCatrgory.get(position);
        }
        return  null;
    }
    /**
     * Returns the position as the id whenever a list exists.
     */
    @Override
    public long getItemId(int position)
    {
        if (mCatrgory!=null)
        {
            return  position;
        }
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v=convertView;
        CategoryHoder categoryHoder;
        // A new row and holder are made only when there is no view to recycle.
        if (convertView==null)
        {
            v=layoutInflate.inflate(R.layout.item_category,null);
            categoryHoder=new CategoryHoder();
            categoryHoder.txtCategoryName=(CheckedTextView)v.findViewById(R.id.text_category_name_edit);
            v.setTag(categoryHoder);
        }else
        {
            categoryHoder=(CategoryHoder)v.getTag();
        }
        // Only the text is set; this adapter leaves the checked state of a reused view as it was.
        categoryHoder.txtCategoryName.setText(setCategory(position));
        return v;
    }

    private class CategoryHoder
    {
        CheckedTextView txtCategoryName;
    }
    /**
     * Reads the language preference on every call, falling back to "en", and asks the category for
     * its name in that language.
     */
    private String setCategory(int index)
    {
        String language= PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext, "en");
        Categories category=mCatrgory.get(index);
        String categoryName=category.getCategoryName(language);
        return categoryName;
    }
}
