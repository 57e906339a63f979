// Stand-in for the aicare scale SDK's WBYService.
package aicare.net.cn.iweightlibrary.wby;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import aicare.net.cn.iweightlibrary.entity.User;
import aicare.net.cn.iweightlibrary.utils.L;

/**
 * Stand-in for the aicare scale SDK's WBYService (the maker's BLE library, not served): the
 * bound service that connects to a scale over GATT and keeps the connection state
 * (1000 disconnected, 1001 connecting, 1002 connected, 1004 ready once the services are found),
 * reporting it to every screen bound to it. WBYBinder takes the app's scale commands; turning them
 * into the scale's packets, and the scale's answers into readings, is the device's protocol, which
 * this stand-in does not carry.
 */
public class WBYService extends Service {

    private static final String TAG = "WBYService";

    public static final int STATE_DISCONNECTED = 1000;
    public static final int STATE_CONNECTING = 1001;
    public static final int STATE_CONNECTED = 1002;
    public static final int STATE_INDICATION_SUCCESS = 1004;

    /**
     * What the binder reports to the activities bound to it, on the main thread.
     */
    public interface OnStateListener {
        void onStateChanged(String mac, int state, boolean isReconnected);

        void onError(String msg, int code);
    }

    private final WBYBinder binder = new WBYBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        binder.disconnect();
        binder.listeners.clear();
        return false;
    }

    public class WBYBinder extends Binder {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<OnStateListener> listeners = new CopyOnWriteArrayList<>();
        private BluetoothGatt gatt;
        private String address;
        private String deviceName;
        private int connectState = STATE_DISCONNECTED;
        private boolean reconnected;

        public void addOnStateListener(OnStateListener listener) {
            listeners.add(listener);
        }

        public void removeOnStateListener(OnStateListener listener) {
            listeners.remove(listener);
        }

        /**
         * Connects to the scale at mac; the state goes to 1001 at once and on as GATT reports.
         */
        @SuppressLint("MissingPermission")
        public void connect(String mac) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
                post(() -> {
                    for (OnStateListener l : listeners) l.onError("no bluetooth or bad address: " + mac, 0);
                });
                return;
            }
            if (gatt != null) {
                gatt.close();
            }
            reconnected = mac.equals(address);
            address = mac;
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            try {
                deviceName = device.getName();
            } catch (SecurityException e) {
                deviceName = null;
            }
            setState(STATE_CONNECTING);
            gatt = device.connectGatt(WBYService.this, false, gattCallback);
        }

        public boolean isConnected() {
            return connectState == STATE_CONNECTED || connectState == STATE_INDICATION_SUCCESS;
        }

        @SuppressLint("MissingPermission")
        public void disconnect() {
            // Cleared first: the disconnect callback may run inside gatt.disconnect().
            BluetoothGatt g = gatt;
            gatt = null;
            if (g != null) {
                g.disconnect();
                g.close();
            }
            if (connectState != STATE_DISCONNECTED) {
                setState(STATE_DISCONNECTED);
            }
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getConnectState() {
            return connectState;
        }

        public void syncUser(User user) {
            L.i(TAG, "syncUser: " + user);
        }

        public void updateUser(User user) {
            L.i(TAG, "updateUser: " + user);
        }

        public void syncUserList(List<User> users) {
            L.i(TAG, "syncUserList: " + users);
        }

        public void syncUnit(byte unit) {
            L.i(TAG, "syncUnit: " + unit);
        }

        public void syncDate() {
        }

        public void syncHistory() {
        }

        public void getDecimalInfo() {
        }

        public void queryDID() {
        }

        private void setState(int state) {
            connectState = state;
            final String mac = address;
            final boolean re = reconnected;
            post(() -> {
                for (OnStateListener l : listeners) l.onStateChanged(mac, state, re);
            });
        }

        private void post(Runnable r) {
            handler.post(r);
        }

        private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    setState(STATE_CONNECTED);
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    g.close();
                    if (g == gatt) {
                        gatt = null;
                    }
                    setState(STATE_DISCONNECTED);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    setState(STATE_INDICATION_SUCCESS);
                } else {
                    post(() -> {
                        for (OnStateListener l : listeners) l.onError("service discovery failed", status);
                    });
                }
            }
        };
    }
}
