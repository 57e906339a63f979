/*
 * Synchronizes one account's users and weighing records with the server through ConnectServer,
 * using UserInfosSQLiteDAO for every local read and write and MatchTools for JSON conversion.
 * Records go up as one JSON batch, and the time the server returns is stored as their flag.
 * Records come down table by table, keyed by the flags already stored for that table, and the
 * newest downloaded record is written back to the user row. Users go up as a JSON list, and the
 * server reply decides the result and, at login, the current user name saved to preferences.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.text.TextUtils;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.DataInfo;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * description：用于用户和数据的上传下载工具类.
 */

public class InfosUpAndDown {
    private static final String TAG = "InfosUpAndDown";

    /**
     * 上传数据用户(将本地的data表数据批量上传到服务器).
     */
    public static boolean uploadDatas(String emailaddress, UserInfosSQLiteDAO dao ){
        L.i("yy","开始上传数据uploadDatas");
        //首先将所有没有上传的数据上传上去，并更新flag
        List<UserInfos> continueUpUsers = dao.getAllUserInfos(emailaddress);
        // Rows are gathered for all of this account's users at once and sent in a single request.
        List<DataInfo> continueUpDataInfos = dao.getDataInfos(continueUpUsers);
        String datas = MatchTools.changeDataInfoToJson(continueUpDataInfos);
        // With no rows to send, the method returns true without contacting the server.
        if (continueUpDataInfos.size()!=0) {
            String time = ConnectServer.uploadDatas(datas, emailaddress);  //得到更新的时间
            L.i("yy","time="+time);
            // A null reply means the upload failed; returning before updateFlag leaves the local
            // flags as they were.
            if(time==null) return false;
            // The returned time is written onto exactly the rows that were sent, so rows saved
            // after the query above are not marked.
            dao.updateFlag(continueUpDataInfos,time);
        }
        return true;
    }

    /**
     * 下载数据.
     */
    public static boolean downloadDatas(String emailaddress, UserInfosSQLiteDAO dao ){
        //获取数据信息,并批量下载
        List<String> allDataChartName = dao.getAllDataChartName(emailaddress);
        // Each data table of the account is downloaded separately, in the order the DAO returns
        // them.
        for (String datachartname : allDataChartName) {
            String username = dao.getUserNameByDataChartName(datachartname); //还原出原有username
            // The stored flags of this table are joined with commas, so flags [a, b] become "a,b",
            // and passed as the time parameter of the download request.
            String time = MatchTools.listToString(dao.getFlag(datachartname));
            L.i(TAG,"username = "+username+"\ntime = "+time);
            L.i("yy","InfosUpAndDown,username = "+username+",time = "+time);
            List<UserCodes> userCodes = ConnectServer.downloadDatas(username, time, emailaddress);
            // A null list means the request failed, so the method stops here. Tables later in the
            // list are not downloaded, while rows already inserted for earlier tables stay.
            if(userCodes==null) {
                return false;
            }else {
                L.d(TAG,"size = "+userCodes.size());
                //插入data表
                if(userCodes.size()>0){
                    dao.insertList(datachartname,userCodes);
                    //更新用户表 UserInfos表更新
                    UserCodes lastUserCodes = dao.getLastUserCodes(datachartname);
                    if(lastUserCodes!=null)    dao.updateOneUserInfos_byUserCodes(lastUserCodes,emailaddress,username);
                }
            }
        }
        return true;
    }

    /**
     * 登录时，上传本地用户并获取服务器上的用户列表（若有）到本地.
     *      服务器返回有效用户名时，保存为当前用户并返回true；否则返回false.
     */
    public static boolean newDownloadUsersAtLogin(String emailaddress, Context mContext, UserInfosSQLiteDAO dao ) {
        //将每一个用户的最后一次数据发送至服务器
        ArrayList<UserInfos> users = new ArrayList<>();
        dao.initusers(users,emailaddress); //填充需要上传的数据
        L.i("yy","登录时.填充上传用户结束.users大小="+users.size());
        String usersjson = MatchTools.changeListToJson(users,emailaddress);
        // uploadUsers is also handed the DAO, and its reply string alone decides the result below.
        String returnname = ConnectServer.uploadUsers(usersjson,emailaddress,dao);

        L.i("yy","服务器放回用户列表并完成插入到本地后，最后的返回的用户名："+returnname);
        // Only a reply that is non-empty and is neither "success" nor
        // StringConstant.updateUserResult counts as a user name. Null, empty, "success" and that
        // constant all return false and leave the saved current user unchanged.
        if (!("success".equals(returnname))&&!TextUtils.isEmpty(returnname)&& !StringConstant.updateUserResult.equals(returnname) ){
            //保存返回的用户名为当前用户
            SPUtils.put(mContext, StringConstant.SP_CurrentUserName, returnname);
            return true;
        }
        return false;
    }

    /**
     * 上传用户并更新用户数据.
     */
    public static boolean uploadAndUpdateUsers(String emailaddress, Context mContext, UserInfosSQLiteDAO dao ){
        //将每一个用户的最后一次数据发送至服务器
        ArrayList<UserInfos> users = new ArrayList<>();
        dao.initusers(users,emailaddress); //填充需要上传的数据
        L.i("yy","uploadAndUpdateUsers.填充上传用户结束.users大小="+users.size());
        String usersjson = MatchTools.changeListToJson(users,emailaddress);
        String returnname = ConnectServer.uploadUsers(usersjson,emailaddress,dao);
        L.i("yy","上传结束，并更新本地数据后的结果："+returnname);
        // Only the updateUserResult reply returns false; any other reply, including null,
        // "success" or a user name, returns true.
        if(StringConstant.updateUserResult.equals(returnname) ) return false;
        else return true;
    }


}
