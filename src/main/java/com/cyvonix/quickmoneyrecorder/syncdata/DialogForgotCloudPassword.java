/*
 * Shows the email a password reset will be sent to and, when OK is tapped, posts a forgot-password
 * request to the sync server and reports the result in a MaterialDialog. doRequestForgotPassword
 * builds a JSON string holding the email and a server language code, sends it as the single form
 * field json_data to the URI SyncDataUtils builds for QUERY_FORGOT_PASSWORD, and hands the reply
 * to the inner ForgotRequest. That handler shows a non-cancellable progress dialog in onStart and
 * dismisses it in onSuccess and onFinish. The message shown is picked by the reply's JSON status
 * field, not by the HTTP status code.
 */
package com.cyvonix.quickmoneyrecorder.syncdata;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.HttpClientUtils;
import com.cyvonix.quickmoneyrecorder.utilities.httpsupport.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URI;
import java.util.HashMap;

import org.json.JSONObject;

public class DialogForgotCloudPassword extends TopDialog implements View.OnClickListener {
	private TextView txtEmail;
	private Button btnOK;
	private String mEmail;
	private ThemeUtils.THEME mCurTheme;

	/**
	 * These codes are compared against the status field inside the JSON body.
	 */
	private final int STATUS_SUCCESSFUL = 200;
	private final int STATUS_ERROR_SYSTEM = 500;
	private final int STATUS_EMAIL_NOT_EXIST = 401;
	private final int STATUS_ERROR_FORMAT_EMAIL = 402;
	private final int STATUS_ERROR_SEND_EMAIL = 403;

	/**
	 * constructor of dialog
	 * 
	 * @param context
	 *            activity calling dialog
	 */
	public DialogForgotCloudPassword(Context context, String email) {
		super(context);
		// The back key cancels the dialog, but a touch outside it does not.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);

		mEmail = email;

		init();
	}

	private void init() {
		mCurTheme = ThemeUtils.getCurrentTheme(getContext());

		// requestWindowFeature has to come before setContentView for the no-title window to take
		// effect.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_forgot_cloud_password);

		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		txtEmail = (TextView) this.findViewById(R.id.txtEmail);
		txtEmail.setText(mEmail);

		btnOK = (Button) this.findViewById(R.id.btnOk);
		if (mCurTheme == ThemeUtils.THEME.PINK) {
			btnOK.setBackgroundResource(R.drawable.top_bar_bg_pink);
		}
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOK) {
			// The dialog closes before the request starts; later dialogs still use getContext of
			// this dialog, which stays valid after dismissal.
			dismiss();

			doRequestForgotPassword();
		}
	}

	private void showDialogError(int idMsg) {
		String msg = getContext().getString(idMsg);
		showDialogError(msg);
	}

	private void showDialogError(String msg) {
		MaterialDialog dialog = new MaterialDialog(getContext(), null, msg);
		dialog.setButtonAcceptText(R.string.ok);
		dialog.show();
	}

	private void doRequestForgotPassword() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", mEmail);
		params.put("language", SyncDataUtils.getLanguageForServer(getContext()));// language for the server
		// The parameters become one JSON string, which is then wrapped as the value of a form
		// field rather than sent as the request body.
		String jsonData = SyncDataUtils.createJsonObject(params);

		URI uri = SyncDataUtils.generateServeURI(getContext(), Common.QUERY_FORGOT_PASSWORD);
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("json_data", jsonData);
		HttpClientUtils.post(uri, postParams, new ForgotRequest());
	}

	/**
	 * Every callback here runs after this dialog is gone, so all its UI is new dialogs built on
	 * the same context.
	 */
	private class ForgotRequest extends JsonResponseHandler {
		private ProgressDialog mLoadingDialog;

		@Override
		public void onStart() {
			super.onStart();
			mLoadingDialog = new ProgressDialog(DialogForgotCloudPassword.this.getContext());
			mLoadingDialog.setMessage(DialogForgotCloudPassword.this.getContext().getString(R.string.msg_loading));
			// Not cancellable, so the user waits until onSuccess or onFinish removes it.
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// Dismissed here so the spinner is gone before any result dialog appears; onFinish
			// dismisses it again for replies that never reach onSuccess.
			Common.dismissDialog(mLoadingDialog);

			// A success callback with no JSON body is reported as a generic network or system
			// error.
			if (response == null) {
				MaterialDialog dialog = new MaterialDialog(DialogForgotCloudPassword.this.getContext(), null,
						DialogForgotCloudPassword.this.getContext().getString(R.string.msg_dialog_error_network_or_system));
				dialog.setButtonAcceptText(R.string.ok);
				dialog.show();
				return;
			}

			try {
				// A missing or non-integer status field throws and lands in the catch below, which
				// shows nothing; status values other than the five listed also show nothing.
				int status = response.getInt("status");

				if (status == STATUS_SUCCESSFUL) {
					// Only status 200 uses a title plus message; the error branches show a message
					// with no title.
					MaterialDialog dialog = new MaterialDialog(DialogForgotCloudPassword.this.getContext(), R.string.title_dialog_send_request_forgot_cloud_password, R.string.msg_dialog_send_request_forgot_cloud_password);
					dialog.setButtonAcceptText(R.string.ok);
					dialog.show();
				} else if (status == STATUS_ERROR_SYSTEM) {
					showDialogError(R.string.msg_err_system);
				} else if (status == STATUS_EMAIL_NOT_EXIST) {
					showDialogError(R.string.msg_err_login_email_not_exist);
				} else if (status == STATUS_ERROR_FORMAT_EMAIL || status == STATUS_ERROR_SEND_EMAIL) {
					showDialogError(R.string.msg_dialog_error_send_email_forgot_cloud_password);
				}
			} catch (Exception ex) {
			}

		}

		@Override
		public void onFinish() {
			super.onFinish();
			Common.dismissDialog(mLoadingDialog);
		}

	}
}
