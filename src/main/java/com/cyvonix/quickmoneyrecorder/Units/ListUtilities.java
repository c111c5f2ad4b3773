/*
 * Hides one row of a ListView by selecting it and then greying, disabling and removing its view
 * from layout.
 */
package com.cyvonix.quickmoneyrecorder.Units;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

public class ListUtilities {
    public static void disableItemOnListView(final ListView list, final int pos) {
        // Posting runs the work later on the list's UI thread, after the work already queued
        // there.
        list.post(new Runnable() {
            @Override
            public void run() {
                list.setSelection(pos);
                // getChildAt counts only the child views that currently exist, so a pos outside
                // them returns null and nothing is changed.
                final View view = list.getChildAt(pos);
                if(view != null) {
                    view.setBackgroundColor(Color.LTGRAY);
                    view.setClickable(false);
                    view.setVisibility(View.GONE);
                }
            }
        });
    }
}
