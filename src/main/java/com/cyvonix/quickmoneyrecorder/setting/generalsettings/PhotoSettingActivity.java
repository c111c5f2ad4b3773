/*
 * Shows the receipt recognition options as a navigation list. Tapping a row opens
 * ReceiptSettingActivity with the row index rather than saving a choice here.
 */
package com.cyvonix.quickmoneyrecorder.setting.generalsettings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.ReceiptSettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.BaseSettingCheckListViewActivity;

import java.util.Arrays;
import java.util.List;

public class PhotoSettingActivity extends BaseSettingCheckListViewActivity {

    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.setting_general_photosetting);
    }

    @Override
    protected List<String> getList() {
        return Arrays.asList(getResources().getStringArray(R.array.receipt_recognition));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
        // Both rows are unchecked on every tap, so the list keeps no selection mark; a row only
        // opens another screen.
        listViewUnits.setItemChecked(0, false);
        listViewUnits.setItemChecked(1, false);
        // Position 0 passes 0 in the "position" extra and any other position passes 1, so
        // ReceiptSettingActivity receives only these two values.
        if(position == 0) {
            Intent intent = new Intent(this, ReceiptSettingActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
        } else {
            Intent intent = new Intent(this, ReceiptSettingActivity.class);
            intent.putExtra("position", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
        }
    }
}
