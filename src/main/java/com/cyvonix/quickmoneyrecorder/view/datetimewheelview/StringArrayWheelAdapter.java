/*
 * Supplies the text items of a wheel column from a fixed string array. The constructor sets the
 * item text size from an integer resource. getItem builds a row view or reuses one, fills its
 * TextView with the item's text, and keeps a holder in the view's tag. getTextView and getView
 * locate the row's TextView and create the row view from the inherited resource IDs, where 0 and
 * -1 have special meanings.
 */
package com.cyvonix.quickmoneyrecorder.view.datetimewheelview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.view.CustomWheelView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class StringArrayWheelAdapter extends ArrayWheelAdapter<String> {

    CustomWheelView wheelView;
    Context mContext;
    public StringArrayWheelAdapter(CustomWheelView wheelView, Context context, String[] items) {
        super(context, items);
        this.wheelView = wheelView;

        mContext = context;
        // Text size is read from the R.integer.wheel_item_text_size resource, so every wheel built
        // with this adapter gets the same size.
        final int textSize = mContext.getResources().getInteger(R.integer.wheel_item_text_size);
        setTextSize(textSize);
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        view.setGravity(Gravity.CENTER);
        // Only a left inset of 10 is set, and setPadding takes raw pixels, so the gap looks
        // smaller on denser screens.
        view.setPadding(10, 0, 0, 0);
        view.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside 0..getItemsCount()-1 yields null instead of a view; for example, index
        // 12 on the 12-entry hour list.
        if (index >= 0 && index < getItemsCount()) {
            View view = convertView;
            HolderWheelView holder = null;
            if (view == null) {
                // Create a new view
                view = getView(itemResourceId, parent);
                holder = new HolderWheelView();
            } else {
                // A recycled view carries the holder stored at the end of an earlier call, so its
                // tag is expected to be a HolderWheelView.
                holder = (HolderWheelView)view.getTag();
            }

            // The TextView is looked up again on every call, reused views included, so the holder
            // points at this view's own child.
            holder.textView = getTextView(view, itemTextResourceId);
            // Limits the label to 10 ems and ends longer text with an ellipsis.
            holder.textView.setMaxEms(10);
            holder.textView.setEllipsize(TextUtils.TruncateAt.END);
            if (holder.textView != null) {
                CharSequence text = getItemText(index);
                // A null item is shown as empty text instead of being passed to setText.
                if (text == null) {
                    text = "";
                }
                holder.textView.setText(text);
                // -1: the item is a plain TextView created in code
                if (itemResourceId == -1) {
                    configureTextView(holder.textView);
                }
            }
            // The holder records which index this view now shows and is written back to the tag,
            // so the next reuse of the view finds it.
            holder.index = index;
            view.setTag(holder);

            return view;
        } else {
            return null;
        }
    }

    /**
     * Returns the view itself when no text ID is given and the view is a TextView, and looks up
     * the child by ID when one is given; otherwise it returns null. A child that is not a TextView
     * causes an IllegalStateException that wraps the cast error.
     */
    private TextView getTextView(View view, int textResource) {
        try {
            // 0: no text resource, the item view itself is the TextView
            if (textResource == 0 && view instanceof TextView) {
                return (TextView) view;
            } else if (textResource != 0) {
                return (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }

        return null;
    }

    /**
     * Creates the item view for the given resource
     *
     * @param resource  the resource ID to load, 0 for none, -1 for a plain TextView
     * @param parent    the parent ViewGroup for inflation
     * @return  the item view, or null if there is no resource
     */
    private View getView(int resource, ViewGroup parent) {
        View view = null;
        switch (resource) {
        case 0:
            view = null;
            break;

        case -1:
            view = new TextView(context);
            break;

        // Any other value is a layout resource. It is inflated with parent only for its layout
        // params and is not attached (attachToRoot false), so the caller adds it.
        default:
            view = inflater.inflate(resource, parent, false);
        }

        return view;
    }

}
