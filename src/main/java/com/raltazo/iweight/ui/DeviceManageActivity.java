/*
 * Keeps deviceList as the account's bound scales from device_info, plus the Home tab's scale when
 * it is missing from them and not deleted here. loadDevices rebuilds the list after each change. A
 * tap on an unbound row goes straight to binding; a tap on a bound row offers rename or delete.
 * edited and currentDeleted only ever go from false to true, and setResultData writes both into
 * every result. The last result therefore covers everything done on this screen.
 */
package com.raltazo.iweight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.DeviceManageAdapter;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.ui.dialog.DeleteDeviceDialog;
import com.raltazo.iweight.ui.dialog.EditDeviceNameDialog;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.DeviceUtils;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's scales from device_info, plus the scale the Home tab is using when it is not
 * bound yet (extra DEVICE_DATA). A bound scale is renamed or removed from its row; an unbound one,
 * or the button below, opens BindDeviceActivity (request 10). Any change answers RESULT_OK with
 * DEVICE_DATA_CHANGED, DEVICE_EDITED (a rename) and DEVICE_DELETE (the Home tab's scale was
 * removed).
 */
public class DeviceManageActivity extends AppCompatActivity implements DeviceManageAdapter.OnDeviceManageItemClickListener {

    /**
     * The same list object is shared with the adapter. Change it in place and then notify.
     */
    private final List<CustomDeviceData> deviceList = new ArrayList<>();
    private DeviceManageAdapter adapter;
    private UserInfosSQLiteDAO usersSQLiteDAO;
    /**
     * The Home tab's scale, or null when none was passed.
     */
    private CustomDeviceData currentDevice;
    private String emailAddress;
    /**
     * Set after any rename.
     */
    private boolean edited;
    /**
     * Set once the Home tab's scale is unbound. It also keeps loadDevices from appending that
     * scale again.
     */
    private boolean currentDeleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        usersSQLiteDAO = new UserInfosSQLiteDAO();
        emailAddress = getIntent().getStringExtra(Configs.EXTRA_CURRENT_EMAIL);
        if (TextUtils.isEmpty(emailAddress)) {
            emailAddress = (String) SPUtils.get(this, StringConstant.SP_Login_ADDRESS, "");
        }
        // Read untyped, so the extra works whether CustomDeviceData travels as Parcelable or
        // Serializable.
        Bundle extras = getIntent().getExtras();
        currentDevice = extras == null ? null : (CustomDeviceData) extras.get(Configs.EXTRA_DEVICE_DATA);
        RecyclerView rvDeviceManage = findViewById(R.id.rv_device_manage);
        rvDeviceManage.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceManageAdapter(deviceList, this);
        rvDeviceManage.setAdapter(adapter);
        findViewById(R.id.btn_bind_device).setOnClickListener(v -> toBindDevice());
        loadDevices();
    }

    private void loadDevices() {
        deviceList.clear();
        deviceList.addAll(usersSQLiteDAO.queryDevices(emailAddress));
        // The Home tab's scale is appended only when device_info lacks its address, so a bound
        // scale is never listed twice.
        if (currentDevice != null && !currentDeleted && DataUtils.getDeviceIndex(deviceList, currentDevice.getAddress()) < 0) {
            deviceList.add(currentDevice);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeviceManageItemClick(int position) {
        // Positions outside the current list are ignored.
        if (position < 0 || position >= deviceList.size()) {
            return;
        }
        final CustomDeviceData device = deviceList.get(position);
        if (!device.isAdded()) {
            toBindDevice();
            return;
        }
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.edit_device_name_title), getString(R.string.device_delete)},
                        (dialog, which) -> {
                            // Index 0 is rename and anything else is delete, in the order of the
                            // two labels above.
                            if (which == 0) {
                                renameDevice(device);
                            } else {
                                deleteDevice(device);
                            }
                        })
                .show();
    }

    /**
     * The new name is kept in device_info, marked for upload, and sent to the cloud as the bind's
     * remark name.
     */
    private void renameDevice(final CustomDeviceData device) {
        new EditDeviceNameDialog(this, device, deviceName -> {
            device.setCustomName(deviceName);
            usersSQLiteDAO.updateDevice(device, false);
            DeviceUtils.bindDevice(device, usersSQLiteDAO);
            edited = true;
            // device is the object held in deviceList, so notifying is enough and no reload is
            // needed.
            adapter.notifyDataSetChanged();
            setResultData();
        }).show();
    }

    /**
     * DeviceUtils.unBindDevice removes the row from device_info only once the cloud confirms.
     */
    private void deleteDevice(final CustomDeviceData device) {
        new DeleteDeviceDialog(this, device, () -> DeviceUtils.unBindDevice(device, usersSQLiteDAO, isSuccess -> {
            if (!isSuccess) {
                T.showShort(this, R.string.device_delete_fail);
                return;
            }
            // Compared by address, because the listed device can be a different object from
            // currentDevice.
            if (currentDevice != null && TextUtils.equals(currentDevice.getAddress(), device.getAddress())) {
                currentDeleted = true;
            }
            // The reload drops the removed row. With currentDeleted set, the Home tab's scale is
            // not appended again either.
            loadDevices();
            setResultData();
        })).show();
    }

    private void toBindDevice() {
        Intent intent = new Intent(this, BindDeviceActivity.class);
        intent.putExtra(Configs.EXTRA_CURRENT_EMAIL, emailAddress);
        // The same code goes in as an extra, so BindDeviceActivity answers with RESULT_OK instead
        // of opening the main screen.
        intent.putExtra(Configs.EXTRA_REQUEST_CODE, Configs.REQUEST_CODE_DEVICE_MANAGE_TO_BIND);
        startActivityForResult(intent, Configs.REQUEST_CODE_DEVICE_MANAGE_TO_BIND);
    }

    private void setResultData() {
        Intent data = new Intent();
        data.putExtra(Configs.EXTRA_DEVICE_DATA_CHANGED, true);
        data.putExtra(Configs.EXTRA_DEVICE_EDITED, edited);
        data.putExtra(Configs.EXTRA_DEVICE_DELETE, currentDeleted);
        setResult(RESULT_OK, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled bind changes nothing and leaves any earlier result as it was.
        if (requestCode == Configs.REQUEST_CODE_DEVICE_MANAGE_TO_BIND && resultCode == RESULT_OK) {
            loadDevices();
            setResultData();
        }
    }
}
