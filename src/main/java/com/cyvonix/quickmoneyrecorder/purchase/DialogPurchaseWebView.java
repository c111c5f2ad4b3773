/*
 * Shows upgrade guide pages in a WebView dialog and turns links tapped in those pages into
 * purchase, subscription, restore or review actions on the host BaseSyncDataActivity. The
 * constructor builds the window, sets up the WebView and installs a WebViewClient that takes over
 * every navigation. http(s) links to guide hosts load in place, other web links open through an
 * ACTION_VIEW intent, and any other scheme dismisses the dialog and is dispatched by exact string
 * match. The page the dialog opened with is kept in mCurWebviewUrl, which lets the monthly and
 * restore actions know which feature page the user started from. setDisablePasscodeNextTime is
 * called both when the dialog is shown and before each dispatched action.
 */
package com.cyvonix.quickmoneyrecorder.purchase;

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
import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.interfaces.AnalyticsWebInterface;
import com.cyvonix.quickmoneyrecorder.materialdesign.MaterialDialog;
import com.cyvonix.quickmoneyrecorder.preferences.PreferenceSettings;
import com.cyvonix.quickmoneyrecorder.utilities.DialogUtils;
import com.cyvonix.quickmoneyrecorder.utilities.Utils;

import java.util.List;

public class DialogPurchaseWebView extends TopDialog implements View.OnClickListener {

	/**
	 * The in-app action links are compared with equals, so a link that differs in case or has an
	 * extra slash matches nothing and only dismisses the dialog.
	 */
	public static final String 	URL_FUNC_CACULATOR = "quickmoneyrecorder://upgrade01";
	public static final String 	URL_FUNC_CALCULATOR_REVIEW = "quickmoneyrecorder://upgrade01review";
	public static final String 	URL_FUNC_THEME_COLOR = "quickmoneyrecorder://upgrade02";
	public static final String 	URL_FUNC_INCREASE_CATEGORY = "quickmoneyrecorder://upgrade03";
	public static final String 	URL_FUNC_EXCEL_EXPORT = "quickmoneyrecorder://upgrade04";
	public static final String 	URL_FUNC_HIDE_BANNER = "quickmoneyrecorder://upgrade05";
	public static final String 	URL_FUNC_CATEGORY_COLOR_CHANGE = "quickmoneyrecorder://upgrade06";
	public static final String 	URL_FUNC_DATA_BACKUP = "quickmoneyrecorder://upgrade07";
	public static final String 	URL_FUNC_MONTHLY_SUBSCRIPTIONS = "quickmoneyrecorder://subscription";
	public static final String 	URL_RESTORE_PURCHASE = "premiumupgraderestore://";

	/**
	 * EN/JA pairs of feature guide pages. getSkuFunctionFromWebviewUrl maps each pair to one SKU,
	 * and the two URL_UPGRADE_PREMIUM roots supply the hosts that isGuidePageUrl accepts.
	 */
	public final static String URL_CACULATOR_EN = "https://guide-en.example/qmr/upgradeguideandroid_new/01calculator/index.html";
	public final static String URL_CACULATOR_JA = "https://guide-ja.example/qmr/upgradeguideandroid_new/01calculator/index.html";
	public final static String URL_THEME_COLOR_EN = "https://guide-en.example/qmr/upgradeguideandroid_new/02color/index.html";
	public final static String URL_THEME_COLOR_JA = "https://guide-ja.example/qmr/upgradeguideandroid_new/02color/index.html";
	public final static String URL_INCREASE_CATEGORY_EN = "https://guide-en.example/qmr/upgradeguideandroid_new/03category/index.html";
	public final static String URL_INCREASE_CATEGORY_JA = "https://guide-ja.example/qmr/upgradeguideandroid_new/03category/index.html";
	public final static String URL_EXCEL_EXPORT_EN = "https://guide-en.example/qmr/upgradeguideandroid_new/04excel/index.html";
	public final static String URL_EXCEL_EXPORT_JA = "https://guide-ja.example/qmr/upgradeguideandroid_new/04excel/index.html";
	public final static String URL_CATEGORY_COLOR_CHANGE_EN = "https://guide-en.example/qmr/upgradeguideandroid_new/06graph/index.html";
	public final static String URL_CATEGORY_COLOR_CHANGE_JA = "https://guide-ja.example/qmr/upgradeguideandroid_new/06graph/index.html";
	public final static String URL_DATA_BACKUP_EN = "https://guide-en.example/qmr/upgradeguideandroid_new/07backup/index.html";
	public final static String URL_DATA_BACKUP_JA = "https://guide-ja.example/qmr/upgradeguideandroid_new/07backup/index.html";
	public final static String URL_HIDE_BANNER_EN = "https://guide-en.example/qmr/upgradeguideandroid_new/05ad/index.html";
	public final static String URL_HIDE_BANNER_JA = "https://guide-ja.example/qmr/upgradeguideandroid_new/05ad/index.html";
	public final static String URL_UPGRADE_PREMIUM_EN = "https://guide-en.example/qmr/upgradeguideandroid_new/";
	public final static String URL_UPGRADE_PREMIUM_JA = "https://guide-ja.example/qmr/upgradeguideandroid_new/";

	/**
	 * The host activity, used to launch intents and to run every purchase, restore and
	 * subscription request.
	 */
	private BaseSyncDataActivity	mContext;
	private WebView webView;
	private ImageView bt_Close;
	/**
	 * Set only in the constructor and never updated by in-view navigation, so it always holds the
	 * page the dialog was opened on.
	 */
	private String mCurWebviewUrl;



	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public DialogPurchaseWebView(final BaseSyncDataActivity context, String url) {
		super(context);
		mCurWebviewUrl = url;
		mContext = context;
		// requestWindowFeature must come before setContentView, otherwise the platform throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_webview);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bt_Close = (ImageView) findViewById(R.id.imageView_custom_dialog_close);
		bt_Close.setOnClickListener(this);

		// Prepare the WebView.
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);

		// Keep the WebView away from local file access.
		webView.getSettings().setAllowFileAccess(false);
		// JavaScript must be on for the AnalyticsWebInterface bridge added below to be reachable
		// from the page.
		webView.getSettings().setJavaScriptEnabled(true);
		// Modify user agent
		final String modifiedUserAgent = Utils.buildUserAgent(context, webView.getSettings().getUserAgentString());
		// The new user agent is set before the first loadUrl, so even the first request carries
		// it.
		webView.getSettings().setUserAgentString(modifiedUserAgent);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("shouldOverrideUrlLoading... "+url);
				// startsWith("http") already matches https, and toLowerCase lets mixed-case
				// schemes count as web links.
				if (url.toLowerCase().startsWith("http")||url.toLowerCase().startsWith("https")) {
					// Example: an https link on the initial page's host loads in place. The same
					// link over plain http fails isGuidePageUrl and goes to an external viewer.
					if (isGuidePageUrl(url)) {
						// Guide pages are loaded inside this WebView.
						view.loadUrl(url);
					} else {
						// Other web links are opened in the browser.
						try {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							Log.i("No activity for " + url);
						}
					}
				} else {
					// Dismissal comes first, so every action below starts with the dialog already
					// closed.
					dismiss();
					setDisablePasscodeNextTime();
					// Three monthly links lead to the same flow. Without a Google account on the
					// device, a login prompt is shown instead. The starting page is passed along
					// so the activity knows where the request came from.
					if (url.equals(URL_FUNC_MONTHLY_SUBSCRIPTIONS)
						|| url.equals("quickmoneyrecorder://upgrade")
							|| url.equals("quickmoneyrecorder://purchase/sku-quickmoney-premium-subscription-monthly")) {
						if (!Common.deviceHasGoogleAccount(mContext)) {
							DialogUtils.show_dialog_LoginGoogleAccount(mContext);
						} else {
							mContext.requestPurchaseMonthlyFunction(mCurWebviewUrl);
						}
					} else if(url.equals("quickmoneyrecorder://purchase/sku_quickmoney_syncdata_yearly_subscription_sale") ||
								url.equals("quickmoneyrecorder://purchase/sku_quickmoney_yealysubscriptionsale1") ||
								url.equals("quickmoneyrecorder://purchase/sku-quickmoney-premium-subscription-yearly")){
						// The yearly variants go straight to the activity, with no account check
						// at this point.
						mContext.onClickedPurchaseYearlySubscriptionInWebView();
					} else if (url.equals(URL_RESTORE_PURCHASE)) {
						if (!Common.deviceHasGoogleAccount(mContext)) {
							DialogUtils.show_dialog_LoginGoogleAccount(mContext);
						} else {
							List<String> skuFunctionPurchased = mContext.getSyncDataBillingService().getSkuFunctionPurchased();
							// Premium counts as owned when the purchased-SKU list is non-null and
							// non-empty. That choice only changes the message text, because OK
							// requests a restore either way.
							boolean isPremiumPurchased = (skuFunctionPurchased != null && skuFunctionPurchased.size() > 0) ? true : false;
							final MaterialDialog dialog = new MaterialDialog(mContext,
									R.string.title_dialog_restore_premium_feature,
									(isPremiumPurchased == true ?
											R.string.msg_dialog_restore_premium_feature :
											R.string.msg_dialog_could_not_restore_premium_feature));
							dialog.setButtonAcceptText(R.string.ok);
							dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The SKU comes from the starting page, so opening on a root
									// guide page passes null to requestRestorePurchase.
									mContext.requestRestorePurchase(getSkuFunctionFromWebviewUrl(mCurWebviewUrl));
								}
							});
							dialog.setCancelable(false);
							dialog.show();
						}
					} else {
						// Each feature link maps to one SKU. A custom link that matches none of
						// them only dismisses the dialog.
						if (url.equals(URL_FUNC_CACULATOR)) {
							mContext.purchase("sku_quickmoney_01calculator");

						} else if (url.equals(URL_FUNC_CALCULATOR_REVIEW)) {
							dialogCalculatorReview(mContext);

						} else if (url.equals(URL_FUNC_THEME_COLOR)) {
							mContext.purchase("sku_quickmoney_02color");

						} else if (url.equals(URL_FUNC_INCREASE_CATEGORY)) {
							mContext.purchase("sku_quickmoney_03category");

						} else if (url.equals(URL_FUNC_EXCEL_EXPORT)) {
							mContext.purchase("sku_quickmoney_04excel");

						} else if (url.equals(URL_FUNC_HIDE_BANNER)) {
							mContext.purchase("sku_quickmoney_05ad");

						} else if (url.equals(URL_FUNC_CATEGORY_COLOR_CHANGE)) {
							mContext.purchase("sku_quickmoney_06grap");

						} else if (url.equals(URL_FUNC_DATA_BACKUP)) {
							mContext.purchase("sku_quickmoney_07backup");

						}
					}
				}
				// Returning true for every URL stops the WebView from navigating on its own.
				// In-dialog loads happen only through the explicit view.loadUrl above.
				return true;
			}
		});
		// Page scripts reach this object as window.AnalyticsWebInterface. On API 17 and above,
		// only its @JavascriptInterface methods can be called.
		webView.addJavascriptInterface(new AnalyticsWebInterface(mContext), "AnalyticsWebInterface");
		webView.loadUrl(url);
	}

	/**
	 * Accepts only https URLs whose host matches, ignoring case, one of the two guide roots or the
	 * host of the starting page.
	 */
	private boolean isGuidePageUrl(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		if (host == null || !"https".equalsIgnoreCase(uri.getScheme())) {
			return false;
		}
		return host.equalsIgnoreCase(Uri.parse(URL_UPGRADE_PREMIUM_EN).getHost())
				|| host.equalsIgnoreCase(Uri.parse(URL_UPGRADE_PREMIUM_JA).getHost())
				|| (mCurWebviewUrl != null && host.equalsIgnoreCase(Uri.parse(mCurWebviewUrl).getHost()));
	}

	@Override
	public void onClick(View v) {
		// The close button is the only view registered with this listener.
		if (v.getId() == R.id.imageView_custom_dialog_close) {
			dismiss();
		}
	}

	@Override
	public void show() {
		// The flag is set before super.show(), so it is in place by the time the dialog appears.
		setDisablePasscodeNextTime();
		super.show();
	}

	/**
	 * Matches a starting guide page to its feature SKU by exact string. url must be non-null,
	 * because equals is called on it. The premium root pages and any other page return null.
	 */
	public static String getSkuFunctionFromWebviewUrl(String url) {
		if (url.equals(DialogPurchaseWebView.URL_CACULATOR_EN)
				|| url.equals(DialogPurchaseWebView.URL_CACULATOR_JA)) {
			return "sku_quickmoney_01calculator";

		} else if (url.equals(DialogPurchaseWebView.URL_CATEGORY_COLOR_CHANGE_EN)
				|| url.equals(DialogPurchaseWebView.URL_CATEGORY_COLOR_CHANGE_JA)) {
			return "sku_quickmoney_06grap";

		} else if (url.equals(DialogPurchaseWebView.URL_DATA_BACKUP_EN)
				|| url.equals(DialogPurchaseWebView.URL_DATA_BACKUP_JA)) {
			return "sku_quickmoney_07backup";

		} else if (url.equals(DialogPurchaseWebView.URL_EXCEL_EXPORT_EN)
				|| url.equals(DialogPurchaseWebView.URL_EXCEL_EXPORT_JA)) {
			return "sku_quickmoney_04excel";

		} else if (url.equals(DialogPurchaseWebView.URL_HIDE_BANNER_EN)
				|| url.equals(DialogPurchaseWebView.URL_HIDE_BANNER_JA)) {
			return "sku_quickmoney_05ad";

		} else if (url.equals(DialogPurchaseWebView.URL_INCREASE_CATEGORY_EN)
				|| url.equals(DialogPurchaseWebView.URL_INCREASE_CATEGORY_JA)) {
			return "sku_quickmoney_03category";

		} else if (url.equals(DialogPurchaseWebView.URL_THEME_COLOR_EN)
				|| url.equals(DialogPurchaseWebView.URL_THEME_COLOR_JA)) {
			return "sku_quickmoney_02color";

		}
		return null;
	}

	/**
	 * Offers the calculator feature in exchange for opening the store page. On accept, reviewApp
	 * runs first, so if both store intents fail, the exception skips setting the purchase flag.
	 */
	public void dialogCalculatorReview(final Context context) {
		MaterialDialog dialog = new MaterialDialog(context, R.string.txt_title_calculator_free,
				R.string.txt_message_calculator_free);
		dialog.setButtonAcceptText(R.string.txt_review_app_calculator_free);
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the package name of mContext, the host activity, rather than the context
				// parameter.
				reviewApp(mContext.getPackageName());
				PreferenceSettings.setPurchaseFunc(context, "sku_quickmoney_01calculator", true);
			}
		});
		dialog.addCancelButton(R.string.txt_cancel_calculator_free);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Tries the store app's market scheme first and falls back to the web store page. The fallback
	 * startActivity is not wrapped, so an ActivityNotFoundException there reaches the caller.
	 */
	public void reviewApp(String packageName) {
		try
		{
			mContext.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
		}
		catch (ActivityNotFoundException anfe)
		{
			mContext.startActivity(
					new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
