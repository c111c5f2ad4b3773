/*
 * Shows the same two-button prompt as the plain start dialog. Here the first button starts
 * registration using the order id of a purchase passed in at construction, and the second opens
 * login. Each click closes this prompt before the next step is shown, and the main screen it
 * belongs to carries out registration.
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
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;

public class DialogStartCloudWithoutPurchase extends TopDialog implements OnClickListener {

	private Button btnRegister;
	private Button btnLogin;

	private main mMainScreen;
	private Purchase mPurchase;

	public DialogStartCloudWithoutPurchase(main ownerContext, Purchase purchase) {
		super(ownerContext);
		this.mMainScreen = ownerContext;
		// This purchase is only read when register is clicked, so it must be non-null by then or
		// getOrderId throws.
		this.mPurchase = purchase;
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		init();
	}

	private void init() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_start_cloud_without_purchase);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		btnRegister = (Button) this.findViewById(R.id.btnRegister);
		btnLogin = (Button) this.findViewById(R.id.btnLogin);

		btnRegister.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The prompt is closed before either action runs, so the register or login dialog is not
		// stacked on top of it.
		this.dismiss();
		if (v == btnRegister) {
			// Registration is handed to the main screen, together with the order id of the
			// purchase given to this dialog.
			mMainScreen.showDialogRegister(mPurchase.getOrderId());
		} else if (v == btnLogin) {
			new DialogLogin(mMainScreen).show();
		}
	}

}
