/*
 * Shows a full-width, bottom-anchored dialog whose ViewFlipper switches between three children.
 * The share button animates to child 1 and the email button to child 2, and each of their cancel
 * buttons animates back to child 0. The PDF, Facebook, Twitter, total-item and each-item buttons
 * call the matching ExportGraphDialogListener method when a listener is set, then dismiss. Because
 * dismiss clears the listener, a caller reusing the dialog must set the listener again.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;

public class ExportGraphDialog extends TopDialog implements View.OnClickListener {

    public interface ExportGraphDialogListener {
        void doExportGraphPdf();

        void doExportGraphFacebook();

        void doExportGraphTwitter();

        void doExportGraphEmailTotalItem();

        void doExportGraphEmailEachItem();
    }

    ExportGraphDialogListener mListener;

    private ViewFlipper mViewFlipper;

    private Animation animFlipInNext;
    private Animation animFlipOutNext;
    private Animation animFlipInPrevious;
    private Animation animFlipOutPrevious;

    /**
     * The right-side fades are used when moving forward to a sub-view and the left-side ones when
     * going back; all four are loaded once here and reused on every flip.
     */
    public ExportGraphDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_export_graph);

        animFlipInNext = AnimationUtils.loadAnimation(context, R.anim.fade_in_right);
        animFlipOutNext = AnimationUtils.loadAnimation(context, R.anim.fade_out_right);
        animFlipInPrevious = AnimationUtils.loadAnimation(context, R.anim.fade_in_left);
        animFlipOutPrevious = AnimationUtils.loadAnimation(context, R.anim.fade_out_left);

        Window dialogWindow = getWindow();
        // A transparent background, full width, content height and bottom gravity make the dialog
        // sit as a panel along the bottom of the screen.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.getAttributes().gravity = Gravity.BOTTOM;

        mViewFlipper = (ViewFlipper) findViewById(R.id.view_flipper_graph_output);

        // All ten buttons share this dialog as their click listener and are told apart in onClick
        // by view id.
        this.findViewById(R.id.button_graph_output_export_pdf).setOnClickListener(this);
        this.findViewById(R.id.button_graph_output_share).setOnClickListener(this);
        this.findViewById(R.id.button_graph_output_share_facebook).setOnClickListener(this);
        this.findViewById(R.id.button_graph_output_share_twitter).setOnClickListener(this);
        this.findViewById(R.id.button_graph_output_share_cancel).setOnClickListener(this);
        this.findViewById(R.id.button_graph_output_cancel).setOnClickListener(this);
        this.findViewById(R.id.button_graph_output_export_email).setOnClickListener(this);
        this.findViewById(R.id.button_graph_output_email_each_item).setOnClickListener(this);
        this.findViewById(R.id.button_graph_output_email_total_item).setOnClickListener(this);
        this.findViewById(R.id.button_graph_output_email_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_graph_output_export_pdf:
                if (mListener != null)
                    mListener.doExportGraphPdf();
                dismiss();
                break;
            // Animations are set before setDisplayedChild so that this transition uses them.
            case R.id.button_graph_output_share:
                mViewFlipper.setInAnimation(animFlipInNext);
                mViewFlipper.setOutAnimation(animFlipOutNext);
                mViewFlipper.setDisplayedChild(1);
                break;
            case R.id.button_graph_output_share_cancel:
                mViewFlipper.setInAnimation(animFlipInPrevious);
                mViewFlipper.setOutAnimation(animFlipOutPrevious);
                mViewFlipper.setDisplayedChild(0);
                break;
            case R.id.button_graph_output_share_facebook:
                if (mListener != null)
                    mListener.doExportGraphFacebook();
                dismiss();
                break;
            case R.id.button_graph_output_share_twitter:
                if (mListener != null)
                    mListener.doExportGraphTwitter();
                dismiss();
                break;
            case R.id.button_graph_output_export_email:
                mViewFlipper.setInAnimation(animFlipInNext);
                mViewFlipper.setOutAnimation(animFlipOutNext);
                mViewFlipper.setDisplayedChild(2);
                break;
            case R.id.button_graph_output_email_total_item:
                if (mListener != null)
                    mListener.doExportGraphEmailTotalItem();
                dismiss();
                break;
            case R.id.button_graph_output_email_each_item:
                if (mListener != null)
                    mListener.doExportGraphEmailEachItem();
                dismiss();
                break;
            case R.id.button_graph_output_email_cancel:
                mViewFlipper.setInAnimation(animFlipInPrevious);
                mViewFlipper.setOutAnimation(animFlipOutPrevious);
                mViewFlipper.setDisplayedChild(0);
                break;
            case R.id.button_graph_output_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the listener before closing, dropping the reference to the caller; action buttons
     * call the listener first, so their callback still runs.
     */
    @Override
    public void dismiss() {
        mListener = null;
        super.dismiss();
    }

    /**
     * Must be called after each dismiss if the dialog is shown again, because dismiss sets the
     * listener back to null.
     */
    public void setExportGraphDialogListener(ExportGraphDialogListener listener) {
        mListener = listener;
    }

}
