/*
 * Shows the language list and marks the saved language. On a tap it stores the new code, adjusts
 * the local game notification alarm, redraws the screen and reports the change. Row positions map
 * to language codes through two matching switches, and these must stay in the same order as the
 * language string array.
 */
package com.cyvonix.quickmoneyrecorder.setting.generalsettings;

import android.view.View;
import android.widget.AdapterView;

import com.cyvonix.quickmoneyrecorder.QMRApplication;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.game.LocalPushGameNotification;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.setting.BaseSettingCheckListViewActivity;

import java.util.Arrays;
import java.util.List;

public class LanguageSettingActivity extends BaseSettingCheckListViewActivity {

    /**
     * Row picked while this screen is open; -1 means none yet, so the saved preference is used.
     */
    private int idLanguage = -1;

    @Override
    protected List<String> getList() {
        return Arrays.asList(getResources().getStringArray(R.array.language));
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getText(R.string.setting_general_language);
    }

    @Override
    protected int getPostionSelected() {
        if(idLanguage >= 0) {
            return idLanguage;
        }
        String language = PreferenceSettings.getKeyStringPreference("LanguageSetting", getApplicationContext(), "en");
        // A saved "fr" gives row 4; an unset or unknown code falls back to row 1, the "en" row.
        switch (language) {
            case "ja" :
                return 0;
            case "en" :
                return 1;
            case "zh_CN" :
                return 2;
            case "zh_TW" :
                return 3;
            case "fr" :
                return 4;
            case "es" :
                return 5;
            default:
                return 1;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
        String language;
        // Inverse of the mapping in getPostionSelected; any position outside 0 to 5 becomes "en".
        switch (position) {
            case 0:
                language = "ja";
                break;
            case 1:
                language = "en";
                break;
            case 2:
                language = "zh_CN";
                break;
            case 3:
                language = "zh_TW";
                break;
            case 4:
                language = "fr";
                break;
            case 5:
                language = "es";
                break;
            default:
                language = "en";
                break;
        }

        //LocalPushGameNotification
        String oldlanguage = PreferenceSettings.getCurrentLanguage(getApplicationContext());
        // The old language is read before the new code is stored. Moving into "ja" from another
        // language resets the alarm schedule, and choosing any other language calls
        // startOrCancelAlarm with false. Staying on "ja" does neither.
        if(!"ja".equalsIgnoreCase(oldlanguage) && "ja".equalsIgnoreCase(language)) {
            LocalPushGameNotification.resetAlarmSchedule(getApplicationContext());
        } else if(!"ja".equalsIgnoreCase(language)) {
            LocalPushGameNotification.startOrCancelAlarm(this, false);
        }

        PreferenceSettings.setLaguage(getApplicationContext(), "LanguageSetting", language);

        // Cached so the next getPostionSelected call marks the tapped row without reading
        // preferences again.
        idLanguage = position;

        onResume();
        updateScreen();
        trackingEvent("Setting", "Change Language", (String)adapterView.getItemAtPosition(position));

        QMRApplication.sendTagChangeLanguage(getApplicationContext());
    }
}
