/*
 * Shows a web page in a dialog and sends every link tapped in it out of the dialog. The
 * constructor sets up the WebView, its two JavaScript bridges and a link-handling client. It then
 * fetches the advertising ID on a worker thread and loads the page on the UI thread once that ID,
 * or an empty string, is known. A tapped link closes the dialog and goes to an email app for
 * mailto links, to RecoPassActivity for hosts matched by isRecoIdUrl, or to the system browser
 * otherwise.
 */
package com.cyvonix.quickmoneyrecorder.recopass;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.interfaces.AnalyticsWebInterface;
import com.cyvonix.quickmoneyrecorder.utilities.RecoPassUtils;

import java.util.Locale;

public class RecopassWebviewDialog extends TopDialog {


    private WebView webView;

    private Activity mContext;

    /**
     * url is the page to show. It isn't loaded until the advertising ID lookup finishes, so the
     * WebView stays blank until then.
     */
    public RecopassWebviewDialog(Activity activity, String url) {
        super(activity);
        this.mContext = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.cyvonix.quickmoneyrecorder.R.layout.layout_dialog_webview_recopass);

        // Binding wires onClickClose to the close button through
        // RecopassWebviewDialog_ViewBinding.
        ButterKnife.bind(this);

        // The back key closes the dialog, but a tap outside it doesn't.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //Bind more components
        webView = (WebView) findViewById(com.cyvonix.quickmoneyrecorder.R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        // Below M, every "Chrome/6" in the user agent becomes "Chrome/7", so for example
        // Chrome/65.0 is reported as Chrome/75.0. Other version strings are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String agent = webSettings.getUserAgentString();
            agent = "" + agent + "";
            agent = agent.replace("Chrome/6", "Chrome/7");
            webSettings.setUserAgentString(agent);
            Log.i("Fake new user-agent: " + webSettings.getUserAgentString());
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Page scripts reach RecoPassAppInterface through the global name Android.
        webView.addJavascriptInterface(new RecoPassAppInterface(activity, null), "Android");

        // The WebResourceRequest overload exists only above M, so it is overridden there. Both
        // clients route links the same way.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // This local url shadows the constructor's url.
                    String url = request.getUrl().toString();
                    Log.e("RecopassWebViewDialog.shouldOverrideUrlLoading()... handle Link", url);

                    // Dismissing first means any tapped link closes the dialog, and since every
                    // branch returns true the WebView never leaves the loaded page.
                    dismiss();
                    // Prefixing "" turns a null url into "null", so startsWith can't throw.
                    if (("" + url).startsWith("mailto:") == true) {
                        MailTo mailTo = MailTo.parse(url);
                        Intent i = newEmailIntent(
                                mailTo.getTo(),
                                mailTo.getSubject(),
                                mailTo.getBody(),
                                mailTo.getCc());
                        try {
                            // With no email app installed, the ActivityNotFoundException is
                            // printed and the link is dropped.
                            getActivity().startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else if (isRecoIdUrl(url)) {
                        // start recoId
                        RecoPassActivity.startActivity(getActivity(), url);
                        return true;
                    } else {
                        // start brower
                        openWebBrower(url);
                        return true;
                    }
                };
            });
        } else {
            // Same routing as above, for M and below, where only the String overload is called.
            webView.setWebViewClient(new WebViewClient() {
                // For Android 6.0-
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e("RecopassWebViewDialog.shouldOverrideUrlLoading()... handle Link", url);

                    dismiss();
                    if (("" + url).startsWith("mailto:") == true) {
                        MailTo mailTo = MailTo.parse(url);
                        Intent i = newEmailIntent(
                                mailTo.getTo(),
                                mailTo.getSubject(),
                                mailTo.getBody(),
                                mailTo.getCc());
                        try {
                            getActivity().startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else if (isRecoIdUrl(url)) {
                        // start recoId
                        RecoPassActivity.startActivity(getActivity(), url);
                        return true;
                    } else {
                        // start brower
                        openWebBrower(url);
                        return true;
                    }
                };
            });
        }
        webView.getSettings().setAllowFileAccess(false);
        // A second bridge, AnalyticsWebInterface, is exposed alongside Android.
        webView.addJavascriptInterface(new AnalyticsWebInterface(activity), "AnalyticsWebInterface");

        // getAdvertisingIdInfo blocks and can't be called on the main thread, hence the worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String UIDMY = "";
                try {
                    // Any exception leaves UIDMY empty, and the page still loads with an empty ID.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getActivity());
                    if(info != null)
                        UIDMY = info.getId();
                    else {
                        UIDMY = "";
                    }
                    Log.i("UIDMY", UIDMY);
                } catch (Exception e) { }

                // A final copy is needed because UIDMY is reassigned, and the inner Runnable can
                // only capture final locals.
                final String gaid = UIDMY;

                // loadUrl must run on the UI thread, so the load is posted back to the activity.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // url here is the constructor argument, combined with the ad ID by
                        // RecoPassUtils.formatRecoPassURL.
                        webView.loadUrl(RecoPassUtils.formatRecoPassURL(getActivity(), url, gaid));
                    }
                });
            }
        }).start();
    }

    @OnClick(R.id.btn_recopass_close)
    public void onClickClose(View view) {
        dismiss();
    }

    /**
     * Returns the activity passed to the constructor, which starts intents and supplies the
     * context for the ad ID lookup.
     */
    Activity getActivity() {
        return mContext;
    }

    private Intent newEmailIntent(String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // CC is set as a one-element array when present; otherwise the extra is null.
        intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
        // The message/rfc822 type narrows the chooser to apps that handle email.
        intent.setType("message/rfc822");
        return intent;
    }

    /**
     * Opens the link with ACTION_VIEW. If no app handles it, the exception is printed and ignored.
     */
    private void openWebBrower(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the host equals the domain checked below or ends with a dot plus that
     * domain, so subdomains match but a host that only shares its trailing letters does not. A
     * null url or a URI without a host, such as a mailto link, returns false.
     */
    private boolean isRecoIdUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Locale.US keeps the lowercasing independent of the device locale, for example the
        // Turkish dotless i.
        host = host.toLowerCase(Locale.US);
        return host.equals("reco-id.com") || host.endsWith(".reco-id.com");
    }
}
