/*
 * Shows an updated terms page in a WebView and lets the user continue into the main screen. The
 * saved language setting, or the OS language when none is saved, decides three things: the
 * resource locale, which terms host is loaded, and the texts and button art shown. onCreate sets
 * languageOS and languageSetting before anything else, because getServerURL, the page callbacks
 * and the button styling all read those two fields. The WebView client owns mLoadingDialog,
 * creating it when a page starts and dismissing it when the page finishes. After the first
 * completed load it pops up a one-time notice dialog.
 */
package com.cyvonix.quickmoneyrecorder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.interfaces.AnalyticsWebInterface;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.MainPreferenceHelper;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;

import java.util.Locale;

public class TermUpgradeActivity extends QuickMoneyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // languageOS holds only the bare language code from the OS, such as "ja" or "zh".
        // languageSetting is the saved preference, and it is null when nothing is saved because
        // the default passed is null.
        languageOS = (Locale.getDefault()).getLanguage();
        languageSetting= PreferenceSettings.getKeyStringPreference("LanguageSetting", getApplicationContext(), null);
        Log.i("TermUpgradeActivity .... "+languageSetting);
        // The locale is changed only when a setting is saved; otherwise resources keep the OS
        // locale. This happens before setContentView so the inflated layout and later getString
        // calls use the chosen locale.
        if(!TextUtils.isEmpty(languageSetting))
        this.setLanguage(this, languageSetting);

        setContentView(R.layout.term_upgrade_activity);
        trackingScreenName("term_agreement");

        mWebView =(WebView)this.findViewById(R.id.webViewTermUpgrade);
        mWebView.setVisibility(View.VISIBLE);
        // JavaScript must be on for page scripts to reach the object registered by
        // addJavascriptInterface further down.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // The null check means a second onPageStarted (for example a redirect) reuses the
                // open dialog instead of stacking another. setCancelable(false) keeps the user
                // from dismissing it while loading.
                if (mLoadingDialog == null) {
                    mLoadingDialog = ProgressDialog.show(TermUpgradeActivity.this,
                            null, getString(R.string.msg_loading));
                    mLoadingDialog.setCancelable(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // The field is reset to null so the next page start creates a fresh dialog.
                if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
                //show pop-up here

                String title = getString(R.string.title_dialog_term_upgrade_jp);
                String msg = getString(R.string.msg_dialog_term_upgrade_jp);

                if(TextUtils.isEmpty(languageSetting)) {
                    if("en".equals(languageOS)){
                        title = getString(R.string.title_dialog_term_upgrade_en);
                        msg = getString(R.string.msg_dialog_term_upgrade_en);
                    } else if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(languageOS)) {
                        title = getString(R.string.title_dialog_term_upgrade_hans);
                        msg = getString(R.string.msg_dialog_term_upgrade_hans);
                    } else if (Locale.TRADITIONAL_CHINESE.getLanguage().equals(languageOS)) {
                        title = getString(R.string.title_dialog_term_upgrade_hant);
                        msg = getString(R.string.msg_dialog_term_upgrade_hant);
                    }
                } else {
                    if("en".equals(languageSetting)){
                        title = getString(R.string.title_dialog_term_upgrade_en);
                        msg = getString(R.string.msg_dialog_term_upgrade_en);
                    } else if ("zh_CN".equals(languageSetting)) {
                        title = getString(R.string.title_dialog_term_upgrade_hans);
                        msg = getString(R.string.msg_dialog_term_upgrade_hans);
                    } else if ("zh_TW".equals(languageSetting)) {
                        title = getString(R.string.title_dialog_term_upgrade_hant);
                        msg = getString(R.string.msg_dialog_term_upgrade_hant);
                    }
                }

                // Built inside onPageFinished, but shown only for the first completed page load.
                if (!mTermDialogShown) {
                    // The flag is set before the dialog is shown. It is not saved across
                    // recreation, so a recreated activity starts at false again.
                    mTermDialogShown = true;
                    MaterialDialog dialog = new MaterialDialog(TermUpgradeActivity.this, title, msg);

                    dialog.setButtonAcceptText(R.string.ok);
                    dialog.setCancelable(false);
                    dialog.show();
                }


                // Both onPageFinished and onReceivedError leave the WebView visible, so a failed
                // load still shows whatever the WebView rendered.
                mWebView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mWebView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);
            }
        });
        mWebView.getSettings().setAllowFileAccess(false);
        // Page scripts reach the bridge under the name "AnalyticsWebInterface".
        mWebView.addJavascriptInterface(new AnalyticsWebInterface(this),"AnalyticsWebInterface");

        // This must follow the language fields being set in onCreate, since getServerURL branches
        // on them.
        String sURL = getServerURL();

        mWebView.loadUrl(sURL);


        btnStartApp = (ImageButton) this.findViewById(R.id.btnGuideStartApp);
        btnStartApp.setVisibility(View.VISIBLE);
        btnStartApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Default settings are prepared before the main screen starts. NEW_TASK together
                // with CLEAR_TASK starts main as the root of a fresh task, clearing this
                // activity's task. The incoming intent's data URI is forwarded unchanged.
                MainPreferenceHelper.createSettingDefaultIfNeed(getApplicationContext());
                Intent intent = new Intent(getApplicationContext(), com.cyvonix.quickmoneyrecorder.main.class);
                intent.putExtra("first_install", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setData(getIntent().getData());
                startActivity(intent);
                finish();
            }
        });

        // The button background follows the same language choice as the dialog texts. A language
        // with no match keeps the background from the layout.
        if( TextUtils.isEmpty(languageSetting)){
            if("en".equals(languageOS)){
                btnStartApp.setBackgroundResource(R.drawable.button_update_en);
            }else if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(languageOS)) {
                btnStartApp.setBackgroundResource(R.drawable.button_update_hans);
            } else if (Locale.TRADITIONAL_CHINESE.getLanguage().equals(languageOS)) {
                btnStartApp.setBackgroundResource(R.drawable.button_update_hant);
            }
        }else {
            if("en".equals(languageSetting)){
                btnStartApp.setBackgroundResource(R.drawable.button_update_en);
            }else if ("zh_CN".equals(languageSetting)) {
                btnStartApp.setBackgroundResource(R.drawable.button_update_hans);
            } else if ("zh_TW".equals(languageSetting)) {
                btnStartApp.setBackgroundResource(R.drawable.button_update_hant);
            }
        }
    }

    @Override
    public void  onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unlike onCreate, the default here is "en". So a configuration change with no saved
        // setting switches resources to English rather than leaving the OS locale.
        languageSetting= PreferenceSettings.getKeyStringPreference( "LanguageSetting", getApplicationContext(), "en");
        setLanguage(getApplicationContext(), languageSetting);
    }

    @Override
    public void setLanguage(Context context, String Language){
        // Null or empty uses Locale.getDefault(). A five-character tag with '_' at index 2, such
        // as "zh_TW", becomes Locale("zh", "TW"). Anything else, such as "en", is used as the
        // language alone.
        Locale locale;
        if(Language == null || Language.equals("") ){
            locale = Locale.getDefault();
        }else{
            if( Language.length() == 5 && Language.charAt(2) == '_'){
                locale = new Locale(Language.substring(0,2),Language.substring(3));
            }else{
                locale = new Locale(Language);
            }
        }
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    private WebView mWebView;
    /**
     * mLoadingDialog is non-null only between a page start and its finish.
     */
    private ProgressDialog mLoadingDialog;
    private String languageOS;
    private String languageSetting;
    /**
     * mTermDialogShown stays false until the first page finishes, then stays true.
     */
    private boolean mTermDialogShown;

    private ImageButton btnStartApp;


    /**
     * A saved setting takes priority over the OS language. A saved "en" on a Japanese OS gets the
     * global host, while "ja" from either source gets the Japanese host.
     */
    private String getServerURL() {

        if( TextUtils.isEmpty(languageSetting)) {
            if("ja".equals(languageOS) ){
                  return "https://terms-jp.example/qmr/term/";
            } else {
                return "https://terms-global.example/qmr/term/";
            }
        } else {
            if(languageSetting.equals("ja")) {
                return "https://terms-jp.example/qmr/term/";
            } else {
                return "https://terms-global.example/qmr/term/";
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The client is detached so page callbacks arriving during teardown no longer run the code
        // that touches this activity's dialogs and fields.
        if(mWebView != null)
            mWebView.setWebViewClient(null);
        super.onDestroy();
    }
}
