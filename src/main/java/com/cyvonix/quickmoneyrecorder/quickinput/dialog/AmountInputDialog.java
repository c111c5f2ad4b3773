/*
 * A full-screen dialog with an on-screen numpad for typing a money amount. The starting value
 * comes from the "currentAmount" argument and is shown through ExpenseUtils.makePriceText. Digit
 * buttons go through addNum, and the dot and backspace buttons go through onClick to pressDot and
 * backSpace; each of these rewrites the whole text. A text watcher turns empty text back into "0".
 * OK trims a trailing dot and hands the text, with the tag from setOnAmountResultListener, to the
 * weakly held listener, then dismisses. Colours come from updateTheme, which the base class calls
 * on resume.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.utilities.ExpenseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.lang.ref.WeakReference;

public class AmountInputDialog extends BaseQuickInputDialog implements View.OnClickListener {

    private TextView etAmount;
    private Button btnOk;
    private LinearLayout llEdittext;
    private ImageButton btnDel;
    /**
     * Held weakly, so the caller must keep its own strong reference or the result is silently
     * dropped.
     */
    private WeakReference<QuickInputListener.OnAmountResultListener> mOnAmountResult;
    private String currentAmount;
    /**
     * Echoed back unchanged in OnAmountResult so one listener can tell several dialogs apart; it
     * stays -1 unless setOnAmountResultListener was called.
     */
    private int tagListener = -1;

    /**
     * Each digit button's own label is the digit appended, so the layout's button texts define
     * what gets typed.
     */
    View.OnClickListener mNumpadOnClickListener = v -> {
        Button binding = (Button) v;
        addNum(binding.getText().toString());
    };
    TextWatcher amountTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            // Empty text becomes "0". The setText inside clear re-enters this watcher, but "0" is
            // not empty, so the recursion stops after one step.
            if (TextUtils.isEmpty(etAmount.getText())) {
                clear();
            }
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }

    };

    /**
     * The amount travels in the fragment arguments rather than a field, so onCreateView can read
     * it back when the fragment is rebuilt.
     */
    public static AmountInputDialog newInstance(String currentAmount){
        Bundle args = new Bundle();
        args.putString("currentAmount",currentAmount);
        AmountInputDialog fragment = new AmountInputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_amount_input, container, false);
        Bundle arguments = getArguments();
        if(arguments!=null){
            currentAmount = arguments.getString("currentAmount","");
            // A stored value such as "12." is shown as "12", so the dot is not carried into the
            // formatted text.
            if(currentAmount.endsWith("."))
                currentAmount = currentAmount.substring(0,currentAmount.length()-1);
        }

        etAmount = rootView.findViewById(R.id.et_amount_content);
        etAmount.addTextChangedListener(amountTextWatcher);
        // The watcher is attached before this setText, so an empty formatted start value is
        // immediately replaced by "0".
        etAmount.setText(ExpenseUtils.makePriceText(currentAmount));

        llEdittext = rootView.findViewById(R.id.ll_amount_input_edittext);

        // numpad
        rootView.findViewById(R.id.numpad_1).setOnClickListener(mNumpadOnClickListener);
        rootView.findViewById(R.id.numpad_2).setOnClickListener(mNumpadOnClickListener);
        rootView.findViewById(R.id.numpad_3).setOnClickListener(mNumpadOnClickListener);
        rootView.findViewById(R.id.numpad_4).setOnClickListener(mNumpadOnClickListener);
        rootView.findViewById(R.id.numpad_5).setOnClickListener(mNumpadOnClickListener);
        rootView.findViewById(R.id.numpad_6).setOnClickListener(mNumpadOnClickListener);
        rootView.findViewById(R.id.numpad_7).setOnClickListener(mNumpadOnClickListener);
        rootView.findViewById(R.id.numpad_8).setOnClickListener(mNumpadOnClickListener);
        rootView.findViewById(R.id.numpad_9).setOnClickListener(mNumpadOnClickListener);
        rootView.findViewById(R.id.numpad_0).setOnClickListener(mNumpadOnClickListener);
        // Dot and backspace are not simply appended, so they go through onClick instead of the
        // digit listener.
        rootView.findViewById(R.id.numpad_dot).setOnClickListener(this);
        rootView.findViewById(R.id.numpad_backspace).setOnClickListener(this);

        // Other buttons
        btnDel = rootView.findViewById(R.id.btn_amount_delete);
        btnDel.setOnClickListener(this);
        btnOk = rootView.findViewById(R.id.btn_amount_ok);
        btnOk.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Input comes only from the on-screen numpad, so the soft keyboard is kept hidden while
        // this dialog is resumed.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void updateTheme(){
        super.updateTheme();
        // Only PINK gets the pink drawables; every other theme gets the green ones.
        if(mCurTheme==ThemeUtils.THEME.PINK){
            btnOk.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
            llEdittext.setBackgroundResource(R.drawable.background_amountinput_edittext_pink);
        }
        else{
            btnOk.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
            llEdittext.setBackgroundResource(R.drawable.background_amountinput_edittext_green);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_amount_delete:
                clear();
                break;

            case R.id.btn_amount_ok:
                // With no listener, or one already collected, the amount is discarded but the
                // dialog is still dismissed.
                if(mOnAmountResult!=null && mOnAmountResult.get()!=null){
                    String strAmount = etAmount.getText().toString();
                    if (strAmount.endsWith("."))
                        strAmount = strAmount.substring(0, strAmount.length() - 1);

                    mOnAmountResult.get().OnAmountResult(tagListener, strAmount);
                }
                dismiss();
                break;

            case R.id.numpad_backspace:
                backSpace();
                break;

            case R.id.numpad_dot:
                pressDot();
                break;
        }
    }


    /**
     * Limits are counted on the text with commas removed. A lone "0" is replaced, so "0" then 5
     * gives "5". Text with a dot is appended to as-is while it is under 9 characters, so "0." then
     * 5 gives "0.5". Otherwise the new digit is added only while under 8 characters and the result
     * is reformatted, so an eighth digit is accepted and a ninth is refused.
     */
    private void addNum(String num) {
        String strAmount = etAmount.getText().toString().replace(",", "");
        if (strAmount.startsWith("0") && strAmount.length() == 1) {
            etAmount.setText(num);
        } else if (strAmount.contains(".")) {
            if (strAmount.length() < 9) {
                // The displayed text, commas included, is extended, so the integer part keeps its
                // grouping without reformatting.
                String strOld = etAmount.getText().toString();
                etAmount.setText(strOld + num);
            }
        }else {
            if (strAmount.length() < 8)
                etAmount.setText(ExpenseUtils.makePriceText(strAmount + num));
        }
    }

    /**
     * A dot is added only once and only while the comma-free text is under 8 characters, so an
     * amount of 8 digits cannot take a decimal part.
     */
    private void pressDot() {
        String strAmount = etAmount.getText().toString();
        String strAmountCompact = strAmount.replace(",", "");
        int nLen = strAmountCompact.length();
        if (!strAmount.contains(".") && nLen < 8) {
            etAmount.setText(strAmount + ".");
        }
    }

    /**
     * Text with a dot loses its last displayed character, so "12." becomes "12". Text without a
     * dot loses its last digit and is reformatted. A single character, such as "5", becomes "0".
     */
    private void backSpace() {
        String strDrop = etAmount.getText().toString();
        String strAmount = strDrop.replace(",", "");
        if (strAmount.length() > 1) {
            if (strAmount.contains(".")) {
                strDrop = etAmount.getText().toString();

                etAmount.setText(strDrop.substring(0, strDrop.length() - 1));
            } else
                etAmount.setText(ExpenseUtils.makePriceText(strAmount.substring(0, strAmount.length() - 1)));
            }
        else
            etAmount.setText("0");
    }

    private void clear() {
        etAmount.setText("0");
    }
    public void setOnAmountResultListener(int tag,QuickInputListener.OnAmountResultListener onAmountResult){
        mOnAmountResult = new WeakReference<>(onAmountResult);
        tagListener = tag;
    }
}
