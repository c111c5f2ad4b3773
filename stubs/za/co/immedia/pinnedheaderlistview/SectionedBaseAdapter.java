// Stand-in for za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter of the pinned-header list
// library (no registry serves it). Written from the app's two subclasses
// (CategoryMonthExpandableBaseListAdapter, ExpensePinedBaseAdapter), which implement the
// section-based methods; the list sees one flat row list.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flattens sections into list rows: each section is one header row followed by its items.
 * <p>
 * Example: sections of 2 and 1 items give rows [header 0, item 0/0, item 0/1, header 1,
 * item 1/0]. A header row's item is null, so an item click on it finds nothing.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView,
            ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] row = locate(position);
        if (row == null || row[1] < 0) {
            return null;
        }
        return getItem(row[0], row[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] row = locate(position);
        if (row == null || row[1] < 0) {
            return 0;
        }
        return getItemId(row[0], row[1]);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int[] row = locate(position);
        return row != null && row[1] >= 0 ? VIEW_TYPE_ITEM : VIEW_TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] row = locate(position);
        if (row == null) {
            return null;
        }
        if (row[1] < 0) {
            return getSectionHeaderView(row[0], convertView, parent);
        }
        return getItemView(row[0], row[1], convertView, parent);
    }

    /**
     * The section and the position inside it of a list row ({section, -1} for a header), or null
     * when the row is past the end.
     */
    private int[] locate(int position) {
        if (position < 0) {
            return null;
        }
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            if (position == 0) {
                return new int[] {section, -1};
            }
            position--;
            int count = getCountForSection(section);
            if (position < count) {
                return new int[] {section, position};
            }
            position -= count;
        }
        return null;
    }
}
