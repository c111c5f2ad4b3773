package com.cyvonix.quickmoneyrecorder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.cyvonix.quickmoneyrecorder.setting.BaseSettingCheckListViewActivity;

import java.util.Collections;
import java.util.List;

/**
 * Display settings, "home screen icon": puts the app's icon on the device's home screen (a pinned
 * shortcut that starts the app as its launcher icon does). The launcher shows it, so there is no
 * value to store; where the launcher cannot pin icons, a message says so.
 */
public class HomeIconSettingActivity extends BaseSettingCheckListViewActivity {

    static final String SHORTCUT_ID = "home_screen_icon";

    @Override
    protected List<String> getList() {
        return Collections.singletonList(getString(R.string.home_screen_icon_add));
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.setting_display_home_screen_icon);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listViewUnits.setItemChecked(position, false);
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            Toast.makeText(this, R.string.home_screen_icon_not_supported, Toast.LENGTH_LONG).show();
            return;
        }
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(this, GuideActivity.class);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(this, SHORTCUT_ID)
                .setShortLabel(getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(this, R.drawable.ic_launcher))
                .setIntent(launch)
                .build();
        ShortcutManagerCompat.requestPinShortcut(this, shortcut, null);
    }
}
