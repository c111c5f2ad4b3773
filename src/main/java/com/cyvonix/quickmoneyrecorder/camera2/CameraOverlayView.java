package com.cyvonix.quickmoneyrecorder.camera2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Guide drawn over the camera preview while receipt analysis is on: the preview is dimmed
 * outside a frame in the middle, where the receipt should be placed.
 */
public class CameraOverlayView extends View {

    /** Share of the view's width and height the frame takes. */
    private static final float FRAME_SHARE = 0.8f;

    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFrame = new RectF();

    public CameraOverlayView(Context context) {
        this(context, null);
    }

    public CameraOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mShadePaint.setColor(Color.argb(128, 0, 0, 0));
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float marginX = width * (1 - FRAME_SHARE) / 2;
        float marginY = height * (1 - FRAME_SHARE) / 2;
        mFrame.set(marginX, marginY, width - marginX, height - marginY);
        canvas.drawRect(0, 0, width, mFrame.top, mShadePaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mShadePaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame, mFramePaint);
    }
}
