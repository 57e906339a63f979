/*
 * Looks up the bottom navigation view in the given root and stores it in MainActivity.mainNav.
 * unbind clears that field and refuses to run a second time.
 */
package com.raltazo.iweight.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.raltazo.iweight.R;

/**
 * Binds MainActivity's bottom navigation bar.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mainNav = Utils.findRequiredViewAsType(source, R.id.main_nav, "field 'mainNav'", BottomNavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of passing
    // quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainNav = null;
  }
}
