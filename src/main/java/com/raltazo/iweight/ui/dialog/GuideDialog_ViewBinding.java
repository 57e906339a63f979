/*
 * Binds GuideDialog to its layout. It finds the photo view and the got-it button, casts the
 * button, and sends its clicks with the clicked view to the dialog's onClick. unbind clears both
 * fields and the listener.
 */
package com.raltazo.iweight.ui.dialog;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.customview.CircleImageView;

public class GuideDialog_ViewBinding implements Unbinder {
  private GuideDialog target;

  private View btnGotItView;

  @UiThread
  public GuideDialog_ViewBinding(GuideDialog target) {
    // Looks views up under the window's decor view, so setContentView must run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideDialog_ViewBinding(final GuideDialog target, View source) {
    this.target = target;

    View view;
    target.civUserPhoto = Utils.findRequiredViewAsType(source, R.id.civ_user_photo, "field 'civUserPhoto'", CircleImageView.class);
    // One view fills the btnGotIt field and also carries the click handler.
    view = Utils.findRequiredView(source, R.id.btn_got_it, "field 'btnGotIt' and method 'onClick'");
    // Throws if the found view is not a Button.
    target.btnGotIt = Utils.castView(view, R.id.btn_got_it, "field 'btnGotIt'", Button.class);
    btnGotItView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideDialog target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civUserPhoto = null;
    target.btnGotIt = null;

    // Detaches the click handler, so the button no longer reaches the dialog.
    btnGotItView.setOnClickListener(null);
    btnGotItView = null;
  }
}
