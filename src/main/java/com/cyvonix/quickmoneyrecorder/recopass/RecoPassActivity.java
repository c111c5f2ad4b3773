/*
 * Hosts a WebView for the RecoPass web pages. It loads the "url" extra, or the home URL when there
 * is none, after fetching the advertising ID on a background thread. Page scripts call back
 * through the "Android" bridge. Those calls for login, logout, point moving and back-to-top land
 * here and update stored login state, the toolbar menu button and any result returned to the
 * caller. Navigation events from RecoPassWebKit update current_url and probe the page's DOM to
 * decide which toolbar buttons show and where the back key goes. File uploads run through a
 * WebChromeClient that checks permissions, opens a chooser with an optional camera capture, and
 * hands the picked URIs back through the stored file_path callback in onActivityResult.
 */
package com.cyvonix.quickmoneyrecorder.recopass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.QuickMoneyActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.common.Constants;
import com.cyvonix.quickmoneyrecorder.interfaces.AnalyticsWebInterface;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.BonusPointUtils;
import com.cyvonix.quickmoneyrecorder.utilities.RecoIDHelper;
import com.cyvonix.quickmoneyrecorder.utilities.RecoPassUtils;
import com.cyvonix.quickmoneyrecorder.utilities.URIUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoPassActivity extends QuickMoneyActivity implements View.OnClickListener, RecoPassAppInterface.OnRecoPassWebListener  , RecoPassWebKit.OnRecoPassWebKitListener
{
    /**
     * Intent extra key; when true the close button is shown, and a successful login finishes the
     * screen with RESULT_OK.
     */
    private final static String REQUEST_FOR_RESULT = "requestResult";
    private final static String TAG = RecoPassActivity.class.getSimpleName() ;
    @BindView(R.id.recopass_webview) WebView webView ;
    ImageButton mBtnMenu;
    ImageButton mClose ;
    TextView mBtnBackText ;
    /**
     * Start URL or the last URL reported by onUrlChange; whether it starts with the home URL
     * decides back-key behaviour and button visibility.
     */
    private String current_url = "" ;
    /**
     * Set by onUrlChange from the page's DOM; while true, back closes the activity instead of
     * stepping back through WebView history.
     */
    private boolean backToTop = false ;

    /**
     * Request code for the file chooser; onActivityResult only builds URIs from the returned
     * intent for this code.
     */
    private static final int file_req_code         = 1 ;
    /**
     * Pending upload callback from onShowFileChooser; it is answered once, with null on cancel,
     * and then cleared so the page can open another chooser.
     */
    private ValueCallback<Uri[]> file_path ;
    /**
     * When true, the content picker is allowed to return several items.
     */
    private boolean multiple_files = false ;
    /**
     * "file:" URI of the temp photo for the camera intent; used as the result when the chooser
     * returns no data or clip.
     */
    private String cam_file_data = null ;
    /**
     * MIME type for the content picker, used whatever types the page accepts.
     */
    private static String file_type = "image/*" ;
    LinearLayout llBackButton;

    private String mGaId ;

    /**
     * Each request code matches one branch of file_permission, so onRequestPermissionsResult knows
     * how many grant results to check.
     */
    private final int PERMISSIONS_REQUEST_CAMERA_TAG                = 10 ;
    private final int PERMISSIONS_REQUEST_CAMERA_TAG_ONLYCAMERA     = 14 ;
    private final int PERMISSIONS_REQUEST_CAMERA_TAG_ONLYSTORGE     = 15 ;

    private boolean isRequestForResult = false ;
    /**
     * Opens the home page, because no "url" extra is set and initWebView falls back to the home
     * URL.
     */
    public static void startActivity(Activity activity)
    {
        Intent intent = new Intent(activity ,RecoPassActivity.class) ;
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity ,String full_url)
    {
        Intent intent = new Intent(activity ,RecoPassActivity.class) ;
        intent.putExtra("url" ,full_url) ;
        activity.startActivity(intent);
    }

    /**
     * The caller receives RESULT_OK in its onActivityResult after a login succeeds on the page.
     */
    public static void startActivityForResult(Activity activity, String full_url, int requestCode)
    {
        Intent intent = new Intent(activity ,RecoPassActivity.class) ;
        intent.putExtra("url" ,full_url) ;
        intent.putExtra(REQUEST_FOR_RESULT ,true) ;
        activity.startActivityForResult(intent ,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recopass_wapper);
        ButterKnife.bind(this) ;
        setTitle(R.string.title_recopass);
        // Read before initActionBar, which shows the close button only for result requests.
        if(getIntent() != null)
        {
            isRequestForResult = getIntent().getBooleanExtra(REQUEST_FOR_RESULT ,false) ;
        }

        //Customize ActionBar
        initActionBar() ;


        //Config WebView
        initWebView() ;

    }

    private void initActionBar()
    {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(R.layout.actionbar_recopass);
            getSupportActionBar().setElevation(0.0F);
            View view=getSupportActionBar().getCustomView();
            Toolbar parent=(Toolbar) view.getParent();
            parent.setPadding(0,0,0,0);
            parent.setContentInsetsAbsolute(0,0);

            mBtnBackText = view.findViewById(R.id.btn_back_text) ;
            llBackButton = view.findViewById(R.id.ic_recopass_back);
            llBackButton.setOnClickListener(this);

            mBtnMenu = view.findViewById(R.id.ic_recopass_menu);
            mBtnMenu.setOnClickListener(this);

            mClose = view.findViewById(R.id.ic_close);
            mClose.setOnClickListener(this);
            if(isRequestForResult)
            {
                mClose.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Configures the WebView, registers both script bridges, picks the start URL and the back
     * label, then loads the page asynchronously and installs the file chooser.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView()
    {
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(false);
        // Below API 23 the user agent's "Chrome/6" becomes "Chrome/7", so "Chrome/65.0" is sent as
        // "Chrome/75.0"; the "" + guard turns a null agent into the text "null" instead of
        // throwing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            final String userAgent = mWebSettings.getUserAgentString();
            mWebSettings.setUserAgentString(("" + userAgent).replace("Chrome/6", "Chrome/7"));
            Log.i("Fake new user-agent: " + mWebSettings.getUserAgentString());
        }

        // RecoPassWebKit receives this activity as its listener, which is how
        // shouldOverrideUrlLoading, onPageFinished and onUrlChange below get called.
        webView.setWebViewClient(new RecoPassWebKit(this));
        // Page scripts reach RecoPassAppInterface under the name "Android", so a call such as
        // Android.saveToken(...) ends in onLoginSuccess here.
        webView.addJavascriptInterface(new RecoPassAppInterface(this, this), "Android");

        current_url = getIntent().getStringExtra("url") ;
        current_url = (current_url != null) ? current_url : RecoPassUtils.Url_RecoPass_Home ;

        // The back button reads "home" on the home page and "back" elsewhere; onUrlChange repeats
        // this check on each navigation.
        if(("" + current_url).startsWith(RecoPassUtils.Url_RecoPass_Home))
        {
            mBtnBackText.setText(getString(R.string.label_home));
        }else{
            mBtnBackText.setText(getString(R.string.label_back));
        }

        webView.addJavascriptInterface(new AnalyticsWebInterface(this), "AnalyticsWebInterface");
        // The advertising ID lookup blocks, so it runs off the main thread; if it fails mGaId
        // stays "" and the page still loads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mGaId = "" ;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(RecoPassActivity.this);
                    mGaId = (adInfo != null) ? adInfo.getId() : "" ;
                    Log.i("UIDMY" ,mGaId);
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }

                // The load is posted back to the UI thread because WebView methods must be called
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url = RecoPassUtils.formatRecoPassURL(getApplicationContext(),current_url, mGaId);
                        webView.loadUrl(url);
                    }
                });
            }
        }).start();



        // Handles page file inputs by launching a system chooser; the page gets its files later
        // through file_path.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // When a permission is missing, a request is issued and false is returned, so the
                // WebView keeps no pending callback and the user must tap the input again after
                // granting.
                if (file_permission()) {
                    file_path = filePathCallback;
                    Intent takePictureIntent = null;
                    boolean
                            cameraCaptureAllow = false,
                            anyCaptureAllow    = false;

                    /** Get the list of available "content" types */
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    for (String acceptTypeLine : acceptTypes) {
                        String[] acceptTypeSet = acceptTypeLine.split(", ?+");
                        for (String acceptType : acceptTypeSet) {
                            /** Check here if it is possible to use existing camera (as second intent) */
                            switch (acceptType) {
                                case "*/*":
                                    anyCaptureAllow = true;
                                    break;
                                case "image/*":
                                    cameraCaptureAllow = true;
                                    break;
                            }
                        }
                    }
                    // A wildcard type also admits a photo, so it enables the camera option.
                    cameraCaptureAllow |= anyCaptureAllow;

                    // An empty accept list means any type, so the camera is offered.
                    if (fileChooserParams.getAcceptTypes().length == 0)
                        cameraCaptureAllow = true;

                    /** Create capture photo intent */
                    if (cameraCaptureAllow) {
                        takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera intent is only built when some app can take the picture.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                photoFile = create_image();
                                takePictureIntent.putExtra("PhotoPath", cam_file_data);
                            } catch (IOException ex) {
                                Log.e(TAG, "Image file creation failed");
                            }
                            // If the temp file could not be made, the camera option is dropped so
                            // no capture is sent to a missing file.
                            if (photoFile == null) {
                                cam_file_data = null;
                                takePictureIntent = null;
                            } else {
                                // Remembered so onActivityResult can return the photo when the
                                // camera app sends back no data URI.
                                cam_file_data = "file:" + photoFile.getAbsolutePath();
                                // The camera app writes the full image to this content URI for the
                                // temp file.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, URIUtils.getUriForFile(RecoPassActivity.this, photoFile));
                            }
                        }
                    }

                    // The openable-content picker is the chooser's main target; the camera intent,
                    // if any, is added as an extra initial choice.
                    Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    contentSelectionIntent.setType(file_type);
                    if (multiple_files) contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                    Intent[] intentArray;
                    if (takePictureIntent != null) {
                        intentArray = new Intent[]{takePictureIntent};
                    } else {
                        intentArray = new Intent[0];
                    }

                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                    // The outcome arrives in onActivityResult under file_req_code.
                    startActivityForResult(chooserIntent, file_req_code);
                    return true;
                }
                else
                {
                    return false ;
                }
            }
        });
    }

    /**
     * Runtime permissions only exist from API 23, so below that it returns true. Otherwise it
     * requests just the missing camera and/or storage permission and returns false whenever a
     * request is made.
     */
    public boolean file_permission()
    {
        if(Build.VERSION.SDK_INT >= 23)
        {
            boolean isDeniedCamera      = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)              != PackageManager.PERMISSION_GRANTED) ;
            boolean isDeniedStorage     = (ContextCompat.checkSelfPermission(this, Constants.STORAGE_PERMISSION)    != PackageManager.PERMISSION_GRANTED) ;
            if(isDeniedCamera && isDeniedStorage)
            {
                // Request Permission
                requestPermissions(new String[]{Manifest.permission.CAMERA,  Constants.STORAGE_PERMISSION} ,PERMISSIONS_REQUEST_CAMERA_TAG) ;
                return false  ;
            }
            else if(isDeniedCamera)
            {
                requestPermissions(new String[]{Manifest.permission.CAMERA} ,PERMISSIONS_REQUEST_CAMERA_TAG_ONLYCAMERA) ;
                return false  ;
            }
            else if(isDeniedStorage)
            {
                requestPermissions(new String[]{Constants.STORAGE_PERMISSION} ,PERMISSIONS_REQUEST_CAMERA_TAG_ONLYSTORGE) ;
                return false  ;
            }
            else
            {
                return true ;
            }
        }
        else
        {
            return true ;
        }
    }

    /**
     * Only shows a toast when a permission is denied; a grant does not reopen the chooser.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case PERMISSIONS_REQUEST_CAMERA_TAG:
                // The combined request asked for camera then storage, so both of the first two
                // results must be granted; fewer than two results count as a denial.
                if(grantResults == null || grantResults.length <= 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(this ,getString(R.string.message_error_permission_camera) ,Toast.LENGTH_SHORT).show();
                }
                break ;

            case PERMISSIONS_REQUEST_CAMERA_TAG_ONLYCAMERA:
                if(grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(this ,getString(R.string.message_error_permission_camera) ,Toast.LENGTH_SHORT).show();
                }
                break ;

            case PERMISSIONS_REQUEST_CAMERA_TAG_ONLYSTORGE:
                if(grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(this ,getString(R.string.message_error_permission_camera) ,Toast.LENGTH_SHORT).show();
                }
                break ;
                default:
                    break ;
        }
    }

    /**
     * Creates an empty .jpg in the public Pictures directory named "img_" plus a yyyyMMdd_HHmmss
     * stamp plus the random suffix from createTempFile; it throws IOException if the file cannot
     * be made.
     */
    private File create_image() throws IOException {
        @SuppressLint("SimpleDateFormat") String file_name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String new_name = "img_"+file_name+"_";
        File sd_directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(new_name, ".jpg", sd_directory);
    }

    @Override
    public void onBackPressed() {
        // Steps back in web history only when there is history, the page is not home and no
        // back-to-top state is set; otherwise the activity closes normally.
        if (webView.canGoBack()  && !current_url.startsWith(RecoPassUtils.Url_RecoPass_Home) && !backToTop) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Close and back both go through onBackPressed, so the close button follows the same history
     * rule.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.ic_recopass_back :
                onBackPressed();
                break;
            case R.id.ic_recopass_menu :
                onMenuClick(view);
                break;
            case R.id.ic_close :
                onBackPressed();
                break;
                default:
                    break ;
        }
    }

    /**
     * The menu belongs to the web page: this clicks its element with id "menuIcon", and the script
     * result is ignored.
     */
    public void onMenuClick(View view)
    {

        webView.evaluateJavascript("(function() { document.getElementById(\"menuIcon\").click()})();", s -> {
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Follows the same rule as onBackPressed and consumes the key either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()  && !current_url.startsWith(RecoPassUtils.Url_RecoPass_Home) && !backToTop) {
                webView.goBack();
                return true;
            } else {
                super.onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bridge methods are called off the UI thread, so the stored flag, the status sync and the
     * term upload run here, while view changes and finishing are posted to the UI thread.
     */
    @Override
    public void onLoginSuccess(final String loggedinEmail, String authorization) {
        //Save to Local
        RecoPassUtils.setLoginedRecoPass(this ,true) ;

        //Send to Reco
        RecoIDHelper.getInstance().sendUserStatusToReco(this ,getSyncDataBillingService());
        saveTermVersionToReco() ;

        //Show Menu
        runOnUiThread(() -> {
            mBtnMenu.setVisibility(View.VISIBLE);
            checkDailyBonus(true);
            if(isRequestForResult)
            {
                // For a result request the caller learns that login succeeded, and the screen
                // closes.
                setResult(RESULT_OK ,new Intent());
                finish();
            }

        });
    }

    @Override
    public void onLogoutSuccess() {
        //Save to Local
        RecoPassUtils.saveRecoPassAuthorization(this ,"");
        RecoPassUtils.setLoginedRecoPass(this ,false) ;

        //Send to Reco
        RecoIDHelper.getInstance().sendUserStatusToReco(this ,getSyncDataBillingService());

        //Hide Menu
        runOnUiThread(() -> mBtnMenu.setVisibility(View.GONE));
    }

    @Override
    public void onMovePointFinished(String loginedEmail, String authorization) {
        // Moved to the UI thread because the success path loads a URL into the WebView.
        runOnUiThread(() -> movePoint(loginedEmail ,authorization) );
    }


    /**
     * Asks RecoPassUtils to move points. On success it zeroes the local bonus points, marks the
     * migration and loads the success page with "xxx" replaced by the authorization. On error it
     * leaves through the back handling and shows a toast.
     */
    public void movePoint(String loginedEmail, String authorization) {
        RecoPassUtils.movePoint(this, loginedEmail, authorization, new RecoPassUtils.IMovePointListener() {
            @Override
            public void onSuccess() {
                BonusPointUtils.setBonusPoint(getApplicationContext(),0);
                RecoPassUtils.setMigratedRecoPass(getApplicationContext(),true) ;
                String url = RecoPassUtils.Url_Move_Point_Success.replace("xxx", authorization);
                webView.loadUrl(RecoPassUtils.formatRecoPassURL(getApplicationContext(),url, mGaId));
            }

            @Override
            public void onError() {
                RecoPassActivity.this.onBackPressed();
                Toast.makeText(RecoPassActivity.this, R.string.recopass_message_move_point_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returning true stops the WebView from loading the URL: mailto links go to an email app, and
     * URLs off the RecoPass host open outside the app. Returning false lets the WebView load
     * in-host pages itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView,String url) {
        Log.e("shouldOverrideUrlLoading()... ", url);
        if (("" + url).startsWith("mailto:")) {
            MailTo mt = MailTo.parse(url);
            Intent i = newEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
            try {
                // With no email app, the exception is only printed and the link is still consumed.
                startActivity(i);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
            return true;
        }


        if (!isRecoPassHost("" + url)) {
            openWebBrower(url);
            return true;
        }

        return false;
    }

    private boolean isRecoPassHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("account-portal.example") || host.endsWith(".account-portal.example");
    }

    private Intent newEmailIntent(String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // A null cc leaves the CC extra null rather than an array holding null.
        intent.putExtra(Intent.EXTRA_CC, cc != null ? new String[]{cc} : null);
        // The message/rfc822 type narrows the share targets to email apps.
        intent.setType("message/rfc822");
        return intent;
    }

    /**
     * If no app can open the URL, the exception is printed and nothing else happens.
     */
    private void openWebBrower(String rl) {
        try {
            Uri intentUri = Uri.parse(rl);
            URIUtils.OpenURL(this, intentUri);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.e("Webview load finished", url);
    }

    /**
     * Saves the URL and sets the back label, then probes the page DOM for "menuIcon",
     * "back-to-top" and "back-button" to set button visibility and backToTop.
     */
    @Override
    public void onUrlChange(String new_url) {
        Log.e("onUrlChange()",new_url);

        current_url = "" + new_url ;
        if(("" + new_url).startsWith(RecoPassUtils.Url_RecoPass_Home))
        {
            runOnUiThread(() -> mBtnBackText.setText(getString(R.string.label_home)));
        }else{
            runOnUiThread(() -> mBtnBackText.setText(getString(R.string.label_back)));
        }


        runOnUiThread(() -> {

            webView.evaluateJavascript("(function() { var element = document.getElementById(\"menuIcon\")? true : false; return element; })();", result -> {

                // The script returns the text "true" or "false", and Boolean.valueOf parses it;
                // anything else, such as "null", counts as false.
                boolean hasMenu = Boolean.valueOf(result);
                // The menu button hides only when the page has no menu icon and is not home.
                if (!hasMenu && !current_url.startsWith(RecoPassUtils.Url_RecoPass_Home)) {
                    mBtnMenu.setVisibility(View.GONE);
                } else {
                    mBtnMenu.setVisibility(View.VISIBLE);
                }
            });

            webView.evaluateJavascript("(function() { var element = document.getElementById(\"back-to-top\")? true : false; return element; })();", result -> {
                boolean hasBackToTop = Boolean.valueOf(result);
                // Off the home page, a back-to-top element hides the back button, and back then
                // closes the activity.
                if (hasBackToTop && !current_url.startsWith(RecoPassUtils.Url_RecoPass_Home)) {
                    backToTop = true;
                    llBackButton.setVisibility(View.GONE);
                } else {
                    backToTop = false;
                    // Without back-to-top, the back button shows only if the page has a
                    // "back-button" element or is the home page; otherwise back again closes the
                    // activity.
                    webView.evaluateJavascript("(function() { var element = document.getElementById(\"back-button\")? true : false; return element; })();", result1 -> {
                        boolean hasBackButton = Boolean.valueOf(result1);
                        if(hasBackButton)
                        {
                            llBackButton.setVisibility(View.VISIBLE);
                        }
                        else{
                            if (current_url.startsWith(RecoPassUtils.Url_RecoPass_Home)) {
                                llBackButton.setVisibility(View.VISIBLE);
                            }
                            else{
                                backToTop = true;
                                llBackButton.setVisibility(View.GONE);
                            }
                        }

                    });

                }
            });
        });
    }

    /**
     * Called from the page; it bypasses the web-history check and closes the activity on the UI
     * thread.
     */
    @Override
    public void backToTop() {
        runOnUiThread(() -> super.onBackPressed());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        Uri[] results = null;

        /** --- if something wrong --- */
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == file_req_code) {
                if (file_path != null) {
                    file_path.onReceiveValue(null);
                    file_path = null;
                }
                return;
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == file_req_code) {
            if (file_path == null) {
                return;
            }

            ClipData clipData;
            String stringData;
            // The intent can be null when the camera returns nothing; the exception is caught, and
            // both values become null so the camera file path is used.
            try {
                clipData = intent.getClipData();
                stringData = intent.getDataString();
            } catch (Exception e) {
                clipData = null;
                stringData = null;
            }

            // No data and no clip after a capture means the photo went to the temp file, so its
            // "file:" URI is the result.
            if (clipData == null && stringData == null && cam_file_data != null)
                results = new Uri[]{Uri.parse(cam_file_data)};
            else {
                // Multiple selection arrives as ClipData with one URI per item, e.g. three picked
                // images give a three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                } else
                    results = new Uri[]{Uri.parse(stringData)};
            }
        }

        // Only a file chooser that is waiting takes the result.
        if (file_path != null) {
            // Cleared after delivery so a second result cannot reach a callback that has already
            // been used.
            file_path.onReceiveValue(results);
            file_path = null;
        }
    }

    /**
     * Posts {"version": n} as JSON, with n from the stored term version, to the cloud term-version
     * URL; the response is ignored, and JSON or encoding errors are only logged.
     */
    private void saveTermVersionToReco() {
        JSONObject json;
        try {
            int version = PreferenceSettings.getTermPermissionVersion(RecoPassActivity.this);
            AsyncHttpClient mAsyncHttpClient = RecoPassUtils.getAsyncHttpClient(RecoPassActivity.this);
            json = new JSONObject();
            json.put("version", version);
            StringEntity entity = new StringEntity(json.toString());
            mAsyncHttpClient.post(this, Common.URL_CLOUD_SET_TERM_VERSION, entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.e(e.getLocalizedMessage(), e.getMessage());
        }
    }

    @Override
    protected boolean hasPurchaseSyncData()
    {
        return true ;
    }

}
