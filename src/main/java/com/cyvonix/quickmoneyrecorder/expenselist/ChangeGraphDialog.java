/*
 * Shows a full-width dialog anchored to the bottom of the screen where the user picks how a graph
 * is grouped: by income, payment method, shop name or label. Each pick is passed to the one
 * registered DoChangeGraphListener, and then the dialog closes. Cancel closes it with no callback.
 * The payment, shop and label options are hidden when the matching preference is off. Because
 * dismiss clears the listener, the listener must be registered again before the dialog is reused.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

public class ChangeGraphDialog extends TopDialog implements View.OnClickListener {

    private Button btnChangeGraphIncome;
    private Button btnChangeGraphPayment;
    private Button btnChangeGraphShop;
    private Button btnChangeGraphLabel;
    private Button btnCancel;

    /**
     * Callbacks for the four choices; exactly one is called per button press, just before the
     * dialog dismisses.
     */
    public interface DoChangeGraphListener {
        void changeGraphToIncome();
        void changeGraphToPayment();
        void changeGraphToShopName();
        void changeGraphToLabel();
    }
    /**
     * Holds a single listener, which is null until addOnChangeGraphListener is called and becomes
     * null again after every dismiss.
     */
    private DoChangeGraphListener doChangeGraphDialogListener;
    /**
     * Replaces any earlier listener rather than adding a second one.
     */
    public void addOnChangeGraphListener(DoChangeGraphListener listener) {
        doChangeGraphDialogListener = listener;
    }

    public ChangeGraphDialog(Context context) {
        super(context);
        initCompoment();

    }

    public ChangeGraphDialog(Context context, int themeResId) {
        super(context, themeResId);
        initCompoment();
    }

    protected ChangeGraphDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initCompoment();
    }

    /**
     * Shared by all three constructors. requestWindowFeature must run before setContentView,
     * because Android rejects window features once content has been set.
     */
    private void initCompoment() {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_change_graph);
        // The transparent window background lets only the layout's own drawing show. The width
        // fills the screen while the height wraps the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        btnChangeGraphIncome = findViewById(R.id.btnChangeGraphIncome);
        btnChangeGraphPayment = findViewById(R.id.btnChangeGraphPayment);
        btnChangeGraphShop = findViewById(R.id.btnChangeGraphShop);
        btnChangeGraphLabel = findViewById(R.id.btnChangeGraphLabel);
        btnCancel = findViewById(R.id.btnCancel);

        //set onclick of this item
        btnChangeGraphIncome.setOnClickListener(this);
        btnChangeGraphPayment.setOnClickListener(this);
        btnChangeGraphShop.setOnClickListener(this);
        btnChangeGraphLabel.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // When a field is not being recorded, both its row container and its button are removed
        // from the layout, so that grouping cannot be chosen.
        if (!PreferenceSettings.isRecordPaymentMethod(getContext())) {
            findViewById(R.id.llChangeGraphPayment).setVisibility(View.GONE);
            btnChangeGraphPayment.setVisibility(View.GONE);
        }
        if (!PreferenceSettings.isRecordShopName(getContext())) {
            findViewById(R.id.llChangeGraphShop).setVisibility(View.GONE);
            btnChangeGraphShop.setVisibility(View.GONE);
        }
        if (!PreferenceSettings.isShowLabel(getContext())) {
            findViewById(R.id.llChangeGraphLabel).setVisibility(View.GONE);
            btnChangeGraphLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Each graph choice notifies the listener, if one is set, before dismissing. Dismissing
        // first would null the listener and lose the callback.
        switch (v.getId()) {
            case R.id.btnChangeGraphIncome:
                if (doChangeGraphDialogListener != null) {
                    doChangeGraphDialogListener.changeGraphToIncome();
                }
                dismiss();
                break;

            case R.id.btnChangeGraphPayment:
                if (doChangeGraphDialogListener != null) {
                    doChangeGraphDialogListener.changeGraphToPayment();
                }
                dismiss();
                break;

            case R.id.btnChangeGraphShop:
                if (doChangeGraphDialogListener != null) {
                    doChangeGraphDialogListener.changeGraphToShopName();
                }
                dismiss();
                break;

            case R.id.btnChangeGraphLabel:
                if (doChangeGraphDialogListener != null) {
                    doChangeGraphDialogListener.changeGraphToLabel();
                }
                dismiss();
                break;

            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    /**
     * Clearing the listener here means a registered listener gets at most one callback, and a
     * closed dialog no longer holds a reference to it.
     */
    @Override
    public void dismiss() {
        doChangeGraphDialogListener = null;
        super.dismiss();
    }
}
