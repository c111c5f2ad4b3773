/*
 * Shows the date formats and time formats from string arrays as two checkable lists and marks the
 * ones stored in PreferenceSettings. Tapping a row writes that format straight back as the new
 * preference. Both lists use the pink row layout under the pink theme and the plain one otherwise.
 * A third list holds a single empty row in layout list_item_fix_scroll.
 */
package com.cyvonix.quickmoneyrecorder;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DateTimeFormatActivity extends QuickMoneyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_time_format);
		int resource = ThemeUtils.getCurrentTheme(this) == ThemeUtils.THEME.PINK ? R.layout.check_text_field_pink : R.layout.check_text_field ;
		List<String> items = Arrays.asList(getResources().getStringArray(R.array.date_formats));
		ArrayAdapter<String> dateFormatAdapter = new ArrayAdapter<String>(this,
				resource,
				items);
		ExpandableHeightListView listView1 = (ExpandableHeightListView) findViewById(R.id.list_date_format);
		listView1.setAdapter(dateFormatAdapter);
		// The stored string is matched against the array entries; if it is not among them, indexOf
		// gives -1.
		listView1.setItemChecked(items.indexOf(PreferenceSettings.getDateFormat(getApplicationContext())), true);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap saves at once with no confirm step, so the stored value is always the
				// row tapped last.
				PreferenceSettings.setDateFormat(getApplicationContext(),
						(String) parent.getItemAtPosition(position));
			}
		});
		listView1.setExpanded(true);
		
		// Reassigning items does not affect dateFormatAdapter, which keeps the list it was built
		// with.
		items = Arrays.asList(getResources().getStringArray(R.array.time_formats));
		
		ArrayAdapter<String> timeFormatAdapter = new ArrayAdapter<String>(this,
				resource,
				items);
		ExpandableHeightListView listView2 = (ExpandableHeightListView) findViewById(R.id.list_time_format);
		listView2.setAdapter(timeFormatAdapter);
		// The time list is matched the same way as the date list, against its own array.
		listView2.setItemChecked(items.indexOf(PreferenceSettings.getTimeFormat(getApplicationContext())), true);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PreferenceSettings.setTimeFormat(getApplicationContext(),
						(String) parent.getItemAtPosition(position));
			}
		});
		listView2.setExpanded(true);

		// A fresh one-item list holding an empty string fills the third list, so neither format
		// array is shared with it.
		items = new ArrayList<String>();
		items.add("");
		ArrayAdapter<String> adapterTemp = new ArrayAdapter<String>(this,
				R.layout.list_item_fix_scroll,
				items);
		ExpandableHeightListView listView3 = (ExpandableHeightListView) findViewById(R.id.fix_scroll);
		listView3.setAdapter(adapterTemp);
		listView3.setExpanded(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle(R.string.datetime_format_setting_title);
	}
}
