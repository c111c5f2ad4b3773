/*
 * A list of expense records for one day, keyed by its day string. Each record is stamped with the
 * owning month when the records are bulk-added, and the node carries a load status that week nodes
 * read.
 */
package com.cyvonix.quickmoneyrecorder.expenselist.Entries;

import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

import java.util.ArrayList;
import java.util.List;

public class DayNode extends ArrayList<CategoriesDetails> implements INode {

	private String mDay;
	private String mMonth;
	private int mStatus = RootNode.STATUS_NOT_YET_LOADED_DATA;
	
	public DayNode(String day) {
		super();
		mDay = day;
	}
	
	@Override
	public String toString() {
		return mDay;
	}
	
	public void setMonth(String month) {
		mMonth = month;
	}
	
	public String getMonth() {
		return mMonth;
	}
	
	@Override
	public boolean equals (Object day) {
		if (TextUtils.isEmpty(mDay)) {
			return false;
		}
		return mDay.equals(String.valueOf(day));
	}

	@Override
	public int getStatus() {
		return mStatus;
	}

	@Override
	public void setStatus(int status) {
		mStatus = status;		
	}
	
	/**
	 * mMonth must already be set, which MonthNode.add does, or every record is stamped with null.
	 */
	public boolean addAll(List<CategoriesDetails> datas) {
		int size = datas.size();
		for (int i=0;i<size;i++) {
			datas.get(i).setRealMonth(mMonth);
		}
		return super.addAll(datas);
	}
}
