/*
 * Defines the users.db schema (user rows, alarms, device_info) and brings databases from older
 * versions up to version 6. onCreate issues three CREATE TABLE IF NOT EXISTS statements, so it is
 * harmless on existing tables. onUpgrade applies steps chosen by the old version number and then
 * calls onCreate to add any missing table. Most column additions are guarded by checkColumnExist,
 * which reads a table's column names from an empty query, while alterMultParamsToTable adds its
 * columns without that check.
 */
package com.raltazo.iweight.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltazo.iweight.dao.DAOUtils;
import com.raltazo.iweight.utils.L;

import java.util.ArrayList;
import java.util.List;

public class UserInfosSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_TIME = "time";

    private String TAG = "UserInfosSQLiteOpenHelper";

    /**
     * Every column that onUpgrade adds to the user table (the measurement floats, number, date,
     * time) is already listed here, so a fresh install needs no migration.
     */
    public static String
            userInfosDBName = "users.db",         //数据库名字
            userInfosTableName = "userinfos",  //数据库中的表
    CreateUserInfosDB = "create table if not exists " + userInfosTableName + " " +
            "(id integer primary key autoincrement," +
            "name varchar(20)," +
            "photo BLOB," +
            "sex integer," +
            "birthday varchar(20)," +
            "height varchar(20)," +
            "weight varchar(20)," +
            "dataChartName varchar(20)," +
            "email varchar(20)," +
            "syncflag integer," +
            "mubiao integer," +
            "weidanwei integer," +
            "tdanwei integer," +
            "bfr float," +
            "sfr float," +
            "uvi float," +
            "rom float," +
            "bmr float," +
            "bm float," +
            "vwc float," +
            "bodyage float," +
            "pp float," +
            "number integer," +
            "adc float, date varchar(20), time varchare(20));";

    public static String CreatAlarmTable = "CREATE TABLE if not exists alarms" +                                    //闹钟表
            " (_id INTEGER PRIMARY KEY," +
            "hour INTEGER, " +
            "minutes INTEGER, " +
            "daysofweek INTEGER, " +
            "alarmtime INTEGER, " +
            "enabled INTEGER, " +
            "vibrate INTEGER, " +
            "message TEXT, " +
            "alert TEXT," +
            "username varchar(20)," +                                  //用户名
            "emailaddress varchar(20)," +                                     //用户邮箱
            "mubiao float," +                                                //目标体重
            "alarmid INTEGER" +                                              //提醒的闹钟编号
            ");";

    public static final String SQL_DEVICE_TABLE = "CREATE TABLE if not exists device_info (" +
            "id INTEGER PRIMARY KEY, " +
            "deviceAddress varchar(20), " +
            "deviceName varchar(20), " +
            "customName varchar(20), " +
            "deviceType INTEGER, " +
            "emailAddress varchar(20), " +
            "deleteFlag INTEGER, " +
            "uploadFlag INTEGER);";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion; an
     * upgrade from 5 to 6 runs no version-gated step and only reaches the final onCreate.
     */
    public static int
            userInfosDBVersion = 6;

    public UserInfosSQLiteOpenHelper(Context context) {
        super(context, userInfosDBName, null, userInfosDBVersion);
    }


    public UserInfosSQLiteOpenHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, userInfosDBName, null, userInfosDBVersion, errorHandler);
    }

    /**
     * Runs on a fresh database and again at the end of every onUpgrade; IF NOT EXISTS keeps the
     * second run from failing on tables that already exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        L.i(TAG, TAG + ".onCreate");
        L.i(TAG, "数据库创建onCreate");
        db.execSQL(CreateUserInfosDB);
        db.execSQL(CreatAlarmTable);
        db.execSQL(SQL_DEVICE_TABLE);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.i(TAG, TAG + ".onUpgrade");
        // This step runs only for databases older than version 3, and only if alarmid is missing:
        // the column is added and every existing alarm gets alarmid 0 and daysofweek 127.
        if (oldVersion < 3) {
            if (!checkColumnExist(db, "alarms", "alarmid")) {                       //当从一个比3小的版本跳到另外一个本本的时候，进行这一步操作。
                db.execSQL("alter table alarms add alarmid INTEGER");
                db.execSQL("update alarms set alarmid=0");
                db.execSQL("update alarms set daysofweek=127");
            }
        }
        // Versions 3 and below get the measurement columns on every user table found in
        // sqlite_master, then a per-email number on each userinfos row.
        if (oldVersion <= 3) {
            String tableName;
            Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
            while (cursor.moveToNext()) {

                tableName = cursor.getString(0);                       //遍历所有的表名
                L.i(TAG, "tableName=" + tableName);
                // The alarm table and the SQLite system tables are left out; any other table
                // present goes through alterMultParamsToTable.
                if ("alarms".equals(tableName) || "android_metadata".equals(tableName) || "sqlite_sequence".equals(tableName)) {
                    continue;
                }

                alterMultParamsToTable(db, tableName);                      //将所有的需要增加的表，增加数据

            }
            cursor.close();
            cursor = null;
            // Emails are gathered into a list first, and each email's rows are then read by a
            // separate query.
            List<String> emails = new ArrayList<>();
            /**
             * 当手机中存储以前用户信息时，在此版本上增加用户编号显示
             */
            Cursor userCursor = db.rawQuery("select distinct email from " + userInfosTableName, null);

            while (userCursor.moveToNext()) {

                emails.add(userCursor.getString(0));               //得到用户邮箱
                L.i("0530", TAG + "。onUpgrade。更新老数据库中用户编号。email=" + userCursor.getString(0));
            }

            for (int i = 0; i < emails.size(); i++) {

                String email = emails.get(i);
                Cursor emailRowsCursor = db.query(userInfosTableName, null, "email=?", new String[]{email}, null, null, null);
                // Numbering restarts at 1 for each email and follows the query's row order, which
                // has no ORDER BY; for example rows 4 and 7 of one email become 1 and 2, while row
                // 5 of another email becomes 1.
                int number = 1;

                while (emailRowsCursor.moveToNext()) {

                    ContentValues values = new ContentValues();
                    values.put("number", number);
                    db.update(userInfosTableName, values, "id=?", new String[]{emailRowsCursor.getInt(emailRowsCursor.getColumnIndex("id")) + ""});
                    L.i("0530", TAG + "。onUpgrade。更新老数据库中用户编号。email=" + email + "，被插入number=" + number + ",被更新的id=" + emailRowsCursor.getInt(emailRowsCursor.getColumnIndex("id")) + ",用户名字=" + emailRowsCursor.getString(emailRowsCursor.getColumnIndex("name")));

                    number++;
                }

                emailRowsCursor.close();
                emailRowsCursor = null;
            }
            userCursor.close();
            userCursor = null;

        }

        // Databases from before version 5 get the date and time columns. addColumn skips a column
        // that already exists, so repeating it does no harm.
        if(oldVersion < 5){
            L.e("数据库升级，版本号："+userInfosDBVersion);
            //添加新列
            addColumn(db, userInfosTableName, COLUMN_DATE);
            addColumn(db, userInfosTableName, COLUMN_TIME);
        }

        // Creates any table the old database lacks, without altering tables that already exist.
        onCreate(db);

    }


    /**
     * Adds sourceDecimal, kgDecimal, lbDecimal and stDecimal to table tb inside one transaction,
     * each only when checkColumnExist reports it missing.
     */
    private void addDecimalColumn(SQLiteDatabase db, String tb) {
        db.beginTransaction();
        String sourceDecimalSql = addDecimalSql(tb, "sourceDecimal");
        String kgDecimalSql = addDecimalSql(tb, "kgDecimal");
        String lbDecimalSql = addDecimalSql(tb, "lbDecimal");
        String stDecimalSql = addDecimalSql(tb, "stDecimal");
        if (!checkColumnExist(db, tb,
                "sourceDecimal"))
            db.execSQL(sourceDecimalSql);
        if (!checkColumnExist(db, tb,
                "kgDecimal"))
            db.execSQL(kgDecimalSql);
        if (!checkColumnExist(db, tb,
                "lbDecimal"))
            db.execSQL(lbDecimalSql);
        if (!checkColumnExist(db, tb,
                "stDecimal"))
            db.execSQL(stDecimalSql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Builds, for example, "alter table t add kgDecimal integer(1) default 0", so existing rows
     * read 0 in the new column.
     */
    private String addDecimalSql(String table, String column) {
        String columnForAddColumnSql = " integer(1) default 0";
        return "alter table " + table + " add " + column + columnForAddColumnSql;
    }

    /**
     * 向数据库表中新增列
     */
    private void addColumn(SQLiteDatabase db, final String table,
                           final String columnName) {
        // Only logs when DAOUtils.tableIsExist reports the table missing or the column already
        // exists; otherwise the column is added with no declared type, so existing rows hold NULL
        // in it.
        if (DAOUtils.tableIsExist(db, table)) {
            //不存在添加字段
            if (!checkColumnExist(db,table, columnName)) {
                db.execSQL("alter table " + table + " add " + columnName);
                L.i("FinalDao", "添加字段！");
            } else {
                L.i("FinalDao", "字段已存在！");
            }
        } else {
            L.i("FinalDao", "表不存在！");

        }

    }

    /**
     * 批量加字段
     */
    public void alterMultParamsToTable(SQLiteDatabase db, String tableName) {
        // Unlike addColumn, these statements do not call checkColumnExist first, so the table must
        // lack all eleven columns, since execSQL throws on a duplicate column.
        db.execSQL("alter table " + tableName + " add bfr float");
        db.execSQL("alter table " + tableName + " add sfr float");
        db.execSQL("alter table " + tableName + " add uvi float");
        db.execSQL("alter table " + tableName + " add rom float");
        db.execSQL("alter table " + tableName + " add bmr float");
        db.execSQL("alter table " + tableName + " add bm float");
        db.execSQL("alter table " + tableName + " add vwc float");
        db.execSQL("alter table " + tableName + " add bodyage float");
        db.execSQL("alter table " + tableName + " add pp float");
        db.execSQL("alter table " + tableName + " add number integer");
        db.execSQL("alter table " + tableName + " add adc float");
        // Existing rows get 0 in the ten float columns; number is not set here and stays NULL
        // until onUpgrade fills it for userinfos.
        db.execSQL("update " + tableName + " set bfr=0, sfr=0, uvi=0, rom=0, bmr=0, bm=0, vwc=0, bodyage=0, pp=0, adc=0");
    }

    /*----------------判断表中的字段是否存在-------------------*/
    public static boolean checkColumnExist(SQLiteDatabase db, String tableName,
                                           String columnName) {
        // Returns false both when the column is absent and when the query throws, for instance
        // because the table does not exist.
        boolean result = false;
        Cursor cursor = null;

        try {
            //只查询列结构，不取数据
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0",
                    null);
            // LIMIT 0 returns no rows, but the cursor still knows the column names, and
            // getColumnIndex gives -1 for a name not among them.
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {

        } finally {
            // Closing in finally releases the cursor even when the query or lookup throws.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }
}
