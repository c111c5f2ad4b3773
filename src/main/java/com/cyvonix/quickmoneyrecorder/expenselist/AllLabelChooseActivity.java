package com.cyvonix.quickmoneyrecorder.expenselist;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.objects.adapters.ChooseAllLabelBaseListAdapter;

import java.util.List;

/**
 * Narrow down by label (TabListAndGraph, request code 11): lists the labels and, last, "none"
 * (Label.ID_BLANK, the expenses without a label) with check marks. Done returns RESULT_OK with
 * "req_label_list" holding the checked ids, each followed by a comma ("3,-4,"), or "0" when none
 * is checked; back returns nothing.
 */
public class AllLabelChooseActivity extends QuickMoneyActivity {

    private ListView mListView;
    private List<Label> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_all_items);
        setActionBarTitle(getText(R.string.narrow_down_by_label));

        LabelDataSource dataSource = new LabelDataSource(this);
        dataSource.tryOpenDatabase();
        mItems = dataSource.getAllLabels();
        dataSource.closeDatabase();
        // The same pseudo-label the list screen adds for the expenses without a label.
        Label noneLabel = new Label();
        noneLabel.id = Label.ID_BLANK;
        noneLabel.setName(getString(R.string.none));
        mItems.add(noneLabel);

        mListView = (ListView) findViewById(R.id.list_all_choose);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ChooseAllLabelBaseListAdapter(this, mItems, languageSetting));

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
                ids.append(mItems.get(i).id).append(",");
            }
        }
        Intent data = new Intent();
        data.putExtra("req_label_list", ids.length() > 0 ? ids.toString() : "0");
        setResult(RESULT_OK, data);
        finish();
    }
}
