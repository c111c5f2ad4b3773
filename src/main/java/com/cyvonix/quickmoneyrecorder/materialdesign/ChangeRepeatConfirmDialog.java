/*
 * Shows a full-screen translucent dialog with three choices, "all", "future" and "cancel", and
 * reports the choice through OnDialogListener. onCreate inflates the layout, wires the buttons and
 * a touch listener on the backdrop, then colours the buttons for the current theme. show then
 * plays entry animations on the content card and the backdrop. A click dismisses the dialog, calls
 * at most one listener method and then drops the listener, so a listener has to be set again
 * before each showing. DismissDialog holds weak references and closes the dialog only when its
 * hide animation ends.
 */
package com.cyvonix.quickmoneyrecorder.materialdesign;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.lang.ref.WeakReference;

public class ChangeRepeatConfirmDialog extends TopDialog implements
        View.OnClickListener {

    /**
     * Kept apart from getContext() and used to load the show animations.
     */
    Context context;
    View view, backView;
    /**
     * Mirrors the flag given to setCancelable so the backdrop touch listener can read it; starts
     * true.
     */
    protected boolean mCancelable = true;

    public static enum Style {
        NORMAL, STACKED
    }

    ;

    Button buttonAll;
    Button buttonFuture;
    Button buttonCancel;
    public OnDialogListener mListener;


    public ChangeRepeatConfirmDialog(Context context) {
        // The platform translucent theme keeps the window from drawing an opaque background around
        // the inflated layout.
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
    }

    /**
     * The boxed value is unboxed where the touch listener tests it.
     */
    private Boolean getCancelable() {
        return mCancelable;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The superclass call keeps the platform's own cancel handling on the same flag as the
        // outside-touch check.
        super.setCancelable(cancelable);
        mCancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView adds content, otherwise the
        // platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_repeat_confirm);

        // view is the content card and backView the full-screen root whose touches are tested
        // against the card's edges.
        view = (LinearLayout) findViewById(R.id.contentDialog);
        backView = (RelativeLayout) findViewById(R.id.dialog_rootView);

        // Touching outside the content area dismisses the dialog when cancelable
        backView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch counts as outside when x or y lies past the card's left, right, top or
                // bottom; e.g. with the card spanning x 40 to 680, a touch at x 20 is outside and
                // x 300 is not.
                if (event.getX() < view.getLeft()
                        || event.getX() > view.getRight()
                        || event.getY() > view.getBottom()
                        || event.getY() < view.getTop()) {

                    if (getCancelable())
                        dismiss();

                }
                // Returning false leaves the touch unconsumed, so backView's normal touch handling
                // still runs.
                return false;
            }
        });

        buttonAll = (Button) findViewById(R.id.button_all);
        buttonAll.setOnClickListener(this);
        buttonFuture = (Button) findViewById(R.id.button_future);
        buttonFuture.setOnClickListener(this);
        buttonCancel = (Button) findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(this);
        // Runs last because it writes to all three buttons found just above.
        updateTheme();
    }

    /**
     * Needs onCreate to have run, since that is where the buttons are assigned; any theme other
     * than PINK gets green.
     */
    public void updateTheme(){
        if (ThemeUtils.getCurrentTheme(getContext()) == ThemeUtils.THEME.PINK) {
            buttonAll.setTextColor(getContext().getResources().getColor(R.color.material_dialog_theme_pink));
            buttonFuture.setTextColor(getContext().getResources().getColor(R.color.material_dialog_theme_pink));
            buttonCancel.setTextColor(getContext().getResources().getColor(R.color.material_dialog_theme_pink));
        } else {
            buttonAll.setTextColor(getContext().getResources().getColor(R.color.material_dialog_theme_green));
            buttonFuture.setTextColor(getContext().getResources().getColor(R.color.material_dialog_theme_green));
            buttonCancel.setTextColor(getContext().getResources().getColor(R.color.material_dialog_theme_green));
        }
    }

    @Override
    public void show() {
        // super.show() runs first because the platform calls onCreate on the first show, and that
        // is what assigns view and backView.
        super.show();
        view.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.dialog_main_show_amination));
        backView.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.dialog_root_show_amin));
    }

    public void onClick(View v) {
        // Dismissal happens before any listener call, whichever view was clicked.
        dismiss();
        // Only the three button ids are matched; any other id just dismisses and clears the
        // listener.
        switch (v.getId()) {
            case R.id.button_all:
                if (mListener != null) {
                    mListener.doChangeAll();
                }
                break;
            case R.id.button_future:
                if (mListener != null) {
                    mListener.doChangeFuture();
                }
                break;
            case R.id.button_cancel:
                if (mListener != null) {
                    mListener.onCancel();
                }
                break;
        }
        // Clearing makes each registration fire at most once; the next showing needs
        // setOnDialogListener again.
        mListener = null;
    }

    public void setOnDialogListener(OnDialogListener l) {
        mListener = l;
    }


    /**
     * One method per button, each called after the dialog has already been dismissed.
     */
    public static interface OnDialogListener {
        public void doChangeAll();

        public void doChangeFuture();

        public void onCancel();
    }

    @Override
    public void dismiss() {
        // Closes at once, with no hide animation; DismissDialog is the animated path.
        super.dismiss();
    }

    private void dismissMySelf() {
        // Starts the hide animations and leaves the real dismiss to the end of the content
        // animation.
        new DismissDialog(getContext(), view, backView, this).runAnimation();
    }

    /**
     * Weak references stop a pending hide animation from keeping the dialog, its views or the
     * context reachable.
     */
    private static class DismissDialog {
        private WeakReference<Context> _context;
        private WeakReference<View> _view, _backView;
        private WeakReference<ChangeRepeatConfirmDialog> _dialog;

        public DismissDialog(Context context, View view, View backView, ChangeRepeatConfirmDialog dialog) {
            _context = new WeakReference<Context>(context);
            _view = new WeakReference<View>(view);
            _backView = new WeakReference<View>(backView);
            _dialog = new WeakReference<ChangeRepeatConfirmDialog>(dialog);
        }

        public void runAnimation() {
            // If the context or either view has already been collected, nothing is animated and
            // the dialog is not dismissed.
            if (_context.get() != null) {
                if (_view.get() != null) {
                    if (_backView.get() != null) {
                        Animation mainAnimation = AnimationUtils.loadAnimation(_context.get(),
                                R.anim.dialog_main_hide_amination);
                        mainAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The dialog may be collected while the animation runs, and then
                                // nothing is dismissed.
                                if (_dialog != null) {
                                    if (_dialog.get() != null) {
                                        _dialog.get().dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        Animation backAnimation = AnimationUtils.loadAnimation(_context.get(),
                                R.anim.dialog_root_hide_amin);
                        // Both animations start together, but only the content animation's end
                        // closes the dialog, so the backdrop animation's length has no effect on
                        // timing.
                        _view.get().startAnimation(mainAnimation);
                        _backView.get().startAnimation(backAnimation);
                    }
                }
            }
        }
    }

}
