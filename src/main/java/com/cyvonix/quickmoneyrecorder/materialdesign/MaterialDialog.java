/*
 * Builds a titled message dialog with an accept button and an optional cancel button, laid out
 * normally or stacked. Style, labels and cancel text are only stored until onCreate, which runs on
 * the first show and uses them to fill in the views, so they must be set before showing. Listeners
 * are read at click time. Each button dismisses the dialog, then fires its listener once and
 * clears it. The cancel button appears only if cancel text was given. show plays entry animations,
 * and DismissDialog offers an animated close through weak references.
 */
package com.cyvonix.quickmoneyrecorder.materialdesign;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.lang.ref.WeakReference;

public class MaterialDialog extends TopDialog {

	Context context;
    /**
     * Stored so onCreate can apply them; the getters return these strings, not the views' text.
     */
    String message, title;
	View view, backView;
	/**
	 * Mirrors setCancelable for the backdrop touch listener; starts true.
	 */
	protected boolean mCancelable = true;

	public static enum Style {NORMAL, STACKED}
	/**
	 * Null until setStyle is called, which gives the normal layout.
	 */
	private Style style;

	TextView messageTextView;
	TextView titleTextView;
	Button buttonAccept;
    Button buttonCancel;
	/**
	 * Null means the cancel button stays hidden.
	 */
	String buttonCancelText;
    String buttonAcceptText;

    View.OnClickListener onAcceptButtonClickListener;
    View.OnClickListener onCancelButtonClickListener;


	public MaterialDialog(Context context, int titleResource, int messageResource){
		super(context, android.R.style.Theme_Translucent);
		this.context = context;
		// Resource ids are turned into strings at once, using the given context.
		this.message = context.getString(messageResource);
        this.title = context.getString(titleResource);
	}

    public MaterialDialog(Context context, String title, String message){
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.message = message;
        this.title = title;
    }

	private Boolean getCancelable(){
		return mCancelable;
	}

	@Override
	public void setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
		mCancelable = cancelable;
	}

	public void setStyle(Style style){
		this.style = style;
	}

	public void addCancelButton(String buttonText){
		// Only records the label; onCreate shows the button when the label is non-null, so this
		// must precede the first show.
		buttonCancelText = buttonText;
	}

	public void addCancelButton(int buttonTextResource){
		buttonCancelText = this.getContext().getString(buttonTextResource);
	}

    public void setButtonAcceptText(String buttonText){
        buttonAcceptText = buttonText;
    }

    public void setButtonAcceptText(int buttonTextResource){
        // Resolved through getContext() at call time and then stored like the String form.
        setButtonAcceptText(this.getContext().getString(buttonTextResource));
    }

	public void addCancelButton(String buttonText, View.OnClickListener listener){
		// Also replaces any listener given earlier to setOnCancelButtonClickListener.
		buttonCancelText = buttonText;
		onCancelButtonClickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, since the platform rejects window features once content
		// exists.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// STACKED picks the stacked layout; NORMAL or null uses the regular one.
		setContentView(style == Style.STACKED ? R.layout.material_design_stacked_dialog : R.layout.material_design_dialog);
		
		// Both layouts must supply contentDialog and dialog_rootView as RelativeLayouts for these
		// casts to succeed.
		view = (RelativeLayout) findViewById(R.id.contentDialog);
		backView = (RelativeLayout) findViewById(R.id.dialog_rootView);

		// Touching outside the content area dismisses the dialog when cancelable
		backView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Outside means past any edge of the card; e.g. with the card's right edge at 680,
				// a touch at x 700 dismisses when cancelable.
				if (event.getX() < view.getLeft()
						|| event.getX() > view.getRight()
						|| event.getY() > view.getBottom()
						|| event.getY() < view.getTop()) {
					
					if(getCancelable()) 
						dismiss();
					
				}
				// Not consuming the touch lets backView handle it as usual.
				return false;
			}
		});
		
 // Each view is found before its setter, because setTitle and setMessage write straight to it.
 titleTextView = (TextView) findViewById(R.id.title);
		setTitle(title);

        messageTextView = (TextView) findViewById(R.id.message);
        setMessage(message);

        buttonAccept = (Button) findViewById(R.id.button_accept);
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling out; clearing afterwards means a second tap, or a
                // reshow, fires nothing until a listener is set again.
                dismiss();
                if(onAcceptButtonClickListener != null) {
                    onAcceptButtonClickListener.onClick(v);
					onAcceptButtonClickListener = null;
                }
            }
        });
        // A null or empty label keeps the layout's own text; otherwise it is upper-cased, e.g.
        // "ok" shows as "OK".
        if(buttonAcceptText != null && buttonAcceptText.length() > 0)
		buttonAccept.setText(buttonAcceptText.toUpperCase());

        // Any non-null label, even an empty one, reveals the cancel button.
        if(buttonCancelText != null){
            buttonCancel = (Button) findViewById(R.id.button_cancel);
            buttonCancel.setVisibility(View.VISIBLE);
			buttonCancel.setText(buttonCancelText.toUpperCase());
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(onCancelButtonClickListener != null) {
                        onCancelButtonClickListener.onClick(v);
						onCancelButtonClickListener = null;
                    }
                }
            });
        }

		updateTheme();

	}

	public void updateTheme(){
		// Cancel is null-checked because it is only assigned when a cancel label exists; every
		// theme but PINK gets green.
		if (ThemeUtils.getCurrentTheme(getContext()) == ThemeUtils.THEME.PINK) {
			buttonAccept.setTextColor(getContext().getResources().getColor(R.color.material_dialog_theme_pink));
			if(buttonCancel !=null)
			buttonCancel.setTextColor(getContext().getResources().getColor(R.color.material_dialog_theme_pink));
		} else {
			buttonAccept.setTextColor(getContext().getResources().getColor(R.color.material_dialog_theme_green));
			if(buttonCancel !=null)
			buttonCancel.setTextColor(getContext().getResources().getColor(R.color.material_dialog_theme_green));

		}
	}

	@Override
	public void show() {
		// super.show() comes first so the platform's onCreate has assigned view and backView.
		super.show();
		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.dialog_main_show_amination));
		backView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.dialog_root_show_amin));
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Writes to messageTextView, so it needs the dialog created; before that, the message comes
	 * only from a constructor.
	 */
	public void setMessage(String message) {
		this.message = message;
        messageTextView.setText(message);
	}

    public TextView getMessageTextView() {
        return messageTextView;
    }

    public void setMessageTextView(TextView msgTextView) {
        // Only swaps the stored reference; later setMessage calls write to the new view, and the
        // layout is not changed.
        this.messageTextView = msgTextView;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
		// A null or empty title hides the title view entirely; any other title shows it with that
		// text.
		if(TextUtils.isEmpty(title)){
			titleTextView.setVisibility(View.GONE);
		}else {
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(title);
		}
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    public Button getButtonAccept() {
        return buttonAccept;
    }

    /**
     * Replaces the reference only; the click handler set in onCreate stays on the original button,
     * while later updateTheme calls colour the new one.
     */
    public void setButtonAccept(Button buttonOk) {
        this.buttonAccept = buttonOk;
    }

    public Button getButtonCancel() {
        return buttonCancel;
    }

    public void setButtonCancel(Button buttonNo) {
        this.buttonCancel = buttonNo;
    }

    /**
     * Read when the button is clicked, so it can be set before or after show, and is cleared after
     * firing once.
     */
    public void setOnAcceptButtonClickListener(View.OnClickListener onAcceptButtonClickListener){
        this.onAcceptButtonClickListener = onAcceptButtonClickListener;
    }

	public void setOnCancelButtonClickListener(View.OnClickListener onCancelButtonClickListener){
		this.onCancelButtonClickListener = onCancelButtonClickListener;
	}

	@Override
	public void dismiss() {
		// Closes at once without the hide animation.
		super.dismiss();
	}

	private void dismissMySelf() {
		// Animated close: the dismiss waits for the card's hide animation to finish.
		new DismissDialog(getContext(), view, backView, this).runAnimation();
	}

	/**
	 * Weak references keep a pending animation from holding the dialog, its views or the context.
	 */
	private static class DismissDialog{
		private WeakReference<Context> _context;
		private WeakReference<View> _view, _backView;
		private WeakReference<MaterialDialog> _dialog;

		public DismissDialog(Context context, View view, View backView, MaterialDialog dialog) {
			_context = new WeakReference<Context>(context);
			_view = new WeakReference<View>(view);
			_backView = new WeakReference<View>(backView);
			_dialog = new WeakReference<MaterialDialog>(dialog);
		}

		public void runAnimation(){
			// If the context or either view is gone, nothing is animated and nothing is dismissed.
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
								// card animation ends.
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
						// Both start together, but only the card animation's end closes the
						// dialog.
						_view.get().startAnimation(mainAnimation);
						_backView.get().startAnimation(backAnimation);
					}
				}
			}
		}
	}
}
