package com.cyvonix.quickmoneyrecorder.utilities;

import android.app.Activity;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;

/**
 * Small message dialogs.
 */
public class AlertUtils {

    private AlertUtils() {
    }

    /**
     * A message with an OK button and no title. Nothing is shown for a finishing activity.
     */
    public static void showMessageDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MaterialDialog dialog = new MaterialDialog(activity, null, message);
        dialog.setButtonAcceptText(R.string.button_ok_);
        dialog.show();
    }
}
