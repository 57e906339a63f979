/*
 * Drives the combined sign-in and sign-up screen, switching between the two with the mode field (1
 * for login, 2 for register), which arrives as an intent extra and changes when a tab is tapped.
 * onCreate reads mode and builds the third-party list in initData before initViewsID attaches it
 * to the RecyclerView. It then registers a receiver that can close the screen, and leaves at once
 * when a login address is already stored in preferences. One onClick dispatcher clears fields,
 * flips tabs, toggles password visibility or opens recovery, and holds back the main button until
 * the privacy box is ticked. handleMessage turns Handler messages into toasts or notification
 * cancels.
 */
package com.raltazo.iweight.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.ThirdLoginAdapter;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.ThirdInfo;
import com.raltazo.iweight.privacy.NoFocusColorLinkMovementMethod;
import com.raltazo.iweight.privacy.PrivacyUtils;
import com.raltazo.iweight.ui.base.BaseActivity;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.NetUtils;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.ProductConfig;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handler.Callback lets handleMessage process the MSG_* codes below, and OnItemClickListener
 * receives taps on entries of the third-party login list.
 */
public class LoginActivity extends BaseActivity implements Handler.Callback,ThirdLoginAdapter.OnItemClickListener {
    public static String TAG = "LoginActivity";

     // 提示对话框
    private static final int MSG_TOAST = 1;
     // 三方授权登录
    private static final int MSG_ACTION_CALLBACK = 2;
     // 取消授权动态通知框
    private static final int MSG_CANCEL_NOTIFY = 3;
    /**
     * These view fields are filled in by LoginActivity_ViewBinding from the matching ids; they are
     * null before binding and again after unbind.
     */
    @BindView(R.id.tv_regiter)
    TextView tvRegiter;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.et_login_address)
    EditText etLoginAddress;
    @BindView(R.id.iv_login_clear_address)
    ImageView ivLoginClearAddress;
    @BindView(R.id.et_login_password)
    EditText etLoginPassword;
    @BindView(R.id.iv_login_clear_password)
    ImageView ivLoginClearPassword;
    @BindView(R.id.tv_passwordmode)
    TextView tvPasswordmode;
    @BindView(R.id.view_address)
    View viewAddress;
    @BindView(R.id.view_password)
    View viewPassword;
    @BindView(R.id.btn_login_register)
    Button btnLoginRegister;
    @BindView(R.id.rv_third_login)
    RecyclerView rvThirdLogin;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.iv_privacy)
    ImageView ivPrivacy;
    @BindView(R.id.ll_login_third_title)
    LinearLayout ll_login_third_title;

    //1 登录 2 注册
    private int mode = 1;
    /**
     * Created in initData and attached in initViewsID, so initData has to run first.
     */
    private ThirdLoginAdapter thirdAdapter;
    /**
     * Only used in register mode; true while the password is shown as plain text.
     */
    private boolean isShowPassWord = false;
    //私有数据收集告知
    private boolean mIsCheckPrivacy = false;
    /**
     * 接收关闭登录界面的广播
     */
    MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected View initHeaderLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    protected View initContentLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_login, container, false);
    }

    @Override
    protected void onGetDID(int did) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("TAG", "" + TAG + ".onCreate=" + toString());
        // The screen draws its own tab header, so the base app bar is hidden, matching
        // initHeaderLayout returning null.
        appbarBaseActivity.setVisibility(View.GONE);
        // Falls back to login mode when the caller passes no mode extra.
        mode = getIntent().getIntExtra("mode", 1);
        // initData must come before initViewsID, because initViewsID hands thirdAdapter to the
        // RecyclerView.
        initData();
        initViewsID();
        // Registered before the early finish below, so the unregisterReceiver call in onDestroy
        // has a registration to undo.
        registerBroadcast();
        // 已登录（登录邮箱保存在 SP 中，退出登录时移除）则直接进入主界面; 账号下还没有用户时, 与登录后一样先新建用户
        String email = (String) SPUtils.get(this, StringConstant.SP_Login_ADDRESS, "");
        if (!TextUtils.isEmpty(email)) {
            if (new UserInfosSQLiteDAO().getUserList(email).isEmpty()) {
                startActivity(new Intent(this, AddUserActivity.class).putExtra("CURRENT_EMAIL", email).putExtra("REQUEST_CODE", Configs.REQUEST_CODE_LOGIN_TO_EDIT));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            // finish removes this screen, so back navigation from the next screen does not return
            // to the login form.
            finish();
        }
    }

    /**
     * Builds the third-party login entries from ProductConfig.THIRD_INFO: reversed outside China,
     * kept in configured order inside. The title row is hidden when the list is empty, but only
     * when that view is already non-null.
     */
    private void initData() {
        List<ThirdInfo> list = new ArrayList<>();

        if (!UtilsSundry.isInChina(this)){
            list.addAll(ProductConfig.THIRD_INFO);
            // Example: configured entries A, B, C are listed as C, B, A.
            Collections.reverse(list);
        }else {
            list.addAll(ProductConfig.THIRD_INFO);
        }
        if (ll_login_third_title!=null){
            if(list.size()<=0){
                ll_login_third_title.setVisibility(View.GONE);
            }else {
                ll_login_third_title.setVisibility(View.VISIBLE);
            }
        }
        thirdAdapter = new ThirdLoginAdapter(list, this);

    }

    /**
     * Listens for StringConstant.closeLoginAndRstUI so another screen can close this one; the
     * receiver is removed in onDestroy.
     */
    private void registerBroadcast() {
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringConstant.closeLoginAndRstUI);
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public void onItemClick(ThirdInfo item) {
        item.getId();
        if (NetUtils.isConnected(this)) {
            showLoadingDialog(-1);
            new LoginTask().execute(item);
        } else {
            Toast.makeText(this, R.string.network_disconnect,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the ThirdInfo passed to execute in onItemClick.
     */
    private class LoginTask extends AsyncTask<ThirdInfo, Void, Void> {

        @Override
        protected Void doInBackground(ThirdInfo... thirdInfos) {
            return null;
        }
    }

    /**
     * Focus changes swap each field's underline between the white and white_30 drawables, and
     * mTextWatcher shows or hides the clear icons as text changes. The privacy text gets a
     * movement method so its link spans can react to taps, then the current mode is applied and
     * the horizontal third-party list is set up.
     */
    private void initViewsID() {
        viewAddress = findViewById(R.id.view_address);
        viewPassword = findViewById(R.id.view_password);
        etLoginAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewAddress.setBackground(getResources().getDrawable(R.drawable.white));
                } else {
                    viewAddress.setBackground(getResources().getDrawable(R.drawable.white_30));
                }
            }
        });
        etLoginPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewPassword.setBackground(getResources().getDrawable(R.drawable.white));
                } else {
                    viewPassword.setBackground(getResources().getDrawable(R.drawable.white_30));
                }
            }
        });
        etLoginAddress.addTextChangedListener(mTextWatcher);
        etLoginPassword.addTextChangedListener(mTextWatcher);
        tvLogin = findViewById(R.id.tv_login);
        tvPrivacy.setMovementMethod(NoFocusColorLinkMovementMethod.getInstance());
        if(TextUtils.equals("com.raltazo.hnweight","aicare.net.cn.youji")){
            tvPrivacy.setVisibility(View.GONE);
        }
        setLoginOrRegState();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter contents
        // change.
        rvThirdLogin.setHasFixedSize(true);
        rvThirdLogin.setLayoutManager(layoutManager);
        rvThirdLogin.setItemAnimator(new DefaultItemAnimator());
        rvThirdLogin.setAdapter(thirdAdapter);
    }

    /**
     * Shows the active tab in white and dims the other to white_30, sets the main button label,
     * and rebuilds the privacy notice from the login or register string. A mode other than 1 or 2
     * leaves every view as it was.
     */
    private void setLoginOrRegState() {
        if (mode == 1) {
            tvLogin.setTextColor(getResources().getColor(R.color.white));
            tvRegiter.setTextColor(getResources().getColor(R.color.white_30));
            btnLoginRegister.setText(R.string.login);
            final String source = PrivacyUtils.getPrivacyString(this,getString(R.string.login_privacy));
            tvPrivacy.setText(PrivacyUtils.getPrivacySpan(source,R.color.white));
        } else if (mode == 2) {
            tvLogin.setTextColor(getResources().getColor(R.color.white_30));
            tvRegiter.setTextColor(getResources().getColor(R.color.white));
            btnLoginRegister.setText(R.string.register);
            final String source = PrivacyUtils.getPrivacyString(this,getString(R.string.register_privacy));
            tvPrivacy.setText(PrivacyUtils.getPrivacySpan(source,R.color.white));
        }
    }

    /**
     * One click dispatcher for every id listed here; LoginActivity_ViewBinding forwards each click
     * to it.
     */
    @OnClick({R.id.iv_login_clear_address, R.id.iv_login_clear_password, R.id.tv_passwordmode,
            R.id.btn_login_register, R.id.tv_regiter, R.id.tv_login,R.id.iv_privacy,R.id.tv_login_attempt})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_login_clear_address://清除地址
                etLoginAddress.setText("");
                break;
            case R.id.iv_login_clear_password://清除密码
                etLoginPassword.setText("");
                break;
            case R.id.tv_regiter: {//注册
                // Fields are cleared only when actually leaving login, so tapping the register tab
                // again keeps the typed input. The password link turns into the show-password
                // toggle, starting in the hidden state.
                if (mode == 1) {
                    etLoginAddress.setText("");
                    etLoginPassword.setText("");
                    tvPasswordmode.setText(R.string.show_password);
                    isShowPassWord = false;
                }
                mode = 2;
                setLoginOrRegState();
            }break;
            case R.id.tv_login: {//登录
                // Coming back from register clears the fields and masks the password again, since
                // register mode may have left it visible; the link text becomes find-password.
                if(mode ==2){
                    etLoginAddress.setText("");
                    etLoginPassword.setText("");
                }
                mode = 1;
                etLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                tvPasswordmode.setText(R.string.find_password);
                setLoginOrRegState();
            }break;
            // Starts AddVisitorActivity with Configs.REQUEST_CODE_TRY as the request code extra,
            // leaving this screen open underneath.
            case R.id.tv_login_attempt: {
                Intent intent = new Intent(this, AddVisitorActivity.class);
                intent.putExtra("REQUEST_CODE", Configs.REQUEST_CODE_TRY);
                startActivity(intent);
            }break;
            case R.id.tv_passwordmode: {//密码可视化
                // The same text view means find-password in login mode and a show/hide toggle in
                // register mode.
                if (mode == 1) {//找回密码
                    Intent intent = new Intent(this, FindPassWordActivity.class);
                    startActivity(intent);
                } else if (mode == 2) {

                    if (isShowPassWord) {
                        isShowPassWord = false;
                        tvPasswordmode.setText(R.string.show_password);
                        etLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        isShowPassWord = true;
                        tvPasswordmode.setText(R.string.hide_password);
                        etLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    etLoginPassword.postInvalidate();
                    // 切换后将EditText光标置于末尾
                    CharSequence charSequence = etLoginPassword.getText();
                    if (charSequence != null && !TextUtils.isEmpty(charSequence)) {
                        // The cast holds because an EditText's text is an Editable, which is
                        // Spannable.
                        Spannable spanText = (Spannable) charSequence;
                        Selection.setSelection(spanText, charSequence.length());
                    }
                }
            }
            break;
            case R.id.btn_login_register: {
                // Until the privacy box is ticked, the click only shakes the notice and nothing is
                // sent.
                if (!mIsCheckPrivacy) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.anim_shake);
                    tvPrivacy.startAnimation(shake);
                    return;
                }
                if (mode == 1) {
                    // Both values are trimmed, so spaces typed around the address or password are
                    // not sent.
                    Network.login(this, etLoginAddress.getText().toString().trim(), etLoginPassword.getText().toString().trim(), R.string.is_logging, 1);
                } else if (mode == 2) {
                    final String email = etLoginAddress.getText().toString().trim();
                    final String pwd = etLoginPassword.getText().toString().trim();
                    // The password is passed as both password and confirmation, so register's
                    // match check passes here; only missing or malformed input is stopped.
                    register(email, pwd, pwd);
                }
            }
            break;
            // Flips mIsCheckPrivacy and swaps the icon between the on and off images; the box
            // starts unticked on each creation.
            case R.id.iv_privacy: {
                if (mIsCheckPrivacy) {
                    ivPrivacy.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.mipmap.login_agreed_off, null));
                    mIsCheckPrivacy = false;
                } else {
                    ivPrivacy.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.mipmap.login_agreed_on, null));
                    mIsCheckPrivacy = true;
                }
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i("TAG", "" + TAG + ".onResume=" + toString());
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher serves both fields, so both are checked on every edit. Each clear icon
            // is shown only while its field has text, and INVISIBLE keeps the icon's space in the
            // layout.
            if (!etLoginAddress.getText().toString().equals("")) {
                ivLoginClearAddress.setVisibility(View.VISIBLE);
            } else {
                ivLoginClearAddress.setVisibility(View.INVISIBLE);
            }
            if (!etLoginPassword.getText().toString().equals("")) {
                ivLoginClearPassword.setVisibility(View.VISIBLE);
            } else {
                ivLoginClearPassword.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any loading dialog when the screen leaves the foreground, such as the one
        // onItemClick shows.
        hideLoadingDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.i("TAG", "" + TAG + ".onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i("TAG", "" + TAG + ".onDestroy");
        // 注销广播
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TOAST: {
                // String.valueOf turns a null obj into the text "null" instead of throwing.
                String text = String.valueOf(msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_ACTION_CALLBACK: {
                // 授权登录及取消授权登录监听回调处理
                hideLoadingDialog();
                switch (msg.arg1) {
                    case 1: { // 成功
                        T.showShort(this, R.string.Auth_suc);
                    }
                    break;
                    case 2: { // 失败
                        // The failure object is told apart by its simple class name: the two
                        // WeChat names and the QQ name get client-unavailable messages, and any
                        // other name gets the generic failure text.
                        String expName = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)) {
                            T.showShort(this,R.string.wechat_client_inavailable);
                        } else if ("QQClientNotExistException".equals(expName)) {
                            T.showShort(this,R.string.qq_client_inavailable);
                        } else {
                            T.showShort(this,R.string.Auth_failed);
                        }
                    }
                    break;
                    case 3: { // 取消
                        T.showShort(this,R.string.Cancel_auth);
                    }
                    break;
                }
            }
            break;
            case MSG_CANCEL_NOTIFY: {
                // 取消通知授权状态
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }
        return false;
    }

    //注册
    private void register(String email, String password, String queryPassword) {//注册逻辑
        // The checks run in order and stop at the first failure with a toast: network, empty
        // email, email format, empty password, empty confirmation, mismatch. Only when all pass
        // does NewLoadingDialog take over with the email, password and a random code. Example: an
        // empty email with an empty password gives email_is_null, since the email is checked
        // first.
        String code = MatchTools.getRandom();

        if (!NetUtils.isConnected(this)) {
            T.showShort(this, R.string.network_not_available);
        } else if ("".equals(email)) {
            T.showShort(this, R.string.email_is_null);
        } else if (!MatchTools.isEmail(email)) {
            T.showShort(this, R.string.email_error);
        } else if ("".equals(password)) {
            T.showShort(this, R.string.pwd_is_null);
        } else if ("".equals(queryPassword)) {
            T.showShort(this, R.string.query_pwd_is_null);
        } else if (!password.equals(queryPassword)) {
            T.showShort(this, R.string.pwd_not_fit);
        } else {
            new NewLoadingDialog(this, R.style.MyDialog, R.string.is_regstering, email, password, code, 2).show();
        }
    }

    /**
     * Finishes this activity when closeLoginAndRstUI arrives and ignores other actions.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringConstant.closeLoginAndRstUI.equals(action)) {
                finish();
            }
        }
    }
}
