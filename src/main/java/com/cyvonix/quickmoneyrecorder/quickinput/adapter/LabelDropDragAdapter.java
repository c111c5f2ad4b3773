/*
 * Binds each Label to a checkable row layout and shows its name in the language held by the
 * LabelAdapter base. The row's drag handle is turned on for every label. A ViewHolder is built
 * once per inflated row and fetched back from the row's tag on reuse.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Label;

import java.util.List;

/**
 * Label list adapter whose rows show a drag handle
 */
public class LabelDropDragAdapter extends LabelAdapter
{
	
	public LabelDropDragAdapter(Context context, List<Label> objects, String lang)
	{
		super(context, objects, lang);
	}
	
	 
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
 
        if (convertView == null) {
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.list_item_checkable, parent, false);
            holder = new ViewHolder(convertView);
 
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
 
        
        Label item = getItem(position);
        holder.text.setText(item.getName(mLanguage));
        
        // Set on every bind, so recycled and new rows alike show the handle.
        holder.handler.setVisibility(View.VISIBLE);
 
        return convertView;
    }
	
	
	private static class ViewHolder {
	    public TextView text;
	    public ImageView handler;
	 
	    /**
	     * Looks up both child views once, when the row is first inflated.
	     */
	    public ViewHolder(View view) {
	        this.text = (TextView) view.findViewById(R.id.text);
	        this.handler = (ImageView) view.findViewById(R.id.drag_handle);
	    }
	}
}
