/*
 * Background service that, each time it is started, activates the account with the server and
 * records the user-company relation. It then uploads devices not yet uploaded and syncs users and
 * measurement data. The work runs on a new thread, and the service stops itself when it finishes.
 * The account email and current user name are read from preferences once in onCreate, so starts
 * handled by the same instance reuse those values.
 */
package com.raltazo.iweight.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.utils.DeviceUtils;
import com.raltazo.iweight.utils.InfosUpAndDown;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.NetUtils;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.VolleyConnectServer;

public class InfosUpAndDownService extends Service {
    private String emailaddress;
    private String currentName;
    private UserInfosSQLiteDAO usersDao;
    public InfosUpAndDownService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init(){
        emailaddress = (String) SPUtils.get(this, StringConstant.SP_Login_ADDRESS, "");
        currentName = (String) SPUtils.get(this, StringConstant.SP_CurrentUserName, "");

        usersDao = new UserInfosSQLiteDAO();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.i("yy", "InfosUpAndDownService is start!");
        // Network and database work runs on a separate thread so onStartCommand returns at once;
        // stopSelf is called from that thread after the last step.
        new Thread(){
            @Override
            public void run() {
                L.i("yy","sync infos!");
                long startTime = System.currentTimeMillis();

                // The DID saved in preferences, or the string "0" when none is stored.
                String did= (String) SPUtils.get(getApplicationContext(), "SP_DID","0");
                VolleyConnectServer.active(getApplicationContext(), emailaddress,did);

                DeviceUtils.addUserCompanyRelation(emailaddress,getPackageName(),did,getResources().getConfiguration().locale.getLanguage());

                //同步用户绑定的设备记录
                DeviceUtils.uploadDeviceList(usersDao.queryNotUploadDevices(emailaddress), usersDao, emailaddress);
                infosUpAndDown();



                L.i("yy","程序运行时间： "+(System.currentTimeMillis()-startTime)+"ms");
                stopSelf();
            }
        }.start();

        return START_NOT_STICKY;  //返回值是这个，如果服务被系统杀死，永远不会启动
    }

    @Override
    public void onDestroy() {
        L.i("yy", "InfosUpAndDownService is destory!");
        super.onDestroy();
    }

    /**
     * 上传下载信息流程
     */
    private void infosUpAndDown(){
        L.i("yy", "开始同步");
        // With no logged-in email or no current user name, nothing is synced.
        if("".equals(emailaddress) || emailaddress==null || "".equals(currentName) || currentName==null){
        }else {
            if (NetUtils.isConnected(this)) {
                // Each step runs only if the one before succeeded: users first, then uploading
                // data, then downloading data. The first failure is logged and ends the chain.
                boolean usersUploaded = InfosUpAndDown.uploadAndUpdateUsers(emailaddress, this, usersDao);
                L.i("yy", "同步用户结果：" + usersUploaded);
                if (usersUploaded) {
                    if (InfosUpAndDown.uploadDatas(emailaddress, usersDao)) {
                        if (InfosUpAndDown.downloadDatas(emailaddress, usersDao)) {
                            L.i("yy", "同步成功");
                        } else {
                            L.i("yy", "下载数据失败");
                        }
                    } else {
                        L.i("yy", "上传数据失败");
                    }
                } else {
                    L.i("yy", "上传用户失败");
                }
            } else {
                L.i("yy", "网络不可用");
            }
        }
    }
}
