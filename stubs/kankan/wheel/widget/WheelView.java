// Stand-in for kankan.wheel.widget.WheelView of the android-wheel library (no registry serves
// it). Written from the app's callers: a scroll-less wheel that shows the adapter's items around
// the current one (highlighted), selects an item when it is tapped or set with setCurrentItem,
// and tells every changing listener onChanged(wheel, old, new).
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A vertical list of VISIBLE_ITEMS rows: the current item in the middle row (highlighted) and its
 * neighbours above and below (wrapping round when cyclic). Tapping a neighbour selects it.
 * <p>
 * An index outside 0..count-1 passed to setCurrentItem wraps round on a cyclic wheel and is
 * ignored otherwise. Setting another adapter keeps the current index.
 * <p>
 * As in the library, the item views are made once the wheel is in a window: a wheel set up
 * before that (in an activity's onCreate) asks its adapter for views only when it is attached.
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;
    private static final int CURRENT_ROW_COLOR = 0x3300A0E0;
    private static final int ROW_MIN_HEIGHT_DP = 36;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    private final List<OnWheelChangedListener> changingListeners =
            new ArrayList<OnWheelChangedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /** Shows the adapter's items; the current index is kept. */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** Index of the selected item (0 until another one is selected). */
    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Selects the item at index and, when the index changes, tells every changing listener.
     * There is no scrolling, so animated makes no difference.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = wrap(index, count);
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        for (OnWheelChangedListener listener
                : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /** A cyclic wheel goes on from the last item to the first and back. */
    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuildItems();
    }

    private int getItemsCount() {
        return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
    }

    private static int wrap(int index, int count) {
        return ((index % count) + count) % count;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (itemsPending) {
            // Not while the window attaches its views: the rows are added right after.
            post(new Runnable() {
                @Override
                public void run() {
                    if (itemsPending) {
                        rebuildItems();
                    }
                }
            });
        }
    }

    private boolean itemsPending;

    private void rebuildItems() {
        removeAllViews();
        itemsPending = !isAttachedToWindow();
        if (itemsPending) {
            return;
        }
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Neighbours wrap only when there are enough items to fill the rows without repeats.
        boolean wrapRound = cyclic && count >= VISIBLE_ITEMS;
        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ROW_MIN_HEIGHT_DP, getResources().getDisplayMetrics());
        int half = VISIBLE_ITEMS / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            if (wrapRound) {
                index = wrap(index, count);
            }
            FrameLayout row = new FrameLayout(getContext());
            row.setMinimumHeight(minHeight);
            if (index >= 0 && index < count) {
                View item = viewAdapter.getItem(index, null, row);
                if (item != null) {
                    if (item.getLayoutParams() == null) {
                        item.setLayoutParams(new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    }
                    row.addView(item);
                }
                if (offset == 0) {
                    row.setBackgroundColor(CURRENT_ROW_COLOR);
                    row.setSelected(true);
                } else {
                    final int target = index;
                    row.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setCurrentItem(target);
                        }
                    });
                }
            }
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
