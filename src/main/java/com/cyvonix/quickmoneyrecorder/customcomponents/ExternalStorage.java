package com.cyvonix.quickmoneyrecorder.customcomponents;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Storage roots that backups are looked up in.
 */
public class ExternalStorage {

    public static final String SD_CARD = "sdCard";
    public static final String EXTERNAL_SD_CARD = "externalSdCard";

    private ExternalStorage() {
    }

    /**
     * "sdCard" is the primary external storage (present only while it is mounted).
     * "externalSdCard" is a removable card, when the system names one in SECONDARY_STORAGE and it
     * exists. A missing location has no key, so callers get null for it.
     */
    public static Map<String, File> getAllStorageLocations() {
        Map<String, File> map = new HashMap<String, File>();

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            File primary = Environment.getExternalStorageDirectory();
            if (primary != null) {
                map.put(SD_CARD, primary);
            }
        }

        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            for (String path : secondary.split(File.pathSeparator)) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File card = new File(path);
                if (card.exists() && card.isDirectory()) {
                    map.put(EXTERNAL_SD_CARD, card);
                    break;
                }
            }
        }
        return map;
    }
}
