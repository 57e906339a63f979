/*
 * Home-screen fragment base that drives the Bluetooth scale workflow: it starts scans, picks a
 * device from advertising broadcasts, decodes weight readings, and shows the connection or
 * weighing status as the toolbar subtitle. Callbacks from the hosting activity's impl (device
 * found, weight, fat data, setting status, connection and Bluetooth state) are all routed through
 * the static weightState, isScanned and subtitle fields, which every instance shares. Most
 * callbacks do nothing until startScan has set isScanned. History records are collected between
 * setting statuses 17 and 18 and then offered through the subtitle. The class also handles the
 * user-list, menu and query pop-ups and the results of the add-user and record screens.
 */
package com.raltazo.iweight.fragment.base;

import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.BM15Data;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.DecInfo;
import aicare.net.cn.iweightlibrary.entity.FatData;
import aicare.net.cn.iweightlibrary.entity.WeiData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.utils.L;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.BaseMenuAdapter;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.impl.OnSaveDataListener;
import com.raltazo.iweight.ui.AddUserActivity;
import com.raltazo.iweight.ui.AddVisitorActivity;
import com.raltazo.iweight.ui.DeviceRecordActivity;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.ui.ZhShareActivity;
import com.raltazo.iweight.ui.base.MyApplication;
import com.raltazo.iweight.ui.popupwindow.HomeMenuPopWindow;
import com.raltazo.iweight.ui.popupwindow.QueryDataPopWindow;
import com.raltazo.iweight.ui.popupwindow.UserListPopWindow;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.DensityUtils;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for home fragments; it relies on BaseFragment for impl, currentUser, deviceData,
 * deviceDataList, userInfoList and usersSQLiteDAO, and hands pop-up and menu callbacks back to
 * itself.
 */
public abstract class BaseHomeFragment extends BaseFragment implements
        MainActivity.MainActToHomeFragImpl,
        BaseMenuAdapter.OnMenuClickListener,
        UserListPopWindow.OnUserSelectedListener, OnSaveDataListener {

    private static final String TAG = "BaseHomeFragment";

    /**
     * Items to show by default, read from preferences in initHomeBaseData; the serialized Configs
     * default is used when nothing is stored.
     */
    protected static List<Integer> defaultShowItems;

    /**
     * Last subtitle text chosen by setSubTitle(int, String); static, so every instance sees the
     * same value.
     */
    public static String subTitle;

    public static String title;
    public static boolean showTitle;
    /**
     * Set by the first reading with command type 1 and cleared when the connection reports status
     * 1000.
     */
    protected static boolean isNewTest;
    public static boolean isBabyMode;

    /**
     * Fragment-level states 993 to 999 sit apart from the connection codes 1000, 1001 and 1004 and
     * from BluetoothAdapter.STATE_OFF, because all of them go through the same switch in
     * setSubTitle.
     */
    public static final int STATE_HAS_RECORD = 994;

    /**
     * Current state shown in the subtitle; -1 until the first setSubTitle call and again after
     * onDestroy. onTitleMiddleClick and onActivityCreated branch on it.
     */
    public static int weightState = -1;

    public static final int STATE_WEIGHT_FINISH = 995;
    public static final int STATE_ADC_MEASURING = 996;
    public static final int STATE_WEIGHTING = 997;
    public static final int STATE_START_WEIGHT = 998;
    public static final int STATE_SCANNING = 999;
    public static final int STATE_TIME_OUT = 993;

    /**
     * Only ever set to true, in initHomeBaseData, so isBabyMode is derived there once; after that
     * only currentUserChanged updates it.
     */
    private static boolean isSetBabyMode; //是否标记宝宝模式

    private UserListPopWindow userListPopWindow;

    private HomeMenuPopWindow homeMenuPopWindow;

    private QueryDataPopWindow queryDataPopWindow;

    /**
     * True from a successful startScan until Bluetooth is switched off or the fragment is
     * destroyed; most device callbacks return early while it is false.
     */
    private static boolean isScanned;

    /**
     * Null until setting status 17 creates it, filled by history fat data, and nulled again when
     * records are deleted.
     */
    private ArrayList<FatData> historyDataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initHomeBaseData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleLeft(currentUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A scan starts only if none has run yet, a connection is not already up and none is being
        // made (1001 is the connecting state), and the subtitle is not already showing a scan.
        if (!isScanned && impl != null && !impl.isConnect()
                && weightState != STATE_SCANNING
                && weightState != 1001) {
            startScan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static fields outlive the instance, so they are reset here or the next home fragment
        // would skip its first scan.
        isScanned = false;
        weightState = -1;
    }

    @Override
    protected int setTitleType() {
        return 0;
    }

    private void initHomeBaseData() {
        //默认显示项目
        defaultShowItems = DataUtils.str2list((String) SPUtils.get(getContext(),
                "DEFAULT_SHOW_ITEMS", DataUtils.list2str(Configs.DEFAULT_SHOW_ITEMS)));

        if (!isSetBabyMode) {
            isBabyMode = DataUtils.isBaby(currentUser);
            isSetBabyMode = true;
        }

    }


    /**
     * Records the state first, then maps it to a string resource; STATE_TIME_OUT deliberately
     * shows the same start-weighing text as STATE_START_WEIGHT. With 3 history records,
     * STATE_HAS_RECORD formats the text with 3; with a null or empty list the subtitle is blank.
     * Unknown states also blank it.
     */
    public void setSubTitle(int state, String deviceName) {
        setWeightState(state);
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                subTitle = getString(R.string.state_ble_disabled);
                break;
            case STATE_TIME_OUT:
            case STATE_START_WEIGHT:
                subTitle = getString(R.string.state_start_weight);
                break;
            case STATE_WEIGHTING:
                subTitle = getString(R.string.state_weighting);
                break;
            case STATE_ADC_MEASURING:
                subTitle = getString(R.string.state_adc_measuring);
                break;
            case STATE_WEIGHT_FINISH:
                subTitle = getString(R.string.state_weight_finish);
                break;
            case STATE_SCANNING:
                subTitle = getString(R.string.state_scanning_device);
                break;
            case 1004:
                subTitle = getString(R.string.state_connected, deviceName);
                break;
            case 1001:
                subTitle = getString(R.string.state_connecting);
                break;
            case 1000:
                subTitle = getString(R.string.state_disconnected);
                break;
            case STATE_HAS_RECORD:
                if (historyDataList != null && historyDataList.size() > 0) {
                    subTitle = getString(R.string.state_has_record, historyDataList.size());
                } else {
                    subTitle = "";
                }
                break;
            default:
                subTitle = "";
                break;
        }

        // The two-argument overload receives the title only when showTitle is set, else an empty
        // title.
        setSubTitle(showTitle ? title : "", subTitle);
    }

    /**
     * Uses the device's custom name when it has one, otherwise its address; null device data gives
     * an empty string.
     */
    protected String getTitle(CustomDeviceData deviceData) {
        if (deviceData != null) {
            String customName = deviceData.getCustomName();
            return TextUtils.isEmpty(customName) ? deviceData.getAddress() : customName;
        }

        return "";
    }

    public static void setWeightState(int weightState) {
        BaseHomeFragment.weightState = weightState;
    }

    /**
     * Acts on the subtitle state: when disconnected it reconnects to the known address, or scans
     * if none is known; when records are waiting it opens them; when Bluetooth is off it retries
     * startScan, which shows the Bluetooth dialog again if still disabled.
     */
    @Override
    protected void onTitleMiddleClick(View view) {
        if (weightState == 1000) {
            if (deviceData != null && !TextUtils.isEmpty(deviceData.getAddress())) {
                if (impl != null) {
                    impl.connectDevice(deviceData.getAddress());
                }
            } else {
                startScan();
            }
        } else if (weightState == STATE_HAS_RECORD) {
            toDeviceRecord();
        } else if (weightState == BluetoothAdapter.STATE_OFF) {
            startScan();
        }
    }

    private void toDeviceRecord() {
        Intent intent = new Intent(getContext(), DeviceRecordActivity.class);
        // Passes the collected history list and the account email to the record screen.
        intent.putParcelableArrayListExtra("DEVICE_RECORD_DATA_LIST", historyDataList);
        intent.putExtra("CURRENT_EMAIL", emailAddress);
        // Request code REQUEST_CODE_HOME_TO_DEVICE_RECORD is matched in onActivityResult when records
        // are deleted.
        startActivityForResult(intent, Configs.REQUEST_CODE_HOME_TO_DEVICE_RECORD);
    }

    /**
     * Scans only when Bluetooth is enabled and no device is connected. Otherwise it shows the
     * Bluetooth-disabled subtitle and asks impl to show its Bluetooth dialog. Nothing happens
     * without an impl.
     */
    protected void startScan() {

        if (impl != null) {
            if (impl.isBleEnable() && !impl.isConnect()) {
                impl.startLeScan();
                isScanned = true;
                setSubTitle(STATE_SCANNING, "");
            } else {
                setSubTitle(BluetoothAdapter.STATE_OFF, "");
                impl.showBleDialog();
            }
        }
    }


    @Override
    public void onGetAicareDevice(BroadData broadData) {
        if (getActivity() == null || isDetached() || !isAdded()) {//fragment与Activity分离
            return;
        }

        // With no chosen device, the broadcast is used to choose one; after that, broadcasts from
        // other addresses are ignored.
        if (deviceData == null) {
            judgeDevice(broadData);
        } else {
            if (TextUtils.equals(broadData.getAddress(), deviceData.getAddress())) {
                operatorDevice(broadData);
            }
        }

    }


    /**
     * Device types 9, 15, 0 and 1 carry their reading in the broadcast's specific data, so it is
     * decoded into a WeiData and fed to onGetWeightData without connecting. Any other type is
     * connected to through impl.
     */
    private void operatorDevice(BroadData broadData) {
        if (broadData.getDeviceType() == 9) {
            deviceData.setSpecificData(broadData.getSpecificData());
            WeiData weightData = DataUtils.bm09Data2WeightData(AicareBleConfig.getBm09Data(deviceData.getAddress(),
                    deviceData.getSpecificData()));
            if (weightData != null) {
                onGetWeightData(weightData);
            }
        } else if (broadData.getDeviceType() == 15) {
            deviceData.setSpecificData(broadData.getSpecificData());
            BM15Data bm15Data = AicareBleConfig.getBm15Data(deviceData.getAddress(),
                    deviceData.getSpecificData());
            int did = bm15Data.getDid();
            // A did past the end of DID_DEVICE_NAME falls back to entry 0; with four names, did 7
            // names the device with index 0.
            if (did >= Configs.DID_DEVICE_NAME.length) {
                deviceData.setCustomName(Configs.DID_DEVICE_NAME[0]);
            } else {
                deviceData.setCustomName(Configs.DID_DEVICE_NAME[did]);
            }

            int unitType = bm15Data.getUnitType();
            int weiUnit;
            // Maps the scale's unit code to the user's weight unit: 3 and 6 give 2, 2 and 5 give
            // 1, anything else 0.
            switch (unitType) {
                case 3:
                    weiUnit = 2;
                    break;
                case 2:
                case 5:
                    weiUnit = 1;
                    break;
                case 6:
                    weiUnit = 2;
                    break;
                default:
                    weiUnit = 0;
                    break;
            }

            // The unit is written to the database only when it changes, so repeated broadcasts
            // with the same unit cause no writes.
            if (currentUser != null && currentUser.getWeiUnit() != weiUnit) {
                currentUser.setWeiUnit(weiUnit);
                usersSQLiteDAO.updateWeightUnit(currentUser.getEmail(), weiUnit);
            }

            WeiData weightData = DataUtils.bm15Data2WeightData(bm15Data);
            if (weightData != null) {
                onGetWeightData(weightData);
            }
        } else if (broadData.getDeviceType() == 0
                || broadData.getDeviceType() == 1) {
            deviceData.setSpecificData(broadData.getSpecificData());
            WeiData weightData = AicareBleConfig.getWeightData(deviceData.getSpecificData());
            if (weightData != null) {
                onGetWeightData(weightData);
            }
        } else {
            connectDevice(broadData.getAddress());
        }
    }

    /**
     * With no saved devices, the first broadcast heard becomes the device; otherwise only a
     * broadcast whose address is in the saved list is accepted, and its device type is refreshed
     * from the broadcast.
     */
    private void judgeDevice(BroadData broadData) {

        if (deviceDataList.size() == 0) {
            deviceData = DataUtils.broadData2DeviceData(broadData, emailAddress, false);
            operatorDevice(broadData);
        } else {//取到列表中对应的设备
            int deviceIndex = DataUtils.getDeviceIndex(deviceDataList, broadData.getAddress());
            if (deviceIndex != -1) {
                deviceData = deviceDataList.get(deviceIndex);
                deviceData.setDeviceType(broadData.getDeviceType());
                operatorDevice(broadData);
            }
        }
    }

    private void connectDevice(String address) {
        if (impl != null) {
            impl.connectDevice(address);
        }
    }

    @Override
    public void onGetWeightData(WeiData weiData) {
        // Readings are dropped before a scan has started or while the fragment is not attached to
        // its activity.
        if (weiData == null
                || !isScanned
                || getActivity() == null
                || isDetached()
                || !isAdded()) {
            return;
        }

        // Command type 1 marks the start of a new test and switches the subtitle to the weighing
        // state.
        if (weiData.getCmdType() == 1) {
            if (!isNewTest) {
                isNewTest = true;
            }
            setSubTitle(STATE_WEIGHTING, "");
        }
    }

    @Override
    public void onGetSettingStatus(int status) {
        L.e("TAG", "onGetSettingStatus status: " + status);
        if (!isScanned) return;
        // Status 17 opens a new history list, history fat data then fills it, and 18 confirms it
        // against the users, shows the record count and pushes the user list. Statuses 1 and 4
        // both show the time-out subtitle; 6 syncs the date; 16 pushes the user list.
        switch (status) {
            case 1:
                setSubTitle(STATE_TIME_OUT, "");
                break;
            case 4:
                setSubTitle(STATE_TIME_OUT, "");
                break;
            case 6:
                if (impl != null) {
                    impl.syncDate();
                }
                break;
            case 16:
                syncUserList();
                break;
            case 17:
                historyDataList = new ArrayList<>();
                break;
            case 18:
                DataUtils.confirmData(userInfoList, historyDataList, usersSQLiteDAO);
                setSubTitle(STATE_HAS_RECORD, "");
                syncUserList();
                break;
            default:
                break;
        }
    }

    /**
     * Skips the push when there are no users.
     */
    private void syncUserList() {
        if (impl != null && userInfoList.size() > 0) {
            impl.syncUserList(DataUtils.userInfoList2UserList(userInfoList));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onGetResult(int resultType, String result) {
        if (!isScanned) return;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onGetFatData(boolean isHistory, FatData bodyFatData) {
        // currentUser must be non-null here because resetBmr reads its height, age and sex.
        if (!isScanned || currentUser == null || bodyFatData == null
                || getActivity() == null || isDetached() || !isAdded()) {
            return;
        }
        bodyFatData.setBmr(resetBmr(DataUtils.getKgWeight(bodyFatData), bodyFatData.getBmr()));

        L.e(TAG, "isHistory: " + isHistory);
        L.e(TAG, "bodyFatData: " + bodyFatData);

        // History records are kept only while a list exists, that is after status 17 and before a
        // record deletion clears it.
        if (isHistory && historyDataList != null) {
            historyDataList.add(bodyFatData);
        }
    }

    @Override
    public void onGetDecimalInfo(DecInfo info) {

    }

    @Override
    public void onGetAlgorithmInfo(AlgorithmInfo info) {
        if (!isScanned) return;

    }

    /**
     * Computes a reference value from weight, height and age and compares it to the device's BMR.
     * For 60 kg, height 170 and age 30: (57,000,000 + 31,450,000) / 100000 = 884.5, plus 6550 =
     * 7434.5, minus 141 = 7293.5. If the user's sex value is 2 and the device value is within 10
     * of this, 5895 is subtracted; otherwise the BMR is returned unchanged.
     */
    private float resetBmr(float kgWeight, float bmr) {
        double computedBmr = (kgWeight * 950000.0f + currentUser.getHeight() * 185000) / 100000.0f + 6550.0f
                - currentUser.getAge() * 47 / 10;
        double bmrDifference = Math.abs(computedBmr - bmr);
        if (currentUser.getSex() == 2 && bmrDifference < 10) {
            bmr -= 5895;
        }
        return bmr;
    }

    @Override
    public void onStateChanged(String deviceAddress, int status, boolean isTimeOut) {
        if (!isScanned) return;
        L.e(TAG, "deviceAddress: " + deviceAddress + "; weightState: " + status);
        // Connecting and connected states show the device title. Other statuses are ignored.
        switch (status) {
            case 1001:
                setSubTitle(status, getTitle(deviceData));
                break;
            case 1004:
                setSubTitle(status, getTitle(deviceData));
                break;
            case 1000:
                isNewTest = false;
                // After a time-out, deviceData is cleared so the next broadcast goes through
                // judgeDevice again, and the subtitle is left as it was.
                if (isTimeOut) {
                    deviceData = null;
                } else {
                    setSubTitle(status, getTitle(deviceData));
                }
                break;
        }
    }

    @Override
    public void onBluetoothStateChanged(int status) {
        switch (status) {
            case BluetoothAdapter.STATE_ON:
                startScan();
                break;
            case BluetoothAdapter.STATE_OFF:
                // Clearing isScanned stops the gated callbacks until Bluetooth comes back on and
                // startScan runs again.
                if (isScanned) {
                    setSubTitle(status, "");
                    isScanned = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onTitleLeftClick(View v) {
        showUserListPopWindow(v);
    }

    private void showUserListPopWindow(View parent) {
        if (currentUser == null) return;
        // The pop-up is built lazily with the current list and user name. Its dismiss listener
        // nulls the field, so each showing rebuilds it with fresh data.
        if (userListPopWindow == null) {
            userListPopWindow =
                    new UserListPopWindow(getContext(), userInfoList, currentUser.getName(), this);
            userListPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideUserListPopWindow();
                }
            });
        }

        // Placed 6 dp from the start edge and one and a quarter anchor heights down; a 48 px
        // anchor gives a y offset of 60.
        userListPopWindow.showAtLocation(parent, Gravity.START | Gravity.TOP,
                DensityUtils.dp2px(getContext(), 6f), parent.getHeight() * 5 / 4);
    }

    private void hideUserListPopWindow() {
        if (userListPopWindow != null) {
            userListPopWindow.dismiss();
            userListPopWindow = null;
        }
    }

    @Override
    protected void onTitleRightClick(View v) {
        showHomeMenu(v);
    }

    private void showHomeMenu(View parent) {
        // Built lazily with the current baby-mode flags and rebuilt after every dismissal, like
        // the user list.
        if (homeMenuPopWindow == null) {
            homeMenuPopWindow = new HomeMenuPopWindow(getContext(), this,
                    isBabyMode, DataUtils.isBaby(currentUser));
            homeMenuPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideHomeMenu();
                }
            });
        }

        // Offset 5 dp from the end edge and nine eighths of the anchor height down; a 48 px anchor
        // gives 54.
        homeMenuPopWindow.showAtLocation(parent, Gravity.END | Gravity.TOP,
                DensityUtils.dp2px(getContext(), 5f), parent.getHeight() * 9 / 8);
    }

    private void hideHomeMenu() {
        if (homeMenuPopWindow != null) {
            homeMenuPopWindow.dismiss();
            homeMenuPopWindow = null;
        }
    }

    /**
     * Shows the queried record at the top over the toolbar title; it is skipped while the fragment
     * is detached.
     */
    protected void showQueryDataPop(FatData queryData) {
        if (getActivity() == null || isDetached() || !isAdded()) {//fragment与Activity分离
            return;
        }
        if (queryDataPopWindow == null) {
            queryDataPopWindow =
                    new QueryDataPopWindow(getContext(),
                            userInfoList,
                            currentUser,
                            queryData,
                            isBabyMode,
                            this);
            queryDataPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideQueryDataPop();
                }
            });
        }
        queryDataPopWindow.showAtLocation(toolBarTitle, Gravity.TOP, 0, 0);

    }

    private void hideQueryDataPop() {
        if (queryDataPopWindow != null) {
            queryDataPopWindow.dismiss();
            queryDataPopWindow = null;
        }
    }


    @Override
    public void onMenuClick(int menuType) {
        L.e(TAG, "menuType = " + menuType);
        // The menu is closed before any action, even when there is no current user.
        hideHomeMenu();
        if (currentUser == null) return;
        switch (menuType) {
            case 0: //账号同步
                // Sharing is refused for users younger than 6.
                if (currentUser.getAge() < 6) {
                    T.showShort(getContext(), R.string.not_support_share);
                    return;
                }

                Intent intent = new Intent(getContext(), ZhShareActivity.class);
                intent.putExtra("SHARE_USER_NAME", currentUser.getName());
                startActivity(intent);
                break;
            case 1:
            case 4: //宝宝模式
                if (impl != null) {
                    // Menu types 1 and 4 both pass the current baby-mode flag to impl; other types
                    // do nothing.
                    impl.changeBabyMode(isBabyMode);
                }
                break;
        }
    }


    @Override
    public void onUserSelected(int position) {
        hideUserListPopWindow();
        currentUser = userInfoList.get(position);
        // A cached weight of 0 means no data is loaded, so the latest record is read from the
        // user's data table.
        if (currentUser.getFatData().getWeight() == 0f) {
            currentUser.setFatData(usersSQLiteDAO.getLatestData(currentUser.getDataTableName()));
        }

        currentUserChanged();
        // The scale is told about the new user only while connected.
        if (impl != null && impl.isConnect()) {
            impl.syncUser(DataUtils.userInfo2User(currentUser));
        }
    }

    /**
     * Saves the user name as the current user in preferences, recomputes baby mode from the new
     * user and notifies impl; currentUser may be null here.
     */
    protected void currentUserChanged() {
        setTitleLeft(currentUser);
        if (currentUser != null) {
            SPUtils.put(MyApplication.getInstance().getApplicationContext(),
                    StringConstant.SP_CurrentUserName,
                    currentUser.getName());
        }
        isBabyMode = DataUtils.isBaby(currentUser);
        if (impl != null) {
            impl.userChanged(currentUser, true);
        }

        L.e(TAG, "当前用户：" + currentUser);
        L.e(TAG, "当前用户列表：" + userInfoList.size());
    }

    @Override
    public void onAddUserClicked() {
        hideUserListPopWindow();
        // At most 8 users. REQUEST_CODE_HOME_TO_ADD_USER here and REQUEST_CODE_HOME_TO_ADD_USER_WITH_DATA
        // in toAddUser are handled alike in onActivityResult.
        if (userInfoList.size() >= 8) {
            T.showShort(getContext(), R.string.cannot_add_more_user);
        } else {
            openActForResult(AddUserActivity.class,
                    Configs.REQUEST_CODE_HOME_TO_ADD_USER,
                    emailAddress, null);
        }
    }

    @Override
    public void onVisitorUse() {
        hideUserListPopWindow();
        home2AddVisitor(AddVisitorActivity.class, visitor, Configs.REQUEST_CODE_VISITOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new user, with or without measurement data, becomes the current user, and the full
        // list is pushed to a connected scale.
        if ((requestCode == Configs.REQUEST_CODE_HOME_TO_ADD_USER || requestCode == Configs.REQUEST_CODE_HOME_TO_ADD_USER_WITH_DATA)
                && resultCode == Activity.RESULT_OK) {//添加用户
            currentUserChanged();
            if (impl != null && impl.isConnect()) {
                impl.syncUserList(DataUtils.userInfoList2UserList(userInfoList));
            }
        } else if (requestCode == Configs.REQUEST_CODE_HOME_TO_DEVICE_RECORD
                && resultCode == Activity.RESULT_OK
                && data.hasExtra("DEVICE_RECORD_DELETE")) {
            // Deleted records drop the history list and return the subtitle to the start-weighing
            // prompt.
            weightState = STATE_START_WEIGHT;
            historyDataList = null;
            setSubTitle(weightState, "");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.e(TAG, "onHiddenChanged, hidden: " + hidden);
        // When the fragment is shown again with Bluetooth on and no connection up or being made,
        // the chosen device is forgotten and a new scan lets the next broadcast pick it again.
        if (!hidden) {
            if (impl != null && !impl.isConnect() && weightState != 1001
                    && impl.isBleEnable()) {
                deviceData = null;
                startScan();
            }
        }
    }

    @Override
    public void onSaveData(UserInfo savedUser) {
        // Only a saved user with a different name from the current one replaces it; currentUser
        // must already be set.
        if (!TextUtils.equals(savedUser.getName(), currentUser.getName())) {
            currentUser = savedUser;
            currentUserChanged();
            if (impl != null && impl.isConnect()) {
                impl.syncUser(DataUtils.userInfo2User(currentUser));
            }
        }
    }

    @Override
    public void toAddUser(FatData data) {
        // Opens the add-user screen with a measurement attached; its result is handled alongside
        // the plain add-user request.
        openActForResult(AddUserActivity.class, Configs.REQUEST_CODE_HOME_TO_ADD_USER_WITH_DATA, emailAddress, data);
    }
}
