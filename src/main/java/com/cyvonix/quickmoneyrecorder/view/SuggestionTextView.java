/*
 * A TextView whose measured width can be fixed from code. The suggestion strip sets each word
 * label's width this way, and the height TextView measured is kept.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuggestionTextView extends TextView {


    private int mRatioWidth = -1;
    private int mRatioHeight = -1;

    public SuggestionTextView(Context context) {
        super(context);
    }

    public SuggestionTextView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    public SuggestionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuggestionTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    /**
     * Rejects negative widths and requests a layout pass so the new width applies at the next
     * measure. A value of 0 returns to the normally measured width.
     */
    public void setAspectRatioWitdh(int width) {
        if (width < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, with 150 stored, a label measured at 90x40 reports 150x40. With -1 or 0
        // stored it stays 90x40.
        if (mRatioWidth > 0) {
            setMeasuredDimension(mRatioWidth, getMeasuredHeight());
        }
    }
}
