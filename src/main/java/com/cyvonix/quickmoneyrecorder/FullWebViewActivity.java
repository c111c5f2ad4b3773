/*
 * Shows a server page in a full WebView, taking the page URL and the screen title from intent
 * extras. The WebView stays invisible until the page finishes or reports an error, and a
 * non-cancelable loading dialog opened at page start is dismissed when the page finishes.
 * JavaScript is enabled and an AnalyticsWebInterface object is exposed to page scripts, while file
 * access and zoom are turned off.
 */
package com.cyvonix.quickmoneyrecorder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.quickmoneyrecorder.interfaces.AnalyticsWebInterface;

public class FullWebViewActivity extends QuickMoneyActivity {
	/**
	 * Intent extra keys that callers use to pass the title and the URL to load.
	 */
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_SERVER_PAGE = "server_page";
	
	private WebView mWebView;
	private ProgressDialog mLoadingDialog;
	private String title, serverPage;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra(EXTRA_TITLE);
		serverPage = getIntent().getStringExtra(EXTRA_SERVER_PAGE);
		setContentView(R.layout.term_activity);
		
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The dialog field is never cleared, so only the first page start in this activity
				// opens a dialog; later loads and redirects show none.
				if (mLoadingDialog == null) {
					mLoadingDialog = ProgressDialog.show(FullWebViewActivity.this, null, getString(R.string.msg_loading));
					mLoadingDialog.setCancelable(false);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Common.dismissDialog(mLoadingDialog);
				mWebView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				mWebView.setVisibility(View.VISIBLE);
			}
		});
		mWebView.setVisibility(View.INVISIBLE);

		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.addJavascriptInterface(new AnalyticsWebInterface(this), "AnalyticsWebInterface");

		mWebView.loadUrl(serverPage);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The title is applied on each resume rather than once in onCreate.
		this.setTitle(title);
	}
}
