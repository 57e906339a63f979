package com.raltazo.iweight.impl;

import aicare.net.cn.iweightlibrary.entity.FatData;

import com.raltazo.iweight.entity.UserInfo;

/**
 * 测量结果与当前用户不符时, 询问窗口的选择
 */
public interface OnSaveDataListener {
    /**
     * 结果已存给 userInfo (其 fatData 为这次的结果)
     */
    void onSaveData(UserInfo userInfo);

    /**
     * 不保存
     */
    void onCancel();

    /**
     * 存给一个新用户
     */
    void toAddUser(FatData data);
}
