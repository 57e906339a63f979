/*
 * Screen for creating a new user profile under an account, prefilled with defaults and launched by
 * request code as either a normal add or the first user after login. Confirming shows a dialog
 * warning that the nickname cannot be changed, then saves the user through UserInfosSQLiteDAO. A
 * normal add also saves any passed-in reading, syncs the user to a connected scale and returns the
 * name as the result, while the first-user case opens device binding. Height and target follow sex
 * until the user picks them, which the isSetHeight and isSetTarget flags track.
 */
package com.raltazo.iweight.ui;

import aicare.net.cn.iweightlibrary.entity.FatData;
import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.ui.base.EditUserBaseActivity;
import com.raltazo.iweight.ui.dialog.base.SetBaseDialog;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;

public class AddUserActivity extends EditUserBaseActivity {
    private UserInfosSQLiteDAO dao;

    /**
     * Mode picked in initData from the launch request code and read in handlerAddUser;
     * TYPE_ADD_USER stays in effect when no known code is given.
     */
    private static final int TYPE_ADD_USER = 0;
    private static final int TYPE_ADD_USER_FIRST = 4;

    private int type = TYPE_ADD_USER;

    /**
     * 是否设置过目标值
     */
    private boolean isSetTarget = false;
    /**
     * 是否设置过身高
     */
    private boolean isSetHeight = false;
    /**
     * 底层服务
     */
    private WBYService.WBYBinder binder;

    /**
     * 是否为没有用户
     */
    private boolean noUser = false;
    /**
     * Reading passed in by REQUEST_CODE_HOME_TO_ADD_USER_WITH_DATA; it stays null for other
     * launches.
     */
    private FatData fatData;

    @Override
    protected void onNameChanged(String name) {
        userInfo.setName(name);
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
    protected void onEditSetTarget(View v) {
        // Merely opening the target editor counts as setting a target, so later sex and height
        // changes stop overwriting it.
        isSetTarget = true;
    }

    @Override
    protected void onEditUserQuery() {
        // The confirm dialog appears only when checkInfo accepts the profile; its OK button
        // performs the save.
        if (checkInfo(userInfo, dao)) {
            new SetBaseDialog(this) {

                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setTvTitleGone();

                    setTvDialogTips(R.string.nickname_cannot_be_modified);
                    setBtnCancelText(R.string.cancel);
                    setBtnOkText(R.string.ok);
                }

                @Override
                protected void ok() {
                    handlerAddUser();
                }

                @Override
                protected void onCancel() {
                    dismiss();
                }
            }.show();
        }
    }

    /**
     * 处理添加用户
     */
    private void handlerAddUser() {
        switch (type) {
            case TYPE_ADD_USER:
                // The data table name is set before saveUser, so the stored user carries it.
                setDataTableName();
                if (userInfo.getPhoto() == null) {
                    userInfo.setPhoto(BitmapFactory.decodeResource(getResources(), R.mipmap.iv_default_man));
                }
                dao.saveUser(userInfo);
                // A reading passed in with REQUEST_CODE_HOME_TO_ADD_USER_WITH_DATA is saved only after
                // the user exists.
                if(fatData!=null) {
                    // BMI is recomputed from the reading's weight in kg and the new user's height
                    // and age before the reading is stored.
                    fatData.setBmi(DataUtils.getBmi(DataUtils.getKgWeight(fatData), userInfo.getHeight(), userInfo.getAge()));
                    userInfo.setFatData(fatData);
                    dao.saveData(userInfo);
                }
                // Syncing to the scale happens only when a bound service reports a connection;
                // otherwise the user is only saved locally.
                if (binder != null && binder.isConnected()) {
                    binder.syncUser(DataUtils.userInfo2User(userInfo));
                }
                setResultToActivity(userInfo.getName(), false);

                // The new user becomes the current user in preferences before the screen closes.
                SPUtils.put(AddUserActivity.this, StringConstant.SP_CurrentUserName, userInfo.getName());
                finish();
                break;
            // First user: no sync and no result. Instead it stores the current user and opens
            // device binding with REQUEST_CODE_USER_TO_BIND.
            case TYPE_ADD_USER_FIRST:
                setDataTableName();
                if (userInfo.getPhoto() == null) {
                    userInfo.setPhoto(BitmapFactory.decodeResource(getResources(), R.mipmap.iv_default_man));
                }
                dao.saveUser(userInfo);
                SPUtils.put(AddUserActivity.this, StringConstant.SP_CurrentUserName, userInfo.getName());
                toBindDevice(userInfo.getEmail());
                finish();
                break;
            default:
                break;
        }
    }

    private void toBindDevice(String email) {
        Intent intent = new Intent(this, BindDeviceActivity.class);
        intent.putExtra("CURRENT_EMAIL", email);
        intent.putExtra("REQUEST_CODE", Configs.REQUEST_CODE_USER_TO_BIND);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first: it creates userInfo and decides noUser, which the title mode
        // and setData depend on.
        initData();
        if (noUser) {
            setActTitleNotNav(R.string.adduser);//有无用户决定顶部标题模式
        } else {
            setActTitle(R.string.adduser);
        }
        setData();

    }

    @Override
    protected void onGetDID(int did) {
        //do nothing
    }

    @Override
    protected void onSexChanged(int checkedId) {
        super.onSexChanged(checkedId);
        switch (checkedId) {
            case R.id.rb_act_edit_user_base_male:
            case R.id.rb_act_edit_user_base_female:
                // Switching sex refreshes the height, passing whether the user already chose one,
                // and then the default target.
                changeHeight(isSetHeight);
                changeTarget();
                break;
        }
    }

    @Override
    protected void onEditSetHeight(View v) {
        //do nothing
    }

    /**
     * 初始化数据
     */
    private void setData() {
        // setData copies the prepared userInfo into the edit rows, formatting height in the
        // current height unit, and enables confirm straight away.
        setPhoto(userInfo.getPhoto());
        setSex(userInfo.getSex());
        nameItem.value = userInfo.getName();
        birthItem.value = userInfo.getBirthday();
        heightItem.value = DataUtils.getHeightStr(userInfo.getHeight(), heightUnit, this);
        btnEditUserQuery.setEnabled(true);
        changeTarget();
        setValues();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        dao = new UserInfosSQLiteDAO();
        Intent intent = getIntent();
        if (intent.hasExtra("REQUEST_CODE")) {
            int requestCode = intent.getIntExtra("REQUEST_CODE", -1);
            switch (requestCode) {
                case Configs.REQUEST_CODE_MANAGE_TO_ADD:
                case Configs.REQUEST_CODE_HOME_TO_ADD_USER:
                    type = TYPE_ADD_USER;
                    String email4AddUser = intent.getStringExtra("CURRENT_EMAIL");
                    setAddUserValues(email4AddUser);
                    // When the account has no users yet, noUser makes the back button do nothing.
                    noUser = dao.getUserList(email4AddUser).size() <= 0;
                    userInfo.setWeiUnit(DataUtils.initWeightUnit(this));
                    break;
                case Configs.REQUEST_CODE_LOGIN_TO_EDIT:
                    type = TYPE_ADD_USER_FIRST;
                    noUser = true;
                    String email4AddUserFirst = intent.getStringExtra("CURRENT_EMAIL");
                    setAddUserValues(email4AddUserFirst);
                    userInfo.setWeiUnit(DataUtils.initWeightUnit(this));
                    break;
                case Configs.REQUEST_CODE_HOME_TO_ADD_USER_WITH_DATA:
                    type = TYPE_ADD_USER;
                    noUser = false;
                    String email4FillUserInfo = intent.getStringExtra("CURRENT_EMAIL");
                    setAddUserValues(email4FillUserInfo);
                    userInfo.setWeiUnit(DataUtils.initWeightUnit(this));
                // The reading is taken from the BODY_FAT_DATA extra only when present, so fatData
                // may still be null.
                if(intent.hasExtra("BODY_FAT_DATA")){
                    fatData=intent.getParcelableExtra("BODY_FAT_DATA");
                }
                    break;
            }
        }
    }

    private void setAddUserValues(String email) {
        // A fresh profile gets a fixed default birthday, sex and height; the age is computed from
        // that birthday so the two agree.
        userInfo = new UserInfo();
        userInfo.setBirthday("1990-06-15");
        userInfo.setSex(1);
        userInfo.setHeight(170);
        userInfo.setAge(HandleData.returnUserAge(userInfo.getBirthday()));
        userInfo.setEmail(email);
        userInfo.setNumber(dao.getUserNumberLimit8(email));
        // Resetting both flags lets sex and height changes drive the defaults again.
        isSetHeight = false;
        isSetTarget = false;
    }

    private void setDataTableName() {
        int userAid = dao.getAIdForAddNewUser();
        // Every character outside ASCII letters and digits is removed, then the new aid is
        // appended: a name "Ann-Li 2" with aid 5 gives "userAnnLi25". A name with no such
        // characters gives just "user" plus the aid.
        String name = userInfo.getName().replaceAll("[^a-zA-Z0-9]", "");
        String tableName = "user" + name + userAid;
        userInfo.setDataTableName(tableName);
    }

    /**
     * 同步目标弹框中的目标值
     */
    private void changeTarget() {
        // Only while no target has been chosen is it replaced by the standard weight for the
        // current sex and height.
        if (!isSetTarget) {
            float standardWeight = DataUtils.getStandardWeight(userInfo.getSex(), userInfo.getHeight());
            // A negative standard weight is stored as 0.
            if (standardWeight < 0)
                standardWeight=0;
            userInfo.setTarget(standardWeight);
            targetItem.value = getString(R.string.best_wei) + DataUtils.getWeightStr(standardWeight * 10, (byte) userInfo.getWeiUnit(), null, this);
            setTargetItem();
        }
    }

    @Override
    public void onTargetChanged(int unit, byte value) {
        super.onTargetChanged(unit, value);
        // After this the target is kept through later sex or height changes, and confirming is
        // enabled.
        isSetTarget = true;
        btnEditUserQuery.setEnabled(true);
    }

    @Override
    public void onTargetStChanged(int stValue, int ptValue) {
        super.onTargetStChanged(stValue, ptValue);
        isSetTarget = true;
        btnEditUserQuery.setEnabled(true);
    }

    @Override
    protected void onEditSetBirth(View v) {
        //do nothing
    }

    @Override
    protected void onGetImgBitmap(Bitmap bitmap) {
        userInfo.setPhoto(bitmap);
        civActEditUserBasePhoto.setImageBitmap(bitmap);
    }

    @Override
    public void onHeightChanged(int height) {
        super.onHeightChanged(height);
        // Recording the height changes what sex changes pass to changeHeight; the target is still
        // recomputed from it unless one was set.
        isSetHeight = true;
        btnEditUserQuery.setEnabled(true);
        changeTarget();
    }

    @Override
    public void onHeightInchChanged(int ft, int in) {
        super.onHeightInchChanged(ft, in);
        isSetHeight = true;
        btnEditUserQuery.setEnabled(true);
        changeTarget();
    }

    /**
     * 点击返回键，判断是否有用户.没有用户则禁止返回
     */
    @Override
    public void onBackPressed() {
        if (noUser) {

        } else {
            super.onBackPressed();
        }
    }
}
