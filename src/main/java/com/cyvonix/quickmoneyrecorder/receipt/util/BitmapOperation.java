/*
 * Rotates a bitmap by 90 degrees and returns its ARGB pixels in one static buffer that every call
 * reuses and overwrites, so a returned array stays valid only until the next call.
 */
package com.cyvonix.quickmoneyrecorder.receipt.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapOperation {
	private static int[] mPixels;
	
	public static int[] getPixels(Bitmap nSrc, float magnitude) {  
        int width = nSrc.getWidth();
        int height = nSrc.getHeight();
        
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap dst = Bitmap.createBitmap(nSrc, 0, 0, width, height, matrix, true);
        
        // Rotation swaps the sides, so a 640x480 source becomes 480x640 and rows are read at the
        // new width.
        width = dst.getWidth();
        height = dst.getHeight();
        
        // reuse the pixel buffer, growing it when the bitmap no longer fits
        if (mPixels == null || mPixels.length < width * height)
        	mPixels = new int[width * height];
        
        // The buffer may be longer than width*height from an earlier, larger bitmap; entries past
        // that count are stale.
        dst.getPixels(mPixels, 0, width, 0, 0, width, height);
        
        dst.recycle();
        
        return mPixels;
	}
}
