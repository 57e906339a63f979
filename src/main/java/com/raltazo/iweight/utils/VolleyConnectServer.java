/*
 * Sends account, user and data requests to the server, with one static method per operation. Each
 * method builds a Volley StringRequest or JSONObjectRequest, supplies its POST fields, and hands
 * the request to the app-wide queue from MyApplication. Every method therefore returns at once,
 * and results arrive later through the listener passed in. Response bodies are plain strings, such
 * as 'success' or a number, or JSON objects with a 'code' field, and they are mapped to ResultType
 * values or booleans before reaching the listener. feedBack, active and uploadUsers report no
 * result to a caller and only log.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.raltazo.iweight.BuildConfig;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.impl.OnDeleteDataListener;
import com.raltazo.iweight.impl.OnDeleteUserListener;
import com.raltazo.iweight.impl.OnRegisterAndLoginListener;
import com.raltazo.iweight.impl.OnRequestListener;
import com.raltazo.iweight.ui.base.MyApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class VolleyConnectServer {
    private static final String TAG = "VolleyConnectServer";

    /**
     * 上传注册信息到服务器
     */
    public static void register(final String emailAddress, final String password, final OnRegisterAndLoginListener listener) {

        // The listener receives TYPE_SUCCESS or TYPE_REGISTERED for a numeric body, and TYPE_ERROR
        // for an empty or non-numeric body or a network failure.
        L.e(TAG, "register");

        // The form fields come from the getParams override below. Register sends the keys
        // 'emailAddress' and 'passWord' with capitals, unlike the lowercase keys used by login.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                UrlConfig.REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        L.e(TAG, "response: " + response);
                        if (!TextUtils.isEmpty(response)) {
                            // Code 1 means success, and any other number is reported as already
                            // registered.
                            int code;
                            try {
                                // Integer.parseInt does not trim, so a body of ' 1' or '1\n' fails
                                // here and is reported as TYPE_ERROR rather than success.
                                code = Integer.parseInt(response);
                            } catch (NumberFormatException e) {
                                listener.onRegister(emailAddress, password, ResultType.TYPE_ERROR);
                                return;
                            }
                            int result;
                            if (code == 1) {
                                result = ResultType.TYPE_SUCCESS;
                            } else {
                                result = ResultType.TYPE_REGISTERED;
                            }
                            listener.onRegister(emailAddress, password, result);
                        } else {
                            listener.onRegister(emailAddress, password, ResultType.TYPE_ERROR);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e(TAG, "error = " + error);
                        // Volley routes both network failures and non-2xx HTTP statuses to this
                        // listener, so they all reach the caller as TYPE_ERROR.
                        listener.onRegister(emailAddress, password, ResultType.TYPE_ERROR);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("emailAddress", emailAddress);
                params.put("passWord", password);
                return params;
            }
        };

        // Only queues the request, and the listener is called later from the callbacks above,
        // never from within register.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * 登录
     */
    public static void login(final String emailAddress, final String password, final OnRegisterAndLoginListener listener) {
        L.e(TAG, "login");
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                UrlConfig.login_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        L.e(TAG, "s = " + s);
                        if (!TextUtils.isEmpty(s)) {
                            // Any body other than these three is reported as an error.
                            if (TextUtils.equals(s, "notreg")) {
                                listener.onLogin(emailAddress, password, ResultType.TYPE_NOT_REG);
                            } else if (TextUtils.equals(s, "success")) {
                                listener.onLogin(emailAddress, password, ResultType.TYPE_SUCCESS);
                            } else if (TextUtils.equals(s, "failed")) {
                                listener.onLogin(emailAddress, password, ResultType.TYPE_PWD_ERROR);
                            } else {
                                listener.onLogin(emailAddress, password, ResultType.TYPE_ERROR);
                            }
                        } else {
                            listener.onLogin(emailAddress, password, ResultType.TYPE_ERROR);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        L.e(TAG, "volleyError = " + volleyError.toString());
                        listener.onLogin(emailAddress, password, ResultType.TYPE_ERROR);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Login uses the lowercase keys 'emailaddress' and 'password'. Register's keys
                // differ in case.
                params.put("emailaddress", emailAddress);
                params.put("password", password);
                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * 上传用户信息到服务
     */
    public static void uploadUsers(final List<UserInfo> userList, final String emailAddress) {

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                UrlConfig.new_upload_users_multiply_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        L.e(TAG, "response: " + s);
                        // The response is parsed with DataUtils.getUserList only for logging. The
                        // parsed list is neither returned nor stored.
                        List<UserInfo> mList = DataUtils.getUserList(s, emailAddress);
                        L.e(mList.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        L.e(TAG, "volleyError: " + volleyError.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("emailaddress", emailAddress);
                // The whole list is serialised into a single 'list' field by
                // DataUtils.getUserListStr.
                params.put("list", DataUtils.getUserListStr(userList));
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * 删除数据
     */
    public static void deleteSingleData(String emailaddress, String username, String date, String time, OnDeleteDataListener listener, int position) {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                UrlConfig.DELETE_SINGLE_DATA_URL,
                response -> {
                    // Any successful response body counts as deleted, and the row position is
                    // passed back unchanged. A failure always reports -1 as the position.
                    listener.onDeleteState(true, position);
                },
                error -> listener.onDeleteState(false, -1)) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("emailaddress", emailaddress);
                params.put("username", username);
                params.put("date", date);
                params.put("time", time);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 反馈
     */
    public static void feedBack(Context context, String emailaddress, String content) {
        // Both callbacks are empty, so neither success nor failure is reported or logged.
        StringRequest request = new StringRequest(
                Request.Method.POST,
                UrlConfig.POST_FEEDBACK_URL,
                response -> {

                },
                error -> {

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("emailaddress", emailaddress);
                params.put("content", content);
                // Each feedback is sent with device details: the app version name, the OS release,
                // and the manufacturer and model.
                params.put("appVersion", BuildConfig.VERSION_NAME);
                params.put("systemVersion", "Android " + android.os.Build.VERSION.RELEASE);
                params.put("phoneType", android.os.Build.MANUFACTURER + " " + Build.MODEL);
                params.put("packageName", context.getPackageName());
                // did is read from stored preferences under 'SP_DID' with an empty default, and
                // the field is added only when that value is non-empty.
                String did = (String) SPUtils.get(context, "SP_DID", "");
                if (!TextUtils.isEmpty(did)) {
                    params.put("did", did);
                }
                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(request);
    }

    public static void deleteUser(final String emailaddress, final String username, String push_user_id, OnDeleteUserListener listener) {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                UrlConfig.delete_user_single_url,
                response -> {
                    L.e(TAG, "response: " + response);
                    // The bodies 'success' and 'none' both count as deleted. Anything else,
                    // including an empty body, counts as a failure.
                    if (TextUtils.equals(response, "success") || TextUtils.equals(response, "none")) {
                        listener.onDeleteState(true);
                    } else {
                        listener.onDeleteState(false);
                    }
                },
                error -> listener.onDeleteState(false)) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("emailaddress", emailaddress);
                params.put("push_user_id", push_user_id);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 获取重置密码验证码
     */
    public static void getRestPwdVerifyCode(String emailaddress, OnRequestListener listener) {
        Log.i(TAG, "getRestPwdVerifyCode: ----------------------------- ");
        Map<String, String> params = new HashMap<>();
        params.put("emailaddress", emailaddress);
        // Unlike the StringRequest methods, the params map is handed to the JSONObjectRequest
        // constructor, and the response arrives as a JSON object.
        JSONObjectRequest request = new JSONObjectRequest(Request.Method.POST,
                UrlConfig.get_rest_pwd_verify_code_url,
                params,
                response -> {
                    Log.i(TAG, "getRestPwdVerifyCode: response " + response);
                    try {
                        // The integer 'code' is passed to the listener unchanged, and the listener
                        // decides what each code means. A missing key, or a value that getInt
                        // cannot convert, goes to onRequestError.
                        if (response.has("code")) {
                            listener.onRequestSuccess(response.getInt("code"));
                        } else {
                            listener.onRequestError();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onRequestError();
                    }
                },
                error -> {
                    Log.i(TAG, "getRestPwdVerifyCode: error " + error);
                    listener.onRequestError();
                });

        // 20 秒超时，不重试
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 重置密码
     */
    public static void restPwd(String emailAddress, String code, String newPwd, OnRequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("emailaddress", emailAddress);
        params.put("code", code);
        params.put("password", newPwd);
        // Uses the same 'code' handling as getRestPwdVerifyCode. No retry policy is set here, so
        // the request keeps whatever policy JSONObjectRequest has by default.
        JSONObjectRequest request = new JSONObjectRequest(Request.Method.POST,
                UrlConfig.rest_pwd_url,
                params,
                response -> {
                    try {
                        if (response.has("code")) {
                            listener.onRequestSuccess(response.getInt("code"));
                        } else {
                            listener.onRequestError();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onRequestError();
                    }
                },
                error -> {
                    listener.onRequestError();
                });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    public static void active(Context context, String emailaddress, String did) {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                UrlConfig.POST_ACTIVE_URL,
                response -> {
                    // Logs under the literal tag "TAG" rather than this class's TAG. Errors are
                    // dropped without logging.
                    L.e("TAG", "active response: " + response);
                },
                error -> {

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("emailaddress", emailaddress);
                params.put("packageName", context.getPackageName());
                // did is optional: a null or empty value leaves the field out, because
                // TextUtils.isEmpty accepts null.
                if (!TextUtils.isEmpty(did)) {
                    params.put("did", did);
                }
                L.i(TAG, "active params " + params);
                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Result codes passed to OnRegisterAndLoginListener. SOURCE retention keeps the annotation out
     * of the compiled class. It only lets tools check that int arguments use one of these
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {ResultType.TYPE_TIME_OUT, ResultType.TYPE_ERROR, ResultType.TYPE_SUCCESS, ResultType.TYPE_NOT_REG, ResultType.TYPE_REGISTERED, ResultType.TYPE_PWD_ERROR})
    public @interface ResultType {
        int TYPE_TIME_OUT = 0;
        int TYPE_ERROR = 1;
        int TYPE_SUCCESS = 2;
        int TYPE_NOT_REG = 3;
        int TYPE_REGISTERED = 4;
        int TYPE_PWD_ERROR = 5;
    }
}
