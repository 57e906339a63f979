package com.raltazo.iweight.utils;

/**
 * 共用的常量: SharedPreferences 的文件名和键, 广播的 action, 以及少量判断用的值
 */
public class StringConstant {
    // SharedPreferences 文件名
    public static final String SPFILE_NAME = "iweight_config";
    // 当前登录的邮箱, 退出登录时删除
    public static final String SP_Login_ADDRESS = "SP_Login_ADDRESS";
    // 当前用户的名字
    public static final String SP_CurrentUserName = "SP_CurrentUserName";
    // 最近连接的秤的名字
    public static final String SP_DeviceName = "SP_DeviceName";
    // 头像图片的临时文件
    public static final String img_HeadIcon = "/sdcard/iweight/head_icon.jpg";
    // 同步用户时的默认结果, 没有用户需要更新
    public static final String updateUserResult = "updateUserResult";
    // 关闭登录界面的广播
    public static final String closeLoginAndRstUI = "com.raltazo.iweight.closeLoginAndRstUI";
    // 低于这个年龄不按BMI推荐目标体重
    public static final int Limit_Bmishow = 18;
}
