/*
 * Shows the game settings as a list of rows built by getSettingList and refilled on each onResume
 * through reloadScreen. An intent extra under NOTICE_ONLY switches to a reduced mode. In that mode
 * there is a custom action bar with its own title and cancel button, and only the notification
 * switch is listed. Normal mode also offers the game on/off switch and a data reset row. Checkbox
 * rows write to PreferenceGameSetting through their own listeners, only when the new value differs
 * from the stored one, and then report the change to Firebase Analytics. Row clicks are routed by
 * tag in ItemSettingClick, where only the reset row reacts, after a confirmation dialog.
 */
package com.cyvonix.quickmoneyrecorder.setting.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.game.GameHelper;
import com.cyvonix.quickmoneyrecorder.game.LocalPushGameNotification;
import com.cyvonix.quickmoneyrecorder.game.PreferenceGameSetting;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.setting.OnCheckedChangeListener;
import com.cyvonix.quickmoneyrecorder.setting.adapter.SubSimpleSettingAdapter;
import com.cyvonix.quickmoneyrecorder.setting.entries.SubSettingItem;

import java.util.ArrayList;

/**
 * Game Setting Activity
 *
 */
public class GameSettingActivity extends QuickMoneyActivity {
    /**
     * Extra key. Only its presence matters, so any non-null string value, even an empty one, turns
     * on notice-only mode.
     */
    public static final String NOTICE_ONLY = "notice_only";

    private TextView mActionBarTitle;
    private TextView mBtnCancel;
    private ListView listView;
    private Context mContext;
    /**
     * Set once in onCreate from the launching intent. initActionBar, reloadScreen and
     * getSettingList read it to choose the title target and which rows exist.
     */
    private boolean isNoticeOnly;

    private SubSimpleSettingAdapter mAdapter;

    public GameSettingActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_setting);
        mContext = this;

        Intent intent = getIntent();
        if (getIntent() != null) {
            isNoticeOnly = intent.getStringExtra(NOTICE_ONLY) != null;
        }

        // The custom action bar is installed only in notice-only mode. reloadScreen uses the same
        // flag to decide whether to write mActionBarTitle or the normal action bar title, so the
        // two branches must stay in step.
        if (isNoticeOnly) {
            initActionBar();
        }

        initCompoment();
    }

    private void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(
                    R.layout.actionbar_game_setting);
            getSupportActionBar().setElevation(0);

            View view = getSupportActionBar().getCustomView();
            // The custom view's parent is cast to Toolbar so its padding and content insets can be
            // zeroed, letting the custom layout span the whole bar.
            Toolbar parent = (Toolbar) view.getParent();
            parent.setPadding(0, 0, 0, 0);
            parent.setContentInsetsAbsolute(0, 0);

            mActionBarTitle = view.findViewById(R.id.actionbar_title);
            mBtnCancel = view.findViewById(R.id.cancel);

            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel behaves like the back key and closes the screen.
                    onBackPressed();
                }
            });
        }
    }

    private void initCompoment() {
        listView = findViewById(R.id.listViewSimpleSetting);
        // The adapter starts empty here and is filled by reloadScreen, which runs on every resume
        // including the first one after onCreate.
        mAdapter = new SubSimpleSettingAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new ItemSettingClick());
    }

    @Override
    protected void onResume() {
        super.onResume();

        reloadScreen();
    }

    private void reloadScreen() {
        if(isNoticeOnly){
            mActionBarTitle.setText(getString(R.string.setting_game));
        } else {
            getSupportActionBar()
                    .setTitle(getString(R.string.setting_game));
        }

        // Clearing before addAll keeps rows from piling up across resumes, since each call builds
        // new items with new listeners.
        mAdapter.clear();
        mAdapter.addAll(getSettingList());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Get setting list
     *
     * @return
     */
    public ArrayList<SubSettingItem> getSettingList() {
        // Rows appear in insertion order: game switch, notification switch, reset row. In
        // notice-only mode the first and last are left out, so the list holds one item.
        ArrayList<SubSettingItem> list = new ArrayList<SubSettingItem>();
        if (!isNoticeOnly) {   //ゲーム機能スイッチ
            list.add(new SubSettingItem("TAG_ON_OFF", R.string.setting_game_on_off,
                    R.string.setting_game_on_off_description, SubSettingItem.TYPE.CHECKBOX, new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final String key, final boolean isChecked) {
                    // Comparing with the stored value makes the listener do nothing when the
                    // checkbox reports the value already saved, so a repeated callback neither
                    // rewrites the preference nor logs twice.
                    if (isChecked != PreferenceGameSetting.isEnableGame(mContext)) {
                        PreferenceGameSetting.setEnableGame(mContext, isChecked);

                        //FireBaseセット
                        setUserPropertyFirebase(mContext, "game_enabled", isChecked ? "ON" : "OFF");
                        // The event is posted to the current thread's looper and logged about 100
                        // ms after the user property is set; the name is game_on or game_off by
                        // the new value.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //logging event for Firebase
                                if (isChecked) {
                                    GameHelper.logEventToFirebase(getApplication(), "game_on", new Bundle());
                                } else {
                                    GameHelper.logEventToFirebase(getApplication(), "game_off", new Bundle());
                                }
                            }
                        }, 100);
                    }
                }
            }));
        }

        //ゲーム通知スイッチ
        list.add(new SubSettingItem("TAG_ON_OFF_NOTI", R.string.setting_game_on_off_noti,
                R.string.setting_game_on_off_noti_description, SubSettingItem.TYPE.CHECKBOX, new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final String key, final boolean isChecked) {
                if (isChecked != PreferenceGameSetting.isEnableGameNoti(mContext)) {
                    // Turning notifications on while GameHelper reports them unavailable leaves
                    // the preference untouched and only shows a non-cancelable notice. Turning
                    // them off skips this check and goes straight to the save branch.
                    if (isChecked && !GameHelper.isAvailableNotification(mContext)) {
                        final MaterialDialog dialog = new MaterialDialog(mContext, R.string.not_avail_notif_title, R.string.not_avail_notif_body);
                        dialog.setButtonAcceptText(R.string.button_ok_);
                        dialog.setCancelable(false);
                        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Redraws the rows after the notice; the stored notification flag
                                // was not changed on this path.
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        dialog.show();
                    } else {
                        PreferenceGameSetting.setEnableGameNoti(mContext, isChecked);

                        // The preference is written first, then the user property and the alarm
                        // start or cancel run with the new value on the UI thread; if the listener
                        // is already on that thread, the Runnable runs at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //FireBaseセット
                                setUserPropertyFirebase(mContext, "game_notif_enabled", isChecked ? "ON" : "OFF");
                                LocalPushGameNotification.startOrCancelAlarm(GameSettingActivity.this, isChecked);
                            }
                        });
                    }
                }
            }
        }));

        //ゲームデータリセットボタン
        if (!isNoticeOnly) {
            list.add(new SubSettingItem("TAG_RESET_DATA", R.string.setting_game_reset_data,
                    R.string.setting_game_reset_data_description));
        }
        return list;
    }

    /**
     * Set Firebase User Property
     *
     * @param context
     * @param key
     * @param value
     */
    private void setUserPropertyFirebase(Context context, final String key, String value) {
        // Sets a user property on the FirebaseAnalytics instance for the given context. The
        // listeners above pass game_enabled or game_notif_enabled with ON or OFF.
        FirebaseAnalytics tracker = FirebaseAnalytics.getInstance(context);
        tracker.setUserProperty(key, value);
    }

    /**
     * Click event
     *
     */
    private class ItemSettingClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // Routing is by the clicked item's tag rather than its position, so adding or
            // reordering rows does not change it. Tags with no case, including both checkbox rows,
            // do nothing on click.
            switch (mAdapter.getItem(position).TAG) {
                case "TAG_RESET_DATA":
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
                    alert.setTitle(getString(R.string.reset_game_data_title));
                    alert.setMessage(getString(R.string.reset_game_data_content));
                    alert.setPositiveButton(getString(R.string.confirm_reset_game), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            //Reset game data
                            GameHelper.getInstance().resetData(mContext);

                            //Set true flag Reset Data
                            PreferenceGameSetting.setResetDataGame(mContext, true);

                            FirebaseAnalytics tracker = getTracker();

                            //FireBaseセット property
                            tracker.setUserProperty("game_enabled", PreferenceGameSetting.isEnableGame(mContext) ? "ON" : "OFF");
                            // Same ON/OFF mapping as the line above, written with the condition
                            // negated: a disabled flag gives OFF.
                            tracker.setUserProperty("game_notif_enabled", !PreferenceGameSetting.isEnableGameNoti(mContext) ? "OFF" : "ON");

                            //logging event for Firebase
                            tracker.logEvent("game_reset", new Bundle());

                            //Close Dialog
                            dialog.dismiss();
                        }
                    });

                    // Cancel only dismisses the dialog; nothing is reset or logged.
                    alert.setNegativeButton(getString(R.string.cancel_reset_game), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    alert.create().show();
                    break;
            }
        }
    }
}
