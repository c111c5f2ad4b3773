package com.cyvonix.quickmoneyrecorder.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves camera pictures (camera2/SimpleCamera2Activity, ReceiptTrailActivity) as expense photos.
 */
public class MediaHelper {

    private static final int JPEG_QUALITY = 70;

    public MediaHelper() {
    }

    /**
     * A new file in the expense photo folder; see MediaHelper_En.getOutputMediaFile.
     */
    public File getOutputMediaFile() {
        return new MediaHelper_En().getOutputMediaFile();
    }

    /**
     * Writes the bitmap to file as a JPEG (quality 70, as gallery photos are saved), turned
     * clockwise by the camera sensor's orientation in degrees (0, 90, 180, 270) so it stands
     * upright. The bitmap is recycled afterwards.
     */
    public void saveToFile2(Bitmap bitmap, File file, int sensorOrientation) throws IOException {
        if (bitmap == null) {
            throw new IOException("no picture to save");
        }
        Bitmap output = bitmap;
        int degrees = ((sensorOrientation % 360) + 360) % 360;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            output.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
            fos.flush();
        } finally {
            fos.close();
            if (output != bitmap) {
                output.recycle();
            }
            bitmap.recycle();
        }
    }
}
