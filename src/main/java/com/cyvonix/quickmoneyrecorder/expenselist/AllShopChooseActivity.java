package com.cyvonix.quickmoneyrecorder.expenselist;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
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
public class AllShopChooseActivity extends QuickMoneyActivity {

    private ListView mListView;
    private List<ShopName> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_all_items);
        setActionBarTitle(getText(R.string.narrow_down_by_shop));

        // The same list as the list screen matches the ids against.
        mItems = new ShopNameDataSource(this).queryAllShopNameIncludeDefault();

        mListView = (ListView) findViewById(R.id.list_all_choose);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ChooseAllShopNameBaseListAdapter(this, mItems, languageSetting));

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
                ids.append(mItems.get(i).getShopnameID()).append(",");
            }
        }
        Intent data = new Intent();
        data.putExtra("req_shopname_list", ids.length() > 0 ? ids.toString() : "0");
        setResult(RESULT_OK, data);
        finish();
    }
}
