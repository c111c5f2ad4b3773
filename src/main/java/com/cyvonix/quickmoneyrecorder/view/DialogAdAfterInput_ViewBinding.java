package com.cyvonix.quickmoneyrecorder.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvonix.quickmoneyrecorder.R;

/**
 * Connects the three @BindView fields of DialogAdAfterInput (the banner image and the two notice
 * rows) to their views. ButterKnife.bind(dialog) finds this class by name.
 */
public class DialogAdAfterInput_ViewBinding implements Unbinder {
  private DialogAdAfterInput target;

  /**
   * When no source view is given, the dialog's decor view is searched.
   */
  public DialogAdAfterInput_ViewBinding(DialogAdAfterInput target) {
    this(target, target.getWindow().getDecorView());
  }

  public DialogAdAfterInput_ViewBinding(DialogAdAfterInput target, View source) {
    this.target = target;

    // Throws if an id is missing; the quoted text names the field in that error.
    target.ivBannerImage = Utils.findRequiredViewAsType(source, R.id.iv_banner_image, "field 'ivBannerImage'", ImageView.class);
    target.llNoticeImage = Utils.findRequiredViewAsType(source, R.id.bottom_ads_image, "field 'llNoticeImage'", LinearLayout.class);
    target.llNoticeText = Utils.findRequiredViewAsType(source, R.id.bottom_ads_text, "field 'llNoticeText'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DialogAdAfterInput target = this.target;
    // A second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBannerImage = null;
    target.llNoticeImage = null;
    target.llNoticeText = null;
  }
}
