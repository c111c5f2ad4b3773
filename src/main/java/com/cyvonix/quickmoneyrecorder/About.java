/*
 * Shows a web page in a WebView, keeping the view hidden behind a non-cancelable loading dialog
 * until the page finishes or fails. The page address, title and analytics screen name come from
 * the three overridable methods, so a subclass such as PrivacyActivity shows another page with the
 * same behaviour. The page's JavaScript can call the analytics bridge object.
 */
package com.cyvonix.quickmoneyrecorder;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvonix.quickmoneyrecorder.interfaces.AnalyticsWebInterface;
import com.cyvonix.quickmoneyrecorder.utilities.Utils;

/**
 * Shows the page about the app (its address is the string url_about) in a WebView, as TermActivity
 * shows the terms.
 */
public class About extends QuickMoneyActivity {

    private WebView mWebView;
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_activity);

        trackingScreenName(screenName());
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setUserAgentString(Utils.buildUserAgent(this, webSettings.getUserAgentString()));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // One dialog per load, also when the page redirects.
                if (mLoadingDialog == null) {
                    mLoadingDialog = ProgressDialog.show(About.this, null, getString(R.string.msg_loading));
                    mLoadingDialog.setCancelable(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoading();
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shown on error too, so a failed load does not stay blank.
                dismissLoading();
                mWebView.setVisibility(View.VISIBLE);
            }
        });

        // Kept hidden until onPageFinished or onReceivedError shows it, so a half-loaded page is
        // not seen behind the dialog.
        mWebView.setVisibility(View.INVISIBLE);
        // Added before loadUrl, so the page's script finds the bridge under this name from the
        // first load on.
        mWebView.addJavascriptInterface(new AnalyticsWebInterface(this), "AnalyticsWebInterface");
        mWebView.loadUrl(getString(pageUrl()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume from pageTitle, so a subclass's title is the one shown.
        setTitle(pageTitle());
    }

    /**
     * Overriding this, pageUrl and pageTitle is all a subclass needs to show another page.
     */
    protected String screenName() {
        return "about_app";
    }

    protected int pageUrl() {
        return R.string.url_about;
    }

    protected int pageTitle() {
        return R.string.setting_aboutapp_aboutapp;
    }

    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // Dismissing can throw when the dialog's window is no longer attached.
            try {
                mLoadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when the dialog was not showing, so the next onPageStarted opens a fresh
        // dialog.
        mLoadingDialog = null;
    }
}
