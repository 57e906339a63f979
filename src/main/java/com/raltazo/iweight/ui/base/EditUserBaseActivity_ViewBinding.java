/*
 * Looks up the profile views in the inflated layout, stores the ones the activity reads as fields
 * on it, and sends clicks on five of them through one shared listener to the activity's onClick.
 * The constructor runs against a layout that must hold every id, because each required lookup
 * throws when its id is absent. unbind undoes all of it in turn: it clears the activity's fields,
 * detaches the five listeners, and only then hands on to the base binding's unbind.
 */
package com.raltazo.iweight.ui.base;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.customview.CircleImageView;

/**
 * Binds the profile rows of {@link EditUserBaseActivity} and sends the photo, birthday, height,
 * target and confirm clicks to its onClick. AddUserActivity and AddVisitorActivity are bound by it.
 */
public class EditUserBaseActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set until unbind; null afterwards marks the binding as spent, so a second unbind throws
   * IllegalStateException.
   */
  private EditUserBaseActivity target;

  /**
   * Clicked views are kept here so unbind can detach their listeners, including the birth and
   * height rows that the activity never receives as fields.
   */
  private View photoView;
  private View birthView;
  private View heightView;
  private View targetView;
  private View queryView;

  public EditUserBaseActivity_ViewBinding(final EditUserBaseActivity target, View source) {
    super(target, source);
    this.target = target;

    // A single debouncing listener serves all five views, so a click that arrives while an earlier
    // one is still being handled is dropped rather than reaching onClick twice.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    View view;
    // The description string is used only in the exception message when this id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.civ_act_edit_user_base_photo, "field 'civActEditUserBasePhoto' and method 'onClick'");
    target.civActEditUserBasePhoto = Utils.castView(view, R.id.civ_act_edit_user_base_photo, "field 'civActEditUserBasePhoto'", CircleImageView.class);
    photoView = view;
    view.setOnClickListener(listener);
    // The name row is stored as a plain View and, unlike the other rows, gets no click listener.
    target.editUserItemName = Utils.findRequiredView(source, R.id.edit_user_item_name, "field 'editUserItemName'");
    view = Utils.findRequiredView(source, R.id.edit_user_item_target, "field 'editUserItemTarget' and method 'onClick'");
    target.editUserItemTarget = view;
    targetView = view;
    view.setOnClickListener(listener);
    // Birth and height rows are only click targets; their shown text lives in tvEditUserBirth and
    // tvEditUserHeight below.
    view = Utils.findRequiredView(source, R.id.edit_user_item_birth, "method 'onClick'");
    birthView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.edit_user_item_height, "method 'onClick'");
    heightView = view;
    view.setOnClickListener(listener);
    target.etEditUserName = Utils.findRequiredViewAsType(source, R.id.et_edit_user_name, "field 'etEditUserName'", EditText.class);
    target.tvEditUserBirth = Utils.findRequiredViewAsType(source, R.id.tv_edit_user_birth, "field 'tvEditUserBirth'", TextView.class);
    target.tvEditUserHeight = Utils.findRequiredViewAsType(source, R.id.tv_edit_user_height, "field 'tvEditUserHeight'", TextView.class);
    target.tvEditUserTarget = Utils.findRequiredViewAsType(source, R.id.tv_edit_user_target, "field 'tvEditUserTarget'", TextView.class);
    target.rgActEditUserBaseSex = Utils.findRequiredViewAsType(source, R.id.rg_act_edit_user_base_sex, "field 'rgActEditUserBaseSex'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_edit_user_query, "field 'btnEditUserQuery' and method 'onClick'");
    target.btnEditUserQuery = Utils.castView(view, R.id.btn_edit_user_query, "field 'btnEditUserQuery'", Button.class);
    queryView = view;
    view.setOnClickListener(listener);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity keeps no view references
    // once the binding ends.
    target.civActEditUserBasePhoto = null;
    target.editUserItemName = null;
    target.editUserItemTarget = null;
    target.etEditUserName = null;
    target.tvEditUserBirth = null;
    target.tvEditUserHeight = null;
    target.tvEditUserTarget = null;
    target.rgActEditUserBaseSex = null;
    target.btnEditUserQuery = null;

    photoView.setOnClickListener(null);
    photoView = null;
    birthView.setOnClickListener(null);
    birthView = null;
    heightView.setOnClickListener(null);
    heightView = null;
    targetView.setOnClickListener(null);
    targetView = null;
    queryView.setOnClickListener(null);
    queryView = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
