/*
 * Shows a full-screen translucent confirmation with "all", "future" and "cancel" buttons and
 * reports the pressed one to an OnDialogListener. onCreate installs the layout, hooks the buttons
 * and an outside-touch check, and applies the theme colour. show animates the card and backdrop
 * in. Each click dismisses first and then clears the listener after at most one callback.
 * DismissDialog runs hide animations through weak references and dismisses when the card's
 * animation ends.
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

public class DeleteRepeatConfirmDialog extends TopDialog implements
        View.OnClickListener {

	Context context;
	View view, backView;
	/**
	 * Copy of the cancelable flag that the backdrop touch listener reads; starts true.
	 */
	protected boolean mCancelable = true;

	public static enum Style {
		NORMAL, STACKED
	};

	Button buttonAll;
	Button buttonFuture;
	Button buttonCancel;
	public OnDialogListener mListener;


	public DeleteRepeatConfirmDialog(Context context) {
		super(context, android.R.style.Theme_Translucent);
		this.context = context;
	}

	/**
	 * Unboxed in the touch listener's test.
	 */
	private Boolean getCancelable() {
		return mCancelable;
	}

	@Override
	public void setCancelable(boolean cancelable) {
		// The superclass is told too, so the platform's cancel handling matches the outside-touch
		// rule.
		super.setCancelable(cancelable);
		mCancelable = cancelable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, as the platform refuses window features once content is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete_repeat_confirm);

		view = (LinearLayout) findViewById(R.id.contentDialog);
		// backView is the full-screen root; touches on it are compared with the bounds of the card
		// in view.
		backView = (RelativeLayout) findViewById(R.id.dialog_rootView);

		// Touching outside the content area dismisses the dialog when cancelable
		backView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Outside means past any edge of the card; e.g. with the card's top at y 200, a
				// touch at y 150 dismisses when cancelable.
				if (event.getX() < view.getLeft()
						|| event.getX() > view.getRight()
						|| event.getY() > view.getBottom()
						|| event.getY() < view.getTop()) {

					if (getCancelable())
						dismiss();

				}
				// false leaves the event unconsumed, so backView still gets its own touch
				// handling.
				return false;
			}
		});

		buttonAll = (Button) findViewById(R.id.button_all);
		buttonAll.setOnClickListener(this);
		buttonFuture = (Button) findViewById(R.id.button_future);
        buttonFuture.setOnClickListener(this);
		buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(this);
		updateTheme();
	}

	public void updateTheme(){
		// Colours come from the current theme: PINK gives pink, every other theme green; the
		// buttons must already exist.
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
		// The first show makes the platform run onCreate, which sets view and backView before they
		// are animated here.
		super.show();
		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.dialog_main_show_amination));
		backView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.dialog_root_show_amin));
	}

	public void onClick(View v) {
		// The dialog closes before the listener is told which button was pressed.
		dismiss();
		switch (v.getId()) {
		case R.id.button_all:
			if (mListener != null) {
				// The "all" button is reported through doChangeAll and the "future" one through
				// doChangeFuture.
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
		// After one click the listener is gone, so a reshow needs a new setOnDialogListener call.
		mListener = null;
	}

	public void setOnDialogListener(OnDialogListener l) {
		mListener = l;
	}


	public static interface OnDialogListener {
		public void doChangeAll();
		public void doChangeFuture();
		public void onCancel();
	}

	@Override
	public void dismiss() {
		// Immediate dismissal without the hide animation.
		super.dismiss();
	}

	private void dismissMySelf() {
		// Animated close: the dismiss waits for the card's hide animation to finish.
		new DismissDialog(getContext(), view, backView, this).runAnimation();
	}

	/**
	 * Holds only weak references, so a running animation does not keep the dialog or its views
	 * reachable.
	 */
	private static class DismissDialog{
		private WeakReference<Context> _context;
		private WeakReference<View> _view, _backView;
		private WeakReference<DeleteRepeatConfirmDialog> _dialog;

		public DismissDialog(Context context, View view, View backView, DeleteRepeatConfirmDialog dialog) {
			_context = new WeakReference<Context>(context);
			_view = new WeakReference<View>(view);
			_backView = new WeakReference<View>(backView);
			_dialog = new WeakReference<DeleteRepeatConfirmDialog>(dialog);
		}

		public void runAnimation(){
			// Does nothing when the context or either view has already been collected.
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
								// The dialog is dismissed only if it is still reachable when the
								// animation ends.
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
						// Only the card animation carries the listener, so its end alone decides
						// when the dialog closes.
						_view.get().startAnimation(mainAnimation);
						_backView.get().startAnimation(backAnimation);
					}
				}
			}
		}
	}
}
