package com.cyvonix.quickmoneyrecorder.expenselist;

import android.widget.ListAdapter;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;
import com.cyvonix.quickmoneyrecorder.objects.ShopNameDataSource;
import com.cyvonix.quickmoneyrecorder.objects.adapters.ChooseAllShopNameBaseListAdapter;

import java.util.List;

/**
 * Narrow down by shop (TabListAndGraph, request code 10): lists the shops, the untitled and blank
 * rows included, with check marks. Done returns RESULT_OK with "req_shopname_list" holding the
 * checked ids, each followed by a comma ("3,7,"), or "0" when none is checked; back returns
 * nothing.
 */
public class AllShopChooseActivity extends AllItemsChooseActivity<ShopName> {

    public AllShopChooseActivity() {
        super(R.string.narrow_down_by_shop, "req_shopname_list");
    }

    @Override
    protected List<ShopName> loadItems() {
        // The same list as the list screen matches the ids against.
        return new ShopNameDataSource(this).queryAllShopNameIncludeDefault();
    }

    @Override
    protected ListAdapter createAdapter(List<ShopName> items) {
        return new ChooseAllShopNameBaseListAdapter(this, items, languageSetting);
    }

    @Override
    protected int idOf(ShopName item) {
        return item.getShopnameID();
    }
}
