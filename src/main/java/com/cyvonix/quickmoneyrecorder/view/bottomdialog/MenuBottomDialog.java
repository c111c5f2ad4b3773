/*
 * Shows a titled list of text options in a bottom dialog and reports which one is tapped.
 * createDialog stores the tag, title and items in the fragment arguments, and setupDialog reads
 * them back. setupDialog builds a StringAdapter over a copy of the items and gives it the listener
 * held at that moment. Tapping a row passes the dialog's tag, the row text and its position to
 * that listener, then dismisses the dialog; the cancel button only dismisses.
 * setOnItemClickListener therefore has to be called before setupDialog runs for taps to be
 * reported.
 */
package com.cyvonix.quickmoneyrecorder.view.bottomdialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.BaseQuickInputDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuBottomDialog extends BaseQuickInputDialog implements View.OnClickListener {

    /**
     * Caller-chosen tag echoed back on every item callback, so one listener can tell several menus
     * apart; it stays empty when no arguments were set.
     */
    private String TAG = "";

    private RecyclerView recyclerView;
    private TextView tvTitle;
    private Button btnCancel;

    private OnItemClickListener<String> mOnItemClickListener;

    /**
     * Values go into the fragment arguments, which the framework keeps when the fragment is
     * recreated, and they are only read later in setupDialog.
     */
    public static MenuBottomDialog createDialog(String tag, String title, String[] items) {
        Bundle bundle = new Bundle();
        MenuBottomDialog dialog = new MenuBottomDialog();
        bundle.putString("tag", tag);
        bundle.putString("title", title);
        bundle.putStringArray("items", items);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void setupDialog(View view) {
        super.setupDialog(view);
        tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.dialog_recyclerview);
        // Vertical list by default; the divider below takes the same orientation, so its lines
        // fall between rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        //set the divider under the item
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(
                        recyclerView.getContext(),
                        layoutManager.getOrientation());
        /**
         * Drawable Line: Add a line between 2 items
         * in the RecyclerView
         */
        Drawable drawable = getResources().getDrawable(R.drawable.line_divider);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        btnCancel = (Button) view.findViewById(R.id.dialog_btncancel);
        btnCancel.setOnClickListener(this);

        //init data
        Bundle args = getArguments();
        // Missing arguments leave the title unset, TAG empty and the list without an adapter; a
        // missing items array likewise leaves the list empty.
        if (args != null) {
            TAG = args.getString("tag", "");
            String title = args.getString("title", "");
            tvTitle.setText(title);
            String[] items = args.getStringArray("items");
            if (items != null) {
                // The adapter keeps the listener as it is now and never reads mOnItemClickListener
                // again.
                StringAdapter adapter = new StringAdapter(this, Arrays.asList(items), mOnItemClickListener);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_menu_bottom;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_view);
        }
    }

    /**
     * Copies the items into its own list, so later changes to the caller's array do not reach the
     * rows.
     */
    static class StringAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final List<String> _items = new ArrayList<>();
        private OnItemClickListener<String> _listener;

        private MenuBottomDialog mDialog;

        public StringAdapter(MenuBottomDialog dialog, List<String> items, OnItemClickListener<String> listener) {
            mDialog = dialog;
            _items.addAll(items);
            _listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_bottom_dialog, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final String item = _items.get(position);
            holder.textView.setText(_items.get(position));
            // Each bind installs a fresh listener that captures this row's text and position. The
            // callback runs before dismiss, and dismiss happens even when no listener is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_listener != null) {
                        _listener.onItemClick(mDialog.TAG, item, position);
                    }
                    mDialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return _items.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, so any other id falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.dialog_btncancel:
                dismiss();
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        mOnItemClickListener = listener;
    }
}
