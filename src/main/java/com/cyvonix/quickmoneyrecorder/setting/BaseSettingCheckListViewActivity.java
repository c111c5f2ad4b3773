/*
 * Base for settings screens that show a single-choice list. Subclasses supply the title and either
 * a full adapter or a list of strings, plus the selected position. onCreate inflates
 * getContentLayout, sets single-choice mode and this class as the click listener, then calls
 * updateScreen. Item clicks reach the subclass's onItemClick.
 */
package com.cyvonix.quickmoneyrecorder.setting;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.PurchaseFunctionActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.util.List;

public abstract class BaseSettingCheckListViewActivity extends PurchaseFunctionActivity implements AdapterView.OnItemClickListener {
    private ArrayAdapter<?> arrayAdapter;
    protected  ListView listViewUnits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());

    	listViewUnits = findViewById(R.id.list_all_category);
        listViewUnits.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listViewUnits.setOnItemClickListener(this);

        updateScreen();
    }

    protected abstract CharSequence getScreenTitle();

    /**
     * A non-null getAdapter wins and getList and getItemLayout are ignored. Otherwise an
     * ArrayAdapter is built from getList, using getItemLayout or, when that returns -1, a check
     * row chosen by the inherited mCurTheme.
     */
    protected void updateScreen(){
    	getSupportActionBar().setTitle(getScreenTitle());
    	
        int iResource = R.layout.check_text_field;
        if (mCurTheme == ThemeUtils.THEME.PINK){
            iResource = R.layout.check_text_field_pink;
        }

    	if (getAdapter() != null){
            listViewUnits.setAdapter(getAdapter());

            listViewUnits.setItemChecked(getPostionSelected(), true);
        }
    	else{
            if (getItemLayout() == -1){
                arrayAdapter = new ArrayAdapter<>(getApplicationContext(), iResource, getList());
            }
            else{
                arrayAdapter = new ArrayAdapter<>(getApplicationContext(), getItemLayout(), getList());
            }
            listViewUnits.setAdapter(arrayAdapter);

            // A negative position leaves no row checked.
            if (getPostionSelected() >= 0){
                listViewUnits.setItemChecked(getPostionSelected(), true);
            }
        }
    }

    protected BaseAdapter getAdapter(){
    	return null;
    }
    
    protected int getItemLayout() {
        return -1;
    }

    protected List<String> getList() {
        return null;
    }
    
    protected int getPostionSelected(){
    	return -1;
    }

    protected int getContentLayout() {
        return R.layout.all_category;
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("UnitCurrency.. onResume : " + PreferenceSettings.loadExitAppAnimate(BaseSettingCheckListViewActivity.this) +
                " --- "+ PreferenceSettings.loadPassCodeStatus(BaseSettingCheckListViewActivity.this));
    }

    /**
     * Maps the saved language code to an index: "ja" gives 0, while "en", a missing setting that
     * falls back to "en", and any unknown code all give 1.
     */
    protected int getlang() {
        String lang = PreferenceSettings.getKeyStringPreference("LanguageSetting", getApplicationContext(), "en");
        switch (lang) {
            case "en":
                return 1;
            case "ja":
                return 0;
            case "zh_CN":
                return 2;
            case "zh_TW":
                return 3;
            case "fr":
                return 4;
            case "es":
                return 5;
            default:
                return 1;
        }
    }

    /**
     * The dialog can't be dismissed by back or an outside tap; only the accept button closes it.
     */
    protected void show_DialogError(String strTitle, String strMessage, String strButton){

        MaterialDialog mMaterialDialog = new MaterialDialog(this, strTitle, strMessage);
        mMaterialDialog.setButtonAcceptText(strButton);
        mMaterialDialog.setCancelable(false);
        mMaterialDialog.show();
    }
}
