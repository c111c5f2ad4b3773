/*
 * Binds views from the main screen's layout to its fields and wires the reco-pass button, in the
 * ButterKnife style. The constructor looks up each required view by id and fails with the quoted
 * field description if a view is missing or has the wrong type. It keeps the clicked view so that
 * unbind can detach its listener. unbind may run only once, and it clears the target's fields and
 * the click listener.
 */
package com.cyvonix.quickmoneyrecorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class main_ViewBinding implements Unbinder {
  private main target;

  private View viewRecoPass;

  public main_ViewBinding(main target) {
    // The window's decor view is used as the root, so views anywhere in the activity's hierarchy
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  public main_ViewBinding(final main target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_recopass, "field 'btnRecoPass' and method 'openRecoPass'");
    target.btnRecoPass = Utils.castView(view, R.id.button_recopass, "field 'btnRecoPass'", RelativeLayout.class);
    viewRecoPass = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before openRecoPass runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openRecoPass();
      }
    });
    target.btnRecoPassText = Utils.findRequiredViewAsType(source, R.id.button_recopass_textview, "field 'btnRecoPassText'", TextView.class);
    target.btnRecoPassIcon = Utils.findRequiredViewAsType(source, R.id.button_recopass_icon, "field 'btnRecoPassIcon'", ImageView.class);
    target.btnRecoPassIconNew = Utils.findRequiredViewAsType(source, R.id.button_recopass_icon_new, "field 'btnRecoPassIconNew'", ImageView.class);
  }

  @Override
  public void unbind() {
    main target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRecoPass = null;
    target.btnRecoPassText = null;
    target.btnRecoPassIcon = null;
    target.btnRecoPassIconNew = null;

    viewRecoPass.setOnClickListener(null);
    viewRecoPass = null;
  }
}
