/*
 * A LinearLayout whose measured width can be fixed from code. A positive width stored through the
 * setters replaces the width the parent measured, and the measured height is kept.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLinearLayout extends LinearLayout  {

	private int mRatioWidth = -1;
	private int mRatioHeight = -1;

	public ResizeLinearLayout(Context context) {
		super(context);
	}

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Rejects negative sizes with IllegalArgumentException. It then requests a layout pass so
	 * onMeasure picks up the stored width.
	 */
	public void setAspectRatio(int width, int height) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Size cannot be negative.");
		}
		mRatioWidth = width;
		mRatioHeight = height;
		requestLayout();
	}

	public void setAspectRatioWitdh(int width) {
		if (width < 0) {
			throw new IllegalArgumentException("Size cannot be negative.");
		}
		mRatioWidth = width;
		requestLayout();
	}

	/**
	 * Returns the width last stored by a setter, or -1 if none was ever set.
	 */
	public int getProposedWidth() {
		return mRatioWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		MeasureSpec.getSize(widthMeasureSpec);

		// Zero and the initial -1 leave the measured width alone. A stored 120 turns a 300x80
		// measurement into 120x80.
		if (mRatioWidth > 0) {
			setMeasuredDimension(mRatioWidth, getMeasuredHeight());
		}
	}
}
