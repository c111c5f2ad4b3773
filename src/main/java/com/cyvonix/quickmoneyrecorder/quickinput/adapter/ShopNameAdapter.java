package com.cyvonix.quickmoneyrecorder.quickinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;

/**
 * Shop list adapter of the plain (not editable) list: one row per shop with its name in the chosen
 * language. Items are added with addAll. The rows share their layout with ShopNameDropDragAdapter,
 * with the drag handle hidden.
 */
public class ShopNameAdapter extends ArrayAdapter<ShopName> {

    protected String languageSetting;

    public ShopNameAdapter(Context context, String language) {
        super(context, 0);
        languageSetting = language;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_checkable, parent, false);
            holder = new ViewHolder();
            holder.txtView = (TextView) convertView.findViewById(R.id.text);
            holder._imgHandler = (ImageView) convertView.findViewById(R.id.drag_handle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShopName s = getItem(position);
        holder.txtView.setText(s.getShopName(languageSetting));
        if (holder._imgHandler != null) {
            holder._imgHandler.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Row views; ShopNameDropDragAdapter fills the same holder.
     */
    static class ViewHolder {
        TextView txtView;
        ImageView _imgHandler;
    }
}
