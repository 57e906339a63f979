/*
 * Lists scales found by a BLE scan and binds the one tapped: it is marked added, saved locally and
 * bound on the cloud. Scanning starts from onCreate and from the scan button. Each start goes
 * through startLeScan, which first asks for Bluetooth or the location permission; the grant
 * callback comes back into it. deviceList and the adapter's strings grow together, so one position
 * indexes both. The request-code extra picks the exit: the first-user flow goes to MainActivity,
 * and any other caller gets RESULT_OK with the device.
 */
package com.raltazo.iweight.ui;

import aicare.net.cn.iweightlibrary.entity.BroadData;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.ui.base.BaseActivity;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.DeviceUtils;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 搜索秤并绑定选中的一台. REQUEST_CODE 13(添加第一个用户后)绑定或跳过后进入主界面,
 * 其它(我的 6, 设备管理 10)返回 RESULT_OK, DEVICE_DATA 为绑定的秤.
 */
public class BindDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private UserInfosSQLiteDAO dao;
    private String emailAddress;
    /**
     * Comes from the intent extra. It is -1 when the extra is absent, and -1 takes the RESULT_OK
     * exit.
     */
    private int requestCode;
    private TextView tvBindDeviceState;
    /**
     * Kept parallel to the adapter's rows: getAicareDevice always appends to both at once, so item
     * i here is row i there.
     */
    private List<CustomDeviceData> deviceList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected View initContentLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_bind_device, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActTitle(R.string.bind_device);
        dao = new UserInfosSQLiteDAO();
        requestCode = getIntent().getIntExtra(Configs.EXTRA_REQUEST_CODE, -1);
        emailAddress = getIntent().getStringExtra(Configs.EXTRA_CURRENT_EMAIL);
        // Falls back to the saved login address when the caller passes none.
        if (TextUtils.isEmpty(emailAddress)) {
            emailAddress = (String) SPUtils.get(this, StringConstant.SP_Login_ADDRESS, "");
        }
        tvBindDeviceState = findViewById(R.id.tv_bind_device_state);
        ListView lvBindDevice = findViewById(R.id.lv_bind_device);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvBindDevice.setAdapter(adapter);
        lvBindDevice.setOnItemClickListener(this);
        findViewById(R.id.btn_bind_device_scan).setOnClickListener(v -> startLeScan());
        // Only the flow after the first user was added may skip binding.
        if (requestCode == Configs.REQUEST_CODE_USER_TO_BIND) {
            View btnSkip = findViewById(R.id.btn_bind_device_skip);
            btnSkip.setVisibility(View.VISIBLE);
            btnSkip.setOnClickListener(v -> toMain());
        }
        // Scans at once if Bluetooth is on and the permission is held. Otherwise startLeScan asks
        // the user, and the scan waits for that answer.
        startLeScan();
    }

    /**
     * 蓝牙关闭时请求打开; 需要定位权限才能搜索
     */
    private void startLeScan() {
        if (!isBLEEnabled()) {
            tvBindDeviceState.setText(R.string.bind_device_ble_off);
            showBLEDialog();
        } else if (!EasyPermissions.hasPermissions(this, LOCATION_PERMISSION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.request_permission_location_bind),
                    REQUEST_LOCATION_CODE, LOCATION_PERMISSION);
        } else {
            tvBindDeviceState.setText(R.string.bind_device_scanning);
            startScan();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the location request restarts the scan. The Bluetooth check runs again, so
        // Bluetooth switched off in the meantime is still caught.
        if (requestCode == REQUEST_LOCATION_CODE) {
            startLeScan();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_LOCATION_CODE) {
            showPermissionDialog(getString(R.string.request_permission_location_bind), REQUEST_LOCATION_CODE, false);
        }
    }

    /**
     * 每台秤只列出一次
     */
    @Override
    protected void getAicareDevice(BroadData broadData) {
        super.getAicareDevice(broadData);
        // getDeviceIndex returns -1 for an address not yet listed. Later broadcasts from a listed
        // scale are dropped, so its row keeps the data from the first broadcast.
        if (DataUtils.getDeviceIndex(deviceList, broadData.getAddress()) == -1) {
            CustomDeviceData deviceData = DataUtils.broadData2DeviceData(broadData, emailAddress, false);
            deviceList.add(deviceData);
            adapter.add(deviceData.getName() + "  " + deviceData.getAddress());
        }
    }

    /**
     * 保存到本地并绑定到云端
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The scan stops before the choice is saved and the screen is left.
        stopScan();
        CustomDeviceData deviceData = deviceList.get(position);
        // The flag is set before saving. DeviceManageActivity treats a device without it as
        // unbound.
        deviceData.setAdded(true);
        dao.saveDevice(deviceData);
        DeviceUtils.bindDevice(deviceData, dao);
        if (requestCode == Configs.REQUEST_CODE_USER_TO_BIND) {
            toMain();
        } else {
            Intent data = new Intent();
            data.putExtra(Configs.EXTRA_DEVICE_DATA, deviceData);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void toMain() {
        // The scan is stopped here as well, because the skip button reaches toMain without going
        // through onItemClick.
        stopScan();
        Intent intent = new Intent(this, MainActivity.class);
        // Tells MainActivity it was reached from the first-bind flow.
        intent.putExtra(Configs.EXTRA_REQUEST_CODE, Configs.REQUEST_CODE_USER_TO_BIND);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onGetDID(int did) {
        //do nothing
    }
}
