/*
 * Shrinks or grows the font so the whole text fits on one line of the available width. It re-fits
 * on measure, on text change and on width change. Each fit binary-searches a pixel size using a
 * scratch Paint copied from the view's own paint.
 */
package com.cyvonix.quickmoneyrecorder.receipt.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.utilities.Utils;

public class AjustText extends TextView {
	/**
	 * Scratch paint for trial measurements, so probing sizes never changes the paint the view
	 * draws with.
	 */
	private Paint mTestPaint;

    public AjustText(Context context) {
        super(context);
        initialise();
    }

    public AjustText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        mTestPaint = new Paint();
        mTestPaint.set(this.getPaint());
    }

    private void refitText(String text, int textWidth)
    { 
        // Before the first layout getWidth() is 0, so calls from onTextChanged stop here without
        // resizing.
        if (textWidth <= 0)
            return;

        DisplayMetrics m = Utils.getDisplayMetrics(this.getContext());
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        int widthPixels = m.widthPixels;
        int heightPixels = m.heightPixels;
        float density = m.density;
        // Smallest screen side in dp; for example 1080x1920 pixels at density 3 gives 360, so the
        // phone cap applies and hi becomes 30 px.
        float minDimension = Math.min(widthPixels / density, heightPixels / density);

        float hi;
        if (minDimension >= 600)	// tablets (smallest side at least 600dp)
        	hi = 15 * m.density;
        else
        	hi = 10 * m.density;
        float lo = 2;
        mTestPaint.set(this.getPaint());
        // Bisects between the 2 px floor and the cap until they are within 0.5 px; lo is always a
        // size that fit (or the floor if none did), and hi is one that did not fit (or the
        // untested cap).
        while((hi - lo) > 0.5) {
                float size = (hi+lo)/2;
                mTestPaint.setTextSize(size);
                if( mTestPaint.measureText(text) >= targetWidth)
                        hi = size; // too big
                else
                        lo = size; // too small
        }
        // Use lo so that we undershoot rather than overshoot
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();
        refitText(this.getText().toString(), parentWidth);
        // Forces the measured width to the full spec size, whatever the text needs, and keeps the
        // height from super.onMeasure.
        this.setMeasuredDimension(parentWidth, height);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
            refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Height-only changes keep the current size, since only width limits the fit.
            if (w != oldw) {
                    refitText(this.getText().toString(), w);
            }
    }
}
