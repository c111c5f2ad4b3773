/*
 * Carries the outcome of a photo download as a plain mutable value: a status plus an optional
 * local path, remote URL and related expense record. Every shorter constructor delegates to the
 * four-argument one and fills the parts it lacks with null, and setImageUrl returns the same
 * instance so it can be chained after construction.
 */
package com.cyvonix.quickmoneyrecorder.EventBus;

import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

public final class DownloadPhotoEvent {
    public enum Status {
        SUCESSFUL,
        FAIL,
        ERROR_NETWORK,
        ERROR_CONNECT,
        ERROR_PERMISSION
    }

    public Status status;
    public String imagePath;
    public String imageUrl;
    public CategoriesDetails expense;

    public DownloadPhotoEvent(Status status, String path, String imageUrl, CategoriesDetails expense) {
        this.status = status;
        this.imagePath = path;
        this.imageUrl = imageUrl;
        this.expense = expense;
    }
    public DownloadPhotoEvent(Status status, String path, String imageUrl) {
        this(status, path, imageUrl, null);
    }
    public DownloadPhotoEvent(Status status, String path) {
        this(status, path, null, null);
    }
    public DownloadPhotoEvent(Status status, String path, CategoriesDetails expense) {
        this(status, path, null, expense);
    }
    public DownloadPhotoEvent(Status status) {
        this(status, null, null, null);
    }
    public DownloadPhotoEvent setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }
}
