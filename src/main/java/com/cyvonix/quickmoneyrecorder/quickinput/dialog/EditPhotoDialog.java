/*
 * A bottom dialog that offers three choices for an existing photo in a numbered slot: take or pick
 * a new picture, delete the picture, or cancel. Callers register listeners with the two setters
 * before it is shown, and each listener is called back with its own tag and the slot index.
 * Choosing a new picture hands the result listener on to a fresh AddPhotoDialog. Choosing delete
 * opens a confirmation dialog, and only its accept button reaches the delete listener.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;

public class EditPhotoDialog extends BaseQuickInputDialog implements View.OnClickListener {

	QuickInputListener.OnPictureResultListener mOnPictureResultListener = null;
	QuickInputListener.DoDeletePictureListener mDoDeletePictureListener = null;

	/**
	 * Both tags stay -1 until a setter runs; they are returned unchanged in the callbacks so the
	 * caller can tell which request is answering.
	 */
	private int tagPictureResultListener = -1;
	private int tagPictureDeleteListener = -1;

	/**
	 * Both setters write this slot, so the later call decides which index is reported.
	 */
	private int mImageSlot = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_quickinput_editphoto, container, false);

		View btnCamera = view.findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(this);

		View btnDeletePhoto = view.findViewById(R.id.btnDeletePhoto);
		btnDeletePhoto.setOnClickListener(this);

		View btnCancel = view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The choices are buttons only, so the keyboard is kept hidden while this dialog is up.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCamera:
				AddPhotoDialog addPhotoDialog = new AddPhotoDialog();
				// The listener is handed over before dismiss(), because onDismiss clears
				// mOnPictureResultListener; the new dialog reuses this dialog's tag.
				if (mOnPictureResultListener != null) {
					addPhotoDialog.setOnPictureResultListener(tagPictureResultListener, mOnPictureResultListener, mImageSlot);
				}
				addPhotoDialog.show(getFragmentManager(), getTag());
				dismiss();
				break;
			case R.id.btnCancel:
				dismiss();
				break;
			case R.id.btnDeletePhoto:
				// The confirmation is a separate MaterialDialog, so it stays on screen after this
				// dialog is dismissed on the next line.
				DialogDeletePhoto();
				dismiss();
				break;
		}
	}

	//delete photo
	private void DialogDeletePhoto() {
		final MaterialDialog alert = new MaterialDialog(getActivity(), null, getString(R.string.delete_photo_request));

		alert.setButtonAcceptText(getResources().getString(R.string.delete_photo_confirm));
		alert.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDoDeletePictureListener != null) {
					// Nothing is deleted here; the registered listener receives the tag and slot
					// and does the work, and without a listener accept only closes the dialogs.
					mDoDeletePictureListener.requestDeletePicture(tagPictureDeleteListener, mImageSlot);
				}
				alert.dismiss();
				dismiss();
			}
		});

		alert.addCancelButton(getString(R.string.cancel_delete_photo));
		alert.show();
	}

	public void setOnPictureResultListener(int tag, QuickInputListener.OnPictureResultListener onPictureResultListener, int index) {
		mOnPictureResultListener = onPictureResultListener;
		tagPictureResultListener = tag;
		mImageSlot = index;
	}

	public void setDoDeletePictureListener(int tag, QuickInputListener.DoDeletePictureListener doDeletePictureListener, int index) {
		mDoDeletePictureListener = doDeletePictureListener;
		tagPictureDeleteListener = tag;
		mImageSlot = index;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Only the result listener is released here; the delete listener and both tags keep their
		// values.
		if (mOnPictureResultListener != null) {
			mOnPictureResultListener = null;
		}
	}
}
