/*
 * A LinearLayout measured as a square at the smaller of its normally measured width and height.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {
    public SquareLinearLayout(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    public SquareLinearLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public SquareLinearLayout(Context ctx) {
        super(ctx);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int s = getMeasuredHeight();
        int w = getMeasuredWidth();
        // Children keep the measurement super gave them for the original bounds. A 400x300 result
        // becomes 300x300 without remeasuring them.
        int size = Math.min(s,w);

        setMeasuredDimension(size,size);
    }
}
