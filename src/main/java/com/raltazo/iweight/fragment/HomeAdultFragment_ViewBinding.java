/*
 * Looks up each view HomeAdultFragment uses in the inflated layout, stores it in the fragment's
 * fields, and routes the weighing icon's click to target.onClick. unbind undoes this: it clears
 * the fields, removes the listener, then lets the base binding clear its own. The constructor
 * calls super first, so the base fields are bound before these.
 */
package com.raltazo.iweight.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.fragment.base.BaseFragment_ViewBinding;

/**
 * Binds HomeAdultFragment's weight views and lists and sends the weighing icon's click to
 * target.onClick.
 */
public class HomeAdultFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HomeAdultFragment target;

  /**
   * Kept so unbind can remove the listener from the same view.
   */
  private View ivWeightingStateView;

  public HomeAdultFragment_ViewBinding(final HomeAdultFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups: a missing id or a wrong view type throws at bind time, naming the field in
    // the message.
    target.tvWeightData = Utils.findRequiredViewAsType(source, R.id.tv_weight_data, "field 'tvWeightData'", TextView.class);
    target.tvWeightUnit = Utils.findRequiredViewAsType(source, R.id.tv_weight_unit, "field 'tvWeightUnit'", TextView.class);
    target.tvWeightStatus = Utils.findRequiredViewAsType(source, R.id.tv_weight_status, "field 'tvWeightStatus'", TextView.class);
    target.tvWeightTime = Utils.findRequiredViewAsType(source, R.id.tv_weight_time, "field 'tvWeightTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_weighting_state, "field 'ivWeightingState' and method 'onClick'");
    target.ivWeightingState = Utils.castView(view, R.id.iv_weighting_state, "field 'ivWeightingState'", ImageView.class);
    ivWeightingStateView = view;
    // The debouncing listener drops repeated clicks that come in quick succession, so onClick sees
    // one of them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    target.rvHomeFooter = Utils.findRequiredViewAsType(source, R.id.rv_home_footer, "field 'rvHomeFooter'", RecyclerView.class);
    target.rvHomeHeader = Utils.findRequiredViewAsType(source, R.id.rv_home_header, "field 'rvHomeHeader'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeAdultFragment target = this.target;
    // A second unbind throws, since target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWeightData = null;
    target.tvWeightUnit = null;
    target.tvWeightStatus = null;
    target.tvWeightTime = null;
    target.ivWeightingState = null;
    target.tvTemp = null;
    target.rvHomeFooter = null;
    target.rvHomeHeader = null;

    // Removing the listener drops the view's reference to the fragment held by the click handler.
    ivWeightingStateView.setOnClickListener(null);
    ivWeightingStateView = null;

    super.unbind();
  }
}
