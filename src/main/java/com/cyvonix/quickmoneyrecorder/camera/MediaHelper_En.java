package com.cyvonix.quickmoneyrecorder.camera;

import android.os.Environment;

import com.cyvonix.Log;

import java.io.File;

/**
 * Names the files of expense photos. They live in Pictures/QuickMoney, the folder that backups copy
 * and restores fill (customcomponents/BackupData).
 */
public class MediaHelper_En {

    private static final String PHOTO_FOLDER = "QuickMoney";

    public MediaHelper_En() {
    }

    /**
     * The photo folder, created when missing. Downloaded photos are saved here as well.
     */
    public static String getFolderSaveExpensePhoto() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PHOTO_FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e("MediaHelper_En", "cannot create " + folder.getAbsolutePath());
        }
        return folder.getAbsolutePath();
    }

    /**
     * A new, not yet existing JPEG file in the photo folder, named "QM_<millis>.jpg" (the same
     * pattern as downloaded photos); a name already taken moves on to the next millisecond value.
     */
    public File getOutputMediaFile() {
        File folder = new File(getFolderSaveExpensePhoto());
        long stamp = System.currentTimeMillis();
        File file = new File(folder, "QM_" + stamp + ".jpg");
        while (file.exists()) {
            stamp++;
            file = new File(folder, "QM_" + stamp + ".jpg");
        }
        return file;
    }
}
