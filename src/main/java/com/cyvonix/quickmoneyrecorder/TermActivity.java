/*
 * Shows the terms page in a WebView and picks a Japanese or English server from the inherited
 * languageSetting. The view stays hidden behind a loading dialog until the first page finishes or
 * fails. An analytics JavaScript bridge is exposed to the page.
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

public class TermActivity extends QuickMoneyActivity
{

	private WebView mWebView;
	/**
	 * Non-null only while the loading dialog is up; cleared in onPageFinished, so a later page
	 * start shows a new one.
	 */
	private ProgressDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.term_activity);

		trackingScreenName("term_agreement");
		mWebView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript is needed for the page to call the AnalyticsWebInterface bridge added below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);

		mWebView.getSettings().setUserAgentString(Utils.buildUserAgent(this, mWebView.getSettings().getUserAgentString()));
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);

				// onPageStarted can fire more than once, for example on redirects; the null check
				// keeps to a single dialog.
				if (mLoadingDialog == null)
				{
					mLoadingDialog = ProgressDialog.show(TermActivity.this, null, TermActivity.this.getString(R.string.msg_loading));
					mLoadingDialog.setCancelable(false);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				if (mLoadingDialog != null && mLoadingDialog.isShowing())
				{
					try
					{
						// dismiss can throw IllegalArgumentException when the dialog's window is
						// no longer attached; the exception is logged and the field is still
						// cleared.
						mLoadingDialog.dismiss();
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
					mLoadingDialog = null;
				}
				mWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				mWebView.setVisibility(View.VISIBLE);
			}
		});

		// Hidden until a page finishes or fails, so no blank view shows while loading.
		mWebView.setVisibility(View.INVISIBLE);
		webSettings.setAllowFileAccess(false);

		AnalyticsWebInterface analyticsWebInterface = new AnalyticsWebInterface(this);
		mWebView.addJavascriptInterface(analyticsWebInterface, "AnalyticsWebInterface");

		mWebView.loadUrl(getServerURL());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setTitle(R.string.title_term_activity);
	}

	private String getServerURL()
	{
		// Only "ja" gets the Japanese terms page; every other language setting gets the English
		// one.
		if (languageSetting.equals("ja"))
		{
			return "https://site-ja.example/qmr/term/";
		}
		else
		{
			return "https://site-en.example/qmr/term/";
		}
	}
}
