/*
 * Feeds an expandable list with one group whose children are the QMChartData entries held in
 * mExpenses, in the order they were added. Callers fill the list with addAll or reset it with
 * clear, and set the header amount with setPriceGroup. The list view then asks for counts and row
 * views. addAll and clear do not call notifyDataSetChanged, so refreshing the list is left to the
 * caller. Child rows and the header reuse recycled views through holder objects stored as view
 * tags.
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

public class IncomeListAdapter extends BaseExpandableListAdapter {

	/**
	 * Used to inflate layouts, read string resources and assets, and format prices.
	 */
	private Context mContext;
	/**
	 * Created on the first addAll or clear call; until then it is null and both size and
	 * getChildrenCount report 0.
	 */
	private List<QMChartData> mExpenses;
	/**
	 * Header total shown as given; it is not computed from the child rows.
	 */
	private double mPriceGroup = 0;

	public IncomeListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Appends after any existing entries, keeping duplicates.
	 */
	public void addAll(ArrayList<QMChartData> expenses) {
		if(mExpenses == null) {
			mExpenses = new ArrayList<QMChartData>();
		}
		mExpenses.addAll(expenses);
	}
	
	/**
	 * Creates the list first if needed, so later reads find an empty list rather than null.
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
					R.layout.expandable_list_child_income, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// childPosition indexes mExpenses directly; groupPosition is ignored because there is only
		// one group.
		QMChartData data = mExpenses.get(childPosition);

		// A null or empty chartName shows the R.string.none text instead.
		if (TextUtils.isEmpty(data.chartName)) {
			holder.txt1.setText(mContext.getString(R.string.none));
		} else {
			holder.txt1.setText(data.chartName);
		}

		double calcPrice = data.incomePrice;
		// A negative expensePrice is subtracted, adding its magnitude: incomePrice 100 with
		// expensePrice -20 gives 100 - (-20) = 120, while expensePrice 30 leaves 100.
		if (data.expensePrice < 0) {
			calcPrice = data.incomePrice - data.expensePrice;
		}
		holder.txt2.setText(CategoryDetailsHelper.getPriceText(mContext, calcPrice));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every child belongs to the single group, so the count is the whole list size whatever
		// groupPosition is.
		return (mExpenses != null) ? mExpenses.size() : 0;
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroupHolder holder = null;
		if (convertView == null) {
			// The font is loaded only when a new header view is inflated; a recycled view already
			// carries it.
			final Typeface typeface = (Typeface.createFromAsset(
					mContext.getAssets(), "fonts/MMJ_Meiryo_Bold.ttf"));
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.expandable_list_parent_income, null);
			holder = new ViewGroupHolder(convertView);
			convertView.setTag(holder);
			holder.txt1.setTypeface(typeface);
			holder.txt2.setTypeface(typeface);
		} else {
			holder = (ViewGroupHolder) convertView.getTag();
		}
		// Only the amount is written here; txt1 keeps whatever text the header layout gives it.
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
	 * Holds the text1 and text2 views of one inflated row, so findViewById runs once per inflation
	 * rather than on every bind.
	 */
	private static class ViewHolder {
		public TextView txt1, txt2;

		public ViewHolder(View base) {
			this.txt1 = (TextView) base.findViewById(android.R.id.text1);
			this.txt2 = (TextView) base.findViewById(android.R.id.text2);
		}
	}

	private static class ViewGroupHolder {
		public TextView txt1, txt2;

		public ViewGroupHolder(View base) {
			this.txt1 = (TextView) base.findViewById(android.R.id.text1);
			this.txt2 = (TextView) base.findViewById(android.R.id.text2);
		}
	}

}
