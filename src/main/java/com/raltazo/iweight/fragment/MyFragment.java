/*
 * Drives the account and settings screen: it builds one MyItems row model (icon, title, optional
 * value) per setting, fills the bound row layouts from those models, and turns taps into screen
 * launches, fitness syncs or a logout dialog. Row models are built in initBaseData from the
 * current user and values stored through SPUtils, and onViewCreated reads them, so initBaseData
 * must have filled them before the view is set up. Screens launched for a result come back through
 * onActivityResult, which either recreates the host activity after a language change or refreshes
 * the header row. The LogoutDialog calls back into onLogout, which clears the stored login keys
 * and the Fitbit token and asks impl to log out.
 */
package com.raltazo.iweight.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.MyItems;
import com.raltazo.iweight.fragment.base.BaseFragment;
import com.raltazo.iweight.ui.AboutUsActivity;
import com.raltazo.iweight.ui.BindDeviceActivity;
import com.raltazo.iweight.ui.ChangeLanguageActivity;
import com.raltazo.iweight.ui.DeviceManageActivity;
import com.raltazo.iweight.ui.EditUserActivity;
import com.raltazo.iweight.ui.FaqActivity;
import com.raltazo.iweight.ui.FeedBackActivity;
import com.raltazo.iweight.ui.MuBiaoActivity;
import com.raltazo.iweight.ui.SetDefaultUnitActivity;
import com.raltazo.iweight.ui.UserManageActivity;
import com.raltazo.iweight.ui.base.MyApplication;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.ui.dialog.LogoutDialog;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.utils.fitbit.FitbitUtils;

/**
 * Implements LogoutDialog.OnLogoutListener because showLogoutDialog passes this fragment to the
 * dialog, which calls onLogout on confirmation.
 */
public class MyFragment extends BaseFragment implements LogoutDialog.OnLogoutListener {
    /**
     * Row containers filled in by MyFragment_ViewBinding; they are null again after unbind, so
     * they must not be touched once the view is gone.
     */
    @BindView(R.id.my_item_header)
    ConstraintLayout myItemHeader;
    @BindView(R.id.my_item_users)
    ConstraintLayout myItemUsers;
    @BindView(R.id.my_item_reminder)
    ConstraintLayout myItemReminder;
    @BindView(R.id.my_item_unit)
    ConstraintLayout myItemUnit;
    @BindView(R.id.my_item_device)
    ConstraintLayout myItemDevice;
    @BindView(R.id.my_item_feedback)
    ConstraintLayout myItemFeedback;
    @BindView(R.id.my_item_about_us)
    ConstraintLayout myItemAboutUs;
    @BindView(R.id.my_item_fitness)
    ConstraintLayout myItemFitness;
    @BindView(R.id.my_item_fitbit)
    ConstraintLayout myItemFitbit;
    @BindView(R.id.my_item_logout)
    ConstraintLayout myItemLogout;
    /**
     * Row models: icon and title are always set in initBaseData, while value stays null unless a
     * stored account name exists; setItem shows a null value as empty text.
     */
    private MyItems headerItem;
    private MyItems usersItem;
    private MyItems reminderItem;
    private MyItems unitItem;
    private MyItems myDeviceItem;
    private MyItems feedbackItem;
    private MyItems aboutUsItem;
    private MyItems fitnessItem;
    private MyItems fitbitItem;
    private MyItems logoutItem;


    @Override
    protected View inflateTitleContentLayout(LayoutInflater inflater, ViewGroup container) {
        // No title content view is supplied here.
        return null;
    }

    @Override
    protected void onTitleLeftClick(View view) {

    }

    @Override
    protected void onTitleMiddleClick(View view) {

    }

    @Override
    protected void onTitleRightClick(View view) {

    }

    @Override
    protected int setTitleType() {
        return 0;
    }

    /**
     * Request codes used here are PermissionsCheckActivity.REQUEST_LANGUAGE_CHANGE for language,
     * REQUEST_CODE_MY_TO_EDIT for edit user, REQUEST_CODE_MY_TO_CHANGE_UNIT for unit,
     * REQUEST_CODE_MY_TO_USR_MANAGE for user manage, REQUEST_CODE_MY_TO_DEVICE_MANAGE for device
     * manage and REQUEST_CODE_MY_TO_BIND_DEVICE for bind device. onActivityResult only tells
     * REQUEST_LANGUAGE_CHANGE apart from the others.
     */
    @OnClick(value = {R.id.my_item_header, R.id.my_item_users, R.id.my_item_reminder, R.id.my_item_unit, R.id.my_item_device,
            R.id.my_item_feedback, R.id.my_item_about_us, R.id.my_item_fitness, R.id.my_item_fitbit, R.id.my_item_logout, R.id.faq, R.id.language})
    void onClick(View v) {
        // A single handler serves every clickable row and switches on the view id; ids not listed
        // fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.language://多语言切换
                Intent changeLanguageAct = new Intent(getContext(), ChangeLanguageActivity.class);
                startActivityForResult(changeLanguageAct, PermissionsCheckActivity.REQUEST_LANGUAGE_CHANGE);
                break;
            case R.id.faq:
                openAct(FaqActivity.class);
                break;
            case R.id.my_item_header:
                // Without a current user the tap is ignored; otherwise the user's name goes to
                // EditUserActivity, and a RESULT_OK reply refreshes the header in
                // onActivityResult.
                if (currentUser != null) openActForResult(EditUserActivity.class, currentUser.getName(), Configs.REQUEST_CODE_MY_TO_EDIT);
                break;
            case R.id.my_item_users:
                toUserManage();
                break;
            case R.id.my_item_reminder:
                toTargetReminder();
                break;
            case R.id.my_item_unit:
                if (currentUser != null) openActForResult(SetDefaultUnitActivity.class, currentUser.getName(), Configs.REQUEST_CODE_MY_TO_CHANGE_UNIT);
                break;
            case R.id.my_item_device:
                // Any BLE scan is stopped before leaving, and the link is dropped only when
                // getConnectState() returns 1001.
                if (impl != null) {
                    impl.stopLeScan();
                    if (impl.getConnectState() == 1001) {
                        impl.disConnect();
                    }
                }
                // Device manage opens if stored device data exists or a connection is still live;
                // for example an empty deviceDataList with impl null leads to BindDeviceActivity
                // instead.
                if (deviceDataList.size() > 0
                        || (impl != null && impl.isConnect())) {
                    my2DeviceManage(DeviceManageActivity.class, Configs.REQUEST_CODE_MY_TO_DEVICE_MANAGE, deviceData);
                } else {
                    // This overload takes the request code before the extras, unlike the call for
                    // EditUserActivity.
                    openActForResult(BindDeviceActivity.class, Configs.REQUEST_CODE_MY_TO_BIND_DEVICE, emailAddress, null);
                }
                break;
            case R.id.my_item_feedback:
                openAct(FeedBackActivity.class);
                break;
            case R.id.my_item_about_us:
                openAct(AboutUsActivity.class);
                break;
            case R.id.my_item_fitness:
                // Google Fit sync silently does nothing when impl or the current user is missing;
                // the row text is updated later through setSyncGoogleFitItem.
                if (impl != null && currentUser != null) {
                    impl.syncGoogleFit(currentUser.getName());
                }
                break;
            case R.id.my_item_fitbit:
                if (impl != null && currentUser != null) {
                    impl.syncFitbit(currentUser.getName());
                }
                break;
            case R.id.my_item_logout:
                // The dialog shows the account stored in logoutItem.value, which is the
                // third-party user name or the email address, as chosen in initBaseData.
                showLogoutDialog(logoutItem.value);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // languageTipTv is read right after super returns, so the base class must already have
        // bound the views by then.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setTitleLeft(null);
        setTitleRight(-1);
        setTitle(R.string.nav_my);
        // The stored LANGUAGE value defaults to "auto", which shows the localized auto label; any
        // other stored value is shown as-is. container must be non-null here.
        String language = (String) SPUtils.get(container.getContext(), "LANGUAGE", "auto");
        if ("auto".equals(language)) {
            languageTipTv.setText(R.string.auto);
        } else {
            languageTipTv.setText(language);
        }
        return v;
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        headerItem = new MyItems();
        // With no current user the header falls back to the default avatar and an empty title.
        headerItem.icon = currentUser == null ? getDrawable(R.mipmap.iv_default_man) : new BitmapDrawable(currentUser.getPhoto());
        headerItem.title = currentUser == null ? "" : currentUser.getName();
        usersItem = new MyItems();
        usersItem.icon = getDrawable(R.mipmap.ic_my_user_manage);
        usersItem.title = getString(R.string.frag_my_user_manage);
        reminderItem = new MyItems();
        reminderItem.icon = getDrawable(R.mipmap.iv_mubiaoshezhi);
        reminderItem.title = getString(R.string.mubiaotixing);
        unitItem = new MyItems();
        unitItem.icon = getDrawable(R.mipmap.iv_danweiqiehuan);
        unitItem.title = getString(R.string.danweiqiehuan);
        myDeviceItem = new MyItems();
        myDeviceItem.icon = getDrawable(R.mipmap.iv_setting_binddevice);
        myDeviceItem.title = getString(R.string.hint_my_device);
        feedbackItem = new MyItems();
        feedbackItem.icon = getDrawable(R.mipmap.iv_yijianfankui);
        feedbackItem.title = getString(R.string.yijianfankui);
        aboutUsItem = new MyItems();
        aboutUsItem.icon = getDrawable(R.mipmap.iv_guanyuwomen);
        aboutUsItem.title = getString(R.string.guanyuwomen);
        fitnessItem = new MyItems();
        fitnessItem.icon = getDrawable(R.mipmap.iv_google_fit);
        fitnessItem.title = getString(R.string.fit_google);
        // Linked account names are read from the application context; an empty or absent value
        // leaves value null, so the row shows nothing.
        String fitUserName = (String) SPUtils.get(MyApplication.getInstance().getApplicationContext(), "FIT_USER_NAME", "");
        if (!TextUtils.isEmpty(fitUserName)) {
            fitnessItem.value = fitUserName;
        }
        fitbitItem = new MyItems();
        fitbitItem.icon = getDrawable(R.mipmap.iv_my_fitbit);
        fitbitItem.title = getString(R.string.fitbit);
        String fitUserNameFitbit = (String) SPUtils.get(MyApplication.getInstance().getApplicationContext(), "FITBIT_USER_NAME", "");
        if (!TextUtils.isEmpty(fitUserNameFitbit)) {
            fitbitItem.value = fitUserNameFitbit;
        }
        logoutItem = new MyItems();
        logoutItem.icon = getDrawable(R.mipmap.ic_my_exit);
        logoutItem.title = getString(R.string.loginout);
        // A third-party login shows the stored thirdUserName (empty by default); otherwise the
        // email address is shown.
        boolean isLoginByThird = (boolean) SPUtils.get(getContext(), "isLoginByThird", false);
        if (isLoginByThird) {
            logoutItem.value = (String) SPUtils.get(getContext(), "thirdUserName", "");
        } else {
            logoutItem.value = emailAddress;
        }
    }

    /**
     * Wraps Resources.getDrawable(int) so the row setup above stays short.
     */
    private Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the bound row fields exist; it depends on the models built in
        // initBaseData.
        setHeaderItem(headerItem);
        setItem(myItemUsers, usersItem);
        setItem(myItemReminder, reminderItem);
        setItem(myItemUnit, unitItem);
        setItem(myItemDevice, myDeviceItem);
        setItem(myItemFeedback, feedbackItem);
        setItem(myItemAboutUs, aboutUsItem);
        setItem(myItemFitness, fitnessItem);
        setItem(myItemFitbit, fitbitItem);
        setItem(myItemLogout, logoutItem);

        //若果为国内版本，隐藏此项
        if (UtilsSundry.isInChina(getContext())) {
            myItemFitness.setVisibility(View.GONE);
        }
        //若果为国内版本，隐藏此项
        if (UtilsSundry.isInChina(getContext())) {
            myItemFitbit.setVisibility(View.GONE);
        }
        //遇寂版国外版也都没有此功能
        if (TextUtils.equals("com.raltazo.hnweight", "aicare.net.cn.youji")) {
            myItemFitness.setVisibility(View.GONE);
            myItemFitbit.setVisibility(View.GONE);
        }
    }

    /**
     * The header row uses its own ids and layout, so it cannot go through setItem.
     */
    private void setHeaderItem(MyItems item) {
        ImageView iv_left = myItemHeader.findViewById(R.id.iv_my_header_left);
        TextView tv_right = myItemHeader.findViewById(R.id.tv_my_header_title);
        iv_left.setImageDrawable(item.icon);
        tv_right.setText(item.title);
    }

    /**
     * Every normal row layout must contain iv_my_left, tv_my_title and tv_my_value, or the lookups
     * return null and the setters fail.
     */
    private void setItem(View view, MyItems item) {
        ImageView iv_left = view.findViewById(R.id.iv_my_left);
        TextView tv_title = view.findViewById(R.id.tv_my_title);
        TextView tv_value = view.findViewById(R.id.tv_my_value);
        iv_left.setImageDrawable(item.icon);
        tv_title.setText(item.title);
        tv_value.setText(TextUtils.isEmpty(item.value) ? "" : item.value);
    }

    @BindView(R.id.language_tip)
    TextView languageTipTv;

    @Override
    protected View inflateContentLayout(LayoutInflater inflater, ViewGroup container) {
        // 初始化自定义的底部视图
        return inflater.inflate(R.layout.fragment_my_footer, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateHeaderItem();
        }
    }

    private void updateHeaderItem() {
        // With no current user the header keeps whatever it last showed.
        if (currentUser != null) {
            headerItem.title = currentUser.getName();
            headerItem.icon = new BitmapDrawable(currentUser.getPhoto());
            setHeaderItem(headerItem);
        }
    }

    /**
     * 转入用户界面
     */
    private void toUserManage() {
        // Started for a result so that a RESULT_OK reply refreshes the header in onActivityResult.
        Intent intent = new Intent(getContext(), UserManageActivity.class);
        startActivityForResult(intent, Configs.REQUEST_CODE_MY_TO_USR_MANAGE);
    }

    /**
     * 转入目标提醒界面
     */
    private void toTargetReminder() {
        // Started without a result, so returning from the reminder screen does not pass through
        // onActivityResult.
        Intent intent = new Intent(getContext(), MuBiaoActivity.class);
        startActivity(intent);
    }

    public static MyFragment newInstance(String title) {
        // Delegates to the base factory and casts its return value back to MyFragment.
        return (MyFragment) newInstance(new MyFragment(), title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TAG", "MyFragment onActivityResult: requestCode " + requestCode);
        // A language change with RESULT_OK recreates the activity and returns early, skipping the
        // header refresh. Any other request with RESULT_OK, for example
        // REQUEST_CODE_MY_TO_CHANGE_UNIT, refreshes the header. A cancelled result does nothing.
        if (requestCode == PermissionsCheckActivity.REQUEST_LANGUAGE_CHANGE && resultCode == Activity.RESULT_OK && getActivity() != null) {
            Log.i("TAG", "onActivityResult: recreate ---------------------------- ");
            getActivity().recreate();
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            updateHeaderItem();
        }
    }

    /**
     * Called from outside once a sync has linked an account; it stores the name and redraws only
     * that row.
     */
    public void setSyncGoogleFitItem(String googleAccount) {
        fitnessItem.value = googleAccount;
        setItem(myItemFitness, fitnessItem);
    }

    public void setSyncFitbitItem(String fitbitAccount) {
        fitbitItem.value = fitbitAccount;
        setItem(myItemFitbit, fitbitItem);
    }

    @Override
    public void onLogout() {
        // The stored login keys are removed before impl.logout, so any code run by the logout sees
        // no saved login.
        SPUtils.remove(getContext(), "isLoginByThird");
        SPUtils.remove(getContext(), StringConstant.SP_Login_ADDRESS);
        SPUtils.remove(getContext(), StringConstant.SP_CurrentUserName);
        SPUtils.remove(getContext(), "THIRD_TYPE_NAME");
        SPUtils.remove(getContext(), "FIT_USER_NAME");
        FitbitUtils.clearFitbitToken();
        if (impl != null) {
            impl.logout();
        }
    }

    /**
     * Created on first use and cleared on dismiss, so each opening builds a new dialog with the
     * account current at that time.
     */
    private LogoutDialog logoutDialog;

    private void showLogoutDialog(String account) {
        if (logoutDialog == null) {
            logoutDialog = new LogoutDialog(getContext(), account, this);
            // Dismissing the dialog by any means runs hideLogoutDialog, which drops the reference
            // so the next tap builds a new one.
            logoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideLogoutDialog();
                }
            });
        }
        logoutDialog.show();
    }

    private void hideLogoutDialog() {
        // The null check lets this run safely when the reference is already cleared; dismiss is
        // repeated on a dialog that is already dismissing.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }
}
