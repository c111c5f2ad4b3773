package com.cyvonix.quickmoneyrecorder.expenselist;

import android.widget.ListAdapter;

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
public class AllPaymentMethodChooseActivity extends AllItemsChooseActivity<PaymentMethod> {

    public AllPaymentMethodChooseActivity() {
        super(R.string.narrow_down_by_payment, "ListPaymentId");
    }

    @Override
    protected List<PaymentMethod> loadItems() {
        // The same list as the list screen matches the ids against.
        return new PaymentMethodDataSource(this).queryListPaymentMethod();
    }

    @Override
    protected ListAdapter createAdapter(List<PaymentMethod> items) {
        return new ChooseAllPaymentMethodBaseListAdapter(this, items, languageSetting);
    }

    @Override
    protected int idOf(PaymentMethod item) {
        return item.id;
    }
}
