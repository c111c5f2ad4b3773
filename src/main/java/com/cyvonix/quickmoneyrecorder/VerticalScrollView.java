/*
 * ScrollView that declines to take over a touch gesture once its total horizontal travel exceeds
 * its vertical travel, leaving such gestures to child views. Travel is summed from ACTION_DOWN as
 * absolute per-move deltas in the shared distance fields.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    private float xDistance, yDistance, lastX, lastY;

    public VerticalScrollView(Context context, AttributeSet attrs ){
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts from zero travel at the touch point.
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Because absolute deltas are summed, back-and-forth motion still accumulates. For
                // example, moving from (0,0) to (10,3) to (4,5) gives x = 16 and y = 5, so the
                // gesture is not intercepted. The check repeats on every move.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // which direction?
                if (xDistance > yDistance)
                    return false;
        }
        // Downs, other actions, ties and vertical-leaning moves are left to ScrollView's own
        // interception logic.
        return super.onInterceptTouchEvent(ev);
    }
}
