/*
 * Shows every stored label in a grid, marks the ones passed in the arguments as already chosen,
 * and lets the user toggle labels on and off before confirming with OK. The list `chooseLabels`
 * holds the current selection. `initData` builds it, `onItemClick` changes it, and `onClick` hands
 * it to the registered listener together with the caller's tag. The customize button copies the
 * current picks into `selectedLabels` and opens `LabelListActivity`. When that activity returns,
 * `initData` runs again and rebuilds the grid from the data source while keeping those picks.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.LabelListActivity;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.LabelGirdAdapter;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddLabelDialog extends BaseQuickInputDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Caller-supplied tag passed back unchanged with the result, so one listener can tell several
     * dialogs apart; it stays -1 until `setOnSelectedLabelListResultListener` is called.
     */
    private int TagListener = -1;
    private TextView txtAddLabelMessage, txtAddLabelTitle, txtAddLabelSuggest;
    private GridView gridView;
    private Button btnOK;
    private LabelGirdAdapter mAdapter;
    /**
     * Starting selection used by `initData` to pre-mark grid items; before the label editor opens,
     * it is overwritten with `chooseLabels` so a reload keeps the user's current picks.
     */
    private ArrayList<Label> selectedLabels = new ArrayList<Label>();
    /**
     * Live selection holding instances taken from `allLabels`, not the caller's objects; this list
     * itself is what the OK button passes to the listener.
     */
    private ArrayList<Label> chooseLabels = new ArrayList<Label>();
    private ArrayList<Label> allLabels = new ArrayList<Label>();
    private LabelDataSource mLabelDataSource;
    private QuickInputListener.OnSelectedLabelListResultListener mOnSelectedLabelListResultListener;
    /**
     * Read from the arguments with a default of true, so both `newInstance` overloads that omit it
     * leave the customize button visible.
     */
    private boolean isAllowCustomize = true;
    private TextView btnCustomize;
    private static final int ACTIVITY_EDIT_LABEL = 99;

    public AddLabelDialog() {
        //Required empty public constructor
    }

    /**
     * Values go into the arguments `Bundle` rather than fields so that `onCreateView` can read
     * them again when the fragment is recreated.
     */
    public static AddLabelDialog newInstance(ArrayList<Label> selectedLabels) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedLabels", selectedLabels);
        AddLabelDialog fragment = new AddLabelDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AddLabelDialog newInstance(boolean isAllowCustomize) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAllowCustomize", isAllowCustomize);
        AddLabelDialog fragment = new AddLabelDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AddLabelDialog newInstance(ArrayList<Label> selectedLabels, boolean isAllowCustomize) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedLabels", selectedLabels);
        bundle.putBoolean("isAllowCustomize", isAllowCustomize);
        AddLabelDialog fragment = new AddLabelDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_quickinput_addlabel, container, false);

        gridView = (GridView) v.findViewById(R.id.girdView);
        gridView.setOnItemClickListener(this);
        btnOK = (Button) v.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);

        txtAddLabelMessage = (TextView) v.findViewById(R.id.addlabel_label_message);
        txtAddLabelTitle = (TextView) v.findViewById(R.id.addlabel_label_title);
        txtAddLabelSuggest = (TextView) v.findViewById(R.id.addlabel_label_suggest);

        btnCustomize = (TextView) v.findViewById(R.id.btn_customize);
        btnCustomize.setOnClickListener(this);

        // The arguments must be read before `initData`, because `initData` uses `selectedLabels`
        // to decide which grid items start selected; without arguments, the field keeps its empty
        // initial list.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<Label> tmpSelectedLabels = (ArrayList<Label>) bundle.getSerializable("selectedLabels");
            if (tmpSelectedLabels != null) {
                selectedLabels = new ArrayList<>();
                selectedLabels.addAll(tmpSelectedLabels);
            }
            isAllowCustomize = bundle.getBoolean("isAllowCustomize", true);
        }

        initData();

        if (isAllowCustomize) {
            btnCustomize.setVisibility(View.VISIBLE);
        } else {
            btnCustomize.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Builds the grid's item list in `allLabels` order, flagging each label 1 if its id appears in
     * `selectedLabels` and 0 otherwise. For example, if stored ids are [5, 7, 9] and the selected
     * ids are [9, 5, 3], the flags become [1, 0, 1] and `chooseLabels` becomes [label 9, label 5].
     * Id 3 is dropped because it is no longer stored.
     */
    private void initData() {
        mAdapter = new LabelGirdAdapter(getActivity(), getLanguage());

        mLabelDataSource = new LabelDataSource(getActivity());
        allLabels = mLabelDataSource.getAllLabels();

        chooseLabels.clear();

        final HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        if (selectedLabels != null) {
            for (int count = 0; count < selectedLabels.size(); count++) {
                map.put(selectedLabels.get(count).id, 1);
            }
        } else {
            selectedLabels = new ArrayList<Label>();
        }

        int size = allLabels.size();
        List<LabelDataSource.LabelMapItem> list = new ArrayList<LabelDataSource.LabelMapItem>();

        // Maps each stored label id to its index in `allLabels`; for a duplicate id, the later
        // index overwrites the earlier one.
        HashMap<Integer, Integer> map1 = new HashMap<Integer, Integer>();
        for (int i = 0; i < size; i++) {
            Label label = allLabels.get(i);
            map1.put(label.id, i);
            if (map.containsKey(allLabels.get(i).id)) {
                list.add(new LabelDataSource.LabelMapItem(allLabels.get(i), 1));
            } else {
                list.add(new LabelDataSource.LabelMapItem(allLabels.get(i), 0));
            }
        }

        // `chooseLabels` follows the order of `selectedLabels` and is refilled after being cleared
        // above, so repeated calls do not pile up entries.
        if (selectedLabels != null) {
            for (int i = 0; i < selectedLabels.size(); i++) {
                if (map1.containsKey(selectedLabels.get(i).id)) {
                    chooseLabels.add(allLabels.get(map1.get(selectedLabels.get(i).id)));
                }
            }
        }

        mAdapter.addAll(list);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void updateTheme() {
        super.updateTheme();
        if (mCurTheme == ThemeUtils.THEME.PINK) {
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
            btnCustomize.setBackgroundResource(R.drawable.bg_quickinput_customize_pink);
        } else {
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
            btnCustomize.setBackgroundResource(R.drawable.bg_quickinput_customize_green);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //open customize label page 
            case R.id.btn_customize:
                // The current picks are copied into `selectedLabels` here because the reload
                // triggered by `onActivityResult` only knows about that field.
                selectedLabels.clear();

                selectedLabels.addAll(chooseLabels);
                Intent i = new Intent(getActivity(), LabelListActivity.class);
                startActivityForResult(i, ACTIVITY_EDIT_LABEL);
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case R.id.btn_ok:
                // The result is delivered before `dismiss()`, because `onDismiss` clears the
                // listener.
                if (mOnSelectedLabelListResultListener != null) {
                    mOnSelectedLabelListResultListener.onSelectedLabelListResult(TagListener, chooseLabels);
                }
                dismiss();
                break;
        }
    }

    public void setOnSelectedLabelListResultListener(int tagListener, QuickInputListener.OnSelectedLabelListResultListener listener) {
        TagListener = tagListener;
        mOnSelectedLabelListResultListener = listener;
    }

    /**
     * Toggles one grid cell through the `ViewHolder` stored as the view's tag, restyling it for
     * the current theme. `position` is used as an index into `allLabels`, which works because
     * `initData` added the adapter items in that same order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LabelGirdAdapter.ViewHolder item = (LabelGirdAdapter.ViewHolder) view.getTag();
        if (item.isSelected()) {
            item.textView.setTextColor(Color.BLACK);
            if (mCurTheme == ThemeUtils.THEME.PINK) {
                item.textView.setBackgroundResource(R.drawable.quickinput_label_grid_item_pink);
            } else {
                item.textView.setBackgroundResource(R.drawable.quickinput_label_grid_item);
            }
            item.setSelected(false);
            removeSelectLabelOnList(item.label.id);
        } else {
            item.textView.setTextColor(Color.WHITE);
            if (mCurTheme == ThemeUtils.THEME.PINK) {
                item.textView.setBackgroundResource(R.drawable.quickinput_label_grid_item_selected_pink);
            } else {
                item.textView.setBackgroundResource(R.drawable.quickinput_label_grid_item_selected_green);
            }
            item.setSelected(true);
            chooseLabels.add(allLabels.get(position));
        }
    }

    /**
     * Removes only the first entry with a matching id; the `break` also stops the loop before the
     * shifted list could be read past its new end.
     */
    private void removeSelectLabelOnList(int id) {
        int size = chooseLabels.size();
        for (int i = 0; i < size; i++) {
            if (chooseLabels.get(i).id == id) {
                chooseLabels.remove(i);
                break;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the listener means no result reaches the caller after the dialog has gone.
        mOnSelectedLabelListResultListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any return from the label editor reloads all labels, whatever the result code, so added,
        // renamed or deleted labels show up in the grid.
        if (requestCode == ACTIVITY_EDIT_LABEL) {
            initData();
        }
    }

    @Override
    public void updateLanguage() {
        // The text views exist only after `onCreateView`, so calls made earlier do nothing.
        if (txtAddLabelMessage != null) {
            txtAddLabelMessage.setText(getContext().getResources().getString(R.string.addlabel_label_message));
            txtAddLabelTitle.setText(getContext().getResources().getString(R.string.addlabel_label_title));
            txtAddLabelSuggest.setText(getContext().getResources().getString(R.string.addlabel_label_suggest));
            btnCustomize.setText(getContext().getResources().getString(R.string.customize));
        }

    }
}
