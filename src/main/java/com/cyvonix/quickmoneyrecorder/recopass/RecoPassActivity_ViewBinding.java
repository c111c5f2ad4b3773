/*
 * Binds RecoPassActivity's webView field to the R.id.recopass_webview view found under the
 * window's decor view, and nulls it again on unbind.
 */
package com.cyvonix.quickmoneyrecorder.recopass;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvonix.quickmoneyrecorder.R;

public class RecoPassActivity_ViewBinding implements Unbinder {
  private RecoPassActivity target;

  public RecoPassActivity_ViewBinding(RecoPassActivity target) {
    // The activity constructor searches the whole window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  public RecoPassActivity_ViewBinding(RecoPassActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.recopass_webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    RecoPassActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
