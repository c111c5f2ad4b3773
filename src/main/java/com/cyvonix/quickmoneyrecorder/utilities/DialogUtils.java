/*
 * Builds and shows MaterialDialog message boxes for network failure, Google account sign-in,
 * billing setup failure and purchase errors. Each helper sets the title, message and accept text,
 * often makes the dialog non-cancelable, and shows it immediately.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;

public class DialogUtils {

	public static void showDialogErrorInternet(Context context) {
		MaterialDialog dialog = new MaterialDialog(context, R.string.internet_title_fail, R.string.internet_message_fail);
		dialog.setButtonAcceptText(R.string.button_ok_);
		dialog.show();
	}

	/**
	 * On accept, the system add-account screen opens only if some activity can handle the intent;
	 * otherwise the tap starts nothing.
	 */
	public static void show_dialog_LoginGoogleAccount(final Context context) {
		final MaterialDialog dialog = new MaterialDialog(context,
				context.getResources().getString(R.string.txt_title_login_google),
				context.getResources().getString(R.string.txt_mgs_login_google));
		dialog.setButtonAcceptText(context.getString(R.string.button_ok_));
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
				if (ActivityUtils.isCallable(context, intent)) {
					context.startActivity(intent);
				}
			}
		});
		dialog.addCancelButton(context.getString(R.string.warning_cancel));
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void showDialogGoogleBillingSettingFail(final Context context) {
		final MaterialDialog dialog = new MaterialDialog(context,
				context.getResources().getString(R.string.title_dialog_google_billing_setting_fail),
				context.getResources().getString(R.string.msg_dialog_google_billing_setting_fail));
		dialog.setButtonAcceptText(context.getString(R.string.button_ok_));
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Reuses the internet-failure title together with the purchase-failure message.
	 */
	public static void showDialogPurchaseError(Context context) {
		DialogUtils.showDialogError(context, R.string.internet_title_fail, R.string.confirm_buy_fail, R.string.button_ok_);
	}

	/**
	 * Unlike the other helpers this is an instance method, so callers need a DialogUtils object;
	 * it takes literal strings rather than resource IDs.
	 */
	public void show_DialogError(Context context, String error, String mgs, String btName) {
		MaterialDialog dialog = new MaterialDialog(context, error, mgs);
		dialog.setButtonAcceptText(btName);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void showDialogError(Context context, int titleRes, int msgRes, int btTextRes) {
		MaterialDialog dialog = new MaterialDialog(context, titleRes, msgRes);
		dialog.setButtonAcceptText(btTextRes);
		dialog.setCancelable(false);
		dialog.show();
	}

}
