/*
 * Hosts the main tab fragments, passes the scale's Bluetooth events to the home fragment that is
 * listening, and sets up optional weight syncing to Google Fit and Fitbit. onCreate loads users
 * from SQLite and preferences (initData, initUsers), builds the fragment stack (initViews,
 * toFrag), and then starts the fit setup chain through showGuideDialog and initFit. Scale
 * callbacks from BaseBleprofileActivity reach the field impl, which toFrag updates, so switching
 * fragments decides who hears the scale. Fragments call back through BaseFragToMainActImpl to
 * scan, connect, sync or switch modes, and those calls use the binder held since onServiceBound.
 */
package com.raltazo.iweight.ui;

import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.DecInfo;
import aicare.net.cn.iweightlibrary.entity.FatData;
import aicare.net.cn.iweightlibrary.entity.User;
import aicare.net.cn.iweightlibrary.entity.WeiData;
import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.FitUser;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.fragment.CommunityFragment;
import com.raltazo.iweight.fragment.HomeAdultFragment;
import com.raltazo.iweight.fragment.HomeBabyFragment;
import com.raltazo.iweight.fragment.MyFragment;
import com.raltazo.iweight.fragment.RecordFragment;
import com.raltazo.iweight.fragment.VisitorFragment;
import com.raltazo.iweight.fragment.base.BaseHomeFragment;
import com.raltazo.iweight.impl.BaseFragToMainActImpl;
import com.raltazo.iweight.impl.OnGetDIDLIstener;
import com.raltazo.iweight.services.InfosUpAndDownService;
import com.raltazo.iweight.ui.base.BaseBleprofileActivity;
import com.raltazo.iweight.ui.base.LocalReceiver;
import com.raltazo.iweight.ui.dialog.FitChangeUserDialog;
import com.raltazo.iweight.ui.dialog.FitSyncDialog;
import com.raltazo.iweight.ui.dialog.GuideDialog;
import com.raltazo.iweight.ui.dialog.SyncFitDialog;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.DeviceUtils;
import com.raltazo.iweight.utils.GoogleFitUtils;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.MyCountTimer;
import com.raltazo.iweight.utils.NetUtils;
import com.raltazo.iweight.utils.RequestTask;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.utils.fitbit.FitbitListener;
import com.raltazo.iweight.utils.fitbit.FitbitUtils;
import com.raltazo.iweight.utils.fitbit.entity.FitbitInfo;
import com.raltazo.iweight.utils.fitbit.entity.FitbitToken;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements many listener interfaces so that fragments, the count timer, Google Fit, the sync
 * dialogs, Fitbit requests and the DID lookup all call back into this one activity instance.
 */
public class MainActivity extends BaseBleprofileActivity implements BaseFragToMainActImpl,
        MyCountTimer.OnCountChangeListener, GoogleFitUtils.OnFitConnectListener, FitSyncDialog.FitSyncListener,
        FitChangeUserDialog.OnUserChangedListener, FitbitListener, OnGetDIDLIstener {
    /**
     * Key and expected value of the ACTION_CLOSE_SYSTEM_DIALOGS extra that homeWatcherReceiver
     * compares to detect a Home key press.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    /**
     * Bound by ButterKnife in initViews and null before that, so setEvents and toFrag must run
     * after initViews.
     */
    @BindView(R.id.main_nav)
    BottomNavigationView mainNav;
    /**
     * Login address read in initUsers. It stays null in visitor mode, which makes
     * userChanged(UserInfo, boolean) do nothing.
     */
    private String emailAddress;
    private VisitorFragment visitorFragment;//游客
    private HomeAdultFragment homeAdultFragment;//成人
    private HomeBabyFragment homeBabyFragment;//小孩
    private RecordFragment recordFragment;// 测量数据
    private CommunityFragment communityFragment;// 社区
    private MyFragment myFragment;// 设置
    /**
     * Set first thing in initData and used by toFrag, showGuideDialog and startLeScan.
     */
    private FragmentManager fm;
    /**
     * Last fragment passed to toFrag, compared by identity so that reselecting the same tab starts
     * no transaction. It is null after a restore, so the first toFrag call always commits.
     */
    private Fragment currentFragment;
    private UserInfosSQLiteDAO usersSQLiteDAO;
    /**
     * Filled by initUsers only when both the login address and the current user name are stored.
     * Its size decides the single-user flag given to FitSyncDialog.
     */
    private List<UserInfo> userInfoList;
    /**
     * Null in visitor mode or when no user name is stored. In that case showGuideDialog does
     * nothing and the sync service is not started.
     */
    private UserInfo currentUser;
    /**
     * Receiver of every forwarded scale callback. It is replaced only when toFrag shows a
     * BaseHomeFragment, so showing any other fragment leaves the previous listener in place, and
     * measurements keep arriving there.
     */
    private MainActToHomeFragImpl impl;
    /**
     * Set true only on a fresh start with REQUEST_CODE_TRY. The restore branch of initData leaves
     * it false.
     */
    private boolean isVisitorTry;//游客体验
    /**
     * Null until initFit runs outside China for a non-visitor, which is why onSaveData and
     * onDestroy check it.
     */
    private GoogleFitUtils googleFitUtils;
    /**
     * Each dialog field caches one instance. The matching hide method dismisses it and clears the
     * field, so the next show builds it again with current arguments.
     */
    private FitSyncDialog googleFitSyncDialog;
    private FitChangeUserDialog fitChangeUserDialog;
    private FitSyncDialog fitbitSyncDialog;
    /**
     * Read from FitbitUtils in initFit and replaced in onGetToken. FitbitUtils.isTokenInvalid is
     * checked before every use.
     */
    private FitbitInfo fitbitInfo;
    /**
     * Name remembered before the browser authorisation starts, so onGetToken can bind the returned
     * token to that user.
     */
    private String syncFitbitUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved language (default "auto") is applied to both the activity and
        // the application context before any view is inflated.
        if (savedInstanceState != null) {
            String language = (String) SPUtils.get(this, "LANGUAGE", "auto");
            LocalReceiver.setDefaultLanguage(this, language);
            LocalReceiver.setDefaultLanguage(getApplicationContext(), language);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏全屏，布局显示在状态栏内
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // -1 when the extra is absent. REQUEST_CODE_TRY means visitor entry (see initData);
        // REQUEST_CODE_USER_TO_BIND is checked in showGuideDialog.
        int requestCode = getIntent().getIntExtra("REQUEST_CODE", -1);
        // The order matters. initData sets fm, isVisitorTry and currentUser, which initViews
        // reads. initViews binds mainNav, which setEvents needs.
        initData(savedInstanceState, requestCode);
        initViews(savedInstanceState);
        setEvents();
        // gpsReceiver and homeWatcherReceiver are registered here and unregistered in onDestroy.
        registerReceiver(gpsReceiver, makeFilter());
        registerHomeReceiver();
        // Runs after initData because it needs currentUser and fm.
        showGuideDialog(requestCode, savedInstanceState);
        // A logged-in account syncs its users, measurements and scales with the cloud.
        if (savedInstanceState == null && currentUser != null)
            startService(new Intent(this, InfosUpAndDownService.class));
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    private void showGuideDialog(int requestCode, Bundle savedInstanceState) {
        // Nothing happens without a current user or once the fragment manager has saved state, so
        // visitors and logged-out starts skip all fit setup.
        if (currentUser != null && !fm.isStateSaved()) {
            // Example: on a fresh start with SHOW_GUIDE true, the guide is shown and closing it
            // runs initFit(true). On a fresh start coming from REQUEST_CODE_USER_TO_BIND,
            // initFit(true) runs at once. Any other case, including every restore, runs
            // initFit(false), which only reconnects silently.
            if ((Boolean) SPUtils.get(this, "SHOW_GUIDE", false) && savedInstanceState == null) {
                GuideDialog guideDialog = new GuideDialog(MainActivity.this, currentUser.getPhoto());
                guideDialog.setDismissListener(v -> initFit(true));
                guideDialog.show();

            } else if (savedInstanceState == null && requestCode == Configs.REQUEST_CODE_USER_TO_BIND) {
                initFit(true);
            } else {
                initFit(false);
            }
        }
    }

    private void initFit(boolean showDialog) {
        // Skipped inside China and in visitor mode, so googleFitUtils and fitbitInfo stay null
        // there.
        if (!UtilsSundry.isInChina(this) && !isVisitorTry) {
            String userName = (String) SPUtils.get(this, "FIT_USER_NAME", "");
            // The stored FIT_USER_NAME is preferred; when it is empty, the helper starts with the
            // current user's name.
            googleFitUtils = GoogleFitUtils.getInstance(TextUtils.isEmpty(userName) ? currentUser.getName() : userName, this);
            fitbitInfo = FitbitUtils.getFitbitInfo();

            // With no stored Google Fit user, a type 0 SyncFitDialog is offered only when
            // showDialog is true. OK builds the client, and Cancel moves on to the Fitbit offer.
            if (TextUtils.isEmpty(userName)) {
                if (showDialog && !isDestroyed() && !isFinishing()) {
                    SyncFitDialog syncFitDialog = SyncFitDialog.newInstance(0);
                    syncFitDialog.setOkClickListener(v -> googleFitUtils.buildConfigClient(this));
                    syncFitDialog.setCancelClickListener(v -> checkAndShowSyncFitBit());
                    syncFitDialog.show(getSupportFragmentManager(), null);
                }
            } else {
                // With a stored user, a disconnected client is rebuilt. A connected one moves on
                // to the Fitbit check only when showDialog is true.
                if (!googleFitUtils.isConnected()) {
                    googleFitUtils.buildConfigClient(this);
                } else {
                    if (showDialog) {
                        checkAndShowSyncFitBit();
                    }
                }
            }
        }
    }

    private void checkAndShowSyncFitBit() {
        // A valid token's state is checked with the server. Otherwise the user is offered the
        // browser authorisation flow.
        if (!FitbitUtils.isTokenInvalid(fitbitInfo)) {
            FitbitUtils.retrieveTokenState(fitbitInfo, this);
        } else {
            // Type 1 dialog with no cancel listener, so cancelling just closes it without further
            // steps.
            SyncFitDialog syncFitDialog = SyncFitDialog.newInstance(1);
            syncFitDialog.setOkClickListener(v -> {
                // The name is captured at click time, so the token is later bound to whoever was
                // the current user then.
                syncFitbitUserName = currentUser.getName();
                toFitbitAuth();
            });
            if (!isDestroyed() && !isFinishing()) {
                syncFitDialog.show(getSupportFragmentManager(), null);
            }
        }
    }

    private void showFitSyncDialog(String accountName, String currentFitUserName) {
        // If the dialog already exists, the arguments of this call are ignored. The last
        // constructor argument is true when the account has at most one user.
        if (googleFitSyncDialog == null) {
            googleFitSyncDialog = new FitSyncDialog(MainActivity.this, 0,
                    accountName, currentFitUserName, this, userInfoList.size() <= 1);
            // Dismissal runs hideFitSyncDialog, which clears the cached field.
            googleFitSyncDialog.setOnDismissListener(dialog -> hideFitSyncDialog());
        }
        if (!isFinishing() && !isDestroyed()) {
            googleFitSyncDialog.show();
        }
    }

    private void hideFitSyncDialog() {
        // The field is cleared only when the activity is still alive; otherwise the cached dialog
        // is kept.
        if (googleFitSyncDialog != null && !isDestroyed() && !isFinishing()) {
            googleFitSyncDialog.dismiss();
            googleFitSyncDialog = null;
        }
    }

    private void showFitChangeUserDialog(int fitType, List<FitUser> fitUserList) {
        // Same caching as showFitSyncDialog: an existing dialog keeps its first fitType and user
        // list.
        if (fitChangeUserDialog == null) {
            fitChangeUserDialog = new FitChangeUserDialog(MainActivity.this, fitType, fitUserList, this);
            fitChangeUserDialog.setOnDismissListener(dialog -> hideFitChangeUserDialog());
        }
        if (!isFinishing() && !isDestroyed()) {
            fitChangeUserDialog.show();
        }
    }

    private void hideFitChangeUserDialog() {
        if (fitChangeUserDialog != null && !isDestroyed() && !isFinishing()) {
            fitChangeUserDialog.dismiss();
            fitChangeUserDialog = null;
        }
    }

    @Override
    public void onFitConnect(String connectAccountName) {
        showSyncGoogleFitDialog(connectAccountName);
    }

    private void showSyncGoogleFitDialog(String connectAccountName) {
        String currentFitUserName = (String) SPUtils.get(this, "FIT_USER_NAME", "");
        showFitSyncDialog(connectAccountName, currentFitUserName);
    }

    @Override
    public void changeUser(int fitType, String currentFitUserName) {
        // One FitUser is built per account user. Every user whose name exactly equals
        // currentFitUserName is marked selected, so two users with the same name are both
        // selected.
        List<FitUser> fitUserList = new ArrayList<>();
        for (UserInfo userInfo : userInfoList) {
            FitUser fitUser = new FitUser();
            fitUser.setUserName(userInfo.getName());
            fitUser.setUserPhoto(userInfo.getPhoto());
            if (TextUtils.equals(currentFitUserName, userInfo.getName())) {
                fitUser.setSelected(true);
            }
            fitUserList.add(fitUser);
        }
        showFitChangeUserDialog(fitType, fitUserList);
    }

    @Override
    public void queryUser(int fitType, String currentFitUserName) {
        // Both queryUser and onUserChanged lead into the same private userChanged(int, String).
        userChanged(fitType, currentFitUserName);
    }

    @Override
    public void onUserChanged(int fitType, String fitName) {
        userChanged(fitType, fitName);
    }

    // fitType: 0 = Google Fit, 1 = Fitbit
    private void userChanged(int fitType, String currentFitUserName) {
        // Choosing the Google Fit user saves it in preferences and in the helper, then chains into
        // the Fitbit check. Any fitType other than 0 or 1 is ignored.
        if (fitType == 0) {
            SPUtils.put(this, "FIT_USER_NAME", currentFitUserName);
            googleFitUtils.setUserName(currentFitUserName);
            checkAndShowSyncFitBit();
            if (myFragment != null) {
                myFragment.setSyncGoogleFitItem(currentFitUserName);
            }
        } else if (fitType == 1) {
            // The Fitbit user name is saved with FitbitUtils.saveFitbitInfo, so it survives
            // restarts and is what onSaveData matches against.
            fitbitInfo.setUserName(currentFitUserName);
            FitbitUtils.saveFitbitInfo(fitbitInfo);
            if (myFragment != null) {
                myFragment.setSyncFitbitItem(currentFitUserName);
            }
        }
    }

    @Override
    public void onSaveData(String userName, float weight, float bodyFatRate) {
        // Google Fit gets the weight only while connected. Fitbit gets weight and bodyFatRate only
        // when the measured user's name equals the name the Fitbit info is bound to.
        if (googleFitUtils != null && googleFitUtils.isConnected()) {
            googleFitUtils.insertData(this, userName, weight);
        }
        // Example: a measurement for user X while Fitbit is bound to user Y reaches only Google
        // Fit, if it is connected.
        if (!FitbitUtils.isTokenInvalid(fitbitInfo) && TextUtils.equals(fitbitInfo.getUserName(), userName)) {
            FitbitUtils.logData(weight, bodyFatRate, fitbitInfo);
        }
    }

    @Override
    public void syncGoogleFit(String syncUserName) {
        // The syncUserName is passed as the dialog's account name argument. A disconnected client
        // is rebuilt instead of showing anything.
        if (googleFitUtils.isConnected()) {
            showSyncGoogleFitDialog(syncUserName);
        } else {
            googleFitUtils.buildConfigClient(this);
        }
    }

    private void showFitbitSyncDialog(String accountName, FitbitInfo fitbitInfo) {
        // The FitbitInfo is used only when the dialog is first built; later calls reuse the cached
        // dialog unchanged.
        if (fitbitSyncDialog == null) {
            fitbitSyncDialog = new FitSyncDialog(MainActivity.this, 1,
                    accountName, fitbitInfo, this, userInfoList.size() <= 1);
            fitbitSyncDialog.setOnDismissListener(dialog -> hideFitBitSyncDialog());
        }
        if (!isFinishing() && !isDestroyed()) {
            fitbitSyncDialog.show();
        }
    }

    private void hideFitBitSyncDialog() {
        if (fitbitSyncDialog != null && !isDestroyed() && !isFinishing()) {
            fitbitSyncDialog.dismiss();
            fitbitSyncDialog = null;
        }
    }

    @Override
    public void syncFitbit(String syncUserName) {
        // An invalid token sends the user to authorisation and remembers whom to bind to. A valid
        // token opens the sync dialog.
        if (FitbitUtils.isTokenInvalid(fitbitInfo)) {
            syncFitbitUserName = syncUserName;
            toFitbitAuth();
        } else {
            showFitbitSyncDialog(syncUserName, this.fitbitInfo);
        }
    }

    private void toFitbitAuth() {
        // Opens the Fitbit authorisation URL in a viewer app. The authorisation code is read later
        // from the intent delivered to onNewIntent.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(FitbitUtils.getAuthUrl()));
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without data are ignored. So are an empty code and the literal string "null".
        // Any other code is exchanged through FitbitUtils.getToken with this as listener.
        Uri uri = intent.getData();
        if (uri != null) {
            String code = uri.getQueryParameter("code");
            if (!TextUtils.isEmpty(code) && !TextUtils.equals(code, "null")) {
                FitbitUtils.getToken(code, this);
            }
        }
    }

    @Override
    public void onGetToken(FitbitToken fitbitToken) {
        // The token is bound to the name saved before authorisation started. The sync dialog is
        // shown only for a valid token.
        this.fitbitInfo = FitbitUtils.token2Info(fitbitToken, this.syncFitbitUserName);
        if (!FitbitUtils.isTokenInvalid(fitbitInfo)) {
            showFitbitSyncDialog(syncFitbitUserName, this.fitbitInfo);
        }
    }

    @Override
    public void onRevokeToken(boolean isSuccess) {
        // The stored token is cleared whether or not the revoke succeeded.
        FitbitUtils.clearFitbitToken();
    }

    @Override
    public void onTokenExpired() {
        // After clearing, authorisation restarts at once. syncFitbitUserName is left as it is, so
        // onGetToken binds the new token to whichever name was last saved.
        FitbitUtils.clearFitbitToken();
        toFitbitAuth();
    }

    /**
     * 注册 home 键监听
     */
    private void registerHomeReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only ACTION_CLOSE_SYSTEM_DIALOGS is listened for. onReceive filters further by its
        // reason extra.
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.registerReceiver(homeWatcherReceiver, filter);
    }

    /**
     * 在系统dialog弹出或消失的时候回调(比如长按HOME键，关闭HOME键的时候),监听Home键
     */
    public BroadcastReceiver homeWatcherReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Only the "homekey" reason counts. Other reasons leave the connection alone.
                if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    // The timer starts only while the scale is connected, so a Home press with no
                    // connection leaves nothing pending.
                    if (binder != null && binder.isConnected()) {
                        startTimer();
                    }
                }
            }
        }
    };

    private void startTimer() {
        // Created once with MyCountTimer.DISCONNECT_COUNT and this as listener. cancelTimer drops
        // it, so the next Home press builds a new one.
        if (timer == null) {
            timer = new MyCountTimer(MyCountTimer.DISCONNECT_COUNT, this);
        }
        timer.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Null when no disconnect countdown is pending. onResume, state 1000 and Bluetooth turning off
     * all cancel it.
     */
    private MyCountTimer timer;

    /**
     * Per-tick updates need no action; only the finish matters.
     */
    @Override
    public void onCountChanged(int num) {
    }

    @Override
    public void onTimerFinish() {
        // The connection is checked again because it may have dropped while the countdown ran.
        if (binder != null && binder.isConnected()) {
            binder.disconnect();
        }
    }

    private void initData(Bundle savedInstanceState, int requestCode) {
        fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // Fragments are looked up by the class-string tag that toFrag uses when adding. Any
            // fragment that was never added stays null.
            homeAdultFragment = (HomeAdultFragment) fm.findFragmentByTag(HomeAdultFragment.class.toString());
            homeBabyFragment = (HomeBabyFragment) fm.findFragmentByTag(HomeBabyFragment.class.toString());
            recordFragment = (RecordFragment) fm.findFragmentByTag(RecordFragment.class.toString());
            // The shown home fragment, else the adult one, hears the scale again, as toFrag set it.
            impl = homeBabyFragment != null && !homeBabyFragment.isHidden() ? homeBabyFragment : homeAdultFragment;
            communityFragment = (CommunityFragment) fm.findFragmentByTag(CommunityFragment.class.toString());
            myFragment = (MyFragment) fm.findFragmentByTag(MyFragment.class.toString());
            visitorFragment = (VisitorFragment) fm.findFragmentByTag(VisitorFragment.class.toString());
            initUsers();
        } else {
            if (requestCode == Configs.REQUEST_CODE_TRY) {// 游客进入
                // On a fresh visitor start, the visitor's UserInfo comes from the "USER_INFO"
                // extra, and no users are loaded.
                UserInfo userInfo = getIntent().getParcelableExtra("USER_INFO");
                visitorFragment = VisitorFragment.newInstance(userInfo);
                isVisitorTry = true;
            } else {
                isVisitorTry = false;
                initUsers();
            }
        }
    }

    private void initUsers() {
        usersSQLiteDAO = new UserInfosSQLiteDAO();
        emailAddress = (String) SPUtils.get(this, StringConstant.SP_Login_ADDRESS, "");
        // Example: outside China with DEFAULT_WEIGHT_UNIT 3, the unit is reset to 0 in preferences
        // and in the database. Inside China, or with any other stored unit, the stored value
        // (default 0) is written to the database unchanged.
        if (UtilsSundry.isInChina(this) || (int) SPUtils.get(this, "DEFAULT_WEIGHT_UNIT", 0) != 3) {
            usersSQLiteDAO.updateWeightUnit(emailAddress, (int) SPUtils.get(this, "DEFAULT_WEIGHT_UNIT", 0));
        } else {
            SPUtils.put(this, "DEFAULT_WEIGHT_UNIT", 0);
            usersSQLiteDAO.updateWeightUnit(emailAddress, 0);
        }
        String userName = (String) SPUtils.get(this, StringConstant.SP_CurrentUserName, "");
        // The user list and current user are loaded only when both the login address and the
        // current user name are non-empty; otherwise both stay null.
        if (!TextUtils.isEmpty(emailAddress) && !TextUtils.isEmpty(userName)) {
            userInfoList = new ArrayList<>();
            userInfoList.addAll(usersSQLiteDAO.getUserList(emailAddress));
            currentUser = DataUtils.getUserByName(userName, userInfoList);
        }
    }

    private void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_new);
        // Binding must follow setContentView, since mainNav is looked up in the inflated layout.
        ButterKnife.bind(this);
        if (isVisitorTry) {
            // visitorFragment already exists from initData, so the null argument is ignored here.
            changToVisitor(null);
        } else {
            isBabyMode = DataUtils.isBaby(currentUser);
            if (savedInstanceState == null) {
                // The item listener is not set yet (setEvents runs later), so the home fragment is
                // shown explicitly. On a restore, the fragment manager has already restored the
                // fragments, so no transaction is made.
                mainNav.setSelectedItemId(R.id.nav_home);
                changeToHomeFrag();
            }
        }
    }

    private void setEvents() {
        // Each tab creates its fragment once, on first selection, and reuses it afterwards.
        // Returning true keeps the tapped item selected.
        mainNav.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.nav_home:
                    changeToHomeFrag();
                    break;
                case R.id.nav_record:
                    if (recordFragment == null) {
                        recordFragment = RecordFragment.newInstance(getString(R.string.history));
                    }
                    toFrag(recordFragment);
                    break;
                case R.id.nav_community:
                    if (communityFragment == null) {
                        communityFragment = CommunityFragment.newInstance("");
                    }
                    toFrag(communityFragment);
                    break;
                case R.id.nav_my:
                    if (myFragment == null) {
                        myFragment = MyFragment.newInstance(getString(R.string.nav_my));
                    }
                    toFrag(myFragment);
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    public void toFrag(Fragment to) {
        // Reselecting the fragment already shown is a no-op. Otherwise every known fragment is
        // hidden and the target is added or shown in one transaction.
        if (currentFragment != to) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            if (to instanceof VisitorFragment) {
                // The bottom navigation is hidden only while the visitor fragment is shown.
                mainNav.setVisibility(View.GONE);
            } else {
                mainNav.setVisibility(View.VISIBLE);
            }
            if (to instanceof BaseHomeFragment) {
                // The cast requires every BaseHomeFragment passed here to also implement
                // MainActToHomeFragImpl.
                impl = (MainActToHomeFragImpl) to;
            }
            hideAllFrag(fragmentTransaction);
            // The class-string tag must match the tags initData searches after a restore.
            if (!to.isAdded()) {
                // commitAllowingStateLoss lets the switch commit even after state has been saved,
                // at the cost of that change possibly not being restored.
                fragmentTransaction.add(R.id.fl_frag_content, to, to.getClass().toString())
                        .commitAllowingStateLoss();
            } else {
                fragmentTransaction.show(to).commitAllowingStateLoss();
            }
            currentFragment = to;
        }
    }

    private void hideAllFrag(FragmentTransaction fragmentTransaction) {
        // Only fragments that are already added can be hidden. Ones created but never added are
        // skipped.
        if (homeAdultFragment != null && homeAdultFragment.isAdded()) {
            fragmentTransaction.hide(homeAdultFragment);
        }
        if (homeBabyFragment != null && homeBabyFragment.isAdded()) {
            fragmentTransaction.hide(homeBabyFragment);
        }
        if (visitorFragment != null && visitorFragment.isAdded()) {
            fragmentTransaction.hide(visitorFragment);
        }
        if (recordFragment != null && recordFragment.isAdded()) {
            fragmentTransaction.hide(recordFragment);
        }
        if (communityFragment != null && communityFragment.isAdded()) {
            fragmentTransaction.hide(communityFragment);
        }
        if (myFragment != null && myFragment.isAdded()) {
            fragmentTransaction.hide(myFragment);
        }
    }

    /**
     * Chooses which home fragment changeToHomeFrag shows. It is set from the current user in
     * initViews and userChanged, or directly by changeBabyMode.
     */
    private boolean isBabyMode = false;//宝宝模式

    /**
     * 切换宝宝模式后显示对应的首页
     */
    @Override
    public void changeBabyMode(boolean isBabyMode) {
        this.isBabyMode = isBabyMode;
        changeToHomeFrag();
    }

    @Override
    public void userChanged(UserInfo user, boolean needBackToHomeFrag) {
        // Ignored when there is no login address, as in visitor mode. Otherwise the list is
        // reloaded from the database and baby mode is recomputed from the new user.
        if (!TextUtils.isEmpty(emailAddress)) {
            userInfoList = usersSQLiteDAO.getUserList(emailAddress);
            currentUser = user;
            this.isBabyMode = DataUtils.isBaby(this.currentUser);
            if (needBackToHomeFrag) {
                changeToHomeFrag();
            }
        }

    }

    private void changeToHomeFrag() {
        // The chosen home fragment is created on first use. The bottom navigation selection is not
        // changed here.
        if (isBabyMode) {
            if (homeBabyFragment == null) {
                homeBabyFragment = HomeBabyFragment.newInstance("");
            }
            toFrag(homeBabyFragment);
        } else {
            if (homeAdultFragment == null) {
                homeAdultFragment = HomeAdultFragment.newInstance("");
            }
            toFrag(homeAdultFragment);
        }
    }

    /*-----------ble---------------*/
    @Override
    public void getDID(String startPageUrl, String aboutUsUrl) {
        // Listener callback for DeviceUtils.getDidAppInfo. Both URLs are stored in preferences.
        SPUtils.put(MainActivity.this, "SP_DID_ABOUTUS", aboutUsUrl);
        SPUtils.put(MainActivity.this, "SP_DID_STARTPAGE", startPageUrl);
    }

    @Override
    public void isCheck(int index, String ischeck) {
        // Only the check string is stored; index is not used.
        SPUtils.put(MainActivity.this, "SP_DID_CHECK", ischeck);
    }

    @Override
    protected void onError(String error, int code) {
        super.onError(error, code);
    }

    @Override
    protected void onGetWeightData(WeiData weightData) {
        // Each scale callback runs the base handling first and then forwards to impl. Events
        // arriving before any home fragment has been shown are dropped.
        super.onGetWeightData(weightData);
        if (impl != null) {
            impl.onGetWeightData(weightData);
        }
    }

    @Override
    protected void onGetSettingStatus(int status) {
        super.onGetSettingStatus(status);
        if (impl != null) {
            impl.onGetSettingStatus(status);
        }
    }

    @Override
    protected void onGetResult(int result, String resultMsg) {
        super.onGetResult(result, resultMsg);
        if (impl != null) {
            impl.onGetResult(result, resultMsg);
        }
    }

    @Override
    protected void onGetFatData(boolean isStabilized, FatData fatData) {
        super.onGetFatData(isStabilized, fatData);
        if (impl != null) {
            impl.onGetFatData(isStabilized, fatData);
        }
    }

    @Override
    protected void onGetAuthData(byte[] randomNum, byte[] reverseNum, byte[] encryptionNum, boolean isEquals) {
        L.i("MainActivity", "onGetAuthData: isEquals " + isEquals);
        //if onGetAuthData () != encryptionNum then 断开连接
        if (!isEquals) {
            // A mismatch disconnects only when the AUTH_STATUS preference is above 0. Example:
            // with AUTH_STATUS 0, a failed check is logged and the scale stays connected.
            if ((int) SPUtils.get(this, "AUTH_STATUS", 0) > 0) {
                if (binder != null) {
                    binder.disconnect();
                }
                L.e("MainActivity", "onGetAuthData isEquals is false , on_off is true");
            }
        }
    }

    @Override
    protected void onGetDID(int did) {
        // Stored as a decimal string, which syncUnit later parses with Integer.parseInt. A
        // non-zero DID starts a lookup with this as listener, whose URLs arrive in getDID.
        SPUtils.put(MainActivity.this, "SP_DID", did + "");
        if (did != 0) {
            DeviceUtils.getDidAppInfo(did, getPackageName(), this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground cancels a disconnect countdown that a Home press started.
        // The service is bound only once, while no binder is held.
        cancelTimer();
        if (binder == null) {
            bindService("");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Set in onServiceBound and cleared in onServiceUnbound. Every scale command checks it for
     * null first.
     */
    private WBYService.WBYBinder binder;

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
    protected void getAicareDevice(BroadData broadData) {
        super.getAicareDevice(broadData);
        if (impl != null) {
            impl.onGetAicareDevice(broadData);
        }
    }

    @Override
    protected void onGetDecimalInfo(DecInfo info) {
        super.onGetDecimalInfo(info);
        if (impl != null) {
            impl.onGetDecimalInfo(info);
        }
    }

    @Override
    protected void onGetAlgorithmInfo(AlgorithmInfo info) {
        super.onGetAlgorithmInfo(info);
        if (impl != null) {
            impl.onGetAlgorithmInfo(info);
        }
    }

    @Override
    protected void onStateChanged(String mac, int connectState, boolean isReconnected) {
        super.onStateChanged(mac, connectState, isReconnected);
        // In state 1004, a non-empty device name is saved and, when online, sent with RequestTask.
        // State 1000 cancels the countdown. Every state is forwarded afterwards.
        if (connectState == 1004 && binder != null) {
            if (!TextUtils.isEmpty(binder.getDeviceName())) {
                SPUtils.put(MainActivity.this, StringConstant.SP_DeviceName, binder.getDeviceName());
                if (NetUtils.isConnected(this)) {
                    new RequestTask(this, binder.getDeviceName()).execute();
                }
            }
        } else if (connectState == 1000) {
            cancelTimer();
        }
        if (impl != null) {
            impl.onStateChanged(mac, connectState, isReconnected);
        }
    }

    @Override
    protected void onBluetoothStateChanged(int bluetoothState) {
        super.onBluetoothStateChanged(bluetoothState);
        // Once the adapter is turning off, the disconnect countdown has nothing left to do, so it
        // is cancelled.
        if (bluetoothState == BluetoothAdapter.STATE_TURNING_OFF) {
            cancelTimer();
        }
        if (impl != null) {
            impl.onBluetoothStateChanged(bluetoothState);
        }
    }

    /**
     * Time of the last back press that showed the exit toast, in milliseconds. It starts at 0.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean isBleEnable() {
        return isBLEEnabled();
    }

    @Override
    public void showBleDialog() {
        showBLEDialog();
    }

    @Override
    public void startLeScan() {
        // The request code is found by reverse lookup in permissionArr: indexOfValue for the
        // permission, then keyAt. When state is already saved, the request is skipped and the GPS
        // check runs instead.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION) && !fm.isStateSaved()) {
            EasyPermissions.requestPermissions(this, getString(R.string
                            .request_permission_location),
                    permissionArr.keyAt(permissionArr.indexOfValue(Manifest.permission
                            .ACCESS_FINE_LOCATION)), Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            // Scanning starts only with GPS on; otherwise a GPS dialog is shown. gpsReceiver
            // retries once providers change.
            if (isGpsOpen(this)) {
                startScan();
            } else {
                showPermissionDialog(getString(R.string.request_permission_location), REQUEST_GPS_CODE, false);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A granted location permission retries the whole startLeScan sequence.
        if (requestCode == REQUEST_LOCATION_CODE) {
            if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                startLeScan();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Denial of location or storage shows the explanation dialog again; other request codes
        // are ignored.
        if (requestCode == REQUEST_LOCATION_CODE || requestCode == REQUEST_STORAGE_CODE) {
            showDialogs(requestCode);
        }
    }

    @Override
    public void cancel(int requestCode) {
        super.cancel(requestCode);
        // A cancelled storage request (REQUEST_STORAGE_CODE) is never re-prompted, and nothing is
        // shown once location is granted.
        if (requestCode == REQUEST_STORAGE_CODE
                || EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        showDialogs(requestCode);

    }

    // REQUEST_LOCATION_CODE: 定位权限, REQUEST_STORAGE_CODE: 存储权限
    private void showDialogs(int requestCode) {
        if (requestCode == REQUEST_LOCATION_CODE) {
            showPermissionDialog(
                    getString(R.string.request_permission_location),
                    REQUEST_LOCATION_CODE, false);
        } else if (requestCode == REQUEST_STORAGE_CODE) {
            showPermissionDialog(getString(R.string.request_permission_storage), REQUEST_STORAGE_CODE, false);
        }
    }

    @Override
    public void stopLeScan() {
        stopScan();
    }

    @Override
    public void syncUser(User user) {
        // A null user is ignored, as is a missing binder.
        if (binder != null && user != null) {
            binder.syncUser(user);
        }
    }

    @Override
    public void syncHistory() {
        if (binder != null) {
            binder.syncHistory();
        }
    }

    @Override
    public void syncUserList(List<User> userList) {
        // Nothing is sent without a binder or with a null or empty list.
        if (binder == null || userList == null || userList.size() == 0) {
            return;
        }
        try {
            binder.syncUserList(userList);
        } catch (Exception e) {
        }
    }

    @Override
    public void syncUnit(byte unit) {
        if (binder != null) {
            binder.syncUnit(unit);

        }
        // A missing SP_DID reads as "0". Example: with "0" and a connected scale, queryDID runs
        // after 1000 ms; with "5", nothing is queried.
        String did = (String) SPUtils.get(this, "SP_DID", "0");
        if (Integer.parseInt(did) == 0) {
// query DID
            if (binder != null && binder.isConnected()) {
                // The delay is posted on mainNav's handler. The connection is checked again when
                // it runs, because it may have dropped meanwhile.
                mainNav.postDelayed(() -> {
                    if (binder != null && binder.isConnected()) {
                        binder.queryDID();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void syncDate() {
        if (binder != null) {
            binder.syncDate();
        }
    }

    @Override
    public void getDecimalInfo() {
        if (binder != null) {
            binder.getDecimalInfo();
        }
    }

    @Override
    public void changToVisitor(UserInfo visitor) {
        // The visitor fragment is created once; later calls ignore the visitor argument.
        if (visitorFragment == null) {
            visitorFragment = VisitorFragment.newInstance(visitor);
        }
        toFrag(visitorFragment);
    }

    @Override
    public void closeVisitor(boolean hasAccount) {
        // hasAccount returns to the home tab; otherwise the activity closes.
        if (hasAccount) {
            changeToHomeFrag();
        } else {
            finish();
        }
    }

    @Override
    public void connectDevice(String mac) {
        startConnect(mac);
    }

    @Override
    public boolean isConnect() {
        return binder != null && binder.isConnected();
    }

    @Override
    public int getConnectState() {
        // Without a binder this returns 1000, the same state in which onStateChanged cancels the
        // countdown.
        return binder == null ? 1000 : binder.getConnectState();
    }

    @Override
    public void disConnect() {
        if (binder != null) {
            binder.disconnect();
        }
    }

    @Override
    public void logout() {
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
        // Only a valid token is revoked. The login screen is started before finishing.
        if (!FitbitUtils.isTokenInvalid(fitbitInfo)) {
            FitbitUtils.revokeToken(fitbitInfo.getAccess_token(), this);
        }
        finish();
    }

    @Override
    public void updateUser(User user) {
        if (binder != null) {
            binder.updateUser(user);
        }
    }

    @Override
    public void toRecord() {
        // Selecting the item fires the listener set in setEvents, which shows the record fragment.
        mainNav.setSelectedItemId(R.id.nav_record);
    }

    @Override
    protected void onDestroy() {
        // The scale is disconnected first, while the binder is still held. Then scanning stops,
        // Google Fit disconnects, and both receivers registered in onCreate are unregistered.
        if (isConnect()) {
            binder.disconnect();
        }
        super.onDestroy();
        stopScan();
        if (googleFitUtils != null && googleFitUtils.isConnected()) {
            googleFitUtils.disconnect();
        }
        unregisterReceiver(gpsReceiver);
        unregisterReceiver(homeWatcherReceiver);
    }

    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a location provider change, the permission dialog is dismissed and startLeScan
            // runs again, rechecking both permission and GPS.
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                hidePermissionDialog();
                startLeScan();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the location request retries the scan if permission is now held;
        // otherwise the explanation dialog is shown again.
        if (requestCode == REQUEST_LOCATION_CODE) {
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showDialogs(REQUEST_LOCATION_CODE);
            } else {
                startLeScan();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back only exits on a second press within 2000 ms, and only when this is the task root;
        // otherwise back presses are ignored here. Because lastBackPressTime starts at 0, the
        // first press always shows the toast. Presses at 0 ms and 1500 ms exit; presses at 0 ms
        // and 2500 ms show the toast twice.
        if (isTaskRoot()) {
            long curTime = System.currentTimeMillis();
            if ((curTime - lastBackPressTime) > 2000) {
                lastBackPressTime = curTime;
                Toast.makeText(this, R.string.exit_app_tip, Toast.LENGTH_SHORT).show();
            } else {
                //两次点击间隔不超过2秒，执行返回
                super.onBackPressed();
            }
        }
    }

    /**
     * toFrag casts every BaseHomeFragment it shows to this type. Each method mirrors one scale
     * callback that MainActivity forwards after the base handling.
     */
    public interface MainActToHomeFragImpl {
        void onGetWeightData(WeiData weightData);

        void onGetSettingStatus(int status);

        void onGetResult(int result, String resultMsg);

        void onGetAicareDevice(BroadData broadData);

        void onStateChanged(String mac, int connectState, boolean isReconnected);

        void onGetFatData(boolean isStabilized, FatData fatData);

        void onGetDecimalInfo(DecInfo decimalInfo);

        void onGetAlgorithmInfo(AlgorithmInfo info);

        void onBluetoothStateChanged(int bluetoothAdapterState);
    }
}
