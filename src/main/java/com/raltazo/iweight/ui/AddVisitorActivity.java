/*
 * Screen for entering a temporary visitor's sex, birthday and height, with photo editing disabled
 * and the name and target rows hidden. On confirm it syncs the visitor to a connected scale, then
 * either starts MainActivity in try mode or returns the visitor as the result, and closes. The
 * launch request code picks whether an existing visitor is edited or try mode starts.
 */
package com.raltazo.iweight.ui;

import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.ui.base.EditUserBaseActivity;
import com.raltazo.iweight.ui.dialog.SetBirthDialog;
import com.raltazo.iweight.ui.dialog.SetHeightDialog;
import com.raltazo.iweight.ui.dialog.SetTargetDialog;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.HandleData;

/**
 * 添加一个临时游客
 */
public class AddVisitorActivity extends EditUserBaseActivity implements SetBirthDialog.OnBirthChangeListener,
        SetTargetDialog.OnTargetChangedListener, SetHeightDialog.OnHeightChangedListener {
    /**
     * 是否设置过身高
     */
    private boolean isSetHeight = false;
    /**
     * 是否为体验模式
     */
    private boolean isTry = false;
    /**
     * 底层服务
     */
    private WBYService.WBYBinder binder;

    /**
     * Keeps the binder only while the service is bound, so confirm can skip syncing when it is
     * gone.
     */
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
    protected void onNameChanged(String name) {
        //do nothing
    }
    @Override
    protected void onEditSetBirth(View v) {
    }

    @Override
    protected void onEditSetHeight(View v) {
    }

    @Override
    protected void onEditSetTarget(View v) {
    }

    @Override
    protected void onEditUserQuery() {
        // The scale gets the visitor only when a bound service reports a connection; the screen
        // closes either way.
        if (binder != null && binder.isConnected()) {
            binder.syncUser(DataUtils.userInfo2User(userInfo));
        }
        if (isTry) {
            openAct();
        } else {
            // Outside try mode the visitor itself is handed back to the caller through
            // setResultToActivity.
            setResultToActivity(userInfo);
        }
        finish();
    }

    /**
     * 打开体验模式界面
     */
    private void openAct() {
        // REQUEST_CODE_TRY tells MainActivity the visitor is for try mode.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("USER_INFO", userInfo);
        intent.putExtra("REQUEST_CODE", Configs.REQUEST_CODE_TRY);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are adjusted first; then initData builds userInfo and the height unit, which
        // setData needs to fill the rows.
        initViews();
        initData();
        setData();
    }

    @Override
    protected void onGetDID(int did) {
        //do nothing
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Visitors keep the default avatar, which cannot be tapped to change, and their name and
        // target rows are hidden.
        civActEditUserBasePhoto.setImageResource(R.mipmap.iv_default_man);
        civActEditUserBasePhoto.setEnabled(false);
        editUserItemName.setVisibility(View.GONE);
        editUserItemTarget.setVisibility(View.GONE);

    }

    /**
     * 初始化界面数据
     */
    private void setData() {
        setSex(userInfo.getSex());
        nameItem.value = userInfo.getName();
        birthItem.value = userInfo.getBirthday();
        heightItem.value = DataUtils.getHeightStr(userInfo.getHeight(), heightUnit, this);
        setValues();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The height unit is set before setData runs, so the height row is formatted in that unit.
        heightUnit = DataUtils.initHeightUnit(this);
        // These defaults apply on every launch and are replaced only by a non-null USER_INFO extra
        // under REQUEST_CODE_VISITOR.
        userInfo = new UserInfo();
        userInfo.setBirthday("1990-06-15");
        userInfo.setSex(1);
        userInfo.setHeight(170);
        userInfo.setAge(HandleData.returnUserAge(userInfo.getBirthday()));
        userInfo.setWeiUnit(DataUtils.initWeightUnit(this));
        Intent intent = getIntent();
        if (intent.hasExtra("REQUEST_CODE")) {
            int requestCode = intent.getIntExtra("REQUEST_CODE", -1);
            switch (requestCode) {
                // REQUEST_CODE_VISITOR edits an existing visitor. Its height counts as already chosen,
                // so it is kept when the sex changes.
                case Configs.REQUEST_CODE_VISITOR:
                    if (intent.hasExtra("USER_INFO")) {
                        UserInfo info = intent.getParcelableExtra("USER_INFO");
                        if (info != null) {
                            userInfo = info;
                            isSetHeight = true;
                        }
                    }
                    break;
                // REQUEST_CODE_TRY starts try mode with the default profile.
                case Configs.REQUEST_CODE_TRY:
                    isTry = true;
                    break;
            }
        }
        setActTitle(R.string.youke);
    }

    @Override
    protected void onGetImgBitmap(Bitmap bitmap) {
    }

    @Override
    protected void onSexChanged(int checkedId) {
        super.onSexChanged(checkedId);
        switch (checkedId) {
            case R.id.rb_act_edit_user_base_male:
            case R.id.rb_act_edit_user_base_female:
                // changeHeight is told whether a height was already chosen or came with an
                // existing visitor.
                changeHeight(isSetHeight);
                break;
        }
    }

    @Override
    public void onHeightChanged(int height) {
        super.onHeightChanged(height);
        // Once the user picks a height, later sex changes pass true to changeHeight.
        isSetHeight = true;
    }

    @Override
    public void onHeightInchChanged(int ft, int in) {
        super.onHeightInchChanged(ft, in);
        isSetHeight = true;
    }
}
