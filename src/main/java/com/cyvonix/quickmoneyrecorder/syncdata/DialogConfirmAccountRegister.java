/*
 * Shows the email and password entered for a cloud account so the user can confirm them before
 * going on. OK closes this dialog and opens DialogInputDevice with the same email, password and
 * transaction id. Back closes it and asks the calling activity to reopen its register dialog with
 * those values, so the input is carried back; only a main or GameActivity caller does this, and
 * any other Activity just sees the dialog close.
 */
package com.cyvonix.quickmoneyrecorder.syncdata;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.game.GameActivity;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;

import java.util.Locale;

public class DialogConfirmAccountRegister extends TopDialog implements View.OnClickListener {
	/**
	 * Kept to open the next dialog or reopen the register dialog once this one is dismissed.
	 */
	private Activity mMainScreen;
	private TextView txtEmail, txtPassword;
	private Button btnOK, btnBack;
	private String mEmail, mPassword, mTransactionId;
	private ThemeUtils.THEME mCurTheme;

	/**
	 * constructor of dialog confirming the account to register
	 * 
	 * @param mainScreen
	 *            screen calling dialog
	 * @param idTransaction
	 * @param email
	 * @param password
	 */
	public DialogConfirmAccountRegister(Activity mainScreen, String idTransaction, String email, String password) {
		super(mainScreen);

		mMainScreen = mainScreen;
		mTransactionId = idTransaction;
		// Lowercased with Locale.ROOT so the result does not depend on the device language; the
		// lowered address is both displayed and passed on, and email must be non-null since it is
		// dereferenced here.
		mEmail = email.toLowerCase(Locale.ROOT);
		mPassword = password;

		init();
	}

	private void init() {

		this.setCancelable(true);
		// The back key cancels the dialog but a touch outside it does not.
		this.setCanceledOnTouchOutside(false);

		mCurTheme = ThemeUtils.getCurrentTheme(getContext());

		// Window features must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_confirm_account_register);

		// A transparent window background lets the layout draw its own shape, stretched to full
		// width and sized to its content in height.
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		txtEmail = (TextView) this.findViewById(R.id.lb_email);
		txtPassword = (TextView) this.findViewById(R.id.lb_password);

		txtEmail.setText(getContext().getResources().getString(R.string.txt_email) + ": " + mEmail);
		txtPassword.setText(getContext().getResources().getString(R.string.txt_password) + ": " + mPassword);

		btnOK = (Button) this.findViewById(R.id.btnOK);
		btnBack = (Button) this.findViewById(R.id.btnBack);

		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		// Under the pink theme only the OK button background changes.
		if (mCurTheme == ThemeUtils.THEME.PINK) {
			btnOK.setBackgroundResource(R.drawable.top_bar_bg_pink);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			// This dialog is dismissed before the next one is shown, so only one is on screen at a
			// time.
			dismiss();
			new DialogInputDevice(mMainScreen, mEmail, mPassword, mTransactionId).show();
		} else if (v == btnBack) {
			dismiss();
			if (mMainScreen instanceof main) {
				((main) mMainScreen).showDialogRegister(mTransactionId, mEmail, mPassword);
			}
			if (mMainScreen instanceof GameActivity) {
				((GameActivity) mMainScreen).showDialogRegister(mTransactionId, mEmail, mPassword);
			}
		}
	}
}
