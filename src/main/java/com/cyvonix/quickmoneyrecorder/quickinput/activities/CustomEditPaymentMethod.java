/*
 * Payment-method list screen that adds and edits entries through EditPaymentMethodDialog. Tapping
 * the footer opens an empty dialog for a new method, and tapping a row opens the dialog filled
 * with that method. The dialog reports back through OnSuccess, which passes the outcome into the
 * inherited onActivityResult handling.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.activities;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvonix.quickmoneyrecorder.ListPaymentMethodActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.EditPaymentMethodDialog;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;

public class CustomEditPaymentMethod extends ListPaymentMethodActivity
        implements EditPaymentMethodDialog.OnEditPaymentMethodResultListener {

    @Override
    protected boolean hasCheckPasscodeFocus()
    {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view == mFooterView) {
            trackingEvent("Main", "Payment Method", "Add");
            // Adding is refused once 90 non-default methods exist. The count excludes the default
            // entries, so they do not use up the limit.
            if (mDataSource.getItemCountWithoutDefault() >= 90) {
                Toast.makeText(this, getText(R.string.error_limited_payment_method), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            showAddNewPaymentMethodDialog();
        } else {
            trackingEvent("Main", "Payment Method", "Edit");
            PaymentMethod item = mAdapter.getItem(position);
            // The default cash method, recognised by its id, cannot be edited; tapping it only
            // shows a message.
            if (SyncDataUtils.paymentIdCashDefault == item.id)
            {
                Toast.makeText(this, R.string.msg_can_not_change_defalt_cash_payment_method, Toast.LENGTH_LONG).show();
                return;
            }
            showEditNewPaymentMethodDialog(position);
        }
    }

    private void showAddNewPaymentMethodDialog() {

        DialogFragment addNewPaymentMethodDialog = new EditPaymentMethodDialog();
        ((EditPaymentMethodDialog) addNewPaymentMethodDialog)
                .setOnEditPaymentMethodResultListener(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(addNewPaymentMethodDialog, "CustomEditPaymentMethod");
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    private void showEditNewPaymentMethodDialog(int position) {
        PaymentMethod item = mAdapter.getItem(position);
        // newInstance receives the tapped method so the dialog opens with its values; the add path
        // constructs the dialog without one.
        DialogFragment editNewPaymentMethodDialog = EditPaymentMethodDialog.newInstance(item);
        ((EditPaymentMethodDialog) editNewPaymentMethodDialog)
                .setOnEditPaymentMethodResultListener(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(editNewPaymentMethodDialog, "CustomEditPaymentMethod");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void OnSuccess(int newPaymentMethodId, Intent data) {
        // Replays the dialog outcome as if another activity had returned. It passes request code
        // 1, the new method id in the result-code position, and the dialog's intent as data, so
        // the inherited onActivityResult handling receives it.
        onActivityResult(1, newPaymentMethodId, data);
    }
}
