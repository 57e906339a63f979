/*
 * Asks the server, through Volley on the application's shared request queue, for an encrypt status
 * tied to this app's package name and a device id, and stores the returned integer through SPUtils
 * under SP_AUTH_STATUS. The call is asynchronous: getAuth returns at once, and the stored value
 * changes only after a successful response arrives.
 */
package com.raltazo.iweight.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltazo.iweight.ui.base.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthUtils {
    private static final String TAG = "AuthUtils";

    private static final String AUTH_URL = "https://server.example/register/api/v2/user/getEncryptStatus";
    private static final String JSON_STATUS = "status";

    public static final String SP_AUTH_STATUS = "AUTH_STATUS";

    /**
     * 获取应用权限
     */
    public static void getAuth(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        // Falls back to "0" when no SP_DID value has been stored, so the request is still sent.
        params.put("did", (String) SPUtils.get(context, "SP_DID", "0"));

        JSONObjectRequest jsonObjectRequest = new JSONObjectRequest(Request.Method.GET,
                AUTH_URL,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e(TAG, "getAuth: " + response.toString());
                        try {
                            // A response without a status field leaves the stored value untouched;
                            // a non-integer status raises JSONException, which is only printed.
                            if (response.has(JSON_STATUS))
                                SPUtils.put(context, SP_AUTH_STATUS, response.getInt(JSON_STATUS));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e(TAG, "getAuth: " + error.toString());
                    }
                });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
