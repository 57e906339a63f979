package com.raltazo.iweight.impl;

import aicare.net.cn.iweightlibrary.entity.User;

import com.raltazo.iweight.entity.UserInfo;

import java.util.List;

/**
 * Operations the hosting activity offers its fragments: scale scanning and connection, user, unit
 * and history sync, saving readings, and switching between visitors and stored users.
 */
public interface BaseFragToMainActImpl {
    boolean isConnect();

    boolean isBleEnable();

    void startLeScan();

    void stopLeScan();

    void connectDevice(String address);

    void disConnect();

    void syncDate();

    void syncUser(User user);

    void updateUser(User user);

    void syncUserList(List<User> userList);

    void changeBabyMode(boolean isBabyMode);

    void toRecord();

    void syncFitbit(String syncUserName);

    void syncGoogleFit(String syncUserName);

    void syncUnit(byte unit);

    void onSaveData(String userName, float weight, float fat);

    void logout();

    void getDecimalInfo();

    void syncHistory();

    int getConnectState();

    void showBleDialog();

    /**
     * user visitors change
     */
    void userChanged(UserInfo current, boolean needBackToHomeFrag);

    /**
     * change user to visitors
     */
    void changToVisitor(UserInfo visitor);

    /**
     * The hasAccount flag tells an account's visitor, which goes back to the home page, from try
     * mode, where the screen closes.
     */
    void closeVisitor(boolean hasAccount);
}
