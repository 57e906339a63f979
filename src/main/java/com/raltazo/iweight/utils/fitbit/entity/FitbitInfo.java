/*
 * Holds one saved Fitbit token for getFitbitInfo, saveFitbitInfo and isTokenInvalid to pass
 * around; it only stores values and checks nothing.
 */
package com.raltazo.iweight.utils.fitbit.entity;

/**
 * A Fitbit token as the app keeps it, bound to the local user whose measurements are logged to
 * that Fitbit account.
 */
public class FitbitInfo {

    /**
     * Null or empty means no usable token; isTokenInvalid and getFitbitInfo test for that.
     */
    private String access_token;
    private String user_id;                     //Fitbit 用户 id
    /**
     * When access_token stops working, in milliseconds since the epoch.
     */
    private long expires_time;
    private String userName;                    //同步的本地用户名字

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public long getExpires_time() {
        return expires_time;
    }

    /**
     * 0 means no known expiry, which isTokenInvalid treats as still valid.
     */
    public void setExpires_time(long expires_time) {
        this.expires_time = expires_time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
