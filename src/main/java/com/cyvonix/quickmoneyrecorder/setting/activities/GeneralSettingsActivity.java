/*
 * Lists the general settings as navigation rows and opens the matching sub-screen when a row is
 * tapped. The adapter set up in onCreate starts empty. onResume replaces it with a new adapter
 * filled by getGeneralSettingList, so the list is rebuilt each time the screen comes back into
 * view. Each row carries a string tag, and onItemClick maps that tag to the activity to start,
 * with the same slide transition for every case. onCreate also starts SaveSettingService.
 */
package com.cyvonix.quickmoneyrecorder.setting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.ReminderSettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.SaveSettingService;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;
import com.cyvonix.quickmoneyrecorder.setting.generalsettings.CurrencySettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.generalsettings.LanguageSettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.generalsettings.ListOrderSettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.generalsettings.PasscodeSettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.generalsettings.PhotoSettingActivity;
import com.cyvonix.quickmoneyrecorder.taxsetting.TaxRateActivity;
import com.cyvonix.quickmoneyrecorder.taxsetting.TaxRoundingActivity;

import java.util.ArrayList;

/**
 * General Setting Activity
 *
 */
public class GeneralSettingsActivity extends QuickMoneyActivity implements
        AdapterView.OnItemClickListener {

    private ListView listView;

    private SubSimpleSettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_setting);
        // Must run before onResume, because reloadScreen calls setAdapter on listView and expects
        // it already bound.
        initCompoment();

        // Start setting service
        SaveSettingService.start(this);
    }

    /**
     * Init Component
     */
    private void initCompoment() {
        listView = (ListView) this.findViewById(R.id.listViewSimpleSetting);

        mAdapter = new SubSimpleSettingAdapter(this);

        // The activity itself handles clicks. The listener belongs to the ListView, so it survives
        // reloadScreen swapping in a new adapter.
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Dispatch is by tag, not position, so the optional photo row can be absent without
        // shifting the other cases; a tag with no case is ignored.
        switch (mAdapter.getItem(position).TAG) {
            case "TAG_REMINDER":
                startActivity(new Intent(GeneralSettingsActivity.this,
                        ReminderSettingActivity.class));
                // Applied right after startActivity so the transition animates that launch.
                overridePendingTransition(R.anim.fade_in_right,
                        R.anim.fade_out_right);
                break;
            case "TAG_PASSCODE_SETTINGS":
                startActivity(new Intent(GeneralSettingsActivity.this,
                        PasscodeSettingActivity.class));
                overridePendingTransition(R.anim.fade_in_right,
                        R.anim.fade_out_right);
                break;
            case "TAG_LANGUAGE":
                startActivity(new Intent(GeneralSettingsActivity.this,
                        LanguageSettingActivity.class));
                overridePendingTransition(R.anim.fade_in_right,
                        R.anim.fade_out_right);
                break;
            case "TAG_LIST_ORDER":
                startActivity(new Intent(GeneralSettingsActivity.this,
                        ListOrderSettingActivity.class));
                overridePendingTransition(R.anim.fade_in_right,
                        R.anim.fade_out_right);
                break;
            case "TAG_CURRENCY":
                startActivity(new Intent(GeneralSettingsActivity.this,
                        CurrencySettingActivity.class));
                overridePendingTransition(R.anim.fade_in_right,
                        R.anim.fade_out_right);
                break;
            case "TAG_TAX_RATE":
                startActivity(new Intent(GeneralSettingsActivity.this,
                        TaxRateActivity.class));
                overridePendingTransition(R.anim.fade_in_right,
                        R.anim.fade_out_right);
                break;
            case "TAG_PHOTOSETTING":
                startActivity(new Intent(GeneralSettingsActivity.this,
                        PhotoSettingActivity.class));
                overridePendingTransition(R.anim.fade_in_right,
                        R.anim.fade_out_right);
                break;
            case "TAG_TAX_ROUNDING":
                startActivity(new Intent(GeneralSettingsActivity.this,
                        TaxRoundingActivity.class));
                overridePendingTransition(R.anim.fade_in_right,
                        R.anim.fade_out_right);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        reloadScreen();
    }

    private void reloadScreen() {
        getSupportActionBar()
                .setTitle(getString(R.string.setting_general));

        // A new adapter on each resume instead of clearing the old one. setAdapter replaces the
        // previous adapter and redraws, so a language change made on a sub-screen shows up on
        // return, including the photo row appearing or disappearing.
        mAdapter = new SubSimpleSettingAdapter(this);
        mAdapter.addAll(getGeneralSettingList());
        listView.setAdapter(mAdapter);
    }

    /**
     * Get list setting
     *
     * @return
     */
    public ArrayList<SubSettingItem> getGeneralSettingList() {
        // Rows appear in insertion order: currency, language, passcode, reminder, tax rate, tax
        // rounding, list order, then the photo row, giving seven or eight items.
        ArrayList<SubSettingItem> list = new ArrayList<SubSettingItem>();

        list.add(new SubSettingItem("TAG_CURRENCY",
                R.string.setting_general_currency,
                R.string.setting_general_currency_description));
        list.add(new SubSettingItem("TAG_LANGUAGE",
                R.string.setting_general_language,
                R.string.setting_general_language_description));
        list.add(new SubSettingItem("TAG_PASSCODE_SETTINGS",
                R.string.setting_general_passcode_settings,
                R.string.setting_general_passcode_settings_description));
        list.add(new SubSettingItem("TAG_REMINDER",
                R.string.setting_general_reminder,
                R.string.setting_general_reminder_description));
        list.add(new SubSettingItem("TAG_TAX_RATE",
                R.string.setting_general_taxrate,
                R.string.setting_general_taxrate_description));
        list.add(new SubSettingItem("TAG_TAX_ROUNDING",
                R.string.setting_general_taxrounding,
                R.string.setting_general_taxrounding_description));
        list.add(new SubSettingItem("TAG_LIST_ORDER",
                R.string.setting_general_listorder,
                R.string.setting_general_listorder_description));
        // The photo row is offered only when the base class reports the language as exactly "ja".
        // This comparison is case sensitive, unlike the one in InformationActivity.
        if (getLanguage().equals("ja")) {
            list.add(new SubSettingItem("TAG_PHOTOSETTING",
                    R.string.setting_general_photosetting,
                    R.string.setting_general_photosetting_description));
        }

        return list;
    }
}
