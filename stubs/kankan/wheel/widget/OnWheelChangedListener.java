// Stand-in for kankan.wheel.widget.OnWheelChangedListener of the android-wheel library (no
// registry serves it). Written from the app's callers, which implement onChanged only.
package kankan.wheel.widget;

/**
 * Told by a {@link WheelView} each time its current item changes.
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel    the wheel whose current item changed
     * @param oldValue the index selected before
     * @param newValue the index selected now
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
