/*
 * Implements each UploadExpensePhotoListener callback as a no-op, so a caller can subclass it and
 * override only the upload events it needs, such as success, failure, or the end of the upload.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

import java.util.List;

public class SimpleUploadExpensePhotoListener implements UploadExpensePhotoListener {
    @Override
    public void onUploadRequireStorgePermission() {

    }

    @Override
    public void onUploadImageSuccesful(String photoLocalPath, List<CategoriesDetails> expenseWasDeleted) {

    }

    @Override
    public void onUploadImageFail(String photoLocalPath, List<CategoriesDetails> expenseWasDeleted) {

    }

    @Override
    public void onFinishUploadPhotoExpense() {

    }
}
