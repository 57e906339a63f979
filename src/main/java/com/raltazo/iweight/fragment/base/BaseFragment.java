/*
 * Base of every tab. onCreateView first loads the logged-in account's users (initBaseData), then
 * wraps the subclass's title content and body in the shared title-bar layout and binds the views.
 * Title clicks come through the binding to onTitleClick and go out to the three abstract handlers.
 * currentUser, userInfoList, deviceData and visitor are static, so every tab reads and changes one
 * shared state. onActivityResult reloads that state after the user, unit and visitor screens
 * return, and reports changes to the host activity through impl.
 */
package com.raltazo.iweight.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import aicare.net.cn.iweightlibrary.entity.FatData;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.impl.BaseFragToMainActImpl;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tabs: a title bar (user on the left, title and subtitle in the middle, an icon on
 * the right) in an AppBarLayout, an optional title content under it, and the content below.
 * The account's users are loaded before the views are made, its scales each time the tab resumes.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Key of the title in the arguments. If the arguments or this key are missing, the title is
     * empty.
     */
    private static final String ARG_TITLE = "TITLE";

    // Shared by every tab, so a user chosen on Home is the one the other tabs show.
    protected static UserInfo currentUser;

    /**
     * Set only in onAttach, and only if the host activity implements BaseFragToMainActImpl.
     * Otherwise it stays null, which is why every use checks it.
     */
    protected BaseFragToMainActImpl impl;
    // The account's users; static like currentUser, so users changed on one tab are the ones Home offers.
    protected static List<UserInfo> userInfoList = new ArrayList<>();
    /**
     * Login address from preferences. An empty value means no account, so users are not loaded and
     * devices are not queried.
     */
    protected String emailAddress;
    /**
     * Created anew each time initBaseData runs, that is, each time the views are made.
     */
    protected UserInfosSQLiteDAO usersSQLiteDAO;
    // The scale the Home tab uses; static so the Me tab hands it to device management.
    protected static CustomDeviceData deviceData;
    /**
     * Replaced by a freshly queried list on every resume while an account is logged in.
     */
    protected List<CustomDeviceData> deviceDataList = new ArrayList<>();
    // The visitor last filled in; static so the visitor tab, made once, measures for the new one.
    protected static UserInfo visitor;

    /**
     * The bound views are set by BaseFragment_ViewBinding during ButterKnife.bind and nulled on
     * onDestroyView. Outside that window they are null, so the title setters check them first.
     */
    @BindView(R.id.app_bar_layout)
    protected AppBarLayout appBarLayout;
    @BindView(R.id.tool_bar_title)
    protected View toolBarTitle;
    @BindView(R.id.ll_title_left)
    View llTitleLeft;
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_left)
    TextView tvTitleLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;

    /**
     * Holds the binding from onCreateView until onDestroyView releases it.
     */
    private Unbinder unbinder;

    /**
     * Replaces any earlier arguments with a new bundle holding only the title, and returns the
     * same fragment so callers can cast it back and add their own extras.
     */
    public static BaseFragment newInstance(BaseFragment fragment, String title) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragToMainActImpl) {
            impl = (BaseFragToMainActImpl) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so subclass overrides, such as the visitor swap, take effect
        // before any view reads currentUser.
        initBaseData();
        View view = inflater.inflate(R.layout.fragment_base, container, false);
        FrameLayout titleContent = view.findViewById(R.id.fl_title_content);
        // Either content may be null, and its frame then stays empty.
        View title = inflateTitleContentLayout(inflater, titleContent);
        if (title != null) {
            titleContent.addView(title);
        }
        FrameLayout content = view.findViewById(R.id.fl_content);
        View body = inflateContentLayout(inflater, content);
        if (body != null) {
            content.addView(body);
        }
        // Subclasses use their bound fields right after super.onCreateView.
        unbinder = ButterKnife.bind(this, view);
        // Falls back to an empty title when there are no arguments.
        tvTitle.setText(getArguments() == null ? "" : getArguments().getString(ARG_TITLE, ""));
        return view;
    }

    /**
     * Scales bound, renamed or removed on the device screens are read again on the way back.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Without a DAO or an account, deviceDataList keeps the list it already had.
        if (usersSQLiteDAO != null && !TextUtils.isEmpty(emailAddress)) {
            deviceDataList = usersSQLiteDAO.queryDevices(emailAddress);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind nulls the bound fields and removes their click listeners. It throws if called
        // twice, so the reference is dropped right away.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * 读取当前账号的用户
     */
    protected void initBaseData() {
        usersSQLiteDAO = new UserInfosSQLiteDAO();
        // The default is an empty string. With no account, userInfoList and currentUser keep
        // whatever static values they already had.
        emailAddress = (String) SPUtils.get(getContext(), StringConstant.SP_Login_ADDRESS, "");
        if (!TextUtils.isEmpty(emailAddress)) {
            loadUsers();
        }
    }

    private void loadUsers() {
        // Replaces the shared list for all tabs. The user saved under SP_CurrentUserName becomes
        // current. If getUserByName returns null, currentUser stays as it was.
        userInfoList = usersSQLiteDAO.getUserList(emailAddress);
        UserInfo user = DataUtils.getUserByName(
                (String) SPUtils.get(getContext(), StringConstant.SP_CurrentUserName, ""), userInfoList);
        if (user != null) {
            currentUser = user;
        }
    }

    /**
     * 标题下方的内容，可为空
     */
    protected abstract View inflateTitleContentLayout(LayoutInflater inflater, ViewGroup container);

    /**
     * 内容布局
     */
    protected abstract View inflateContentLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void onTitleLeftClick(View view);

    protected abstract void onTitleMiddleClick(View view);

    protected abstract void onTitleRightClick(View view);

    protected abstract int setTitleType();

    /**
     * The binding calls this for all three title views and dispatches on the clicked view's id.
     * Any other id does nothing.
     */
    @OnClick({R.id.ll_title_left, R.id.ll_title_middle, R.id.iv_title_right})
    void onTitleClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                onTitleLeftClick(v);
                break;
            case R.id.ll_title_middle:
                onTitleMiddleClick(v);
                break;
            case R.id.iv_title_right:
                onTitleRightClick(v);
                break;
        }
    }

    /**
     * 左边显示用户的头像和名字，null 时隐藏
     */
    public void setTitleLeft(UserInfo user) {
        // Does nothing when the views are not bound, that is, before onCreateView or after
        // onDestroyView.
        if (llTitleLeft == null) return;
        if (user == null) {
            // INVISIBLE keeps the view's layout space, while GONE would give it up.
            llTitleLeft.setVisibility(View.INVISIBLE);
        } else {
            llTitleLeft.setVisibility(View.VISIBLE);
            tvTitleLeft.setText(user.getName());
            // Uses the user's photo if there is one, otherwise the default man icon.
            if (user.getPhoto() != null) {
                ivTitleLeft.setImageDrawable(new BitmapDrawable(getResources(), user.getPhoto()));
            } else {
                ivTitleLeft.setImageResource(R.mipmap.iv_default_man);
            }
        }
    }

    /**
     * 右边的图标，-1 时隐藏
     */
    public void setTitleRight(int resId) {
        if (ivTitleRight == null) return;
        // -1 is the hide value, so it must never be passed as a real resource id.
        if (resId == -1) {
            ivTitleRight.setVisibility(View.INVISIBLE);
        } else {
            ivTitleRight.setVisibility(View.VISIBLE);
            ivTitleRight.setImageResource(resId);
        }
    }

    public void setTitle(int resId) {
        if (tvTitle != null) tvTitle.setText(resId);
    }

    public void setSubTitle(String title, String subTitle) {
        // Only tvTitle is checked, because both text views are bound and cleared together. A null
        // or empty subtitle hides the subtitle line.
        if (tvTitle == null) return;
        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
        tvSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    public void openAct(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public void openActForResult(Class<?> cls, String userName, int requestCode) {
        Intent intent = new Intent(getContext(), cls);
        // Here EXTRA_USER_INFO carries a user name string, while home2AddVisitor uses the same key
        // for a UserInfo object.
        intent.putExtra(Configs.EXTRA_USER_INFO, userName);
        intent.putExtra(Configs.EXTRA_CURRENT_EMAIL, emailAddress);
        intent.putExtra(Configs.EXTRA_REQUEST_CODE, requestCode);
        startActivityForResult(intent, requestCode);
    }

    public void openActForResult(Class<?> cls, int requestCode, String email, FatData data) {
        Intent intent = new Intent(getContext(), cls);
        intent.putExtra(Configs.EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(Configs.EXTRA_CURRENT_EMAIL, email);
        // The extra is added only when there is data, so the receiver can tell the two cases apart
        // with hasExtra.
        if (data != null) {
            intent.putExtra(Configs.EXTRA_BODY_FAT_DATA, data);
        }
        startActivityForResult(intent, requestCode);
    }

    public void my2DeviceManage(Class<?> cls, int requestCode, CustomDeviceData device) {
        Intent intent = new Intent(getContext(), cls);
        intent.putExtra(Configs.EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(Configs.EXTRA_CURRENT_EMAIL, emailAddress);
        if (device != null) {
            intent.putExtra(Configs.EXTRA_DEVICE_DATA, device);
        }
        startActivityForResult(intent, requestCode);
    }

    public void home2AddVisitor(Class<?> cls, UserInfo visitor, int requestCode) {
        Intent intent = new Intent(getContext(), cls);
        intent.putExtra(Configs.EXTRA_REQUEST_CODE, requestCode);
        // With a null visitor the extra is left out.
        if (visitor != null) {
            intent.putExtra(Configs.EXTRA_USER_INFO, visitor);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 添加、修改或删除用户, 更改单位后重新读取用户列表和当前用户；游客填好资料后进入游客模式
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled screens change nothing.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == Configs.REQUEST_CODE_HOME_TO_ADD_USER
                || requestCode == Configs.REQUEST_CODE_HOME_TO_ADD_USER_WITH_DATA
                || requestCode == Configs.REQUEST_CODE_MY_TO_EDIT
                || requestCode == Configs.REQUEST_CODE_MY_TO_USR_MANAGE) {
            // Added, edited or removed users reload the list and current user, then the host is
            // told.
            loadUsers();
            // 主界面的用户列表、当前用户和宝宝模式也随之更新
            if (impl != null) impl.userChanged(currentUser, false);
        } else if (requestCode == Configs.REQUEST_CODE_MY_TO_CHANGE_UNIT) {
            // 新的默认体重单位写入账号的用户, 各页按用户的单位显示
            usersSQLiteDAO.updateWeightUnit(emailAddress, DataUtils.initWeightUnit(getContext()));
            // Reloaded only after the database update, so the reloaded users carry the new unit.
            loadUsers();
        } else if (requestCode == Configs.REQUEST_CODE_VISITOR && data != null
                && data.hasExtra(Configs.EXTRA_USER_INFO)) {
            // Stored in the static field, which VisitorFragment reads when it is created or shown
            // again, before the host switches to the visitor tab.
            visitor = data.getParcelableExtra(Configs.EXTRA_USER_INFO);
            if (impl != null) {
                impl.changToVisitor(visitor);
            }
        }
    }
}
