/*
 * Fills list rows from CyvoNixAd items. getView inflates a row only when none can be recycled,
 * keeps its image and two text views in a ViewHolder stored as the row's tag, and on later calls
 * rebinds that recycled row, so the lookups run once per row. Picasso loads the picture into the
 * cached ImageView.
 */
package com.cyvonix.quickmoneyrecorder.objects.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.CyvoNixAd;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of the article list in the dialog after an input (view/DialogAdAfterInput): each ad's
 * picture, title and description. getItem returns the ad, whose clickUrl the dialog opens.
 */
public class CyvoNixAdAdapter extends ArrayAdapter<CyvoNixAd> {

    public CyvoNixAdAdapter(Context context, List<CyvoNixAd> ads) {
        // Resource id 0 is passed because getView inflates its own layout and never falls back to
        // the base class's row.
        super(context, 0, ads);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only when no row is available for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_smart_idea_ad, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.smart_idea_ad_image);
            holder.title = (TextView) convertView.findViewById(R.id.smart_idea_ad_title);
            holder.description = (TextView) convertView.findViewById(R.id.smart_idea_ad_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CyvoNixAd ad = getItem(position);
        holder.title.setText(ad.getTitle());
        holder.description.setText(ad.getDescription());

        // The article picture, or the banner picture when the ad has no other.
        String imageUrl = !TextUtils.isEmpty(ad.imageUrl) ? ad.imageUrl : ad.bannerImageUrl;
        // With neither URL set, the image is hidden and cleared, so a reused row does not keep the
        // previous ad's picture.
        if (TextUtils.isEmpty(imageUrl)) {
            holder.image.setVisibility(View.GONE);
            holder.image.setImageDrawable(null);
        } else {
            // VISIBLE is set again because a reused row may have been hidden for an ad without a
            // picture.
            holder.image.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(imageUrl).into(holder.image);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView title;
        TextView description;
    }
}
