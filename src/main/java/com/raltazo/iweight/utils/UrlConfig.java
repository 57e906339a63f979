/*
 * Holds the server endpoint addresses used by the app's network calls, as string constants. Most
 * are built by appending a path to the shared base address in url, so changing that one value
 * moves them all together. image_url is a separate literal. Two of the addresses end in an empty
 * '?emailAddress=' query key.
 */
package com.raltazo.iweight.utils;

public class UrlConfig {
    /**
     * Base address for every constant below except image_url. Paths are appended without a leading
     * slash, so this string must keep its trailing '/'.
     */
    public static final String url = "https://scale-server.example/register/";

    /**
     * 注册、登陆、修改
     **/
    public static final String REGISTER_URL = url + "userinfo/register";
    public static final String login_url = url + "userinfo/login";
    public static final String loginByThird_url = url + "userinfo/thirdLogin";
    /**
     * Ends with the emailAddress query key and no value, so the address has to be concatenated
     * onto the end of this string.
     */
    public static final String modify_url = url + "userinfo/modify?emailAddress=";
    public static final String upload_suoyou_data_url_with_adc = url + "weightdata/insertList";

    /*设备列表*/
    public static final String GET_DEVICE_GET_EMAIL = url + "api/v2/user/getEmailIdByAccount";
    public static final String GET_DEVICE_ADD_USER = url + "api/v2/user/addUserCompanyRelation";
    public static final String GET_DEVICE_STRAT_ON = url + "api/v2/user/getAppInfo";

    public static final String download_suoyou_data_url = url + "weightdata/selectDatas";
    public static final String unbindEmailWithUserId_url = url + "weightbind/queryBind";
    public static final String new_upload_users_multiply_url = url + "weightuser/getWeiUserList";
    /**
     * Ends with '/', unlike its neighbours. VolleyConnectServer.deleteUser posts to it as it
     * stands and sends the user fields as form parameters.
     */
    public static final String delete_user_single_url = url + "weightuser/deleteInfo/";
    public static final String pwd_url = url + "userinfo";
    public static final String DELETE_SINGLE_DATA_URL = url + "weightdata/deleteSingleData";
    public static final String POST_ACTIVE_URL = url + "api/v2/user/active";
    public static final String POST_FEEDBACK_URL = url + "api/v2/user/feedback";
    public static final String get_rest_pwd_verify_code_url = url + "api/v2/user/sendEmailByForgetPassword";
    public static final String rest_pwd_url = url + "api/v2/user/resetPassword";
    public static final String exchangeTags_url = url + "weightpush/addPushInfo";

    /**
     * 设备相关
     **/
    public static final String BIND_DEVICE_URL = url + "device/bind";
    public static final String UNBIND_DEVICE_URL = url + "device/unBind";
    public static final String GET_DEVICE_LIST_URL = url + "device/bindList?emailAddress=";
    public static final String POST_BLE_INFO_URL = url + "weightuser/pushBTInfo";

    /*图片接口*/
    public static final String image_url = "https://scale-server.example/app/iWeight/";
}
