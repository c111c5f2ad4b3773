/*
 * Ties cloud sync services, in-app billing and event-bus notifications into one activity lifecycle
 * that subclasses switch on through protected hooks. onCreate registers with the event bus and
 * sets up Firebase and App Check. It then starts the sync services if hasSyncData is true and
 * builds the billing service if hasPurchaseSyncData is true. Purchase and restore results come
 * back through the billing listener, which writes purchase flags to preferences, keeps the latest
 * Purchase in mPurchased and calls overridable hooks such as onPurchaseSuccesfull. Sync, upload
 * and download services report through the @Subscribe onEvent methods, and a finished full sync
 * chains into the photo upload and download services. A local resync receiver lives between
 * onResume and onPause, and the billing service is disposed in onDestroy.
 */
package com.cyvonix.quickmoneyrecorder;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.BusProvider;
import com.cyvonix.quickmoneyrecorder.EventBus.DownloadPhotoEvent;
import com.cyvonix.quickmoneyrecorder.EventBus.PurchaseEvent;
import com.cyvonix.quickmoneyrecorder.EventBus.SyncEvent;
import com.cyvonix.quickmoneyrecorder.EventBus.UploadPhotoEvent;
import com.cyvonix.quickmoneyrecorder.calculator.DialogWebview;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.RestoreSubscriptionExecutor;
import com.cyvonix.quickmoneyrecorder.purchase.Subscription;
import com.cyvonix.quickmoneyrecorder.purchase.SubscriptionSaveStorage;
import com.cyvonix.quickmoneyrecorder.purchase.utils.IabHelper;
import com.cyvonix.quickmoneyrecorder.purchase.utils.IabResult;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Inventory;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataBillingService;
import com.cyvonix.quickmoneyrecorder.syncdata.SyncDataPurchase;
import com.cyvonix.quickmoneyrecorder.syncdata.service.DownloadExpensePhotoService;
import com.cyvonix.quickmoneyrecorder.syncdata.service.SyncDataService;
import com.cyvonix.quickmoneyrecorder.syncdata.service.UploadExpensePhotoService;
import com.cyvonix.quickmoneyrecorder.utilities.ActivityUtils;
import com.cyvonix.quickmoneyrecorder.utilities.DialogUtils;
import com.cyvonix.quickmoneyrecorder.utilities.NetworkUtils;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.RecoIDHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Each feature switch here returns false, so a subclass that overrides none of them starts no sync
 * service from onCreate and never builds the billing service. In that case mSyncDataBillService
 * stays null, and the methods that read it without a null check (requestRestorePurchase with one
 * or three arguments, restorePurchase, purchase, onPurchaseRestore, isPurchaseSubscription) need
 * hasPurchaseSyncData to have been true.
 */
public class BaseSyncDataActivity extends TopAppCompatActivity implements SyncDataPurchase {

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult reacts only to
     * this code and leaves any other code to super.
     */
    private static final int REQUIRE_PERMISSION_STORGE = 19;

    /**
     * Set only in onUserLeaveHint and cleared in onResume, where a true value triggers one extra
     * sync run.
     */
    private boolean mInBackground;
    private final String TAG = "SyncDataPurchase";

    public static boolean AUTO_SYNC = true;

    private SyncDataBillingService mSyncDataBillService;
    private ResyncBroadcastReceiver mResyncBroadcastReceiver;

    protected boolean needSyncDataWhenServiceConnected;

    /**
     * Action of the local broadcast that makes this activity restart its sync services and run a
     * sync; it is heard only while the receiver is registered, between onResume and onPause.
     */
    public static final String BROADCAST_RESYNC = "com.cyvonix.quickmoneyrecorder.resync";
    public static final String BROADCAST_ONELINK = "com.cyvonix.quickmoneyrecorder.onelink";
    public static final String EXTRA_NEED_SYNC_DATA = "need_sync_data";

    /**
     * Runs in onCreate after Firebase and App Check are set up but before the sync services start
     * and billing is built, so state prepared here can affect what hasSyncData and
     * hasPurchaseSyncData return.
     */
    protected void onPreCreateActivity(){

    }

    /**
     * Receives local resync broadcasts and restarts the sync services.
     */
    private static class ResyncBroadcastReceiver extends BroadcastReceiver {

        /**
         * Held weakly so a pending broadcast does not keep a destroyed activity alive; a cleared
         * reference makes onReceive do nothing.
         */
        private WeakReference<BaseSyncDataActivity> _activity;

        public ResyncBroadcastReceiver(BaseSyncDataActivity activity) {
            _activity = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseSyncDataActivity activity = _activity != null ? _activity.get() : null;
            if(activity != null){
                // startAllSyncService only starts services that are switched on, logged in and not
                // running, while startSyncData starts SyncDataService without those checks, so a
                // resync broadcast requests a sync run even when hasSyncData is false.
                activity.startAllSyncService();
                activity.startSyncData();
            }
        }
    }

    // Check App has Sync Data Photo Function
    protected boolean hasSyncExpensePhoto(){
        return false;
    }

    // Check App has download Sync Photo
    protected boolean hasDownloadExpensePhoto(){
        return false;
    }

    /**
     * Read by onCreate and startServiceIfNeed; false keeps those two paths from starting
     * SyncDataService, though startSyncData and forceStartAllService still start it.
     */
    protected boolean hasSyncData(){
        return false;
    }

    /**
     * When false, onCreate skips initBillingService, so getSyncDataBillingService returns null for
     * the life of the activity.
     */
    protected boolean hasPurchaseSyncData(){
        return false;
    }

    public SyncDataBillingService getSyncDataBillingService(){
        return mSyncDataBillService;
    }

    public void stopSyncData(){

    }

    public void stopSyncExpensePhoto(){

    }

    public void stopDownloadExpensePhoto(){

    }

    /**
     * Lifts any suppression of in-app message display and then fires a fixed list of trigger
     * names, so a campaign bound to any of these triggers can appear on this screen.
     */
    protected void firebaseInAppMessageTriggerEvent() {
        FirebaseInAppMessaging firebaseInAppMessaging = FirebaseInAppMessaging.getInstance();

        firebaseInAppMessaging.setMessagesSuppressed(false);

        firebaseInAppMessaging.triggerEvent("app_update");
        firebaseInAppMessaging.triggerEvent("app_store_refund");
        firebaseInAppMessaging.triggerEvent("app_store_subscription_cancel");
        firebaseInAppMessaging.triggerEvent("app_store_subscription_convert");
        firebaseInAppMessaging.triggerEvent("app_store_subscription_renew");
        firebaseInAppMessaging.triggerEvent("in_app_purchase");
        firebaseInAppMessaging.triggerEvent("os_update");
        firebaseInAppMessaging.triggerEvent("screen_view");
        firebaseInAppMessaging.triggerEvent("select_content");
        firebaseInAppMessaging.triggerEvent("session_start");

        firebaseInAppMessaging.triggerEvent("page_view");
        firebaseInAppMessaging.triggerEvent("page_title");
    }


    /**
     * Starts each of the three services that is not already running, without the hasX switches or
     * the cloud login check that startAllSyncService applies.
     */
    public void forceStartAllService(){
        if(SyncDataService.isServiceRunning(getApplicationContext()) == false){
            SyncDataService.startSyncDataService(getApplicationContext());
        }

        if(UploadExpensePhotoService.isServiceRunning(getApplicationContext()) == false){
            UploadExpensePhotoService.startUploadExpensePhotoService(getApplicationContext());
        }

        if(DownloadExpensePhotoService.isServiceRunning(getApplicationContext()) == false){
            DownloadExpensePhotoService.startDownloadExpensePhotoService(getApplicationContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before anything else in onCreate so events posted during setup reach this
        // activity; onDestroy unregisters it.
        BusProvider.getInstance().register(this);


        // App Check is installed after FirebaseApp.initializeApp because
        // FirebaseAppCheck.getInstance works on the default app that this call sets up.
        FirebaseApp.initializeApp(this);

        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
        firebaseAppCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        onPreCreateActivity();

        Log.w("SyncData", getClass().toString() + " --  onCreate");
        // Starting the services here covers the first launch; later restarts come from the resync
        // broadcast, the return from background in onResume, and the permission grant.
        if(hasSyncData()){
            startAllSyncService();
        }

        if(hasPurchaseSyncData()){
            // get mSyncDataBillService here
            this.initBillingService();
        }

    }

    /**
     * The anonymous subclass forwards the billing service's inventory-query completion to this
     * activity's onQueryInventoryFinished hook, so subclasses can react once the owned SKUs are
     * known.
     */
    private void initBillingService(){
        mSyncDataBillService = new SyncDataBillingService(this){
            @Override
            protected void onQueryInventoryFinished() {
                BaseSyncDataActivity.this.onQueryInventoryFinished();
            }
        };

        mSyncDataBillService.setOnPurchaseListener(new SyncDataBillingService.OnPurchaseListener() {

            @Override
            public void onPurchaseSuccesful(String sku, Purchase purchase) {
                // An empty sku falls back to the Purchase's own SKU. If purchase is also null, sku
                // stays empty and the preference write below is keyed on that empty value.
                if(TextUtils.isEmpty(sku)){
                    if(purchase != null){
                        sku = purchase.getSku();
                    }
                }
                if("sku_quickmoney_05ad".equalsIgnoreCase(sku)){
                    PreferenceSettings.setHideAdBanner(BaseSyncDataActivity.this.getApplicationContext(), true);
                }

                PreferenceSettings.setPurchaseFunc(getApplicationContext(), sku, true);

                // Kept so that getOrderId, getPurchase and getLastSkuPurchased report this
                // purchase.
                mPurchased = purchase;

                // For a subscription purchase the cloud expiry flag is cleared and the banner-hide
                // flag is written false, after any true value written just above.
                if(PurchaseUtils.isSkuSubscription(purchase)){
                    PreferenceSettings.setExpirateDateCloud(getApplicationContext(), false);
                    PreferenceSettings.setHideAdBanner(BaseSyncDataActivity.this.getApplicationContext(), false);
                }

                RecoIDHelper recoIDHelper = RecoIDHelper.getInstance();
                recoIDHelper.sendUserStatusToRecoWithLoginedReco(BaseSyncDataActivity.this, getSyncDataBillingService());
                BaseSyncDataActivity.this.onPurchaseSuccesfull(sku);
            }

            @Override
            public void onPurchaseRestore(Inventory inventory, String skuRestored) {
                // Restores reported by the billing service run the full restore flow with the
                // subscription restore dialog turned on.
                requestRestorePurchase(inventory, skuRestored, true);
            }

            @Override
            public void onStartHandlingPurchase(Purchase purchase) {
                Log.i(TAG, "onStartHandlingPurchase ... " + " -- " + purchase);
                BaseSyncDataActivity.this.onStartHandlingPurchase(purchase);
            }

            @Override
            public void onPurchaseFail(String sku) {
                Log.e(TAG, "onPurchaseFail ... " + sku);
            }
        });
    }

    /**
     * Reads mSyncDataBillService directly and restores from its current inventory with the
     * subscription dialog turned off.
     */
    public void requestRestorePurchase(String skuRequest){
        setDisablePasscodeNextTime();
        requestRestorePurchase(mSyncDataBillService.getInventory(), skuRequest, false);
    }

    /**
     * Same as the single-argument overload, but lets the caller choose the dialog and does nothing
     * when the billing service is missing.
     */
    public void requestRestorePurchase(String skuRequest, boolean showDialog){
        setDisablePasscodeNextTime();
        if(mSyncDataBillService != null){
            requestRestorePurchase(mSyncDataBillService.getInventory(), skuRequest, showDialog);

        }
    }

    /**
     * Marks every function SKU the service reports as purchased in preferences and sets the
     * banner-hide flag if PurchaseUtils finds a hide-banner function. It then takes skuRequest's
     * purchase from the inventory, runs RestoreSubscriptionExecutor when any known subscription
     * SKU is owned, and finally reports the outcome through onPurchaseRestore.
     */
    public void requestRestorePurchase(Inventory inventory, String skuRequest, boolean showDialog){
        setDisablePasscodeNextTime();

        Log.d("requestRestorePurchase()... ");

        List<String> skuFucPurchased = mSyncDataBillService.getSkuFunctionPurchased();
        for (String sku : skuFucPurchased) {
            PreferenceSettings.setPurchaseFunc(getApplicationContext(), sku, true);
        }

        if(PurchaseUtils.checkPurchaseFuncHideBannder(getApplicationContext())){
            PreferenceSettings.setHideAdBanner(getApplicationContext(), true);
        }

        if(inventory != null){
            // A null inventory leaves mPurchased as it was; otherwise it is replaced with whatever
            // the inventory returns for skuRequest.
            mPurchased = inventory.getPurchase(skuRequest);
        }

        if(isPurchaseSubscription()){
            RestoreSubscriptionExecutor executor = new RestoreSubscriptionExecutor(this);
            executor.setShowDialog(showDialog);
            executor.execute();
        }

        BaseSyncDataActivity.this.onPurchaseRestore(inventory, skuRequest);
    }

    protected void onQueryInventoryFinished(){

    }

    public void onClickedPurchaseYearlySubscriptionInWebView(){

    }

    /**
     * The default only arms the next-time passcode skip; an override that drops the super call
     * loses it.
     */
    public void onStartHandlingPurchase(Purchase purchase){
        setDisablePasscodeNextTime();
    }

    protected void onPurchaseSuccesfull(String sku){

    }

    protected void onPurchaseFaild(String sku){

    }

    /**
     * Success needs a non-empty skuRestored that the service reports as purchased. For example,
     * skuRestored "" goes straight to onPurchaseFaild("") without asking the service.
     */
    protected void onPurchaseRestore(Inventory inventory, String skuRestored){
        setDisablePasscodeNextTime();

        if(!TextUtils.isEmpty(skuRestored) && mSyncDataBillService.hasPurchase(skuRestored)){
            BaseSyncDataActivity.this.onPurchaseSuccesfull(skuRestored);
        } else {
            BaseSyncDataActivity.this.onPurchaseFaild(skuRestored);
        }
    }

    /**
     * A null or empty sku, or one the service says cannot be restored, does nothing at all, and no
     * failure hook runs.
     */
    public void restorePurchase(String sku){
        if(sku != null && sku.length() > 0){
            if(mSyncDataBillService.canRestore(sku)){
                onPurchaseRestore(mSyncDataBillService.getInventory(), sku);
            }
        }
    }

    /**
     * Without a Google account on the device only the login dialog appears. Otherwise SKUs that
     * PurchaseUtils treats as subscriptions are requested with the "subs" item type and all others
     * through the boolean overload.
     */
    public void purchase(String sku){
        setDisablePasscodeNextTime();

        if(Common.deviceHasGoogleAccount(BaseSyncDataActivity.this) == false){
            DialogUtils.show_dialog_LoginGoogleAccount(BaseSyncDataActivity.this);

        } else {
            // The setup listener is installed before the request, so an IAB setup error during
            // this purchase shows the billing-settings dialog.
            this.setIabStartFinishedListener();
            if(PurchaseUtils.isSkuSubscription(sku)){
                mSyncDataBillService.requestPurchase(sku, "subs");
            } else {
                mSyncDataBillService.requestPurchase(sku, false);
            }
        }
    }

    /**
     * A result the billing service consumes stops here, so super.onActivityResult and anything
     * that relies on it never see that result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSyncDataBillService != null) {
            if ( mSyncDataBillService.handleOnActivityResult(data) ) {
                setDisablePasscodeNextTime();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Lets subclasses check for billing results themselves. Any exception from the service is
     * swallowed and reported as false, meaning not handled.
     */
    protected boolean handleOnActivityResult(int requestCode, int resultCode, Intent data){
        if (mSyncDataBillService != null) {
            try {
                return mSyncDataBillService.handleOnActivityResult(data);

            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Only the entry at index 1 of the running-task list is examined. If its base activity's short
     * component string contains this package name, mInBackground is set so the next onResume runs
     * a sync.
     */
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for(int i = 0; i < taskInfo.size(); ++i){
            if(i == 1){
                if(taskInfo.get(i).baseActivity.toShortString().indexOf(getPackageName()) > -1){
                    mInBackground = true;
                    break;
                }
            }
        }
    }

    /**
     * The order is sync, then photo download, then photo upload; each is gated by its own switch,
     * the cloud login check and a not-running check.
     */
    protected void startAllSyncService(){
        this.startServiceIfNeed();
        this.startDownloadExpensePhotoServiceIfNeed();
        this.startUploadExpensePhotoServiceIfNeed();
    }

    /**
     * The null check stops repeated onResume calls from registering twice; unregistering sets the
     * field back to null, so the next resume registers a new receiver.
     */
    private void registerResyncBroadcastReceiver(){
        if(mResyncBroadcastReceiver == null){
            mResyncBroadcastReceiver = new ResyncBroadcastReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mResyncBroadcastReceiver, new IntentFilter(BROADCAST_RESYNC));
        }
    }

    private void unregisterResyncBroadcastReceiver(){
        if(mResyncBroadcastReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mResyncBroadcastReceiver);

            mResyncBroadcastReceiver = null;
        }
    }

    /**
     * Any exception from logging, registering or starting sync is swallowed, so a failure here
     * never interrupts the resume.
     */
    protected void onResume() {
        super.onResume();
        try {
            Log.w("SyncData", getClass().toString() + " --  onResume");
            this.registerResyncBroadcastReceiver();

            // Cleared before syncing, so one return from the background triggers exactly one sync
            // run.
            if (mInBackground ) {
                Log.d("onResume ... became from background");
                mInBackground = false;
                startSyncData();
            }
        } catch (Exception e){

        }
    }

    protected void onPause() {
        Log.w("SyndData", getClass().toString() + " --- onPause");

        // Unregistered before super.onPause, so resync broadcasts sent while paused are not
        // delivered to this activity.
        this.unregisterResyncBroadcastReceiver();
        super.onPause();
    }




    /**
     * If the yearly-sale or premium subscription can be restored, the yearly warning appears.
     * Otherwise, if the account is premium or a monthly or sync subscription can be restored, the
     * monthly warning appears; if neither applies, the purchase starts at once. Both dialogs are
     * non-cancelable, and accepting continues with the purchase.
     */
    protected void purchaseYearlySubcriptionSaleFunction() {
        // Without a billing service, nothing happens and no message is shown.
        if (mSyncDataBillService == null) {
            return;
        }

        boolean isPremium = PurchaseUtils.isPremiumAccount(this);

        if (mSyncDataBillService.canRestore("sku_quickmoney_syncdata_yearly_subscription_sale")
                || mSyncDataBillService.canRestore("sku_quickmoney_premium_subscription")) {
            MaterialDialog dialog = new MaterialDialog(this,
                    R.string.title_has_buy_warning, R.string.message_has_1yearsaleoff_warning);

            dialog.setButtonAcceptText(R.string.ok);
            dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callPuchaseSaleOff1Year();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
        else if (isPremium
                || mSyncDataBillService.canRestore("sku_quickmoney_monthlysubscription")
                || mSyncDataBillService.canRestore("sku_quickmoney_syncdata_subscription")
                || mSyncDataBillService.canRestore("sku-quickmoney-premium-subscription-monthly")) {

            MaterialDialog dialog = new MaterialDialog(this,
                    R.string.title_has_buy_warning, R.string.message_has_monthy_subcription_warning);

            dialog.setButtonAcceptText(R.string.ok);
            dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callPuchaseSaleOff1Year();
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        }
        else {
            callPuchaseSaleOff1Year();

        }

    }

    /**
     * Checks the Google account again because this can run later, from a dialog button.
     */
    private void callPuchaseSaleOff1Year() {
        if (Common.deviceHasGoogleAccount(BaseSyncDataActivity.this) == false) {
            DialogUtils.show_dialog_LoginGoogleAccount(BaseSyncDataActivity.this);
            return;
        }

        if (mSyncDataBillService != null) {
            this.setIabStartFinishedListener();
            mSyncDataBillService.requestPurchsedYearlySubscription();
        }
    }

    /**
     * Without a network connection, the method shows the error dialog and returns with the intent
     * unchanged. In every other case the custom-URL extra and the intent data are cleared
     * afterward, so later reads of getIntent() no longer see them.
     */
    public void requestPurchaseMonthlyFunction(String webviewUrl) {
        setDisablePasscodeNextTime();

        if (NetworkUtils.isNetworkAvailable(getApplicationContext()) == false) {
            DialogUtils.showDialogErrorInternet(this);
            return;
        }

        if (Common.deviceHasGoogleAccount(getApplicationContext()) == false) {
            DialogUtils.show_dialog_LoginGoogleAccount(this);
        }
        else {
            preCallPuchaseMonthlyFunction(webviewUrl);
        }

        getIntent().removeExtra(DialogWebview.FLAG_CUSTOM_URL);
        getIntent().setData(null);
    }

    /**
     * Uses the same three-way warning as the yearly flow but ends in purchaseMonthlyFunction with
     * webviewUrl. A missing billing service, or any exception from purchaseMonthlyFunction, shows
     * the purchase error dialog.
     */
    private void preCallPuchaseMonthlyFunction(final String webviewUrl) {
        if (mSyncDataBillService == null) {
            DialogUtils.showDialogPurchaseError(this);
            return;
        }

        boolean isPremium = PurchaseUtils.isPremiumAccount(this);

        if (mSyncDataBillService.canRestore("sku_quickmoney_syncdata_yearly_subscription_sale")
                || mSyncDataBillService.canRestore("sku_quickmoney_premium_subscription")) {
            MaterialDialog dialog = new MaterialDialog(this,
                    R.string.title_has_buy_warning, R.string.message_has_1yearsaleoff_warning);

            dialog.setButtonAcceptText(R.string.ok);
            dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        purchaseMonthlyFunction(webviewUrl);
                    } catch (Exception e) {
                        DialogUtils.showDialogPurchaseError(BaseSyncDataActivity.this);
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
        else if (isPremium
                || mSyncDataBillService.canRestore("sku_quickmoney_monthlysubscription")
                || mSyncDataBillService.canRestore("sku_quickmoney_syncdata_subscription")
                || mSyncDataBillService.canRestore("sku-quickmoney-premium-subscription-monthly")) {

            MaterialDialog dialog = new MaterialDialog(this,
                    R.string.title_has_buy_warning, R.string.message_has_monthy_subcription_warning);

            dialog.setButtonAcceptText(R.string.ok);
            dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        purchaseMonthlyFunction(webviewUrl);
                    } catch (Exception e) {
                        DialogUtils.showDialogPurchaseError(BaseSyncDataActivity.this);
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
        else {
            try {
                purchaseMonthlyFunction(webviewUrl);
            } catch (Exception e) {
                DialogUtils.showDialogPurchaseError(BaseSyncDataActivity.this);
            }
        }
    }

    /**
     * Receives the URL given to requestPurchaseMonthlyFunction once any warning dialog has been
     * accepted.
     */
    protected void purchaseMonthlyFunction(String urlParam){
        // Empty, should override child class
    }

    /**
     * Returns true only when the purchase request was actually sent. No network or no Google
     * account returns false after showing a dialog; a missing billing service returns false
     * silently.
     */
    @Override
    public boolean requestPurchaseSyncData(){
        if(NetworkUtils.isNetworkAvailable(getApplicationContext()) == false){
            DialogUtils.showDialogErrorInternet(this);

        } else if(Common.deviceHasGoogleAccount(BaseSyncDataActivity.this) == false){
            DialogUtils.show_dialog_LoginGoogleAccount(BaseSyncDataActivity.this);

        } else if (mSyncDataBillService != null) {
            this.setIabStartFinishedListener();
            mSyncDataBillService.requestPurchsedSyncData();
            return true;
        }
        return false;
    }

    /**
     * Replaces the setup listener on each call. Setup success does nothing here; a setup error
     * shows its dialog through runOnUiThread, so it appears on the UI thread whichever thread
     * reports the error.
     */
    private void setIabStartFinishedListener() {
        if (mSyncDataBillService == null) {
            return;
        }

        mSyncDataBillService.setupIabSetupFinishedListener(
                new IabHelper.OnIabSetupFinishedListener() {

                    @Override
                    public void onIabSetupFinished(IabResult result) {
                    }

                    @Override
                    public void onIabSetupError(int result) {
                        BaseSyncDataActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showDialogGoogleBillingSettingFail(
                                        BaseSyncDataActivity.this);
                            }
                        });
                    }
                });
    }

    /**
     * The purchase recorded by the last successful purchase, or by a restore given a non-null
     * inventory; it is null until one of those happens.
     */
    private Purchase mPurchased;
    @Override
    public String getOrderId() {
        return mPurchased != null ? mPurchased.getOrderId() : null;
    }

    public Purchase getPurchase(){
        return mPurchased;
    }

    public String getLastSkuPurchased(){
        // With no recorded purchase, this returns the sync-data subscription SKU instead of null.
        return mPurchased != null ? mPurchased.getSku() : "sku_quickmoney_syncdata_subscription";
	}

    /**
     * This helper and the two below repeat one pattern: the feature switch and the cloud login
     * must both pass, and a service already running is not started again.
     */
    private void startServiceIfNeed(){
        if(hasSyncData() && checkCanSync()){
            Log.i("startServiceIfNeed()... has start... ");
            if(SyncDataService.isServiceRunning(getApplicationContext()) == false){
                SyncDataService.startSyncDataService(getApplicationContext());
            }
        }
    }

    private void startDownloadExpensePhotoServiceIfNeed(){
        if(hasDownloadExpensePhoto() && checkCanSync() == true){
            if(DownloadExpensePhotoService.isServiceRunning(getApplicationContext()) == false){
                DownloadExpensePhotoService.startDownloadExpensePhotoService(getApplicationContext());
            }
        }
    }

    private void startUploadExpensePhotoServiceIfNeed(){
        if(hasSyncExpensePhoto() && checkCanSync() == true){
            if(UploadExpensePhotoService.isServiceRunning(getApplicationContext()) == false){
                UploadExpensePhotoService.startUploadExpensePhotoService(getApplicationContext());
            }
        }
    }



    /**
     * The billing service is disposed and set to null before the activity leaves the event bus, so
     * getSyncDataBillingService returns null from here on.
     */
    protected void onDestroy(){
        Log.w("SyndData", getClass().toString() + " --- OnDestroy");

        if(mSyncDataBillService != null){
            mSyncDataBillService.dispose();
            mSyncDataBillService = null;
        }

        BusProvider.getInstance().unregister(this);

        super.onDestroy();
    }

    /**
     * Cloud login state from preferences; it gates the start-if-needed helpers but not
     * startSyncData or forceStartAllService.
     */
    public boolean checkCanSync(){
        return PreferenceSettings.isLoginCloud(this);
    }

    /**
     * Starts SyncDataService with no switch, login or running check; callers include the resync
     * receiver, onResume and the permission grant.
     */
    public void startSyncData(){
        Log.i("startSyncData()... ");
        SyncDataService.startSyncDataService(getApplicationContext());
    }

    public void startSyncExpensePhoto(){
        UploadExpensePhotoService.startUploadExpensePhotoService(getApplicationContext());
    }

    protected void startDownloadExpensePhoto(){
        DownloadExpensePhotoService.startDownloadExpensePhotoService(getApplicationContext());
    }

    /**
     * Called from onEvent(SyncEvent) for every FINISH action, before any photo services are
     * chained.
     */
    public void onFinishSyncData(SyncEvent event){
        // Empty child
    }

    /**
     * Called only for upload events with status SUCESSFUL.
     */
    public void onFinishUploadExpensePhoto(UploadPhotoEvent event){
        // Empty child
    }

    /**
     * Called only for download events with status SUCESSFUL.
     */
    public void onFinishDownloadExpensePhoto(DownloadPhotoEvent event){
        // Empty child
    }

    public void onDownloadRequireStorgePermission() {
        requireStorgePermission();
    }

    public void onUploadRequireStorgePermission() {
        requireStorgePermission();
    }

    /**
     * Posted through runOnUiThread so event handlers and service callbacks can call it from any
     * thread.
     */
    public void requireStorgePermission() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.requireStoragePerminsion(BaseSyncDataActivity.this, REQUIRE_PERMISSION_STORGE);
            }
        });
    }

    /**
     * Only the first grant result is checked. A grant restarts SyncDataService alone, while a
     * denial, or an empty result array, shows a short toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUIRE_PERMISSION_STORGE) {
            // Results are empty when the permission request was cancelled
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSyncData();

            } else {
                Toast toast = Toast.makeText(this, getString(R.string.message_error_permission_storage_for_sync).toString(), Toast.LENGTH_SHORT);
                toast.show();

            }
        }
    }

    /**
     * ERROR_PERMISSION asks for storage permission and SUCESSFUL calls the finish hook; any other
     * status, and a null event, is ignored.
     */
    @Subscribe
    public void onEvent(DownloadPhotoEvent event) {
        Log.i("BaseSyncDataActivity... onEvent:" + event);

        if(event == null){
            return;
        }

        if(event.status == DownloadPhotoEvent.Status.ERROR_PERMISSION){
            this.requireStorgePermission();

        }
        else if(event.status == DownloadPhotoEvent.Status.SUCESSFUL){
            this.onFinishDownloadExpensePhoto(event);
        }

    }

    /**
     * Mirrors the download handler: ERROR_PERMISSION asks for storage permission, SUCESSFUL calls
     * the upload hook, and other statuses are ignored.
     */
    @Subscribe
    public void onEvent(UploadPhotoEvent event) {
        Log.i("BaseSyncDataActivity... onEvent:" + event);

        if(event == null){
            return;
        }

        if(event.status == UploadPhotoEvent.Status.ERROR_PERMISSION){
            this.requireStorgePermission();

        }
        else if(event.status == UploadPhotoEvent.Status.SUCESSFUL){
            this.onFinishUploadExpensePhoto(event);
        }

    }

    /**
     * Every FINISH action calls onFinishSyncData, but only service ALL then starts photo upload
     * and download, without the hasX switches or the login check. For example, a FINISH for any
     * other service only calls the hook.
     */
    @Subscribe
    public void onEvent(SyncEvent event) {
        Log.i("BaseSyncDataActivity... onEvent:" + event);

        if(event == null){
            return;
        }

        if(event.action == SyncEvent.Action.FINISH){
            this.onFinishSyncData(event);
            if(event.service == SyncEvent.Service.ALL){
                // Call upload photo service
                this.startSyncExpensePhoto();
                this.startDownloadExpensePhoto();
            }
        }
    }

    /**
     * True if the billing service reports any one of five subscription SKUs as purchased; the
     * caller must make sure the billing service exists.
     */
    public boolean isPurchaseSubscription() {
        return mSyncDataBillService.hasPurchase("sku_quickmoney_monthlysubscription")
                || mSyncDataBillService.hasPurchase("sku_quickmoney_syncdata_subscription")
                || mSyncDataBillService.hasPurchase("sku_quickmoney_syncdata_yearly_subscription_sale")
                || mSyncDataBillService.hasPurchase("sku-quickmoney-premium-subscription-monthly")
                || mSyncDataBillService.hasPurchase("sku_quickmoney_premium_subscription");
    }

    /**
     * Handles only RESTORED. It reapplies the banner-hide flag and passes
     * SubscriptionSaveStorage.getLongestSubscription's result, when non-null, to
     * onHandleRestoredSubscription; then it sends the user status through RecoIDHelper.
     */
    @Subscribe
    public void onEvent(PurchaseEvent event) {

        if(event == null){
            return;
        }

        if(event.status == PurchaseEvent.Status.RESTORED){
            if(PurchaseUtils.checkPurchaseFuncHideBannder(getApplicationContext())){
                PreferenceSettings.setHideAdBanner(getApplicationContext(), true);
            }

            Subscription subscription = SubscriptionSaveStorage.getLongestSubscription(BaseSyncDataActivity.this);
            if (subscription != null) {
                onHandleRestoredSubscription(event, subscription);
            }

            Log.d("recoId.... purchase restore success");

            RecoIDHelper recoIDHelper = RecoIDHelper.getInstance();
            recoIDHelper.sendUserStatusToRecoWithLoginedReco(BaseSyncDataActivity.this, getSyncDataBillingService());
        }

    }

    /**
     * The default reports event.skuNotice as a successful purchase when it is non-empty; a null
     * event or an empty skuNotice does nothing.
     */
    public void onHandleRestoredSubscription(PurchaseEvent event, Subscription subscription) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.skuNotice)) {
                BaseSyncDataActivity.this.onPurchaseSuccesfull(event.skuNotice);
            }
        }
    }

}
