/*
 * Adapts a string array to the wheel library's ArrayWheelAdapter, building item views itself. Each
 * row carries a HolderWheelView in its tag with its text view and the index it shows. The text
 * size comes from an integer resource at construction. Rows built as default TextViews are also
 * centred, padded and set in sans-serif.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.adapter;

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
import com.cyvonix.quickmoneyrecorder.view.datetimewheelview.HolderWheelView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class StringArrayWheelAdapter extends ArrayWheelAdapter<String> {
	CustomWheelView wheelView;
	Context mContext;

	public StringArrayWheelAdapter(CustomWheelView wheelView,Context context, String[] items) {
		super(context, items);
		this.wheelView = wheelView;
		this.mContext = context;
		
		// Sets the inherited text size from a resource so it can vary by configuration.
		setTextSize(mContext.getResources().getInteger(R.integer.wheel_item_text_size));
		
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		view.setGravity(Gravity.CENTER);
		// Runs after super, so these settings override the base styling; setPadding takes raw
		// pixels.
		view.setPadding(10, 0, 0, 0);
		view.setTypeface(Typeface.SANS_SERIF);
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Indices outside the array return null rather than a view.
		if (index >= 0 && index < getItemsCount()) {
			View view = cachedView;
			HolderWheelView holder; 
			
			if (view == null) {
				// A new row gets a new holder; a cached row reuses the holder already in its tag.
				view = getView(itemResourceId, parent);
				holder = new HolderWheelView();
			}
			else{
				holder = (HolderWheelView) view.getTag();
			}
			
			holder.textView = getTextView(view, itemTextResourceId);
			// Names longer than 10 ems are cut with an ellipsis at the end.
			holder.textView.setMaxEms(10);
			holder.textView.setEllipsize(TextUtils.TruncateAt.END);
			
			if (holder.textView != null) {
				CharSequence text = getItemText(index);
				// A null item text is shown as an empty string.
				if (text == null) {
					text = "";
				}
				holder.textView.setText(text);
				// Only the built-in TextView rows get the centred style; custom item layouts keep
				// their own styling.
				if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
					configureTextView(holder.textView);
				}
			}
		
			// Records which index the row now shows, so code holding the view can read it back
			// from the tag.
			holder.index = index;
			view.setTag(holder);
			return view;
		}
		return null;
	}	
	
	/**
	 * With id 0 the view itself must be the TextView; otherwise the child with that id is looked
	 * up. A view of the wrong type is logged and rethrown as IllegalStateException.
	 */
	private TextView getTextView(View view, int id) {
		try {
			if (id == 0 && view instanceof TextView) {
				return (TextView) view;
			} else if (id != 0) {
				return (TextView) view.findViewById(id);
			} else {
				return null;
			}
		} catch (ClassCastException e) {
			Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
			throw new IllegalStateException(
					"AbstractWheelAdapter requires the resource ID to be a TextView", e);
		}
	}	
	
	/**
	 * NO_RESOURCE gives no view and TEXT_VIEW_ITEM_RESOURCE a plain TextView from the inherited
	 * context. Any other id is inflated against the parent without attaching.
	 */
	private View getView(int id, ViewGroup parent) {
		switch (id) {
		case NO_RESOURCE:
			return null;
		case TEXT_VIEW_ITEM_RESOURCE:
			return new TextView(context);
		default:
			return inflater.inflate(id, parent, false);
		}		
	}
}
