/*
 * Stores the loading dialog's progress image and tip text, taken from the dialog's content view,
 * on the dialog, and unbind nulls them again. Both lookups are required, so a layout that lacks
 * either id throws in the constructor.
 */
package com.raltazo.iweight.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;

public class LoadingDialog_ViewBinding implements Unbinder {
  private LoadingDialog target;

  public LoadingDialog_ViewBinding(LoadingDialog target, View source) {
    this.target = target;

    target.ivLoadingProgress = Utils.findRequiredViewAsType(source, R.id.iv_loading_progress, "field 'ivLoadingProgress'", ImageView.class);
    target.tvLoadingTip = Utils.findRequiredViewAsType(source, R.id.tv_loading_tip, "field 'tvLoadingTip'", TextView.class);
  }

  @Override
  public void unbind() {
    LoadingDialog target = this.target;
    // The reference is cleared before the fields, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLoadingProgress = null;
    target.tvLoadingTip = null;
  }
}
