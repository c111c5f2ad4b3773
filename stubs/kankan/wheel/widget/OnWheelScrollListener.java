// Stand-in for kankan.wheel.widget.OnWheelScrollListener of the android-wheel library (no
// registry serves it). Written from the app's callers: they implement both methods, but nothing
// in the app registers such a listener, and this stand-in wheel does not scroll.
package kankan.wheel.widget;

/**
 * Told when a wheel's scrolling starts and ends.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
