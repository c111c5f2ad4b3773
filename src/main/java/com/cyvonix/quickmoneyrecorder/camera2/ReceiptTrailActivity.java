/*
 * Camera screen that saves a shot and returns its path, or, when the language setting is "ja" and
 * analysis mode is on, runs each frame through a PictureProcess task and acts on its result.
 * flag_check_modeCamera picks the path in onPhotoResult: true means plain photo, false means
 * analysis. Long mode gathers several accepted frames in dataImage2 and steps JniWrapper's
 * long-receipt session through init on the first shot, a divide after each good frame, analyze on
 * Continue, and cancel on teardown. Purchase, trial, coupon and subscription checks gate the
 * overlay toggle. Most exits return result code 10 with a "TYPE" extra; a confirmed receipt opens
 * MyListReceipt instead.
 */
package com.cyvonix.quickmoneyrecorder.camera2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.Event;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.Units.Device;
import com.cyvonix.quickmoneyrecorder.camera.MediaHelper;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.DialogPurchaseWebView;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionHelper;
import com.cyvonix.quickmoneyrecorder.receipt.activity.camera.main.MyListReceipt;
import com.cyvonix.quickmoneyrecorder.receipt.util.ReceiptTrialUtilities;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.utilities.ImageUtils;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.co.isp21.receipt.data.ReceiptInfo;
import jp.co.isp21.receipt.jni.JniWrapper;

public class ReceiptTrailActivity extends Camera2Activity implements View.OnClickListener, CameraDialogFragment.OnClickDialogListener, DialogInterface.OnDismissListener {

    public static final String KEY_RESULT = "result";
    /**
     * KEY_PATH_IMAGE and KEYID name the extras that Fresh_Data puts on the MyListReceipt intent,
     * next to the ReceiptInfo itself.
     */
    public static final String KEY_PATH_IMAGE = "path";
    public static final String KEYID = "idCatelogy";
    /**
     * Read in onPhotoResult's plain-photo path. When true, the saved path is posted on the event
     * bus and the activity finishes without setting a result.
     */
    public static final String EXTRA_IS_RETAKE = "EXTRA_IS_RETAKE";

    /**
     * Request codes travel in the dialog bundle under "dialog_key_requestcode", and onClickDialog
     * switches on them. A missing key reads as 0, which is this code.
     */
    private static final int DIALOG_REQUEST_OPEN_ERROR = 0;         /** オープンエラーダイアログリクエストコード */
    /**
     * Stored in mCameraMode. onClickDialog can also overwrite it with the mode the dialog reports.
     */
    public static final int CAMERA_NORMAL_MODE = 0;
    public static final int CAMERA_LONG_MODE = 1;
    /**
     * These error codes double as dialog request codes, because cameraAnalyzeFailed passes them
     * straight to customShowYesDialog. In onClickDialog, 13 finishes the activity, while 12
     * reaches the default case and only returns.
     */
    public static final int CAMERA_ANALYZE_ERROR = 12;
    public static final int CAMERA_MEMORY_ERROR = 13;

    private static final int DIALOG_REQUEST_CAMERA_ERROR = 2;                 /** カメラエラーダイアログリクエストコード */
    private static final int DIALOG_REQUEST_CAMERA_MODE = 3;                 /** カメラモードダイアログリクエストコード */
    /**
     * Request code of the low-battery dialog. Its value 1 differs from 0, 2 and 3, so
     * onClickDialog can tell it apart and finish the activity.
     */
    private static final int CAMERA_BATTERY_LOW = 1;

    public static final String EXTRA_IMAGE_PATH = "com.cyvonix.quickmoneyrecorder.camera2.ReceiptTrailActivity.EXTRA_IMAGE_PATH";
    /**
     * Battery percent at or below which checkBatteryLevel reports false unless the device is
     * charging. It is compared directly with the raw "level" extra.
     */
    public static final int LIMMIT_BATTERY_LEVEL = 10;
    /**
     * True from registerReceiver in RegisterIntentFilter until UnRegistIntentFilter runs. It keeps
     * the receiver from being registered twice, and keeps unregisterReceiver from running on a
     * receiver that is not registered.
     */
    private boolean mbRegistIntent = false;
    private Button bt_cancel, bt_longMode, bt_ok;
    private ToggleButton bt_overlay;
    private TextView text_guide; // check normal mode and long mode
    /**
     * Total device RAM in MB from readTotalRam, handed to every PictureProcess task.
     */
    private int sizeRamLimit; // MB
    private CameraOverlayView cameraOverlayView;
    private ImageButton bt_takePic;
    private String language = "";
    private int mCameraMode;
    /**
     * Set once in onCreate. The overlay listener checks subscription expiry only when this is
     * non-empty. Accepting the membership dialog overwrites it with the stored "Time_Over" value.
     */
    private String timeCurrent = new String();
    /**
     * Holds the sticky battery intent returned by registerReceiver, or the previous one when the
     * receiver was already registered.
     */
    private Intent mIntentFilter;
    /**
     * Category id taken from the "IDCATELOGY" extra on the Japanese path only. It is forwarded to
     * MyListReceipt under KEYID.
     */
    private int idCatelogy = SyncDataUtils.categoryIdDefault;
    private boolean mInit;
    /**
     * Long-mode switch. It is loaded from "On_Off_Long_Receipt", flipped by the mode button, saved
     * in onStop and applied by updateViewLongMode.
     */
    private boolean flag = false;
    /**
     * The current analysis task. takePicture refuses a new shot while it is RUNNING, onPause
     * cancels it, and onResume forgets it once it is cancelled.
     */
    private PictureProcess mPictureTask;
    /**
     * Set in the Japanese takePicture path and cleared by the analysis listener or onPause. While
     * true, onClick ignores every click, so no second shot or mode change can start mid-analysis.
     */
    private boolean mIsStart;
    /**
     * Captured frames in order. Fresh_Data combines all of them into one image file. reload and
     * cameraAnalyzeFailed replace the list object instead of clearing it.
     */
    private ArrayList<byte[]> dataImage2 = new ArrayList<byte[]>();
    /**
     * The frame whose analysis is still running.
     */
    private byte[] mPendingFrame;
    /**
     * True means plain photo mode (save the shot and return its path). False means analysis mode
     * (queue the frame for PictureProcess).
     */
    private boolean flag_check_modeCamera = false;
    /**
     * Whether initLongReceipt has run for the current long session. It is set even if the native
     * call threw, and reset when long mode is re-entered or the session is cancelled in onDestroy
     * or onClickDialog.
     */
    private boolean isInitLongCamera = false;

    /**
     * Fires on every battery broadcast while registered, so the low-battery dialog can be shown
     * again on each update while the level stays low.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                if (!checkBatteryLevel(intent)) {
                    showWarningBatteryAlertDialog();
                }
            }
        }
    };


    /**
     * When the toggle is switched on, the listener chooses one of four paths. A paid user
     * (premium, trial or coupon) enters analysis mode and saves "On_Off". A PURCHASE status of 1
     * goes through an expiry check. A sync subscription without premium falls back to photo mode
     * and offers purchase, restore or extension. Anyone else gets the toggle reset and the
     * purchase page. Switching it off returns to plain photo mode.
     */
    private CompoundButton.OnCheckedChangeListener mOncheckedOverlayChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                boolean isPaid = PurchaseUtils.isPremiumAccount(ReceiptTrailActivity.this)
                    || ReceiptTrialUtilities.isUsingTrial(ReceiptTrailActivity.this)
                    || PurchaseUtils.checkCouponCode(ReceiptTrailActivity.this, "KEY_RECEIPT_ANALYSIS");

                // A PURCHASE status of 1 counts as an active subscription. Cancelling the
                // membership dialog after expiry stores -1, which turns this false next time.
                boolean isActiveSub = (MainPreferenceHelper.loadPurchaseStatus("PURCHASE", ReceiptTrailActivity.this) == 1);
                if (isPaid) {
                    flag_check_modeCamera = false;
                    cameraOverlayView.setVisibility(View.VISIBLE);
                    bt_longMode.setVisibility(View.VISIBLE);
                    text_guide.setVisibility(View.VISIBLE);
                    text_guide.setText(getResources().getString(R
                        .string.normal_mesg));
                    updateViewLongMode();
                    saveOnOff(isChecked, ReceiptTrailActivity.this);

                }
                else if (isActiveSub) {
                    // With an empty timeCurrent the expiry check is skipped, and analysis mode is
                    // shown without saving "On_Off".
                    if (!TextUtils.isEmpty(
                        timeCurrent)) {
                        // The stored date is compared with the literal text "null", not with a
                        // null reference. Any other value goes to check_TimePrimeumAccount.
                        if (!MainPreferenceHelper.loadDatePuchase("Time_Over", ReceiptTrailActivity.this)
                            .equals("null")) {
                            check_TimePrimeumAccount(timeCurrent, MainPreferenceHelper.loadDatePuchase("Time_Over",
                                ReceiptTrailActivity.this));

                        } else {
                            // setChecked(false) from inside this listener calls it again with
                            // isChecked false, so the off branch also runs: photo mode, and
                            // "On_Off" is saved as false.
                            bt_overlay.setChecked(false);
                            bt_longMode.setVisibility(View.INVISIBLE);
                            // Only with a network does the activity end here, returning code 10
                            // with TYPE 3. Offline, the toggle just stays off.
                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                try {
                                    Log.i("ReceiptTrailActivity... onCheckedChanged open main activity");
                                    Intent i = new Intent();
                                    i.putExtra("TYPE", 3);
                                    setResult(10, i);
                                    overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                                    finish();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        flag_check_modeCamera = false;
                        cameraOverlayView.setVisibility(View.VISIBLE);
                        bt_longMode.setVisibility(View.VISIBLE);
                        text_guide.setVisibility(View.VISIBLE);
                        text_guide.setText(getResources().getString(R.string.normal_mesg));
                        updateViewLongMode();
                    }
                } else if (!PurchaseUtils.isPremiumAccount(ReceiptTrailActivity.this) && isPurchaseSubscription()) {
                    flag_check_modeCamera = true;
                    text_guide.setVisibility(View.INVISIBLE);
                    cameraOverlayView.setVisibility(View.GONE);
                    bt_ok.setVisibility(View.GONE);
                    bt_cancel.setVisibility(View.VISIBLE);
                    bt_longMode.setVisibility(View.INVISIBLE);
                    updateViewLongMode();
                    saveOnOff(false, ReceiptTrailActivity.this);
                    bt_overlay.setChecked(false);
                    if (!PreferenceManager.getDefaultSharedPreferences(ReceiptTrailActivity.this).contains("Time_Over")) {
                        showDialogRequestPurchase();
                    } else {
                        if (PurchaseUtils.isPurchasedStillValid(MainPreferenceHelper.loadDatePuchase("Time_Over",
                            ReceiptTrailActivity.this))) {
                            PurchaseUtils.showDialogRestorePremium(ReceiptTrailActivity.this, "sku_quickmoney_syncdata_subscription");
                        } else {
                            PurchaseUtils.show_Dialog_MembershipPeriod(ReceiptTrailActivity.this, getString(R.string.warning_msg_seven_day), new Runnable() {
                                @Override
                                public void run() {
                                    ReceiptTrailActivity.this.switchToReceiptMode();
                                }
                            });
                        }
                    }

                } else {
                    // Unchecking here re-enters the listener's off branch before the purchase page
                    // is shown.
                    bt_overlay.setChecked(false);
                    bt_longMode.setVisibility(View.INVISIBLE);
                    showDialogRequestPurchase();
                }
            } else {
                // Only the UI and "On_Off" are reset here. flag and mCameraMode keep their values,
                // so a long-mode choice survives turning the overlay off and on.
                flag_check_modeCamera = true;
                text_guide.setVisibility(View.INVISIBLE);
                cameraOverlayView.setVisibility(View.GONE);
                bt_ok.setVisibility(View.GONE);
                bt_cancel.setVisibility(View.VISIBLE);
                bt_longMode.setVisibility(View.INVISIBLE);
                saveOnOff(false, ReceiptTrailActivity.this);
            }
        }

    };

    /**
     * The time and language are read before the views are built, because initCompomentForJA
     * depends on language. It also runs after initCompoment because it uses the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeCurrent = SubscriptionHelper.getCurrentTime();
        language = PreferenceSettings.getKeyStringPreference(
            "LanguageSetting", getApplicationContext(), "en");

        setContentView(R.layout.activity_camera2);
        initCompoment();
        initCompomentForJA();

        // Without an SD card, an error dialog is shown whose OK button finishes the activity.
        if (!Device.checkSdCard()) {
            dialogError_SDCard();
        }

        sizeRamLimit = readTotalRam();
    }

    /**
     * Registering for ACTION_BATTERY_CHANGED returns the current sticky intent. Checking it right
     * away lets a low battery be reported on resume without waiting for the next broadcast.
     */
    @Override
    public void onResume() {
        Log.d("CameraActivityEx::onResume() IN");
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A task cancelled in onPause is discarded, so takePicture's RUNNING check starts fresh.
        if (mPictureTask != null && mPictureTask.isCancelled()) {
            mPictureTask = null;
        }
        mIntentFilter = RegisterIntentFilter();
        if (!checkBatteryLevel(mIntentFilter)) {
            showWarningBatteryAlertDialog();
        }

    }

    /**
     * Binds views and click handlers. The camera button starts disabled, and takePicture only runs
     * from a click once the inherited isEnableCameraButton allows it. mCameraButton and bt_takePic
     * are the same R.id.btn_camera view. In the shown code, bt_overlay gets its listener only in
     * initCompomentForJA.
     */
    private void initCompoment() {
        setTexturePreview(R.id.camera2_view);
        mCameraButton = (ImageButton) findViewById(R.id.btn_camera);
        mCameraButton.setOnClickListener(this);
        disableCameraButton();

        cameraOverlayView = (CameraOverlayView) findViewById(R.id.camera_overlay);

        text_guide = (TextView) findViewById(R.id.text_mode);
        text_guide.setOnClickListener(this);
        bt_ok = (Button) findViewById(R.id.btn2);
        bt_ok.setOnClickListener(this);
        bt_ok.setVisibility(View.INVISIBLE);
        bt_longMode = (Button) findViewById(R.id.btn_camera_mode);
        bt_longMode.setOnClickListener(this);
        bt_longMode.setVisibility(View.INVISIBLE);
        bt_takePic = (ImageButton) findViewById(R.id.btn_camera);
        bt_takePic.setOnClickListener(this);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(this);

        bt_overlay = (ToggleButton) findViewById(R.id.bt_show_overlay);
    }

    /**
     * Only for the "ja" language setting. It starts in normal, plain-photo mode. When the user is
     * not entitled it clears any saved "On_Off", so analysis mode cannot be restored. Otherwise it
     * restores the saved overlay and long-mode state.
     */
    private void initCompomentForJA() {

        boolean isJapan = isJanpanese();
        if (!isJapan) {
            return;
        }

        idCatelogy = getIntent().getIntExtra("IDCATELOGY",
            SyncDataUtils.categoryIdDefault);
        mCameraMode = CAMERA_NORMAL_MODE;
        findViewById(R.id.ll_camera_mode).setVisibility(View.VISIBLE);
        findViewById(R.id.id).setVisibility(View.VISIBLE);
        flag_check_modeCamera = true;

        boolean isPaid = PurchaseUtils.isPremiumAccount(this)
            || ReceiptTrialUtilities.isUsingTrial(ReceiptTrailActivity.this)
            || PurchaseUtils.checkCouponCode(ReceiptTrailActivity.this, "KEY_RECEIPT_ANALYSIS");

        if (!isPaid) {
            saveOnOff(false, this);
        }

        // The toggle is set here before its listener is attached, so restoring the saved state
        // does not run the entitlement checks or dialogs.
        if (loadOnOff(this)) {
            flag_check_modeCamera = false;
            flag = loadOnOffLongReceipt(this);
            cameraOverlayView.setVisibility(View.VISIBLE);
            bt_longMode.setVisibility(View.VISIBLE);
            bt_overlay.setChecked(true);
            updateViewLongMode();
        } else {
            bt_overlay.setChecked(false);
        }

        bt_overlay.setOnCheckedChangeListener(mOncheckedOverlayChange);

        // mInit starts true here and is cleared only in onClickDialog's long-mode branch.
        mInit = true;
        mPictureTask = null;
        mIsStart = false;

        // The first callback starts the trial and enables analysis mode. Because the listener is
        // already attached at this point, bt_overlay.setChecked(true) runs it again when the
        // toggle was off.
        ReceiptTrialUtilities.showTrialDialogForNewUser(this,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 試用開始
                    ReceiptTrialUtilities.startTrialForNewUser(ReceiptTrailActivity.this);
                    saveOnOff(true, ReceiptTrailActivity.this);
                    flag_check_modeCamera = false;
                    cameraOverlayView.setVisibility(View.VISIBLE);
                    bt_longMode.setVisibility(View.VISIBLE);
                    bt_overlay.setChecked(true);
                    bt_overlay.setOnCheckedChangeListener(mOncheckedOverlayChange);
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 試用を終了
                    ReceiptTrialUtilities.endTrial(ReceiptTrailActivity.this);
                }
            });
    }

    /**
     * Applies flag to mCameraMode and the buttons. Entering long mode resets isInitLongCamera and
     * drops collected frames, so the next shot opens a new native session. The mode button in
     * onClick repeats the same steps and also flips flag.
     */
    private void updateViewLongMode() {
        if (flag) {
            // long_mode
            mCameraMode = CAMERA_LONG_MODE;
            isInitLongCamera = false;
            dataImage2.clear();
            bt_cancel.setVisibility(View.GONE);
            bt_ok.setVisibility(View.VISIBLE);
            text_guide.setVisibility(View.VISIBLE);
            text_guide.setText(getResources().getString(R.string.long_mesg));
            bt_longMode.setText(getText(R.string.label_take_photo_long_receipt_turn_off));
        } else {
            bt_cancel.setVisibility(View.VISIBLE);
            bt_ok.setVisibility(View.GONE);
            mCameraMode = CAMERA_NORMAL_MODE;
            bt_longMode.setText(getText(R.string.label_take_photo_long_receipt_turn_on));
        }
    }

    /**
     * Every click is dropped while mIsStart is true, that is, between a Japanese takePicture and
     * the end of its analysis.
     */
    @Override
    public void onClick(View v) {

        if (mIsStart) {
            return;
        }

        switch (v.getId()) {
            case R.id.text_mode: // hide guide
                text_guide.setVisibility(View.GONE);
                break;
            // Continue in long mode: it needs at least one accepted frame. The native analysis
            // runs synchronously on the UI thread into a fresh ReceiptInfo. Its errors are
            // swallowed, and the confirm dialog is shown either way.
            case R.id.btn2: // continue
                if (hasTakeLongReceipt()) {
                    lockScreen();
                    ReceiptInfo receiptInfo = new ReceiptInfo();
                    try {
                        JniWrapper.getInstance()
                            .analyzeLongReceipt(receiptInfo);
                    } catch (UnsatisfiedLinkError e) {
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cameraAnalyzeSuccess(receiptInfo);
                }
                break;
            // Entering long mode clears dataImage2 and isInitLongCamera, so frames from an earlier
            // session are discarded and initLongReceipt runs again on the next shot.
            case R.id.btn_camera_mode: // change mode camera
                if (!flag) { // mode long
                    mCameraMode = CAMERA_LONG_MODE;
                    isInitLongCamera = false;
                    dataImage2.clear();
                    bt_cancel.setVisibility(View.GONE);
                    bt_ok.setVisibility(View.VISIBLE);
                    text_guide.setVisibility(View.VISIBLE);
                    text_guide.setText(getResources().getString(R.string.long_mesg));
                    bt_longMode.setText(getText(R.string.label_take_photo_long_receipt_turn_off));
                    flag = true;
                } else { // mode normal
                    bt_cancel.setVisibility(View.VISIBLE);
                    bt_ok.setVisibility(View.GONE);
                    mCameraMode = CAMERA_NORMAL_MODE;
                    bt_longMode.setText(getText(R.string.label_take_photo_long_receipt_turn_on));
                    flag = false;
                }
                break;
            // Cancel goes through onBackPressed, which returns TYPE -1 on the Japanese path.
            case R.id.bt_cancel: // quit
                onBackPressed();
                break;
            case R.id.btn_camera: // take picture
                if (isEnableCameraButton) {
                    takePicture();
                }
                break;

        }

    }

    /**
     * On the Japanese path a shot is refused while an analysis task is RUNNING. In long mode,
     * initLongReceipt runs once before the first capture of a session. mIsStart is raised before
     * the capture so clicks stay blocked until the result is handled.
     */
    @Override
    protected void takePicture() {
        if (isJanpanese()) {

            if (mPictureTask != null && mPictureTask.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            }
            if ((mCameraMode == CAMERA_LONG_MODE) && (isInitLongCamera != true)) {
                try {
                    JniWrapper.getInstance().initLongReceipt();
                } catch (UnsatisfiedLinkError e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isInitLongCamera = true;
            }

            mIsStart = true;
            super.takePicture();
        } else {
            super.takePicture();
        }

    }

    /**
     * Counts any stored frame, including one left from normal mode.
     */
    private Boolean hasTakeLongReceipt() {
        return dataImage2 != null && dataImage2.size() > 0;
    }

    /**
     * ArrayList.remove(Object) compares with equals, which for arrays is reference identity. So
     * only the exact pending frame object is removed, never an earlier frame with the same bytes.
     */
    private void dropPendingFrame() {
        if (mPendingFrame != null) {
            dataImage2.remove(mPendingFrame);
            mPendingFrame = null;
        }
    }

    /**
     * Three outcomes. Plain photo mode saves the file and returns its path (or posts it on the bus
     * when retaking). Analysis mode queues the frame for PictureProcess. Other languages save the
     * file and return EXTRA_IMAGE_PATH with RESULT_OK. savePictureToFileSystem yields null on
     * failure, so the returned path can be null.
     */
    @Override
    protected void onPhotoResult(byte[] data) {
        if (isJanpanese()) {
            try {
                if (flag_check_modeCamera) {
                    String pictureFilePath = savePictureToFileSystem(data);

                    boolean isRetakeModel = false;
                    if (getIntent() != null) {
                        isRetakeModel = getIntent().getBooleanExtra(EXTRA_IS_RETAKE, false);
                    }

                    if (isRetakeModel) {
                        BusProvider.getInstance().postOnMain(new Event.OnPhotoResult(pictureFilePath));
                        unlockFocus();
                        this.finish();
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("PATHIMAGE", pictureFilePath);
                        returnIntent.putExtra("TYPE", 0);
                        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                        setResult(10, returnIntent);
                        unlockFocus();
                        finish();
                    }

                } else {
                    // The frame is stored and marked pending before the task starts, so a cancel
                    // or failure can remove exactly this frame and keep earlier accepted ones.
                    dataImage2.add(data);
                    mPendingFrame = data;
                    mPictureTask = PictureProcess.newInstance(this, sizeRamLimit, mCameraMode, getSensorOrientation());
                    mPictureTask.setOnProcessListener(mOnPictureProcessListener);
                    mPictureTask.execute(data);
                }
            } catch (Exception | OutOfMemoryError oe) {
                customShowOutOfMemoryDialog(getString(R.string.str_dialog_conf_title),
                    getString(R.string.str_camera_out_of_memory));
            }
        } else {
            String pictureFilePath = savePictureToFileSystem(data);
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
            Intent returnIntent = new Intent();
            returnIntent.putExtra(EXTRA_IMAGE_PATH, pictureFilePath);
            setResult(RESULT_OK, returnIntent);
            unlockFocus();
            this.finish();
        }

    }

    /**
     * cancel(true) interrupts a running analysis. mIsStart is cleared here so clicks work again
     * after resume. The battery receiver is unregistered to pair with the registration in
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("CameraActivityEx::onPause() IN");

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (mPictureTask != null && mPictureTask.getStatus() == AsyncTask.Status.RUNNING) {
            mPictureTask.cancel(true);
        }

        UnRegistIntentFilter(mBroadcastReceiver);

        mIsStart = false;
    }

    public void UnRegistIntentFilter(BroadcastReceiver receiver) {
        if (receiver != null && mbRegistIntent) {
            unregisterReceiver(receiver);
            mbRegistIntent = false;
        }
    }

    /**
     * Every result reaches this listener. mIsStart is cleared first so the UI accepts clicks
     * again.
     */
    private PictureProcess.OnProcessListener mOnPictureProcessListener = new PictureProcess.OnProcessListener() {

        @Override
        public void onPostExecute(Integer result, ReceiptInfo receiptInfo) {
            mIsStart = false;
            // Cancelled: a long session is cancelled natively, the pending frame is removed, and
            // shooting is unlocked again.
            if (mPictureTask.isCancelled()) {
                if (mCameraMode == CAMERA_LONG_MODE) {
                    try {
                        JniWrapper.getInstance().cancelLongReceipt();
                    } catch (UnsatisfiedLinkError e) {
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dropPendingFrame();
                hasReTakePicture();
                return;
            }
            // A null result is treated as running out of memory.
            if (result == null) {
                dropPendingFrame();
                cameraAnalyzeFailed(CAMERA_MEMORY_ERROR);
                return;
            }

            // A non-negative result keeps the frame by clearing mPendingFrame. Example: two good
            // long-mode shots leave two frames and show Continue. A third, failing shot is removed
            // again, leaving two.
            if (result >= 0) {
                mPendingFrame = null;
                if (mCameraMode == CAMERA_NORMAL_MODE) {
                    cameraAnalyzeSuccess(receiptInfo);
                } else {
                    try {
                        // Each accepted long-mode frame is marked as a division point in the
                        // native session before the next shot.
                        JniWrapper.getInstance().setDividedLongReceipt();
                    } catch (UnsatisfiedLinkError e) {

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    findViewById(R.id.btn2).setVisibility(View.VISIBLE);
                    hasReTakePicture();
                }
            } else {
                dropPendingFrame();
                cameraAnalyzeFailed(CAMERA_ANALYZE_ERROR);
            }
        }

        @Override
        public void onCancelled() {
            mIsStart = false;
            dropPendingFrame();
        }
    };

    /**
     * rsult keeps the last compareDate output. flag_overtime is set once the subscription is found
     * expired, and it changes what the membership dialog's cancel button does.
     */
    private String rsult = new String();
    private boolean flag_overtime = false;

    @Override
    protected void onStop() {
        // Saves the long-mode choice so initCompomentForJA can restore it next time.
        saveOnOffLongReceipt(flag, this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels a native long session that was started but not yet cancelled, and drops its
        // frames.
        if ((isInitLongCamera == true)) {
            isInitLongCamera = false;
            dataImage2.clear();
            try {
                JniWrapper.getInstance().cancelLongReceipt();
            } catch (UnsatisfiedLinkError e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // On the Japanese path, back returns code 10 with TYPE -1 instead of the default behavior.
        if (isJanpanese()) {
            Intent j = new Intent();
            j.putExtra("TYPE", -1);
            setResult(10, j);
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is its only exit, and it closes the activity.
     */
    protected void customShowOutOfMemoryDialog(String title, String msg) {
        MaterialDialog alert = new MaterialDialog(this, title, msg);
        alert.setButtonAcceptText(R.string.dialog_ok);
        alert.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiptTrailActivity.this.finish();
                onDestroy();
            }
        });
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Reads the first line of /proc/meminfo, which is "MemTotal:" followed by a size in kB.
     * Splitting on " kB" and then on spaces leaves the number as the last token. Example: 3951208
     * kB / 1024 gives 3858 MB, since the int division truncates. If the file cannot be read, the
     * method returns 1000.
     */
    public static synchronized int readTotalRam() {
        String load = null;
        String[] totalMemorySize = null;
        int bas = 1000;
        try (RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r")) {
            load = reader.readLine().split(" kB")[0];
            totalMemorySize = load.split(" ");
            int finalSize = Integer.parseInt(totalMemorySize[totalMemorySize.length - 1]);

            bas = Math.round(finalSize / 1024);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        System.out.println("Ram: " + bas);
        return bas;
    }

    private boolean isJanpanese() {
        // language comes from the "LanguageSetting" preference, default "en", and is compared
        // case-insensitively.
        return language.equalsIgnoreCase("ja");
    }

    /**
     * "On_Off" remembers whether analysis mode is on. commit writes it synchronously.
     */
    private void saveOnOff(boolean flag, Context context) {
        SharedPreferences preferences = PreferenceManager
            .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("On_Off", flag);
        editor.commit();
    }

    private boolean loadOnOff(Context context) {
        SharedPreferences preferences = PreferenceManager
            .getDefaultSharedPreferences(context);
        return preferences.getBoolean("On_Off", false);
    }

    /**
     * "On_Off_Long_Receipt" remembers the long-mode switch between sessions.
     */
    private void saveOnOffLongReceipt(boolean flag, Context context) {
        SharedPreferences preferences = PreferenceManager
            .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("On_Off_Long_Receipt", flag);
        editor.commit();
    }

    private boolean loadOnOffLongReceipt(Context context) {
        SharedPreferences preferences = PreferenceManager
            .getDefaultSharedPreferences(context);
        return preferences.getBoolean("On_Off_Long_Receipt", false);
    }

    /**
     * compareDate's text is split on "|", and its first field is parsed as an int. Zero or below
     * counts as expired: for example "-5|..." leads to photo mode, sets flag_overtime and shows
     * the extension dialog. A positive value enters analysis mode and saves "On_Off". An empty
     * result changes nothing.
     */
    private void check_TimePrimeumAccount(String currentDate, String overDate) {
        System.out.println("Date Current: " + currentDate);
        System.out.println("Date Over: " + overDate);
        rsult = PurchaseUtils.compareDate(currentDate, overDate);
        System.out.println("Rsult " + rsult);
        if (!TextUtils.isEmpty(rsult)) {
            String str[] = rsult.split("\\|");
            int milisecond = Integer.parseInt(str[0]);
            if ((milisecond <= 0)) {
                // Called from the overlay listener, so unchecking here also runs its off branch.
                bt_overlay.setChecked(false);
                bt_longMode.setVisibility(View.INVISIBLE);
                flag_check_modeCamera = true;
                flag_overtime = true;
                show_Dialog_MembershipPeriod(getString(R.string.warning_msg_seven_day));
            } else {
                flag_check_modeCamera = false;
                cameraOverlayView.setVisibility(View.VISIBLE);
                bt_longMode.setVisibility(View.VISIBLE);
                text_guide.setText("10センチ程度離して撮影してください。\n長いレシートは「長尺モード」で\n複数回に分けて撮影してください。");
                text_guide.setVisibility(View.VISIBLE);
                // The toggle is already checked when this runs from the listener, so
                // setChecked(true) changes nothing and does not call the listener again.
                bt_overlay.setChecked(true);
                saveOnOff(true, ReceiptTrailActivity.this);
            }
        }

    }

    /**
     * Returns false when the battery level is at or below the limit and the device is not charging.
     */
    public boolean checkBatteryLevel(Intent mIntent) {
        // Examples: level 8 while discharging gives false, level 8 while charging or full gives
        // true, level 50 gives true. A null intent gives false.
        if (mIntent != null) {
            int currentLevel = mIntent.getExtras().getInt("level");
            if (currentLevel <= LIMMIT_BATTERY_LEVEL) {
                return isCharging(mIntent);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the sticky battery intent from registerReceiver. When already registered, it returns
     * the one stored earlier instead of registering twice.
     */
    public Intent RegisterIntentFilter() {
        if (mBroadcastReceiver == null) {
            return null;
        }
        if (mbRegistIntent == true) {
            return mIntentFilter;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        Intent ret = registerReceiver(mBroadcastReceiver, filter);
        mbRegistIntent = true;
        return ret;
    }

    public void reload() {
        // Replaces the frame list, which discards all collected frames. Retake in the success
        // dialog calls it.
        dataImage2 = new ArrayList<byte[]>();
    }

    /**
     * Whether the battery is charging or full.
     */
    public boolean isCharging(Intent intent) {
        // Charging and full both count. An intent without EXTRA_STATUS reads as unknown, which
        // counts as not charging.
        final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        final boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        return isCharging;
    }

    private void showWarningBatteryAlertDialog() {
        // Its button leads to onClickDialog's CAMERA_BATTERY_LOW case, which finishes the
        // activity.
        Bundle bundle = new Bundle();
        customShowYesDialog(CAMERA_BATTERY_LOW, getString(R.string.str_dialog_conf_title),
            getString(R.string.str_camera_low_battery), bundle);
    }

    /**
     * Posted to the UI thread so that callers outside it can use it. The activity is both the
     * click and dismiss listener, and dismissing unlocks shooting again through onDismiss.
     */
    protected void customShowYesDialog(final int reqcode, final String titel, final String msg,
                                       final Bundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraDialogFragment dialog = CameraDialogFragment.newInstance(
                    2, reqcode, android.R.drawable.ic_dialog_info,
                    titel,
                    msg);

                dialog.setOnClickDialog(ReceiptTrailActivity.this);
                dialog.setOnDismissListener(ReceiptTrailActivity.this);
                dialog.show(getSupportFragmentManager(), "CameraDialog");
            }
        });
    }

    /**
     * Accept returns code 10 with TYPE 1 and finishes. Cancel depends on flag_overtime: before
     * expiry it shows analysis mode without saving "On_Off"; after expiry it stores PURCHASE -1
     * and turns the overlay off. The dialog cannot be cancelled.
     */
    public void show_Dialog_MembershipPeriod(String str) {
        MaterialDialog alert = new MaterialDialog(this,
                getResources().getString(R.string.warning_title), str);
        alert.setButtonAcceptText(getString(R.string.warning_extend));
        alert.setOnAcceptButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeCurrent = MainPreferenceHelper.loadDatePuchase("Time_Over", ReceiptTrailActivity.this);
                Intent i = new Intent();
                i.putExtra("TYPE", 1);
                setResult(10, i);
                ReceiptTrailActivity.this.overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                ReceiptTrailActivity.this.finish();
            }
        });

        alert.addCancelButton(getString(R.string.warning_cancel));
        alert.setOnCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!flag_overtime) {
                    flag_check_modeCamera = false;
                    cameraOverlayView.setVisibility(View.VISIBLE);
                    bt_longMode.setVisibility(View.VISIBLE);
                    text_guide.setVisibility(View.VISIBLE);
                    text_guide.setText(getResources().getString(R.string.normal_mesg));
                } else {
                    MainPreferenceHelper.savePurchaseStatus(
                        "PURCHASE", -1,
                        ReceiptTrailActivity.this);
                    bt_overlay.setChecked(false);
                    bt_longMode.setVisibility(View.INVISIBLE);
                }
            }
        });

        alert.setCancelable(false);
        alert.show();

    }

    private void showDialogRequestPurchase() {
        // Opens the receipt-analysis purchase page from the url_receipt_analysis resource in a
        // web-view dialog.
        final String url = getString(R.string.url_receipt_analysis);
        new DialogPurchaseWebView(this, url).show();
    }

    /**
     * With a network, it returns code 10 with TYPE 3 and finishes. The intent's main class target
     * is only carried as result data. Without a network, it shows an error dialog.
     */
    @Override
    protected void purchaseMonthlyFunction(String sku) {
        boolean isNetworkAvailable = PurchaseUtils.isNetworkAvailable(ReceiptTrailActivity.this);
        if (isNetworkAvailable) {
            Intent i = new Intent(ReceiptTrailActivity.this, main.class);
            i.putExtra("TYPE", 3);
            setResult(10, i);
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
            finish();
        } else {
            PurchaseUtils.show_DialogError(ReceiptTrailActivity.this, getString(R.string.internet_title_fail),
                getString(R.string.internet_message_fail), getString(R.string.button_ok_));
        }
    }

    /**
     * OK closes the activity, since capturing needs external storage.
     */
    private void dialogError_SDCard() {
        MaterialDialog alert = new MaterialDialog(this, null, getString(R.string.no_sd_card));
        alert.setButtonAcceptText(getString(R.string.title_ok));
        alert.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiptTrailActivity.this.finish();
            }
        });
        alert.show();
    }

    /**
     * Repeated key events are consumed so holding the camera key takes one shot. This path skips
     * the mIsStart and isEnableCameraButton checks that onClick applies, though takePicture itself
     * still refuses a shot while a task is running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Detect auto-repeat event(=keypress)
        if (event.getRepeatCount() > 0) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA: {
                takePicture();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirm dialog after a good analysis. Retake clears the frames, and OK combines them and
     * opens MyListReceipt when an SD card is present. Dismissal unlocks shooting, and the dialog
     * cannot be cancelled.
     */
    public void cameraAnalyzeSuccess(ReceiptInfo info) {

        Log.d("Tel:" + info.getTel());

        MaterialDialog alert = new MaterialDialog(this, getString(R.string.title_receipt),
                getString(R.string.message_receipt));

        alert.addCancelButton(R.string.title_retake);

        alert.setOnCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });

        alert.setButtonAcceptText(R.string.title_ok);
        alert.setOnDismissListener(this);

        alert.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Device.checkSdCard()) {
                    new Fresh_Data(ReceiptTrailActivity.this).execute(info);
                } else {
                    // show error
                    dialogError_SDCard();
                }
            }
        });
        alert.setCancelable(false);
        alert.show();

    }

    /**
     * Non-static inner task, so it reads dataImage2, idCatelogy and getSensorOrientation from the
     * activity directly. The weak reference is only used for the progress dialog.
     */
    private class Fresh_Data extends AsyncTask<ReceiptInfo, Integer, Void> {
        ProgressDialog progress;
        private WeakReference<Activity> wActivity;
        private String pathImageReceipt;
        private Intent resultIntent;

        public Fresh_Data(Activity activity) {
            this.wActivity = new WeakReference<Activity>(activity);
        }

        @Override
        protected void onPreExecute() {
            if (this.wActivity != null && this.wActivity.get() != null) {
                progress = ProgressDialog.show(this.wActivity.get(), null,
                        getString(R.string.str_camera_analyzing), true);
            }
        }

        @Override
        protected Void doInBackground(ReceiptInfo... params) {
            // All stored frames are merged into one image file using the sensor orientation, then
            // the list is cleared so they are not reused.
            pathImageReceipt = ImageUtils.combineImagesToFile(
                    dataImage2, getSensorOrientation());
            dataImage2.clear();
            Log.i(pathImageReceipt);
            Intent i = new Intent(ReceiptTrailActivity.this,
                    MyListReceipt.class);
            i.putExtra(ReceiptInfo.KEY, params[0]);
            i.putExtra(KEY_PATH_IMAGE, pathImageReceipt);
            i.putExtra(KEYID, idCatelogy);
            resultIntent = i;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progress != null) {
                progress.dismiss();
            }
            // Returns RESULT_OK to the caller, then opens MyListReceipt with the receipt, the
            // image path and the category.
            setResult(RESULT_OK);
            finish();
            startActivity(resultIntent);
            overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progress != null) {
                progress.dismiss();
            }
        }
    }

    /**
     * The request code comes from the bundle, with 0 as the default. Codes 0 and 2 finish and then
     * fall through to the mode reset. Code 3 only resets. Codes 1 and 13 finish and return. Any
     * other code, including 12, returns without changes.
     */
    @Override
    public void onClickDialog(DialogInterface dlg, int cameraMode, int btn, Bundle bundle) {
        int callHisReqcode = bundle.getInt("dialog_key_requestcode", 0);
        switch (callHisReqcode) {
            case DIALOG_REQUEST_OPEN_ERROR:
            case DIALOG_REQUEST_CAMERA_ERROR:
                finish();
                break;
            case DIALOG_REQUEST_CAMERA_MODE:
                break;
            case CAMERA_BATTERY_LOW:
            case CAMERA_MEMORY_ERROR:
                finish();
                return;
            default:
                return;
        }
        //close jni data and variable
        if ((isInitLongCamera == true)) {
            dataImage2.clear();
            isInitLongCamera = false;
            try {
                JniWrapper.getInstance().cancelLongReceipt();
            } catch (UnsatisfiedLinkError e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mCameraMode = cameraMode;
        if (mCameraMode == CAMERA_NORMAL_MODE) {
            ((TextView) findViewById(R.id.text_mode))
                .setText(R.string.str_camera_normal_mode);
            findViewById(R.id.btn2).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) findViewById(R.id.text_mode))
                .setText(R.string.str_camera_long_mode);

            if (mInit) {
                mInit = false;
            }
        }

    }

    /**
     * Codes other than CAMERA_ANALYZE_ERROR get the out-of-memory message. The code is also used
     * as the dialog's request code.
     */
    public void cameraAnalyzeFailed(int errorCode) {
        String msg;
        switch (errorCode) {
            case CAMERA_ANALYZE_ERROR:
                msg = getString(R.string.str_camera_read_receipt_ng);
                break;
            case CAMERA_MEMORY_ERROR:
            default:
                msg = getString(R.string.str_camera_out_of_memory);
                break;
        }
        Bundle bundle = new Bundle();
        customShowYesDialog(errorCode, getString(R.string.str_dialog_conf_title), msg, bundle);
        // Only normal mode drops the frames. Long mode keeps earlier accepted frames, since the
        // failed one was already removed.
        if (mCameraMode == CAMERA_NORMAL_MODE) {

            dataImage2 = new ArrayList<byte[]>();
        }
    }

    private String savePictureToFileSystem(byte[] bitmapData) {
        try {
            MediaHelper mediaHelper = new MediaHelper();
            File pictureFile = mediaHelper.getOutputMediaFile();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decode is downsampled by the sample size computed from the camera bytes before
            // the bitmap is written with the sensor orientation.
            options.inSampleSize = Common.calculateBitmapSampleSizeFromCamera(bitmapData);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);
            mediaHelper.saveToFile2(bitmap, pictureFile, getSensorOrientation());

            return pictureFile.getAbsolutePath();
        } catch (Exception e) {
            // Any failure yields null, which callers pass on as the image path.
            return null;
        }
    }

    @Override
    protected void onPurchaseSuccesfull(String sku) {
        // Analysis mode is switched on only when the purchased SKU is one of these and the account
        // now counts as premium.
        boolean isComplete = "sku_quickmoney_monthlysubscription".equals(sku)
            || "sku_quickmoney_syncdata_subscription".equals(sku)
            || "sku_quickmoney_syncdata_yearly_subscription_sale".equals(sku)
            || "sku-quickmoney-premium-subscription-monthly".equals(sku)
            || "sku_quickmoney_premium_subscription".equals(sku);

        boolean isPremium = PurchaseUtils.isPremiumAccount(getApplicationContext());

        if (isComplete && isPremium) {
            switchToReceiptMode();
        }
    }

    private void switchToReceiptMode() {
        flag_check_modeCamera = false;
        cameraOverlayView.setVisibility(View.VISIBLE);
        bt_longMode.setVisibility(View.VISIBLE);
        text_guide.setVisibility(View.VISIBLE);
        text_guide.setText(getResources().getString(R
            .string.normal_mesg));
        updateViewLongMode();
        saveOnOff(true, this);
        // If the toggle was off, checking it runs the overlay listener, which re-checks
        // entitlement.
        bt_overlay.setChecked(true);
    }


    @Override
    public void onDismiss(DialogInterface d) {
        // Every dialog that registered this activity as its dismiss listener re-enables the
        // shutter and focus when it closes.
        hasReTakePicture();
    }

    private void hasReTakePicture() {
        //unlock take photo button and lock focus
        unlockTakePhoto();
        unlockFocus();
    }

    @Override
    protected boolean hasPurchaseSyncData() {
        // Always true for this screen, overriding the base class check.
        return true;
    }
}
