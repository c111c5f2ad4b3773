/*
 * An ImageView measured as a square at the smallest of its measured width, measured height, max
 * width and max height.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    public SquareImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public SquareImageView(Context ctx) {
        super(ctx);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int mx =  getMaxWidth();
        int my = getMaxHeight();
        // For example, 300x200 with max width 250 gives 200x200. A max only caps the side when it
        // is below both measured sizes.
        int size = Math.min(w,h);
        size = Math.min(size,mx);
        size = Math.min(size,my);
        setMeasuredDimension(size,size);
    }
}
