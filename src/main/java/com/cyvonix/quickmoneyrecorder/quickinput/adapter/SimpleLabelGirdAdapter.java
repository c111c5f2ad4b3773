/*
 * Inflates a fresh cell for every position, ignoring the view passed in for reuse. Each cell shows
 * the label's name in the given language over a background chosen from the current theme.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

/**
 * Grid adapter showing labels as themed cells
 */
public class SimpleLabelGirdAdapter extends ArrayAdapter<Label>
{
	protected ThemeUtils.THEME mCurTheme;
	protected String	languageSetting;
	
	public SimpleLabelGirdAdapter(Context context, String languageSetting)
	{
		super(context, 0);
		this.languageSetting = languageSetting;
	}
	
	@Override
	public View getView(int postion, View view, ViewGroup parent){
		
		mCurTheme = ThemeUtils.getCurrentTheme(getContext());
		ViewHolder holder;
		
		// The incoming view is overwritten, so no cell is recycled and the holder is rebuilt on
		// each call.
		view = LayoutInflater.from(getContext()).inflate(R.layout.item_label_grid2, parent, false);
		holder = new ViewHolder();
		holder.textView = (TextView) view.findViewById(R.id.textView); 
		
		Label lb = getItem(postion);
		holder.postion = postion;
		holder.textView.setText(lb.getName(languageSetting));
		
		
		// for the theme
		if(mCurTheme == ThemeUtils.THEME.PINK)
		{
			// The pink theme gets the pink cell drawable; any other theme gets the default one.
			holder.textView.setBackgroundResource(R.drawable.quickinput_label_grid_item_pink);
		}
		else holder.textView.setBackgroundResource(R.drawable.quickinput_label_grid_item);
		
		view.setTag(holder);
		
		return view;
	}

	public class ViewHolder{

		/**
		 * Holds only the bound position; the holder keeps no reference to the label.
		 */
		public int postion = 0;
		public TextView textView;
		
	
	}
	
}
