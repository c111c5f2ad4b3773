package com.cyvonix.quickmoneyrecorder.camera2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ExifInterface;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.BaseSyncDataActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

/**
 * Base of the camera screens (SimpleCamera2Activity, ReceiptTrailActivity): shows the Camera2
 * preview in the subclass's TextureView and hands each taken picture, as JPEG bytes in the
 * sensor's orientation, to onPhotoResult.
 *
 * The shutter (mCameraButton) stays locked until the camera is ready, and again from a shot until
 * the picture is handled: when isManualUnlockCamera() is false the base unlocks it after
 * onPhotoResult, otherwise the subclass calls unlockTakePhoto() and unlockFocus() itself.
 *
 * Without a camera device (as under Robolectric), or without a TextureView to preview in, no
 * camera is opened: a picture file stands for the camera's output. It is the file or content Uri
 * given under MediaStore.EXTRA_OUTPUT in the starting intent, else the file named by the system
 * property {@link #PROPERTY_PICTURE}; each shot hands that file's bytes to onPhotoResult as a real
 * capture would. With neither, a shot is a blank white frame.
 */
public abstract class Camera2Activity extends BaseSyncDataActivity {

    /**
     * System property naming a picture file that is taken as the camera's output when the device
     * has no camera and the starting intent names none.
     */
    public static final String PROPERTY_PICTURE = "quickmoneyrecorder.camera.picture";

    private static final int REQUEST_CAMERA_PERMISSION = 4201;
    /** Longest side of the JPEG asked from the camera; larger frames only cost memory. */
    private static final int MAX_PICTURE_SIDE = 2560;
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;

    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_PICTURE_TAKEN = 2;

    protected ImageButton mCameraButton;
    /** True while a picture may be taken; the subclasses' shutter handlers test it. */
    protected boolean isEnableCameraButton = false;

    private TextureView mTextureView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;

    private String mCameraId;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private ImageReader mImageReader;
    private int mState = STATE_PREVIEW;
    private int mSensorOrientation = 0;
    /** True when no camera is opened and the picture file stands for the camera. */
    private boolean mNoCameraDevice = false;
    /** Held from openCamera until the open ends, so closeCamera waits for a pending open. */
    private final Semaphore mCameraOpenCloseLock = new Semaphore(1);
    private volatile boolean mCameraOpening = false;

    /**
     * Whether the subclass unlocks the shutter itself after a picture (true), or the base does so
     * after onPhotoResult (false).
     */
    protected boolean isManualUnlockCamera() {
        return true;
    }

    /**
     * The view with this id shows the preview; it must be a TextureView for a camera to be
     * opened.
     */
    protected void setTexturePreview(int viewId) {
        View view = findViewById(viewId);
        mTextureView = (view instanceof TextureView) ? (TextureView) view : null;
    }

    protected void disableCameraButton() {
        isEnableCameraButton = false;
        if (mCameraButton != null) {
            mCameraButton.setEnabled(false);
        }
    }

    /**
     * Lets the shutter take the next picture.
     */
    protected void unlockTakePhoto() {
        isEnableCameraButton = true;
        if (mCameraButton != null) {
            mCameraButton.setEnabled(true);
        }
    }

    /**
     * Locks the shutter while the screen works on the pictures taken (unlockTakePhoto ends it).
     */
    protected void lockScreen() {
        disableCameraButton();
    }

    /**
     * Degrees (0, 90, 180, 270) the picture must turn clockwise to stand upright. For the
     * picture file it is the file's EXIF orientation.
     */
    protected int getSensorOrientation() {
        return mSensorOrientation;
    }

    /**
     * Takes one picture and hands it to onPhotoResult. The shutter stays locked until unlocked.
     */
    protected void takePicture() {
        disableCameraButton();
        if (mNoCameraDevice) {
            final byte[] picture = readPictureFile();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverPhoto(picture);
                }
            });
            return;
        }
        if (mCaptureSession == null) {
            // The camera is not ready yet; the shutter is unlocked once the preview runs.
            return;
        }
        lockFocus();
    }

    /**
     * Receives the taken picture as JPEG bytes. Subclasses override it; the base unlocks the
     * shutter unless isManualUnlockCamera().
     */
    protected void onPhotoResult(byte[] jpeg) {
        if (!isManualUnlockCamera()) {
            unlockFocus();
            unlockTakePhoto();
        }
    }

    /**
     * Ends the focus lock of the last picture and restarts the preview.
     */
    protected void unlockFocus() {
        if (mCaptureSession == null || mPreviewRequestBuilder == null) {
            return;
        }
        try {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            mCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            mState = STATE_PREVIEW;
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e("Camera2Activity", "unlockFocus: " + e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraId = findCameraId();
        mNoCameraDevice = mCameraId == null || mTextureView == null;
        if (mNoCameraDevice) {
            Log.i("Camera2Activity", "no camera device: the picture file stands for the camera");
            mSensorOrientation = readPictureOrientation();
            unlockTakePhoto();
            return;
        }
        startBackgroundThread();
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        if (mTextureView.isAvailable()) {
            openCamera();
        } else {
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        stopBackgroundThread();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Without the permission there is no camera to show: the screen closes. A grant is picked
        // up by the onResume that follows the permission dialog.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    private void deliverPhoto(byte[] jpeg) {
        if (isFinishing()) {
            return;
        }
        onPhotoResult(jpeg);
    }

    // ---- picture file (no camera device) ----

    /** The picture file standing for the camera: EXTRA_OUTPUT of the intent, else the property. */
    private Uri getPictureUri() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Object output = getIntent().getExtras().get(MediaStore.EXTRA_OUTPUT);
            if (output instanceof Uri) {
                return (Uri) output;
            }
            if (output instanceof String && ((String) output).length() > 0) {
                return Uri.fromFile(new File((String) output));
            }
        }
        String path = System.getProperty(PROPERTY_PICTURE);
        if (path != null && path.length() > 0) {
            return Uri.fromFile(new File(path));
        }
        return null;
    }

    private InputStream openPicture(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        return getContentResolver().openInputStream(uri);
    }

    /** The picture file's bytes, or a blank white frame when there is no readable file. */
    private byte[] readPictureFile() {
        Uri uri = getPictureUri();
        if (uri != null) {
            try (InputStream in = openPicture(uri)) {
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                }
            } catch (IOException | SecurityException e) {
                Log.w("Camera2Activity", "cannot read picture " + uri + ": " + e);
            }
        }
        Bitmap blank = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        blank.compress(Bitmap.CompressFormat.JPEG, 90, out);
        blank.recycle();
        return out.toByteArray();
    }

    private int readPictureOrientation() {
        Uri uri = getPictureUri();
        if (uri == null) {
            return 0;
        }
        try (InputStream in = openPicture(uri)) {
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception | LinkageError e) {
            return 0;
        }
    }

    // ---- Camera2 device ----

    /** The back camera, else the first one; null when the device has none. */
    private String findCameraId() {
        try {
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            if (manager == null) {
                return null;
            }
            String[] ids = manager.getCameraIdList();
            for (String id : ids) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    return id;
                }
            }
            return ids.length > 0 ? ids[0] : null;
        } catch (CameraAccessException | RuntimeException e) {
            Log.w("Camera2Activity", "no camera: " + e);
            return null;
        }
    }

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            mCameraDevice = cameraDevice;
            endCameraOpen();
            createPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            cameraDevice.close();
            mCameraDevice = null;
            endCameraOpen();
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            Log.e("Camera2Activity", "camera error " + error);
            cameraDevice.close();
            mCameraDevice = null;
            endCameraOpen();
            finish();
        }
    };

    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = reader.acquireNextImage();
            if (image == null) {
                return;
            }
            final byte[] bytes;
            try {
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
            } finally {
                image.close();
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverPhoto(bytes);
                }
            });
        }
    };

    /**
     * Follows the focus lock of a shot: the still picture is taken once focus is locked, or at
     * once on a camera without autofocus.
     */
    private final CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        private void process(CaptureResult result) {
            if (mState != STATE_WAITING_LOCK) {
                return;
            }
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            if (afState == null
                || afState == CaptureResult.CONTROL_AF_STATE_INACTIVE
                || afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                mState = STATE_PICTURE_TAKEN;
                captureStillPicture();
            }
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            process(result);
        }
    };

    private void openCamera() {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(mCameraId);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            mSensorOrientation = orientation == null ? 0 : orientation;
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size pictureSize = chooseSize(map.getOutputSizes(ImageFormat.JPEG), MAX_PICTURE_SIDE, MAX_PICTURE_SIDE);
            mImageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 2);
            mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
            Size previewSize = chooseSize(map.getOutputSizes(SurfaceTexture.class), MAX_PREVIEW_WIDTH, MAX_PREVIEW_HEIGHT);
            mTextureView.getSurfaceTexture().setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            mCameraOpenCloseLock.acquireUninterruptibly();
            mCameraOpening = true;
            try {
                manager.openCamera(mCameraId, mStateCallback, mBackgroundHandler);
            } catch (CameraAccessException | RuntimeException e) {
                endCameraOpen();
                throw e;
            }
        } catch (CameraAccessException | RuntimeException e) {
            Log.e("Camera2Activity", "openCamera: " + e);
            finish();
        }
    }

    /** The largest size within maxWidth x maxHeight (either way round), else the smallest. */
    private static Size chooseSize(Size[] sizes, int maxWidth, int maxHeight) {
        Size best = null;
        Size smallest = sizes[0];
        int maxLong = Math.max(maxWidth, maxHeight);
        int maxShort = Math.min(maxWidth, maxHeight);
        for (Size size : sizes) {
            long area = (long) size.getWidth() * size.getHeight();
            if (area < (long) smallest.getWidth() * smallest.getHeight()) {
                smallest = size;
            }
            int longSide = Math.max(size.getWidth(), size.getHeight());
            int shortSide = Math.min(size.getWidth(), size.getHeight());
            if (longSide <= maxLong && shortSide <= maxShort
                && (best == null || area > (long) best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    private void createPreviewSession() {
        try {
            Surface surface = new Surface(mTextureView.getSurfaceTexture());
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder.addTarget(surface);
            mCameraDevice.createCaptureSession(Arrays.asList(surface, mImageReader.getSurface()),
                new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        if (mCameraDevice == null) {
                            return;
                        }
                        mCaptureSession = session;
                        try {
                            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                            mState = STATE_PREVIEW;
                            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
                        } catch (CameraAccessException | IllegalStateException e) {
                            Log.e("Camera2Activity", "preview: " + e);
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                unlockTakePhoto();
                            }
                        });
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                        Log.e("Camera2Activity", "preview session failed");
                    }
                }, mBackgroundHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e("Camera2Activity", "createPreviewSession: " + e);
        }
    }

    private void lockFocus() {
        try {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            mState = STATE_WAITING_LOCK;
            mCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e("Camera2Activity", "lockFocus: " + e);
        }
    }

    private void captureStillPicture() {
        try {
            if (mCameraDevice == null) {
                return;
            }
            CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(mImageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mCaptureSession.stopRepeating();
            mCaptureSession.capture(builder.build(), null, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e("Camera2Activity", "captureStillPicture: " + e);
        }
    }

    private void endCameraOpen() {
        if (mCameraOpening) {
            mCameraOpening = false;
            mCameraOpenCloseLock.release();
        }
    }

    private void closeCamera() {
        mCameraOpenCloseLock.acquireUninterruptibly();
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        mCameraOpenCloseLock.release();
    }

    private void startBackgroundThread() {
        if (mBackgroundThread != null) {
            return;
        }
        mBackgroundThread = new HandlerThread("Camera2Background");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        if (mBackgroundThread == null) {
            return;
        }
        mBackgroundThread.quitSafely();
        try {
            mBackgroundThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mBackgroundThread = null;
        mBackgroundHandler = null;
    }
}
