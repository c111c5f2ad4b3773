/*
 * Builds the rows of a category budget list from the item_cate_budget_drag layout. Each row pairs
 * the category name in the chosen language with its balance, shown as the unit symbol followed by
 * the formatted amount. The logic matches CateBalanceAdapter; only the layout and view ids differ.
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

public class CateBalanceDragAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater layoutInflate;
    private List<Categories> mCatrgory;
    public CateBalanceDragAdapter(Context mContext,List<Categories> mCatrgory)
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
        // Views are recycled: a new row is inflated only when convertView is null, and otherwise
        // the holder saved in its tag is reused.
        View v=convertView;
        CategoryHoder categoryHoder;
        if (v==null)
        {
            v=layoutInflate.inflate(R.layout.item_cate_budget_drag,null);
            categoryHoder=new CategoryHoder();
            categoryHoder.tvName=(TextView)v.findViewById(R.id.text);
            categoryHoder.tvValue=(TextView)v.findViewById(R.id.tvBudget);
            v.setTag(categoryHoder);
        }else
        {
            categoryHoder=(CategoryHoder)v.getTag();
        }
        // The unit is read on every call, so a unit change in settings appears without rebuilding
        // the adapter.
        Unit unit= PreferenceSettings.getUnit(mContext);
        categoryHoder.tvName.setText(setCategory(position));
        categoryHoder.tvValue.setText(unit.getSymbol()+splitNumber(""+mCatrgory.get(position).getBlanceValue()));
        return v;
    }
    /**
     * Round-trips through a string. Double.valueOf throws on text that is not a number, and the
     * catch then returns "0" in place of the amount.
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
    /**
     * Gets the name for the stored language, using "en" when the LanguageSetting key is missing.
     */
    private String setCategory(int index)
    {
        String language= PreferenceSettings.getKeyStringPreference("LanguageSetting", mContext, "en");
        Categories category=mCatrgory.get(index);
        String categoryName=category.getCategoryName(language);
        return categoryName;
    }
}
