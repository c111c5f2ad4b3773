/*
 * Full-screen, translucent banner dialog that neither Back nor an outside touch can cancel. Its
 * only exit is the OK button, which calls the optional confirm listener and then dismisses the
 * dialog.
 */
package com.cyvonix.quickmoneyrecorder.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;

public class GameBannerDialog extends TopDialog {

    private ConfirmClickListener mListener;
    private Button mConfirm;

    public GameBannerDialog(Context context) {
        super(context, com.cyvonix.quickmoneyrecorder.R.style.DialogAfterInputTheme);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(com.cyvonix.quickmoneyrecorder.R.layout.dialog_banner_game);
        this.getWindow().setBackgroundDrawableResource(com.cyvonix.quickmoneyrecorder.R.color.alpha_86);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mConfirm = (Button) findViewById(com.cyvonix.quickmoneyrecorder.R.id.btnOK);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so the dialog is still showing while it runs.
                if (mListener != null) {
                    mListener.onConfirm();
                }
                dismiss();
            }
        });
    }

    /**
     * Sets the callback run when OK is pressed; with null, OK only dismisses.
     */
    public void setLickListener(ConfirmClickListener listener) {
        mListener = listener;

    }

    /**
     * Callback for the OK button.
     */
    public interface ConfirmClickListener {
        void onConfirm();
    }
}
