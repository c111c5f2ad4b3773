/*
 * Shows one expandable group of income entries. The header row shows a total supplied from
 * outside, and each child row shows one CategoriesDetails entry with its category name and price.
 * The header total is not computed from the children: the caller passes it to the constructor or
 * to setPriceGroup. Both row kinds reuse recycled views through small holder objects stored as the
 * view tag.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;

import java.util.List;

public class GroupTotalIncomeAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Total shown in the group header. setPriceGroup only replaces this field, so the header
     * changes the next time getGroupView runs, for example after notifyDataSetChanged.
     */
    private double mPriceGroup;
    private List<CategoriesDetails> mExpenses;
    private List<Categories> mCategories;
    private String mLanguage;

    public GroupTotalIncomeAdapter(Context context, double priceGroup, List<CategoriesDetails> expenses, List<Categories> cags, String language) {
        mContext = context;
        mPriceGroup = priceGroup;
        mExpenses = expenses;
        mCategories = cags;
        mLanguage = language;
    }

    /**
     * Returns the same count as getChildrenCount, which is 0 when no list was given.
     */
    public int size(){
        if(mExpenses != null)
            return  mExpenses.size();
        return 0;
    }

    public void setPriceGroup(double priceGroup) {
        mPriceGroup = priceGroup;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child and group objects are not exposed. Rows are drawn directly from mExpenses by
        // position.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.expandable_list_child_income, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // There is only one group, so childPosition indexes the whole list directly, and
        // getChildrenCount keeps it within range.
        CategoriesDetails cd = mExpenses.get(childPosition);
        viewHolder.txt1.setText(CategoryDetailsHelper.getCategoryName(mLanguage, mCategories, cd.getCategoryID()));
        double price;
        // Entries of the default income category keep their stored sign. Every other category is
        // shown as its absolute value, so a stored -1500 appears as 1500.
        if (cd.getCategoryID() == SyncDataUtils.categoryIdIncomeDefault)
        {
            price = cd.getPrice();
        }
        else
        {
            price = Math.abs(cd.getPrice());
        }
        viewHolder.txt2.setText(CategoryDetailsHelper.getPriceText(mContext, price));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition is ignored because getGroupCount always reports one group.
        if(mExpenses != null)
            return  mExpenses.size();
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewGroupHolder viewHolder;
        if (convertView == null) {
            // The font is loaded from assets only when a header row is first inflated. Recycled
            // headers keep the typeface already set on them.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/MMJ_Meiryo_Bold.ttf");
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.expandable_list_parent_income, null);
            viewHolder = new ViewGroupHolder(convertView);
            convertView.setTag(viewHolder);
            viewHolder.txt1.setTypeface(tf);
            viewHolder.txt2.setTypeface(tf);
        }else{
            viewHolder = (ViewGroupHolder) convertView.getTag();
        }
        // Only the price text is set on each bind; txt1 keeps whatever the layout gives it.
        viewHolder.txt2.setText(CategoryDetailsHelper.getPriceText(mContext, mPriceGroup));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Both holders look up the platform ids text1 and text2, so the child and parent layouts must
     * contain views with those ids, or the fields end up null.
     */
    private static class ViewHolder {
        public TextView txt1;
        public TextView txt2;

        public ViewHolder (View rowView){
            txt1 = (TextView) rowView.findViewById(android.R.id.text1);
            txt2 = (TextView) rowView.findViewById(android.R.id.text2);
    }
    }

    private static class ViewGroupHolder {
        public TextView txt1;
        public TextView txt2;

        public ViewGroupHolder (View rowView){
            txt1 = (TextView) rowView.findViewById(android.R.id.text1);
            txt2 = (TextView) rowView.findViewById(android.R.id.text2);
        }
    }
}
