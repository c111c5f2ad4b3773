package com.cyvonix.quickmoneyrecorder.calculator;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the number in a calculator field grouped by thousands with ',' while it is typed or set,
 * e.g. "1234567.5" shows as "1,234,567.5". The part after '.' is left as typed, so "12." and
 * "0.50" stay as they are. Text that is not a number ("Error") is left alone.
 */
public class NumberTextWatcher implements TextWatcher {

    private final EditText mEditText;

    public NumberTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String formatted = format(text);
        if (formatted == null || formatted.equals(text)) {
            return;
        }
        // Removed while the text is replaced, so the change does not come back here.
        mEditText.removeTextChangedListener(this);
        mEditText.setText(formatted);
        mEditText.setSelection(formatted.length());
        mEditText.addTextChangedListener(this);
    }

    /**
     * Returns the grouped text, or null when the text is not a plain number (optional leading
     * '-', digits, at most one '.', digits).
     */
    static String format(String text) {
        String plain = text.replace(",", "");
        if (plain.length() == 0) {
            return null;
        }
        String sign = "";
        if (plain.charAt(0) == '-') {
            sign = "-";
            plain = plain.substring(1);
        }
        String integerPart = plain;
        String rest = "";
        int dot = plain.indexOf('.');
        if (dot >= 0) {
            integerPart = plain.substring(0, dot);
            rest = plain.substring(dot);
            if (!isDigits(rest.substring(1))) {
                return null;
            }
        }
        if (!isDigits(integerPart)) {
            return null;
        }
        StringBuilder grouped = new StringBuilder();
        int length = integerPart.length();
        for (int i = 0; i < length; i++) {
            if (i > 0 && (length - i) % 3 == 0) {
                grouped.append(',');
            }
            grouped.append(integerPart.charAt(i));
        }
        return sign + grouped + rest;
    }

    private static boolean isDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
