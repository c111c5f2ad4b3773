/*
 * Edits the name of one payment method taken from a passed list, or creates a new one when no
 * valid index is given, and saves it when the user presses back. onCreate picks the edited item
 * out of the serialized list. onBackPressed runs editPaymentMethod before closing.
 * editPaymentMethod checks the name with validPaymentName against the items in that same list
 * before writing to the database. The caller gets result code 1 with the saved item and a
 * create_new flag, or with is_the_same_name when another method already has the name; a blank or
 * unchanged name returns no result.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.util.List;

public class EditPaymentMethodAcitivity extends QuickMoneyActivity {

    public static final String EXTRA_PAYMENT_METHOD_INDEX = "item_index";
    public static final String EXTRA_LIST_PAYMENT_METHOD = "list_item";

    private EditText editText;

    /**
     * The method being edited, or null when creating. It is the same object held in mItems, so
     * validPaymentName can recognise it by identity.
     */
    private PaymentMethod mData;
    private PaymentMethodDataSource datasource;
    private List<PaymentMethod> mItems;

    @Override
    protected boolean hasSyncData() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list the caller sends also serves as the whole set of names checked for duplicates.
        mItems = (List<PaymentMethod>) getIntent().getSerializableExtra(EXTRA_LIST_PAYMENT_METHOD);

        if (getIntent() != null && getIntent().hasExtra(EXTRA_PAYMENT_METHOD_INDEX)) {
            // A missing or out-of-range index leaves mData null, which makes this screen create a
            // new method instead of editing one.
            int index = getIntent().getIntExtra(EXTRA_PAYMENT_METHOD_INDEX, -1);
            if (index >= 0 && index < mItems.size()) {
                mData = mItems.get(index);
            }
        }

        setContentView(R.layout.edit_payment_method_activity);

        editText = (EditText) findViewById(R.id.text);
        if (mData != null)
            editText.setText(mData.getName(languageSetting));

        // Opens the keyboard as soon as the window shows, so the name can be typed at once.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        datasource = new PaymentMethodDataSource(this);
    }

    @Override
    public void onBackPressed() {
        Common.clearFocusAndHideIME(this, editText);
        editPaymentMethod();
        // super.onBackPressed finishes the activity only after editPaymentMethod has called
        // setResult, so the result reaches the caller.
        super.onBackPressed();
    }

    /**
     * Edit or create a Payment Method
     */
    private void editPaymentMethod() {
        String methodName = editText.getText().toString();
        Intent intent = new Intent();

        // A blank name saves nothing and sets no result. finish is called here, and
        // super.onBackPressed still runs after the return.
        if (TextUtils.isEmpty(methodName.trim())) {
            finish();
            return;
        }

        if (!validPaymentName(methodName)) {
            String oldValueName = "";
            if (mData != null) {
                oldValueName = mData.getName(languageSetting);
            }

            // The compare is case-sensitive: an unchanged name returns with no result, and any
            // other refused name belongs to another method and is reported as a duplicate.
            if (!oldValueName.equals(methodName)) {
                intent.putExtra("is_the_same_name", true);
                setResult(1, intent);
            }
            return;
        }

        // The database is open only around the single write and is closed again after either
        // branch.
        datasource.tryOpenDataBase();
        if (mData != null) {
            mData.setName(methodName);
            mData.synced = false;
            // Every save clears the synced flag and isDefault, whether the method was edited or is
            // new.
            mData.isDefault = 0;
            datasource.updatePaymentMethodWithoutReferNo(mData);
            intent.putExtra("create_new", false);
        } else {
            mData = new PaymentMethod();
            mData.setName(methodName);
            mData.synced = false;
            mData.isDefault = 0;
            // A new method goes after the current last one: with a stored maximum sort of 5 it
            // gets 6.
            mData.sort = PreferenceSettings.getMaxSortPaymentMethod(this) + 1;

            datasource.createPaymentMethod(mData);
            intent.putExtra("create_new", true);
        }
        datasource.closeDataBase();

        intent.putExtra("item", mData);
        // Result code 1 is used both here and for a duplicate name, so the caller tells them apart
        // by the extras.
        setResult(1, intent);
    }


    /**
     * Returns true only when no item in mItems has this name in any of the six languages, ignoring
     * case. The edited item counts only for its unchanged name, so a case-only rename is valid.
     * Surrounding spaces count, so " Cash" does not match "Cash".
     */
    private boolean validPaymentName(String payment_name) {
        for (PaymentMethod category : mItems) {
            // When the name is unchanged, the edited item is not skipped and matches itself. So
            // false is returned, and editPaymentMethod treats it as no change.
            if (category == mData && !payment_name.equals(mData.getName(languageSetting)))
                continue;
            if (category.getName().equalsIgnoreCase(payment_name)
                    || category.getNameJA().equalsIgnoreCase(payment_name)
                    || category.getNameZHSimple().equalsIgnoreCase(payment_name)
                    || category.getNameZHTraditional().equalsIgnoreCase(payment_name)
                    || category.getNameFr().equalsIgnoreCase(payment_name)
                    || category.getNameEs().equalsIgnoreCase(payment_name)) {
                return false;
            }
        }

        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle(
                getResources().getString(R.string.title_payment_method_edit));
    }

    /**
     * Shows a message dialog with only an OK button, built from the add-new-category strings.
     */
    public void dialogError() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this,
                getResources().getString(R.string.label_add_new_category),
                getResources().getString(R.string.message_add_new_category));
        mMaterialDialog.setButtonAcceptText(getResources().getString(
                R.string.dialog_ok));
        mMaterialDialog.show();
    }
}
