/*
 * Binds each ShopName to a checkable row, showing its name in the base adapter's language setting
 * with the drag handle made visible.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;

public class ShopNameDropDragAdapter extends ShopNameAdapter
{
	public ShopNameDropDragAdapter(Context context, String language)
	{
		super(context, language);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent){
		
        ViewHolder holder;
		
		if(convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// A newly inflated row gets a new holder filled with its text and handle views; a
			// recycled row takes its holder from the tag.
			convertView = inflater.inflate(R.layout.list_item_checkable, parent, false);
			holder = new ViewHolder();
            holder.txtView =  (TextView) convertView.findViewById(R.id.text);
            holder._imgHandler = (ImageView) convertView.findViewById(R.id.drag_handle);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

        ShopName s = getItem(position);
        holder.txtView.setText(s.getShopName(languageSetting));
        holder._imgHandler.setVisibility(View.VISIBLE);
        // The tag is stored on every bind; this is where a just-inflated row first receives its
        // holder.
        convertView.setTag(holder);
 
        return convertView;
    }
}
