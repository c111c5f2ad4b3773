/*
 * Shows or hides a content child with an animated height change when a handle child or the content
 * itself is clicked, inside a vertical layout. init reads the child ids from styled attributes and
 * onFinishInflate finds the children. Clicks go through onClick to expandOrCollapse, which calls
 * animateExpanding or animateCollapsing. Both share createHeightAnimator, which writes each
 * animated height into the content's layout params. mIsChanging blocks clicks while an animation
 * runs, and the expanded flag is saved to a Bundle and restored from it across instance-state
 * cycles.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;

public class ExpandableView extends LinearLayout implements View.OnClickListener {

	/**
	 * Resource id of the handle child, read in init. It stays -1 when the attribute is absent, and
	 * then no handle is looked up.
	 */
	private int handleId;

	private int contentId;

	/**
	 * When true at inflate time, onFinishInflate starts the view collapsed, so setDefaultCollapsed
	 * only matters before inflation finishes.
	 */
	private boolean mDefaultCollapsed = false;

	public void setDefaultCollapsed(boolean isDefaultCollapsed) {
		mDefaultCollapsed = isDefaultCollapsed;
	}

	/**
	 * Holds the target state: it is set when a transition starts, not when it ends.
	 */
	protected boolean mIsExpand = true;

	/**
	 * True from expandOrCollapse until the animation's end callback, and onClick ignores clicks
	 * while it is set.
	 */
	protected boolean mIsChanging = false;

	private OnExpandListener mOnExpandListener;

	/**
	 * Asked on every click; returning false stops the toggle.
	 */
	protected OnHandleClickListener mOnHandleClickListener;

	private View mHandle;

	protected View mContent;

	public ExpandableView(Context context) {
		super(context);
		init(null);
	}

	public ExpandableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ExpandableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public void setOnHandleClickListener(OnHandleClickListener listener) {
		mOnHandleClickListener = listener;
	}

	public void setOnExpandListener(OnExpandListener listener) {
		this.mOnExpandListener = listener;
	}

	/**
	 * Forces vertical stacking, then reads the handle id, content id and default-collapsed
	 * attributes. Any exception while reading is printed and the defaults are kept.
	 */
	void init(AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		if (attrs != null) {
			try {
				TypedArray a = getContext().obtainStyledAttributes(attrs,
						R.styleable.ExpandableView);
				// attribute indices within R.styleable.ExpandableView
				handleId = a.getResourceId(3, -1);
				contentId = a.getResourceId(2, -1);
				mDefaultCollapsed = a.getBoolean(1, false);
				a.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 保存状态
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only a Bundle is unpacked; any other state goes straight to the superclass. The restored
		// flag also sets mDefaultCollapsed so that a later onFinishInflate keeps the same state,
		// and visibility is set directly, without animation.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			mIsExpand = bundle.getBoolean("isExpanded");
			mDefaultCollapsed = !mIsExpand;
			if (mContent != null) {
				mContent.setVisibility(mIsExpand ? View.VISIBLE : View.GONE);
			}
			super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Wraps the superclass state in a Bundle beside the expanded flag, under the two keys that
		// onRestoreInstanceState reads back.
		Parcelable parcelable = super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", parcelable);
		bundle.putBoolean("isExpanded", mIsExpand);
		return bundle;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		if (handleId > 0) {
			mHandle = findViewById(handleId);
		}
		if (contentId > 0) {
			mContent = findViewById(contentId);
			// A ListView gets an item-click listener instead of a plain click listener, so tapping
			// a row toggles the view.
			if(mContent instanceof ListView) {
				((ListView)mContent).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ExpandableView.this.onClick(mContent);
					}
				});
			} else {
				mContent.setOnClickListener(this);
			}

		}
		if (mHandle != null) {
			mHandle.setOnClickListener(this);
		}
		// This collapse sets GONE directly, with no animation and no listener callback.
		if (mDefaultCollapsed) {
			mIsExpand = false;
			mContent.setVisibility(View.GONE);
		}
	}

	public boolean isExpanded() {
		return mIsExpand;
	}

	@Override
	public void onClick(View view) {
		// Clicks during an animation or with no content are dropped. Without a handle-click
		// listener the toggle always goes ahead.
		if (!mIsChanging && mContent != null) {
			if ((mOnHandleClickListener != null) ? mOnHandleClickListener
					.onClick(this) : true) {
				expandOrCollapse(!mIsExpand);
			}
		}
	}

	public void expand() {
		expandOrCollapse(true);
	}

	public void collapse() {
		expandOrCollapse(false);
	}

	protected void expandOrCollapse(boolean expand) {
		// The flag flips at once, so isExpanded reports the target state while the animation runs.
		mIsExpand = expand;
		mIsChanging = true;
		if (expand) {
			animateExpanding();
		} else {
			animateCollapsing();
		}
	}

	private void animateCollapsing() {
		// Animates from the current on-screen height down to 0, then sets GONE at the end so the
		// content takes no space.
		int originalHeight = mContent.getHeight();
		ValueAnimator animator = createHeightAnimator(originalHeight, 0);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mIsChanging = false;
				mContent.setVisibility(View.GONE);

				if (mOnExpandListener != null) {
					mOnExpandListener.onCollapse(ExpandableView.this);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		animator.start();
	}

	private void animateExpanding() {
		// The content is made visible first so that the growth from height 0 is drawn.
		mContent.setVisibility(View.VISIBLE);
		int targetHeight;
		// A ListView grows to the smaller of 250dp and the height returned by
		// Common.getHeightOfListView. For example, at density 2 the cap is 500px, so a list that
		// returns 300px animates to 300px.
		if(mContent instanceof ListView) {
			targetHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
			int listviewHeight = Common.getHeightOfListView((ListView)mContent);
			if(targetHeight > listviewHeight) {
				targetHeight = listviewHeight;
			}
		} else {
			// Other content is measured with no width or height limit, and its measured height
			// becomes the target.
			int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mContent.measure(widthSpec, heightSpec);
			targetHeight = mContent.getMeasuredHeight();
		}

		ValueAnimator animator = createHeightAnimator(0, targetHeight);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animation.removeAllListeners();
				mIsChanging = false;
				if (mOnExpandListener != null) {
					mOnExpandListener.onExpanded(ExpandableView.this);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		animator.start();
	}

	private ValueAnimator createHeightAnimator(int originalHeight,
			int targetHeight) {
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight,
				targetHeight);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// On each frame the animated integer becomes the layout height, and re-applying
				// the params requests a new layout.
				Integer height = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = mContent
						.getLayoutParams();
				layoutParams.height = height;
				mContent.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	public boolean isDefaultCollapsed() {
		return mDefaultCollapsed;
	}

	/**
	 * Both callbacks fire when the animation ends, not at click time.
	 */
	public interface OnExpandListener {
		public void onCollapse(ExpandableView view);

		public void onExpanded(ExpandableView view);
	}

	public interface OnHandleClickListener {
		public boolean onClick(ExpandableView view);
	}

	public View getHandleView() {
		return mHandle;
	}

	public View getExpandableContentView() {
		return mContent;
	}
}
