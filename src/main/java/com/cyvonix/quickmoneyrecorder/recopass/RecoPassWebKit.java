/*
 * Relays WebView navigation events to a single OnRecoPassWebKitListener. Link loads are offered to
 * the listener for override, and each URL seen through a link, a history update or a finished page
 * is also reported through onUrlChange. The two shouldOverrideUrlLoading overloads are split by
 * API level so that each link reaches the listener once.
 */
package com.cyvonix.quickmoneyrecorder.recopass;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RecoPassWebKit extends WebViewClient {

    OnRecoPassWebKitListener listener;

    public interface OnRecoPassWebKitListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onUrlChange(String url);

        void onPageFinished(WebView view, String url);
    }

    public RecoPassWebKit(OnRecoPassWebKitListener listener) {
        this.listener = listener;
    }

    // For Android 6.0-
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only M and below are handled here. On newer versions the base class's request overload,
        // called on the fallback path below, delegates to this String overload, and returning
        // false early keeps the listener from seeing the link twice.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            boolean override = listener.shouldOverrideUrlLoading(view, url);
            listener.onUrlChange(url);
            // If the listener declines the link, the base WebViewClient decides.
            return (override == false) ? super.shouldOverrideUrlLoading(view, url) : override;
        } else {
            return false;
        }
    }

    // For Android 7.0+
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            boolean override = listener.shouldOverrideUrlLoading(view, request.getUrl().toString());
            listener.onUrlChange(request.getUrl().toString());
            return (override == false) ? super.shouldOverrideUrlLoading(view, request) : override;
        } else {
            return false;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // onUrlChange also fires from the link and history callbacks, so a single navigation can
        // report the same URL more than once.
        listener.onPageFinished(view, url);
        listener.onUrlChange(url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        listener.onUrlChange(url);
        super.doUpdateVisitedHistory(view, url, isReload);
    }
}
