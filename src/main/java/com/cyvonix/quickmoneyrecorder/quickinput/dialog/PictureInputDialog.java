/*
 * Shows a stored picture, zoomable through PhotoViewAttacher, with an optional edit button that
 * opens EditPhotoDialog. The edit dialog reports to two hooks in this class. A replaced picture
 * updates currentImagePath and closes this dialog. A delete request is forwarded to the caller's
 * delete listener before closing. On dismiss, the caller's picture listener receives the path only
 * if it differs from the path the dialog opened with. Both caller listeners are held weakly, along
 * with tags and an image slot that are echoed back.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.utilities.ImageUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ThemeUtils;
import com.cyvonix.quickmoneyrecorder.view.photoview.PhotoViewAttacher;

import java.lang.ref.WeakReference;

public class PictureInputDialog extends BaseQuickInputDialog implements
        View.OnClickListener, QuickInputListener.DoDeletePictureListener {

    ImageView ivPicture;

    /**
     * fristImagePath keeps the path passed in, so onDismiss can tell whether an edit replaced the
     * picture.
     */
    String currentImagePath, fristImagePath;

    PhotoViewAttacher mAttacher;

    WeakReference<QuickInputListener.DoDeletePictureListener> mDoDeletePictureListener = null;

    private int tagListener = -1;
    private int tagPictureDeleteListener = -1;

    private boolean check_photo = true; // true แสดงปุ่มข้างๆ พวก แก้ไข และ ลบ

    /**
     * Slot number echoed in both callbacks; either setter overwrites it, so the value from the
     * last setter called wins.
     */
    private int mImageSlot = 0;

    Button btnEdit;
    ImageButton btnClose;

    WeakReference<QuickInputListener.OnPictureResultListener> mOnPictureResultListener;

    /**
     * Receives the edited picture from EditPhotoDialog. Dismissing here runs onDismiss, which
     * sends the new path on. For example, a dialog opened with a.jpg that gets b.jpg back from the
     * edit reports b.jpg to the caller.
     */
    QuickInputListener.OnPictureResultListener mEditListener = new QuickInputListener.OnPictureResultListener() {
        @Override
        public void OnPictureResult(int tag, String fileName, int imageSlot) {
            currentImagePath = fileName;
            setImage(fileName);

            PictureInputDialog.this.dismiss();
        }
    };

    public static PictureInputDialog newInstance(String picturePath) {
        PictureInputDialog pd = new PictureInputDialog();

        Bundle args = new Bundle();
        args.putString("image_path", picturePath);
        // This variant always shows the edit button.
        args.putBoolean("check_photo", true);
        pd.setArguments(args);

        return pd;
    }

    public static PictureInputDialog newInstance(String picturePath, boolean check_photo) {
        PictureInputDialog pd = new PictureInputDialog();

        Bundle args = new Bundle();
        args.putString("image_path", picturePath);
        args.putBoolean("check_photo", check_photo);
        pd.setArguments(args);

        return pd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.dialog_quickinput_picture, container, false);

        ivPicture = (ImageView) mRoot.findViewById(R.id.ivContent);

        btnEdit = (Button) mRoot.findViewById(R.id.btn_edit_photo);
        btnEdit.setOnClickListener(this);

        btnClose = (ImageButton) mRoot.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);

        initData();
        return mRoot;
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            String imagePath = args.getString("image_path");
            check_photo = args.getBoolean("check_photo", true);
            // A missing path becomes an empty string, so the comparison in onDismiss and the image
            // decode receive a non-null value.
            if (imagePath == null) {
                imagePath = "";
            }

            currentImagePath = imagePath;
            fristImagePath = imagePath;
        }

        if (check_photo) {
            btnEdit.setVisibility(View.VISIBLE);
        } else {
            btnEdit.setVisibility(View.GONE);
        }

        setImage(currentImagePath);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void updateTheme() {
        super.updateTheme();

        if (mCurTheme == ThemeUtils.THEME.PINK) {
            btnEdit.setBackgroundResource(R.drawable.bg_quickinput_btn_edit_pink);
            btnClose.setImageResource(R.drawable.main_btn_close_pink);
        } else {
            btnEdit.setBackgroundResource(R.drawable.bg_quickinput_btn_edit_green);
            btnClose.setImageResource(R.drawable.button_x);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit_photo:
                // The edit dialog gets this class's own hooks, not the caller's listeners, so
                // results pass through here first; tags and slot are handed on unchanged.
                EditPhotoDialog dialog = new EditPhotoDialog();
                dialog.setOnPictureResultListener(tagListener, mEditListener, mImageSlot);
                dialog.setDoDeletePictureListener(tagPictureDeleteListener, this, mImageSlot);
                dialog.show(getFragmentManager(), getTag());
                break;
            case R.id.btn_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void setImage(String picturePath) {
        // Decodes a downsampled copy with 1000 by 1000 given as the target size; the result can be
        // null, which the branches below handle.
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromResource(picturePath, 1000, 1000);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (bitmap != null && bitmap.getWidth() != 0) {
            // Images taller than wide fill the view by cropping, with onDrag(0, 0) called once
            // after attaching. Landscape, square and undecoded images are scaled to fit inside.
            if (bitmap.getHeight() > bitmap.getWidth()) {
                ivPicture.setImageBitmap(bitmap);
                mAttacher = new PhotoViewAttacher(ivPicture);
                mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mAttacher.onDrag(0, 0);
            } else {
                ivPicture.setImageBitmap(bitmap);
                mAttacher = new PhotoViewAttacher(ivPicture);
                mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        } else {
            ivPicture.setImageBitmap(bitmap);
            mAttacher = new PhotoViewAttacher(ivPicture);
            mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        // A new attacher is created on every call, and update applies its scale type to the bitmap
        // just set.
        mAttacher.update();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The comparison ignores case, and closing without an edit sends no result.
        if (!fristImagePath.equalsIgnoreCase(currentImagePath)) {
            callPictureResultEvent(currentImagePath);
        }
    }

    public void setOnPictureResultListener(int tag, QuickInputListener.OnPictureResultListener l1,
                                           int imageSlot) {
        mOnPictureResultListener = new WeakReference<QuickInputListener.OnPictureResultListener>(l1);
        tagListener = tag;
        mImageSlot = imageSlot;
    }

    private void callPictureResultEvent(String filename) {
        if (mOnPictureResultListener != null && mOnPictureResultListener.get() != null) {
            mOnPictureResultListener.get().OnPictureResult(tagListener, filename, mImageSlot);
        }
    }

    public void setDoDeletePictureListener(int tag, QuickInputListener.DoDeletePictureListener l2, int imageSlot) {
        mDoDeletePictureListener = new WeakReference<QuickInputListener.DoDeletePictureListener>(l2);
        tagPictureDeleteListener = tag;
        mImageSlot = imageSlot;
    }

    @Override
    public void requestDeletePicture(int tag, int imageSlot) {
        // Forwards the delete request only if the caller's listener is still reachable, and closes
        // this dialog in either case.
        if (mDoDeletePictureListener != null && mDoDeletePictureListener.get() != null) {
            mDoDeletePictureListener.get().requestDeletePicture(tag, imageSlot);
        }
        dismiss();
    }
}
