/*
 * Hosts the cloud sync guide in a web view inside a dialog that the back key cannot close, and
 * turns link taps into app actions. The start page comes from a string resource. Taps are routed
 * by the WebViewClient: app-scheme links start a monthly or yearly purchase, trial registration or
 * login on the main screen; https links to the start page's own host load in place; all other
 * links go to an external viewer. The dialog closes itself after each recognized app action.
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

public class DialogWebviewSyncData extends TopDialog implements OnClickListener {

	private main mMainScreen;
	private ImageView bt_Close;
	private WebView webView;

	/**
	 * Tapped links are compared with these app-scheme URLs exactly, including letter case. Any
	 * other app-scheme link is consumed with no action.
	 */
	private final String URL_REGISTER_CLOUD = "quickmoneyrecorder://subscription";
	private final String URL_BETA = "quickmoneyrecorder://trial";
	private final String URL_LOGIN = "quickmoneyrecorder://login";

	private Handler mHandler;
	private String mLanguage;

	private final String CLOUD_JA = "https://guide-jp.example/qmr/upgradeguideandroid_new/";
	private final String CLOUD_EN = "https://guide-global.example/qmr/upgradeguideandroid_new/";
	private final String CLOUD_ZH = "https://guide-global.example/qmr/upgradeguideandroid_new/";
	private final String CLOUD_ZT = "https://guide-global.example/qmr/upgradeguideandroid_new/";

	public DialogWebviewSyncData(main ownerContext) {
		super(ownerContext);
		mMainScreen = ownerContext;

		mHandler = new Handler();
		mLanguage = PreferenceSettings.getKeyStringPreference(
				"LanguageSetting", mMainScreen, "en");
		// With no cancel, only the close image or a recognized app link dismisses this dialog.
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

		// The app's user agent is built from the WebView's default one, so the default is read
		// before it is replaced.
		webView.getSettings().setUserAgentString(
				Utils.buildUserAgent(mMainScreen, webView.getSettings()
						.getUserAgentString()));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Log.i("DialogWebviewSyncData ... shouldOverrideUrlLoading : "
						+ url);
				// This runs for every intercepted link, before any branch, including links that
				// end up doing nothing.
				setDisablePasscodeNextTime();

				// App scheme links
				if (!url.toLowerCase().startsWith("http")
						&& !url.toLowerCase().startsWith("https")) {
					if (url.equals(URL_REGISTER_CLOUD)
							|| url.equals("quickmoneyrecorder://purchase/sku-quickmoney-premium-subscription-monthly")) {// Clicked "MONTHLY"
						mMainScreen.purchaseMonthlyFunction(url);
						DialogWebviewSyncData.this.dismiss();
					} else if (url.equals("quickmoneyrecorder://purchase/sku_quickmoney_syncdata_yearly_subscription_sale") 
							|| url.equals("quickmoneyrecorder://purchase/sku-quickmoney-premium-subscription-yearly")) {// Clicked "YEARLY"
						mMainScreen.onClickedPurchaseYearlySubscriptionInWebView();
						DialogWebviewSyncData.this.dismiss();
					} else if (url.equals(URL_BETA)) {
						// The trial path has no purchase, so registration gets an empty order id.
						doRegister("");
						DialogWebviewSyncData.this.dismiss();
					} else if (url.equals(URL_LOGIN)) {
						new DialogLogin(mMainScreen).show();
						DialogWebviewSyncData.this.dismiss();
					}
				} else if (isGuidePage(url)) {// With in application
					view.loadUrl(url);
				} else {
					openExternally(url);
				}
				// Returning true for every URL means the WebView never navigates by itself; only
				// the explicit loadUrl above moves it.
				return true;
			}
		});
		webView.getSettings().setAllowFileAccess(false);
		// Page JavaScript can call this object under the name "AnalyticsWebInterface"; it relies
		// on JavaScript being enabled above.
		webView.addJavascriptInterface(new AnalyticsWebInterface(mMainScreen),
				"AnalyticsWebInterface");
		webView.loadUrl(getWebViewUrl());
	}

	/**
	 * The start page is read from a string resource each time, so the loader and isGuidePage
	 * always agree on the host.
	 */
	private String getWebViewUrl() {
		return getContext().getString(R.string.url_cloud_subcription_member);
	}

	/**
	 * For example, an https link whose host equals the start page's host (ignoring case) gives
	 * true. An http link to that host, or a start URL with no host, gives false.
	 */
	private boolean isGuidePage(String url) {
		Uri target = Uri.parse(url);
		String host = Uri.parse(getWebViewUrl()).getHost();
		return "https".equalsIgnoreCase(target.getScheme()) && host != null
				&& host.equalsIgnoreCase(target.getHost());
	}

	private void openExternally(String url) {
		try {
			// The main screen is used as the context to launch the viewer. If no app can handle
			// the link, a warning is logged and the dialog stays open.
			mMainScreen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.w("No activity to open : " + url);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageView_custom_dialog_close) {
			this.dismiss();
		}
	}

	private void doPurchased(String orderId) {
		Log.i("SyncData", "doPurchased.... ");
		mMainScreen.requestPurchaseSyncData();
	}

	/**
	 * Registration is delegated to the main screen; the order id is only logged here.
	 */
	private void doRegister(String orderId) {
		Log.w("do Register with transaction id : " + orderId);
		mMainScreen.showDialogRegister(orderId);
	}
}
