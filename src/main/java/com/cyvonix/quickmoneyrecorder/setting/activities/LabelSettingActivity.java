/*
 * Shows label settings: two checkbox rows that store flags in PreferenceSettings and one row that
 * opens the label list screen. The activity is both the list's click listener and the change
 * listener passed to each checkbox row. Both checkbox rows therefore reach onCheckedChanged, which
 * picks the preference by row tag. getValueSetting turns the same two flags into "TRUE" or "FALSE"
 * strings for a tag. The list is built once in onCreate, while onResume only sets the title and
 * the keyboard mode.
 */
package com.cyvonix.quickmoneyrecorder.setting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.LabelListActivity;
import com.cyvonix.quickmoneyrecorder.setting.OnCheckedChangeListener;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;

import java.util.ArrayList;

public class LabelSettingActivity extends QuickMoneyActivity implements
        AdapterView.OnItemClickListener, OnCheckedChangeListener {

    public static final String LABEL_HIDE_FROM_INCOME = "label_hide_from_income";
    /**
     * Tag of the navigation row. Unlike the two checkbox tags it is private and used only inside
     * this class.
     */
    private static final String LABEL_LIST = "label_list";
    public static final String LABEL_SETTING_ALL = "label_setting_all";

    private ListView listView;

    private SubSimpleSettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_setting);
        initCompoment();
    }

    private void initCompoment() {
        listView = (ListView) this.findViewById(R.id.listViewSimpleSetting);

        mAdapter = new SubSimpleSettingAdapter(this);
        mAdapter.addAll(getSettingList());

        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        switch (mAdapter.getItem(position).TAG) {
            // Only the list row navigates. Clicks on the checkbox rows fall through here, and
            // their changes arrive through onCheckedChanged instead.
            case LABEL_LIST:
                Intent intent = new Intent(this, LabelListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_right,
                        R.anim.fade_out_right);
                break;
        }
    }

    public ArrayList<SubSettingItem> getSettingList() {
        ArrayList<SubSettingItem> list = new ArrayList<SubSettingItem>();

        list.add(new SubSettingItem(LABEL_HIDE_FROM_INCOME,
                R.string.setting_total_label_hide_from_income,
                R.string.setting_total_label_hide_from_income_description, SubSettingItem.TYPE.CHECKBOX, this));
        list.add(new SubSettingItem(LABEL_SETTING_ALL,
                R.string.setting_total_label_save_everytime,
                R.string.setting_total_label_save_everytime_description, SubSettingItem.TYPE.CHECKBOX, this));

        list.add(new SubSettingItem(LABEL_LIST,
                R.string.setting_total_label_list,
                R.string.setting_total_label_list_description));

        return list;
    }

    /**
     * Returns "TRUE" or "FALSE" from the stored flag for the two checkbox tags. Any other tag,
     * including LABEL_LIST, falls through to "FALSE".
     */
    public String getValueSetting(String tag) {
        switch (tag) {
            case LABEL_HIDE_FROM_INCOME:
                return PreferenceSettings.isHideLabelFromIncome(this) ? "TRUE" : "FALSE";
            case LABEL_SETTING_ALL:
                return PreferenceSettings.isShowLabelEveryTime(this) ? "TRUE" : "FALSE";
        }

        return "FALSE";
    }

    @Override
    protected void onResume() {
        super.onResume();

        getSupportActionBar()
                .setTitle(getResources().getString(R.string.title_label_setting));

        // Both flags keep the soft keyboard hidden when the screen appears or is returned to.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCheckedChanged(String getTAG, boolean isChecked) {
        switch (getTAG) {
            case LABEL_HIDE_FROM_INCOME:
                PreferenceSettings.setHideLabelFromIncome(
                        this, isChecked);
                break;
            case LABEL_SETTING_ALL:
                PreferenceSettings
                        .setShowLabelEveryTime(this, isChecked);
                // Turning save-every-time on also forces show-label on. Turning it off leaves
                // show-label as it was.
                if (isChecked) {
                    PreferenceSettings.setShowLabel(this, isChecked);
                }
                break;
        }
    }
}
