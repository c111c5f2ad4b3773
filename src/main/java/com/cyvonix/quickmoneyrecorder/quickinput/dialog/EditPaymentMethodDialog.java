/*
 * Shows an input dialog for adding a payment method or renaming one passed in through newInstance,
 * and raises the keyboard when it opens. initData loads every existing method once and prefills
 * the edited name. editPaymentMethod checks the typed name against that list with
 * validPaymentName, and opens the database only around the write. Results go to a weakly held
 * listener through callBack, always with request code 1. The dialog closes itself after each
 * outcome, when the keyboard hides, or on a second resume.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.ResizeRelativeLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class EditPaymentMethodDialog extends BaseQuickInputDialog implements ResizeRelativeLayout.OnResizeLayout,
        View.OnClickListener {

    private Button btnOk;
    private EditText etPaymentMethod;
    private ImageButton btnDel;
    /**
     * Method being edited, or null when adding. After an add it is replaced by the new record so
     * that record can be returned.
     */
    private PaymentMethod paymentMethod = null;
    private LinearLayout llEdittext;
    private ResizeRelativeLayout rootLayout;
    /**
     * Snapshot of every payment method, defaults included, taken once when the view is created.
     * Names added later are not seen by validPaymentName.
     */
    private List<PaymentMethod> mItems;
    /**
     * First onResume clears this; later resumes dismiss the dialog.
     */
    private Boolean isFrist = true;
    private PaymentMethodDataSource datasource;


    /**
     * Held weakly, so once the listener is collected, callBack delivers nothing.
     */
    private WeakReference<OnEditPaymentMethodResultListener> mOnEditPaymentMethodResultListener;

    public interface OnEditPaymentMethodResultListener {
        public void OnSuccess(int requestCode, Intent data);
    }

    /**
     * Passing null gives add mode, since initData then leaves the field empty.
     */
    public static EditPaymentMethodDialog newInstance(PaymentMethod paymentMethod) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymentMethod", paymentMethod);
        EditPaymentMethodDialog fragment = new EditPaymentMethodDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFrist) {
            isFrist = false;
        } else {
            EditPaymentMethodDialog.this.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_editpaymentmethod_input, container, false);
        rootLayout = (ResizeRelativeLayout) view.findViewById(R.id.dialog_rootView);
        rootLayout.setOnResizeLayout(this);
        llEdittext = (LinearLayout) view.findViewById(R.id.ll_editpaymentmethod_input_edittext);

        btnOk = (Button) view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        btnDel = (ImageButton) view.findViewById(R.id.btn_clear);
        btnDel.setOnClickListener(this);


        etPaymentMethod = (EditText) view.findViewById((R.id.et_editpaymentmethod_content));
        // Submits on any key-down event or any event with the Enter key code; a null event returns
        // false and is left to default handling.
        etPaymentMethod.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        editPaymentMethod();
                        return true;
                    }
                }
                return false;
            }
        });

        // Runs after etPaymentMethod is found, because it prefills that field.
        initData();

        // The keyboard must be up from the start, because onSoftKeyboardHide dismisses the dialog.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        etPaymentMethod.requestFocus();

        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            paymentMethod = (PaymentMethod) bundle.getSerializable("paymentMethod");
        }
        datasource = new PaymentMethodDataSource(getActivity());
        mItems = datasource.queryAllPaymentMethodIncludeDefault();
        if (paymentMethod != null) {
            // Shows the name in the current language; editPaymentMethod compares against the same
            // string to spot an unchanged name.
            etPaymentMethod.setText(paymentMethod.getName(getLanguage()));
        }
    }

    @Override
    protected void updateTheme() {
        super.updateTheme();

        // Pink gets its own drawables; every other theme falls back to green.
        if (mCurTheme == ThemeUtils.THEME.PINK) {
            btnOk.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
            llEdittext.setBackgroundResource(R.drawable.background_amountinput_edittext_pink);
        } else {
            btnOk.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
            llEdittext.setBackgroundResource(R.drawable.background_amountinput_edittext_green);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                editPaymentMethod();
                break;
            case R.id.btn_clear:
                etPaymentMethod.setText("");
                break;
            default:
                break;
        }

    }

    @Override
    public void onSoftKeyboardShow() {
    }

    /**
     * Hiding the keyboard cancels without calling back.
     */
    @Override
    public void onSoftKeyboardHide() {
        EditPaymentMethodDialog.this.dismiss();
    }

    private void editPaymentMethod() {

        String name = etPaymentMethod.getText().toString().trim();
        Intent intent = new Intent();

        // Blank input and an unchanged name close silently, with no callback and no database
        // access.
        if (TextUtils.isEmpty(name.trim())) {
            EditPaymentMethodDialog.this.dismiss();
            return;
        }

        if (paymentMethod != null) {
            if (name.equals(paymentMethod.getName(getLanguage()))) {
                EditPaymentMethodDialog.this.dismiss();
                return;
            }
        }

        // Validation runs on the in-memory snapshot, so the database is opened only when a write
        // follows and is closed before the callback.
        if (validPaymentName(name)) {
            datasource.tryOpenDataBase();
            // A rename marks the record unsynced and not default, and reports create_new as false.
            if (paymentMethod != null) {
                paymentMethod.setName(name);
                //set to unsynced
                paymentMethod.synced = false;
                paymentMethod.isDefault = 0;
                datasource.updatePaymentMethodWithoutReferNo(paymentMethod);
                intent.putExtra("create_new", false);
            } else {
                paymentMethod = new PaymentMethod();
                paymentMethod.setName(name);

                //set to unsynced
                paymentMethod.synced = false;
                paymentMethod.isDefault = 0;
                // Sort follows the highest payment method sort kept in preferences: a stored max
                // of 9 gives 10.
                paymentMethod.sort = PreferenceSettings.getMaxSortPaymentMethod(getActivity()) + 1;
                datasource.createPaymentMethod(paymentMethod);
                intent.putExtra("create_new", true);
            }
            datasource.closeDataBase();
        } else {
            // Rejected name: the flag and callback are sent only when the typed name differs from
            // the current one, and no item is attached. In add mode the current name is empty, so
            // they are always sent.
            String oldName = paymentMethod != null ? paymentMethod.getName(getLanguage()) : "";
            if (!oldName.equals(name)) {
                intent.putExtra("is_the_same_name", true);
                callBack(1, intent);
            }
            EditPaymentMethodDialog.this.dismiss();
            return;
        }

        // Success on both the add and rename paths returns the saved record as "item" with request
        // code 1.
        intent.putExtra("item", paymentMethod);
        callBack(1, intent);
        EditPaymentMethodDialog.this.dismiss();
    }


    public void setOnEditPaymentMethodResultListener(OnEditPaymentMethodResultListener onEditPaymentMethodResultListener) {
        this.mOnEditPaymentMethodResultListener = new WeakReference<OnEditPaymentMethodResultListener>(onEditPaymentMethodResultListener);
    }

    private void callBack(int requestCode, Intent data) {

        if (mOnEditPaymentMethodResultListener != null && mOnEditPaymentMethodResultListener.get() != null) {
            mOnEditPaymentMethodResultListener.get().OnSuccess(requestCode, data);
        }
    }

    /**
     * The first method whose name matches in any of six languages, ignoring case, decides the
     * result. The name is valid only if that method is the one being edited, compared by id; in
     * add mode any match rejects it. With no match the name is valid. For example, renaming to
     * "cash" while a different method named "Cash" exists returns false.
     */
    private boolean validPaymentName(String categoryName) {
        for (PaymentMethod item : mItems) {
            if (item.getName().equalsIgnoreCase(categoryName)
                    || item.getNameJA().equalsIgnoreCase(categoryName)
                    || item.getNameZHSimple().equalsIgnoreCase(categoryName)
                    || item.getNameZHTraditional().equalsIgnoreCase(categoryName)
                    || item.getNameFr().equalsIgnoreCase(categoryName)
                    || item.getNameEs().equalsIgnoreCase(categoryName)) {
                return paymentMethod != null && item.id == paymentMethod.id;
            }
        }
        return true;
    }

}
