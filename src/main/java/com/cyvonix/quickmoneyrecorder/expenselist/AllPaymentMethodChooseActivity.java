package com.cyvonix.quickmoneyrecorder.expenselist;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.objects.adapters.ChooseAllPaymentMethodBaseListAdapter;

import java.util.List;

/**
 * Narrow down by payment method (TabListAndGraph, request code 2): lists the payment methods with
 * check marks. Done returns RESULT_OK with "ListPaymentId" holding the checked ids, each followed
 * by a comma ("3,7,"), or "0" when none is checked; back returns nothing.
 */
public class AllPaymentMethodChooseActivity extends QuickMoneyActivity {

    private ListView mListView;
    private List<PaymentMethod> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_all_items);
        setActionBarTitle(getText(R.string.narrow_down_by_payment));

        // The same list as the list screen matches the ids against.
        mItems = new PaymentMethodDataSource(this).queryListPaymentMethod();

        mListView = (ListView) findViewById(R.id.list_all_choose);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ChooseAllPaymentMethodBaseListAdapter(this, mItems, languageSetting));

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
        data.putExtra("ListPaymentId", ids.length() > 0 ? ids.toString() : "0");
        setResult(RESULT_OK, data);
        finish();
    }
}
