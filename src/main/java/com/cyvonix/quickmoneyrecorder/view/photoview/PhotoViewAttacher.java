package com.cyvonix.quickmoneyrecorder.view.photoview;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Holds the display settings of the photo viewer's ImageView (PictureInputDialog). The picture is
 * always shown whole or cropped to the view by its scale type; it is not zoomed, so a drag has
 * nothing to move and only redraws the view.
 */
public class PhotoViewAttacher {

    private final WeakReference<ImageView> mImageView;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = new WeakReference<ImageView>(imageView);
        if (imageView != null && imageView.getScaleType() != null) {
            mScaleType = imageView.getScaleType();
        }
    }

    /**
     * Applies the scale type to the view at once. MATRIX is ignored, since no zoom matrix is kept.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == null || scaleType == ImageView.ScaleType.MATRIX) {
            return;
        }
        mScaleType = scaleType;
        ImageView imageView = mImageView.get();
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }
    }

    /**
     * The picture is never larger than its scale type shows it, so it is not shifted; the view is
     * redrawn.
     */
    public void onDrag(float dx, float dy) {
        ImageView imageView = mImageView.get();
        if (imageView != null) {
            imageView.invalidate();
        }
    }

    /**
     * Applies the kept scale type again after the picture changed.
     */
    public void update() {
        ImageView imageView = mImageView.get();
        if (imageView != null) {
            imageView.setScaleType(mScaleType);
            imageView.invalidate();
        }
    }
}
