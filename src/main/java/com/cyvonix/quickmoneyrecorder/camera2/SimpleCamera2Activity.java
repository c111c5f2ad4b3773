/*
 * Camera screen that shows a live preview, takes one photo when the capture button is enabled and
 * tapped, saves it as a downsampled image file and returns that file's path to the calling
 * activity before closing. The Camera2Activity base class does the capture and calls back into
 * onPhotoResult with the image bytes. The override here decodes and saves the bytes, sets the
 * result intent and finishes. When Device reports no SD card, a dialog whose only button closes
 * the screen is shown instead.
 */
package com.cyvonix.quickmoneyrecorder.camera2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.Units.Device;
import com.cyvonix.quickmoneyrecorder.camera.MediaHelper;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionHelper;

import java.io.File;

public class SimpleCamera2Activity extends Camera2Activity implements View.OnClickListener {

    private String timeCurrent = new String();
    private String language = "";

    /**
     * Key of the result extra that holds the saved image's absolute path. The extra is present
     * even when saving failed, but its value is then null.
     */
    public static final String EXTRA_IMAGE_PATH = "com.cyvonix.quickmoneyrecorder.camera.CameraActivity.EXTRA_IMAGE_PATH";

    @Override
    protected boolean isManualUnlockCamera() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.timeCurrent = SubscriptionHelper.getCurrentTime();
        this.language = PreferenceSettings.getKeyStringPreference("LanguageSetting", getApplicationContext(), "en");
        // The layout must be set before initCompoment, because that method looks up the preview
        // and button views inside it.
        this.setContentView(R.layout.activity_camera2);
        this.initCompoment();
    }

    private void initCompoment() {
        this.setTexturePreview(R.id.camera2_view);

        mCameraButton = (ImageButton) findViewById(R.id.btn_camera);
        mCameraButton.setOnClickListener(this);
        // onClick ignores taps while isEnableCameraButton is false, so a disabled button cannot
        // start a capture.
        disableCameraButton();
        if (!Device.checkSdCard()) {
            dialogError();
        }
    }

    /**
     * Blocking notice for a missing SD card. Accepting it finishes the activity without setting a
     * result.
     */
    private void dialogError() {
        MaterialDialog mMaterialDialog = new MaterialDialog(this, null,
                getString(R.string.no_sd_card));
        mMaterialDialog.setButtonAcceptText("OK");
        mMaterialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMaterialDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera:
                if (isEnableCameraButton) {
                    takePicture();
                }
                break;
        }
    }

    /**
     * Both outcomes carry the same extra key, so callers should check the result code before
     * reading the path.
     */
    private void setResult(String imagePath) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        setResult(imagePath != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
    }

    @Override
    protected void onPhotoResult(final byte[] bytes) {
        // Order matters: the result is set before finish() so the caller receives it. If saving
        // fails, the extra is null and the result is RESULT_CANCELED.
        super.onPhotoResult(bytes);
        String imagePath = savePictureToFileSystem(bytes);
        setResult(imagePath);
        unlockFocus();
        finish();
    }

    /**
     * Decodes the image with a sample size from Common, then writes it through MediaHelper,
     * passing the sensor orientation. An inSampleSize of 2, for example, halves both width and
     * height. Any exception on the way returns null instead of a path.
     */
    private String savePictureToFileSystem(byte[] bytes) {
        try {
            MediaHelper mediaHelper = new MediaHelper();
            final File file = mediaHelper.getOutputMediaFile();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Common.calculateBitmapSampleSizeFromCamera(bytes);
            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            mediaHelper.saveToFile2(b, file, getSensorOrientation());
            return file.getAbsolutePath();
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the exit animation used for this screen's closing transition.
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
        finish();
    }
}
