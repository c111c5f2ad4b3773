/*
 * Shows a cancelable loading dialog while pages load, keeps link navigation inside the same
 * WebView, cancels any load that hits an SSL error, and answers HTTP auth challenges with the
 * credentials stored on the WebView for that host and realm.
 */
package com.cyvonix.quickmoneyrecorder;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvonix.quickmoneyrecorder.common.Common;

public class MyWebViewClient extends WebViewClient {
	private WebView mWebView = null;
	private ProgressDialog mLoadingDialog;
	private Context mContext;
	private String loginCookie;
	static final boolean DISABLE_SSL_CHECK_FOR_TESTING = false;

	public MyWebViewClient(Context context, WebView webView) {
		mContext = context;
		mWebView = webView;
	}
	 	  
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Only one dialog is ever made per client. Dismissing it does not set the field back to
		// null, so later page loads show no new dialog.
		if (mLoadingDialog == null) { 
			mLoadingDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.msg_loading));
			mLoadingDialog.setCancelable(true);
		}
	}
	
	@Override  
	public void onPageFinished(WebView view, String url) {
		Common.dismissDialog(mLoadingDialog);
	}
	  
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every URL itself rather than handing it to another
		// app.
		return false;
	}
	 
	@Override
	public void onReceivedError(WebView view, int errorCode,
		 	String description, String failingUrl) {
	}
	  
 	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
	    super.onReceivedSslError(view, handler, error);
	 
	    // Cancelling stops the load, and the dialog is dismissed here as well.
	    handler.cancel();
		Common.dismissDialog(mLoadingDialog);
	}
	
	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
	        String host, String realm) {
		String username = null;
		String password = null;
		// Stored credentials are used only when the handler allows it and a two-element pair
		// exists for this host and realm. Otherwise the request is cancelled.
		if (handler.useHttpAuthUsernamePassword() && view != null) {
		    String[] up =
		 	view.getHttpAuthUsernamePassword(host, realm);
		    if (up != null && up.length == 2) {
		    	username = up[0];
		        password = up[1];
		    }
		}
	    if (username != null && password != null) {
	        handler.proceed(username, password);
	    } else {
	        handler.cancel();
	    }
  	}
	 
	@Override
	public void onLoadResource(WebView view, String url) {
	}
}
