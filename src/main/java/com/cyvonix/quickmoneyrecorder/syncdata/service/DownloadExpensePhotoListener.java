/*
 * Callbacks for photo downloads: a finish signal, a success with temporary and final paths plus
 * category details, a failure with path and details, and a storage-permission request.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

/**
 * Receives the results of downloading expense photos.
 */
public interface DownloadExpensePhotoListener {

    public void onFinishDownloadPhotoExpense();
    public void onDownloadSuccesful(String tempNamePathPhoto, String photoPath, CategoriesDetails categoriesDetails);
    public void onDownloadFail(String photoPath, CategoriesDetails categoriesDetails);
    public void onDownloadRequireStorgePermission();
}
