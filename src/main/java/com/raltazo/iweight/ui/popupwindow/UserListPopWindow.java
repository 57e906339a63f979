/*
 * Lists every user as a row, marks the row whose name equals currentUserName as selected, and
 * forwards taps to OnUserSelectedListener. Rows report their index in userInfoList, so the caller
 * must resolve it against the same list it passed in. None of the handlers dismiss the popup; that
 * is left to the listener. showUser is static so that QueryDataPopWindow fills its rows the same
 * way.
 */
package com.raltazo.iweight.ui.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserInfo;

import java.util.List;

/**
 * 首页左上角的用户列表: 点击用户切换, 下方为"添加用户"和"游客模式"
 */
public class UserListPopWindow extends PopupWindow {

    public UserListPopWindow(Context context, List<UserInfo> userInfoList, String currentUserName, final OnUserSelectedListener listener) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_user_list, null);
        LinearLayout llUsers = view.findViewById(R.id.ll_popup_users);
        for (int i = 0; i < userInfoList.size(); i++) {
            UserInfo userInfo = userInfoList.get(i);
            View row = inflater.inflate(R.layout.item_popup_user, llUsers, false);
            // The selection check below uses TextUtils.equals, which treats two nulls as equal. A
            // null currentUserName therefore marks any user whose name is also null, and users
            // sharing a name are all marked.
            showUser(row, userInfo);
            // 当前用户加底色
            row.setSelected(TextUtils.equals(currentUserName, userInfo.getName()));
            // Copied into a final local so the anonymous listener can capture the loop index.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUserSelected(position);
                }
            });
            llUsers.addView(row);
        }
        view.findViewById(R.id.tv_popup_add_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddUserClicked();
            }
        });
        view.findViewById(R.id.tv_popup_visitor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVisitorUse();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        // Outside touch together with the non-null background lets a tap outside the popup close
        // it.
        setOutsideTouchable(true);
    }

    /**
     * 用户的头像(没有时为默认头像)和名字, 填入 iv_popup_user 和 tv_popup_user
     */
    public static void showUser(View row, UserInfo userInfo) {
        ImageView ivPhoto = row.findViewById(R.id.iv_popup_user);
        if (userInfo.getPhoto() != null) {
            ivPhoto.setImageBitmap(userInfo.getPhoto());
        } else {
            ivPhoto.setImageResource(R.mipmap.iv_default_man);
        }
        ((TextView) row.findViewById(R.id.tv_popup_user)).setText(userInfo.getName());
    }

    /**
     * Callbacks for the three kinds of row; onUserSelected gets the position in the list given to
     * the constructor.
     */
    public interface OnUserSelectedListener {
        void onUserSelected(int position);

        void onAddUserClicked();

        void onVisitorUse();
    }
}
