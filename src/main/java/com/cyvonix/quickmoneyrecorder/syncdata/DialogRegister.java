/*
 * Collects an email and password for a new cloud account, optionally pre-filled, and checks them
 * before passing them on. On OK the fields must be non-empty and match the platform email pattern.
 * The dialog then closes and opens DialogConfirmAccountRegister with the constructor's transaction
 * id and the typed values. Errors show a single-button dialog under the registration-failure
 * title.
 */
package com.cyvonix.quickmoneyrecorder.syncdata;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

public class DialogRegister extends TopDialog implements View.OnClickListener {
	private ThemeUtils.THEME mCurTheme;
	private Button btnDeleteEmail;
	private Button btnDeletePassword;
	private Button btnOK;
	private EditText txtEmail;
	private EditText txtPassword;
	private Activity mMainScreen;
	private String mTransactionId;
	private String mEmail;
	private String mPassword;
	
	/**
	 * This constructor leaves email and password null, so init leaves both fields empty.
	 */
	public DialogRegister(Activity mainScreen, String transactionId) {
		super(mainScreen);
		mMainScreen = mainScreen;
		mTransactionId = transactionId;
		init();
	}

	public DialogRegister(Activity mainScreen, String transactionId, String email, String password) {
		super(mainScreen);
		mMainScreen = mainScreen;
		mTransactionId = transactionId;
		mEmail = email;
		mPassword = password;
		init();
	}
	
	/**
	 * The password is pre-filled only when an email was also given. The back key cancels the
	 * dialog; a touch outside it does not.
	 */
	private void init() {
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		mCurTheme = ThemeUtils.getCurrentTheme(getContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_register_cloud);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		if (!TextUtils.isEmpty(mEmail)){
			txtEmail.setText(mEmail);
			if (!TextUtils.isEmpty(mPassword)){
				txtPassword.setText(mPassword);
			}
		}
		btnDeleteEmail = (Button) findViewById(R.id.btnDeleteEmail);
		btnDeletePassword = (Button) findViewById(R.id.btnDeletePass);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnDeleteEmail.setOnClickListener(this);
		btnDeletePassword.setOnClickListener(this);
		View img = findViewById(R.id.register_logo_truste);
		// The logo view is hidden whenever this dialog is built.
		img.setVisibility(View.GONE);
		btnOK.setOnClickListener(this);
		if (mCurTheme == ThemeUtils.THEME.PINK) {
			btnOK.setBackgroundResource(R.drawable.top_bar_bg_pink);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnDeleteEmail) {
			txtEmail.setText("");
		} else if (v == btnDeletePassword) {
			txtPassword.setText("");
		} else if (v == btnOK) {
			// The email is passed on exactly as typed, with no lower-casing or trimming, so
			// surrounding spaces fail the pattern check below.
			String email = txtEmail.getText().toString();
			String password = txtPassword.getText().toString();				
			if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
				showDialogError(R.string.msg_err_email_password_is_emtpy);
			} else if (!validateEmail(email)){					
				showDialogError(R.string.msg_err_email_incorrect);
			} else {
				// This dialog closes before the confirmation dialog opens, so only one of the two
				// is on screen.
				dismiss();
				new DialogConfirmAccountRegister(mMainScreen, mTransactionId, email, password).show();
			}
		} else if (v.getId() == R.id.register_logo_truste) {
			Intent mpactIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mMainScreen.getString(R.string.trust_e_url)));
			mMainScreen.startActivity(mpactIntent);
			mMainScreen.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
		}
	}
	
	private boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

	private void showDialogError(int messageId) {
		showDialogError(getContext().getString(messageId));
	}
	
	private void showDialogError(String errMsg) {
		MaterialDialog dialog = new MaterialDialog(getContext(), getContext().getString(R.string.title_dialog_register_fail),
			errMsg);
		dialog.setButtonAcceptText(R.string.ok);
		dialog.show();
	}
}
