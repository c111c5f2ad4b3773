package com.cyvonix.quickmoneyrecorder.calculator;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.BaseSyncDataActivity;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.utilities.Utils;

/**
 * A web page in a dialog with a close button: the free popup after inputs, the splash alert,
 * the easy guide, FAQ answers, the terms and privacy pages, and the page shown when a tweet
 * cannot be sent. It serves the callers of view.DialogWebview as well.
 * Web links stay in the dialog. Links with another scheme close it: the purchase links of the
 * app's pages go to the hosting BaseSyncDataActivity (whose billing decides), anything else is
 * handed to the system (mail, store, the app's own deep links).
 */
public class DialogWebview extends TopDialog implements View.OnClickListener {

    /**
     * Intent extra carrying the URL of a page to show in this dialog; removed by
     * BaseSyncDataActivity once a purchase started from such a page has been handled.
     */
    public static final String FLAG_CUSTOM_URL = "flag_custom_url";

    private static final String URL_SUBSCRIPTION = "quickmoneyrecorder://subscription";
    private static final String URL_UPGRADE = "quickmoneyrecorder://upgrade";
    private static final String URL_PURCHASE_MONTHLY = "quickmoneyrecorder://purchase/sku-quickmoney-premium-subscription-monthly";
    private static final String URL_PURCHASE_YEARLY = "quickmoneyrecorder://purchase/sku-quickmoney-premium-subscription-yearly";
    private static final String URL_PURCHASE_YEARLY_SALE = "quickmoneyrecorder://purchase/sku_quickmoney_syncdata_yearly_subscription_sale";
    private static final String URL_PURCHASE_YEARLY_SALE1 = "quickmoneyrecorder://purchase/sku_quickmoney_yealysubscriptionsale1";

    private final Context mContext;
    private final String mUrl;
    private WebView webView;

    public DialogWebview(Context context, String url) {
        this(context, url, true);
    }

    /**
     * @param cancelable false keeps the dialog open on the back key, so only the close button
     *                   closes it (the splash alert).
     */
    @SuppressLint("SetJavaScriptEnabled")
    public DialogWebview(Context context, String url, boolean cancelable) {
        super(context);
        mContext = context;
        mUrl = url;
        setCancelable(cancelable);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_webview);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        ImageView btnClose = (ImageView) findViewById(R.id.imageView_custom_dialog_close);
        btnClose.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // Keep the WebView away from local file access.
        settings.setAllowFileAccess(false);
        settings.setUserAgentString(Utils.buildUserAgent(context, settings.getUserAgentString()));
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                Log.i("DialogWebview", "shouldOverrideUrlLoading... " + link);
                String lower = link.toLowerCase();
                if (lower.startsWith("http:") || lower.startsWith("https:")) {
                    view.loadUrl(link);
                } else {
                    handleAppLink(link);
                }
                return true;
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void handleAppLink(String link) {
        dismiss();
        setDisablePasscodeNextTime();
        if (mContext instanceof BaseSyncDataActivity) {
            BaseSyncDataActivity activity = (BaseSyncDataActivity) mContext;
            if (link.equals(URL_SUBSCRIPTION) || link.equals(URL_UPGRADE) || link.equals(URL_PURCHASE_MONTHLY)) {
                activity.requestPurchaseMonthlyFunction(mUrl);
                return;
            }
            if (link.equals(URL_PURCHASE_YEARLY) || link.equals(URL_PURCHASE_YEARLY_SALE)
                    || link.equals(URL_PURCHASE_YEARLY_SALE1)) {
                activity.onClickedPurchaseYearlySubscriptionInWebView();
                return;
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            if (!(mContext instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.i("DialogWebview", "No activity for " + link);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView_custom_dialog_close) {
            dismiss();
        }
    }
}
