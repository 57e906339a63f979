/*
 * A non-cancelable loading dialog that, once created, runs one background task chosen by
 * operationType: login (1 or 4), registration (2), account deletion (5) or third-party login (6).
 * Each task checks the network, calls ConnectServer, and reports back to the UI thread through
 * mHandler. After a successful login, the task saves the email to preferences, saves or updates
 * the account in UserDao, creates the per-account table, and checks for bound users, downloading
 * weighing data if there are any. The handler shows a toast for the result and then either
 * auto-logs in after registration or calls dismiss. dismiss then picks the next screen and
 * finishes the host activity. Deletion does not use the toast path: its raw result goes to
 * deleteUserDialogCallBack, which must be set before that task runs.
 */
package com.raltazo.iweight.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.ui.AddUserActivity;
import com.raltazo.iweight.ui.LoginActivity;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.DeviceUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.InfosUpAndDown;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.NetUtils;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.T;

public class NewLoadingDialog extends Dialog {
    /**
     * Milliseconds that the login, registration and deletion tasks wait before their request; the
     * third-party task starts without this wait.
     */
    private static final int SLEEP_TIME = 100;

    /**
     * Used as context, for starting the next screen and for finishing; dismiss does nothing at all
     * once this activity is destroyed or finishing.
     */
    private Activity activity;

    /**
     * 加载时显示的文字提示
     */
    private int tips;

    /**
     * 用户登录账号
     */
    private String emailaddress;

    /**
     * 用户登录密码
     */
    private String password;

    /**
     * 用户注册 是的验证码
     */
    private String code;
    /**
     * 操作类型， 登录1，注册2 即加载时弹出的dialog运行的方式
     */
    private int operationType;

    /**
     * 是否点击了登录界面的记住密码按钮
     */
    private boolean isremember;

    /**
     * Set only after a successful login; it reaches dismiss as the isFinish message flag and so
     * decides whether dismiss navigates.
     */
    private  boolean isFinishActivity = false;
    /**
     * Replies expected from the server, compared with equals. Any other login reply shows the
     * wrong-password text, and any other registration reply shows the unknown-error text.
     */
    private String timeout = "timeout";
    private String error = "error";
    private String success = "success";
    private String registered = "registered";
    private String notreg = "notreg";
    /**
     * Private and never reassigned, so deletion requests always send an empty name.
     */
    private String username = "" ;

    /**
     * Registration form: code is sent with the register request, and isremember keeps its default
     * false.
     */
    public NewLoadingDialog(Activity activity, int theme, int tips,
                            String emailaddress, String password, String code, int operationType) {
        super(activity, theme);
        this.activity = activity;
        this.tips = tips;
        this.emailaddress = emailaddress;
        this.password = password;
        this.code = code;
        this.operationType = operationType;
    }

    /**
     * Login form: isremember later decides whether addOrUpdateUser keeps the password.
     */
    public NewLoadingDialog(Activity activity, int theme, int tips,
                            String emailaddress, String password, boolean isremember, int operationType) {
        super(activity, theme);
        this.activity = activity;
        this.tips = tips;
        this.emailaddress = emailaddress;
        this.password = password;
        this.isremember = isremember;
        this.operationType = operationType;
    }

    /**
     * Receives either the server's deletion reply or "disconnect", together with this dialog; the
     * deletion path never dismisses, so closing the dialog is left to the receiver.
     */
    public interface DeleteUserDialogCallBack{
        void deleteResult(String result, NewLoadingDialog dialog);
    }
    DeleteUserDialogCallBack deleteUserDialogCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // The DAOs are built before any task thread starts, because the login tasks use them at
        // once.
        userDao = new UserDao(activity);
        usersDao = new UserInfosSQLiteDAO();
        // The back key cannot close the dialog; it closes only through the handler, the
        // registration task or the deletion callback.
        setCancelable(false);
        ImageView loadProgress = findViewById(R.id.iv_loading_progress);
        TextView loadTip = findViewById(R.id.tv_loading_tip);
        Animation myAnimation = AnimationUtils.loadAnimation(activity, R.anim.loading_animation);
        loadProgress.setAnimation(myAnimation);
        loadTip.setText(tips);
        if (operationType == 1 || operationType ==4) {
            //表示此次启动dialog操作为登录用户
            new Thread(loginRunnable).start();
        } else if (operationType == 2) {
            //表示此次启动dialog操作为注册用户
            new Thread(regRunnable).start();
        } else if (operationType == 5){
            //表示此次启动dialog操作为用户账号注销
            new Thread(deleteRunnable).start();
        }else if (operationType == 6){
            //表示此次启动dialog操作为用户第三方登录
            new Thread(loginByThirdRunnable).start();
        }
    }


    /**
     * When isFinish is true, the next screen is chosen as follows: type 3 goes to login, an
     * account with bound users goes to the main screen, and anything else goes to add-user. The
     * host is then finished. When isFinish is false, the dialog only closes and the user stays on
     * the current screen.
     */
    @Override
    public void dismiss() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            super.dismiss();
            if (isFinish) {
                /**
                 * operationType 是否等于3
                 * 等于3，表示为重置密码的操作
                 */
                if (operationType != 3){
                    if (isusersexisted) {
                         /* 表示已经存在用户，直接进入到主界面
                         int tag = 1，主界面
                          */
                        tiaozhuan(1);
                    }else {
                        /*
                         * 没有用户，则进入到新建用户的界面
                         * int tag = 0 表示
                         */
                        tiaozhuan(0);
                    }
                }else {
                    //表示为重置密码的操作,
                    tiaozhuan(2);

                }
                activity.finish();
            }
        }
    }


    /**
     * 第三方登录
     */
    private Runnable loginByThirdRunnable = new Runnable() {

        // Same as loginRunnable, except that only the email is sent, there is no initial sleep, an
        // empty password is stored, and the isLoginByThird preference is set on success.
        @Override
        public void run() {
            int id = 0;
            try {
                /** 判断是否有网络 */
                if (NetUtils.isConnected(activity)) {
                    String result = ConnectServer.loginByThird(emailaddress);

                    /** 判断该邮箱账号是否已注册 ，结果为notreg表示未注册 */
                    if (result.equals(notreg)) {
                        id = R.string.not_register;

                    }

                    /** 判断返回结果：如果超时，返回timeout */
                    else if (result.equals(timeout)) {
                        id = R.string.time_out;
                     }

                    /** 判断返回结果：如果登录失败，返回error */
                    else if (result.equals(error)) {
                        id = R.string.server_error;
                    }

                    /** 判断返回结果：如果登录成功，返回success */
                    else if (result.equals(success)) {
                        id = R.string.login_success;

                        // 本地保存登录的邮箱，因为切换用户需要判断当前用户对应的对象，知道当前登录的用户即可
                        insertEmailToSp(emailaddress);
                        // The empty password means nothing usable is stored, even when remember is
                        // on.
                        addOrUpdateUser("");
                        /** 在user表中创建该用户对应的表 */
                        String youke = HandleData.returnYoukeName(emailaddress,
                                userDao);
                        usersDao.createNewTable(youke);

                        /** 判断该账号有没有已绑定的用户 */
                        isusersexisted = isUsersExisted();
                        if (isusersexisted) {
                            // 登录成功，下载该用户下所有的称重信息
                            downloadData();
                        }

                        isFinishActivity = true;
                        SPUtils.put(getContext(), "isLoginByThird", true);

                    } else {
                        id = R.string.pwd_error;
                    }
                } else {

                    id = R.string.network_not_available;
                }

                // Sent with a 1500 ms delay (sendDelay true); isFinishActivity is true only if the
                // success branch ran.
                sendMessage(id, false, isFinishActivity, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Written only by the handler on the UI thread just before it calls dismiss, which reads it.
     */
    boolean isFinish = false;
    /**
     * A Handler created without a Looper binds to the thread that builds the dialog, so the task
     * threads reach the UI only through messages and posts to it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int id = data.getInt("id");
            boolean isReg = data.getBoolean("isReg");
            isFinish = data.getBoolean("isFinish");
            T.showLong(activity, id);
            // After registration the dialog is not dismissed here; instead an automatic login
            // (type 1) starts with the same email and password.
            if (isReg) {
                Network.login(activity, emailaddress, password, R.string.is_auto_logging, 1);
            } else {
                dismiss();
            }
        }
    };

    /**
     * 是否存在用户的标志位
     */
    private boolean isusersexisted = false;
    private UserDao userDao;

    /**
     * 用户增删改查的工具
     */
    private UserInfosSQLiteDAO usersDao;

    /**
     * Written by the deletion task, then read on the handler thread by deleteCallBackRunnable
     * after the post.
     */
    String deleteResult = "";

    private Runnable deleteCallBackRunnable = new Runnable() {
        @Override
        public void run() {
            deleteUserDialogCallBack.deleteResult(deleteResult,NewLoadingDialog.this);
        }
    };

    private Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(SLEEP_TIME);
                // Cleared first so an earlier run's reply is never reported again.
                deleteResult = "";
                /*
                 * 判断是否有网络
                 */
                if (NetUtils.isConnected(activity)) {
                    // When L.isOpenTags is set, the stored push_user_id is also sent, or an empty
                    // string if none was saved.
                    if (L.isOpenTags) {
                        String push = activity.getSharedPreferences(StringConstant.SPFILE_NAME, Activity.MODE_PRIVATE).getString("push_user_id","");
                        deleteResult = ConnectServer.deleteRemoteUserNew(emailaddress, username, push );

                    }else {
                        deleteResult = ConnectServer.deleteRemoteUser(emailaddress, username);
                    }

                }else {
                    // Marker telling the callback that no request was made.
                    deleteResult = "disconnect";
                }

                // Posted as a runnable rather than a message, so no toast, no isFinish change and
                // no dismiss take place.
                mHandler.post(deleteCallBackRunnable);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 登录
     */
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(SLEEP_TIME);
                int id = 0;
                String md5pwd ;
                /*
                 * 把传入的密码MD5加密一次再上传
                 */
                if ( operationType != 4) {
                    md5pwd = MatchTools.makeMD5(password);
                }else {
                    md5pwd = password;
                }
                /*
                 * 判断是否有网络
                 */
                if (NetUtils.isConnected(activity)) {
                    // 发送登陆请求,返回结果分区几种情况：没有网络，密码错误和其他（超时，内网错误）
                    String result = ConnectServer.login(emailaddress, md5pwd);
                    /*
                     * 判断该邮箱账号是否已注册 ，结果为notreg表示未注册
                     */
                    if (result.equals(notreg)) {
                        id = R.string.not_register;
                        /*
                         * 判断返回结果 如果超时，返回timeout
                         */
                    } else if (result.equals(timeout)) {
                        id = R.string.time_out;
                    }
                    /*
                     *  判断返回结果：如果登录失败，返回error
                     */
                    else if (result.equals(error)) {
                        id = R.string.server_error;
                    }
                    /*
                     * 判断返回结果：如果登录成功，返回success
                     */
                    else if (result.equals(success)) {
                        // 本地保存登录的邮箱，因为切换用户需要判断当前用户对应的对象，知道当前登录的用户即可
                        insertEmailToSp(emailaddress);
                        // Stores the hashed value, not the password as typed.
                        addOrUpdateUser(md5pwd);
                        /** 在user表中创建该用户对应的表 */
                        String youke = HandleData.returnYoukeName(emailaddress,
                                userDao);
                        usersDao.createNewTable(youke);

                        /** 判断该账号有没有已绑定的用户 */
                        isusersexisted = isUsersExisted();
                        if (isusersexisted) {
                            // 登录成功，下载该用户下所有的称重信息
                            downloadData();
                        }

                        isFinishActivity = true;
                        id = R.string.login_success;

                    }
                    else {
                        id = R.string.pwd_error;
                    }
                } else {
                    id = R.string.network_not_available;
                }

                // isFinish is true only after success, so failures show a toast and leave the user
                // on the login screen.
                sendMessage(id, false, isFinishActivity, true);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 注册
     */
    private Runnable regRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                int id = 0;
                boolean isReg = false;
                Thread.sleep(SLEEP_TIME);
                /*
                 * 把传入的密码MD5加密一次再上传
                 */
                String md5pwd = MatchTools.makeMD5(password);
                /*
                 * 判断是否有网络
                 */
                if (NetUtils.isConnected(activity)) {
                    // 连接服务器进行注册操作
                    String result = ConnectServer.register(emailaddress, md5pwd,
                            code);
                    /*
                     * 判断返回结果：如果已注册，返回registered
                     */
                    if (result.equals(registered)) {
                        id = R.string.is_registered;
                        /*
                         * 判断返回结果：如果超时，返回timeout
                         */
                    } else if (result.equals(timeout)) {
                        id = R.string.time_out;
                        /*
                         *  判断返回结果：如果服务器出错，返回error
                         */
                    } else if (result.equals(error)) {
                        id = R.string.server_error;
                        /*
                         * 判断返回结果：如果注册成功，返回success
                         */
                    } else if (result.equals(success)) {
                        id = R.string.reg_success;
                        isReg = true;
                        // isFinish is still false at this point, so this dismiss only closes the
                        // dialog and does not navigate.
                        dismiss();
                    } else {
                        id = R.string.unknown_error;
                    }
                } else {
                    id = R.string.network_not_available;
                }

                // Sent at once, with no delay; isReg is true only on success, which leads the
                // handler to auto-login.
                sendMessage(id, isReg, false, false);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 通过handler更新login结果
     *
     * @param id
     */
    private void sendMessage(int id, boolean isReg, boolean isFinish, boolean sendDelay) {
        // The bundle keys "id", "isReg" and "isFinish" must match the ones mHandler reads.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("id", id);
        data.putBoolean("isReg", isReg);
        data.putBoolean("isFinish", isFinish);
        msg.setData(data);

        if(sendDelay) {
            mHandler.sendMessageDelayed(msg, 1500);
        }else{
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 根据标志进行不同的跳转，0代表跳转到新建用户界面，1代表跳转到主界面，2代表跳转到登录界面
     *
     * @param tag
     */
    private void tiaozhuan(int tag) {
        // 判断用户是否绑定过称，如果绑定过，跳转到MainActivity，没绑定过，跳转到AddUserActivity
        /** 如果已经存在用户，则直接登录主界面 */
        if (tag == 1) {
            // Tags other than 0, 1 and 2 start nothing.
            Intent intent = new Intent(getContext(), MainActivity.class);
            activity.startActivity(intent);
            /**
             * 没有用户则进入新建用户界面
             */
        } else if(tag == 0){
            Intent intent = new Intent(activity, AddUserActivity.class);
            // Passes the account and a request code so AddUserActivity knows it was opened after
            // login.
            intent.putExtra("CURRENT_EMAIL", emailaddress );
            // 此时用户从登录界面进入此界面
            intent.putExtra("REQUEST_CODE", Configs.REQUEST_CODE_LOGIN_TO_EDIT);
            activity.startActivity(intent);
        }
        /**
         * 忘记密码，重置密码后直接跳转到登录界面
         */
        else if (tag == 2){
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);

        }
    }

    /**
     * 下载账号下所有称的用户，更新到本地user表中
     */
    private void downloadData() {
        // getBindList runs on the calling task thread; the weighing-data download runs on a
        // separate thread that is not awaited, so the dialog may close before it finishes.
        DeviceUtils.getBindList(emailaddress, usersDao);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 在子线程下载原先的数据
                InfosUpAndDown.downloadDatas(emailaddress, usersDao);
            }
        }).start();
    }

    /**
     * 存邮箱进sp
     *
     * @param userName
     */
    private void insertEmailToSp(String userName) {
        SPUtils.put(getContext(), StringConstant.SP_Login_ADDRESS, userName);
    }
    /**
     * 在数据库中保存或更新用户的用户名和密码，实现一键登录的功能
     */
    private void addOrUpdateUser(String pwd) {
        /** 判断是否记住密码，若记住，则保存用户名和密码 */
        if (isremember) {
            /** 判断用户名是否存在，是则更新，否则添加 */
            if (userDao.find(emailaddress)) {
                userDao.update(emailaddress, pwd, isremember);

            } else {
                userDao.add(emailaddress, pwd, isremember);
            }
        } else {
            if (userDao.find(emailaddress)) {
                // When remember is off, the account row is still kept but with an empty password
                // and the flag false.
                userDao.update(emailaddress, "", isremember);

            } else {
                userDao.add(emailaddress, "", isremember);
            }
        }
    }

    /**
     * 判断该账号有没有已绑定的用户
     *
     * @return true-存在用户 false-没用用户
     */
    private boolean isUsersExisted() {
        // The starting value is always overwritten. The local table is checked first; only when it
        // has no last user name is the server asked through InfosUpAndDown, whose result is
        // returned.
        boolean isusersexisted = true;
        /* 去user表中查找，如果用户名已经存在，则返回成功 */

        String currentName = usersDao.getLastUserName(emailaddress);
        /** 判断数据库中是否有该用户对应的表项 */
        if (!TextUtils.isEmpty(currentName)) {
            // users不为空，表示该账号已经绑定过用户
            L.i("bcznewUI", "users!=null");
            // The found name becomes the current user in preferences.
            SPUtils.put(getContext(), StringConstant.SP_CurrentUserName, currentName);
            isusersexisted = true;
        } else {
            /** 再去服务端下载用户信息，看是否已经存在用户了 */
            isusersexisted = InfosUpAndDown.newDownloadUsersAtLogin(emailaddress,
                    activity, usersDao);

        }
        return isusersexisted;
    }

}
