/*
 * Offers three choices in a dialog: take a photo, pick one from the gallery, or cancel. Either
 * way, it reports a file path to the registered listener together with the caller's tag and image
 * slot. The camera route checks runtime permissions, starts `SimpleCamera2Activity`, and reads the
 * returned path from an intent extra. The gallery route starts an `ACTION_PICK` chooser and
 * decodes the chosen image. A Google Photos content URI is read as a stream; any other URI is
 * resolved to a file path, downsampled, scaled to 800 pixels wide, and rotated by its EXIF
 * orientation. The result is saved as a JPEG and that new path is reported. Permission requests
 * are asynchronous, so `onRequestPermissionsResult` either resumes the pending action or shows a
 * toast and dismisses.
 */
package com.cyvonix.quickmoneyrecorder.quickinput.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.camera.MediaHelper_En;
import com.cyvonix.quickmoneyrecorder.camera2.SimpleCamera2Activity;
import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AddPhotoDialog extends BaseQuickInputDialog implements View.OnClickListener {
    /**
     * Request codes for `requestPermissions`. Each one tells `onRequestPermissionsResult` which
     * permissions were asked for and which action to resume.
     */
    private final int PERMISSIONS_REQUEST_TAG = 10;
    private final int PERMISSIONS_REQUEST_TAG_CAMERA = 11;
    private final int PERMISSIONS_REQUEST_TAG_STORGE = 12;
    private final int PERMISSIONS_REQUEST_STORGE_TAG = 13;
    /**
     * Differs from the camera request codes 1 and 2, so `onActivityResult` can tell the gallery
     * result from a camera result.
     */
    public static final int SELECT_PICTURE = 4;
    /**
     * `tagListener` and `mImageSlot` are not used here; they are passed back untouched with every
     * delivered path.
     */
    private int tagListener = -1;
    QuickInputListener.OnPictureResultListener mOnPictureResultListener;
    private int mImageSlot = 0;
    public static String IMG_PATH_EDIT = "EditPhoto";

    public AddPhotoDialog() {
        //Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_quickinput_addphoto, container, false);
        v.findViewById(R.id.btnCamera).setOnClickListener(this);
        v.findViewById(R.id.btnGallery).setOnClickListener(this);
        v.findViewById(R.id.btnCancel).setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden whenever the dialog comes back to the foreground.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCamera:
                // A true return means a permission request is pending, so the camera is opened
                // later from `onRequestPermissionsResult` instead of here.
                if (!requirePerminssion()) {
                    openCamera();
                }
                break;

            case R.id.btnGallery:
                if (!requireStoragePerminsion()) {
                    getPhotoFromGallery();
                }
                break;
            case R.id.btnCancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    public void getPhotoFromGallery() {
        Log.i("getPhotoFromGallery()...");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Both camera cases report the path from the extra as is, while the gallery case builds
        // `bitmap` and replaces it with a saved copy.
        String path = "";
        Bitmap bitmap = null;
        switch (requestCode) {
            // 1 (before Lollipop) and 2 both come from SimpleCamera2Activity, which returns the
            // path under the same extra key.
            case 1:
                // A cancelled or failed camera result leaves the dialog open so the user can try
                // again.
                if (resultCode == Activity.RESULT_OK) {
                    path = imageReturnedIntent.getStringExtra("com.cyvonix.quickmoneyrecorder.camera.CameraActivity.EXTRA_IMAGE_PATH");
                    // The result is delivered before `dismiss()`, because `onDismiss` clears the
                    // listener.
                    callPictureResultEvent(path);
                    dismiss();
                    Log.d("photo_path", path);
                }

                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    path = imageReturnedIntent.getStringExtra("com.cyvonix.quickmoneyrecorder.camera.CameraActivity.EXTRA_IMAGE_PATH");
                    callPictureResultEvent(path);
                    dismiss();
                    Log.d("photo_path", path);
                }
                break;

            //gallery
            case SELECT_PICTURE:
                if (resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
                    // Storage access is checked again at this point; without it, the method
                    // returns early and the dialog stays open.
                    if (!ActivityUtils.checkStoragePermission(getActivity())) {
                        //no permission
                        Toast.makeText(getActivity(), getActivity().getText(R.string.message_error_permission_storage), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri targetUri = imageReturnedIntent.getData();
                    String strURI = imageReturnedIntent.getData().toString();

                    // URIs from the Google Photos provider are decoded straight from the content
                    // stream at full size, with no downsampling, resizing or EXIF rotation.
                    if (strURI.startsWith("content://com.google.android.apps.photos.content")) {
                        try {
                            InputStream fis_photo = getActivity().getContentResolver().openInputStream(targetUri);
                            if (fis_photo != null) {
                                bitmap = BitmapFactory.decodeStream(fis_photo);
                                fis_photo.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // For other providers, the `DATA` column is queried to get a file path,
                        // which lets the image be decoded from disk and its EXIF data read.
                        String[] file = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(targetUri, file, null, null, null);

                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            int index = cursor.getColumnIndex(file[0]);
                            path = cursor.getString(index);
                            cursor.close();
                            Log.d("photo_path", "path file = ");

                            if (!TextUtils.isEmpty(path)) {
                                // Decodes at reduced resolution first, then scales to exactly 800
                                // pixels wide. Both calls return null if decoding fails, and that
                                // null leads to the error toast below.
                                bitmap = decodeSampledBitmapFromPath(path, 200, 1024);
                                bitmap = getResizedBitmap(bitmap, 800);
                                if (bitmap != null) {
                                    Matrix matrix = new Matrix();

                                    try {
                                        ExifInterface ei = new ExifInterface(path);
                                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                        Log.d("EXIF", "Exif: " + orientation);
                                        // Only EXIF orientations 6, 3 and 8 rotate the image, by
                                        // 90, 180 and 270 degrees. Any other value, or an
                                        // exception while reading the EXIF data, leaves the matrix
                                        // as identity.
                                        if (orientation == 6) {
                                            matrix.postRotate(90);
                                        } else if (orientation == 3) {
                                            matrix.postRotate(180);
                                        } else if (orientation == 8) {
                                            matrix.postRotate(270);
                                        }
                                    } catch (Exception e) {
                                    }


                                    // With an identity matrix, this still produces a bitmap of the
                                    // same size, so every path that reaches here yields a usable
                                    // image.
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap

                                } else {
                                    Toast.makeText(getActivity(), getText(R.string.msg_err_select_photo), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getActivity(), getText(R.string.msg_err_select_photo), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (cursor != null) {
                                cursor.close();
                            }
                            Toast.makeText(getActivity(), getText(R.string.msg_err_select_photo), Toast.LENGTH_SHORT).show();
                        }

                    }

                    // If the save fails, no result is delivered, but the dialog is still
                    // dismissed.
                    if (bitmap != null) {
                        String path_save = savePictureToFileSystem(bitmap);
                        if (path_save != null) {
                            callPictureResultEvent(path_save);
                        }
                    }
                    dismiss();
                }
                break;
        }


    }

    /**
     * Scales to `newWidth` and keeps the aspect ratio. For example, 375x500 gives a ratio of 0.75,
     * so newHeight = (int)(800 / 0.75) = 1066. Smaller images are scaled up, not only down.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth) {
        if (bm == null) {
            return null;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio1 = (float) width / height;
        int newHeight = (int) (newWidth / ratio1);

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return resizedBitmap;
    }

    /**
     * Two decoding passes: the first reads only the dimensions into `options`, and the second
     * decodes pixels using the sample size computed from them.
     */
    public static Bitmap decodeSampledBitmapFromPath(String pathName, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Divides the shorter side by its matching limit once either side is over its limit. For
     * example, a 3000x4000 portrait image takes the else branch: round(3000 / 200) = 15. A
     * 4000x3000 landscape image gives round(3000 / 1024) = 3. `BitmapFactory` rounds these down to
     * powers of two, 8 and 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

        }
        return inSampleSize;
    }

    /**
     * Writes the bitmap as a JPEG at quality 70 into the file from `MediaHelper_En`. It returns
     * the file's absolute path, or null if the file cannot be opened for writing.
     */
    private String savePictureToFileSystem(Bitmap bitmap) {
        String path = "";
        MediaHelper_En mediaHelper_en = new MediaHelper_En();
        File photo = mediaHelper_en.getOutputMediaFile();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photo);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            // The bitmap is recycled right after compressing, so callers must not touch it after
            // this method returns.
            bitmap.recycle();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        path = photo.getAbsolutePath();

        return path;
    }

    /**
     * Returns true only when it has just started a permission request. It returns false when both
     * permissions are already held, and also below Android M, where runtime requests do not apply.
     */
    private Boolean requirePerminssion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheckCamera = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            int permissionStorage = getActivity().checkSelfPermission(Constants.STORAGE_PERMISSION);

            boolean permissionRequestCamera = permissionCheckCamera != PackageManager.PERMISSION_GRANTED;
            boolean permissionRequestStorage = permissionStorage != PackageManager.PERMISSION_GRANTED;

            // Which request code is used depends on which permissions are missing: both together,
            // only the camera, or only storage. The camera is checked first when just one is
            // missing.
            if (permissionRequestCamera && permissionRequestStorage) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Constants.STORAGE_PERMISSION}, PERMISSIONS_REQUEST_TAG);
                return true;
            } else {
                if (permissionRequestCamera) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_TAG_CAMERA);
                    return true;
                }

                if (permissionRequestStorage) {
                    requestPermissions(new String[]{Constants.STORAGE_PERMISSION}, PERMISSIONS_REQUEST_TAG_STORGE);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same contract as `requirePerminssion`, but for storage alone, which is all the gallery route
     * needs.
     */
    private Boolean requireStoragePerminsion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionStorage = getActivity().checkSelfPermission(Constants.STORAGE_PERMISSION);
            boolean permissionRequestStorage = permissionStorage != PackageManager.PERMISSION_GRANTED;
            if (permissionRequestStorage) {
                requestPermissions(new String[]{Constants.STORAGE_PERMISSION}, PERMISSIONS_REQUEST_STORGE_TAG);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_TAG:
                // Two permissions were asked for together, so both results must be present and
                // granted before the camera opens.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //permission granted
                    openCamera();

                } else {
                    //no permission
                    Toast.makeText(getActivity(), getActivity().getText(R.string.message_error_permission_camera), Toast.LENGTH_SHORT).show();
                    dismiss();
                }
                return;

            case PERMISSIONS_REQUEST_TAG_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission granted
                    openCamera();

                } else {
                    //no permission
                    Toast.makeText(getActivity(), getActivity().getText(R.string.message_error_permission_camera), Toast.LENGTH_SHORT).show();
                    dismiss();
                }
                return;

            // Storage was the only missing permission on the camera route, so granting it opens
            // the camera.
            case PERMISSIONS_REQUEST_TAG_STORGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission granted
                    openCamera();

                } else {
                    //no permission
                    Toast.makeText(getActivity(), getActivity().getText(R.string.message_error_permission_camera), Toast.LENGTH_SHORT).show();
                    dismiss();
                }
                return;

            case PERMISSIONS_REQUEST_STORGE_TAG:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission granted
                    getPhotoFromGallery();
                } else {
                    //no permission
                    Toast.makeText(getActivity(), getActivity().getText(R.string.message_error_permission_storage), Toast.LENGTH_SHORT).show();
                    dismiss();
                }
                return;

        }
    }

    /**
     * Both branches start `SimpleCamera2Activity`; only the request code differs, 2 on Lollipop or
     * later and 1 otherwise.
     */
    private void openCamera() {
        if (ActivityUtils.isLOLLIPOP()) {
            Intent intent = new Intent(getActivity(), SimpleCamera2Activity.class);
            startActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(getActivity(), SimpleCamera2Activity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Must be called before the dialog delivers a result, because `onDismiss` sets the listener
     * back to null.
     */
    public void setOnPictureResultListener(int tagListener, QuickInputListener.OnPictureResultListener listener, int imageSlot) {
        this.tagListener = tagListener;
        mOnPictureResultListener = listener;
        mImageSlot = imageSlot;
    }

    /**
     * Does nothing when no listener is set, for example after the dialog has been dismissed.
     */
    private void callPictureResultEvent(String path) {
        Log.i("callPictureResultEvent()... " + path);
        if (mOnPictureResultListener != null) {
            mOnPictureResultListener.OnPictureResult(tagListener, path, mImageSlot);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the listener means results that arrive after dismissal are never reported.
        mOnPictureResultListener = null;
    }
}
