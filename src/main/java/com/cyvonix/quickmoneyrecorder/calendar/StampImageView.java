/*
 * Provides an image view that always measures square: after the normal measurement it copies the
 * measured width into the height. It also declares the callback interface that the stamp pager
 * uses to report a stamp chosen by name, or the current choice being cleared.
 */
package com.cyvonix.quickmoneyrecorder.calendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class StampImageView extends AppCompatImageView {

    /**
     * onAdd receives the tag of the tapped stamp, which is its name; onRemove is called when the
     * already selected stamp is tapped again.
     */
    public interface OnClickListener {
        void onAdd(String stampName);
        void onRemove();
    }

    public StampImageView(Context context) {
        super(context);
    }

    public StampImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StampImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height follows width, so the zero-height, weight-sized cells the pager builds in each
        // row still come out square.
        int edge = getMeasuredWidth();
        setMeasuredDimension(edge, edge);
    }
}
