/*
 * Connects SetDefaultUnitActivity's annotated fields to views found under a given root, and sends
 * OK button clicks through a DebouncingOnClickListener to onClink. unbind clears every field and
 * the click listener, and a second call throws IllegalStateException.
 */
package com.raltazo.iweight.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;

public class SetDefaultUnitActivity_ViewBinding implements Unbinder {
  private SetDefaultUnitActivity target;

  private View okBtnView;

  public SetDefaultUnitActivity_ViewBinding(SetDefaultUnitActivity target) {
    // The single-argument form uses the activity window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public SetDefaultUnitActivity_ViewBinding(final SetDefaultUnitActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description when the id is missing or the view
    // has a different type.
    target.rgWeightUnit = Utils.findRequiredViewAsType(source, R.id.rg_weight_unit, "field 'rgWeightUnit'", RadioGroup.class);
    target.rgHeightUnit = Utils.findRequiredViewAsType(source, R.id.rg_height_unit, "field 'rgHeightUnit'", RadioGroup.class);
    target.rbWeightJin = Utils.findRequiredViewAsType(source, R.id.rb_weight_jin, "field 'rbWeightJin'", RadioButton.class);
    target.rbWeightLb = Utils.findRequiredViewAsType(source, R.id.rb_weight_lb, "field 'rbWeightLb'", RadioButton.class);
    target.rbWeightSt = Utils.findRequiredViewAsType(source, R.id.rb_weight_st, "field 'rbWeightSt'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'okBtn' and method 'onClink'");
    target.okBtn = Utils.castView(view, R.id.btn_ok, "field 'okBtn'", Button.class);
    // Kept so that unbind can remove the listener from the same view after target.okBtn has been
    // cleared.
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClink();
      }
    });
  }

  @Override
  public void unbind() {
    SetDefaultUnitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgWeightUnit = null;
    target.rgHeightUnit = null;
    target.rbWeightJin = null;
    target.rbWeightLb = null;
    target.rbWeightSt = null;
    target.okBtn = null;

    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
