/*
 * Loads the named user from the local table into the base edit form. On confirm it writes the user
 * back locally and, if the scale service is connected, to the scale as well. Delete is offered
 * only when the account has other users. It deletes on the cloud first, and only after that
 * removes the local user and moves the current-user setting if needed. binder is set between the
 * base class's bound and unbound callbacks and is null at any other time.
 */
package com.raltazo.iweight.ui;

import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.impl.OnDeleteUserListener;
import com.raltazo.iweight.ui.base.EditUserBaseActivity;
import com.raltazo.iweight.ui.dialog.DeleteUserDialog;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.NetUtils;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.VolleyConnectServer;

import java.util.List;

/**
 * 修改一个用户的资料, 或删除这个用户. 用户名在 USER_INFO 中, 名字不能修改.
 * 结果: 修改后 USER_CHANGED, 删除后 USER_DELETED, 值为用户名.
 */
public class EditUserActivity extends EditUserBaseActivity implements DeleteUserDialog.OnDeleteUserListener {
    private UserInfosSQLiteDAO dao;
    private String emailAddress;
    /**
     * 底层服务
     */
    private WBYService.WBYBinder binder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActTitle(R.string.edit_user);
        initData();
        setData();
    }

    private void initData() {
        dao = new UserInfosSQLiteDAO();
        emailAddress = (String) SPUtils.get(this, StringConstant.SP_Login_ADDRESS, "");
        String name = getIntent().getStringExtra(Configs.EXTRA_USER_INFO);
        // userInfo belongs to the base class. setData and every handler read it, so the name must
        // exist in this account.
        userInfo = dao.queryCurrentUser(name, emailAddress, false);
    }

    private void setData() {
        setPhoto(userInfo.getPhoto());
        setSex(userInfo.getSex());
        nameItem.value = userInfo.getName();
        birthItem.value = userInfo.getBirthday();
        heightItem.value = DataUtils.getHeightStr(userInfo.getHeight(), heightUnit, this);
        targetItem.value = DataUtils.getWeightStr(userInfo.getTarget() * 10, (byte) userInfo.getWeiUnit(), null, this);
        setValues();
        // 名字是用户数据表和云端记录的标识, 不能修改
        etEditUserName.setEnabled(false);
        // 只剩一个用户时不能删除
        if (dao.getUserList(emailAddress).size() > 1) {
            View btnDelete = findViewById(R.id.btn_edit_user_delete);
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(v -> new DeleteUserDialog(this, userInfo, this).show());
        }
    }

    @Override
    protected void onServiceBound(WBYService.WBYBinder binder) {
        super.onServiceBound(binder);
        this.binder = binder;
    }

    @Override
    protected void onServiceUnbound() {
        super.onServiceUnbound();
        binder = null;
    }

    @Override
    protected void onEditUserQuery() {
        dao.updateUserInfo(userInfo);
        // The scale is updated only while connected. Otherwise only the local row changes.
        if (binder != null && binder.isConnected()) {
            binder.updateUser(DataUtils.userInfo2User(userInfo));
        }
        // false marks an edit; deleteLocalUser passes true for a delete.
        setResultToActivity(userInfo.getName(), false);
        finish();
    }

    /**
     * 先删除云端的用户, 成功后再删除本地的用户和数据表
     */
    @Override
    public void onDeleteUser(final UserInfo userInfo) {
        if (!NetUtils.isConnected(this)) {
            T.showShort(this, R.string.network_not_available);
            return;
        }
        showLoadingDialog(R.string.is_deleting);
        // The saved push id is sent with the request. It is empty when none was saved.
        String pushUserId = (String) SPUtils.get(this, "push_user_id", "");
        VolleyConnectServer.deleteUser(emailAddress, userInfo.getName(), pushUserId, new OnDeleteUserListener() {
            @Override
            public void onDeleteState(boolean isSuccess) {
                // The loading dialog is hidden on both outcomes, before either branch runs.
                hideLoadingDialog();
                if (isSuccess) {
                    deleteLocalUser(userInfo);
                } else {
                    T.showShort(EditUserActivity.this, R.string.delete_user_failed);
                }
            }
        });
    }

    private void deleteLocalUser(UserInfo userInfo) {
        dao.deleteUser(userInfo);
        dao.updateUsersNumber(emailAddress, userInfo.getNumber());
        // 删除的是当前用户时, 剩下的第一个用户成为当前用户
        String currentName = (String) SPUtils.get(this, StringConstant.SP_CurrentUserName, "");
        if (TextUtils.equals(currentName, userInfo.getName())) {
            List<UserInfo> users = dao.getUserList(emailAddress);
            // Guarded for an empty list.
            if (users.size() > 0) {
                SPUtils.put(this, StringConstant.SP_CurrentUserName, users.get(0).getName());
            }
        }
        setResultToActivity(userInfo.getName(), true);
        finish();
    }

    @Override
    protected void onGetImgBitmap(Bitmap bitmap) {
        // The picked photo goes into userInfo, so onEditUserQuery saves it with the other fields.
        userInfo.setPhoto(bitmap);
        setPhoto(bitmap);
    }

    @Override
    protected void onGetDID(int did) {
        //do nothing
    }
}
