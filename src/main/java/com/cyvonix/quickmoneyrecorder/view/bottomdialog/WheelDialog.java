/*
 * Shows a titled scroll wheel of text options and reports the option at the wheel's current index
 * when OK is pressed. createDialog stores the tag, title, items and starting index in the
 * arguments. setupDialog reads them, wraps the items in a StringArrayWheelAdapter and sets the
 * wheel's current item to that index. On OK the wheel's current index picks the text from the same
 * array, and the tag, text and index go to the listener. The dialog then closes.
 */
package com.cyvonix.quickmoneyrecorder.view.bottomdialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.BaseQuickInputDialog;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.CustomWheelView;
import com.cyvonix.quickmoneyrecorder.view.datetimewheelview.StringArrayWheelAdapter;

public class WheelDialog extends BaseQuickInputDialog implements View.OnClickListener {

    private String TAG = "";

    private CustomWheelView wheelView;
    private TextView tvTitle;
    private String[] items;
    private Button btnOK;

    private StringArrayWheelAdapter mAdapter;

    private OnItemClickListener<String> mOnItemClickListener;

    public static WheelDialog createDialog(String tag, String title, String[] items, int selectedItem) {
        WheelDialog dialog = new WheelDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("title", title);
        bundle.putStringArray("items", items);
        bundle.putInt("selectedItem", selectedItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void setupDialog(View view) {
        super.setupDialog(view);
        tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        btnOK = (Button) view.findViewById(R.id.dialog_btn_ok);
        btnOK.setOnClickListener(this);
        wheelView = (CustomWheelView) view.findViewById(R.id.dialog_wheel);
        // Must run after btnOK is looked up, since it sets that button's background.
        setupTheme();

        Bundle args = getArguments();
        if (args != null) {
            TAG = args.getString("tag", "");
            String title = args.getString("title", "");
            tvTitle.setText(title);
            items = args.getStringArray("items");
            if (items != null) {
                // Starts at index 0 when no starting index was given.
                int selectedItem = args.getInt("selectedItem", 0);
                mAdapter = new StringArrayWheelAdapter(wheelView, getActivity(), items);
                wheelView.setViewAdapter(mAdapter);
                wheelView.setCurrentItem(selectedItem);
            }
        }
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
        return R.layout.dialog_wheel;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_btn_ok:
                // With no listener or no items, OK just dismisses.
                if (mOnItemClickListener != null && items != null) {
                    // The wheel's index is used directly into items, so it has to stay within the
                    // array the adapter was built from.
                    int position = wheelView.getCurrentItem();
                    String selectedItem = items[position];
                    mOnItemClickListener.onItemClick(TAG, selectedItem, position);
                }
                dismiss();
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        mOnItemClickListener = listener;
    }
}
