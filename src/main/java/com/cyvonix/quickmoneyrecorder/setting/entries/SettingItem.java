/*
 * Plain holder for one settings row: a tag string plus icon and title resource ids.
 */
package com.cyvonix.quickmoneyrecorder.setting.entries;

public class SettingItem {
    public int iconRes;
    public int titleRes;

    public String TAG;

    public SettingItem(String Tag, int IconRes, int TitleRes) {
        this.TAG = Tag;

        this.iconRes = IconRes;
        this.titleRes = TitleRes;

    }
}
