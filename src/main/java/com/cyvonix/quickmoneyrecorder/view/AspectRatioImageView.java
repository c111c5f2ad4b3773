package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An image view that takes the width it is given and a height that keeps the picture's aspect
 * ratio, so a photo in a match_parent / wrap_content row is shown whole. For example, a 400x300
 * picture in a 1000 px wide row is 750 px high. Without a picture it measures as a plain
 * ImageView.
 */
public class AspectRatioImageView extends ImageView {

    public AspectRatioImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int intrinsicWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = intrinsicWidth;
        }
        int height = (int) Math.ceil((float) width * intrinsicHeight / intrinsicWidth);
        setMeasuredDimension(width, height);
    }
}
