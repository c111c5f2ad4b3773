/*
 * Shared constants. The storage permission to request is chosen once from the API level, and the
 * FileProvider authority is fixed. Integer codes cover the remaining-balance range and the monthly
 * cutoff-date adjustment, each with an array that lists its valid values in order.
 */
package com.cyvonix.quickmoneyrecorder.common;

import android.os.Build;

public abstract class Constants {
    public static final Integer[] RemainingBalanceValues = new Integer[]{RemainingBalance.WholeTime, RemainingBalance.Year};

    private static String STORAGE_PERMISSION_33 = "android.permission.READ_MEDIA_IMAGES";
    public static String STORAGE_PERMISSION;

    static {
        // Runs once at class load, so the value stays fixed for the process. API 33 and later use
        // the media-images read permission; earlier levels use the external-storage write
        // permission.
        STORAGE_PERMISSION = Build.VERSION.SDK_INT >= 33 ? STORAGE_PERMISSION_33 : "android.permission.WRITE_EXTERNAL_STORAGE";
    }

    public static String FILE_PROVIDER = "com.cyvonix.quickmoneyrecorder.provider";

    public abstract class RemainingBalance {
        /**
         * Giá trị của tổng số dư còn lại từ trước đến giờ
         */
        public static final int WholeTime = 0;
        /**
         * Giá trị của tổng số dư của một năm
         */
        public static final int Year = 1;
    }

    public static final Integer[] MonthlyCutoffDateTypeValues = new Integer[]{MonthlyCutoffDateType.NOT_CHANGE,
            MonthlyCutoffDateType.PREVIOUS_CHANGE, MonthlyCutoffDateType.NEXT_CHANGE};

    public abstract class MonthlyCutoffDateType {
        public static final int NOT_CHANGE = 0;
        public static final int PREVIOUS_CHANGE = 1;
        public static final int NEXT_CHANGE = 2;
    }
}
