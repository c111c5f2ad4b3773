/*
 * Shows a loading layout while a background task reads the stored passcode status. If a passcode
 * is set, the task opens a passcode screen, picking the fingerprint variant on Android M and later
 * when fingerprint use is enabled. The task finishes this activity in both cases. setContentView
 * is retried, and result code 3 brings up an unlock dialog.
 */
package com.cyvonix.quickmoneyrecorder;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

public class Screen_CheckPassCode extends TopActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loading);

		initData data = new initData();
		data.execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 3) {
			MaterialDialog ad = new MaterialDialog(this, R.string.title_dialog_passcode_unlock, R.string.msg_dialog_passcode_unlock);
			ad.setButtonAcceptText(R.string.dialog_ok);
			ad.show();
		}
	}

	@Override
	public void setContentView(int layoutResID) {

		// Tries the inflation up to four times; if every attempt throws, the exception is dropped
		// and no layout is set.
		int i = 0;
		do {
			try {
				super.setContentView(layoutResID);
				return;
			} catch (Exception ex) {
				i++;
			}
		} while (i < 4);

	}

	@Override
	protected boolean hasCheckPasscodeFocus() {
		return false;
	}

	private class initData extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			String passcode = PreferenceSettings.loadPassCodeStatus(Screen_CheckPassCode.this);
			// The status is compared as text, so a stored "null" string in any letter case means
			// no passcode is set.
			if (!passcode.equalsIgnoreCase("null")) {

                Intent intent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && PreferenceSettings.isUsingFingerprint(getApplicationContext())) {
                    intent = new Intent(Screen_CheckPassCode.this,
                            Screen_Passcode_onUserLeaveHint.class);
                } else {
                    intent = new Intent(Screen_CheckPassCode.this,
                            Screen_Passcode_onUserLeaveHint_Without_Finger.class);
                }
				startActivityForResult(intent, 1);

                // Finishes right after launching, so this screen does not stay under the passcode
                // screen.
                finish();

			} else {

				finish();

			}
			return null;
		}

	}
}
