package com.cyvonix.quickmoneyrecorder.customcomponents;

/**
 * One backup file in the restore list: the name shown to the user and the file's path
 * (BackupData.getListOfFolder, Screen_Restore_Data_Adapter).
 */
public class ObjectFile {
    private String name;
    private String path;

    public ObjectFile() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
