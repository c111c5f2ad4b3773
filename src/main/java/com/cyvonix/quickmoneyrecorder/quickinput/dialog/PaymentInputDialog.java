/*
 * Lets the user pick a payment method on a wheel and, when OK is pressed, reports the chosen
 * PaymentMethod object to a listener. initData loads the methods from PaymentMethodDataSource and
 * fills the wheel with their names in the current language. It then moves the wheel to the method
 * whose id matches newId. Wheel changes write back into newId, and callPaymentMethodResultEvent
 * maps newId to a list entry again. A customize button, hidden when the caller disallows it, opens
 * CustomEditPaymentMethod, and the list is reloaded when that activity returns. The listener is
 * held strongly and dropped on dismiss.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethodDataSource;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.CustomEditPaymentMethod;
import com.cyvonix.quickmoneyrecorder.quickinput.adapter.StringArrayWheelAdapter;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.CustomWheelView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class PaymentInputDialog extends BaseQuickInputDialog implements
        OnWheelChangedListener, OnWheelScrollListener, View.OnClickListener {

    /**
     * Request code for the customize activity, matched again in onActivityResult.
     */
    private static final int ACTIVITY_EDIT_PAYMENTMETHOD = 99;

    private CustomWheelView wheelView;

    private Button btnOK;
    private TextView txtPaymentLabelTitle, txtPaymentLabelSuggest, btnCustomize;

    private QuickInputListener.OnPaymentMethodResultListener mOnPaymentMethodResultListener;

    private List<PaymentMethod> mPaymentMethods;

    /**
     * Holds a payment method id, not a wheel position; it starts from the argument or, with the
     * no-argument factory, from the first method loaded.
     */
    private int newId = 0;
    private int tagListener = -1;
    private boolean isAllowCustomize = true;
    /**
     * Set false only by the no-argument factory, which stores no arguments; initData then selects
     * the first method and sets it back to true.
     */
    private boolean hasInitialValue = true;
    private boolean isShowBlankFirst;

    public static PaymentInputDialog newInstance() {
        PaymentInputDialog pd = new PaymentInputDialog();
        pd.hasInitialValue = false;
        return pd;
    }

    /**
     * Each factory stores only the keys it receives; onCreateView uses the cash default id,
     * customize allowed and no blank first entry for missing keys.
     */
    public static PaymentInputDialog newInstance(int currentPaymentMethod) {
        Bundle args = new Bundle();
        args.putInt("currentPaymentMethod", currentPaymentMethod);
        PaymentInputDialog pd = new PaymentInputDialog();
        pd.setArguments(args);
        return pd;
    }

    public static PaymentInputDialog newInstance(boolean isAllowCustomize) {
        Bundle args = new Bundle();
        args.putBoolean("isAllowCustomize", isAllowCustomize);
        PaymentInputDialog pd = new PaymentInputDialog();
        pd.setArguments(args);
        return pd;
    }

    public static PaymentInputDialog newInstance(int currentPaymentMethod, boolean isAllowCustomize) {
        Bundle args = new Bundle();
        args.putInt("currentPaymentMethod", currentPaymentMethod);
        args.putBoolean("isAllowCustomize", isAllowCustomize);
        PaymentInputDialog pd = new PaymentInputDialog();
        pd.setArguments(args);
        return pd;
    }

    public static PaymentInputDialog newInstance(int currentPaymentMethod, boolean isAllowCustomize, boolean isShowBlankFirst) {
        Bundle args = new Bundle();
        args.putInt("currentPaymentMethod", currentPaymentMethod);
        args.putBoolean("isAllowCustomize", isAllowCustomize);
        args.putBoolean("isShowBlankFirst", isShowBlankFirst);
        PaymentInputDialog pd = new PaymentInputDialog();
        pd.setArguments(args);
        return pd;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time this dialog resumes, since choosing on the
        // wheel needs no typing.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.dialog_paymentmethod_input, container, false);

        wheelView = (CustomWheelView) mRoot.findViewById(R.id.paymentmethodinput_wheelview);
        wheelView.addChangingListener(this);

        btnOK = (Button) mRoot.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);
        txtPaymentLabelTitle = (TextView) mRoot.findViewById(R.id.paymentmethodinput_label_suggest);
        txtPaymentLabelSuggest = (TextView) mRoot.findViewById(R.id.paymentmethodinput_label_title);

        btnCustomize = (TextView) mRoot.findViewById(R.id.btn_customize);
        btnCustomize.setOnClickListener(this);

        // Arguments must be read before initData, which depends on newId and isShowBlankFirst.
        Bundle args = getArguments();
        if (args != null) {
            newId = args.getInt("currentPaymentMethod", SyncDataUtils.paymentIdCashDefault);
            isAllowCustomize = args.getBoolean("isAllowCustomize", true);
            isShowBlankFirst = args.getBoolean("isShowBlankFirst", false);
        }

        initData();

        if (isAllowCustomize) {
            btnCustomize.setVisibility(View.VISIBLE);
        } else {
            btnCustomize.setVisibility(View.GONE);
        }

        return mRoot;
    }

    private void initData() {
        int currentItem = 0;

        PaymentMethodDataSource paymentMethodDataSource = new PaymentMethodDataSource(getActivity());
        paymentMethodDataSource.tryOpenDataBase();
        if (paymentMethodDataSource.isOpened()) {
            // isShowBlankFirst is handed to the query, and the data source decides how it shapes
            // the list.
            mPaymentMethods = paymentMethodDataSource.queryListPaymentMethodWithoutDefault(isShowBlankFirst);
            paymentMethodDataSource.closeDataBase();
        } else {
            // When the database cannot be opened the list stays empty, so the wheel receives no
            // names.
            mPaymentMethods = new ArrayList<>();
        }

        // Finds the wheel position of newId. For example, ids [3, 7, 9] with newId 7 give position
        // 1. An id missing from the list leaves the wheel at position 0, and newId keeps its old
        // value.
        if (hasInitialValue) {
            // Get current Payment Method specified in Transaction
            for (int i = 0; i < mPaymentMethods.size(); i++) {
                if (newId == mPaymentMethods.get(i).id) {
                    currentItem = i;
                    break;
                }
            }
        } else if (!mPaymentMethods.isEmpty()) {
            // Get first Payment Method
            newId = mPaymentMethods.get(0).id;
            hasInitialValue = true;
        }

        // Wheel positions line up one-to-one with mPaymentMethods, which onChanged and
        // callPaymentMethodResultEvent rely on.
        String[] languages = getPaymentNameWithLanguage();
        wheelView.setViewAdapter(new StringArrayWheelAdapter(wheelView, getActivity(), languages));
        wheelView.setCurrentItem(currentItem);
    }

    /**
     * Builds one display name per method, in list order, using the current language; returns null
     * rather than an empty array when there are no methods.
     */
    private String[] getPaymentNameWithLanguage() {
        String[] mPaymentable;
        if (mPaymentMethods != null && mPaymentMethods.size() > 0) {
            List<String> listPaymentMethodName = new ArrayList<>();
            for (PaymentMethod method : mPaymentMethods) {
                listPaymentMethodName.add(method.getName(getLanguage()));
            }
            mPaymentable = new String[listPaymentMethodName.size()];
            listPaymentMethodName.toArray(mPaymentable);
        } else {
            return null;
        }
        return mPaymentable;
    }

    @Override
    protected void updateTheme() {
        super.updateTheme();

        if (mCurTheme == ThemeUtils.THEME.PINK) {
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
            btnCustomize.setBackgroundResource(R.drawable.bg_quickinput_customize_pink);
        } else {
            btnOK.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
            btnCustomize.setBackgroundResource(R.drawable.bg_quickinput_customize_green);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The result is sent before dismiss because onDismiss clears the listener.
                callPaymentMethodResultEvent();
                dismiss();
                break;
            case R.id.btn_customize:
                // Started for a result so onActivityResult can reload the list afterwards; this
                // dialog stays open meanwhile.
                startActivityForResult(new Intent(getActivity(), CustomEditPaymentMethod.class),
                        ACTIVITY_EDIT_PAYMENTMETHOD);
                getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_EDIT_PAYMENTMETHOD:
                // Reloads whatever the result code, then reselects the method matching newId.
                initData();
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Converts the new wheel position into the payment id kept in newId.
        newId = mPaymentMethods.get(newValue).id;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        newId = wheel.getCurrentItem();
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        wheel.setCurrentItem(newId, true);
    }

    public void setOnPaymentMethodResultListener(int tag, QuickInputListener.OnPaymentMethodResultListener listener) {
        mOnPaymentMethodResultListener = listener;
        tagListener = tag;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After this, no result can reach the caller, and the dialog no longer holds a reference
        // to it.
        mOnPaymentMethodResultListener = null;
    }

    private void callPaymentMethodResultEvent() {
        // With no methods there is no callback at all, although OK still dismisses the dialog.
        if (mPaymentMethods == null || mPaymentMethods.size() == 0) {
            return;
        }

        // Looks up newId's position again; when the id is no longer in the list, the first method
        // is reported.
        int currentItem = 0;
        for (int i = 0; i < mPaymentMethods.size(); i++) {
            if (newId == mPaymentMethods.get(i).id) {
                currentItem = i;
                break;
            }
        }

        if (mOnPaymentMethodResultListener != null) {
            mOnPaymentMethodResultListener.onPaymentMethodResult(tagListener, mPaymentMethods.get(currentItem));
        }
    }

    @Override
    public void updateLanguage() {
        // A null view means onCreateView has not run yet, so there is nothing to relabel.
        if (txtPaymentLabelTitle != null) {
            txtPaymentLabelTitle.setText(getContext().getResources().getString(R.string.paymentmethodinput_label_suggest));
            txtPaymentLabelSuggest.setText(getContext().getResources().getString(R.string.paymentmethodinput_label_title));
            btnCustomize.setText(getContext().getResources().getString(R.string.customize));
        }
    }
}
