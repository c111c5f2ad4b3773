/*
 * Runs the home screen activity. onCreate prepares the database, the default categories, the
 * notification channel and the month-start push before inflating the layout; on a fresh creation
 * it then asks for the passcode, may show the tutorial and handles the launching intent. Keypad
 * taps build mAmount, and a category chosen from the button grid, the expense wheel or the income
 * button opens QuickInputDialogActivity with that amount. The result returns in onActivityResult,
 * is saved through addCategoryDetails (which may start a sync) and is followed by
 * DialogAdAfterInput. Requests from other screens arrive as extras and data URIs in handleIntent,
 * called from both onCreate and onNewIntent, or as result codes; purchase and sync callbacks
 * refresh the category buttons.
 */
package com.cyvonix.quickmoneyrecorder;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.ads.SmartIdeasAd;
import com.cyvonix.quickmoneyrecorder.calculator.DialogWebview;
import com.cyvonix.quickmoneyrecorder.camera2.ReceiptTrailActivity;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.database.UpgradeDatabaseHelper;
import com.cyvonix.quickmoneyrecorder.helpballoon.TutorialDialog;
import com.cyvonix.quickmoneyrecorder.listview.ListCategoryView;
import com.cyvonix.quickmoneyrecorder.notice.NoticeUtils;
import com.cyvonix.quickmoneyrecorder.notice.NotificationActivity;
import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDataSource;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.NoticeDataSource;
import com.cyvonix.quickmoneyrecorder.objects.Notification;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.quickinput.QuickInputListener;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.ExpenseDetailActivity;
import com.cyvonix.quickmoneyrecorder.quickinput.activities.QuickInputDialogActivity;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.CategoryWheelDialog;
import com.cyvonix.quickmoneyrecorder.quickinput.dialog.IncomeCategoriesWheelDialog;
import com.cyvonix.quickmoneyrecorder.receipt.activity.camera.main.MyListReceipt;
import com.cyvonix.quickmoneyrecorder.receipt.util.ReceiptTrialUtilities;
import com.cyvonix.quickmoneyrecorder.recopass.RecoPassActivity;
import com.cyvonix.quickmoneyrecorder.setting.activities.HomeScreenMenuDesignActivity;
import com.cyvonix.quickmoneyrecorder.setting.activities.SimpleSettingActivity;
import com.cyvonix.quickmoneyrecorder.setting.membership.CouponCodeActivity;
import com.cyvonix.quickmoneyrecorder.setting.membership.RestorePremiumFeaturesActivity;
import com.cyvonix.quickmoneyrecorder.syncdata.DialogLogin;
import com.cyvonix.quickmoneyrecorder.syncdata.DialogRegister;
import com.cyvonix.quickmoneyrecorder.syncdata.DialogStartCloud;
import com.cyvonix.quickmoneyrecorder.syncdata.DialogStartCloudWithoutPurchase;
import com.cyvonix.quickmoneyrecorder.syncdata.DialogWebviewSyncData;
import com.cyvonix.quickmoneyrecorder.syncdata.DialogWebviewSyncDataForMagazine;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUserHandler;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataUtils;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.syncdata.service.SyncDataService;
import com.cyvonix.quickmoneyrecorder.utilities.AdivisorUtils;
import com.cyvonix.quickmoneyrecorder.utilities.BonusPointUtils;
import com.cyvonix.quickmoneyrecorder.utilities.DataRestoreHelper;
import com.cyvonix.quickmoneyrecorder.utilities.ExpenseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.FileUtils;
import com.cyvonix.quickmoneyrecorder.utilities.LocalPushFirstDateOfMonth;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.RecoPassUtils;
import com.cyvonix.quickmoneyrecorder.utilities.SplashAlertDetailUtils;
import com.cyvonix.quickmoneyrecorder.view.DialogAdAfterInput;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The home screen: an amount keypad above the category buttons. Tapping a category (or picking one
 * on the income / category wheels) opens the quick input with the typed amount, and the result is
 * saved here. The bottom bar opens the list, graph and calendar (TabListAndGraph) and the settings,
 * in the two-tab or five-tab design chosen in the settings. Other screens send their requests here
 * through intent extras (purchase, cloud login/sync, restore, coupon) and activity results.
 */
public class main extends PurchaseFunctionActivity implements View.OnClickListener,
        ListCategoryView.OnCategoryClickListener, QuickInputListener.OnCategoryResultListener {

    /**
     * Set by a screen that has just dealt with the passcode itself (PasscodeSettingActivity after
     * creating one), so main does not ask for it on its next start.
     */
    public static boolean activitySwitchFlag = false;

    /**
     * Preference key that keeps the tutorial from appearing again; it is written before
     * showTutorial runs, not after the tutorial closes.
     */
    private static final String KEY_TUTORIAL_SHOWN = "main_tutorial_shown";

    /**
     * When handleIntent receives TYPE 3 together with this SKU extra, it starts the yearly sale
     * purchase instead of the ordinary sync-data purchase.
     */
    private static final String SKU_YEARLY_SALE = "sku_quickmoney_syncdata_yearly_subscription_sale";

    /**
     * Skus restored through FLAG_PREMIUM_OPTION, indexed like R.array.pruchase_function ("intType").
     * Index 1 is the monthly subscription, which the membership screens ask for.
     */
    private static final String[] RESTORE_SKUS = {
            "sku_quickmoney_premium_subscription",
            "sku-quickmoney-premium-subscription-monthly",
            "sku_quickmoney_01calculator",
            "sku_quickmoney_02color",
            "sku_quickmoney_03category",
            "sku_quickmoney_04excel",
            "sku_quickmoney_05ad",
            "sku_quickmoney_06grap",
            "sku_quickmoney_07backup"
    };

    /**
     * Request codes for startActivityForResult. onActivityResult has its own branches only for
     * REQUEST_QUICK_INPUT and REQUEST_CAMERA; results with RESULT_WITH_TYPE or the sync extra are
     * handled whatever request code they arrive with.
     */
    private static final int REQUEST_QUICK_INPUT = 1;
    private static final int REQUEST_LIST_AND_GRAPH = 2;
    private static final int REQUEST_SETTINGS = 3;
    private static final int REQUEST_CAMERA = 4;
    private static final int REQUEST_MEMO = 5;

    /**
     * Result code of TabListAndGraph, ReceiptTrailActivity and PurchaseUtils; the "TYPE" extra says
     * what they ask for.
     */
    private static final int RESULT_WITH_TYPE = 10;

    /**
     * Passed to the wheels' result listener; onCategoryResult does not look at them and opens the
     * quick input in both cases.
     */
    private static final int TAG_EXPENSE_CATEGORY = 1;
    private static final int TAG_INCOME_CATEGORY = 2;

    // Bound by main_ViewBinding
    RelativeLayout btnRecoPass;
    /**
     * Bound by ButterKnife in onCreate; refreshLanguage and updateRecoPassButton use these, so
     * neither may run before the bind.
     */
    TextView btnRecoPassText;
    ImageView btnRecoPassIcon;
    ImageView btnRecoPassIconNew;

    /**
     * Released in onDestroy and set to null there, so a second unbind is skipped.
     */
    private Unbinder mUnbinder;

    private TextView tvAmount;
    private TextView tvCategoryName;
    private TextView btnCustomize;
    private Button btnIncome;
    private ListCategoryView listCategoryView;
    private TextView btnInput, btnList, btnGraph, btnCalendar, btnSettings;

    /**
     * The typed amount as shown, with grouping commas; "0" when nothing is typed.
     */
    private String mAmount = "0";

    /**
     * A receipt photo taken from the home screen; it becomes the photo of the next saved expense.
     */
    private String mPendingPhotoPath;

    /**
     * True only between onResume and onPause; other code reads it through getActive.
     */
    private boolean mIsActive = false;
    /**
     * Blocks a second quick input while one is open; it is cleared only when that input's result
     * comes back in onActivityResult.
     */
    private boolean mIsShowQuickInput = false;
    /**
     * Set only when a restore was asked for through an intent, so onPurchaseFaild shows the
     * could-not-restore message for restores and not for ordinary purchase failures; both purchase
     * callbacks clear it.
     */
    private boolean mRestoreRequested = false;
    /**
     * The language the texts were last drawn in; onResume compares it with the current setting to
     * decide whether to redraw everything.
     */
    private String mShownLanguage;

    /**
     * Non-null while a register dialog is open, which stops showDialogRegister from stacking a
     * second one.
     */
    private DialogRegister mDialogRegister;
    /**
     * Held so that onDestroy can dismiss a dialog that is still showing and avoid a leaked window.
     */
    private DialogAdAfterInput mDialogExpense;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing home screen through onNewIntent and drops the
     * activities above it; TYPE 2 makes handleIntent request the sync-data purchase.
     */
    public static void openMainWithPurchaseSyncData(Activity activity) {
        Intent intent = new Intent(activity, main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", 2);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Before the layout: the category buttons read the database when they are inflated, and
        // the tables added by later versions must exist before the default categories go in.
        UpgradeDatabaseHelper.checkUpgradeDB(this);
        insertDataDefaults();
        MainPreferenceHelper.saveVersionName(Common.getVersionName(this), this);
        createNotificationChannel();
        // The month-start reminder; only a boot would set it otherwise.
        LocalPushFirstDateOfMonth.startLocalPushIfNeed(getApplicationContext());

        // ButterKnife.bind must follow setContentView so the bound views exist, and
        // refreshLanguage needs the views from both bind and initComponent.
        setContentView(R.layout.activity_main);
        mUnbinder = ButterKnife.bind(this);
        initComponent();
        refreshLanguage();

        // Only on a fresh creation: after a configuration change or a restore from saved state,
        // the passcode, tutorial, intent handling and start-up checks are not repeated.
        if (savedInstanceState == null) {
            askPasscodeIfNeed();
            // GuideActivity says first_install on every start that passes through it, so the
            // tutorial remembers that it has been shown.
            if (getIntent().getBooleanExtra("first_install", false) && !PreferenceSettings
                    .getKeyBooleanPreference(KEY_TUTORIAL_SHOWN, getApplicationContext(), false)) {
                PreferenceSettings.setBooleanPreference(KEY_TUTORIAL_SHOWN, getApplicationContext(), true);
                showTutorial();
            }
            // Runs after the tutorial is queued; the tutorial itself waits for layout through
            // post.
            handleIntent(getIntent());
            checkDailyBonus();
            ReceiptTrialUtilities.showTrialEndDialog(this);
            loadNotices();
            // The app's own ads, shown after an input.
            SmartIdeasAd.getIntance(getApplicationContext()).loadListCyvoNixAds(this);
            SplashAlertDetailUtils.getSplashAlertDetail(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the current intent so BaseSyncDataActivity can clear what it consumed.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsActive = true;
        // Read by ReminderReceiver, which stops reminding after two days without a launch.
        PreferenceSettings.updateLastTimeLaunch(getApplicationContext());

        // The language, categories, purchases, currency and menu design may have changed on
        // another screen.
        if (!getLanguage().equalsIgnoreCase(mShownLanguage)) {
            // refreshLanguage also reloads the category buttons and applies the menu design, so
            // the else branch does these two steps itself only when the language is unchanged.
            refreshLanguage();
        } else {
            refreshListCategoryView();
            applyHomeScreenMenuDesign();
        }
        // The unit's symbol is read again on each call and placed in front of mAmount.
        updateAmountView();
        updateRecoPassButton();
        updateNoticeBadge();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so getActive already reports false while the pause runs.
        mIsActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mDialogExpense != null && mDialogExpense.isShowing()) {
            mDialogExpense.dismiss();
        }
        if (listCategoryView != null) {
            listCategoryView.destroy();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean hasSyncData() {
        return true;
    }

    @Override
    protected boolean hasPurchaseSyncData() {
        return true;
    }

    private void initComponent() {
        tvAmount = findViewById(R.id.text_amount);
        tvCategoryName = findViewById(R.id.text_category_name);
        btnCustomize = findViewById(R.id.button_customize);
        btnIncome = findViewById(R.id.button_income);
        listCategoryView = findViewById(R.id.list_category);
        btnInput = findViewById(R.id.button_input);
        btnList = findViewById(R.id.button_list);
        btnGraph = findViewById(R.id.button_graph);
        btnCalendar = findViewById(R.id.button_calendar);
        btnSettings = findViewById(R.id.button_settings);

        listCategoryView.setActivityOwner(this);
        listCategoryView.setOnCategoryClickListener(this);

        // Each id here must exist in activity_main, because findViewById(id) is used without a
        // null check.
        int[] clickable = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button00,
                R.id.button_dot, R.id.button_backspace, R.id.button_customize, R.id.button_income,
                R.id.button_camera, R.id.btn_notification, R.id.btnSync, R.id.button_input,
                R.id.button_list, R.id.button_graph, R.id.button_calendar, R.id.button_settings};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        // The input tab is this screen, so it starts selected.
        btnInput.setSelected(true);
    }

    // ------------------------------------------------------------------------------------------
    // Start-up duties

    private void createNotificationChannel() {
        // Notification channels exist only from API 26 (O); older systems post notifications
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                // Creating an existing channel again only updates its name.
                manager.createNotificationChannel(new NotificationChannel(
                        getString(R.string.channel_default_id), getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    /**
     * Asks for the passcode on a cold start; the launch path through GuideActivity checks none.
     */
    private void askPasscodeIfNeed() {
        // Asks only when no screen has just dealt with the passcode, Common.check_first_passcode
        // is still 0, and the stored passcode status is not the text "null".
        if (!activitySwitchFlag && Common.check_first_passcode == 0
                && !PreferenceSettings.loadPassCodeStatus(this).equalsIgnoreCase("null")) {
            Intent intent;
            // The fingerprint screen needs API 23 (M), so older systems and users without
            // fingerprint get the plain passcode screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && PreferenceSettings.isUsingFingerprint(getApplicationContext())) {
                intent = new Intent(this, Screen_Passcode_Main.class);
            } else {
                intent = new Intent(this, Screen_Passcode_Main_Without_Finger.class);
            }
            // Both screens return under Screen_Passcode_Main.REQUEST_CODE, which onActivityResult
            // handles first.
            startActivityForResult(intent, Screen_Passcode_Main.REQUEST_CODE);
        }
        // Cleared in every case, so activitySwitchFlag skips the passcode for one start only.
        activitySwitchFlag = false;
    }

    /**
     * Inserts the default categories (asset database/datadefaults/Categories.sql) when the table
     * holds no ordinary category.
     */
    public void insertDataDefaults() {
        CategoriesDataSource dataSource = new CategoriesDataSource(this);
        // The database stays open for the check and the insert and is closed afterwards; later
        // starts find the inserted rows and insert nothing.
        dataSource.tryOpenDataBase();
        if (!dataSource.checkSize()) {
            dataSource.insertCategoryDefaults();
        }
        dataSource.closeDataBase();
    }

    private void showTutorial() {
        // Positions are known only after layout: the keypad, the category buttons, the list button.
        listCategoryView.post(new Runnable() {
            @Override
            public void run() {
                // The activity may finish before the posted runnable runs, and adding a fragment
                // then would be useless.
                if (isFinishing()) {
                    return;
                }
                TutorialDialog dialog = TutorialDialog.newInstance();
                dialog.setCusorLocation(centerOf(findViewById(R.id.button1)),
                        centerOf(listCategoryView), centerOf(btnList));
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(dialog, "tutorial");
                // commitAllowingStateLoss avoids an IllegalStateException when state is already
                // saved; in that case the dialog is not restored.
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Returns the view's centre in window coordinates: a view at (100, 400) that is 200 by 80
     * gives (200, 440).
     */
    private int[] centerOf(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new int[]{location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2};
    }

    // ------------------------------------------------------------------------------------------
    // Requests from other screens

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.getExtras() != null) {
            // TYPE defaults to -1 when it is absent, and -1 matches no branch.
            int type = intent.getIntExtra("TYPE", -1);
            // TYPE 3 with the yearly sale SKU is tested first; otherwise TYPE 1, 2 and 3 all
            // request the sync-data purchase.
            if (type == 3 && SKU_YEARLY_SALE.equals(intent.getStringExtra("SKU"))) {
                purchaseYearlySubcriptionSaleFunction();
            } else if (type == 1 || type == 2 || type == 3) {
                requestPurchaseSyncData();
            } else if (type == 4) {
                // Back from the items of a receipt: they are saved as expenses.
                saveReceiptItems();
                clearInput();
            }

            // An empty URL shows the sync-data page, a URL that passes isOwnPageUrl opens in the
            // web dialog, and any other URL shows nothing.
            if (intent.getBooleanExtra("show_web_view_dialog", false)) {
                String url = intent.getStringExtra("show_web_view_dialog_url");
                if (TextUtils.isEmpty(url)) {
                    new DialogWebviewSyncData(this).show();
                } else if (isOwnPageUrl(url)) {
                    new DialogWebview(this, url).show();
                }
            }
            if (intent.getBooleanExtra("show_upgrade_guide", false)) {
                new DialogWebviewSyncDataForMagazine(this).show();
            }
            if (intent.getBooleanExtra("join_to_cloud", false)) {
                new DialogStartCloud(this).show();
            }
            if (intent.getBooleanExtra("login_cloud_account", false)) {
                new DialogLogin(this).show();
            }
            if (intent.getBooleanExtra("logout_cloud_account", false)) {
                // Logging out stops the sync service, then the premium-dependent buttons are
                // refreshed.
                SyncDataService.stopSyncDataService(getApplicationContext());
                checkPremiumAccount();
            }
            String syncData = intent.getStringExtra("sync_data");
            // Compared literally with these two strings; any other value of sync_data does
            // nothing.
            if ("login_sucessful".equals(syncData) || "register_succesful".equals(syncData)) {
                checkPremiumAccount();
                startSyncData();
            }
            if (intent.getBooleanExtra(RestorePremiumFeaturesActivity.FLAG_PREMIUM_OPTION, false)) {
                int index = intent.getIntExtra("intType", -1);
                // An intType outside 0 to 8, the indices of RESTORE_SKUS, is ignored; for example,
                // 8 restores sku_quickmoney_07backup.
                if (index >= 0 && index < RESTORE_SKUS.length) {
                    // Set before the request, so a failure callback can tell that it came from a
                    // restore.
                    mRestoreRequested = true;
                    requestRestorePurchase(RESTORE_SKUS[index], true);
                }
            }
            if (intent.getBooleanExtra(CouponCodeActivity.KEY_COUPON_CODE, false)) {
                // CouponCodeActivity has already saved the code; only the premium state is new.
                checkPremiumAccount();
                String message = intent.getStringExtra(CouponCodeActivity.KEY_MESSAGE);
                if (!TextUtils.isEmpty(message)) {
                    showMessageDialog(message);
                }
            }
        }

        // Data URIs are handled even when the intent carries no extras.
        handleIntentData(intent.getData());
    }

    /** True when the url is on the same scheme and host as the app's own web pages. */
    private boolean isOwnPageUrl(String url) {
        // Host and scheme are compared without regard to case, and path and query are ignored; a
        // URL without a host never matches, because equalsIgnoreCase(null) is false.
        Uri page = Uri.parse(url);
        Uri own = Uri.parse(getString(R.string.url_free_popup));
        return own.getHost() != null && own.getHost().equalsIgnoreCase(page.getHost())
                && own.getScheme() != null && own.getScheme().equalsIgnoreCase(page.getScheme());
    }

    /**
     * A backup file opened with the app is restored; app links (quickmoneyrecorder://camera, list,
     * graph, utils) open the matching screen or the purchase.
     */
    private void handleIntentData(Uri data) {
        if (data == null || data.getScheme() == null) {
            return;
        }
        String scheme = data.getScheme();
        String host = data.getHost();
        // File and content URIs are treated as backups to restore.
        if ("file".equals(scheme) || "content".equals(scheme)) {
            restoreBackup(data);
        } else if (Common.DEEPLINK_SCHEME_QMR.equals(scheme)) {
            if (Common.DEEPLINK_HOST_PURCHASE.equals(host)) {
                // Clears the data itself once the purchase is requested.
                requestPurchaseMonthlyFunction(data.toString());
                // Returning here skips the setData(null) at the end of this method.
                return;
            } else if (Common.DEEPLINK_HOST_CAMERA.equals(host)) {
                openCamera();
            } else if (Common.DEEPLINK_HOST_LIST.equals(host)) {
                openListAndGraph(null);
            } else if (Common.DEEPLINK_HOST_GRAPH.equals(host)) {
                openListAndGraph(TabListAndGraph.EXTRA_MODE);
            }
        }
        // Removes the handled URI from the current intent, so later reads of getIntent() no longer
        // see it.
        getIntent().setData(null);
    }

    private void restoreBackup(Uri data) {
        String path;
        if ("file".equals(data.getScheme())) {
            path = data.getPath();
        } else {
            path = FileUtils.getRealPathFromURI(this, data, data.getPath());
        }
        if (TextUtils.isEmpty(path)) {
            Log.e("main.restoreBackup... no file for " + data);
            return;
        }
        // The restore type is chosen from the lower-cased authority plus path: text containing
        // dropbox goes to the Dropbox restore, text containing evernote to the Evernote restore,
        // and anything else is restored as a plain zip file.
        String source = (data.getAuthority() + data.getPath()).toLowerCase();
        if (source.contains("dropbox")) {
            DataRestoreHelper.doRestoreDataFromDropbox(this, path);
        } else if (source.contains("evernote")) {
            DataRestoreHelper.doRestoreDataFromEvernote(this, path);
        } else {
            DataRestoreHelper.doRestoreDataFromZipFile(this, path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handled first and then returned, so a passcode result never reaches the checks below.
        if (requestCode == Screen_Passcode_Main.REQUEST_CODE) {
            // Back on the lock screen leaves the app.
            if (data != null && data.getBooleanExtra(Screen_Passcode_Main.EXTRA_KILL_ACTIVITY, false)) {
                finish();
            }
            return;
        }

        if (requestCode == REQUEST_QUICK_INPUT) {
            // Cleared for every result, saved or cancelled, so the next category tap can open the
            // quick input again.
            mIsShowQuickInput = false;
            if (resultCode == RESULT_OK && data != null) {
                CategoriesDetails details = (CategoriesDetails) data.getSerializableExtra(QuickInputDialogActivity.TAG_EXPENSE_RESULT);
                if (details != null) {
                    // A pending receipt photo is attached only when the input itself has no photo.
                    if (TextUtils.isEmpty(details.getPhoto()) && !TextUtils.isEmpty(mPendingPhotoPath)) {
                        details.setPhoto(mPendingPhotoPath);
                    }
                    savingQuickExpense(details,
                            data.getStringExtra(QuickInputDialogActivity.TAG_PRICE),
                            data.getIntArrayExtra(QuickInputDialogActivity.TAG_CHOOSELABEL),
                            data.getStringArrayExtra(QuickInputDialogActivity.TAG_EXTENDED_PHOTO));
                    clearInput();
                }
            }
            // The pending photo is dropped after any quick-input result, whether or not it was
            // saved.
            mPendingPhotoPath = null;
            setButtonIncomeSelected(false);
            listCategoryView.clearButtonFocus();
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra(ReceiptTrailActivity.EXTRA_IMAGE_PATH);
            if (!TextUtils.isEmpty(path)) {
                onReceiptPhoto(path);
            }
        } else if (requestCode == NotificationActivity.NOTICE_ACTIVITY_RESULT && resultCode == RESULT_OK
                && data != null && Uri.parse(NotificationActivity.OPEN_CAMERA).equals(data.getData())) {
            openCamera();
        }

        // Checked after the branches above for every request code; for example, a result with TYPE
        // 0 and PATHIMAGE opens the quick input with that photo.
        if (resultCode == RESULT_WITH_TYPE && data != null) {
            int type = data.getIntExtra("TYPE", -1);
            if (type == 0) {
                onReceiptPhoto(data.getStringExtra("PATHIMAGE"));
            } else if (type == 1 || type == 2 || type == 3) {
                requestPurchaseSyncData();
            }
        }

        // Any result carrying EXTRA_NEED_SYNC_DATA starts a sync, whatever its request or result
        // code.
        if (data != null && data.hasExtra(EXTRA_NEED_SYNC_DATA)) {
            startSyncData();
        }
    }

    /**
     * The items MyListReceipt has confirmed (its list, with _flag set when Done was pressed) become
     * expenses, each with its labels; the flag is cleared so that they are saved once.
     */
    private void saveReceiptItems() {
        // Nothing is saved when the flag is down or the static list is null.
        if (!MyListReceipt._flag || MyListReceipt.mListCategoriesReceipt == null) {
            return;
        }
        MyListReceipt._flag = false;
        for (CategoriesDetails details : MyListReceipt.mListCategoriesReceipt) {
            // Each item's label objects become an array of their ids; an item without labels
            // passes null.
            int[] labels = null;
            if (details.getLabels() != null) {
                labels = new int[details.getLabels().size()];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = details.getLabels().get(i).id;
                }
            }
            // Each item goes through addCategoryDetails, so with AUTO_SYNC on, one sync starts for
            // each item.
            addCategoryDetails(details, labels, null);
        }
    }

    private void onReceiptPhoto(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Kept until the quick-input result arrives, where it is either attached or dropped.
        mPendingPhotoPath = path;
        // No category is given, so the quick input opens without one.
        openQuickInput(null);
    }

    // ------------------------------------------------------------------------------------------
    // Home screen

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button0) {
            addNum("0");
        } else if (id == R.id.button1) {
            addNum("1");
        } else if (id == R.id.button2) {
            addNum("2");
        } else if (id == R.id.button3) {
            addNum("3");
        } else if (id == R.id.button4) {
            addNum("4");
        } else if (id == R.id.button5) {
            addNum("5");
        } else if (id == R.id.button6) {
            addNum("6");
        } else if (id == R.id.button7) {
            addNum("7");
        } else if (id == R.id.button8) {
            addNum("8");
        } else if (id == R.id.button9) {
            addNum("9");
        } else if (id == R.id.button00) {
            // Two zeros go through addNum one at a time: "0" stays "0", and "12" becomes "120" and
            // then "1,200".
            addNum("0");
            addNum("0");
        } else if (id == R.id.button_dot) {
            pressDot();
        } else if (id == R.id.button_backspace) {
            backSpace();
        } else if (id == R.id.button_customize) {
            showCategoryWheel();
        } else if (id == R.id.button_income) {
            onClickIncome();
        } else if (id == R.id.button_camera) {
            openCamera();
        } else if (id == R.id.btn_notification) {
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("isNew", true);
            // onActivityResult opens the camera when this result carries the
            // NotificationActivity.OPEN_CAMERA URI.
            startActivityForResult(intent, NotificationActivity.NOTICE_ACTIVITY_RESULT);
        } else if (id == R.id.btnSync) {
            onClickSync();
        } else if (id == R.id.button_list) {
            openListAndGraph(null);
        } else if (id == R.id.button_graph) {
            openListAndGraph(TabListAndGraph.EXTRA_MODE);
        } else if (id == R.id.button_calendar) {
            openListAndGraph("OPEN_CALENDAR");
        } else if (id == R.id.button_settings) {
            startActivityForResult(new Intent(this, SimpleSettingActivity.class), REQUEST_SETTINGS);
            overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
        }
    }

    /**
     * Same rules as AmountInputDialog: at most 8 integer digits, or 9 characters with a dot; a
     * lone "0" is replaced.
     */
    private void addNum(String num) {
        // Traced: "0" plus "5" gives "5"; "1,234" plus "5" is regrouped by makePriceText from
        // "12345"; an amount with 8 integer digits takes no more digits; "12.5" plus "0" gives
        // "12.50". After a dot, digits are appended without regrouping until the amount without
        // commas has 9 characters.
        String strAmount = mAmount.replace(",", "");
        if (strAmount.equals("0")) {
            mAmount = num;
        } else if (strAmount.contains(".")) {
            if (strAmount.length() < 9) {
                mAmount = mAmount + num;
            }
        } else if (strAmount.length() < 8) {
            mAmount = ExpenseUtils.makePriceText(strAmount + num);
        }
        updateAmountView();
    }

    private void pressDot() {
        // A dot is added only once and only while the integer part has fewer than 8 digits, so
        // "12,345,678" takes no dot.
        if (!mAmount.contains(".") && mAmount.replace(",", "").length() < 8) {
            mAmount = mAmount + ".";
        }
        updateAmountView();
    }

    private void backSpace() {
        String strAmount = mAmount.replace(",", "");
        // With a dot, the last character is simply cut off; without one, the remaining digits are
        // regrouped, so "1,234" becomes "123". A single character, or "0." after its cut, falls
        // back to "0".
        if (strAmount.length() > 1) {
            if (strAmount.contains(".")) {
                mAmount = mAmount.substring(0, mAmount.length() - 1);
            } else {
                mAmount = ExpenseUtils.makePriceText(strAmount.substring(0, strAmount.length() - 1));
            }
        } else {
            mAmount = "0";
        }
        updateAmountView();
    }

    private void clearInput() {
        mAmount = "0";
        updateAmountView();
    }

    private void updateAmountView() {
        if (tvAmount != null) {
            tvAmount.setText(PreferenceSettings.getUnit(this).getSymbol() + mAmount);
        }
    }

    @Override
    public void onCategoryClick(Categories category) {
        openQuickInput(category);
    }

    @Override
    public void onCategoryResult(int requestCode, Categories category) {
        openQuickInput(category);
    }

    private void openQuickInput(Categories category) {
        if (mIsShowQuickInput) {
            return;
        }
        mIsShowQuickInput = true;
        Intent intent = new Intent(this, QuickInputDialogActivity.class);
        if (category != null) {
            intent.putExtra(QuickInputDialogActivity.TAG_CHOOSECATEGORY, category);
        }
        // A trailing dot is dropped and a zero amount is not sent: "12." sends "12", while "0" or
        // "0." sends no price.
        String price = mAmount.endsWith(".") ? mAmount.substring(0, mAmount.length() - 1) : mAmount;
        if (!"0".equals(price.replace(",", ""))) {
            intent.putExtra(QuickInputDialogActivity.TAG_PRICE, price);
        }
        startActivityForResult(intent, REQUEST_QUICK_INPUT);
    }

    private void showCategoryWheel() {
        CategoryWheelDialog dialog = CategoryWheelDialog.newInstance(true);
        dialog.setOnCategoryResultListener(TAG_EXPENSE_CATEGORY, this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "category_wheel");
        ft.commitAllowingStateLoss();
    }

    /**
     * With income categories enabled the income wheel picks one; otherwise the expense is recorded
     * under the default income category.
     */
    private void onClickIncome() {
        // The income button stays selected while the input is open; onActivityResult unselects it
        // after any quick-input result.
        listCategoryView.clearButtonFocus();
        setButtonIncomeSelected(true);
        if (PreferenceSettings.isEnableIncomeCategory(getApplicationContext())) {
            IncomeCategoriesWheelDialog dialog = IncomeCategoriesWheelDialog.newInstance(
                    SyncDataUtils.categoryIdIncomeDefault, true);
            dialog.setOnCategoryResultListener(TAG_INCOME_CATEGORY, this);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "income_wheel");
            ft.commitAllowingStateLoss();
        } else {
            CategoriesDataSource dataSource = new CategoriesDataSource(this);
            dataSource.tryOpenDataBase();
            Categories income = dataSource.getCategoryFromCateId(SyncDataUtils.categoryIdIncomeDefault);
            dataSource.closeDataBase();
            // If no category is found for the default income id, the quick input opens with no
            // category.
            openQuickInput(income);
        }
    }

    public void setButtonIncomeSelected(boolean selected) {
        if (btnIncome != null) {
            btnIncome.setSelected(selected);
        }
    }

    private void openCamera() {
        startActivityForResult(new Intent(this, ReceiptTrailActivity.class), REQUEST_CAMERA);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    /**
     * extra: null for the list, TabListAndGraph.EXTRA_MODE for the graph, "OPEN_CALENDAR" for the
     * calendar.
     */
    private void openListAndGraph(String extra) {
        Intent intent = new Intent(this, TabListAndGraph.class);
        // The string is used as the key of a boolean extra set to true; the list opens with no
        // extra.
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        startActivityForResult(intent, REQUEST_LIST_AND_GRAPH);
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    /**
     * Five tabs: input, list, graph, calendar, settings. Two tabs: input and the list, whose
     * screen also holds the graph and calendar.
     */
    private void applyHomeScreenMenuDesign() {
        // Any stored design value other than FIVE_TABS_DESIGN gives the two-tab layout.
        boolean fiveTabs = PreferenceSettings.getHomeScreenMenuDesign(this)
                == HomeScreenMenuDesignActivity.FIVE_TABS_DESIGN;
        btnGraph.setVisibility(fiveTabs ? View.VISIBLE : View.GONE);
        btnCalendar.setVisibility(fiveTabs ? View.VISIBLE : View.GONE);
        btnList.setText(fiveTabs ? R.string.title_list : R.string.main_tab_list_graph);
    }

    private void onClickSync() {
        // When logged in, an expired account is offered an extension and a valid one syncs at
        // once; when not logged in, the account flow starts.
        if (PreferenceSettings.isLoginCloud(this)) {
            if (PreferenceSettings.isExpirateDateCloud(this)) {
                handleSyncAccountExpireDate();
            } else {
                startSyncData();
            }
        } else {
            new SyncDataUserHandler(this, getSyncDataBillingService()).handleUserSyncData(true);
        }
    }

    /** The server's notices are fetched at start; the bell shows a new one. */
    private void loadNotices() {
        // Only a successful load redraws the badge; until then it shows what the local table held
        // at onResume.
        NoticeUtils.getInstance().loadData(this, getLanguage(), null, new NoticeUtils.AddNoticeListener() {
            @Override
            public void onSuccess() {
                updateNoticeBadge();
            }
        });
    }

    /** The bell's badge: shown while the newest notice of this language and membership is unread. */
    private void updateNoticeBadge() {
        View badge = findViewById(R.id.btn_notification_new);
        if (badge == null || isFinishing()) {
            return;
        }
        // The table is made by UpgradeDatabaseHelper in onCreate.
        Notification last = new NoticeDataSource(this).getLastNotice(
                NoticeUtils.getInstance().getLangCode(getLanguage()),
                PurchaseUtils.getMemberShipValue(getApplicationContext()));
        // A notice id of 0 is treated as no notice, and the badge is hidden.
        badge.setVisibility(last.getId() != 0 && !last.isReaded() ? View.VISIBLE : View.GONE);
    }

    void openRecoPass() {
        RecoPassActivity.startActivity(this);
    }

    private void updateRecoPassButton() {
        if (btnRecoPassIconNew != null) {
            // The new mark is shown only while the user has not logged in there.
            btnRecoPassIconNew.setVisibility(
                    RecoPassUtils.isLoginedRecoPass(getApplicationContext()) ? View.GONE : View.VISIBLE);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Saving the quick input (stored through TabListAndGraph.saveQuickInput)

    private void savingQuickExpense(CategoriesDetails details, String price, int[] labels, String[] photos) {
        // Read before saving, so the dialog gets the count as it stood before this input.
        int nInput = PreferenceSettings.getCountInputInToday(this);
        // The saved row id is kept for the memo button, which reads that row back.
        final long newId = addCategoryDetails(details, labels, photos);

        // Both checks are read before the daily count is updated below.
        boolean isFristTodayInput = AdivisorUtils.isFristTodayInput(getApplicationContext());
        boolean isFristInput = AdivisorUtils.isFristInput(getApplicationContext());
        AdivisorUtils.updateDailyInputCount(getApplicationContext());
        BonusPointUtils.updateInputCount(this);

        // A new dialog replaces the field each time, and its onDismiss sets the field back to
        // null.
        mDialogExpense = new DialogAdAfterInput(this);
        mDialogExpense.setShowAdivisor(isFristTodayInput, isFristInput);
        mDialogExpense.setCountInputExpenseToday(nInput);
        mDialogExpense.setDialogAdListener(new DialogAdAfterInput.DialogAdListener() {
            @Override
            public void onClickedOK() {
                clickOkAfterInput();
            }

            @Override
            public void onClickedList() {
                // The list button counts the input the same way clickOkAfterInput does, but
                // without the free-popup check.
                BonusPointUtils.checkInputCountToAddPoint(main.this);
                MainPreferenceHelper.saveCount_Input(MainPreferenceHelper.loadCount_Input(main.this) + 1, main.this);
                openListAndGraph(null);
            }

            @Override
            public void onClickedMemo() {
                CategoriesDataSource dataSource = new CategoriesDataSource(main.this);
                dataSource.tryOpenDataBase();
                // The row is read back by newId, so the detail screen opens the expense as stored.
                CategoriesDetails saved = dataSource.getCategoriesDetailFromID(newId);
                dataSource.closeDataBase();
                Intent intent = new Intent(main.this, ExpenseDetailActivity.class);
                intent.putExtra("add_detail", true);
                intent.putExtra("cate_detail", saved);
                intent.putExtra("TAG_CHECK_WINCODE", true);
                intent.putExtra("TAG_CHECK_PHOTO", true);
                startActivityForResult(intent, REQUEST_MEMO);
            }

            @Override
            public void onDismiss() {
                mDialogExpense = null;
            }
        });
        mDialogExpense.show(details.getCategoryID(), price,
                SmartIdeasAd.getIntance(this).getCyvoNixAds(getLanguage()));
    }

    private long addCategoryDetails(CategoriesDetails details, int[] labels, String[] photos) {
        CategoriesDataSource dataSource = new CategoriesDataSource(this);
        dataSource.tryOpenDataBase();
        // The database is opened and closed around this single save; saveQuickInput returns the
        // new row id.
        long newId = TabListAndGraph.saveQuickInput(this, dataSource, details, labels, photos);
        dataSource.closeDataBase();
        // When AUTO_SYNC is true, every save starts a sync, including each receipt item.
        if (AUTO_SYNC) {
            startSyncData();
        }
        return newId;
    }

    /**
     * Counts the confirmed input; every fifth one shows the free popup page to non-premium users.
     */
    private void clickOkAfterInput() {
        BonusPointUtils.checkInputCountToAddPoint(this);
        int countInput = MainPreferenceHelper.loadCount_Input(this) + 1;
        MainPreferenceHelper.saveCount_Input(countInput, this);
        // The count is saved before this check, so counts 5, 10 and 15 show the popup and 4 or 6
        // do not; premium users and offline devices never see it, but their count still grows.
        if (countInput % 5 == 0 && !PurchaseUtils.isPremiumAccount(getApplicationContext())
                && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            new DialogWebview(this, getString(R.string.url_free_popup)).show();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Members other screens and dialogs call

    /**
     * Shows the category title and buttons in the given language (after the category wheels, where
     * categories may have been edited).
     */
    public void setTitleCategory(String language) {
        tvCategoryName.setText(R.string.category);
        listCategoryView.refresh(language);
    }

    public void refreshListCategoryView() {
        listCategoryView.refresh(getLanguage());
    }

    /**
     * Re-reads the language setting (a restored backup may change it) and redraws the texts.
     */
    public void refreshLanguage() {
        // Falls back to "en" when no language is stored; both the application context and this
        // activity are set to it.
        languageSetting = PreferenceSettings.getKeyStringPreference(
                "LanguageSetting", getApplicationContext(), "en");
        setLanguage(getApplicationContext(), languageSetting);
        setLanguage(this, languageSetting);
        // Recorded so onResume can detect the next change of language.
        mShownLanguage = languageSetting;

        btnRecoPassText.setText(R.string.main_recopass);
        btnCustomize.setText(R.string.label_customize_categories);
        btnIncome.setText(R.string.label_income);
        btnInput.setText(R.string.main_tab_input);
        btnGraph.setText(R.string.title_graph);
        btnCalendar.setText(R.string.calendar);
        btnSettings.setText(R.string.title_settings);
        applyHomeScreenMenuDesign();
        // Ends by reloading the category buttons in the new language.
        setTitleCategory(languageSetting);
    }

    /**
     * Premium state may have changed (login, registration, purchase, coupon): more category buttons
     * and the RecoPass badge follow it.
     */
    public void checkPremiumAccount() {
        refreshListCategoryView();
        updateRecoPassButton();
    }

    /**
     * The cloud account has expired: offer to extend it.
     */
    public void handleSyncAccountExpireDate() {
        if (isFinishing()) {
            return;
        }
        new SyncDataUserHandler(this, getSyncDataBillingService()).handleExtendSyncDataSubscription();
    }

    public boolean getActive() {
        return mIsActive;
    }

    @Override
    public void purchaseMonthlyFunction(String url) {
        // The URL is ignored, and the request is always the sync-data purchase.
        requestPurchaseSyncData();
    }

    @Override
    public void onClickedPurchaseYearlySubscriptionInWebView() {
        purchaseYearlySubcriptionSaleFunction();
    }

    @Override
    protected void onPurchaseSuccesfull(String sku) {
        Log.i("main.... onPurchaseSuccesfull: " + sku);
        // Clears the restore marker, so a later unrelated failure shows no restore message.
        mRestoreRequested = false;
        checkPremiumAccount();

        // The sync-data billing service is asked first, and getPurchase() is used when it returns
        // no purchase or does not exist.
        Purchase purchase = null;
        if (getSyncDataBillingService() != null) {
            purchase = getSyncDataBillingService().getPurchase(sku);
        }
        if (purchase == null) {
            purchase = getPurchase();
        }
        // A new subscriber without a cloud account is offered to register or log in.
        if (purchase != null && PurchaseUtils.isSkuSubscription(purchase)
                && !PreferenceSettings.isLoginCloud(this)) {
            new DialogStartCloudWithoutPurchase(this, purchase).show();
        }
    }

    @Override
    protected void onPurchaseFaild(String sku) {
        // Ordinary purchase failures show nothing here; only a failed restore shows the message.
        if (mRestoreRequested) {
            mRestoreRequested = false;
            showMessageDialog(getString(R.string.msg_dialog_could_not_restore_premium_feature));
        }
    }

    @Override
    public void onFinishSyncData(SyncEvent event) {
        // Categories received from the server change the buttons.
        if (event.status == SyncEvent.Status.SUCESSFUL && event.numberDataResponsed > 0
                && event.service == SyncEvent.Service.CATEGORY) {
            refreshListCategoryView();
        }
    }

    public void showDialogRegister(String orderId) {
        // A call made while a dialog is showing is ignored; the dismiss listener clears the field
        // so the next call can show a new one.
        if (mDialogRegister == null) {
            mDialogRegister = new DialogRegister(this, orderId);
            mDialogRegister.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialogRegister = null;
                }
            });
            mDialogRegister.show();
        }
    }

    public void showDialogRegister(String orderId, String email, String password) {
        if (mDialogRegister == null) {
            // Same guard as the one-argument version; the email and password are passed on to the
            // dialog.
            mDialogRegister = new DialogRegister(this, orderId, email, password);
            mDialogRegister.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialogRegister = null;
                }
            });
            mDialogRegister.show();
        }
    }

    public void onRegisterSuccessful() {
        startSyncData();
    }
}
