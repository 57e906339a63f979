/*
 * Connects FitChangeUserDialog to its layout. The constructor finds the user list and the change
 * button in the given view and routes button clicks to the dialog's onClick. unbind clears the
 * field and the listener.
 */
package com.raltazo.iweight.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;

public class FitChangeUserDialog_ViewBinding implements Unbinder {
  private FitChangeUserDialog target;

  private View btnChangeView;

  @UiThread
  public FitChangeUserDialog_ViewBinding(FitChangeUserDialog target) {
    // Searches under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FitChangeUserDialog_ViewBinding(final FitChangeUserDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or has the wrong type, instead of leaving the field null.
    target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rv_user_list, "field 'rvUserList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_change, "method 'onClick'");
    btnChangeView = view;
    // The debouncing listener filters out rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FitChangeUserDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUserList = null;

    // Removing the listener stops the button from holding a reference to the dialog.
    btnChangeView.setOnClickListener(null);
    btnChangeView = null;
  }
}
