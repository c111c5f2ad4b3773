package com.cyvonix.quickmoneyrecorder.expenselist;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;

import java.util.List;

/**
 * The narrow-down choosers of TabListAndGraph: a list of items with check marks. Done returns
 * RESULT_OK with the result extra holding the checked ids, each followed by a comma ("3,7,"), or
 * "0" when none is checked; back returns nothing.
 */
public abstract class AllItemsChooseActivity<T> extends QuickMoneyActivity {

    private final int mTitle;
    private final String mResultExtra;
    private ListView mListView;
    private List<T> mItems;

    protected AllItemsChooseActivity(int title, String resultExtra) {
        mTitle = title;
        mResultExtra = resultExtra;
    }

    /** The items, in the order the list shows them. */
    protected abstract List<T> loadItems();

    protected abstract ListAdapter createAdapter(List<T> items);

    protected abstract int idOf(T item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_all_items);
        setActionBarTitle(getText(mTitle));

        mItems = loadItems();

        mListView = (ListView) findViewById(R.id.list_all_choose);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(createAdapter(mItems));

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
                ids.append(idOf(mItems.get(i))).append(",");
            }
        }
        Intent data = new Intent();
        data.putExtra(mResultExtra, ids.length() > 0 ? ids.toString() : "0");
        setResult(RESULT_OK, data);
        finish();
    }
}
