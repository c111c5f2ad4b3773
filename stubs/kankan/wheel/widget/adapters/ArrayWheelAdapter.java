// Stand-in for kankan.wheel.widget.adapters.ArrayWheelAdapter of the android-wheel library (no
// registry serves it). Written from the app's callers: new ArrayWheelAdapter<T>(Context, T[]),
// subclassed by the app's own wheel adapters.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter over an array: item i shows items[i] (a CharSequence as is, anything else by
 * toString()).
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (items == null || index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        if (item instanceof CharSequence) {
            return (CharSequence) item;
        }
        return item != null ? item.toString() : null;
    }

    @Override
    public int getItemsCount() {
        return items != null ? items.length : 0;
    }
}
