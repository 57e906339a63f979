/*
 * Wires a record row's holder to its time label and its swipe-menu list of users when constructed,
 * and clears both fields on unbind.
 */
package com.raltazo.iweight.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.raltazo.iweight.R;

/**
 * Binds DeviceRecordHolder's fields to the views of its item_device_record row. ButterKnife finds
 * this class by the holder's binary name.
 */
public class DeviceRecordAdapter$DeviceRecordHolder_ViewBinding implements Unbinder {
  private DeviceRecordAdapter.DeviceRecordHolder target;

  @UiThread
  public DeviceRecordAdapter$DeviceRecordHolder_ViewBinding(DeviceRecordAdapter.DeviceRecordHolder target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here, and the message names the field.
    target.itemTvDeviceRecordTime = Utils.findRequiredViewAsType(source, R.id.item_tv_device_record_time, "field 'itemTvDeviceRecordTime'", TextView.class);
    target.itemLvDeviceRecord = Utils.findRequiredViewAsType(source, R.id.item_lv_device_record, "field 'itemLvDeviceRecord'", SwipeMenuListView.class);
  }

  /**
   * Calling this twice throws IllegalStateException, because target is already null after the
   * first call. Once it returns, the holder's two fields are null.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeviceRecordAdapter.DeviceRecordHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTvDeviceRecordTime = null;
    target.itemLvDeviceRecord = null;
  }
}
