/*
 * Shows a fixed list of backup and restore options and opens the matching screen when one is
 * tapped. Each entry carries a string tag, and taps are dispatched on that tag rather than on list
 * position, so the display order can change without breaking navigation. Restore is the one
 * guarded entry: it is refused while a cloud login is active. Otherwise it waits for storage
 * permission and starts either at once or later from onRequestPermissionsResult.
 */
package com.cyvonix.quickmoneyrecorder.setting.data;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvonix.quickmoneyrecorder.PurchaseFunctionActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.Screen_BackupData;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;

import java.util.ArrayList;

/**
 * Screen for backup and Restore data
 */
public class DataBackupAndRestoreActivity extends PurchaseFunctionActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Request code passed to the storage permission request and matched in
     * onRequestPermissionsResult to resume a pending restore.
     */
    private static final int REQUEST_PERMISSION_RESTORE = 5;
    /**
     * Holds the items from getSettingList; onItemClick reads the tapped item back from it by
     * position.
     */
    private SubSimpleSettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_setting);
        setTitle(R.string.setting_data_backup_restore);

        initComponent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initComponent() {
        ListView lv = (ListView) findViewById(R.id.listViewSimpleSetting);
        mAdapter = new SubSimpleSettingAdapter(this);
        mAdapter.addAll(getSettingList());

        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);
    }

    /**
     * Six entries, each pairing a tag with a title and a description string resource. A tag must
     * match a case in onItemClick, or tapping that entry does nothing.
     */
    private ArrayList<SubSettingItem> getSettingList() {
        ArrayList<SubSettingItem> list = new ArrayList<SubSettingItem>();
        list.add(new SubSettingItem("TAG_DATA_SYNC_AUTO_BACKUP",
                R.string.setting_data_sync_auto_backup,
                R.string.setting_data_sync_auto_backup_description));
        list.add(new SubSettingItem("TAG_DATA_BACKUP_EMAIL",
                R.string.setting_data_backup_email,
                R.string.setting_data_backup_email_description));
        list.add(new SubSettingItem("TAG_DATA_BACKUP_DROPBOX",
                R.string.setting_data_backup_dropbox,
                R.string.setting_data_backup_dropbox_description));
        list.add(new SubSettingItem("TAG_DATA_BACKUP_EVERNOTE",
                R.string.setting_data_backup_evernote,
                R.string.setting_data_backup_evernote_description));
        list.add(new SubSettingItem("TAG_DATA_BACKUP_GOOGLE_DRIVE",
                R.string.setting_data_backup_google_drive,
                R.string.setting_data_backup_google_drive_description));
        list.add(new SubSettingItem("TAG_DATA_RESTORE",
                R.string.setting_data_restore,
                R.string.setting_data_restore_description));

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubSettingItem item = mAdapter.getItem(position);

        // A switch on strings compares with equals, so each tag here must be spelled exactly as in
        // getSettingList.
        switch (item.TAG) {
            case "TAG_DATA_SYNC_AUTO_BACKUP":
                startActivity(new Intent(this, AutoBackupAndSyncDataActivity.class));
                // Each navigation entry applies the same slide animation right after starting its
                // screen, which is when overridePendingTransition takes effect.
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;

            case "TAG_DATA_BACKUP_EMAIL":
                startActivity(new Intent(this, DataBackupEmailActivity.class));
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;

            case "TAG_DATA_BACKUP_DROPBOX":
                startActivity(new Intent(this, DataBackupDropboxActivity.class));
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;

            case "TAG_DATA_BACKUP_EVERNOTE":
                startActivity(new Intent(this, DataBackupEvernoteActivity.class));
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;

            case "TAG_DATA_BACKUP_GOOGLE_DRIVE":
                startActivity(new Intent(this, DataBackupGoogleDriveActivity.class));
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                break;

            case "TAG_DATA_RESTORE":
                // While logged in to cloud sync, restore is blocked and only an informational
                // dialog is shown.
                if(PreferenceSettings.isLoginCloud(getApplicationContext())) {
                    MaterialDialog dialog = new MaterialDialog(this,
                            R.string.title_dialog_restore_cannot_executed,
                            R.string.msg_dialog_restore_cannot_executed);
                    dialog.setButtonAcceptText(R.string.ok);
                    dialog.show();
                } else if(!ActivityUtils.requireStoragePerminsion(this, REQUEST_PERMISSION_RESTORE)) {
                    doRestore();
                }
                break;
        }
    }

    private void doRestore() {
        trackingEvent("Setting", "Data Restore", "");
        // The event is tracked before the restore screen opens, and that screen is started for a
        // result with request code 1.
        startActivityForResult(new Intent(getApplicationContext(), Screen_BackupData.class), 1);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, as when the request is interrupted, counts as a denial. Only the
        // first result is checked, and any denial shows the toast whatever the request code.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_PERMISSION_RESTORE:
                    doRestore();
                    break;
            }
        } else {
            Toast.makeText(this, getString(R.string.message_error_permission_storage), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean hasPurchaseSyncData() {
        return true;
    }
}
