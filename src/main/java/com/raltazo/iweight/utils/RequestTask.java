/*
 * Runs one form POST off the main thread and logs the server's reply on the main thread. The email
 * comes from SharedPreferences, read when the task is constructed. The Bluetooth name is supplied
 * by the caller. Apache HttpClient is taken from ConnectServer, and the request URL comes from
 * UrlConfig.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 秤连上后把秤的蓝牙名报给服务器(weightuser/pushBTInfo): emailaddress, btName
 */
public class RequestTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "RequestTask";

    private final String emailAddress;
    private final String deviceName;

    public RequestTask(Context context, String deviceName) {
        // The email is read once here. If no login address is stored, the request sends an empty
        // emailaddress.
        this.emailAddress = (String) SPUtils.get(context, StringConstant.SP_Login_ADDRESS, "");
        this.deviceName = deviceName;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpPost post = new HttpPost(UrlConfig.POST_BLE_INFO_URL);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("emailaddress", emailAddress));
        params.add(new BasicNameValuePair("btName", deviceName));
        try {
            // Parameters are URL-encoded as UTF-8, so a non-ASCII device name survives the form
            // body.
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = ConnectServer.getHttpClient().execute(post);
            // Only HTTP 200 returns the body. Any other status, or an IOException, falls through
            // to ConnectServer.ERROR.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ConnectServer.ERROR;
    }

    @Override
    protected void onPostExecute(String result) {
        // The result is only logged, so callers get no success or failure signal from this task.
        L.i(TAG, "pushBTInfo: " + result);
    }
}
