package com.cyvonix.quickmoneyrecorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryBaseListAdapter;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the expense category of the checked receipt items (MyListReceipt, category button).
 * Tapping a category finishes with result code RESULT_CATEGORY_CHOSEN (101, the request code
 * MyListReceipt reads it under) and the category id in the int extra "cate_name"; back returns
 * nothing and the items keep their category.
 */
public class ReceiptCategoryActivity extends QuickMoneyActivity {

    private static final int RESULT_CATEGORY_CHOSEN = 101;

    private List<Categories> mCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_selectbox);
        setActionBarTitle(getText(R.string.category));

        // A receipt lists expenses, so the income categories are left out.
        CategoriesDataSource dataSource = new CategoriesDataSource(getApplicationContext());
        dataSource.openDataBase();
        mCategories = new ArrayList<Categories>();
        for (Categories category : dataSource.getAllCatrgory(" <> 0")) {
            if (!category.getIncomeFlag() && category.getCategoryID() != SyncDataUtils.categoryIdIncomeDefault) {
                mCategories.add(category);
            }
        }

        ListView listView = (ListView) findViewById(R.id.categoryList);
        listView.setAdapter(new CategoryBaseListAdapter(getApplicationContext(), mCategories));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("cate_name", mCategories.get(position).getCategoryID());
                setResult(RESULT_CATEGORY_CHOSEN, data);
                finish();
            }
        });
    }
}
