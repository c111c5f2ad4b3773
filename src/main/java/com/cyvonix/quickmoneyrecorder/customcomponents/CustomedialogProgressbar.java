package com.cyvonix.quickmoneyrecorder.customcomponents;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cyvonix.quickmoneyrecorder.R;

/**
 * A borderless spinning progress indicator shown while exports, restores and coupon checks run.
 * Callers make it non-cancelable and dismiss it when the work ends.
 */
public final class CustomedialogProgressbar {

    private CustomedialogProgressbar() {
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call returns a new dialog (a CustomeDialog, the type ExportReportActivity keeps).
         */
        public CustomeDialog create() {
            CustomeDialog dialog = new CustomeDialog(context, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            FrameLayout layout = new FrameLayout(context);
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            layout.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            return dialog;
        }
    }
}
