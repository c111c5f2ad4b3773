/*
 * Shows the totals settings as a list that mixes navigation rows with switch rows, and saves
 * switch changes to preferences. initCompoment creates an empty SubSimpleSettingAdapter during
 * onCreate, and onResume fills it through reloadScreen, so the adapter must exist before the first
 * resume. Navigation rows are handled by tag in onItemClick, which opens another screen with a
 * slide animation. Switch rows are built with this activity as their listener, so the adapter
 * reports each toggle to onCheckedChanged, which writes the matching preference.
 */
package com.cyvonix.quickmoneyrecorder.setting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.RepeatExpenseActivity;
import com.cyvonix.quickmoneyrecorder.balance.BalanceAndBudgetSetting;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.OnCheckedChangeListener;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;
import com.cyvonix.quickmoneyrecorder.setting.totalrecordsetting.MonthlyCutoffDateSetting;

import java.util.ArrayList;

public class TotalRecordSettingsActivity extends QuickMoneyActivity implements AdapterView.OnItemClickListener, OnCheckedChangeListener {
    private ListView listView;
    private SubSimpleSettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_setting);

        initCompoment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title and rows are reset on every resume rather than once in onCreate, so switch
        // states and shown values are read from preferences again after any opened screen closes.
        reloadScreen();
    }

    private void initCompoment() {
        listView = findViewById(R.id.listViewSimpleSetting);
        mAdapter = new SubSimpleSettingAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The switch-row tags, such as TAG_LABEL or TAG_SHOP_NAME, have no case here, so tapping
        // those rows outside the switch does nothing.
        String tag = mAdapter.getItem(position).TAG;
        switch (tag) {
            case "TAG_MONTHLY_CUT_OFF_DATE":
                Intent setMonthlyDayIntent = new Intent(this, MonthlyCutoffDateSetting.class);
                // The value 12 is used both as the extra and as the request code, so any result
                // handling has to use the same number.
                setMonthlyDayIntent.putExtra("requestCode", 12);
                startActivityForResult(setMonthlyDayIntent, 12);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case "TAG_SHOP_NAME_SETTINGS":
                Intent shopNameSettings = new Intent(this, ShopNameSettingsActivity.class);
                startActivity(shopNameSettings);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case "TAG_LABEL_SETTING":
                Intent labelSetting = new Intent(this, LabelSettingActivity.class);
                startActivity(labelSetting);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case "TAG_PAYMENT_METHOD_SETTINGS":
                Intent payMentSetting = new Intent(this, PaymentMethodSettingsActivity.class);
                startActivity(payMentSetting);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case "TAG_BALANCE_AND_BUDGET":
                Intent balanceSetting = new Intent(this, BalanceAndBudgetSetting.class);
                startActivity(balanceSetting);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
            case "TAG_REPEAT_EXPENSE_INCOME":
                Intent repeatSetting = new Intent(this, RepeatExpenseActivity.class);
                startActivity(repeatSetting);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
        }
    }

    private void reloadScreen() {
        getSupportActionBar().setTitle(getString(R.string.setting_totals));

        // Clearing before adding keeps the rows from being added again on each resume; the
        // explicit notifyDataSetChanged also makes the adapter re-read the current theme before it
        // redraws.
        mAdapter.clear();
        mAdapter.addAll(getSettingList());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rows come in the order added; rows built with SubSettingItem.TYPE.CHECKBOX get a switch, and
     * the others get an arrow and open a screen.
     */
    public ArrayList<SubSettingItem> getSettingList() {
        ArrayList<SubSettingItem> settingList = new ArrayList<>();
        settingList.add(new SubSettingItem("TAG_MONTHLY_CUT_OFF_DATE", R.string.setting_total_monthly_cutoffdate,
                R.string.setting_total_monthly_cutoffdate_description));
        settingList.add(new SubSettingItem("TAG_BALANCE_AND_BUDGET", R.string.setting_total_balance_budget,
                R.string.setting_total_balance_budget_description));
        settingList.add(new SubSettingItem("TAG_INCOME_CATEGORY", R.string.setting_total_income_category,
                R.string.setting_total_income_category_description,
                SubSettingItem.TYPE.CHECKBOX, this));
        // A description resource of 0 makes the adapter hide the description line for this row.
        settingList.add(new SubSettingItem("TAG_PAYMENT_METHOD", R.string.setting_total_paymentmethod, 0,
                SubSettingItem.TYPE.CHECKBOX, this));
        settingList.add(new SubSettingItem("TAG_PAYMENT_METHOD_SETTINGS", R.string.setting_total_paymentmethod_settings,
                R.string.setting_total_paymentmethod_settings_description));
        settingList.add(new SubSettingItem("TAG_SHOP_NAME", R.string.setting_total_shopname, 0,
                SubSettingItem.TYPE.CHECKBOX, this));
        settingList.add(new SubSettingItem("TAG_SHOP_NAME_SETTINGS", R.string.setting_total_shopname_settings,
                R.string.setting_total_shopname_settings_description));
        settingList.add(new SubSettingItem("TAG_LABEL", R.string.label, 0,
                SubSettingItem.TYPE.CHECKBOX, this));
        settingList.add(new SubSettingItem("TAG_LABEL_SETTING", R.string.setting_total_label_settings,
                R.string.setting_total_label_settings_description));
        settingList.add(new SubSettingItem("TAG_REPEAT_EXPENSE_INCOME", R.string.setting_total_repeat,
                R.string.setting_total_repeat_description));
        return settingList;
    }

    @Override
    public void onCheckedChanged(String tag, boolean isChecked) {
        switch (tag) {
            case "TAG_INCOME_CATEGORY":
                // The preference is written only when the new state differs from the stored one,
                // so re-showing a switch at its saved value causes no write.
                if (isChecked != PreferenceSettings.isEnableIncomeCategory(this))
                    PreferenceSettings.setEnableIncomeCategory(this, isChecked);
                break;
            case "TAG_SHOP_NAME":
                if (isChecked != PreferenceSettings.isRecordShopName(this))
                    PreferenceSettings.setShopNameMethod(this, isChecked);
                break;
            case "TAG_LABEL":
                // The label switch writes both flags every time and sets them to the same value,
                // so turning labels off also turns off showing the label every time.
                PreferenceSettings.setShowLabel(this, isChecked);
                PreferenceSettings.setShowLabelEveryTime(this, isChecked);
                break;
            case "TAG_PAYMENT_METHOD":
                if (isChecked != PreferenceSettings.isRecordPaymentMethod(this))
                    PreferenceSettings.setRecordPaymentMethod(this, isChecked);
                break;
        }
    }
}
