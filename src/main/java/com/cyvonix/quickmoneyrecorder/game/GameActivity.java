/*
 * Hosts the web-based game in a full-screen WebView and acts as the native side of its JavaScript
 * bridge. onCreate reads the optional target screen, then initWebView sets the RecoPass
 * access-token cookie for the game host and loads the game URL. The page calls back through
 * GameAppInterface, and the listener methods here open purchase dialogs, push food menus into the
 * page, share images, log events and navigate away. Purchase results, restored subscriptions and a
 * finished data reset reload the game URL. A successful RecoPass login reruns initWebView so the
 * page loads with the new token.
 */
package com.cyvonix.quickmoneyrecorder.game;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.EventBus.PurchaseEvent;
import com.cyvonix.quickmoneyrecorder.PurchaseFunctionActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.purchase.DialogPurchaseWebView;
import com.cyvonix.quickmoneyrecorder.purchase.Subscription;
import com.cyvonix.quickmoneyrecorder.purchase.utils.Purchase;
import com.cyvonix.quickmoneyrecorder.recopass.RecoPassActivity;
import com.cyvonix.quickmoneyrecorder.recopass.RecoPassWebKit;
import com.cyvonix.quickmoneyrecorder.setting.activities.GameSettingActivity;
import com.cyvonix.quickmoneyrecorder.syncdata.DialogRegister;
import com.cyvonix.quickmoneyrecorder.utilities.PurchaseUtils;
import com.cyvonix.quickmoneyrecorder.utilities.RecoPassUtils;
import com.cyvonix.quickmoneyrecorder.utilities.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;

public class GameActivity extends PurchaseFunctionActivity implements RecoPassWebKit.OnRecoPassWebKitListener, GameAppInterface.GameAppListener {

    /**
     * Intent extra key that carries the screen the game should open at, from startActivity to
     * onCreate.
     */
    private static final String TARGET_SCREEN = "target_screen";
    private WebView webView;
    private DialogRegister mDialogRegister;
    private String languageSetting;
    private Context mContext;
    /**
     * Read from the launch intent and null when the extra is absent. It is passed to formatGameURL
     * each time initWebView runs; the reloads after a purchase, a restore or a reset leave it out.
     */
    private String targetScreen;
    /**
     * Request code matched in onActivityResult to tell the RecoPass login result apart from other
     * results.
     */
    private static final int REQUEST_LOGIN = 1001;

    /**
     * Opens the game with an empty target screen string.
     */
    public static void startActivity(Activity activity) {
        startActivity(activity, "");
    }

    public static void startActivity(Activity activity, String target_screen) {
        Intent intent = new Intent(activity, GameActivity.class);
        intent.putExtra(TARGET_SCREEN, target_screen);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (getIntent() != null) {
            targetScreen = getIntent().getStringExtra(TARGET_SCREEN);
        }

        setContentView(R.layout.activity_home_game);
        mContext = this;
        // Falls back to "ja" when no language preference is stored.
        languageSetting = PreferenceSettings.getKeyStringPreference("LanguageSetting", this, "ja");
        webView = findViewById(R.id.home_game_webview);
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // The game page and its bridge need JavaScript and DOM storage; file access is turned off
        // so the page cannot read local files.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);

        String userAgent = Utils.buildUserAgent(this, webView.getSettings().getUserAgentString());
        webView.getSettings().setUserAgentString(userAgent);
        webView.setWebViewClient(new RecoPassWebKit(this));
        // Exposes GameAppInterface to the page as the global object Android. Its annotated methods
        // run on a WebView background thread, which is why several listener methods below switch
        // to the UI thread.
        webView.addJavascriptInterface(new GameAppInterface(this, this), "Android");
        String token = RecoPassUtils.getRecoPassAuthorization(this);
        Log.i("load web game", GameHelper.formatGameURL(this, Common.URL_GAME));
        CookieManager cookieManager = CookieManager.getInstance();

        // With a stored token, the cookie carries it for the host of Common.URL_GAME. Without one,
        // the same cookie name is set to a blank value, so a token left from an earlier login is
        // overwritten. A malformed URL throws inside the try, is only printed, and the page still
        // loads below.
        if (!Strings.isNullOrEmpty(token)) {


            try {
                cookieManager.flush();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(new URL(Common.URL_GAME).getHost(),
                        "ACCESSTOKEN_RECOPASS=" + token);

                // Accepting third-party cookies lets requests from the game page to other hosts
                // still send cookies.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                cookieManager.flush();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(new URL(Common.URL_GAME).getHost(),
                        "ACCESSTOKEN_RECOPASS= ");
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Loaded last so the cookie is already in place for the first request.
        webView.loadUrl(GameHelper.formatGameURL(this, Common.URL_GAME, targetScreen));
    }


    /** The page's purchase links go through the billing service, as on the home screen. */
    @Override
    protected boolean hasPurchaseSyncData() {
        return true;
    }

    @Override
    public void onUrlChange(String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // Returning false lets the WebView load every link itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageFinished(WebView webview, String url) {

    }

    @Override
    public void onPurchase(final String data) {
        // Data from the page may be null, empty or the JavaScript string "undefined". All three
        // fall back to the subscription-member URL from resources, so a bare purchase() call still
        // opens a dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = data;
                if (Strings.isNullOrEmpty(data) || "undefined".equals(data)) {
                    url = getApplicationContext().getString(R.string.url_cloud_subcription_member);
                }

                showPurchaseDialogWebView(url);
            }
        });
    }

    /**
     * Builds and shows the purchase dialog on the UI thread, so it can be called from any thread.
     */
    private void showPurchaseDialogWebView(final String webviewUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogPurchaseWebView web = new DialogPurchaseWebView(GameActivity.this, webviewUrl);
                web.show();
            }
        });
    }

    @Override
    protected void purchaseMonthlyFunction(String purchaseId) {
        // The purchaseId is ignored; the purchase goes through the sync-data billing flow,
        // matching hasPurchaseSyncData.
        requestPurchaseSyncData();
    }

    @Override
    public void onClickedPurchaseYearlySubscriptionInWebView() {
        purchaseYearlySubcriptionSaleFunction();
    }

    /**
     * Looks the order up in the sync-data billing service first and falls back to getPurchase()
     * when that service is absent or has no record. Only subscription SKUs reload the game page
     * and open the registration dialog with the order id.
     */
    @Override
    public void onPurchaseSuccesfull(String purchaseId) {

        Log.i("main.... onPurchaseSuccesfull: " + purchaseId);

        Purchase purchase = null;

        if (getSyncDataBillingService() != null) {
            purchase = getSyncDataBillingService().getPurchase(purchaseId);
        }

        if (purchase == null) {
            purchase = getPurchase();
        }

        if (PurchaseUtils.isSkuSubscription(purchase)) {
            //purchase success
            webView.loadUrl(GameHelper.formatGameURL(this, Common.URL_GAME));
            showDialogRegister(purchase.getOrderId());
        }


    }

    /**
     * At most one registration dialog shows at a time. The field is set while the dialog is open
     * and cleared in onDismiss, so calls made while it is showing do nothing.
     */
    public void showDialogRegister(String orderId) {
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

    /**
     * Same single-dialog rule as above, with email and name also passed to DialogRegister.
     */
    public void showDialogRegister(String orderId, String email, String name) {
        if (mDialogRegister == null) {
            mDialogRegister = new DialogRegister(this, orderId, email, name);
            mDialogRegister.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialogRegister = null;
                }
            });
            mDialogRegister.show();
        }
    }


    /**
     * Data sync starts once registration succeeds.
     */
    public void onRegisterSuccessful() {
        startSyncData();
    }

    @Override
    public void onHandleRestoredSubscription(PurchaseEvent event, Subscription sub) {
        //restore purchase
        webView.loadUrl(GameHelper.formatGameURL(this, Common.URL_GAME));
    }

    @Override
    public void resetGameDataSucess() {
        // WebView calls must run on the UI thread, so the reload is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(GameHelper.formatGameURL(GameActivity.this, Common.URL_GAME));
            }
        });

    }

    @Override
    public void selectFoodMenu() {
        // Serialises every category's food data with Gson and injects the JSON as an object
        // literal into document.sendNativeData. The guard means nothing runs when the page has not
        // defined that function. The script is posted to the WebView because evaluateJavascript
        // must run on the UI thread; the callback only logs the script's return value.
        List<FoodData> menuList = GameHelper.getInstance().getAllCategoryDetail(this);
        Gson gson = new Gson();
        String menuData = gson.toJson(menuList);
        Log.i("Data food to send", menuData);
        webView.post(() -> {
            webView.evaluateJavascript("if (document.sendNativeData) {document.sendNativeData(" + menuData + ")}", s -> {
                Log.e("Game sendFoodData", s);
            });
        });
    }

    @Override
    public void onGoHome() {
        // Starts main on top of this activity without finishing it, so Back returns to the game.
        runOnUiThread(() -> {
            Intent intent = new Intent(this, main.class);
            startActivity(intent);
        });
    }

    @Override
    public void onSelectSetting() {
        Intent intent = new Intent(this, GameSettingActivity.class);
        intent.putExtra("notice_only", "notice_only");
        startActivity(intent);
    }

    @Override
    public void selectFoodSuccess(Object o) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After feeding, LocalPushGameNotification reschedules the local game alarms on
                // the UI thread.
                LocalPushGameNotification.resetAlarmSchedule(GameActivity.this);
            }
        });
    }

    @Override
    public void shareImage(final DataShareInfo info) {
        // A non-empty image URL is downloaded with Picasso and shared along with the share text.
        // Null info or a missing URL captures the current screen instead. The share text fills the
        // character name into text_share_pocket through String.format.
        if (info != null && !Strings.isNullOrEmpty(info.getImage_url())) {
            String sharetext = mContext.getString(R.string.text_share_pocket);
            final String bodyShare = info != null ? String.format(sharetext, info.getName_character()) : sharetext;
            Picasso.with(getApplicationContext()).load(info.getImage_url()).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TEXT, bodyShare);
                    // If saving the bitmap fails, getLocalBitmapUri returns null and the chooser
                    // opens without an image stream.
                    intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                    startActivity(Intent.createChooser(intent, "Share Image"));
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    Log.e("load bit map failure");
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            });
            return;
        }

        shareScreenImage(info);
    }

    /**
     * Writes the bitmap as a PNG named with the current time into the app's external Pictures
     * folder and returns a FileProvider content URI for it, or null on IOException. PNG is
     * lossless, so the quality argument has no effect.
     */
    private Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(this, Constants.FILE_PROVIDER, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }


    /**
     * Grabs the window's root view through its drawing cache, crops a centred square from it and
     * saves that as a PNG. It then opens a share chooser that grants read access to the file's
     * content URI. Any exception, including a failed write, is printed and nothing is shared.
     */
    private void shareScreenImage(DataShareInfo info) {
        try {
            // capture the current screen
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            // Tries a Screenshots folder on external storage first. When that folder still does
            // not exist after mkdirs, the public Pictures directory is used instead.
            File mainDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots");
            if (!mainDirectory.exists()) mainDirectory.mkdirs();

            File mPath = new File(mainDirectory, System.currentTimeMillis() + ".png");
            if (!mainDirectory.exists()) {
                mainDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!mainDirectory.exists()) mainDirectory.mkdirs();

                mPath = new File(mainDirectory, System.currentTimeMillis() + ".png");
            }
            // The crop is a square with sides of getSizeShare pixels, placed at (getX, getY) so it
            // is centred on the display. For a 1440x2560 display the side is 1080, x =
            // (1440-1080)/2 = 180 and y = (2560-1080)/2 = 740. For 720x1280 the side is 720, x = 0
            // and y = 280.
            Bitmap shareBitmap = Bitmap.createBitmap(bitmap, getX(), getY(), getSizeShare(), getSizeShare());
            FileOutputStream outputStream = new FileOutputStream(mPath);
            shareBitmap.compress(Bitmap.CompressFormat.PNG, 85, outputStream);
            outputStream.flush();
            outputStream.close();

            Uri uri = FileProvider.getUriForFile(GameActivity.this, Constants.FILE_PROVIDER, mPath);

            String sharetext = mContext.getString(R.string.text_share_pocket);
            final String bodyShare = info != null ? String.format(sharetext, info.getName_character()) : sharetext;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, bodyShare);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share Screenshot"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Top edge of the centred share square: half of the display height left over after the
     * square's side, which is the width capped at 1080.
     */
    private int getY() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int imageWidthInPX = metrics.widthPixels;
        if (metrics.widthPixels > 1080) {
            imageWidthInPX = 1080;
        }

        return (metrics.heightPixels - imageWidthInPX) / 2;
    }

    /**
     * Side of the share square: the display width, capped at 1080 pixels.
     */
    private int getSizeShare() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int imageWidthInPX = metrics.widthPixels;
        if (metrics.widthPixels > 1080) {
            imageWidthInPX = 1080;
        }

        return imageWidthInPX;
    }

    /**
     * Left edge of the share square; 0 whenever the width is at most 1080.
     */
    private int getX() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int imageWidthInPX = metrics.widthPixels;
        if (metrics.widthPixels > 1080) {
            imageWidthInPX = 1080;
        }

        return (metrics.widthPixels - imageWidthInPX) / 2;
    }


    @Override
    public void closeAppGame() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Closes the game the same way as the Back key, on the UI thread.
                onBackPressed();
            }
        });
    }

    @Override
    public void loginRecopass() {
        // Builds the RecoPass login URL from the saved language, defaulting to "ja". The result
        // comes back to onActivityResult under REQUEST_LOGIN.
        String langcode = PreferenceSettings.getKeyStringPreference("LanguageSetting", this, "ja");
        RecoPassActivity.startActivityForResult(this, RecoPassUtils.getLoginGameUrl(langcode), REQUEST_LOGIN);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login reruns the WebView setup, which rereads the token, resets the
        // cookie and reloads the game with the target screen.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            initWebView();
        }
    }

    @Override
    public void logEvent(String eventName, Bundle params) {
        // Forwards the page's event name and bundle to GameHelper for Firebase logging.
        GameHelper.logEventToFirebase(getApplication(), eventName, params);
    }
}
