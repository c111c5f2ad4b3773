/*
 * Feeds an expandable list with exactly one group, a total row, whose children are the QMChartData
 * entries added through addAll; each child shows a name and a formatted price. The total is not
 * computed from the children but shows whatever setPriceGroup last stored, so callers must keep
 * the two in step. addAll and clear lazily create the backing list and do not trigger a redraw
 * themselves.
 */
package com.cyvonix.quickmoneyrecorder.expenselist.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartData;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsHelper;

import java.util.ArrayList;
import java.util.List;

public class ExpenseListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Amount shown in the group row; it stays 0 until setPriceGroup is called.
     */
    private double mPriceGroup = 0;

    public ExpenseListAdapter(Context context) {
        mContext = context;
    }

    private List<QMChartData> mExpenses;

    /**
     * Appends rather than replaces, so refreshing the data needs clear first.
     */
    public void addAll(ArrayList<QMChartData> list) {
        if (mExpenses == null) {
            mExpenses = new ArrayList<QMChartData>();
        }
        mExpenses.addAll(list);
    }

    public void clear() {
        if (mExpenses == null) {
            mExpenses = new ArrayList<QMChartData>();
        }
        mExpenses.clear();
    }

    public int size() {
        if (mExpenses != null) {
            return mExpenses.size();
        } else
            return 0;
    }

    public void setPriceGroup(double totalPrice) {
        mPriceGroup = totalPrice;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int group) {
        if (mExpenses != null) {
            return mExpenses.size();
        }
        return 0;
    }

    /**
     * getGroup and getChild return null, so callers cannot fetch row data through the adapter; the
     * data stays in mExpenses.
     */
    @Override
    public Object getGroup(int group) {
        return null;
    }

    @Override
    public Object getChild(int group, int child) {
        return null;
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    /**
     * Every child has id 0, which fits hasStableIds returning false.
     */
    @Override
    public long getChildId(int group, int child) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private static class ViewHolder {
        public TextView txt1;
        public TextView txt2;

        public ViewHolder(View v) {
            txt1 = (TextView) v.findViewById(android.R.id.text1);
            txt2 = (TextView) v.findViewById(android.R.id.text2);
        }
    }

    private static class ViewGroupHolder {
        public TextView txt1;
        public TextView txt2;

        public ViewGroupHolder(View v) {
            txt1 = (TextView) v.findViewById(android.R.id.text1);
            txt2 = (TextView) v.findViewById(android.R.id.text2);
        }
    }

    @Override
    public View getChildView(int iGroupPos, int iChildPos,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_list_child, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The child position indexes straight into mExpenses; the group position is ignored
        // because there is only one group.
        QMChartData mPriceObject = mExpenses.get(iChildPos);

        // A null or empty chart name is shown as the none string.
        if (TextUtils.isEmpty(mPriceObject.chartName)) {
            holder.txt1.setText(mContext.getString(R.string.none));
        } else {
            holder.txt1.setText(mPriceObject.chartName);
        }
        double price = mPriceObject.expensePrice;
        String expensePrice = CategoryDetailsHelper.getPriceText(mContext, price);
        holder.txt2.setText(expensePrice);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewGroupHolder holder;
        // The bold font is applied only when the group view is first inflated, and recycled views
        // keep it.
        if (convertView == null) {
            Typeface face = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/MMJ_Meiryo_Bold.ttf");
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_list_parent, null);
            holder = new ViewGroupHolder(convertView);
            convertView.setTag(holder);
            holder.txt1.setTypeface(face);
            holder.txt2.setTypeface(face);
        } else {
            holder = (ViewGroupHolder) convertView.getTag();
        }
        // The label and total are rewritten on every call, so a changed total appears on the next
        // redraw.
        holder.txt1.setText(mContext.getString(R.string.expense_total));
        holder.txt2.setText(CategoryDetailsHelper.getPriceText(mContext, mPriceGroup));

        return convertView;
    }

}
