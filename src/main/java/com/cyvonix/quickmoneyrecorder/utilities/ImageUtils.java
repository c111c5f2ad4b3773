/*
 * Gives callers two image helpers. Sampled decoding is passed on to
 * AddPhotoDialog.decodeSampledBitmapFromPath, with a single size used as a square bound.
 * combineImagesToFile stacks camera JPEG frames top to bottom into one bitmap and writes it as a
 * JPEG file. All bitmaps it creates are recycled before it returns, on success or failure.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.camera.MediaHelper;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.AddPhotoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class ImageUtils {

    /**
     * Quality from 0 to 100, passed to Bitmap.compress for the combined receipt image.
     */
    private static final int JPEG_QUALITY = 90;

    /**
     * The photo at path, decoded at a reduced size for the view (AddPhotoDialog's sampling).
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        return AddPhotoDialog.decodeSampledBitmapFromPath(path, reqWidth, reqHeight);
    }

    /**
     * Single-size form: reqSize bounds both width and height.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqSize) {
        return decodeSampledBitmapFromPath(path, reqSize);
    }

    private static Bitmap decodeSampledBitmapFromPath(String path, int reqSize) {
        return AddPhotoDialog.decodeSampledBitmapFromPath(path, reqSize, reqSize);
    }

    /**
     * Joins the camera frames of a long receipt into one image, first frame on top: each JPEG is
     * decoded at the camera sample size, turned upright by the sensor orientation and scaled to the
     * width of the first. Writes it to a new file of MediaHelper and returns its path; null when
     * nothing could be written.
     */
    public static String combineImagesToFile(List<byte[]> images, int sensorOrientation) {
        if (images == null || images.isEmpty()) {
            return null;
        }
        // Declared outside the try so the finally block can recycle whatever was created, on every
        // return path and after any error.
        List<Bitmap> parts = new ArrayList<>();
        Bitmap combined = null;
        try {
            Matrix rotation = new Matrix();
            // Built once and reused for every frame, since all frames share one sensor
            // orientation.
            rotation.postRotate(sensorOrientation);
            for (byte[] data : images) {
                if (data == null) {
                    continue;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = Common.calculateBitmapSampleSizeFromCamera(data);
                Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                if (frame == null) {
                    continue;
                }
                // The modulo skips the copy for 0 and 360. A negative angle such as -90 gives -90
                // and still rotates.
                if (sensorOrientation % 360 != 0) {
                    Bitmap upright = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), rotation, true);
                    // createBitmap may hand back the source itself when no change is needed.
                    // Recycling it then would destroy the frame that is kept.
                    if (upright != frame) {
                        frame.recycle();
                    }
                    frame = upright;
                }
                parts.add(frame);
            }
            if (parts.isEmpty()) {
                return null;
            }

            int width = parts.get(0).getWidth();
            int height = 0;
            for (Bitmap part : parts) {
                // Each part is scaled to the first part's width, keeping its aspect ratio. For
                // example, a width of 1000 and a 500x800 part add round(800*1000/500) = 1600 rows.
                height += Math.round((float) part.getHeight() * width / part.getWidth());
            }
            combined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(combined);
            // A new ARGB bitmap starts transparent, and JPEG has no alpha, so the background is
            // painted white first.
            canvas.drawColor(Color.WHITE);
            int top = 0;
            for (Bitmap part : parts) {
                // Uses the same formula as the height loop, so the parts exactly fill the height
                // summed there.
                int partHeight = Math.round((float) part.getHeight() * width / part.getWidth());
                // A null source rect draws the whole part, scaled into the destination band.
                canvas.drawBitmap(part, null, new Rect(0, top, width, top + partHeight), null);
                top += partHeight;
            }

            File file = new MediaHelper().getOutputMediaFile();
            FileOutputStream out = new FileOutputStream(file);
            // The inner finally closes the stream even if compress or flush throws; the error then
            // reaches the outer catch.
            try {
                combined.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                out.flush();
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception | OutOfMemoryError e) {
            Log.e("ImageUtils", "combineImagesToFile: " + e);
            return null;
        } finally {
            // The combined bitmap is recycled even on success, because only the file path is
            // returned.
            for (Bitmap part : parts) {
                part.recycle();
            }
            if (combined != null) {
                combined.recycle();
            }
        }
    }
}
