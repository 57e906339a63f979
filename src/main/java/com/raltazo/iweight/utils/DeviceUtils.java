/*
 * Sends the device-binding calls to the scale cloud and mirrors their results into the local
 * device table. Each method builds a request, queues it on the application-wide request queue and
 * returns at once; the work happens later in the Volley callbacks. A JSON reply whose code is 200
 * counts as success and triggers the matching UserInfosSQLiteDAO change; any other reply or a
 * network error leaves local data as it was. uploadDeviceList chains into getBindList so that the
 * local table is refreshed from the server.
 */
package com.raltazo.iweight.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.impl.OnDeleteDeviceListener;
import com.raltazo.iweight.impl.OnGetDIDLIstener;
import com.raltazo.iweight.ui.base.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    /**
     * Used as the log tag and also passed to addToRequestQueue as the tag for every request made
     * here.
     */
    private static final String TAG = "DeviceUtils";

    // 绑定设备
    public static void bindDevice(final CustomDeviceData device,final UserInfosSQLiteDAO dao){
        L.e(TAG, "bindDevice");
        Map<String,String> params = new HashMap<>();
        params.put("emailAddress", device.getEmailAddress());
        params.put("macAddress", device.getAddress());
        // A null or empty custom name is sent as an empty string, so the server never receives a
        // missing remarkName.
        params.put("remarkName", TextUtils.isEmpty(device.getCustomName())?"":device.getCustomName());
        params.put("btName", device.getName());
        // type is always "0" and model is the device type as a decimal string, for example device
        // type 3 is sent as "3".
        params.put("type", "0");
        params.put("model", String.valueOf(device.getDeviceType()));
        JSONObjectRequest jsonObjectRequest =
                new JSONObjectRequest(Request.Method.POST, "https://scale-cloud.example/register/device/bind", params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        L.e(TAG, "jsonObject: " + jsonObject.toString());
                        try {
                            // On success the device is marked bound through updateDevice(device,
                            // true); on any other code or a parse error nothing is stored and no
                            // caller is told.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                                dao.updateDevice(device, true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        L.e(TAG, "volleyError: " + volleyError.toString());
                    }
                });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    // 取消绑定
    public static void unBindDevice(final CustomDeviceData device,final UserInfosSQLiteDAO dao,final OnDeleteDeviceListener listener){
        L.e(TAG, "unBindDevice");
        Map<String,String> params = new HashMap<>();
        params.put("emailAddress", device.getEmailAddress());
        params.put("macAddress", device.getAddress());
        JSONObjectRequest jsonObjectRequest =
                new JSONObjectRequest(Request.Method.POST, "https://scale-cloud.example/register/device/unBind", params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        L.e(TAG, "jsonObject: " + jsonObject.toString());
                        try {
                            // A reply with no code key reaches neither branch, so the listener is
                            // not called at all in that case.
                            if (jsonObject.has("code")){
                                if (jsonObject.getInt("code") == 200){
                                    // The local row is deleted before the listener hears true, so
                                    // a listener that reloads from the DAO no longer sees the
                                    // device.
                                    dao.deleteDevice(device);
                                    listener.onDeleteState(true);
                                }else {
                                    listener.onDeleteState(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed code value, and also a JSONException thrown by
                            // deleteDevice's caller chain here, is reported as a failed delete.
                            listener.onDeleteState(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network and HTTP errors are reported as a failed delete, so the caller
                        // gets an answer on every path except a reply without a code.
                        listener.onDeleteState(false);
                        L.e(TAG, "volleyError: " + volleyError.toString());
                    }
                });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    // 获取设备列表
    public static void getBindList(String emailAddress,final UserInfosSQLiteDAO dao){
        L.e(TAG, "getBindList");
        // Uri.encode escapes the address for the query string, for example '@' becomes %40.
        String url = "https://scale-cloud.example/register/device/bindList?emailAddress=" + Uri.encode(emailAddress);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                L.e(TAG, "jsonObject: " + jsonObject.toString());
                JSONArray jsonArray;
                try {
                    // All three checks must pass; the code key is tested with has before getInt,
                    // so a reply without it is skipped silently rather than thrown.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 200 && jsonObject.has("data")){
                        jsonArray = jsonObject.getJSONArray("data");
                        L.e(TAG, "jsonArray: " + jsonArray.toString());
                        // DataUtils.getBindList turns the data array into device objects, and
                        // saveDeviceList stores the whole server list in the local table.
                        List<CustomDeviceData> dataList = DataUtils.getBindList(jsonArray);
                        L.e(TAG, "dataList: " + dataList.toString());
                        dao.saveDeviceList(dataList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.e(TAG, "volleyError: " + volleyError.toString());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    // 上传本地设备列表
    public static void uploadDeviceList(List<CustomDeviceData> deviceList,final UserInfosSQLiteDAO dao,final String emailAddress){
        // A null or empty list skips uploading and only refreshes the local table from the server.
        if (deviceList != null && deviceList.size()>0){
            for (int i = 0; i < deviceList.size(); i++) {
                // final so that the response callback of this iteration marks its own device, not
                // a later one.
                final CustomDeviceData device = deviceList.get(i);
                Map<String,String> params = new HashMap<>();
                params.put("emailAddress", device.getEmailAddress());
                params.put("macAddress", device.getAddress());
                params.put("remarkName", TextUtils.isEmpty(device.getCustomName())?"":device.getCustomName());
                params.put("btName", device.getName());
                params.put("type", "0");
                params.put("model", String.valueOf(device.getDeviceType()));
                JSONObjectRequest jsonObjectRequest =
                        new JSONObjectRequest(Request.Method.POST, "https://scale-cloud.example/register/device/bind", params, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                L.e(TAG, "jsonObject: " + jsonObject.toString());
                                try {
                                    if (jsonObject.has("code") && jsonObject.getInt("code") == 200){
                                        // Each bound device is marked separately, so a partial
                                        // failure leaves only the failed devices unmarked.
                                        dao.updateDevice(device, true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                L.e(TAG, "volleyError: " + volleyError.toString());
                            }
                        });
                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
                // The list fetch is queued right after the last bind request is queued, without
                // waiting for any bind reply, so the fetched list need not yet include these
                // binds.
                if (i == deviceList.size()-1){
                    getBindList(emailAddress,dao);
                }
            }
        }else {
            getBindList(emailAddress,dao);
        }
    }

    public static void getDidAppInfo(int did,String packageName,final OnGetDIDLIstener listener) {
        L.e(TAG, "getDID");
        // did is written in decimal, and the two values are joined straight into the query string.
        String url = "https://scale-cloud.example/register/api/v2/user/getAppInfo?did=" + did + "&packageName=" + packageName;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                L.e(TAG, "jsonObject: " + jsonObject.toString());
                JSONObject data;
                try {
                    // getInt throws when code is missing; the catch below then only prints the
                    // trace, so the listener is called only on a full success.
                    if (jsonObject.getInt("code") == 200 && jsonObject.has("data")){
                        data = jsonObject.getJSONObject("data");
                        // getString throws if aboutUs or startPage is absent, which also ends in
                        // the catch without calling the listener.
                        String aboutUs = data.getString("aboutUs");
                        String startPage = data.getString("startPage");
                        // The listener receives startPage first and aboutUs second.
                        listener.getDID(startPage,aboutUs);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                L.e(TAG, "volleyError: " + volleyError.toString());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    // 上报用户与公司的关联信息
    public static void addUserCompanyRelation(String emailAddress,String packageName,String did, String language) {
        // The map is final only so it could be captured; it is handed to the request as the body
        // fields.
        final Map<String,String> params = new HashMap<>();
        params.put("emailaddress", emailAddress);
        params.put("packageName", packageName);
        params.put("language", language);
        params.put("did", did);

        JSONObjectRequest jsonObjectRequest =
                new JSONObjectRequest(Request.Method.POST, "https://scale-cloud.example/register/api/v2/user/addUserCompanyRelation", params, object -> L.i(TAG, "addUserCompanyRelation onResponse: " + object), null);
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

}
