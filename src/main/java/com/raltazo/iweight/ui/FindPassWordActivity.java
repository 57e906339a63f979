/*
 * Resets a forgotten password in two steps on one screen. getVerifyCode checks the email and asks
 * the server to send a code, and only a 200 reply makes the reset section visible. resetPwd then
 * sends the email, the code and the transformed new password, and closes the screen on another
 * 200. Both paths check connectivity first and open the loading dialog, which every reply or error
 * hides again, so a failure leaves the typed input in place for another try.
 */
package com.raltazo.iweight.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.raltazo.iweight.R;
import com.raltazo.iweight.impl.OnRequestListener;
import com.raltazo.iweight.ui.base.BaseActivity;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.NetUtils;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.VolleyConnectServer;

/**
 * 找回密码：先向邮箱发送验证码，再用验证码和新密码重置，成功后回到登录界面
 */
public class FindPassWordActivity extends BaseActivity {

    /**
     * 服务器返回的成功码
     */
    private static final int CODE_SUCCESS = 200;

    private EditText etFindEmail;
    private EditText etFindCode;
    private EditText etFindNewPwd;
    /**
     * Section that holds the code and new-password fields. Only a 200 reply in getVerifyCode makes
     * it visible; its starting visibility comes from the layout.
     */
    private View llFindReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActTitle(R.string.find_password);
        etFindEmail = findViewById(R.id.et_find_email);
        etFindCode = findViewById(R.id.et_find_code);
        etFindNewPwd = findViewById(R.id.et_find_new_pwd);
        llFindReset = findViewById(R.id.ll_find_reset);
        findViewById(R.id.btn_find_get_code).setOnClickListener(v -> getVerifyCode());
        findViewById(R.id.btn_find_reset).setOnClickListener(v -> resetPwd());
    }

    @Override
    protected View initContentLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_find_password, container, false);
    }

    /**
     * Device ids reported through the base class are ignored on this screen.
     */
    @Override
    protected void onGetDID(int did) {

    }

    //发送验证码
    private void getVerifyCode() {
        String email = etFindEmail.getText().toString().trim();
        // The checks run in order and stop at the first failure, so an offline device reports the
        // network message even when the email is also empty.
        if (!NetUtils.isConnected(this)) {
            T.showShort(this, R.string.network_not_available);
        } else if (TextUtils.isEmpty(email)) {
            T.showShort(this, R.string.email_is_null);
        } else if (!MatchTools.isEmail(email)) {
            T.showShort(this, R.string.email_error);
        } else {
            // The dialog stays up until one of the two callbacks hides it, so every reply path
            // must call hideLoadingDialog first.
            showLoadingDialog(-1);
            VolleyConnectServer.getRestPwdVerifyCode(email, new OnRequestListener() {
                @Override
                public void onRequestSuccess(int code) {
                    hideLoadingDialog();
                    // Any other code, for example 400, leaves the reset section as it was and
                    // reports send_code_failed.
                    if (code == CODE_SUCCESS) {
                        llFindReset.setVisibility(View.VISIBLE);
                    } else {
                        T.showShort(FindPassWordActivity.this, R.string.send_code_failed);
                    }
                }

                @Override
                public void onRequestError() {
                    hideLoadingDialog();
                    T.showShort(FindPassWordActivity.this, R.string.server_error);
                }
            });
        }
    }

    //重置密码，新密码与注册时一样加密后上传
    private void resetPwd() {
        // The email is read again from the field, not kept from getVerifyCode, so an email edited
        // after the code was sent goes out with that code.
        String email = etFindEmail.getText().toString().trim();
        String code = etFindCode.getText().toString().trim();
        // The password is trimmed like the other fields, so leading and trailing spaces are
        // dropped before it is transformed.
        String pwd = etFindNewPwd.getText().toString().trim();
        if (!NetUtils.isConnected(this)) {
            T.showShort(this, R.string.network_not_available);
        } else if (TextUtils.isEmpty(code)) {
            T.showShort(this, R.string.verify_code_is_null);
        } else if (TextUtils.isEmpty(pwd)) {
            T.showShort(this, R.string.pwd_is_null);
        } else {
            showLoadingDialog(-1);
            // restPwd receives only the result of MatchTools.makeMD5, never the typed text.
            VolleyConnectServer.restPwd(email, code, MatchTools.makeMD5(pwd), new OnRequestListener() {
                @Override
                public void onRequestSuccess(int code) {
                    hideLoadingDialog();
                    if (code == CODE_SUCCESS) {
                        T.showShort(FindPassWordActivity.this, R.string.reset_pwd_success);
                        // No result is set before finish.
                        finish();
                    } else {
                        T.showShort(FindPassWordActivity.this, R.string.reset_pwd_failed);
                    }
                }

                @Override
                public void onRequestError() {
                    hideLoadingDialog();
                    T.showShort(FindPassWordActivity.this, R.string.server_error);
                }
            });
        }
    }
}
