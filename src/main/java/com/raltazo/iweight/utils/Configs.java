/*
 * Holds app-wide constants: preference key names prefixed SP_, the default list of data items to
 * show, request codes for startActivityForResult, Intent extra keys, and the supported device
 * names.
 */
package com.raltazo.iweight.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用配置参数
 * 与常量或全局变量数据分离
 */

public class Configs {
    public static final String SP_AGREE_PRIVACY = "AGREE_PRIVACY";

    /**
     * 默认显示数据项
     */
    public static final String SP_DEFAULT_SHOW_ITEMS = "DEFAULT_SHOW_ITEMS";

    /**
     * Built as an anonymous ArrayList subclass whose instance initializer adds the items in order,
     * so the list starts as 19, 17, 18, then 0 through 6; the order of the add calls is the order
     * readers get.
     */
    public static final List<Integer> DEFAULT_SHOW_ITEMS = new ArrayList<Integer>() {
        // Needed because the anonymous subclass inherits Serializable from ArrayList and would
        // otherwise get a computed serial id.
        private static final long serialVersionUID = -803877517494147894L;

        {
            add(19);
            add(17);
            add(18);
            add(0);
            add(1);
            add(2);
            add(3);
            add(4);
            add(5);
            add(6);
        }
    };

    /**************************   startActivityForResult(Intent, requestCode)
     **************************   中的 EXTRA_REQUEST_CODE
     **************************/
    public static final String EXTRA_REQUEST_CODE = "REQUEST_CODE";
    /**
     * Request codes run from 0 to 15 with no gaps or duplicates; a new code should take 16 so
     * onActivityResult can still tell every caller apart.
     */
    public static final int REQUEST_CODE_HOME_TO_ADD_USER = 0;
    public static final int REQUEST_CODE_VISITOR = 1;
    public static final int REQUEST_CODE_MY_TO_USR_MANAGE = 2;
    public static final int REQUEST_CODE_MY_TO_CHANGE_UNIT = 3;
    public static final int REQUEST_CODE_MY_TO_EDIT = 4;
    public static final int REQUEST_CODE_MY_TO_DEVICE_MANAGE = 5;
    public static final int REQUEST_CODE_MY_TO_BIND_DEVICE = 6;
    public static final int REQUEST_CODE_MANAGE_TO_EDIT = 7;
    public static final int REQUEST_CODE_MANAGE_TO_ADD = 8;
    public static final int REQUEST_CODE_DEVICE_MANAGE_TO_EDIT = 9;
    public static final int REQUEST_CODE_DEVICE_MANAGE_TO_BIND = 10;
    public static final int REQUEST_CODE_TRY = 11;
    public static final int REQUEST_CODE_LOGIN_TO_EDIT = 12;
    public static final int REQUEST_CODE_USER_TO_BIND = 13;
    public static final int REQUEST_CODE_HOME_TO_ADD_USER_WITH_DATA = 14;
    public static final int REQUEST_CODE_HOME_TO_DEVICE_RECORD = 15;

    /**************************   startActivity(Intent)
     **************************   中的 Extra
     **************************/
    public static final String EXTRA_DEVICE_EDITED = "DEVICE_EDITED";
    public static final String EXTRA_CURRENT_EMAIL = "CURRENT_EMAIL";
    public static final String EXTRA_CLICK_ITEM_TYPE = "ITEM_TYPE";
    public static final String EXTRA_DEVICE_DATA = "DEVICE_DATA";
    public static final String EXTRA_DEVICE_DATA_CHANGED = "DEVICE_DATA_CHANGED";
    public static final String EXTRA_DEVICE_RECORD_DATA_LIST = "DEVICE_RECORD_DATA_LIST";
    public static final String EXTRA_USER_INFO = "USER_INFO";
    public static final String EXTRA_IS_CURRENT_USER = "IS_CURRENT_USER";
    public static final String EXTRA_BODY_TYPE = "BODY_TYPE";
    public static final String EXTRA_USER_DELETED = "USER_DELETED";
    public static final String EXTRA_USER_CHANGED = "USER_CHANGED";
    /**
     * The key text differs from the constant name here ("RECORD_DATA_TIME"), as it does for
     * EXTRA_CLICK_ITEM_TYPE ("ITEM_TYPE"); sender and receiver must both use the constant, not a
     * literal.
     */
    public static final String EXTRA_RECORD_DATA_DATE = "RECORD_DATA_TIME";
    public static final String EXTRA_BODY_FAT_DATA = "BODY_FAT_DATA";
    public static final String EXTRA_RECORD_DATA_CHANGED = "RECORD_DATA_CHANGED";
    public static final String EXTRA_USER_WEIGHT_UNIT = "WEIGHT_UNIT";
    public static final String EXTRA_DEVICE_DELETE = "DEVICE_DELETE";
    public static final String EXTRA_DEVICE_RECORD_DELETE = "DEVICE_RECORD_DELETE";

    /*
     *支持的Did
     */
    public static final String[] DID_DEVICE_NAME = new String[]{"SWAN", "icomon"};

}
