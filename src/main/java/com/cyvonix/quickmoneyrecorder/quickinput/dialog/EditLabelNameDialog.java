/*
 * Shows an input dialog for naming a new label or renaming one passed in through newInstance, and
 * raises the keyboard when it opens. onCreateView wires the views and prefills the edited name.
 * The OK button or Enter runs handleNewLabelName, which checks for duplicates via LabelDataSource,
 * saves, and reports to a weakly held listener through callBack. Every result uses request code 1.
 * The dialog dismisses itself after each outcome, when the keyboard hides, or on a second resume.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.LabelDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.ResizeRelativeLayout;

import java.lang.ref.WeakReference;

public class EditLabelNameDialog extends BaseQuickInputDialog implements
		View.OnClickListener, ResizeRelativeLayout.OnResizeLayout {

	private EditText mTextLabelName;
	private Button mButtonOk;
	private LinearLayout mLayoutLabelNameInput;
	/**
	 * Label being edited, or null when adding. After an add it is replaced by the new record so
	 * that record can be returned.
	 */
	private Label mLabel;
	/**
	 * Cleared on the first onResume; any later resume dismisses the dialog.
	 */
	private Boolean isFrist = true;


	private WeakReference<OnEditLabelNameResultListener> mOnEditLabelNameResultListener;
	
	public interface OnEditLabelNameResultListener {
		public void onSuccess(int requestCode, Intent data);
	}
	
	public static EditLabelNameDialog newInstance(Label label) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("label", label);
		EditLabelNameDialog fragment = new EditLabelNameDialog();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isFrist) {
			isFrist = false;
		} else {
			EditLabelNameDialog.this.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_editlabelname_input,
				container, false);
		ResizeRelativeLayout rootView = (ResizeRelativeLayout) view
				.findViewById(R.id.dialog_root_view);
		rootView.setOnResizeLayout(this);
		mLayoutLabelNameInput = (LinearLayout) view
				.findViewById(R.id.layout_label_name_input);
		ImageButton btnClear = (ImageButton) view
				.findViewById(R.id.btn_clear);
		btnClear.setOnClickListener(this);
		mButtonOk = (Button) view.findViewById(R.id.btn_ok);
		mButtonOk.setOnClickListener(this);

		mTextLabelName = (EditText) view
				.findViewById(R.id.edit_text_label_name);
		// Submits on any key-down event or any event with the Enter key code; a null event is not
		// handled and returns false.
		mTextLabelName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null) {
					if (event.getAction() == KeyEvent.ACTION_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						handleNewLabelName();
						return true;
					}
				}
				return false;
			}
		});

		Bundle bundle = getArguments();
		if (bundle != null) {
			mLabel = (Label) bundle.getSerializable("label");
		}
		if (mLabel != null) {
			mTextLabelName.setText(mLabel.getName(getLanguage()));
		}
		
		// The keyboard must be showing, since onSoftKeyboardHide dismisses the dialog.
		InputMethodManager imm= (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
		mTextLabelName.requestFocus();
		
		return view;
	}
	
	@Override
	protected void updateTheme() {
		super.updateTheme();
		
		// Pink gets its own backgrounds; all other themes use the green set.
		if (mCurTheme == ThemeUtils.THEME.PINK) {
			mButtonOk.setBackgroundResource(R.drawable.bg_quickinput_btnenter_pink);
			mLayoutLabelNameInput.setBackgroundResource(R.drawable.background_amountinput_edittext_pink);
		} else {
			mButtonOk.setBackgroundResource(R.drawable.bg_quickinput_btnenter_green);
			mLayoutLabelNameInput.setBackgroundResource(R.drawable.background_amountinput_edittext_green);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			handleNewLabelName();
			break;
		case R.id.btn_clear:
			mTextLabelName.setText("");
			break;
		default:
			break;
		}
		
	}
	
	private void handleNewLabelName() {
		String inputLabelName = mTextLabelName.getText().toString().trim();
		// Blank input and an unchanged name in the current language both close without a callback
		// or a database write.
		if (TextUtils.isEmpty(inputLabelName)) {
			EditLabelNameDialog.this.dismiss();
			return;
		}
		if (mLabel != null) {
			if (inputLabelName.equals(mLabel.getName(getLanguage()))) {
				EditLabelNameDialog.this.dismiss();
				return;
			}
		}
		
		Intent intent = new Intent();
		
		LabelDataSource labelSource = new LabelDataSource(getActivity());
		// ValidName
		boolean isValidLabelName;
		
		
		// In edit mode, a name matching any of the label's own six localized names, ignoring case,
		// is accepted without a database check. So a case-only rename, such as "food" to "Food",
		// is allowed. Any other name must pass isValidLabelName.
		if (mLabel != null) {
		    isValidLabelName = inputLabelName.equalsIgnoreCase(mLabel.name) || inputLabelName.equalsIgnoreCase(mLabel.nameJa) ||
		    		inputLabelName.equalsIgnoreCase(mLabel.nameZhSimple) || inputLabelName.equalsIgnoreCase(mLabel.nameZhTradition)||
		    		inputLabelName.equalsIgnoreCase(mLabel.nameFr) || inputLabelName.equalsIgnoreCase(mLabel.nameEs);
		    if (!isValidLabelName) {
		        isValidLabelName = labelSource.isValidLabelName(inputLabelName);
		    }
		} else {
		    isValidLabelName = labelSource.isValidLabelName(inputLabelName);
		}
		// A rejected name is reported with the is_the_same_name flag and no item.
		if (!isValidLabelName) {
			intent.putExtra("is_the_same_name", true);
			callBack(1, intent);
			EditLabelNameDialog.this.dismiss();
			return;
		}
		
		// The extras tell the listener which case happened: create_new is false for a rename and
		// true for an add, and each carries the saved label under "item".
		if (mLabel != null) {
			mLabel.setName(inputLabelName);
			//set to unsynced
			mLabel.defaultFlag = 0;
			mLabel.synced = false;

			labelSource.updateLabelWithoutReferNo(mLabel);
			intent.putExtra("create_new", false);
		} else {
			mLabel = new Label();
			mLabel.setName(inputLabelName);
			mLabel.defaultFlag = 0;
			mLabel.synced = false;

			// New labels sort after the highest label sort kept in preferences: a stored max of 4
			// gives 5.
			mLabel.sort = PreferenceSettings.getMaxSortLabel(getActivity()) + 1;
			labelSource.addLabel(mLabel);
			intent.putExtra("create_new", true);
		}

		intent.putExtra("item", mLabel);
		callBack(1, intent);
		EditLabelNameDialog.this.dismiss();
	}

	@Override
	public void onSoftKeyboardShow() {
	}

	/**
	 * Hiding the keyboard cancels without a callback.
	 */
	@Override
	public void onSoftKeyboardHide() {
		EditLabelNameDialog.this.dismiss();
	}

	public void setOnEditLabelNameResultListener(
			OnEditLabelNameResultListener onEditLabelNameResultListener) {
		this.mOnEditLabelNameResultListener = new WeakReference<EditLabelNameDialog.OnEditLabelNameResultListener>(
				onEditLabelNameResultListener);
	}

	/**
	 * Calls the listener only while the weak reference still holds it; otherwise the result is
	 * dropped.
	 */
	public void callBack(int requestCode, Intent data) {
		if (mOnEditLabelNameResultListener != null 
				&& mOnEditLabelNameResultListener.get() != null) {
			mOnEditLabelNameResultListener.get().onSuccess(requestCode, data);
		}
	}
}
