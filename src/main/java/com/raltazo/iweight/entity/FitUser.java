/*
 * Plain mutable holder for one row of that chooser: the user's name, photo and whether it is the
 * one being synced. Nothing here keeps the selection to a single user.
 */
package com.raltazo.iweight.entity;

import android.graphics.Bitmap;

/**
 * One local user offered in FitChangeUserDialog as the user whose data syncs to Google Fit or
 * Fitbit.
 */
public class FitUser {

    private String userName;                    //用户名字
    private Bitmap userPhoto;                   //用户头像
    private boolean selected;                   //是否为当前同步的用户

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Bitmap getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(Bitmap userPhoto) {
        this.userPhoto = userPhoto;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
