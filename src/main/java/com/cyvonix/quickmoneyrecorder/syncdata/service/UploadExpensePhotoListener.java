/*
 * Callback contract for photo upload results: one image failed or succeeded with its expenses,
 * storage permission is missing, or the upload run finished.
 */
package com.cyvonix.quickmoneyrecorder.syncdata.service;

import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

import java.util.List;

public interface UploadExpensePhotoListener
{
	public void onUploadImageFail(String imagePath, List<CategoriesDetails> listData);

	public void onUploadRequireStorgePermission();

	public void onFinishUploadPhotoExpense();

	public void onUploadImageSuccesful(String imagePath, List<CategoriesDetails> listData);
}
