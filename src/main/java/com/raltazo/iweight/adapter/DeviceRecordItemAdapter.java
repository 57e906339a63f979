/*
 * Lists the users stored with one scale record. Each recycled row is filled through
 * UserListPopWindow.showUser, and the record's weight is added, formatted in that user's own unit.
 */
package com.raltazo.iweight.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.ui.popupwindow.UserListPopWindow;
import com.raltazo.iweight.utils.DataUtils;

import java.util.List;

/**
 * 一条秤上记录所存给的用户: 头像, 名字和这条记录的体重(用户的单位)
 */
public class DeviceRecordItemAdapter extends BaseAdapter {

    private List<UserInfo> userInfoList;

    public DeviceRecordItemAdapter(List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }

    @Override
    public int getCount() {
        return userInfoList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return userInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is. Every field is set again below, so nothing from
        // its previous user remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_record_user, parent, false);
        }
        UserInfo userInfo = userInfoList.get(position);
        UserListPopWindow.showUser(convertView, userInfo);
        // The unit is narrowed to a byte for DataUtils.getWeightStr. The weight and its decimal
        // info both come from the user's fat data.
        byte unit = (byte) userInfo.getWeiUnit();
        ((TextView) convertView.findViewById(R.id.tv_device_record_weight)).setText(DataUtils.getWeightStr(
                userInfo.getFatData().getWeight(), unit, userInfo.getFatData().getDecInfo(), parent.getContext()));
        return convertView;
    }
}
