/*
 * A RelativeLayout measured as a square, using its measured width for both sides.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
	
	

	

	public SquareRelativeLayout(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
	}

	public SquareRelativeLayout(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	public SquareRelativeLayout(Context ctx) {
		super(ctx);
	}
	
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = this.getMeasuredWidth();
		// The measured height is ignored, so 360x500 becomes 360x360. Children are not remeasured.
		setMeasuredDimension(width, width);
	}
}
