package com.cyvonix.quickmoneyrecorder.expenselist;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.adapters.ChooseAllCategoryBaseListAdapter;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.util.List;

/**
 * Narrow down by category (TabListAndGraph, request code 1): lists the categories with check
 * marks. Done returns RESULT_OK with "ListCategoryID" holding the checked ids, each followed by a
 * comma ("3,7,"), or "0" when none is checked; back returns nothing. While income categories are
 * off, only the income default is listed of the income categories (TabListAndGraph adds the
 * others to it).
 */
public class AllCategoryChooseActivity extends QuickMoneyActivity {

    private ListView mListView;
    private List<Categories> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_all_items);
        setActionBarTitle(getText(R.string.category));

        CategoriesDataSource dataSource = new CategoriesDataSource(this);
        dataSource.openDataBase();
        if (PreferenceSettings.isEnableIncomeCategory(this)) {
            mItems = dataSource.getAllCatrgory(" <> 0");
        } else {
            mItems = dataSource.getAllCatrgoryWithoutSubIncome(" <> 0");
        }

        mListView = (ListView) findViewById(R.id.list_all_choose);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ChooseAllCategoryBaseListAdapter(this, mItems));

        findViewById(R.id.btn_all_choose_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnChosenItems();
            }
        });
    }

    private void returnChosenItems() {
        StringBuilder ids = new StringBuilder();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mItems.size(); i++) {
            if (checked != null && checked.get(i)) {
                ids.append(mItems.get(i).getCategoryID()).append(",");
            }
        }
        Intent data = new Intent();
        data.putExtra("ListCategoryID", ids.length() > 0 ? ids.toString() : "0");
        setResult(RESULT_OK, data);
        finish();
    }
}
