/*
 * Generated ButterKnife binding for BaseFragment's title bar. The constructor looks up each
 * required view, assigns it to the fragment's fields and routes the left, middle and right clicks
 * to target.onTitleClick. unbind nulls those fields and removes the listeners through the views it
 * kept. Subclass bindings call this constructor first and end their own unbind with super.unbind.
 */
package com.raltazo.iweight.fragment.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.raltazo.iweight.R;

/**
 * Binds the tabs' title bar and sends the left, middle and right title clicks to target.onTitleClick.
 * Subclass bindings extend this one.
 */
public class BaseFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and that is how a second unbind is detected.
   */
  private BaseFragment target;

  /**
   * These three views are kept only so that unbind can remove their click listeners.
   */
  private View llTitleLeftView;

  private View llTitleMiddleView;

  private View ivTitleRightView;

  public BaseFragment_ViewBinding(final BaseFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field or method when the layout lacks
    // the view or it has the wrong type.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.toolBarTitle = Utils.findRequiredView(source, R.id.tool_bar_title, "field 'toolBarTitle'");
    view = Utils.findRequiredView(source, R.id.ll_title_left, "field 'llTitleLeft' and method 'onTitleClick'");
    target.llTitleLeft = view;
    llTitleLeftView = view;
    // The debouncing listener ignores further clicks until the main thread has moved on, so a fast
    // double tap reaches onTitleClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick(p0);
      }
    });
    target.ivTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    target.tvTitleLeft = Utils.findRequiredViewAsType(source, R.id.tv_title_left, "field 'tvTitleLeft'", TextView.class);
    // The middle area has no field, only the click.
    view = Utils.findRequiredView(source, R.id.ll_title_middle, "method 'onTitleClick'");
    llTitleMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight' and method 'onTitleClick'");
    // The view is looked up once and then cast, because the same view serves both the field and
    // the click.
    target.ivTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
    ivTitleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.toolBarTitle = null;
    target.llTitleLeft = null;
    target.ivTitleLeft = null;
    target.tvTitleLeft = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.ivTitleRight = null;

    // Removing the listeners drops their references to the fragment, which kept the fragment
    // reachable from the views.
    llTitleLeftView.setOnClickListener(null);
    llTitleLeftView = null;
    llTitleMiddleView.setOnClickListener(null);
    llTitleMiddleView = null;
    ivTitleRightView.setOnClickListener(null);
    ivTitleRightView = null;
  }
}
