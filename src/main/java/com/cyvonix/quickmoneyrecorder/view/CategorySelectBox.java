/*
 * Lets the user pick a category from a list loaded from the category database and hands the choice
 * back to the activity that started it. onCreate reads the language preference, opens the data
 * source, loads the categories without the default category, and binds them to the list. A tap
 * returns the tapped category's ID under the extra "CategoryID" with RESULT_OK and closes the
 * screen.
 */
package com.cyvonix.quickmoneyrecorder.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.adapters.CategoryBaseListAdapter;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectBox extends QuickMoneyActivity {
    private ListView lvCategoryList;
    private List<Categories> listCategory;
    private CategoriesDataSource categoryDataSource;
    private String laguage;

    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        setContentView(R.layout.category_selectbox);

        // Falls back to "en" when no language has been saved. getCategoryNameWithLanguage uses
        // this value to pick each category's name.
        laguage = PreferenceSettings
                .getKeyStringPreference(
                        "LanguageSetting",
                        getApplicationContext(), "en");
        categoryDataSource = new CategoriesDataSource(
                getApplicationContext());
        categoryDataSource.openDataBase();

        // The two branches pass the same condition text, which excludes
        // SyncDataUtils.categoryIdDefault. They differ only in the loading method, chosen by
        // whether income categories are enabled.
        if (PreferenceSettings.isEnableIncomeCategory(getApplicationContext())) {
            listCategory = categoryDataSource.getAllCatrgoryWithoutSubIncome("<>0 and categoryID <> " + SyncDataUtils.categoryIdDefault);
        } else {
            listCategory = categoryDataSource.getAllCatrgory("<>0 and categoryID <> " + SyncDataUtils.categoryIdDefault);
        }
        lvCategoryList = (ListView) findViewById(R.id.categoryList);
        CategoryBaseListAdapter cat_adapter = new CategoryBaseListAdapter(getApplicationContext(), listCategory);
        lvCategoryList.setAdapter(cat_adapter);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        lvCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent i = getIntent();
                // The position indexes listCategory directly, which matches the rows because the
                // adapter was built from the same list. The launching intent is reused, so any
                // extras the caller put in it come back together with CategoryID.
                i.putExtra("CategoryID", listCategory.get(position).getCategoryID());
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns the names in list order, each in
     * the stored language.
     */
    private String[] getCategoryNameWithLanguage() {
        List<String> result = null;
        if (listCategory != null && listCategory.size() > 0) {
            result = new ArrayList<String>();
            for (Categories category : listCategory) {
                result.add(category.getCategoryName(laguage));
            }
            String[] arrCategoryNameWithLanguage = new String[result.size()];
            result.toArray(arrCategoryNameWithLanguage);
            return arrCategoryNameWithLanguage;
        } else {
            return null;
        }
    }



    /**
     * Home acts like back, so no result is set and the caller sees the activity's default
     * cancelled result. Every item returns true, which marks it as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return true;
    }
}
