/*
 * Lets the user turn a payday switch on or off and pick one of three mutually exclusive
 * cutoff-date rules, writing each change to PreferenceSettings at once. initCompoment finds the
 * views, restores the stored switch state and rule, and only then attaches the switch listener.
 * The three CheckedTextViews work as a hand-made radio group: onClick checks the tapped one,
 * unchecks the other two and stores its code 0, 1 or 2.
 */
package com.cyvonix.quickmoneyrecorder.setting.totalrecordsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.view.SwitchWrapper;

public class MonthlyCutoffDateStatusSetting extends QuickMoneyActivity implements View.OnClickListener {

    SwitchWrapper cbPayday;
    /**
     * Each click on one of these views reaches onClick through this activity as listener.
     */
    CheckedTextView cbNotChange, cbPreWeekEnd, cbNextWeekEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_monthly_cutoff_date);

        initCompoment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initCompoment() {

        // set title
        setTitle(getString(R.string.setting_change_monthly_cutoff_date));

        cbPayday = (SwitchWrapper) findViewById(R.id.cb_pay_day);
        cbNotChange = (CheckedTextView) findViewById(R.id.cb_not_change);
        cbNotChange.setOnClickListener(this);

        cbPreWeekEnd = (CheckedTextView) findViewById(R.id.cb_previous_weekday);
        cbPreWeekEnd.setOnClickListener(this);

        cbNextWeekEnd = (CheckedTextView) findViewById(R.id.cb_next_weekday);
        cbNextWeekEnd.setOnClickListener(this);

        // set checked checkbox
        boolean isCheckedPayday = PreferenceSettings.getCheckedPayday(getApplicationContext());
        cbPayday.setChecked(isCheckedPayday);

        // 0: don't change, 1: previous weekday, 2: next weekday
        int status = PreferenceSettings.getMonthlyCutoffDateType(getApplicationContext());
        // A stored value outside 0 to 2 leaves all three options unchecked until the user taps
        // one.
        switch (status) {
            case 0:
                cbNotChange.setChecked(true);
                break;
            case 1:
                cbPreWeekEnd.setChecked(true);
                break;
            case 2:
                cbNextWeekEnd.setChecked(true);
                break;
            default:
                break;
        }

        cbPayday.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Every toggle is saved immediately with the application context; there is no
                // separate save step.
                PreferenceSettings.setCheckedPayday(MonthlyCutoffDateStatusSetting.this.getApplicationContext(), isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping an already checked option still runs its case, rewriting the same code; for
        // example tapping the previous-weekday option stores 1 and leaves only that view checked.
        switch (v.getId()) {
            case R.id.cb_not_change:
                cbNotChange.setChecked(true);
                cbPreWeekEnd.setChecked(false);
                cbNextWeekEnd.setChecked(false);
                PreferenceSettings.setMonthlyCutoffDateType(getApplicationContext(), 0);
                break;
            case R.id.cb_previous_weekday:
                cbNotChange.setChecked(false);
                cbPreWeekEnd.setChecked(true);
                cbNextWeekEnd.setChecked(false);
                PreferenceSettings.setMonthlyCutoffDateType(getApplicationContext(), 1);
                break;
            case R.id.cb_next_weekday:
                cbNotChange.setChecked(false);
                cbPreWeekEnd.setChecked(false);
                cbNextWeekEnd.setChecked(true);
                PreferenceSettings.setMonthlyCutoffDateType(getApplicationContext(), 2);
                break;

            default:
                break;
        }
    }
}
