/*
 * Shows the data settings list: backup and restore, monthly report export, and cloud sync
 * settings. The first two need storage permission. On API 23 and above without the grant, a tap
 * requests it with a request code for that action, and onRequestPermissionsResult uses the code to
 * run the action once granted or shows a toast if denied. Cloud sync opens with no check. Unlike
 * the about screen, the list is filled once in onCreate and not refreshed on resume.
 */
package com.cyvonix.quickmoneyrecorder.setting.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvonix.quickmoneyrecorder.ExportReportActivity;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.data.CloudSyncSettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.data.DataBackupAndRestoreActivity;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;

import java.util.ArrayList;

public class DataActivity extends QuickMoneyActivity implements AdapterView.OnItemClickListener{
	
	private ListView listView;
	private SubSimpleSettingAdapter mAdapter;
	/**
	 * These codes are echoed back by onRequestPermissionsResult to tell which deferred action to
	 * resume, so they must differ.
	 */
	private final int REQUEST_PERMISSION_DATA_BACKUP_RESTORE = 1;
	private final int REQUEST_PERMISSION_DATA_EXPORT_REPORT = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_setting);
		initCompoment();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initCompoment()
	{
		listView = (ListView)findViewById(R.id.listViewSimpleSetting);
		mAdapter = new SubSimpleSettingAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		
		setTitle(getString(R.string.setting_data));
		
		//show data
		mAdapter.addAll(getSettingList());
		// This runs only from onCreate; onResume does not reload the rows.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		SubSettingItem item = mAdapter.getItem(position);
        // The cases must match the TAG strings built in getSettingList exactly, or a tap falls
        // through and does nothing.
        switch (item.TAG){
            case "TAG_MONTHLY":
                // A true result means a permission request was just issued, so the action is
                // deferred to onRequestPermissionsResult. False means the grant is already there
                // or not needed, so the action runs now.
                if (!requireStoragePerminsion(REQUEST_PERMISSION_DATA_EXPORT_REPORT))
                {
                    doExportReport();
                }
                break;
            case "TAG_DATA_BACKUP_RESTORE":
                if (!requireStoragePerminsion(REQUEST_PERMISSION_DATA_BACKUP_RESTORE))
                {
                    doBackupRestore();
                }
                break;
            case "TAG_CLOUD_SYNC_SETTINGS":
                doSyncSetting();
                break;
        }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A null or empty result, as when the request is interrupted, is treated as a denial. Only
		// the first entry is checked because exactly one permission is requested.
		if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
		{
			Toast.makeText(this, getString(R.string.message_error_permission_storage), Toast.LENGTH_LONG).show();
		}
		else
		{
			// Unknown request codes are ignored.
			switch (requestCode)
			{
                case REQUEST_PERMISSION_DATA_BACKUP_RESTORE:
                    doBackupRestore();
                    break;
                case REQUEST_PERMISSION_DATA_EXPORT_REPORT:
                    doExportReport();
                    break;
			}
		}
	}
	
	private void doBackupRestore()
    {
        startActivity(new Intent(this, DataBackupAndRestoreActivity.class));
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    private void doExportReport()
    {
        startActivity(new Intent(this, ExportReportActivity.class));
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    private void doSyncSetting()
    {
        startActivity(new Intent(this, CloudSyncSettingActivity.class));
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }
	
	public ArrayList<SubSettingItem> getSettingList()
	{
		ArrayList<SubSettingItem> mList = new ArrayList<>();
		// The order of the adds sets the display order; it need not match the order of the switch
		// cases.
		mList.add(new SubSettingItem("TAG_DATA_BACKUP_RESTORE", R.string.setting_data_backup_restore, R.string.setting_data_backup_restore_description));
		mList.add(new SubSettingItem("TAG_MONTHLY", R.string.setting_data_monthly_report, R.string.setting_data_monthly_report_description));
		mList.add(new SubSettingItem("TAG_CLOUD_SYNC_SETTINGS", R.string.setting_data_cloud_sync_settings, R.string.setting_data_cloud_sync_settings_description));
		return mList;
	}
	
	public Boolean requireStoragePerminsion(int requestCode)
    {
		// Below API 23, permissions are granted at install time, so no runtime check is made and
		// the method returns false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (checkSelfPermission(Constants.STORAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED)
			{
				// The request is asynchronous: the system dialog appears and its answer arrives
				// later in onRequestPermissionsResult with this same requestCode.
				requestPermissions(new String[]{ Constants.STORAGE_PERMISSION }, requestCode);
                return true;
			}
		}
        return false;
    }
}
