package com.cyvonix.quickmoneyrecorder.utilities;

import android.content.Context;
import android.util.TypedValue;

public abstract class DisplayUtil {

    /**
     * dp in whole pixels of this screen, rounded.
     */
    public static int dpToPixels(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
