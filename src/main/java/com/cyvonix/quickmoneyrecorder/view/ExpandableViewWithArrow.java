/*
 * Adds an arrow child to the expandable layout and keeps the arrow's background image in step with
 * the expanded state. The flat-green theme uses the flat images and other themes use the default
 * ones. init reads the arrow id from attribute index 0, onFinishInflate finds the arrow view, and
 * onClick, expand and collapse each swap the image alongside the base toggle. setEnable both hides
 * the arrow and blocks clicks.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

public class ExpandableViewWithArrow extends ExpandableView {

    private int arrowId;

    private View mArrowView;

    /**
     * Read in each constructor, and decides between the flat and the default arrow images.
     */
    private ThemeUtils.THEME mCurTheme;

    public ExpandableViewWithArrow(Context context) {
        super(context);
        mCurTheme = ThemeUtils.getCurrentTheme(context);
        init(null);

    }

    public ExpandableViewWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCurTheme = ThemeUtils.getCurrentTheme(context);
        init(attrs);
    }

    public ExpandableViewWithArrow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCurTheme = ThemeUtils.getCurrentTheme(context);
        init(attrs);
    }

    @Override
    void init(AttributeSet attrs) {

        super.init(attrs);
        if (attrs != null) {
            try {
                TypedArray a = getContext().obtainStyledAttributes(attrs,
                        R.styleable.ExpandableView);
                // attribute index within R.styleable.ExpandableView
                this.arrowId = a.getResourceId(0, -1);
                a.recycle();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * When false, onClick ignores taps, but expand and collapse still work when called directly.
     */
    private boolean isEnable = true;

    public void setArrowVisibility(int visibility) {

        mArrowView.setVisibility(visibility);

    }

    public void setEnable(boolean enable) {

        isEnable = enable;
        mArrowView.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        if (arrowId > 0) {
            mArrowView = findViewById(arrowId);

            // Only the flat theme gets a starting image here, the collapse image; other themes
            // keep whatever the layout gave the arrow.
            if (mCurTheme == ThemeUtils.THEME.FLAT_GREEN) {

                mArrowView.setBackgroundResource(R.drawable.ic_total_indicator_colapse_flat);
            }

        }

    }


    @Override
    public void onClick(View view) {
        // Repeats the base click checks and adds isEnable instead of calling super.onClick, so the
        // arrow changes only when a toggle will really happen.
        if (!mIsChanging && mContent != null && isEnable) {
            if ((mOnHandleClickListener != null) ? mOnHandleClickListener
                    .onClick(this) : true) {

                // The image matches the state being entered. The view is collapsed now and about
                // to expand, so the expand image is shown.
                if (!mIsExpand) {

                    if (mCurTheme == ThemeUtils.THEME.FLAT_GREEN) {

                        mArrowView.setBackgroundResource(R.drawable.ic_total_indicator_expand_flat);

                    } else {

                        mArrowView.setBackgroundResource(R.drawable.ic_total_indicator_expand);

                    }

                } else {

                    if (mCurTheme == ThemeUtils.THEME.FLAT_GREEN) {

                        mArrowView.setBackgroundResource(R.drawable.ic_total_indicator_colapse_flat);

                    } else {

                        mArrowView.setBackgroundResource(R.drawable.ic_total_indicator_colapse);

                    }
                }

                expandOrCollapse(!mIsExpand);
            }
        }
    }

    @Override
    public void collapse() {

        // The arrow is set at once, while the height animation is still running.
        super.collapse();
        if (mCurTheme == ThemeUtils.THEME.FLAT_GREEN) {

            mArrowView.setBackgroundResource(R.drawable.ic_total_indicator_colapse_flat);
        } else {

            mArrowView.setBackgroundResource(R.drawable.ic_total_indicator_colapse);
        }
    }

    @Override
    public void expand() {
        // Like collapse, this changes the arrow immediately after starting the animation.
        super.expand();

        if (mCurTheme == ThemeUtils.THEME.FLAT_GREEN) {

            mArrowView.setBackgroundResource(R.drawable.ic_total_indicator_expand_flat);

        } else {
            mArrowView.setBackgroundResource(R.drawable.ic_total_indicator_expand);

        }


    }
}
