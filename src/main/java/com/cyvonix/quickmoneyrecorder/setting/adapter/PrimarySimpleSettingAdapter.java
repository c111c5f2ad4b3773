/*
 * Binds each SettingItem to a row that shows its icon and title text, reusing inflated rows
 * through a ViewHolder kept in the view tag. The icon's padding is chosen per item, so a reused
 * row never keeps the padding of the item it showed before.
 */
package com.cyvonix.quickmoneyrecorder.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.setting.entries.SettingItem;

public class PrimarySimpleSettingAdapter extends ArrayAdapter<SettingItem> {

    public PrimarySimpleSettingAdapter(Context context) {
        // The resource id 0 is passed because getView inflates its own row layout instead of
        // relying on ArrayAdapter's default view.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SettingItem item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_simple_setting_primary, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.textView);
            holder.icon = convertView.findViewById(R.id.imageView);
            // The layout's own icon padding is saved once, at first inflation, because setPadding
            // below overwrites it; a row that showed the game icon with 7-pixel padding is later
            // reused and restored from these saved values.
            holder.padLeft = holder.icon.getPaddingLeft();
            holder.padTop = holder.icon.getPaddingTop();
            holder.padRight = holder.icon.getPaddingRight();
            holder.padBottom = holder.icon.getPaddingBottom();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This padding of 7 pixels per side is applied for the game-setting icon; other icons
        // keep the padding from the row layout.
        if(item.iconRes == R.drawable.ic_game_setting){
            holder.icon.setPadding(7,7,7,7);
        } else {
            holder.icon.setPadding(holder.padLeft, holder.padTop, holder.padRight, holder.padBottom);
        }

        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(getContext().getText(item.titleRes));
        // The tag is set on every call, but it only matters for a freshly inflated row, which
        // otherwise would have no holder on reuse.
        convertView.setTag(holder);

        return convertView;
    }

    public static class ViewHolder {
        public TextView title;
        public ImageView icon;
        /**
         * Pixel padding read from the inflated layout, used to undo the special game-icon padding.
         */
        int padLeft, padTop, padRight, padBottom;

    }
}
