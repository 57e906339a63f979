/*
 * Checks the email, then the password, and shows a toast for the first one that is empty.
 * Otherwise it starts a login loading dialog. Nothing is returned, so the outcome is handled by
 * NewLoadingDialog.
 */
package com.raltazo.iweight.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;

/**
 * 登录入口
 */
public class Network {

    /**
     * 登录：邮箱和密码不为空时弹出加载框，由 NewLoadingDialog 在子线程完成登录
     *
     * @param tipsRes 加载框的提示文字
     * @param index   NewLoadingDialog 的操作类型（1 登录，4 密码已加密的登录）
     */
    public static void login(Activity activity, String email, String pwd, int tipsRes, int index) {
        if (TextUtils.isEmpty(email)) {
            T.showShort(activity, R.string.email_is_null);
        } else if (TextUtils.isEmpty(pwd)) {
            T.showShort(activity, R.string.pwd_is_null);
        } else {
            // The login screen has no remember-password box, so no password is kept in the user table.
            new NewLoadingDialog(activity, R.style.MyDialog, tipsRes, email, pwd, false, index).show();
        }
    }
}
