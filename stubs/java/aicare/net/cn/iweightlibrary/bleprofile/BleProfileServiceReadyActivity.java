// Stand-in for the aicare scale SDK's BleProfileServiceReadyActivity.
package aicare.net.cn.iweightlibrary.bleprofile;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.DecInfo;
import aicare.net.cn.iweightlibrary.entity.FatData;
import aicare.net.cn.iweightlibrary.entity.WeiData;
import aicare.net.cn.iweightlibrary.utils.L;
import aicare.net.cn.iweightlibrary.wby.WBYService;

/**
 * Stand-in for the aicare scale SDK's BleProfileServiceReadyActivity (the maker's BLE library,
 * not served): the base of the scale screens. It binds WBYService when created (and again through
 * bindService), hands its binder to onServiceBound, scans with the platform's BluetoothLeScanner
 * and reports each advertisement that carries manufacturer data as a BroadData (first byte of that
 * data = device type, the rest = specificData), and reports connection and Bluetooth on/off
 * changes. The reading callbacks (weight, body fat, decimals, ...) come from the scale's packets,
 * the device's part; a host that gives no binder for the service (Robolectric without a service
 * registered for binding) leaves the screen without a scale.
 */
public abstract class BleProfileServiceReadyActivity extends AppCompatActivity {

    private static final String TAG = "BleProfileServiceReady";

    private WBYService.WBYBinder mBinder;
    private boolean isBound;
    private BluetoothLeScanner scanner;
    private boolean isScanning;

    private final WBYService.OnStateListener stateListener = new WBYService.OnStateListener() {
        @Override
        public void onStateChanged(String mac, int state, boolean isReconnected) {
            BleProfileServiceReadyActivity.this.onStateChanged(mac, state, isReconnected);
        }

        @Override
        public void onError(String msg, int code) {
            BleProfileServiceReadyActivity.this.onError(msg, code);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!(service instanceof WBYService.WBYBinder)) {
                L.e(TAG, "no WBYService binder from the host");
                return;
            }
            mBinder = (WBYService.WBYBinder) service;
            mBinder.addOnStateListener(stateListener);
            onServiceBound(mBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
            onServiceUnbound();
        }
    };

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            onBluetoothStateChanged(state);
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            if (record == null) return;
            SparseArray<byte[]> manufacturer = record.getManufacturerSpecificData();
            if (manufacturer == null || manufacturer.size() == 0) return;
            byte[] data = manufacturer.valueAt(0);
            if (data == null || data.length == 0) return;
            BroadData broadData = new BroadData();
            broadData.setAddress(result.getDevice().getAddress());
            String name = record.getDeviceName();
            if (TextUtils.isEmpty(name)) {
                try {
                    name = result.getDevice().getName();
                } catch (SecurityException e) {
                    name = null;
                }
            }
            broadData.setName(name);
            broadData.setRssi(result.getRssi());
            broadData.setDeviceType(data[0] & 0xFF);
            broadData.setSpecificData(Arrays.copyOfRange(data, 1, data.length));
            getAicareDevice(broadData);
        }

        @Override
        public void onScanFailed(int errorCode) {
            isScanning = false;
            onError("scan failed", errorCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        bindService(null);
    }

    @Override
    protected void onDestroy() {
        stopScan();
        unregisterReceiver(bluetoothReceiver);
        if (isBound) {
            isBound = false;
            unbindService(connection);
            if (mBinder != null) {
                mBinder.removeOnStateListener(stateListener);
                mBinder = null;
                onServiceUnbound();
            }
        }
        super.onDestroy();
    }

    /**
     * Binds WBYService; address, when given, is the scale to connect to once bound.
     */
    protected void bindService(String address) {
        if (isBound) {
            if (mBinder != null && !TextUtils.isEmpty(address)) mBinder.connect(address);
            return;
        }
        Intent intent = new Intent(this, WBYService.class);
        isBound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (isBound && mBinder != null && !TextUtils.isEmpty(address)) mBinder.connect(address);
    }

    protected boolean isBLEEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the system to turn Bluetooth on.
     */
    @SuppressLint("MissingPermission")
    protected void showBLEDialog() {
        try {
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } catch (RuntimeException e) {
            L.e(TAG, "showBLEDialog: " + e);
        }
    }

    @SuppressLint("MissingPermission")
    protected void startScan() {
        if (isScanning || !isBLEEnabled()) return;
        scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) return;
        try {
            scanner.startScan(scanCallback);
            isScanning = true;
        } catch (SecurityException e) {
            onError("no permission to scan", 0);
        }
    }

    @SuppressLint("MissingPermission")
    protected void stopScan() {
        if (!isScanning || scanner == null) return;
        isScanning = false;
        try {
            scanner.stopScan(scanCallback);
        } catch (RuntimeException e) {
            L.e(TAG, "stopScan: " + e);
        }
    }

    /**
     * Connects to the scale at mac through the bound service.
     */
    protected void startConnect(String mac) {
        stopScan();
        if (mBinder != null) {
            mBinder.connect(mac);
        } else {
            bindService(mac);
        }
    }

    protected void onStateChanged(String mac, int state, boolean isReconnected) {
        L.i(TAG, "onStateChanged: " + mac + " " + state);
    }

    protected void onBluetoothStateChanged(int state) {
        if (state == BluetoothAdapter.STATE_TURNING_OFF) {
            stopScan();
        }
    }

    protected abstract void onServiceBound(WBYService.WBYBinder binder);

    protected abstract void onServiceUnbound();

    protected abstract void getAicareDevice(BroadData broadData);

    protected abstract void onGetWeightData(WeiData weiData);

    protected abstract void onGetSettingStatus(int status);

    protected abstract void onGetResult(int index, String result);

    protected abstract void onGetFatData(boolean isHistory, FatData fatData);

    protected abstract void onGetDecimalInfo(DecInfo decInfo);

    protected abstract void onGetAlgorithmInfo(AlgorithmInfo algorithmInfo);

    protected abstract void onGetAuthData(byte[] random, byte[] reverse, byte[] encrypted, boolean isEquals);

    protected abstract void onError(String msg, int code);

    protected abstract void onGetDID(int did);
}
