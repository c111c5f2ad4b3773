/*
 * Data holder for one sub-setting row: a tag, title and description resource ids, a row type, and
 * an optional checked-change listener. Callers such as the passcode screen get the tag back
 * through the listener and use it to tell rows apart.
 */
package com.cyvonix.quickmoneyrecorder.setting.entries;

import com.cyvonix.quickmoneyrecorder.setting.OnCheckedChangeListener;

public class SubSettingItem {
    public int titleRes;
    public int descriptionRes;
    public TYPE type;

    public String TAG;

    public OnCheckedChangeListener onCheckedChangeListener;

    public enum TYPE {
        DEFAULT,
        CHECKBOX
    }

    /**
     * Builds a DEFAULT row with no listener.
     */
    public SubSettingItem(String Tag, int TitleRes, int DescriptionRes) {
        this.TAG = Tag;
        this.titleRes = TitleRes;
        this.descriptionRes = DescriptionRes;
        this.type = TYPE.DEFAULT;
        this.onCheckedChangeListener = null;
    }

    public SubSettingItem(String Tag, int TitleRes, int DescriptionRes, TYPE Type, OnCheckedChangeListener onCheckedChangeListener) {
        this.TAG = Tag;
        this.titleRes = TitleRes;
        this.descriptionRes = DescriptionRes;
        this.type = Type;

        this.onCheckedChangeListener = onCheckedChangeListener;
    }
}
