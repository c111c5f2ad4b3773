/*
 * Shows a small title-less prompt with two buttons, each of which closes it and opens a follow-up
 * dialog on the same main screen: one opens the web guide for syncing data, the other opens login.
 * The owning main screen is kept so that the follow-up dialogs use it as their owner.
 */
package com.cyvonix.quickmoneyrecorder.syncdata;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.main;

public class DialogStartCloud extends TopDialog implements OnClickListener {

	private Button btnSeeDetail;
	private Button btnLogin;

	private main mMainScreen;

	public DialogStartCloud(main ownerContext) {
		super(ownerContext);
		this.mMainScreen = ownerContext;
		this.setCancelable(true);
		// The back key cancels the prompt, but a touch outside it does not, so the user must pick
		// a button or press back.
		this.setCanceledOnTouchOutside(false);
		init();
	}

	private void init() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_start_cloud);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		btnSeeDetail = (Button) this.findViewById(R.id.btnSeeDetail);
		btnLogin = (Button) this.findViewById(R.id.btnLogin);

		btnSeeDetail.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing comes before the button check, so the prompt closes first and the next dialog
		// then appears on its own.
		this.dismiss();
		if (v == btnSeeDetail) {
			new DialogWebviewSyncData(mMainScreen).show();
		} else if (v == btnLogin) {
			new DialogLogin(mMainScreen).show();
		}
	}

}
