/*
 * Abstract base for BLE service activities that need runtime permissions. Permission results are
 * forwarded to EasyPermissions. It sorts them and calls onPermissionsGranted or
 * onPermissionsDenied, which subclasses override. One explanation dialog is kept and reused; its
 * settings and cancel actions come back through toSettings and cancel. The request code then
 * decides whether the user is sent to this app's settings page or to location settings.
 * permissionArr maps the storage, camera and location request codes to their permission names for
 * subclasses.
 */
package com.raltazo.iweight.ui.base;

import aicare.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.raltazo.iweight.ui.dialog.PermissionsRequestDialog;
import com.raltazo.iweight.ui.dialog.base.BaseDialog;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class PermissionsCheckActivity extends
        BleProfileServiceReadyActivity implements EasyPermissions.PermissionCallbacks
        , BaseDialog.OnSettingListener {

    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    public static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Request codes say which flow a dialog action or settings return belongs to; toSettings
     * branches on them.
     */
    public static final int REQUEST_STORAGE_CODE = 10000;
    public static final int REQUEST_PHONE_CODE = 10001;
    public static final int REQUEST_CAMERA_CODE = 10002;
    public static final int REQUEST_LOCATION_CODE = 10003;
    public static final int REQUEST_CAMERA_STORAGE_CODE = 10004;
    public static final int REQUEST_GPS_CODE = 10005;
    public static final int REQUEST_NOTIFY_CODE = 1006;
    public static final int REQUEST_LANGUAGE_CHANGE = 10007;

    /**
     * Camera and storage grouped so both can be requested in one call.
     */
    public static final String[] SET_PHOTO_PERMISSIONS = {
            CAMERA_PERMISSION
            , STORAGE_PERMISSION
    };

    /**
     * Filled in onCreate, so it is null until then; codes with no entry, such as
     * REQUEST_PHONE_CODE, give null from get.
     */
    protected SparseArray<String> permissionArr;

    /**
     * A single dialog is reused; hidePermissionDialog sets it back to null.
     */
    private PermissionsRequestDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionArr = new SparseArray<>();
        permissionArr.put(REQUEST_STORAGE_CODE, STORAGE_PERMISSION);
        permissionArr.put(REQUEST_CAMERA_CODE, CAMERA_PERMISSION);
        permissionArr.put(REQUEST_LOCATION_CODE, LOCATION_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions splits the results into granted and denied lists and calls the two
        // callbacks below on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //界面的未实现
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //界面需要实现
    }


    /**
     * 去设置界面
     */
    protected void goToSettings(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Points at this app's own details page; the result comes back to onActivityResult with
        // the same requestCode.
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到GPS开启界面
     */
    protected void toOpenGps(int requestCode) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            // Started without a result, so requestCode reaches onActivityResult only when the
            // general-settings fallback below is used.
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Used when no location-settings screen exists; a failure here is ignored.
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                startActivityForResult(intent, requestCode);
            } catch (Exception e) {

            }
        }
    }

    protected void showPermissionDialog(String permission, int requestCode,
                                        boolean rquestPermission) {
        if (dialog == null) {
            // Only the first call uses requestCode and rquestPermission; later calls change just
            // the text, so those values stay until hidePermissionDialog clears the field.
            dialog = new PermissionsRequestDialog(this,
                    permission, this, requestCode, rquestPermission);
        } else {
            dialog.setContent(permission);
        }
        dialog.show();
    }

    protected void hidePermissionDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes the next showPermissionDialog build a new dialog with the
            // new request code.
            dialog = null;
        }
    }

    @Override
    public void cancel(int requestCode) {
        hidePermissionDialog();
    }

    @Override
    public void toSettings(int requestCode) {
        hidePermissionDialog();
        // Permission codes open app settings and REQUEST_GPS_CODE opens location settings; other
        // codes, such as REQUEST_NOTIFY_CODE or REQUEST_LANGUAGE_CHANGE, only close the dialog.
        if (requestCode == REQUEST_LOCATION_CODE ||
                requestCode == REQUEST_CAMERA_STORAGE_CODE || requestCode ==
                REQUEST_CAMERA_CODE ||
                requestCode == REQUEST_STORAGE_CODE || requestCode == REQUEST_PHONE_CODE) {
            goToSettings(requestCode);
        }
        if (requestCode == REQUEST_GPS_CODE) {
            toOpenGps(requestCode);
        }

    }

    public boolean isGpsOpen(Context context) {
        // Below API 23 this always reports location as on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String allowedLocationProviders =
                Settings.System.getString(context.getContentResolver(),
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // Only emptiness is tested: any non-empty provider string counts as open.
        if (TextUtils.isEmpty(allowedLocationProviders)) {
            return false;//如果GPS数据没有开启
        } else {
            return true;//如果GPS数据有开启
        }
    }

    protected IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        // A receiver registered with this filter is told when location providers change and can
        // call isGpsOpen to check again.
        filter.addAction("android.location.PROVIDERS_CHANGED");
        return filter;
    }

}
