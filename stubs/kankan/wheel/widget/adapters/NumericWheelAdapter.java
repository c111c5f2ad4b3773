// Stand-in for kankan.wheel.widget.adapters.NumericWheelAdapter of the android-wheel library (no
// registry serves it). Written from the app's callers: (Context, min, max) and
// (Context, min, max, format) with formats such as "%02d".
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter over the whole numbers min..max: item i shows min + i, through format when one is
 * given.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }
}
