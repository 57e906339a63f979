/*
 * Wires a device row's holder to its name, address, bind-label and info-icon views when
 * constructed, and clears those fields on unbind. After unbind the holder must not touch those
 * fields.
 */
package com.raltazo.iweight.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;

/**
 * Binds DeviceManageHolder's fields to the views of its item_device_manage row. ButterKnife finds
 * this class by the holder's binary name.
 */
public class DeviceManageAdapter$DeviceManageHolder_ViewBinding implements Unbinder {
  private DeviceManageAdapter.DeviceManageHolder target;

  @UiThread
  public DeviceManageAdapter$DeviceManageHolder_ViewBinding(DeviceManageAdapter.DeviceManageHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or the view has another type, so a layout change
    // fails here at bind time rather than later.
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceAddress = Utils.findRequiredViewAsType(source, R.id.tv_device_address, "field 'tvDeviceAddress'", TextView.class);
    target.tvToBind = Utils.findRequiredViewAsType(source, R.id.tv_to_bind, "field 'tvToBind'", TextView.class);
    target.ivDeviceInfo = Utils.findRequiredViewAsType(source, R.id.iv_device_info, "field 'ivDeviceInfo'", ImageView.class);
  }

  /**
   * A second unbind throws, as in the other bindings.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeviceManageAdapter.DeviceManageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, which is what makes the null check above catch a
    // repeated call.
    this.target = null;

    target.tvDeviceName = null;
    target.tvDeviceAddress = null;
    target.tvToBind = null;
    target.ivDeviceInfo = null;
  }
}
