/*
 * Lists the backup folders returned by BackupData so one can be restored. Loading waits for
 * storage permission: onResume calls loadData at once when ActivityUtils.requireStoragePerminsion
 * returns false. Otherwise the result for code 1005 either loads the list or closes the screen. A
 * restore tap follows the same pattern with code 1004 and, once permission is held, checks for an
 * SD card before startSyncData. The menu swaps the list adapter between mode 0 and mode 1 while
 * the done and edit_category items trade visibility.
 */
package com.cyvonix.quickmoneyrecorder;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.cyvonix.quickmoneyrecorder.customcomponents.BackupData;
import com.cyvonix.quickmoneyrecorder.customcomponents.ObjectFile;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

import java.util.ArrayList;

public class Screen_BackupData extends QuickMoneyActivity {

	private ArrayList<ObjectFile> mData;
	private ListView mListRestore;
	private Screen_Restore_Data_Adapter adapter;
	private Menu mainMenu;
	private boolean activitySwitchFlag = false;

	/**
	 * Request codes that separate the restore flow from the load flow in
	 * onRequestPermissionsResult.
	 */
	private final int REQUEST_PERMISSION_DATARESTORE = 1004;
	private final int REQUEST_PERMISSION_LOADDATA = 1005;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_show_list_data_restore);

	}

	/**
	 * Runs on each resume that has permission and rebuilds mData and the adapter; any exception is
	 * caught and printed, which leaves the list as it was.
	 */
	private void loadData() {
		try {
			mData = new ArrayList<ObjectFile>();
			BackupData backup = new BackupData(this);
			mData = backup.getListOfFolder();

			mListRestore = (ListView) findViewById(R.id.list_view_dataRestore_id);
			// With an empty folder list, neither an adapter nor a listener is attached.
			if (mData.size() > 0) {
				adapter = new Screen_Restore_Data_Adapter(this, mData, 0);

				adapter.setOnDataListener(new Screen_Restore_Data_Adapter.OnDataListener() {
					@Override
					public void onDelete(int position) {
	
					}
	
					@Override
					public void onRestored(int position) {
	                    // A matching coupon code also hides the ad banner before the restore goes
	                    // on.
	                    if (PurchaseUtils.checkCouponCode(Screen_BackupData.this, "sku_quickmoney_05ad")) {
	                        PreferenceSettings.setHideAdBanner(Screen_BackupData.this, true);
	                    }
	
						// A false return means permission is already held; otherwise the answer
						// comes back with code 1004 and the same SD card check runs there.
						if (!ActivityUtils.requireStoragePerminsion(Screen_BackupData.this, REQUEST_PERMISSION_DATARESTORE)) {
							boolean sdCardExist = BackupData.checkSDCard();
							boolean externalSDCard = BackupData.checkExternalSDCard();
							if (sdCardExist || externalSDCard) {
	                            startSyncData();
							} else {
								Toast.makeText(getApplicationContext(), "SDCard Not Exist", Toast.LENGTH_LONG).show();
							}
						}
	
					}
				});
	
				mListRestore.setAdapter(adapter);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as Android delivers for an interrupted request, is ignored for
        // both codes.
        if (grantResults.length == 0) return;

        if (requestCode== REQUEST_PERMISSION_DATARESTORE){
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (grantResults[0] == 0){
                boolean sdCardExist = BackupData.checkSDCard();
                boolean externalSDCard = BackupData.checkExternalSDCard();
                if (sdCardExist || externalSDCard) {
                    startSyncData();
                } else {
                    Toast.makeText(getApplicationContext(), "SDCard Not Exist", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.message_error_permission_storage), Toast.LENGTH_LONG).show();
            }
            return;
        } else if (requestCode != REQUEST_PERMISSION_LOADDATA){
            return;
        }

        if (grantResults[0] == 0){
            loadData();
        } else {
            Toast.makeText(this, getString(R.string.message_error_permission_storage), Toast.LENGTH_LONG).show();
            // Without storage permission there is nothing to list, so the screen closes.
            finish();
        }

    }

    @Override
	protected void onDestroy() {

		// Clearing the listener leaves the adapter with no callback into this destroyed activity.
		if (adapter != null) adapter.setOnDataListener(null);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edit_category, menu);
		mainMenu = menu;

		MenuItemCompat.setShowAsAction(menu.getItem(0), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		MenuItem done = menu.findItem(R.id.done);
		// The screen starts in view mode, with only edit_category visible until it is tapped.
		done.setVisible(false);

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				// The hardware menu key triggers the R.id.edit_category action.
				mainMenu.performIdentifierAction(R.id.edit_category, 0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// mainMenu comes from onCreateOptionsMenu, which has to have run before any item is
		// selected.
		MenuItem edit = mainMenu.findItem(R.id.edit_category);
		MenuItem done = mainMenu.findItem(R.id.done);

		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.done:

			edit.setVisible(true);
			done.setVisible(false);

			try {
				// Third argument 0 is the mode loadData uses, and edit_category builds the adapter
				// with 1 instead; both reuse the current mData.
				adapter = new Screen_Restore_Data_Adapter(this, mData, 0);
				mListRestore.setAdapter(adapter);
			} catch (Exception ex) {

			}
			break;

		case R.id.edit_category:

			edit.setVisible(false);
			done.setVisible(true);
			try {
				adapter = new Screen_Restore_Data_Adapter(this, mData, 1);
				mListRestore.setAdapter(adapter);
			} catch (Exception ex) {

			}
			break;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}

	@Override
	protected void onResume() {
		
		super.onResume();

		setTitle(getResources().getString(R.string.lb_restore));

		if (!ActivityUtils.requireStoragePerminsion(this, REQUEST_PERMISSION_LOADDATA)) {
			loadData();
		}

	}

	@Override
	protected boolean hasSyncData() {
		return true;
	}
}
