// Stand-in for org.libharu.PdfPage of the native libharu PDF library (not served, native).
// Written from its callers (ExportReportActivity, GraphExportTask): page size and PNG images
// placed in PDF points with y measured from the bottom of the page.
package org.libharu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a {@link PdfDocument}.
 */
public class PdfPage {

    /** Paper sizes, in points (portrait). */
    public enum Size {
        A4(595, 842);

        final int width;
        final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum Direction {
        PORTRAIT,
        LANDSCAPE
    }

    private int width = Size.A4.width;
    private int height = Size.A4.height;
    private final List<Image> images = new ArrayList<Image>();

    PdfPage() {
    }

    public void setSize(Size size, Direction direction) {
        if (direction == Direction.LANDSCAPE) {
            width = size.height;
            height = size.width;
        } else {
            width = size.width;
            height = size.height;
        }
    }

    /**
     * Places a PNG image with its bottom-left corner at (x, y) points from the page's bottom-left
     * corner, scaled to width x height points.
     */
    public void drawPngImage(byte[] png, float x, float y, float width, float height) {
        images.add(new Image(png, x, y, width, height));
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    void draw(Canvas canvas) {
        for (Image image : images) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(image.png, 0, image.png.length);
            if (bitmap == null) {
                continue;
            }
            float top = height - image.y - image.height;
            canvas.drawBitmap(bitmap, null,
                    new RectF(image.x, top, image.x + image.width, top + image.height), null);
            bitmap.recycle();
        }
    }

    private static final class Image {
        final byte[] png;
        final float x;
        final float y;
        final float width;
        final float height;

        Image(byte[] png, float x, float y, float width, float height) {
            this.png = png;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
