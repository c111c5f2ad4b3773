/*
 * Feeds an expandable list with one group headed by a fixed title and the amount given through
 * setPriceGroup. Its children are the QMChartData entries in mExpenses, filled by addAll and reset
 * by clear. Each child shows its name and either its expense or income amount, chosen by its graph
 * type. Recycled row and header views are bound through holder objects kept in the view tags.
 * Neither addAll nor clear calls notifyDataSetChanged, so the caller refreshes the list.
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
import com.cyvonix.quickmoneyrecorder.TabListAndGraph;
import com.cyvonix.quickmoneyrecorder.graph.chart.QMChartData;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryDetailsHelper;

import java.util.ArrayList;
import java.util.List;

public class OtherListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Null until addAll or clear first runs; size and getChildrenCount return 0 while it is null.
	 */
	private List<QMChartData> mExpenses;
	/**
	 * Total shown in the header as given, independent of the children.
	 */
	private double mPriceGroup = 0;

	public OtherListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Appends to the current entries; duplicates are kept.
	 */
	public void addAll(ArrayList<QMChartData> expenses) {
		if(mExpenses == null) {
			mExpenses = new ArrayList<QMChartData>();
		}
		mExpenses.addAll(expenses);
	}
	
	/**
	 * Ensures the list exists so later counts and lookups see an empty list, not null.
	 */
	public void clear() {
		if(mExpenses == null) {
			mExpenses = new ArrayList<QMChartData>();
		}
		mExpenses.clear();
	}
	
	public int size(){
		return (mExpenses != null) ? mExpenses.size() : 0;
	}
	
	public void setPriceGroup(double price) {
		mPriceGroup = price;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.expandable_list_child_others, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With a single group, childPosition is the index into mExpenses and groupPosition plays
		// no part.
		QMChartData data = mExpenses.get(childPosition);
		
		// Falls back to the R.string.none text when chartName is null or empty.
		if (TextUtils.isEmpty(data.chartName)) {
			holder.txt1.setText(mContext.getString(R.string.none));
		} else {
			holder.txt1.setText(data.chartName);
		}

		// Rows default to expensePrice; an INCOME row shows incomePrice instead. For expensePrice
		// 40 and incomePrice 70, an INCOME row shows 70 and any other type shows 40.
		double calcPrice = data.expensePrice;
		if(data.graphType == TabListAndGraph.GRAPH_TYPE.INCOME){
			calcPrice = data.incomePrice;
		}
		holder.txt2.setText(CategoryDetailsHelper.getPriceText(mContext, calcPrice));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns the full list size for any groupPosition, since all children sit in the one
		// group.
		return (mExpenses != null) ? mExpenses.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Always one group, regardless of how many entries are loaded.
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroupHolder holder = null;
		if (convertView == null) {
			// The bold font is loaded only when a header view is newly inflated; recycled headers
			// keep it.
			final Typeface typeface = (Typeface.createFromAsset(
					mContext.getAssets(), "fonts/MMJ_Meiryo_Bold.ttf"));
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.expandable_list_parent, null);
			holder = new ViewGroupHolder(convertView);
			convertView.setTag(holder);
			holder.txt1.setTypeface(typeface);
			holder.txt2.setTypeface(typeface);
		} else {
			holder = (ViewGroupHolder) convertView.getTag();
		}
		// Unlike the child rows, the header title is rewritten on every bind, together with the
		// group amount.
		holder.txt1.setText(mContext.getString(R.string.expense_total_orther));
		holder.txt2.setText(CategoryDetailsHelper.getPriceText(mContext, mPriceGroup));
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
	 * Caches the text1 and text2 views of a child row so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		public TextView txt1, txt2;

		public ViewHolder(View base) {
			this.txt1 = (TextView) base.findViewById(android.R.id.text1);
			this.txt2 = (TextView) base.findViewById(android.R.id.text2);
		}
	}

	/**
	 * Same caching for the header view, whose layout also uses text1 and text2.
	 */
	private static class ViewGroupHolder {
		public TextView txt1, txt2;

		public ViewGroupHolder(View base) {
			this.txt1 = (TextView) base.findViewById(android.R.id.text1);
			this.txt2 = (TextView) base.findViewById(android.R.id.text2);
		}
	}

}
