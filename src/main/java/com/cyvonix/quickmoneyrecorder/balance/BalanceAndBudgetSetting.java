/*
 * Shows a settings list built from the list_balance string array and opens a different settings
 * screen for three of its rows. onCreate inflates the layout and calls InitUI, which fills the
 * adapter and attaches the click handler. onResume then asks the adapter to redraw, so it relies
 * on InitUI having already created the adapter.
 */
package com.cyvonix.quickmoneyrecorder.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyvonix.quickmoneyrecorder.CateBudget;
import com.cyvonix.quickmoneyrecorder.ExpandableHeightListView;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.adapters.BalanceSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.totalrecordsetting.RemainingBalanceSettingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BalanceAndBudgetSetting extends QuickMoneyActivity {

    private BalanceSettingAdapter mBalanceSettingAdapter;
    private ExpandableHeightListView lvBalance;
    private String mListData[];
    private List<String> lsBalance = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_and_budget);

        InitUI();
    }


    // region UI
    private void InitUI() {
        lvBalance = (ExpandableHeightListView) findViewById(R.id.lvBalanceSetting);

        setTitle(getResources().getString(R.string.balance_and_budget));

        mListData = getResources().getStringArray(R.array.list_balance);

        // Arrays.asList returns a fixed-size view of the resource array, replacing the empty
        // ArrayList from the field initializer, so adding or removing rows through lsBalance would
        // throw.
        lsBalance = (Arrays.asList(mListData));

        mBalanceSettingAdapter = new BalanceSettingAdapter(this, lsBalance);

        lvBalance.setAdapter(mBalanceSettingAdapter);

        lvBalance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Only rows at positions 2, 4 and 6 navigate, and every other position falls to
                // default and does nothing, so reordering list_balance changes which row opens
                // which screen.
                switch (i) {
                    case 2:
                        Intent intent1 = new Intent(BalanceAndBudgetSetting.this, RemainingBalanceSettingActivity.class);
                        startActivity(intent1);
                        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                        break;
                    case 4:
                        Intent intent2 = new Intent(BalanceAndBudgetSetting.this, TotalBudgetMain.class);
                        startActivity(intent2);
                        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                        break;
                    case 6:
                        Intent intent3 = new Intent(BalanceAndBudgetSetting.this, CateBudget.class);
                        startActivity(intent3);
                        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                        break;
                    default:
                        break;
                }
            }
        });

    }
    // endregion

    // region Implement


    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the rows when the user returns from one of the sub-screens;
        // mBalanceSettingAdapter is set in InitUI, which onCreate always runs before the first
        // onResume.
        mBalanceSettingAdapter.notifyDataSetChanged();
    }

// endregion
}
