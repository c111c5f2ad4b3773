/*
 * Shows a web guide for cloud sync in a dialog like the general one, but it picks its start page
 * from the stored language setting. Any https link to the host of one of the four guide constants
 * stays in the view. App-scheme links for the monthly subscription start the sync data purchase
 * through the main screen, the trial link starts registration, and the login link opens login.
 * Other app-scheme links are consumed with no action, and non-guide web links open outside the
 * app.
 */
package com.cyvonix.quickmoneyrecorder.syncdata;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cyvonix.Log;
import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;
import com.cyvonix.quickmoneyrecorder.interfaces.AnalyticsWebInterface;
import com.cyvonix.quickmoneyrecorder.main;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.Utils;

public class DialogWebviewSyncDataForMagazine extends TopDialog implements OnClickListener {

	private main mMainScreen;
	private ImageView bt_Close;
	private WebView webView;

	private final String URL_REGISTER_CLOUD = "quickmoneyrecorder://subscription";
	private final String URL_BETA = "quickmoneyrecorder://trial";
	private final String URL_LOGIN = "quickmoneyrecorder://login";

	private Handler mHandler;
	private String mLanguage;

	private final String CLOUD_JA = "https://guide-jp.example/qmr/upgradeguideandroid_new/";
	private final String CLOUD_EN = "https://guide-global.example/qmr/upgradeguideandroid_new/";
	private final String CLOUD_ZH = "https://guide-global.example/qmr/upgradeguideandroid_new/";
	private final String CLOUD_ZT = "https://guide-global.example/qmr/upgradeguideandroid_new/";

	public DialogWebviewSyncDataForMagazine(main ownerContext) {
		super(ownerContext);
		mMainScreen = ownerContext;

		mHandler = new Handler();
		// The language is read once, with "en" as the default, so changing the setting later does
		// not affect an open dialog.
		mLanguage = PreferenceSettings.getKeyStringPreference(
				"LanguageSetting", mMainScreen, "en");
		this.setCancelable(false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_dialog_webview);
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		this.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		bt_Close = (ImageView) this.findViewById(R.id.imageView_custom_dialog_close);
		bt_Close.setOnClickListener(this);

		webView = (WebView) this.findViewById(R.id.webView);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// File access is turned off before any page loads.
		webView.getSettings().setAllowFileAccess(false);
		String userAgent = Utils.buildUserAgent(mMainScreen, webView.getSettings().getUserAgentString());
		webView.getSettings().setUserAgentString(userAgent);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Log.i("DialogWebviewSyncData ... shouldOverrideUrlLoading : "
						+ url);

				// App scheme links
				if (!url.toLowerCase().startsWith("http")
						&& !url.toLowerCase().startsWith("https")) {
					if (url.equals(URL_REGISTER_CLOUD)
							|| url.equals("quickmoneyrecorder://purchase/sku-quickmoney-premium-subscription-monthly")) {// Clicked "MONTHLY"
						// Both the plain subscription link and the monthly product link lead to
						// the same sync data purchase request.
						doPurchased();
						DialogWebviewSyncDataForMagazine.this.dismiss();
					} else if (url.equals(URL_BETA)) {
						doRegister("");
						DialogWebviewSyncDataForMagazine.this.dismiss();
					} else if (url.equals(URL_LOGIN)) {
						new DialogLogin(mMainScreen).show();
						DialogWebviewSyncDataForMagazine.this.dismiss();
					}
				} else if (isGuideUrl(url)) {// With in application
					view.loadUrl(url);
				} else {// Other sites open outside the application
					try {
						// This uses the dialog's own context to launch the viewer. If nothing can
						// handle the link, only a warning is logged.
						getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.w("No activity to open : " + url);
					}
				}
				// Every link is consumed, so the web view moves only through the explicit loadUrl
				// for guide pages.
				return true;
			}
		});
		webView.addJavascriptInterface(new AnalyticsWebInterface(mMainScreen),
				"AnalyticsWebInterface");
		webView.loadUrl(getWebViewUrl());
	}

	/**
	 * The test asks whether each locale code ends with the stored language. For example, a stored
	 * "zh_TW" fails the "ja" and "zh_CN" checks and selects CLOUD_ZT, while "fr" matches none and
	 * keeps CLOUD_EN.
	 */
	private String getWebViewUrl() {
		String url = CLOUD_EN;
		if ("ja".endsWith(mLanguage)) {
			url = CLOUD_JA;
		} else if ("zh_CN".endsWith(mLanguage)) {
			url = CLOUD_ZH;
		} else if ("zh_TW".endsWith(mLanguage)) {
			url = CLOUD_ZT;
		}
		return url;
	}

	/**
	 * A link that is not https, or has no host, is rejected before any host comparison. Otherwise
	 * its host is compared, ignoring case, with the host of each guide constant.
	 */
	private boolean isGuideUrl(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		if (!"https".equalsIgnoreCase(uri.getScheme()) || host == null) {
			return false;
		}
		return host.equalsIgnoreCase(Uri.parse(CLOUD_JA).getHost())
				|| host.equalsIgnoreCase(Uri.parse(CLOUD_EN).getHost())
				|| host.equalsIgnoreCase(Uri.parse(CLOUD_ZH).getHost())
				|| host.equalsIgnoreCase(Uri.parse(CLOUD_ZT).getHost());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageView_custom_dialog_close) {
			this.dismiss();
		}
	}

	/**
	 * The purchase itself is handled by the main screen; this dialog only logs and forwards the
	 * request.
	 */
	private void doPurchased() {
		Log.i("SyncData", "doPurchased.... ");
		mMainScreen.requestPurchaseSyncData();
	}

	private void doRegister(String orderId) {
		Log.w("do Register with transaction id : " + orderId);
		mMainScreen.showDialogRegister(orderId);
	}
}
