/*
 * Connects RecopassWebviewDialog's close button to its onClickClose method, and disconnects it on
 * unbind. The one-argument constructor searches the dialog's decor view, and a missing button
 * makes findRequiredView throw.
 */
package com.cyvonix.quickmoneyrecorder.recopass;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvonix.quickmoneyrecorder.R;

public class RecopassWebviewDialog_ViewBinding implements Unbinder {
  private RecopassWebviewDialog target;

  private View view7f0a0195;

  public RecopassWebviewDialog_ViewBinding(RecopassWebviewDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecopassWebviewDialog_ViewBinding(final RecopassWebviewDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_recopass_close, "method 'onClickClose'");
    view7f0a0195 = view;
    // DebouncingOnClickListener drops rapid repeated taps before they reach onClickClose.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener releases the button's hold on the dialog.
    view7f0a0195.setOnClickListener(null);
    view7f0a0195 = null;
  }
}
