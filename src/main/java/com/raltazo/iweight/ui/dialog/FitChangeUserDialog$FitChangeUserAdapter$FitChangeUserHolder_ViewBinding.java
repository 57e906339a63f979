/*
 * Finds the photo and name views in a user row's view and stores them on the holder; both lookups
 * throw if their id is missing from the row layout. unbind nulls both fields after clearing its
 * own reference to the holder, so a second call throws IllegalStateException instead of clearing
 * twice.
 */
package com.raltazo.iweight.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.customview.CircleImageView;

/**
 * ButterKnife binding of FitChangeUserDialog's user row. ButterKnife finds it by the holder's
 * binary name, hence the $ in this class name.
 */
public class FitChangeUserDialog$FitChangeUserAdapter$FitChangeUserHolder_ViewBinding implements Unbinder {
  private FitChangeUserDialog.FitChangeUserAdapter.FitChangeUserHolder target;

  @UiThread
  public FitChangeUserDialog$FitChangeUserAdapter$FitChangeUserHolder_ViewBinding(
      FitChangeUserDialog.FitChangeUserAdapter.FitChangeUserHolder target, View source) {
    this.target = target;

    // The cast checks that each view has the expected type, so a layout whose view type does not
    // match fails here rather than at first use.
    target.civUserPhoto = Utils.findRequiredViewAsType(source, R.id.civ_user_photo, "field 'civUserPhoto'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FitChangeUserDialog.FitChangeUserAdapter.FitChangeUserHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civUserPhoto = null;
    target.tvUserName = null;
  }
}
