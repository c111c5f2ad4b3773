package com.cyvonix.quickmoneyrecorder;

/**
 * Shows the privacy policy page (its address is the string url_privacy_policy) in a WebView, the
 * way About shows the page about the app.
 */
public class PrivacyActivity extends About {

    @Override
    protected String screenName() {
        return "privacy_policy";
    }

    @Override
    protected int pageUrl() {
        return R.string.url_privacy_policy;
    }

    @Override
    protected int pageTitle() {
        return R.string.setting_aboutapp_privacy;
    }
}
