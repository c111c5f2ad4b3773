package com.cyvonix.quickmoneyrecorder.quickinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Label;

import java.util.List;

/**
 * Label list adapter of the plain (not editable) list: one row per label with its name in the
 * chosen language. The rows share their layout with LabelDropDragAdapter, with the drag handle
 * hidden.
 */
public class LabelAdapter extends ArrayAdapter<Label> {

    protected String mLanguage;

    /**
     * The list is used as it is, so changes to it show after notifyDataSetChanged.
     */
    public LabelAdapter(Context context, List<Label> objects, String lang) {
        super(context, 0, objects);
        mLanguage = lang;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_checkable, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Label item = getItem(position);
        holder.text.setText(item.getName(mLanguage));
        if (holder.handler != null) {
            holder.handler.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView text;
        public ImageView handler;

        public ViewHolder(View view) {
            this.text = (TextView) view.findViewById(R.id.text);
            this.handler = (ImageView) view.findViewById(R.id.drag_handle);
        }
    }
}
