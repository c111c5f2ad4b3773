/*
 * Shows a titled grid of options the user can toggle and reports the chosen ones when OK is
 * pressed. createDialog stores the tag, title, items, column count, optional preselected positions
 * and an optional multi-choice flag in the arguments. setupDialog reads them, builds a
 * SelectAdapter that owns the selected positions, and lays the rows out in a grid with that many
 * columns. Row clicks add or remove positions, and in single-choice mode a new pick replaces the
 * old one. On OK an empty selection is refused with a message dialog; otherwise the selected texts
 * and positions go to the listener and the dialog closes.
 */
package com.cyvonix.quickmoneyrecorder.view.bottomdialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.BaseQuickInputDialog;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectDialog extends BaseQuickInputDialog implements View.OnClickListener {

    private String TAG = "";
    private RecyclerView recyclerView;
    private TextView tvTitle;
    private String[] items;
    private Button btnOK;
    /**
     * Column count for the grid; 3 unless the arguments give another value.
     */
    private int colSpan = 3;
    /**
     * Defaults to true, and the first two factory methods do not store the flag, so their dialogs
     * allow several picks.
     */
    private boolean isMultiChoice = true;

    private SelectAdapter mAdapter;

    private OnSelectedItemsClickListener<String> mOnSelectedItemsClickListener;

    public static SelectDialog createDialog(String tag, String title, String[] items, int colSpan) {
        SelectDialog dialog = new SelectDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("title", title);
        bundle.putStringArray("items", items);
        bundle.putInt("colSpan", colSpan);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * selectedItems holds positions into items, not texts; those rows start out selected.
     */
    public static SelectDialog createDialog(String tag, String title, String[] items, ArrayList<Integer> selectedItems, int colSpan) {
        SelectDialog dialog = new SelectDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("title", title);
        bundle.putStringArray("items", items);
        bundle.putInt("colSpan", colSpan);
        bundle.putIntegerArrayList("selectedItems", selectedItems);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static SelectDialog createDialog(String tag, String title, String[] items, ArrayList<Integer> selectedItems, int colSpan, boolean bMultiChoice) {
        SelectDialog dialog = new SelectDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("title", title);
        bundle.putStringArray("items", items);
        bundle.putInt("colSpan", colSpan);
        bundle.putBoolean("multichoice", bMultiChoice);
        bundle.putIntegerArrayList("selectedItems", selectedItems);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void setupDialog(View view) {
        super.setupDialog(view);
        tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        btnOK = (Button) view.findViewById(R.id.dialog_btn_ok);
        btnOK.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.dialog_recyclerview);
        // Must run after btnOK is looked up, since it sets that button's background.
        setupTheme();

        Bundle args = getArguments();
        if (args != null) {
            TAG = args.getString("tag", "");
            String title = args.getString("title", "");
            tvTitle.setText(title);
            items = args.getStringArray("items");
            if (items != null) {
                ArrayList<Integer> selectedItems = args.getIntegerArrayList("selectedItems");
                // A missing preselection becomes an empty list, so the adapter can copy it
                // directly.
                if (selectedItems == null) {
                    selectedItems = new ArrayList<>();
                }

                isMultiChoice = args.getBoolean("multichoice", true);
                mAdapter = new SelectAdapter(Arrays.asList(items), selectedItems, isMultiChoice, getCurrentTheme());
                recyclerView.setAdapter(mAdapter);
            }
            // Read even when items is missing, so the grid still gets the requested column count.
            colSpan = args.getInt("colSpan", 3);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), colSpan));
    }

    private void setupTheme() {
        if (getCurrentTheme() == ThemeUtils.THEME.PINK) {
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
        } else {
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_grid_title);
        }
    }

    /**
     * Selection is a list of positions kept in tap order. Duplicates cannot arise, because a click
     * on a position already present removes it instead of adding it again.
     */
    static class SelectAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {

        private List<String> _items = new ArrayList<>();
        private ArrayList<Integer> _selectedList = new ArrayList<>();
        private final ThemeUtils.THEME curTheme;
        private boolean isMultiChoice = true;

        public SelectAdapter(List<String> items, List<Integer> selectedItems, boolean isMultiChoice, ThemeUtils.THEME theme) {
            _items.addAll(items);
            _selectedList.addAll(selectedItems);
            this.isMultiChoice = isMultiChoice;
            this.curTheme = theme;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final String item = _items.get(position);
            holder.textView.setText(item);
            if (curTheme == ThemeUtils.THEME.PINK) {
                holder.textView.setBackgroundResource(R.drawable.item_grid_pink);
            } else {
                holder.textView.setBackgroundResource(R.drawable.item_grid_green);
            }
            // Selected state is set again on every bind because recycled views may still carry
            // another row's state.
            if (_selectedList.contains(position)) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
            // The position is stored on the row view so the shared onClick below can tell which
            // row was tapped.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return _items.size();
        }

        @Override
        public void onClick(View view) {
            // getTag returns the Integer stored in onBindViewHolder, and the cast unboxes it.
            int position = (int) view.getTag();
            // indexOf gives -1 when the position is not selected, so the branch below is taken
            // only for a row that is already selected.
            int index = _selectedList.indexOf(position);
            if (index >= 0 && index < _selectedList.size()) {
                view.setSelected(false);
                // index is an int, so this removes by list index, not by Integer value. With [2,
                // 0] selected, a tap on row 0 gives index 1 and leaves [2]. In single-choice mode
                // this path can leave the list empty.
                _selectedList.remove(index);
            } else {
                if (isMultiChoice) {
                    _selectedList.add(position);
                    view.setSelected(true);
                } else {
                    // Single choice: with [2] selected, tapping row 1 leaves [1]. The full refresh
                    // rebinds every row, so the view that was selected before is cleared too.
                    _selectedList.clear();
                    _selectedList.add(position);
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Texts come out in selection order, not grid order; items {A, B, C} with [2, 0] selected
         * give {C, A}.
         */
        public String[] getSelectedItems() {
            int size = _selectedList.size();
            String[] selectedItems = new String[size];
            for (int i = 0; i < size; i++) {
                selectedItems[i] = _items.get(_selectedList.get(i));
            }
            return selectedItems;
        }

        public int[] getSelectedPos() {
            int size = _selectedList.size();
            int[] selectedPos = new int[size];
            for (int i = 0; i < size; i++) {
                selectedPos[i] = _selectedList.get(i);
            }
            return selectedPos;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_btn_ok:
                // With no adapter, because the arguments had no items, OK just dismisses without a
                // callback.
                if (mAdapter != null) {
                    int[] selectedPos = mAdapter.getSelectedPos();
                    // An empty selection keeps this dialog open and shows a message instead of
                    // calling the listener.
                    if (selectedPos == null || selectedPos.length == 0) {
                        showDialog(getString(R.string.message_select_at_least_one_option));
                        return;
                    }
                    if (mOnSelectedItemsClickListener != null) {
                        mOnSelectedItemsClickListener.onItemClick(TAG, mAdapter.getSelectedItems(), mAdapter.getSelectedPos());
                    }
                }
                dismiss();
                break;
        }
    }

    /**
     * One-button message dialog; accepting closes only that message and leaves this dialog open.
     */
    public void showDialog(String message) {
        final MaterialDialog dialog = new MaterialDialog(getActivity(), null, message);
        dialog.setCancelable(true);
        dialog.setButtonAcceptText(R.string.button_ok_);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void setOnItemClickListener(OnSelectedItemsClickListener<String> listener) {
        mOnSelectedItemsClickListener = listener;
    }
}
