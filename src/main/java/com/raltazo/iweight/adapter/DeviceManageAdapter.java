/*
 * Shows a list of CustomDeviceData entries in a RecyclerView, one row per device with a display
 * name, its address and a marker telling whether the device is already added. onBindViewHolder
 * fills each row through setData, and taps are reported back as a position into the same list the
 * caller passed in, so the caller looks the device up there.
 */
package com.raltazo.iweight.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.CustomDeviceData;

import java.util.List;

public class DeviceManageAdapter extends RecyclerView.Adapter<DeviceManageAdapter.DeviceManageHolder> {

    private List<CustomDeviceData> deviceList;
    private OnDeviceManageItemClickListener listener;

    public DeviceManageAdapter(List<CustomDeviceData> deviceList, OnDeviceManageItemClickListener listener){
        this.deviceList = deviceList;
        this.listener = listener;
    }

    @Override
    public DeviceManageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_manage, parent, false);
        return new DeviceManageHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceManageHolder holder, int position) {
        setData(holder, position);
    }

    /**
     * Picks the label by priority: a non-empty custom name, else a non-empty device name, else the
     * fixed text "SWAN". TextUtils.isEmpty treats both null and "" as empty, so a null custom name
     * with name "Scale" shows "Scale".
     */
    private void setData(DeviceManageHolder holder, int position){
        CustomDeviceData deviceInfo = deviceList.get(position);
        String deviceName;
        if (TextUtils.isEmpty(deviceInfo.getCustomName())){
            if (!TextUtils.isEmpty(deviceInfo.getName())){
                deviceName = deviceInfo.getName();
            }else{
                deviceName = "SWAN";
            }
        }else{
            deviceName = deviceInfo.getCustomName();
        }

        holder.tvDeviceName.setText(deviceName);
        holder.tvDeviceAddress.setText(deviceInfo.getAddress());
        // Both branches set both views because a recycled holder keeps the visibility from its
        // previous row; exactly one of the info icon and the to-bind text ends up visible.
        if (deviceInfo.isAdded()){
            holder.ivDeviceInfo.setVisibility(View.VISIBLE);
            holder.tvToBind.setVisibility(View.GONE);
        }else{
            holder.ivDeviceInfo.setVisibility(View.GONE);
            holder.tvToBind.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    class DeviceManageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_device_name)
        TextView tvDeviceName;
        @BindView(R.id.tv_device_address)
        TextView tvDeviceAddress;
        @BindView(R.id.tv_to_bind)
        TextView tvToBind;
        @BindView(R.id.iv_device_info)
        ImageView ivDeviceInfo;

        DeviceManageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setBackgroundResource(R.drawable.item_device_manage_bg);
            // The position is read at click time with getLayoutPosition, not captured at bind
            // time, so a recycled holder reports its current row; the listener is called without a
            // null check, so one must be passed to the constructor.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeviceManageItemClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnDeviceManageItemClickListener{

        void onDeviceManageItemClick(int position);

    }

}
