/*
 * Implements every DownloadExpensePhotoListener callback with an empty body, so a caller can
 * subclass it and override only the download events it needs, leaving the others as no-ops.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

public class SimpleDownloadExpensePhotoListener implements DownloadExpensePhotoListener {
    @Override
    public void onDownloadRequireStorgePermission() {

    }

    @Override
    public void onDownloadSuccesful(String photoLocalPath, String photoServerPath, CategoriesDetails expense) {

    }

    @Override
    public void onDownloadFail(String photoServerPath, CategoriesDetails expense) {

    }

    @Override
    public void onFinishDownloadPhotoExpense() {

    }
}
