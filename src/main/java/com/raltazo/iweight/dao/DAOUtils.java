/*
 * Defines the SQLite column-name strings for the user, measurement and device tables, plus a
 * helper that checks whether a named table exists. The three annotation types only group string
 * constants, whose fields are implicitly public static final. Callers use the constants as column
 * keys. The table check never throws. It answers false on a blank name or on any database error.
 */
package com.raltazo.iweight.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DAOUtils {

    public static final String TABLE_DEVICE_INFO = "device_info";

    /**
     * Source retention drops the annotation from compiled classes, so only its inlined string
     * constants reach callers.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserColumnType {
        String TYPE_NAME = "name";
        String TYPE_SEX = "sex";
        String TYPE_BIRTHDAY = "birthday";
        String TYPE_HEIGHT = "height";
        String TYPE_PHOTO = "photo";
        String TYPE_WEIGHT_UNIT = "weidanwei";
        String TYPE_EMAIL = "email";
        String TYPE_NUMBER = "number";
        String TYPE_TARGET = "mubiao";
        String TYPE_TABLE_NAME = "dataChartName";
        String TYPE_SYNC_FLAG = "syncflag";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DataColumnType {
        String TYPE_TIME = "time";
        String TYPE_DATE = "date";
        String TYPE_WEIGHT = "weight";
        String TYPE_BMI = "bmi";
        String TYPE_BM = "bm";
        String TYPE_BODY_AGE = "bodyage";
        /**
         * The same "sex", "height" and "syncflag" column names appear in both the user and data
         * groups, so either constant gives the same key.
         */
        String TYPE_SEX = "sex";
        String TYPE_AGE = "age";
        String TYPE_HEIGHT = "height";
        String TYPE_ALGORITHM_TYPE = "algorithmType";
        String TYPE_BFR = "bfr";
        String TYPE_SFR = "sfr";
        String TYPE_VWC = "vwc";
        String TYPE_PP = "pp";
        String TYPE_ROM = "rom";
        String TYPE_BMR = "bmr";
        String TYPE_ADC = "adc";
        String TYPE_UVI = "uvi";
        String TYPE_SOURCE_DECIMAL = "sourceDecimal";
        String TYPE_KG_GRADUATION = "kgGraduation";
        String TYPE_LB_GRADUATION = "lbGraduation";
        String TYPE_ST_DECIMAL = "stDecimal";
        String TYPE_KG_DECIMAL = "kgDecimal";
        String TYPE_LB_DECIMAL = "lbDecimal";
        String TYPE_SYNC_FLAG = "syncflag";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceColumnType {
        String TYPE_DID = "did";
        String TYPE_BLE_TYPE = "bleType";
        String TYPE_DEVICE_ADDRESS = "deviceAddress";
        String TYPE_DEVICE_NAME = "deviceName";
        String TYPE_CUSTOM_NAME = "customName";
        String TYPE_EMAIL_ADDRESS = "emailAddress";
        String TYPE_DEVICE_TYPE = "deviceType";
        String TYPE_DELETE_FLAG = "deleteFlag";
        String TYPE_UPLOAD_FLAG = "uploadFlag";
    }

    /**
     * 判断表是否存在
     */
    public static boolean tableIsExist(SQLiteDatabase db, String tableName) {
        // A null or empty name skips the query and falls through to false.
        if (!TextUtils.isEmpty(tableName)) {
            Cursor cursor = null;

            try {
                // COUNT(*) always yields one row, so the count is 0 when the table is absent and
                // positive when it exists.
                String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name =?";

                cursor = db.rawQuery(sql, new String[]{tableName});
                if (cursor != null && cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        return true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return false;
    }
}
