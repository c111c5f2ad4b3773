/*
 * Supplies the rows of the export report list, one row per map in the given list, filled from the
 * map's COLOR, NAME, VALUE and PERCENT entries. Row views are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExportReportListAdapter extends BaseAdapter {

	private static class ViewHolder {
		public View vColor;
		public TextView tvName;
		public TextView tvValue;
		public TextView tvPercent;
	}

	private Context context;

	/**
	 * Each map is one row; the list is kept by reference, not copied.
	 */
	private ArrayList<HashMap<String, String>> array;

	public ExportReportListAdapter(Context context, ArrayList<HashMap<String, String>> array) {
		this.context = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs do not follow a row if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> mapItem = this.array
				.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.monthly_report_pdf_list_item, null);

			holder = new ViewHolder();
			holder.vColor = convertView.findViewById(R.id.exportReportListItemColor);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.exportReportListItemName);
			holder.tvValue = (TextView) convertView
					.findViewById(R.id.exportReportListItemValue);
			holder.tvPercent = (TextView) convertView
					.findViewById(R.id.exportReportListItemPercent);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// COLOR must hold a decimal integer color value; Integer.valueOf throws
		// NumberFormatException if the entry is missing or not a number.
		holder.vColor.setBackgroundColor(Integer.valueOf(mapItem.get("COLOR")));
		holder.tvName.setText(mapItem.get("NAME"));
		holder.tvValue.setText(mapItem.get("VALUE"));
		holder.tvPercent.setText(mapItem.get("PERCENT"));
		
		return convertView;
	}

}
