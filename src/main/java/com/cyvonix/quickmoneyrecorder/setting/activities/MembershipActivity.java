/*
 * Shows a two-row membership settings list and routes taps on it. The status row opens a status
 * screen. The restore row hands off to the main activity with premium-restore extras once storage
 * permission allows it. The adapter is created in onCreate and refilled in every onResume. A
 * restore can start from the tap itself or later from the permission callback, and both paths go
 * through doRestoreSubcription, which also closes this screen.
 */
package com.cyvonix.quickmoneyrecorder.setting.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvonix.quickmoneyrecorder.MembershipStatusActivity;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;
import com.cyvonix.quickmoneyrecorder.setting.membership.PointManagementDialogFragment;
import com.cyvonix.quickmoneyrecorder.setting.membership.RestorePremiumFeaturesActivity;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.RecoPassUtils;

import java.util.ArrayList;

public class MembershipActivity extends QuickMoneyActivity implements AdapterView.OnItemClickListener{

	/**
	 * Request code sent with the storage permission request; onRequestPermissionsResult matches
	 * this same value to continue the restore.
	 */
	private final static int PERMISSIONS_REQUEST_STORAGE_TAG = 3;
	
	private ListView listView;
	private SubSimpleSettingAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_setting);
		
		initCompoment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refilling on each resume, not only in onCreate, rebuilds the rows whenever the user
		// returns from a child screen.
		reloadList();
	}
	
	private void initCompoment() {
    	setTitle(getString(R.string.setting_membership));
    	listView = (ListView) findViewById(R.id.listViewSimpleSetting);
    	mAdapter = new SubSimpleSettingAdapter(this);
    	listView.setAdapter(mAdapter);
    	listView.setOnItemClickListener(this);
	}

	private void reloadList() {
		// Clearing first keeps the two rows from being appended again on every resume.
		mAdapter.clear();
		mAdapter.addAll(getSettingList());
		mAdapter.notifyDataSetChanged();
	}

	public ArrayList<SubSettingItem> getSettingList() {
		ArrayList<SubSettingItem> list = new ArrayList<SubSettingItem>();
		list.add(new SubSettingItem("TAG_MEMBERSHIP_STATUS", R.string.setting_membership_status, R.string.setting_membership_status_description));
		list.add(new SubSettingItem("TAG_RESTORE_PREMIUM_FEATURES", R.string.setting_membership_restore_premium, R.string.setting_membership_restore_premium_description));
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are dispatched by their TAG string, not by position, so reordering getSettingList
		// leaves tap behaviour unchanged.
		String tag = mAdapter.getItem(position).TAG;
		switch (tag) {
		case "TAG_MEMBERSHIP_STATUS":
			startActivity(new Intent(this, MembershipStatusActivity.class));
			overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
			
		case "TAG_RESTORE_PREMIUM_FEATURES":
			// When the helper returns false the restore runs at once; otherwise a toast shows now
			// and the restore waits for a granted result in onRequestPermissionsResult.
			if (!ActivityUtils.requireStoragePerminsion(this, PERMISSIONS_REQUEST_STORAGE_TAG)) {
				doRestoreSubcription();
			} else {
				Toast.makeText(this, getString(R.string.message_error_permission_storage), 
						Toast.LENGTH_SHORT).show();
			}
			break;
			
		case "TAG_POINT_MANAGEMENT_RECOPASS":
			RecoPassUtils.openPointMigrateDialog(this);
			break;
			
		case "TAG_POINT_MANAGEMENT":
			PointManagementDialogFragment.showNewInstance(getSupportFragmentManager());			
			break;
		}
	}
	
	private void doRestoreSubcription() {
		Intent intent = new Intent(this, main.class);
		intent.putExtra(RestorePremiumFeaturesActivity.FLAG_PREMIUM_OPTION, true);
		intent.putExtra("intType", 1);
		intent.putExtra("setting_montly_subscription", true);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so going back from main does not
		// return here.
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case PERMISSIONS_REQUEST_STORAGE_TAG:
			// An empty grant array, which Android delivers when the request is interrupted, or a
			// denial leaves the screen as it is with no restore.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				doRestoreSubcription();
			}
			break;
		}
	}
}
