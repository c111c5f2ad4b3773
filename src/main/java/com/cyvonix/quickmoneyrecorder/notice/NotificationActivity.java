/*
 * Shows the stored notices that match the user's language setting and membership value, as a list
 * or, when there are none, as an empty view. When started with the "isNew" extra set to true, it
 * first asks NoticeUtils to fetch notices and shows a progress bar, then rebuilds the list once
 * the fetch reports success. onResume rebuilds the list on every return to the screen. The
 * activity owns one cursor at a time, replacing it on each rebuild and closing it with the
 * database in onDestroy. Tapping a link in a notice ends the screen with a result asking the
 * caller to open the camera.
 */
package com.cyvonix.quickmoneyrecorder.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.objects.NoticeDataSource;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

public class NotificationActivity extends QuickMoneyActivity {
    public static final int NOTICE_ACTIVITY_RESULT = 21;
    /**
     * Sent back as the result Intent's data Uri by openCameraScreen, so the caller can tell this
     * result apart by comparing the Uri.
     */
    public static final String OPEN_CAMERA = "CAMERA_SCREEN";
    private ListView listView;
    private LinearLayout mEmptyView;
    private NoticeAdapter mAdapter;
    private NoticeDataSource mDataSource;
    private Cursor mCursor;
    private Context mContext;
    private ProgressBar mloadView;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        mContext = this;
        // Created before any list load, because both reloadView and onDestroy use it.
        mDataSource = new NoticeDataSource(mContext);
        initCompoment();

        // Extras are null when the screen is started without any, so isNew stays false and only
        // the stored notices are shown from onResume.
        Bundle extras = getIntent().getExtras();
        boolean isNew = false;
        if (extras != null) {
        	isNew = extras.getBoolean("isNew");
        }
        
        if (isNew) {
        	loadData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cursor the adapter reads from, then the database the data source opened.
        mCursor.close();
        mDataSource.closeDatabase();
    }

    private void initCompoment() {
        listView = findViewById(R.id.listViewNotification);
        mEmptyView = findViewById(R.id.empty_notice_view);
        mloadView = findViewById(R.id.progressBar);
    }

    private void reloadView() {
    	mloadView.setVisibility(View.GONE);
    	// The saved language string falls back to "en", and NoticeUtils turns it into the numeric
    	// code that the notice query filters on.
    	String lang = PreferenceSettings.getKeyStringPreference("LanguageSetting", this, "en");
    	int langId = NoticeUtils.getInstance().getLangCode(lang);
    	int memberShip = PurchaseUtils.getMemberShipValue(mContext);
        // Each rebuild queries a fresh cursor, so the previous one is closed first to avoid
        // leaking it.
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = mDataSource.getNotices(langId, memberShip);
        // An empty result swaps the list for the empty view, so exactly one of the two is visible
        // after each rebuild.
        if (mCursor.getCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            mAdapter = new NoticeAdapter(mContext, mCursor, true);
            // The clicked URL is ignored: any link in a notice leads to the same camera result.
            mAdapter.setUrlClickListener(url -> openCameraScreen());
            
            listView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
    
    private void loadData() {
    	mEmptyView.setVisibility(View.GONE);
    	mloadView.setVisibility(View.VISIBLE);
    	NoticeUtils.getInstance().loadData(mContext, getLanguage(), null, new NoticeUtils.AddNoticeListener() {
			@Override
			public void onSuccess() {
				// The success callback's thread is not set here, so the view work is posted to the
				// UI thread, where Android requires view changes to run.
				NotificationActivity.this.runOnUiThread(() -> {
					NotificationActivity.this.reloadView();
				});
			}
		});
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle(getString(R.string.title_notification));
        reloadView();
    }
    
    /**
     * Returns RESULT_OK with the OPEN_CAMERA Uri to the activity that started this one and closes
     * this screen.
     */
    public void openCameraScreen() {
    	final Intent intent = new Intent();
        intent.setData(Uri.parse(OPEN_CAMERA));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
