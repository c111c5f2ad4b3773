/*
 * Shows LabelMapItem entries as grid cells whose text colour and background reflect a selection
 * flag: 1 means selected, any other value unselected. getView binds a cell and stores a ViewHolder
 * carrying the position and label in its tag. A click handler can toggle the selection through
 * that holder's setSelected, which writes the flag back to the adapter item. getSelectedLabelList
 * then collects the labels whose flag is 1, in adapter order.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource.LabelMapItem;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.util.ArrayList;

public class LabelGirdAdapter extends ArrayAdapter<LabelMapItem>
{
	protected ThemeUtils.THEME mCurTheme;
	protected String	languageSetting;
	
	public LabelGirdAdapter(Context context, String languageSetting)
	{
		super(context, 0);
		this.languageSetting = languageSetting;
	}
	
	@Override
	public View getView(int postion, View view, ViewGroup parent){
		
		// The theme is read on every bind, so a theme change applies to cells drawn afterwards.
		mCurTheme = ThemeUtils.getCurrentTheme(getContext());
		
		ViewHolder holder;
		
		if(view == null)
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Inflating without a parent means layout parameters declared on the cell's root are
			// not applied.
			view = inflater.inflate(R.layout.item_label_gird, null);
			holder = new ViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.textView); 
		}
		else
		{
			holder = (ViewHolder) view.getTag();	
		}
		
		LabelMapItem item = getItem(postion);
		holder.postion = postion;
		holder.textView.setText(item.label.getName(languageSetting));
		
		// Set the selected label
		if(item.flag == 1)
		{
			holder.textView.setTextColor(Color.WHITE);
			
		}else
		{
			holder.textView.setTextColor(Color.BLACK);
		}
		
		// Set background color
		if(mCurTheme == ThemeUtils.THEME.PINK)
		{
			// Under the pink theme both states use pink drawables; any other theme uses the green
			// selected drawable or the default one.
			if(item.flag == 1)
			{
				holder.textView.setBackgroundResource(R.drawable.quickinput_label_grid_item_selected_pink);	
			
			}else
			{
				holder.textView.setBackgroundResource(R.drawable.quickinput_label_grid_item_pink);
			}
		}else
		{
			if(item.flag == 1)
			{
				holder.textView.setBackgroundResource(R.drawable.quickinput_label_grid_item_selected_green);	
			
			}else
			{
				holder.textView.setBackgroundResource(R.drawable.quickinput_label_grid_item);
			}
		}
		
		holder.label = item.label;
		
		// Setting the tag on every bind is also how a newly inflated cell first gets its holder.
		view.setTag(holder);
		
		return view;
	}
	
	public ArrayList<Label> getSelectedLabelList(){
		ArrayList<Label> selectedLabelList = new ArrayList<Label>();
		int cnt = this.getCount();
		for(int i=0;i<cnt;i++){
			LabelMapItem lmi = this.getItem(i);
			if(lmi.flag==1){
				selectedLabelList.add(lmi.label);
			}
		}
		
		return selectedLabelList;
	}
	
	public class ViewHolder{

		/**
		 * Position of the item last bound to this cell; setSelected and isSelected act on the item
		 * at this index.
		 */
		public int postion = 0;
		public Label label;
		public TextView textView;
		
		/**
		 * Changes only the item's flag; the cell's colours change on its next getView, since
		 * nothing here redraws it.
		 */
		public void setSelected(Boolean selected){
            if (selected) {
                LabelGirdAdapter.this.getItem(postion).flag =1;
            }
            else {
            	LabelGirdAdapter.this.getItem(postion).flag =0;
            }

        }
	
		public boolean isSelected() {
			return LabelGirdAdapter.this.getItem(postion).flag == 1;
        }
	}
	

	
}
