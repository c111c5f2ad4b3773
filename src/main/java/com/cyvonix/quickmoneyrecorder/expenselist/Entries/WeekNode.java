/*
 * A flat list of expense records for one week, keyed by its week string and carrying a load
 * status. Equality matches any object whose string form equals that key, and an empty key never
 * matches.
 */
package com.cyvonix.quickmoneyrecorder.expenselist.Entries;

import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

import java.util.ArrayList;

public class WeekNode extends ArrayList<CategoriesDetails> implements INode {

	private String mWeek;
	private int mStatus = RootNode.STATUS_NOT_YET_LOADED_DATA;
	private String mStartDate;
	private String mEndDate;
	
	public WeekNode(String week) {
		super();
		mWeek = week;
	}
	
	@Override
	public String toString() {
		return mWeek;
	}
	
	@Override
	public boolean equals (Object week) {
		if (TextUtils.isEmpty(mWeek)) {
			return false;
		}
		return mWeek.equals(String.valueOf(week));
	}


	@Override
	public int getStatus() {
		return mStatus;
	}

	@Override
	public void setStatus(int status) {
		mStatus = status;		
	}

}
