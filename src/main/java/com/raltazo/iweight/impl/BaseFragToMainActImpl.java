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

    void changeBabyMode(boolean userMode);

    void toRecord();

    void syncFitbit(String FitbitJson);

    void syncGoogleFit(String FitbitJson);

    void syncUnit(byte unit);

    void onSaveData(String numName, float weight, float fat);

    void logout();

    void getDecimalInfo();

    void syncHistory();

    int getConnectState();

    void showBleDialog();

    /**
     * user visitors change
     */
    void userChanged(UserInfo current, boolean needSync);

    /**
     * change user to visitors
     */
    void changToVisitor(UserInfo current);

    /**
     * The isTry flag separates leaving try mode from closing an ordinary visitor.
     */
    void closeVisitor(boolean isTry);
}
