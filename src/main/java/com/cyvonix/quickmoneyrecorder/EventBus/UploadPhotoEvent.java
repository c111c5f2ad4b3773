/*
 * Reports the result of uploading a photo: a status, the local image path and the expense records
 * involved. The shorter constructors delegate to the three-argument one, leaving the path and the
 * expense list null when they are not given.
 */
package com.cyvonix.quickmoneyrecorder.EventBus;

import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

import java.util.List;

public final class UploadPhotoEvent {
    public enum Status {
        SUCESSFUL,
        FAIL,
        ERROR_NETWORK,
        ERROR_CONNECT,
        ERROR_PERMISSION
    }

    public Status status;
    public String imagePath;
    public List<CategoriesDetails> expenses;

    public UploadPhotoEvent(Status status, String path, List<CategoriesDetails> expenses) {
        this.status = status;
        this.imagePath = path;
        this.expenses = expenses;
    }
    public UploadPhotoEvent(Status status, String path) {
        this(status, path, null);
    }
    public UploadPhotoEvent(Status status) {
        this(status, null, null);
    }
}
