package com.cyvonix.quickmoneyrecorder.camera2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.cyvonix.Log;

import java.lang.ref.WeakReference;

import jp.co.isp21.receipt.data.ReceiptInfo;
import jp.co.isp21.receipt.jni.JniWrapper;

/**
 * Reads one camera picture (JPEG bytes) as a receipt through the OCR library, off the UI thread.
 * The picture is decoded at a size the device's memory allows, turned upright by the sensor
 * orientation and handed to JniWrapper.analyzeReceipt: in normal mode as a whole receipt, in
 * long mode as the next part of the long-receipt session.
 *
 * The result goes to OnProcessListener.onPostExecute: 0 or more when the receipt was read (the
 * ReceiptInfo holds it in normal mode), below 0 when the picture could not be read as a receipt,
 * null when there was not enough memory.
 */
public class PictureProcess extends AsyncTask<byte[], Void, Integer> {

    /** Analysis error: the picture is no readable receipt, or the OCR library is missing. */
    public static final int RESULT_ANALYZE_ERROR = -1;

    /**
     * Share of the device's RAM one decoded picture may take: the decoded bitmap may use at most
     * a 1/32 of it.
     */
    private static final int RAM_SHARE = 32;

    public interface OnProcessListener {
        /**
         * @param result      0 or more read, below 0 analysis error, null out of memory
         * @param receiptInfo the receipt read (normal mode)
         */
        void onPostExecute(Integer result, ReceiptInfo receiptInfo);

        void onCancelled();
    }

    private final WeakReference<Activity> mActivity;
    private final int mRamLimitMb;
    private final int mCameraMode;
    private final int mOrientation;
    private final ReceiptInfo mReceiptInfo = new ReceiptInfo();
    private OnProcessListener mListener;

    private PictureProcess(Activity activity, int ramLimitMb, int cameraMode, int orientation) {
        mActivity = new WeakReference<Activity>(activity);
        mRamLimitMb = ramLimitMb;
        mCameraMode = cameraMode;
        mOrientation = orientation;
    }

    /**
     * @param ramLimitMb  the device's RAM in MB
     * @param cameraMode  0 normal, 1 long receipt
     * @param orientation degrees the picture turns clockwise to stand upright
     */
    public static PictureProcess newInstance(Activity activity, int ramLimitMb, int cameraMode, int orientation) {
        return new PictureProcess(activity, ramLimitMb, cameraMode, orientation);
    }

    public void setOnProcessListener(OnProcessListener listener) {
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(byte[]... params) {
        byte[] data = params.length > 0 ? params[0] : null;
        if (data == null) {
            return RESULT_ANALYZE_ERROR;
        }
        Bitmap picture = null;
        try {
            picture = decodeUpright(data);
            if (picture == null) {
                return RESULT_ANALYZE_ERROR;
            }
            if (isCancelled()) {
                return RESULT_ANALYZE_ERROR;
            }
            return JniWrapper.getInstance().analyzeReceipt(picture, mCameraMode, mReceiptInfo);
        } catch (OutOfMemoryError e) {
            Log.e("PictureProcess", "out of memory: " + e);
            return null;
        } catch (UnsatisfiedLinkError e) {
            Log.e("PictureProcess", "no OCR library: " + e);
            return RESULT_ANALYZE_ERROR;
        } catch (Exception e) {
            Log.e("PictureProcess", "analysis failed: " + e);
            return RESULT_ANALYZE_ERROR;
        } finally {
            if (picture != null) {
                picture.recycle();
            }
        }
    }

    /** Decodes the picture within the memory share and turns it upright; null if undecodable. */
    private Bitmap decodeUpright(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        long maxBytes = Math.max(1, mRamLimitMb) * 1024L * 1024L / RAM_SHARE;
        int sampleSize = 1;
        if (options.outWidth > 0 && options.outHeight > 0) {
            while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) * 4 > maxBytes) {
                sampleSize *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null || mOrientation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(mOrientation);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (upright != bitmap) {
            bitmap.recycle();
        }
        return upright;
    }

    @Override
    protected void onPostExecute(Integer result) {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing() || mListener == null) {
            return;
        }
        mListener.onPostExecute(result, mReceiptInfo);
    }

    @Override
    protected void onCancelled(Integer result) {
        if (mListener != null) {
            mListener.onCancelled();
        }
    }
}
