/*
 * Lists the currency units read from storage, marks the one saved in preferences, and saves and
 * logs the unit the user taps. getAdapter fills listUnits and getPostionSelected then searches it,
 * so the adapter must be built before the selected position is asked for.
 */
package com.cyvonix.quickmoneyrecorder.setting.generalsettings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.Units.Unit;
import com.cyvonix.quickmoneyrecorder.objects.adapters.UnitsBaseListAdappter;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.BaseSettingCheckListViewActivity;
import com.cyvonix.quickmoneyrecorder.utilities.ReadAndWriteFiles;

import java.util.List;

public class CurrencySettingActivity extends BaseSettingCheckListViewActivity {

    private List<Unit> listUnits;

    @Override
    protected BaseAdapter getAdapter() {
        listUnits = ReadAndWriteFiles.getUnits(getApplicationContext());
        return new UnitsBaseListAdappter(getApplicationContext(), listUnits);
    }

    @Override
    protected int getPostionSelected() {
        // Matches on unit id, not on the object; for example, ids [3, 7, 9] with a saved id of 7
        // give row 1. If no id matches, row 0 is marked.
        int idCurrency = PreferenceSettings.getUnit(getApplicationContext()).getId();
        for (int i = 0; i < listUnits.size(); i++) {
            if(listUnits.get(i).getId() == idCurrency) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.setting_general_currency);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
        PreferenceSettings.setCurrency(getApplicationContext(), (Unit) adapterView.getItemAtPosition(position));
        trackingEvent("Setting", "Change Currency", ((Unit) adapterView.getItemAtPosition(position)).getUnitName());
    }
}
