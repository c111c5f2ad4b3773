/*
 * A ScrollView that takes over a touch gesture from its children only when the movement is mainly
 * vertical, leaving horizontal swipes to the child views. A GestureDetector with YScrollDetector
 * decides the direction.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	  private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        // A length of 0 removes the fade drawn at the scroll edges.
        setFadingEdgeLength(0);
    }

    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
       // Intercepts only when the base ScrollView would and the detector sees vertical scrolling;
       // the detector is fed the event only when the first test passes.
       return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev); 
    }
    // Return false if we're scrolling in the x direction  
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { 
            // For example, distanceX 10 and distanceY 4 return false, so the child keeps the
            // touch; a tie also returns false.
            if(Math.abs(distanceY) > Math.abs(distanceX)) {
                return true;
            }
            return false;
        }
    }
}
