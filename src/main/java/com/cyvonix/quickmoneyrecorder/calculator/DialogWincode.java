package com.cyvonix.quickmoneyrecorder.calculator;

import android.content.Context;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;

/**
 * Tells the user how many records they entered this month and how far the next chance to win is.
 * WincodeHelper shows it when the monthly count reaches 10 or 30, and the display settings show it
 * on demand. The chances come at 10 and at 30 records a month.
 */
public class DialogWincode extends MaterialDialog {

    private static final int FIRST_CHANCE = 10;
    private static final int LAST_CHANCE = 30;

    public DialogWincode(Context context, int countInputThisMonth) {
        super(context, context.getString(R.string.dialog_wincode_title),
                buildMessage(context, countInputThisMonth));
        setButtonAcceptText(R.string.button_ok_);
    }

    /**
     * Below 10 the message counts down to 10, from 10 to 29 it counts down to 30, and from 30 on
     * it says every chance of the month is reached. For example, 7 records give "3 more".
     */
    private static String buildMessage(Context context, int count) {
        if (count < 0) {
            count = 0;
        }
        if (count >= LAST_CHANCE) {
            return context.getString(R.string.dialog_wincode_message_all, count);
        }
        int next = count < FIRST_CHANCE ? FIRST_CHANCE : LAST_CHANCE;
        return context.getString(R.string.dialog_wincode_message, count, next - count);
    }
}
