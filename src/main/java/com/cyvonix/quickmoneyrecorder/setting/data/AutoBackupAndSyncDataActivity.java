/*
 * Offers one button that hands cloud sync to the main activity: a click builds an Intent for main,
 * picks its extra from the account state, starts it and closes this screen.
 */
package com.cyvonix.quickmoneyrecorder.setting.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvonix.quickmoneyrecorder.PurchaseFunctionActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

public class AutoBackupAndSyncDataActivity extends PurchaseFunctionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_backup_and_sync_data);
		setTitle(R.string.setting_data_backup_restore);

		findViewById(R.id.btn_sync_data_auto_backup)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						syncData();
					}
				});
	}

	private void syncData() {
		// if was login, so just sync data
		Intent intentShowDialog = new Intent(this, main.class);
		// Checked in order: a cloud login comes before premium status, and only an account that is
		// neither gets the web view extras carrying the sync settings URL.
		if (PreferenceSettings.isLoginCloud(this)) {
			intentShowDialog.putExtra("sync_data", "login_sucessful");
		} else if (PurchaseUtils.isPremiumAccount(this)) {
			intentShowDialog.putExtra("join_to_cloud", true);
		} else {
			intentShowDialog.putExtra("show_web_view_dialog", true);
			intentShowDialog.putExtra("show_web_view_dialog_url",
					getString(R.string.url_cloud_sync_setting));
		}
		startActivity(intentShowDialog);

		// Finishing removes this screen from the back stack, so leaving main does not return here.
		finish();
	}
}
