// Stand-in for kankan.wheel.widget.adapters.AbstractWheelTextAdapter of the android-wheel library
// (no registry serves it). Written from the app's subclasses and callers: the constants, the
// protected fields and the overridable methods they use, plus the observer hooks WheelView needs.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel adapters: builds one item view per index, showing {@link #getItemText(int)}.
 * <p>
 * By default (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) each item is a TextView made in code and
 * styled by {@link #configureTextView(TextView)}. With {@link #setItemResource(int)} the item is
 * inflated from a layout, and {@link #setItemTextResource(int)} names the TextView inside it
 * (NO_RESOURCE: the inflated view itself is the TextView).
 */
public abstract class AbstractWheelTextAdapter {

    /** Item resource meaning "a TextView created in code". */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /** No resource: no item layout, or for the text id, the item view itself is the TextView. */
    protected static final int NO_RESOURCE = 0;

    private static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    private static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    protected LayoutInflater inflater;

    /** Layout of one item, or TEXT_VIEW_ITEM_RESOURCE. */
    protected int itemResourceId = TEXT_VIEW_ITEM_RESOURCE;

    /** Id of the TextView inside the item layout, or NO_RESOURCE. */
    protected int itemTextResourceId = NO_RESOURCE;

    private int textSize = DEFAULT_TEXT_SIZE;

    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Number of items on the wheel. */
    public abstract int getItemsCount();

    /** Text of the item at index. */
    protected abstract CharSequence getItemText(int index);

    /**
     * The view of the item at index, or null when index is out of range or no view can be made.
     * convertView, when given, is a view this method made before and is filled again.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView != null ? convertView : createItemView(parent);
        if (view == null) {
            return null;
        }
        TextView textView = findTextView(view);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text != null ? text : "");
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return view;
    }

    /**
     * Styles a TextView made in code: text colour, size (sp, see {@link #setTextSize(int)}),
     * centred on one line. Subclasses call this first and then add their own style.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
    }

    /** Text size in sp of the items made in code. */
    public void setTextSize(int size) {
        textSize = size;
    }

    /** Layout of one item (e.g. R.layout.wheel_text_item). */
    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    /** Id of the TextView inside the item layout (e.g. R.id.text). */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /** Tells the wheels showing this adapter that its items changed, so they are rebuilt. */
    protected void notifyDataChangedEvent() {
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }

    /** Used by WheelView to follow {@link #notifyDataChangedEvent()}. */
    public void registerDataSetObserver(DataSetObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Used by WheelView when it stops showing this adapter. */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    private View createItemView(ViewGroup parent) {
        switch (itemResourceId) {
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(context);
            default:
                return inflater.inflate(itemResourceId, parent, false);
        }
    }

    private TextView findTextView(View view) {
        try {
            if (itemTextResourceId == NO_RESOURCE) {
                return view instanceof TextView ? (TextView) view : null;
            }
            return (TextView) view.findViewById(itemTextResourceId);
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "The item text resource must be a TextView");
            throw new IllegalStateException("The item text resource must be a TextView", e);
        }
    }
}
