/*
 * An ImageButton measured as a square, with its side taken from the height that normal measurement
 * produced.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class SquareImageButton extends ImageButton {
    public SquareImageButton(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    public SquareImageButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public SquareImageButton(Context ctx) {
        super(ctx);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured width is dropped, so a 120x48 result becomes 48x48.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredHeight();
        setMeasuredDimension(width,width);
    }
}
