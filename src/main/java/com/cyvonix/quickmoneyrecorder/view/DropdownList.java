/*
 * Turns DropdownView into a single-choice list. onFinishCreateView() runs from the base
 * constructor; it inflates a ListView layout and installs it as the popup content. A row click
 * records the position, forwards it to the caller's listener, refreshes the adapter and closes the
 * popup. On the next show the list selects and focuses that position again, and an optional
 * OnShowListener can veto showing.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;

public class DropdownList extends DropdownView {
    private BaseAdapter mAdapter;
    private ListView mListView;
    /**
     * Index of the last clicked row, 0 before any click; onShow() restores it.
     */
    private int mSelectedPosition;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    public OnShowListener mOnShowListener;
    /**
     * Assigned in onFinishCreateView while the base constructor is still running. The field has no
     * initializer, so that assignment survives, and the background setters below write to this
     * layout instead of the widget.
     */
    private View layout;
    private boolean isArrowEnable = false;

    /**
     * If onShow() returns false, show() does not open the popup.
     */
    public static interface OnShowListener {
        public boolean onShow();
    }

    public DropdownList(Context context) {
        super(context);
    }

    public DropdownList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        mOnShowListener = onShowListener;
    }

    @Override
    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        layout.setBackgroundDrawable(d);
    }

    @Override
    public void setBackgroundResource(int resid) {
        layout.setBackgroundResource(resid);
    }

    @Override
    protected void onFinishCreateView() {
        super.onFinishCreateView();

        layout = LayoutInflater.from(mContext).inflate(R.layout.dropdown_listview, null);
        mListView = (ListView) layout.findViewById(R.id.lst_view);

        TextView footerView = new TextView(mContext);
        footerView.setText("");
        // Adds an empty footer row after the items that cannot be selected.
        mListView.addFooterView(footerView, null, false);

        mListView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key pressed on the list closes the popup and consumes the event.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedPosition = position;
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                // Refreshing the adapter lets it redraw its rows with the new selection before the
                // popup closes.
                mAdapter.notifyDataSetChanged();
                dismiss();
            }
        });

        setContentView(layout);
    }

    public void setArrowEnable(boolean isArrowEnable){
        this.isArrowEnable = isArrowEnable;
    }

    @Override
    protected void onShow() {
        // Posted so that focus and selection are applied once the list is running inside the popup
        // window.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.requestFocusFromTouch();
                mListView.setSelection(mSelectedPosition);
                mListView.requestFocus();
            }
        });
    }

    @Override
    public void show(View anchorview) {
        if (mOnShowListener != null) {
            if (mOnShowListener.onShow()) {
                super.show(anchorview);
            }
        } else {
            super.show(anchorview);
        }
    }

    /**
     * Needs mListView, which exists once construction has finished.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.mAdapter = adapter;
        mListView.setAdapter(adapter);
    }
}
