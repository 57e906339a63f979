/*
 * Binds RecordFragment's views from its inflated layout and routes clicks on the four period
 * buttons to onRadioCheckedChanged. The constructor looks up each required view by id, fails when
 * one is missing or of the wrong type, and stores it in the fragment's package-private fields.
 * unbind reverses this: it nulls those fields and removes the click listeners before the base
 * class unbinds its own.
 */
package com.raltazo.iweight.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.fragment.base.BaseFragment_ViewBinding;
import com.raltazo.iweight.ui.customview.MyGridView;

public class RecordFragment_ViewBinding extends BaseFragment_ViewBinding {
  private RecordFragment target;

  /**
   * Kept only so that unbind can remove these click listeners.
   */
  private View rbDayView;
  private View rbWeekView;
  private View rbMonthView;
  private View rbYearView;

  public RecordFragment_ViewBinding(final RecordFragment target, View view) {
    super(target, view);

    this.target = target;

    target.rgHistory = Utils.findRequiredViewAsType(view, R.id.rg_history, "field 'rgHistory'", RadioGroup.class);
    target.clRecordItem = Utils.findRequiredViewAsType(view, R.id.cl_record_item, "field 'clRecordItem'", ConstraintLayout.class);
    target.gvRecord = Utils.findRequiredViewAsType(view, R.id.gv_record, "field 'gvRecord'", MyGridView.class);
    target.vsHistoryChart = Utils.findRequiredViewAsType(view, R.id.vs_history_chart, "field 'vsHistoryChart'", ViewStub.class);
    target.vsLoadingData = Utils.findRequiredViewAsType(view, R.id.vs_loading_data, "field 'vsLoadingData'", ViewStub.class);
    target.tvRecordLoading = Utils.findRequiredViewAsType(view, R.id.tv_record_loading, "field 'tvRecordLoading'", TextView.class);
    target.vsBabyNoContent = Utils.findRequiredViewAsType(view, R.id.vs_baby_no_content, "field 'vsBabyNoContent'", ViewStub.class);
    View clickView = Utils.findRequiredView(view, R.id.rb_day, "method 'onRadioCheckedChanged'");
    rbDayView = clickView;
    // Butter Knife's debouncing listener drops clicks that arrive in quick succession. castParam
    // casts the clicked view to RadioButton before the call.
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioCheckedChanged(Utils.castParam(p0, "doClick", 0, "onRadioCheckedChanged", 0, RadioButton.class));
      }
    });
    clickView = Utils.findRequiredView(view, R.id.rb_week, "method 'onRadioCheckedChanged'");
    rbWeekView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioCheckedChanged(Utils.castParam(p0, "doClick", 0, "onRadioCheckedChanged", 0, RadioButton.class));
      }
    });
    clickView = Utils.findRequiredView(view, R.id.rb_month, "method 'onRadioCheckedChanged'");
    rbMonthView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioCheckedChanged(Utils.castParam(p0, "doClick", 0, "onRadioCheckedChanged", 0, RadioButton.class));
      }
    });
    clickView = Utils.findRequiredView(view, R.id.rb_year, "method 'onRadioCheckedChanged'");
    rbYearView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioCheckedChanged(Utils.castParam(p0, "doClick", 0, "onRadioCheckedChanged", 0, RadioButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    RecordFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgHistory = null;
    target.clRecordItem = null;
    target.gvRecord = null;
    target.vsHistoryChart = null;
    target.vsLoadingData = null;
    target.tvRecordLoading = null;
    target.vsBabyNoContent = null;

    rbDayView.setOnClickListener(null);
    rbDayView = null;
    rbWeekView.setOnClickListener(null);
    rbWeekView = null;
    rbMonthView.setOnClickListener(null);
    rbMonthView = null;
    rbYearView.setOnClickListener(null);
    rbYearView = null;

    // The base binding is cleared last, after this class's fields and listeners.
    super.unbind();
  }
}
