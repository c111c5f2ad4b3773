/*
 * Turns touches on a view into four directional swipe callbacks that subclasses override. Each
 * event goes to a GestureDetector whose inner listener classifies a fling by its dominant axis,
 * distance and speed. While no start point is stored, the first ACTION_MOVE is copied into
 * downEvent. onFling uses that copy when the detector passes a null first event, and a recognized
 * swipe clears it.
 */
package com.cyvonix.quickmoneyrecorder.graph.chart;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyvonix.Log;

public class OnSwipeTouchListener implements View.OnTouchListener {
	private final GestureDetector gestureDetector;

	private MotionEvent downEvent;

	public OnSwipeTouchListener(final Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (downEvent == null) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// A copy is made because the framework may recycle the passed event object after
				// dispatch.
				downEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX(), event.getY(),	event.getMetaState());
			}
		}
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_THRESHOLD = 10;
		private static final int SWIPE_VELOCITY_THRESHOLD = 10;

		@Override
		public boolean onDown(final MotionEvent e) {
			// Consuming ACTION_DOWN keeps the view receiving the gesture's later events, which
			// fling detection needs.
			return true;
		}

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
			boolean result = false;
			try {
				final float diffY = e2.getY() - (e1 != null ? e1.getY() : downEvent.getY() );
				final float diffX = e2.getX() - (e1 != null ? e1.getX() : downEvent.getX() );

				// Example: a drag of dx -40 and dy 15 at 500 px/s is horizontal, passes both
				// limits of 10, and calls onSwipeLeft.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
						downEvent = null;
						result = true;
					}
				} else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
					if (diffY > 0) {
						onSwipeDown();
					} else {
						onSwipeUp();
					}
					downEvent = null;
					result = true;
				}
			} catch (Exception exception) {
				Log.e("onFling()... " + exception.getMessage());
			}
			return result;
		}
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeUp() {
	}

	public void onSwipeDown() {
	}

}
