/*
 * Implements a dropdown popup that is added straight to the WindowManager below an anchor view
 * rather than placed in the layout. Content passed to setContentView() sits in an internal
 * LinearLayout. show() sizes and positions a panel window from the anchor's screen location, the
 * margins, the overflow mode and the content height, then slides it down. dismiss() slides it up
 * and removes it when the animation ends. The anchor's click listener toggles between the two, and
 * an optional listener hears each show and dismiss. Subclasses build their content in
 * onFinishCreateView(), which runs from the constructor.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;

public class DropdownView extends LinearLayout {
	/**
	 * Overflow modes for show(). Any mode except NONE widens the popup by 40% of the screen width,
	 * LEFT also shifts it left by that extra width, and TV_STATION makes it the full screen width.
	 */
	public static final int OVERFLOW_NONE = 0;
	public static final int OVERFLOW_LEFT = 1;
	public static final int OVERFLOW_RIGHT = 2;
	public static final int OVERFLOW_TV_STATION = 3;

	/**
	 * Height value meaning "fill to near the bottom of the screen"; it equals MATCH_PARENT (-1).
	 */
	public static final int HEIGHT_MATH_PARENT = -1;

	private View mAnchorView;
	private View mContentView;
	/**
	 * The container that is actually added to the window; show() refuses to run while it still has
	 * a parent.
	 */
	private LinearLayout mLayoutContent;
	protected Context mContext;
	private int mAnchorId;
	private int mOverflow = OVERFLOW_NONE;
	private int mHeightContent = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * dismiss() clears this at once, before the slide-up animation has finished.
	 */
	private boolean mIsShown;
	private int topMargin;
	private int leftMargin;
	private int rightMargin;
	private int bottomMargin;
	public OnDropdownListListener mOnDropdownListListener;
	private boolean mCancelOnTouchOutsite = true;
	/**
	 * Toggles the popup when the anchor is clicked, and ignores clicks while setEnable(false) is
	 * in effect.
	 */
	private View.OnClickListener mAnchorViewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isEnable)
				return;
			if (!isShowing())
				show(mAnchorView);
			else
				dismiss();
		}
	};
	private boolean isEnable = true;

	public static class OnDropdownListListener {
		public void onShow() {
		}

		public void onDimiss() {
		}
	}

	public DropdownView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public DropdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.DropdownList, 0, 0);
		// Anchor id from the first DropdownList styleable attribute, 0 if unset; it is resolved in
		// onFinishInflate().
		mAnchorId = a.getResourceId(0, 0);
		a.recycle();
		init();
	}

	public void setOnDropdownListListener(OnDropdownListListener onDropdownListListener) {
		this.mOnDropdownListListener = onDropdownListListener;
	}

	public void setHeightContent(int heightContent) {
		this.mHeightContent = heightContent;
	}

	public void setMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		this.topMargin = topMargin;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
	}

	public void setOverflow(int overflow) {
		mOverflow = overflow;
	}

	@Override
	protected void onFinishInflate() {
		// Searched among this view's own descendants; if there is no match, the anchor has to be
		// supplied later with setAnchorView().
		mAnchorView = findViewById(mAnchorId);
		if (mAnchorView != null) {
			mAnchorView.setOnClickListener(mAnchorViewClickListener);
		}
	}

	public void setAnchorView(View anchorView) {
		mAnchorView = anchorView;
		mAnchorView.setOnClickListener(mAnchorViewClickListener);
	}

	public void setContentView(View view) {
		mContentView = view;

		// Replaces any earlier content, and the new view fills the container.
		mLayoutContent.removeAllViews();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLayoutContent.addView(view, params);
	}

	/**
	 * These overloads add nothing, so content has to go through setContentView().
	 */
	@Override
	public void addView(View child) {
	}

	public void addView(View child, LinearLayout.LayoutParams params) {
	}

	public View getItemView(Object item, View view, ViewGroup parent) {
		return null;
	}

	protected void onFinishCreateView() {
	}

	private void init() {
		mContext = getContext();
		mLayoutContent = new LinearLayout(mContext);
		mLayoutContent.setBackgroundColor(0);
		// Coordinates are relative to mLayoutContent, so a touch outside 0..width or 0..height
		// dismisses the popup. Returning false leaves the event unconsumed.
		mLayoutContent.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!mCancelOnTouchOutsite) {
					return false;
				}
				float xe = event.getX();
				float ye = event.getY();

				// touch coordinates are relative to the content view itself
				float x1 = 0;
				float x2 = mLayoutContent.getWidth();
				float y1 = 0;
				float y2 = mLayoutContent.getHeight();

				if (xe < x1 || xe > x2 || ye < y1 || ye > y2) {
					dismiss();
				}
				return false;
			}
		});

		// Runs during construction, before subclass field initializers, so overrides must not rely
		// on their own initialized fields.
		onFinishCreateView();
	}

	@Override
	public void setBackgroundColor(int color) {
		mLayoutContent.setBackgroundColor(color);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// Guards the case where the LinearLayout constructor sets a background before init() has
		// created the container.
		if (mLayoutContent == null) {
			super.setBackgroundDrawable(d);
			return;
		}
		mLayoutContent.setBackgroundDrawable(d);
	}

	@Override
	public void setBackgroundResource(int resid) {
		mLayoutContent.setBackgroundResource(resid);
	}

	public void setCancelOnTouchOutsite(boolean cancelOnTouchOutsite) {
		this.mCancelOnTouchOutsite = cancelOnTouchOutsite;
	}

	/**
	 * Returns without effect if there is no content or the container is still attached. The
	 * position comes from anchorViewRef, but mAnchorView must also be set, because it is marked
	 * selected below.
	 */
	public void show(View anchorViewRef) {
		if (mContentView == null) {
			return;
		}
		if (mLayoutContent.getParent() != null) {
			return;
		}

		onShow();

		Point screenSize = Common.getScreenSize(mContext);
		int screenWidth = screenSize.x;
		int screenHeight = screenSize.y;
		int anchorWidth = anchorViewRef.getWidth();
		if (mOverflow != OVERFLOW_NONE) {
			// For example, on a 1080-pixel-wide screen a 300-pixel anchor becomes 300 + 432 = 732.
			anchorWidth += (int) (screenWidth * 0.4f);
		}

		if (mOverflow == OVERFLOW_TV_STATION) {
			anchorWidth = screenWidth;
		}
		int[] location = new int[2];
		anchorViewRef.getLocationOnScreen(location);
		int height = mHeightContent;

		if (mHeightContent == HEIGHT_MATH_PARENT) {
			// For example, screen height 1920 with anchor top 200, anchor height 100 and no top
			// margin gives 1920 - 200 - 100 - 0 - 50 = 1570.
			height = screenHeight - location[1] - anchorViewRef.getHeight() - topMargin - 50;
		}

		// Both side margins are taken out of the width, and only the left margin is added back to
		// x below.
		int width = anchorWidth - (leftMargin + rightMargin);
		WindowManager.LayoutParams windowlayoutParams = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 0, PixelFormat.TRANSLUCENT);

		// Places the popup 10 pixels below the anchor plus topMargin; with the numbers above, y is
		// 310.
		windowlayoutParams.y = location[1] + anchorViewRef.getHeight() + topMargin + 10;

		windowlayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		int xPos = location[0];
		if (mOverflow == OVERFLOW_LEFT) {
			// OVERFLOW_LEFT moves x left by the extra width and never right.
			int overflowValue = width - anchorViewRef.getWidth();
			xPos -= overflowValue <= 0 ? 0 : overflowValue;
		}

		xPos = Math.max(xPos, 0);
		windowlayoutParams.x = xPos + leftMargin;

		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).addView(mLayoutContent, windowlayoutParams);
		mIsShown = true;
		Animation anim = setLayoutSlideDown(null);
		if (anim != null) {
			mLayoutContent.startAnimation(anim);
		}
		mAnchorView.setSelected(true);
		if (mOnDropdownListListener != null) {
			mOnDropdownListListener.onShow();
		}
	}

	protected void onShow() {
	}

	protected Animation setLayoutSlideDown(AnimationListener listener) {
		// Slides from one full own height above into place over 300 ms, and is also installed as
		// the container's layout animation.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.00f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		animation.setAnimationListener(listener);
		LayoutAnimationController controller = new LayoutAnimationController(animation, 0.0f);
		mLayoutContent.setLayoutAnimation(controller);

		return animation;
	}

	protected Animation setLayoutSlideUp(AnimationListener listener) {
		// The reverse movement: from its place to one full height above.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.00f);
		animation.setDuration(300);
		animation.setAnimationListener(listener);
		LayoutAnimationController controller = new LayoutAnimationController(animation, 0.0f);
		mLayoutContent.setLayoutAnimation(controller);

		return animation;
	}

	/**
	 * The back key while showing closes the popup and consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("vCinema", "Combobox... keyDown " + isShowing() + "    >>START");
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isShowing()) {
			dismiss();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void dismiss() {
		try {
			// Removal from the window, anchor deselection and onDimiss happen only when the
			// slide-up ends.
			Animation anim = setLayoutSlideUp(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mLayoutContent);
					mAnchorView.setSelected(false);
					if (mOnDropdownListListener != null) {
						mOnDropdownListListener.onDimiss();
					}
				}

			});
			// The else branch is the path for a subclass whose setLayoutSlideUp returns null; it
			// removes the popup immediately.
			if (anim != null) {
				mLayoutContent.startAnimation(anim);
			} else {
				((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mLayoutContent);
				mAnchorView.setSelected(false);
				if (mOnDropdownListListener != null) {
					mOnDropdownListListener.onDimiss();
				}
			}
		} catch (Exception ex) {
		}

		// Cleared whether the slide-up started or an exception was swallowed.
		mIsShown = false;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public boolean isShowing() {
		return mIsShown;
	}
}
