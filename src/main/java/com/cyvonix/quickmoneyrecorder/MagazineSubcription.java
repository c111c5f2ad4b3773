/*
 * Shows the magazine page in a WebView with JavaScript on and an analytics bridge named
 * "AnalyticsWebInterface". Before loading, it clears the cache and the stored HTTP auth data, then
 * stores one username and password for HOST and REALM. MyWebViewClient answers the server's auth
 * challenge with that stored pair.
 */
package com.cyvonix.quickmoneyrecorder;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.cyvonix.quickmoneyrecorder.interfaces.AnalyticsWebInterface;

public class MagazineSubcription extends QuickMoneyActivity {
	private WebView mWebView;
	private String URL = "https://magazine.example/qmr/magazine/";
	private String USERNAME = "YOUR_USERNAME";
	private String PASSWORD = "YOUR_PASSWORD";
	private String HOST = "magazine.example";
	private String REALM = "Users Only";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magazine_subcription);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(false);
 
		mWebView.clearCache(true);

		WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword();
		// Stored after the clear above, so this pair is the only stored one for HOST and REALM
		// that the client's auth handler can find.
		mWebView.setHttpAuthUsernamePassword(HOST, REALM, USERNAME, PASSWORD);

		mWebView.setWebViewClient(new MyWebViewClient(this, mWebView));
		mWebView.getSettings().setAllowFileAccess(false);

		mWebView.addJavascriptInterface(new AnalyticsWebInterface(this), "AnalyticsWebInterface");
		mWebView.loadUrl(URL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is set in onResume, so it is set again each time the screen comes back.
		setTitle(R.string.webview_magazine_title);
	}

	private String getServerURL() {
		return "https://magazine.example/qmr/magazine/";
	}
}
