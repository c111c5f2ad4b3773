package com.cyvonix.quickmoneyrecorder.expenselist;

import android.widget.ListAdapter;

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
public class AllCategoryChooseActivity extends AllItemsChooseActivity<Categories> {

    public AllCategoryChooseActivity() {
        super(R.string.category, "ListCategoryID");
    }

    @Override
    protected List<Categories> loadItems() {
        CategoriesDataSource dataSource = new CategoriesDataSource(this);
        dataSource.openDataBase();
        if (PreferenceSettings.isEnableIncomeCategory(this)) {
            return dataSource.getAllCatrgory(" <> 0");
        } else {
            return dataSource.getAllCatrgoryWithoutSubIncome(" <> 0");
        }
    }

    @Override
    protected ListAdapter createAdapter(List<Categories> items) {
        return new ChooseAllCategoryBaseListAdapter(this, items);
    }

    @Override
    protected int idOf(Categories item) {
        return item.getCategoryID();
    }
}
