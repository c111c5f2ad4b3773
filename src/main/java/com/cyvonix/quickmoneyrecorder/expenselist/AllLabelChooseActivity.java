package com.cyvonix.quickmoneyrecorder.expenselist;

import android.widget.ListAdapter;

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
public class AllLabelChooseActivity extends AllItemsChooseActivity<Label> {

    public AllLabelChooseActivity() {
        super(R.string.narrow_down_by_label, "req_label_list");
    }

    @Override
    protected List<Label> loadItems() {
        LabelDataSource dataSource = new LabelDataSource(this);
        dataSource.tryOpenDatabase();
        List<Label> items = dataSource.getAllLabels();
        dataSource.closeDatabase();
        // The same pseudo-label the list screen adds for the expenses without a label.
        Label noneLabel = new Label();
        noneLabel.id = Label.ID_BLANK;
        noneLabel.setName(getString(R.string.none));
        items.add(noneLabel);
        return items;
    }

    @Override
    protected ListAdapter createAdapter(List<Label> items) {
        return new ChooseAllLabelBaseListAdapter(this, items, languageSetting);
    }

    @Override
    protected int idOf(Label item) {
        return item.id;
    }
}
