/*
 * Looks up the app bar, back icon and title in the given root and stores them in the base screen's
 * fields. It also wires the back icon to onBack through a DebouncingOnClickListener. unbind clears
 * those fields and the click listener, and may run only once.
 */
package com.raltazo.iweight.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import com.google.android.material.appbar.AppBarLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;

/**
 * Binds the base screen's app bar, back control and title. Subclass bindings extend this one.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  private View ivBaseBackView;

  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    View view;
    target.appbarBaseActivity = Utils.findRequiredViewAsType(source, R.id.appbar_base_activity, "field 'appbarBaseActivity'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_base_back, "field 'ivBaseBack' and method 'onBack'");
    target.ivBaseBack = Utils.castView(view, R.id.iv_base_back, "field 'ivBaseBack'", ImageView.class);
    // Kept so that unbind can still remove the click listener after the target's fields have been
    // cleared.
    ivBaseBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    target.tvBaseTitle = Utils.findRequiredViewAsType(source, R.id.tv_base_title, "field 'tvBaseTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appbarBaseActivity = null;
    target.ivBaseBack = null;
    target.tvBaseTitle = null;

    ivBaseBackView.setOnClickListener(null);
    ivBaseBackView = null;
  }
}
