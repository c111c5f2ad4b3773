/*
 * Shows a list of categories, each row holding the category name in the saved language and its
 * balance prefixed by the current unit's symbol. Rows are recycled through a holder kept in the
 * view tag. Language and unit are read from preferences on every getView call, so a changed
 * setting appears on the next redraw.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.FormatString;

import java.util.List;

public class CateBalanceAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater layoutInflate;
    private List<Categories> mCatrgory;
    public CateBalanceAdapter(Context mContext,List<Categories> mCatrgory)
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

    @Override
    public long getItemId(int position)
    {
        if (mCatrgory!=null)
        {
            return  position;
        }
        return  0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v=convertView;
        CategoryHoder categoryHoder;
        // On a row's first use it is inflated and its two text views are cached in the tag, so
        // recycled rows skip findViewById.
        if (v==null)
        {
            v=layoutInflate.inflate(R.layout.item_cate_budget,null);
            categoryHoder=new CategoryHoder();
            categoryHoder.tvName=(TextView)v.findViewById(R.id.tvCateName);
            categoryHoder.tvValue=(TextView)v.findViewById(R.id.tvBudgetValue);
            v.setTag(categoryHoder);
        }else
        {
            categoryHoder=(CategoryHoder)v.getTag();
        }
        Unit unit= PreferenceSettings.getUnit(mContext);
        categoryHoder.tvName.setText(setCategory(position));
        // The balance is turned into text here and parsed back to a number inside splitNumber
        // before formatting.
        categoryHoder.tvValue.setText(unit.getSymbol()+splitNumber(""+mCatrgory.get(position).getBlanceValue()));
        return v;
    }
    /**
     * Parses the text with Double.valueOf and formats it through FormatString with a fixed
     * template. A non-numeric string or any formatting failure yields "0".
     */
    private String splitNumber(String input)
    {
        String templateString = "##,###,###.###";
        String result="";
        try
        {
            result=FormatString.localizedFormat(templateString, Double.valueOf(input));
        }catch (Exception e)
        {
            result="0";
        }
        return  result;
    }
    private class CategoryHoder
    {
        TextView tvName;
        TextView tvValue;
    }
    private String setCategory(int index)
    {
        // The language code comes from the LanguageSetting preference and defaults to "en" when
        // that key is unset.
        String language= PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext, "en");
        Categories category=mCatrgory.get(index);
        String categoryName=category.getCategoryName(language);
        return categoryName;
    }
}
