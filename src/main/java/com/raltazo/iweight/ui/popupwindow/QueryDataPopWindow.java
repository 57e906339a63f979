/*
 * Full-width popup shown when a measurement may belong to someone other than the current user. The
 * tip shows the weight in the current user's unit, and each eligible user gets a row drawn by
 * UserListPopWindow.showUser. Choosing a row saves the measurement to that user and reports it
 * through onSaveData. The new-user and cancel rows only dismiss and hand control back; the
 * new-user path passes the unsaved data along.
 */
package com.raltazo.iweight.ui.popupwindow;

import aicare.net.cn.iweightlibrary.entity.FatData;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.impl.OnSaveDataListener;
import com.raltazo.iweight.utils.DataUtils;

import java.util.List;

/**
 * 测量结果与当前用户不符时询问是谁的: 选一个用户(宝宝模式下只列宝宝, 否则只列成人)就存给他,
 * 或存给新用户, 或不保存
 */
public class QueryDataPopWindow extends PopupWindow {

    public QueryDataPopWindow(Context context, List<UserInfo> userInfoList, UserInfo currentUser,
                              final FatData data, boolean isBabyMode, final OnSaveDataListener listener) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_query_data, null);
        // The unit always comes from currentUser and never from the user who is picked, so the tip
        // reads in the units already on screen.
        byte unit = (byte) currentUser.getWeiUnit();
        String weight = DataUtils.getWeightStr(data.getWeight(), unit, data.getDecInfo(), context);
        ((TextView) view.findViewById(R.id.tv_query_tip)).setText(context.getString(R.string.query_data_tip, weight));
        LinearLayout llUsers = view.findViewById(R.id.ll_query_users);
        for (final UserInfo userInfo : userInfoList) {
            // A user is listed only when isBaby matches the mode: in baby mode only users under 3,
            // otherwise only users aged 3 and older. The list can end up empty, leaving just the
            // new-user and cancel rows.
            if (DataUtils.isBaby(userInfo) != isBabyMode) continue;
            View row = inflater.inflate(R.layout.item_popup_user, llUsers, false);
            UserListPopWindow.showUser(row, userInfo);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // BMI 按所选用户的身高, 不是当前用户的
                    data.setBmi(DataUtils.getBmi(DataUtils.getKgWeight(data), userInfo.getHeight(), userInfo.getAge()));
                    // data is the caller's object; its BMI and its owner change here before the
                    // save, so the caller sees both changes.
                    userInfo.setFatData(data);
                    new UserInfosSQLiteDAO().saveData(userInfo);
                    // Dismiss runs before the callback, as on the other two rows.
                    dismiss();
                    listener.onSaveData(userInfo);
                }
            });
            llUsers.addView(row);
        }
        view.findViewById(R.id.tv_query_new_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.toAddUser(data);
            }
        });
        view.findViewById(R.id.tv_query_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
    }
}
