/*
 * Adapts grouped map data to an expandable list. SimpleExpandableListAdapter binds the text, and
 * this class then restyles the two standard text views of each row. Group rows take the typeface
 * given to the constructor, and child rows are made bold in the default typeface.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class TabListGraphExpandableAdapter extends SimpleExpandableListAdapter {

	private Typeface _face;

	public TabListGraphExpandableAdapter(Context context,
			List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo, Typeface faceParam) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData,
				childLayout, childFrom, childTo);
		_face = faceParam;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		try {
			View view = super.getChildView(groupPosition, childPosition,
					isLastChild, convertView, parent);
			TextView txt = (TextView) view.findViewById(android.R.id.text1);
			TextView txt2 = (TextView) view.findViewById(android.R.id.text2);
			// Set on every bind, since recycled row views keep whatever style they had before.
			txt.setTypeface(null, Typeface.BOLD);
			txt2.setTypeface(null, Typeface.BOLD);
			return view;
		} catch (Exception ex) {
			return convertView;
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		try {
			View view = super.getGroupView(groupPosition, isExpanded,
					convertView, parent);
			TextView txt = (TextView) view.findViewById(android.R.id.text1);
			TextView txt2 = (TextView) view.findViewById(android.R.id.text2);
			txt.setTypeface(_face);
			txt2.setTypeface(_face);
			return view;
		} catch (Exception ex) {
			return convertView;
		}

	}

}
