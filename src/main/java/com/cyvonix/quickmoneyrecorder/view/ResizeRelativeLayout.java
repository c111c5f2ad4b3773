/*
 * A RelativeLayout that tracks whether the soft keyboard is shown and can fix its measured width.
 * During measure, a height spec smaller than the current height counts as the keyboard appearing,
 * and this is reported once to a weakly held OnResizeLayout. The flag is cleared in two ways: a
 * Back key seen before the input method clears it and notifies the callback, and a root view that
 * grows by more than detal clears it without a callback. A positive width stored by the setters
 * replaces the measured width.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.cyvonix.Log;

import java.lang.ref.WeakReference;

public class ResizeRelativeLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnResizeLayout {
        void onSoftKeyboardShow();
        void onSoftKeyboardHide();
    }

    /**
     * Held through a WeakReference, so this view does not keep the callback reachable.
     * getOnResizeLayout yields null once it is collected.
     */
    WeakReference<OnResizeLayout> mOnResizeLayout = null;

    /**
     * Makes each show or hide report fire once per transition. It is reset by the Back key or by
     * root growth.
     */
    private boolean isKeyboardShown = false;
    /**
     * Root view height seen at the previous global layout, which the next pass compares against.
     */
    private int currentHeight = Integer.MAX_VALUE;

    public ResizeRelativeLayout(Context context) {
        super(context);
        // Every constructor registers this view for global layout callbacks, so onGlobalLayout
        // sees each change in root height.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRez) {
        super(context, attrs, defStyle, defStyleRez);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Wraps the new callback in a fresh weak reference. Passing null makes getOnResizeLayout
     * return null, so no further reports are made.
     */
    public void setOnResizeLayout(OnResizeLayout onResizeLayout) {
        mOnResizeLayout = new WeakReference<OnResizeLayout>(onResizeLayout);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    private boolean mIsResizeLock = true;
    public void setResizeLock(Boolean enable){
        mIsResizeLock = enable;
    }

    private int mRatioWidth = -1;
    private int mRatioHeight = -1;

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

    public void requestRealLayout(){
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
        int actualHeight = getHeight();
        // A proposed height below the current height means the window shrank, for example from
        // 1800 to 1100 when the keyboard opens. This is reported only if a callback exists and the
        // keyboard is not already marked shown.
        if ( getOnResizeLayout() != null && actualHeight > proposedheight && ! isKeyboardShown) {
            Log.i("onSoftKeyboardShow()");
            isKeyboardShown = true;
            getOnResizeLayout().onSoftKeyboardShow();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // As in the other resizable views, only a positive width set in code overrides.
        if (mRatioWidth > 0) {
            setMeasuredDimension(mRatioWidth, getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        // Pre-IME dispatch sees Back before the input method uses it to close the keyboard, so the
        // hide is reported here. The event still goes on to super.
        if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK && getOnResizeLayout() != null && isKeyboardShown) {

            Log.i("dispatchKeyEventPreIme()... onSoftKeyboardHide()");
            isKeyboardShown = false;
            getOnResizeLayout().onSoftKeyboardHide();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void onGlobalLayout() {

        int newHeight = getRootView().getHeight();

        Log.i("onGlobalLayout()... " + newHeight + " " + currentHeight);
        // Growth beyond currentHeight plus detal clears the flag so the next shrink is reported
        // again. For example, 1100 to 1800 with detal 100 qualifies. No callback is made here.
        if ( newHeight > currentHeight + detal && getOnResizeLayout() != null && isKeyboardShown) {
            Log.i("onGlobalLayout()... onSoftKeyboardHide()");
            isKeyboardShown = false;
        }

        // Updated on every pass, so growth is always measured against the layout just before.
        currentHeight = newHeight;
    }

    /**
     * Margin the root height must exceed before growth counts. With 0, any growth counts.
     */
    private int detal = 0;

    public void setDetal(int d){
        detal = d;
    }

    /**
     * Returns null when no callback was set or the referent has been collected.
     */
    private OnResizeLayout getOnResizeLayout() {
        if (mOnResizeLayout != null && mOnResizeLayout.get() != null)
            return mOnResizeLayout.get();
        else
            return null;
    }
}
