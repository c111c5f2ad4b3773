/*
 * Holds an item view's text field and index, and is stored as that view's tag so the view can be
 * reused.
 */
package com.cyvonix.quickmoneyrecorder.view.datetimewheelview;

import android.widget.TextView;

public class HolderWheelView {
    public TextView textView;
    public int index;
}
