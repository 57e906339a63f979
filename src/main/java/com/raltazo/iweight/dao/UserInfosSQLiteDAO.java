/*
 * Stores and reads local SQLite data for body measurements. The data lives in three kinds of
 * table: a users table with one row per (email, name) profile, one measurement table per profile
 * whose name sits in that row's dataChartName column, and a device_info table of saved devices.
 * Each public method gets its database from DatabaseManager.openDatabase and checks the target
 * table with DAOUtils.tableIsExist. An absent table is created: the users table through the
 * helper's CreateUserInfosDB statement, measurement tables through createNewTable, and device_info
 * through an inline CREATE. Rows are mapped into the entity classes, and averages and maxima are
 * computed by SQL strings built here. Methods call one another, so opens and closes nest and inner
 * calls reassign the shared sqLiteDatabase field.
 */
package com.raltazo.iweight.dao;

import aicare.net.cn.iweightlibrary.entity.FatData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.utils.ParseData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.db.UserInfosSQLiteOpenHelper;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.entity.DataInfo;
import com.raltazo.iweight.entity.HistoryCurveData;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.DateUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.ImageResizer;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.Transform;
import com.raltazo.iweight.utils.UtilsSundry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the shared database handle, which updateUserInfosBySync relies on when it
 * asks the dao argument, not this instance, for a profile number.
 */
public class UserInfosSQLiteDAO {
    private static final String TAG = "UserInfosSQLiteDAO";
    /**
     * Assigned at the start of nearly every method from openDatabase and then reused. Calls made
     * inside a method, such as createNewTable, queryHasDate, getLatestData and isAdded, assign it
     * again, so after such a call the outer method goes on with the handle the inner call stored.
     */
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Name of the users table, taken from the helper. getCurrentUser, getUserList and
     * queryCurrentUser spell it as the literal userinfos in raw SQL instead, so the two spellings
     * must name the same table.
     */
    private String usersTable = UserInfosSQLiteOpenHelper.userInfosTableName;

    public UserInfosSQLiteDAO() {

    }

    /**
     * The arguments are not kept; as with the no-argument constructor, all database access goes
     * through DatabaseManager at call time.
     */
    public UserInfosSQLiteDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

    }

    /**
     * Returns measurements with positive weight whose date text lies between fromDate and toDate
     * inclusive, oldest first. The result is null, not an empty list, when the table is missing or
     * no row matches.
     */
    public ArrayList<UserInfos> queryDateIntervalUserInfos(String dataTableName, String fromDate, String toDate) {
        ArrayList<UserInfos> userInfoses = null;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, dataTableName)) {
            String[] selectionArgs = new String[]{fromDate, toDate};
            // Dates are compared as plain text, so both bounds must use the same format as the
            // stored date column for the range to select the intended rows.
            String selection = "weight>0.0 and date>=? and date<=?";
            String orderBy = "date";
            Cursor cursor = sqLiteDatabase.query(dataTableName, null, selection, selectionArgs, null, null, orderBy);
            // The list is created only once a first row exists, which is why callers get null for
            // an empty match.
            if (cursor.moveToFirst()) {
                userInfoses = new ArrayList<UserInfos>();
                do {
                    UserInfos userInfos = new UserInfos();
                    // Only the columns copied below reach the UserInfos; adc, weekname and
                    // weekserial keep their defaults.
                    userInfos.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    userInfos.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    userInfos.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    userInfos.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
                    userInfos.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                    userInfos.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
                    userInfos.setSyncflag(cursor.getString(cursor.getColumnIndex("syncflag")));
                    userInfos.setAge(cursor.getFloat(cursor.getColumnIndex("age")));
                    userInfos.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                    userInfos.setBfr(cursor.getFloat(cursor.getColumnIndex("bfr")));
                    userInfos.setSfr(cursor.getFloat(cursor.getColumnIndex("sfr")));
                    userInfos.setUvi(cursor.getFloat(cursor.getColumnIndex("uvi")));
                    userInfos.setRom(cursor.getFloat(cursor.getColumnIndex("rom")));
                    userInfos.setBmr(cursor.getFloat(cursor.getColumnIndex("bmr")));
                    userInfos.setBm(cursor.getFloat(cursor.getColumnIndex("bm")));
                    userInfos.setVwc(cursor.getFloat(cursor.getColumnIndex("vwc")));
                    userInfos.setBodyage(cursor.getFloat(cursor.getColumnIndex("bodyage")));
                    userInfos.setPp(cursor.getFloat(cursor.getColumnIndex("pp")));
                    userInfoses.add(userInfos);
                } while (cursor.moveToNext());
            } else {
                // The table exists in this branch and createNewTable uses "create table if not
                // exists", so this call only opens and closes the database again without changing
                // the schema.
                createNewTable(dataTableName);
            }
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return userInfoses;
    }

    /**
     * Counts rows with positive weight whose date text lies within the two bounds; a missing table
     * is created and counts as 0. getUserInfos uses a count above 0 to decide whether to fill the
     * measurement fields.
     */
    public int queryHasDate(String dataTableName, String fromDate, String toDate) {
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, dataTableName)) {
            String[] selectionArgs = new String[]{fromDate, toDate};
            StringBuilder sqlSB = new StringBuilder();
            sqlSB.append("select ").append("count(id)").append(" from ")
                    .append(dataTableName).append(" where ").append("weight>0.0 and date>=? and date<=?");
            int count = 0;
            Cursor cursor = sqLiteDatabase.rawQuery(sqlSB.toString(), selectionArgs);
            if (cursor.moveToFirst()) {
                // count(id) is the only result column; resolving its name and then its index still
                // lands on column 0.
                count = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0)));
            }
            cursor.close();
            // This return closes the database itself, so the close after the if/else runs only on
            // the missing-table path.
            DatabaseManager.getInstance().closeDatabase();
            return count;
        } else {
            createNewTable(dataTableName);
        }
        DatabaseManager.getInstance().closeDatabase();
        return 0;
    }

    //查询历史记录表中最近的记录
    public ArrayList<UserInfos> queryUserInfos(String dataTableName, int chartDays) {
        // Returns up to chartDays most recent measurements, newest first by date then time, or
        // null when none qualify. The limit counts rows, so a day with three weighings takes three
        // slots; chartDays 0 yields null, and a negative limit means no limit in SQLite.
        ArrayList<UserInfos> userInfoses = null;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();

        if (DAOUtils.tableIsExist(sqLiteDatabase, dataTableName)) {//数据表存在
            StringBuilder sqlSB = new StringBuilder();
            // strdate reformats date with strftime. A date SQLite cannot parse gives NULL, and the
            // where clause then drops that row; SQLite lets the result alias be used in WHERE.
            sqlSB.append("select strftime('%Y/%m/%d', date) as strdate, * from ");
            sqlSB.append(dataTableName);
            // Comparing with today's local date in the same yyyy/mm/dd text form leaves out rows
            // dated after today.
            sqlSB.append(" where weight > 0.0 and strdate is not null and strdate <= strftime('%Y/%m/%d', date('now', 'localtime'))");
            sqlSB.append(" order by date desc, time desc limit ");
            sqlSB.append(Integer.toString(chartDays));
            sqlSB.append(";");
            Cursor cursor = sqLiteDatabase.rawQuery(sqlSB.toString(), null);
            if (cursor.moveToFirst()) {
                userInfoses = new ArrayList<UserInfos>();
                do {
                    UserInfos historyRecord = new UserInfos();
                    historyRecord.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    historyRecord.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    historyRecord.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    historyRecord.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
                    historyRecord.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                    historyRecord.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
                    historyRecord.setSyncflag(cursor.getString(cursor.getColumnIndex("syncflag")));
                    historyRecord.setAge(cursor.getFloat(cursor.getColumnIndex("age")));
                    historyRecord.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                    historyRecord.setBfr(cursor.getFloat(cursor.getColumnIndex("bfr")));
                    historyRecord.setSfr(cursor.getFloat(cursor.getColumnIndex("sfr")));
                    historyRecord.setUvi(cursor.getFloat(cursor.getColumnIndex("uvi")));
                    historyRecord.setRom(cursor.getFloat(cursor.getColumnIndex("rom")));
                    historyRecord.setBmr(cursor.getFloat(cursor.getColumnIndex("bmr")));
                    historyRecord.setBm(cursor.getFloat(cursor.getColumnIndex("bm")));
                    historyRecord.setVwc(cursor.getFloat(cursor.getColumnIndex("vwc")));
                    historyRecord.setBodyage(cursor.getFloat(cursor.getColumnIndex("bodyage")));
                    historyRecord.setPp(cursor.getFloat(cursor.getColumnIndex("pp")));
                    userInfoses.add(historyRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } else {
            createNewTable(dataTableName);
        }
        DatabaseManager.getInstance().closeDatabase();
        return userInfoses;
    }

    /**
     * Returns the name from the last row the query yields for the email. It returns an empty
     * string when the users table is missing, when no row matches or when that name is NULL.
     * updateUserInfosBySync returns this name once an email already holds eight profiles.
     */
    public String getLastUserName(String email) {
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();

        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {
            L.e(TAG, "getLastUserName: email = " + email);
            Cursor cursor = sqLiteDatabase.query(usersTable, new String[]{"name"},
                    "email = ?", new String[]{email}, null, null, null);
            // No ORDER BY is given, so last means last in the order SQLite returns for this query.
            if (cursor.moveToLast()) {
                int nameIndex = cursor.getColumnIndex("name");
                if (!cursor.isNull(nameIndex)) {
                    String name = cursor.getString(nameIndex);
                    // This path closes the cursor and the database itself; every other path
                    // reaches the close at the end.
                    cursor.close();
                    DatabaseManager.getInstance().closeDatabase();
                    return name;
                }
            }
            cursor.close();

        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }
        DatabaseManager.getInstance().closeDatabase();
        return "";
    }

    /**
     * Maps one full users row into UserInfos, so the cursor must carry every column read here, as
     * select * does; age is derived from birthday. The height cell must hold numeric text for
     * Float.valueOf, e.g. "170.0" gives 170.0f.
     */
    private UserInfos getUserInfos(Cursor cursor) {
        UserInfos userInfos = new UserInfos();
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        byte[] headportrait = cursor.getBlob(cursor.getColumnIndex("photo"));
        Bitmap headimage = ImageResizer.decodeSampledBitmapForByteArray(headportrait);
        int sex = cursor.getInt(cursor.getColumnIndex("sex"));
        // A stored sex of 0 is reported as 2; 1 and 2 pass through unchanged.
        if (sex == 0) {
            sex = 2;
        }
        String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        String heightText = cursor.getString(cursor.getColumnIndex("height"));
        String datatable = cursor.getString(cursor.getColumnIndex("dataChartName"));
        String email = cursor.getString(cursor.getColumnIndex("email"));
        String syncFlag = cursor.getString(cursor.getColumnIndex("syncflag"));
        // Read as a primitive float and then boxed; a NULL cell reads as 0.
        Float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));
        int weidanwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
        float height = Float.valueOf(heightText).floatValue();
        float age = HandleData.returnUserAge(birthday);
        int userNumber = cursor.getInt(cursor.getColumnIndex("number"));


        userInfos.setId(id);
        userInfos.setName(name);
        userInfos.setHeadion(headimage);
        userInfos.setSex(sex);
        userInfos.setAge(age);
        userInfos.setBirthday(birthday);
        userInfos.setHeight(height);
        userInfos.setDataChartName(datatable);
        userInfos.setEmail(email);
        userInfos.setSyncflag(syncFlag);
        userInfos.setMubiao(mubiao);
        userInfos.setWeidanwei(weidanwei);
        userInfos.setNumber(userNumber);
        // Weight, bmi and the body values are filled only when the data table holds a record dated
        // up to today; otherwise they keep the UserInfos defaults. queryHasDate also opens and
        // closes the database, and it creates the data table if it is missing.
        if (queryHasDate(datatable, "", ParseData.getDate()) > 0) {
            // weight is stored as text and parsed the same way as height above; a user saved
            // without one has none yet.
            String weightText = cursor.getString(cursor.getColumnIndex("weight"));
            float weight = weightText == null ? 0 : Float.valueOf(weightText).floatValue();
            float bmi = -1;
            int bmi_status = -1;
            int wei_status = -1;
            // Example: height 170 with weight 0 leaves bmi, bmi_status and wei_status at -1. They
            // are computed by HandleData only when both values are positive.
            if (weight <= 0 || height <= 0) {
            } else {
                // bmi is computed from the two text values parsed again, which equal height and
                // weight above since they come from the same strings.
                bmi = HandleData.returnBmiValue(age, Float.valueOf(heightText), Float
                        .valueOf(weightText));

                wei_status = HandleData.returnWeiStatus(height, weight, sex, age);
                bmi_status = HandleData.returnBmiStatus(sex, age, height, weight);
            }
            float bfr;
            float sfr;
            float uvi;
            float rom;
            float bmr;
            float bm;
            float vwc;
            float bodyage;
            float pp;
            float adc;
            String date;
            String time;
            // These body values come from the users row itself, not from the measurement table
            // that queryHasDate checked.
            bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
            sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
            uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
            rom = cursor.getFloat(cursor.getColumnIndex("rom"));
            bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
            bm = cursor.getFloat(cursor.getColumnIndex("bm"));
            vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
            bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
            pp = cursor.getFloat(cursor.getColumnIndex("pp"));
            adc = cursor.getFloat(cursor.getColumnIndex("adc"));
            // date and time are read only when the helper's schema version constant is at least 5;
            // lower versions leave both null.
            if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
                date = cursor.getString(cursor.getColumnIndex("date"));
                time = cursor.getString(cursor.getColumnIndex("time"));
            } else {
                date = null;
                time = null;
            }
            userInfos.setWeight(weight);
            userInfos.setBmi(bmi);
            userInfos.setWei_status(wei_status);
            userInfos.setBmi_status(bmi_status);
            userInfos.setBfr(bfr);
            userInfos.setUvi(uvi);
            userInfos.setRom(rom);
            userInfos.setBmr(bmr);
            userInfos.setBm(bm);
            userInfos.setVwc(vwc);
            userInfos.setBodyage(bodyage);
            userInfos.setPp(pp);
            userInfos.setAdc(adc);
            userInfos.setDate(date);
            userInfos.setTime(time);
        }
        return userInfos;
    }

    /**
     * Checks, ignoring case, whether any profile under the email has the given name. An empty
     * username or email returns false without touching the database, and a missing users table is
     * created and reported as absent.
     */
    @SuppressWarnings("finally")
    public boolean queryUserExist(String username, String email) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(email)) {
            return false;
        }
        L.i(TAG, "queryUserExist");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {//数据表存在
            Cursor cursor_user = sqLiteDatabase.query(usersTable,
                    new String[]{"name"}, "email=?",
                    new String[]{email}, null, null, null);

            String tempuser;
            sqLiteDatabase.beginTransaction();
            try {
                while (cursor_user.moveToNext()) {
                    tempuser = cursor_user.getString(cursor_user
                            .getColumnIndex("name"));
                    // Both sides are upper-cased with the default locale, so "abc" matches "ABC".
                    if (username.toUpperCase().equals(tempuser.toUpperCase())) {
                        cursor_user.close();
                        // The finally block still ends the transaction and closes the database on
                        // this early return.
                        return true;
                    }
                }
                cursor_user.close();
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
            DatabaseManager.getInstance().closeDatabase();
        }
        return false;
    }

    //计算新用户的id，也用于生成新用户的数据表名
    public int getAIdForAddNewUser() {
        // Returns the id the next profile should get: the id on the last row read plus one, 1 for
        // an empty users table, and 0 when the table had to be created. Example: if the last row
        // read has id 5, the result is 6; updateUserInfosBySync builds new data table names from
        // it.
        L.i(TAG, "getAIdForAddNewUser");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        int id;
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {
            Cursor cursor = sqLiteDatabase.query(usersTable,
                    new String[]{"id"}, null, null, null, null, null);
            // Without ORDER BY, the last row is the last in SQLite's return order, which need not
            // carry the highest id.
            if (cursor.moveToLast()) {
                id = cursor.getInt(cursor.getColumnIndex("id")) + 1;
            } else {
                id = 1;
            }
            cursor.close();
        } else {
            id = 0;
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);

        }
        DatabaseManager.getInstance().closeDatabase();
        return id;
    }

    /**
     * Creates a measurement table with the fixed column set if it does not exist. It returns true
     * for any non-empty name, whether or not the table was already there, and false for null or
     * empty. The name is pasted into the SQL unquoted, so it must be a plain identifier;
     * updateUserInfosBySync builds its names from "user", letters, digits and an id.
     */
    public boolean createNewTable(String tableName) {
        L.i(TAG, "createNewTable");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (!TextUtils.isEmpty(tableName)) {
            StringBuilder sqlSB = new StringBuilder();
            sqlSB.append("create table if not exists ");
            sqlSB.append(tableName);
            // height and weight are varchar columns while syncflag is declared integer, so the
            // text "0" written by saveData is stored as integer 0 and matches the syncflag=0
            // filter in getDataInfos.
            sqlSB.append(" (id integer primary key autoincrement,date varchar(20),time varchar(20),weekname integer,weekserial integer,");
            sqlSB.append("height varchar(20),weight varchar(20),bmi float decimal(3,1),syncflag integer,age float,sex integer");
            sqlSB.append(",bfr float,sfr float,uvi float,rom float,bmr float,bm float,vwc float,bodyage float,pp float,adc float");
            sqlSB.append(");");
            sqLiteDatabase.execSQL(sqlSB.toString());
            DatabaseManager.getInstance().closeDatabase();
            return true;
        }
        DatabaseManager.getInstance().closeDatabase();
        return false;
    }

    /**
     * Inserts one profile row and returns true only when insert gives a positive row id. A missing
     * users table is created and false is returned, so nothing is inserted on that call. syncflag
     * is set to MatchTools.getCurrentTime() and lastData goes into the weight column.
     */
    public boolean adduser(String name, Bitmap photo, int sex, String birthday, String height, String lastData,
                           String dataChartName, String email, String syncFlag, float mubiao, int weidanwei, int tDanwei,
                           float bfr, float sfr, float uvi, float rom, float bmr, float bm, float vwc,
                           float bodyage, float pp, int userNumber, float adc, String date, String time) {
        byte[] headPortrait = Transform.Bitmap2Bytes(photo);
        L.i(TAG, "adduser");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {//数据表存在
            sqLiteDatabase.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("name", name);
                // Without a bitmap the photo key is left out, so the column takes its default
                // instead of an explicit value.
                if (headPortrait != null) {
                    values.put("photo", headPortrait);
                }
                values.put("sex", sex);
                values.put("birthday", birthday);
                values.put("height", height);
                values.put("weight", lastData);
                values.put("dataChartName", dataChartName);
                values.put("email", email);
                values.put("syncflag", MatchTools.getCurrentTime());
                values.put("mubiao", mubiao);
                values.put("weidanwei", weidanwei);
                values.put("tdanwei", tDanwei);
                values.put("bfr", bfr);
                values.put("sfr", sfr);
                values.put("uvi", uvi);
                values.put("rom", rom);
                values.put("bmr", bmr);
                values.put("bm", bm);
                values.put("vwc", vwc);
                values.put("bodyage", bodyage);
                values.put("pp", pp);
                values.put("number", userNumber);
                values.put("adc", adc);
                values.put("date", date);
                values.put("time", time);
                long row_one = sqLiteDatabase.insert(usersTable, null, values);

                // Marked successful before the row id is checked, since a failed insert (row id
                // -1) leaves nothing to commit. The finally block ends the transaction and closes
                // the database on both returns.
                sqLiteDatabase.setTransactionSuccessful();
                if (row_one > 0) {
                    L.i(TAG, "addusertrue");
                    return true;
                } else {
                    L.i(TAG, "adduserfalse");
                    return false;
                }
            } finally {
                sqLiteDatabase.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
            DatabaseManager.getInstance().closeDatabase();
            return false;
        }
    }

    // 根据用户名和邮箱查找用户信息
    public UserInfos getCurrentUser(String user, String email) {
        // Returns the first profile matching email and name, or an empty UserInfos when none
        // matches or the table is missing. String.valueOf turns a null argument into the text
        // "null", which is then matched literally.
        UserInfos currentuser = new UserInfos();
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {//数据表存在
            String sql = "select * from userinfos where email = ? and name = ?;";
            Cursor cursor = sqLiteDatabase.rawQuery(sql,
                    new String[]{String.valueOf(email), String.valueOf(user)});
            if (cursor.moveToNext()) {
                // getUserInfos runs queryHasDate, which opens and closes the database again while
                // this cursor is still open.
                currentuser = getUserInfos(cursor);
            }
            cursor.close();
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }
        DatabaseManager.getInstance().closeDatabase();
        return currentuser;
    }

    /**
     * Overwrites the measurement fields of userinfos with the newest qualifying record from its
     * data table, taken from queryUserInfos with a limit of 1. With no such record the values set
     * from the users row remain, and bmi passes through UtilsSundry.baoLiuYiWei before it is
     * stored.
     */
    private void setUserInfo(UserInfos userinfos) {
        if (userinfos == null) {
            return;
        }
        List<UserInfos> userInfoses = queryUserInfos(userinfos.getDataChartName(), 1);
        if (userInfoses != null && userInfoses.size() > 0) {
            userinfos.setDate(userInfoses.get(0).getDate());
            userinfos.setTime(userInfoses.get(0).getTime());
            userinfos.setWeight(userInfoses.get(0).getWeight());
            userinfos.setBmi(UtilsSundry.baoLiuYiWei(userInfoses.get(0).getBmi()));
            userinfos.setBfr(userInfoses.get(0).getBfr());
            userinfos.setSfr(userInfoses.get(0).getSfr());
            userinfos.setUvi(userInfoses.get(0).getUvi());
            userinfos.setRom(userInfoses.get(0).getRom());
            userinfos.setBmr(userInfoses.get(0).getBmr());
            userinfos.setBm(userInfoses.get(0).getBm());
            userinfos.setVwc(userInfoses.get(0).getVwc());
            userinfos.setBodyage(userInfoses.get(0).getBodyage());
            userinfos.setPp(userInfoses.get(0).getPp());
            userinfos.setAdc(userInfoses.get(0).getAdc());
        }
    }

    /**
     * Refills the caller's list in place with every profile under email_father; each is built by
     * getUserInfos and then completed by setUserInfo. The list is cleared first, so it ends up
     * empty when the table is missing or holds no such profile.
     */
    public void initusers(ArrayList<UserInfos> userInfos, String email_father) {
        userInfos.clear();

        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {//数据表存在
            sqLiteDatabase.beginTransaction();
            try {
                Cursor cursor = sqLiteDatabase.query(usersTable, null, "email=?", new String[]{email_father},
                        null, null, null);
                while (cursor.moveToNext()) {
                    // Both helpers open, query and close the database on their own while this
                    // outer cursor and transaction stay open on the shared handle.
                    UserInfos userinfos = getUserInfos(cursor);
                    setUserInfo(userinfos);
                    userInfos.add(userinfos);
                }
                cursor.close();
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }
        DatabaseManager.getInstance().closeDatabase();
    }


    // 把同步下来的用户数据更新到本地，本地没有的用户则插入
    public String updateUserInfosBySync(List<UserInfos> userInfos,
                                        String email_data, UserInfosSQLiteDAO dao) {
        // Merges a list of profiles into the users table: each is updated by its own email and
        // name, or inserted with a fresh data table when no row matched. The usual result is the
        // name of the last profile handled. It is StringConstant.updateUserResult when the table
        // was missing or the list empty, the earlier value after a failed insert, and
        // getLastUserName(email_data) once email_data already has eight profiles.
        L.i(TAG, "updateOneUserInfos");

        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        String result = StringConstant.updateUserResult;
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {// 数据表存在
            for (int i = 0; i < userInfos.size(); i++) {
                UserInfos userInfo = userInfos.get(i);
                ContentValues cv = new ContentValues();

                String name = userInfo.getName();
                L.i("yy", "更新或插入的用户名为:" + name);
                byte[] headportrait = Transform.Bitmap2Bytes(userInfo
                        .getHeadion());
                if (headportrait != null) {
                    cv.put("photo", headportrait);

                }
                cv.put("sex", userInfo.getSex());
                cv.put("birthday", userInfo.getBirthday());
                // Numbers are stored as text by concatenation, e.g. 170.0f becomes "170.0", which
                // getUserInfos later parses back with Float.valueOf.
                cv.put("height", userInfo.getHeight() + "");
                cv.put("weight", userInfo.getWeight() + "");
                cv.put("mubiao", userInfo.getMubiao());
                cv.put("weidanwei", userInfo.getWeidanwei());
                cv.put("tdanwei", userInfo.getTdanwei());
                cv.put("syncflag", userInfo.getSyncflag());
                L.i("yy", "更新下来的该用户的syncflag为:" + userInfo.getSyncflag());

                // The match uses the email carried by each profile in the list, while the
                // eight-profile limit below counts rows for email_data.
                int updatedRows = sqLiteDatabase.update(
                        usersTable,
                        cv,
                        "email = ? and name = ?",
                        new String[]{userInfo.getEmail(), userInfo.getName()});
                if (updatedRows <= 0) {
                    L.i("yy","更新失败时，没有发现该用户:" + updatedRows);
                    L.i("yy", "插入的用户名为:" + name);
                    Cursor cusor_user = sqLiteDatabase.query(usersTable,
                            new String[]{"name"}, "email = ?",
                            new String[]{email_data}, null, null, null);
                    // Eight or more profiles under email_data end the whole merge, so the
                    // remaining entries of the list are not processed.
                    if (cusor_user.getCount() >= 8) {
                        cusor_user.close();
                        L.e(TAG, "updateUserInfosBySync: user size >= 8");
                        result = getLastUserName(email_data);
                        DatabaseManager.getInstance().closeDatabase();
                        return result;
                    }
                    cusor_user.close();

                    cv.put("name", name);
                    // On insert the photo key is put again with the bytes, even when they are
                    // null, replacing the conditional put above.
                    cv.put("photo", headportrait);
                    cv.put("sex", userInfo.getSex());
                    cv.put("birthday", userInfo.getBirthday());
                    cv.put("dataChartName", userInfo.getDataChartName());
                    cv.put("email", userInfo.getEmail());
                    cv.put("syncflag", userInfo.getSyncflag());
                    cv.put("height", userInfo.getHeight() + "");
                    cv.put("weight", userInfo.getWeight() + "");

                    // getAIdForAddNewUser opens and closes the database again. Each generated name
                    // must be distinct, since it becomes a table name.
                    int newId = getAIdForAddNewUser();
                    // Example: name "ab c-2" with id 7 gives "abc2" and then the table name
                    // "userabc27".
                    String temp_name = name.replaceAll("[^a-zA-Z0-9]", "");
                    String newTableName = "user" + temp_name + newId;

                    userInfo.setDataChartName(newTableName);
                    cv.put("dataChartName", newTableName);
                    cv.put("email", userInfo.getEmail());
                    cv.put("mubiao", userInfo.getMubiao());
                    cv.put("weidanwei", userInfo.getWeidanwei());
                    cv.put("tdanwei", userInfo.getTdanwei());

                    cv.put("bfr", userInfo.getBfr());
                    cv.put("sfr", userInfo.getSfr());
                    cv.put("uvi", userInfo.getUvi());
                    cv.put("rom", userInfo.getRom());
                    cv.put("bmr", userInfo.getBmr());
                    cv.put("bm", userInfo.getBm());
                    cv.put("vwc", userInfo.getVwc());
                    cv.put("bodyage", userInfo.getBodyage());
                    cv.put("pp", userInfo.getPp());
                    // The smallest number from 1 to 8 not yet used under email_data at this
                    // moment.
                    cv.put("number", dao.getUserNumberLimit8(email_data));
                    cv.put("adc", userInfo.getAdc());
                    cv.put("date", userInfo.getDate());
                    cv.put("time", userInfo.getTime());


                    long row_one = sqLiteDatabase.insert(usersTable, null, cv);
                    // The data table is created before the insert result is checked, so it exists
                    // even when the row could not be inserted.
                    createNewTable(userInfo.getDataChartName());
                    if (row_one < 0) {
                        DatabaseManager.getInstance().closeDatabase();
                        return result;
                    } else {
                        L.i("yy", "插入成功时插入的位置:" + row_one);
                    }
                } else {
                    L.i("yy", "更新成功时更新的位置:" + updatedRows);
                }
                // result holds the most recently handled name, so a later failed insert returns
                // the previous one.
                result = name;
            }
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }


    /**
     * Sets the mubiao value of the profile matched by email and name and stamps syncflag with the
     * current time; when no row matches, nothing changes.
     */
    public void updateOneUserMubiao(String email_me, String username,
                                    float mubiao, int tDanwei) {
        L.i(TAG, "updateOneUserMubiao");

        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();

        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {// 数据表存在
            ContentValues cv = new ContentValues();
            cv.put("mubiao", mubiao);
            cv.put("syncflag", MatchTools.getCurrentTime());
            sqLiteDatabase.update(usersTable, cv,
                    "email = ? and name = ?", new String[]{email_me,
                            username});
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    //查询某一天的记录
    @SuppressWarnings({"finally", "static-access"})
    public void queryDatas_ofDay(String dataTableName, String date, ArrayList<UserCodes> userCodes, int bodyType) {
        // Appends to userCodes, without clearing it, one entry per distinct time among rows whose
        // date matches the date argument, in ascending time order. LIKE ignores ASCII case and
        // treats % and _ in the argument as wildcards, so a plain date string acts as an exact
        // text match.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, dataTableName)) {
            // Grouping by time collapses rows that share a time into one, and SQLite takes the
            // other columns from one of those rows.
            Cursor cursor = sqLiteDatabase.query(dataTableName,
                    null, "date like ?", new String[]{date}, "time",
                    null, "time asc");
            sqLiteDatabase.beginTransaction();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                FatData fatData = getBodyFatData(cursor);
                // syncflag is read as an integer and turned back into text, e.g. 0 becomes "0".
                String syncflag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));

                UserCodes codes = new UserCodes(id, syncflag, fatData);
                userCodes.add(codes);
            }
            sqLiteDatabase.setTransactionSuccessful();
            cursor.close();
            sqLiteDatabase.endTransaction();
        } else {
            createNewTable(dataTableName);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    //获取用户表中保存的体重
    public float getWeightOfUser(String email, String name) {
        // Returns the weight text of the first profile matching email and name, parsed as a float.
        // It returns 0 when no profile matches or the table is missing, and the cell must hold
        // numeric text for Float.valueOf.
        L.i(TAG, "getWeightOfUser");
        float weight = 0;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {// 数据表存在
            try {
                sqLiteDatabase.beginTransaction();
                Cursor cursor = sqLiteDatabase.query(usersTable, new String[]{"weight"}, "email=? and name=?", new String[]{email, name}, null, null, null);
                if (cursor.moveToNext()) {
                    String weightText = cursor.getString(cursor.getColumnIndex("weight"));
                    weight = Float.valueOf(weightText).floatValue();
                }
                cursor.close();
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
                DatabaseManager.getInstance().closeDatabase();
            }
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
            DatabaseManager.getInstance().closeDatabase();
        }

        return weight;
    }

    //获取用户的重量单位
    @SuppressWarnings("finally")
    public int getWeiDanWeiOfUser(String email, String name) {
        // Returns weidanwei of the first profile matching email and name, or 0 when none matches
        // or the table was missing.
        int weidanwei = 0;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i(TAG, "getWeiDanWeiOfUser");
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {// 数据表存在
            try {
                sqLiteDatabase.beginTransaction();
                Cursor cursor = sqLiteDatabase.query(usersTable, new String[]{"weidanwei"}, "email=? and name=?", new String[]{email, name}, null, null, null);
                if (cursor.moveToNext()) {
                    weidanwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
                }
                cursor.close();
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }
        DatabaseManager.getInstance().closeDatabase();
        return weidanwei;
    }

    /**
     * Returns a new list of every profile under email, mapped by getUserInfos; it is empty when
     * none exists or the table is missing. Unlike initusers, the measurement fields stay as read
     * from the users row.
     */
    @SuppressWarnings("finally")
    public ArrayList<UserInfos> getAllUserInfos(String email) {
        ArrayList<UserInfos> userinfos = new ArrayList<UserInfos>();

        L.i(TAG, "getAllUserInfos");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {// 数据表存在
            Cursor cursor = sqLiteDatabase.query(usersTable, null,
                    "email = ?", new String[]{email},
                    null, null, null);

            sqLiteDatabase.beginTransaction();
            try {
                // Each getUserInfos call runs queryHasDate, which opens and closes the database
                // inside this transaction.
                while (cursor.moveToNext()) {
                    UserInfos userinfo = getUserInfos(cursor);

                    userinfos.add(userinfo);
                }
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                cursor.close();
                sqLiteDatabase.endTransaction();
            }
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }

        DatabaseManager.getInstance().closeDatabase();
        return userinfos;
    }

    //批量更新数据表中记录的同步标记
    public void updateFlag(List<DataInfo> dateInfos, String time) {
        // Stamps syncflag with time on each listed (table, id) record in one transaction; a
        // missing table is created instead of updated. A SQLException skips
        // setTransactionSuccessful, so endTransaction rolls back every update made in this call.
        L.i(TAG, "updateFlag");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();

        sqLiteDatabase.beginTransaction();
        try {

            for (DataInfo dataInfo : dateInfos) {

                ContentValues cv = new ContentValues();
                cv.put("syncflag", time);
                L.i("yy", "Tablename=" + dataInfo.getTablename());
                L.i("yy", "id=" + dataInfo.getId());
                if (DAOUtils
                        .tableIsExist(sqLiteDatabase, dataInfo.getTablename())) {

                    // The id is bound as text, and SQLite compares it numerically with the integer
                    // primary key.
                    sqLiteDatabase.update(dataInfo.getTablename(), cv,
                            "id = ?", new String[]{dataInfo.getId() + ""});
                } else {
                    this.createNewTable(dataInfo.getTablename());
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }

    }

    @SuppressWarnings("finally")
    public String getDataChartName(String name, String email_data) {
        String dataTableName = "";
        L.i(TAG, "getDataTableName");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {// 数据表存在
            sqLiteDatabase.beginTransaction();
            Cursor cursor = sqLiteDatabase.query(usersTable, new String[]{"dataChartName"}, "name = ? and email = ?", new String[]{name,
                    email_data}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    dataTableName = cursor.getString(cursor
                            .getColumnIndex("dataChartName"));
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
                return null;
            } finally {
                cursor.close();
                sqLiteDatabase.endTransaction();
            }
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }
        DatabaseManager.getInstance().closeDatabase();
        return dataTableName;
    }

    @SuppressWarnings("finally")
    public List<String> getAllDataChartName(String email_data) {
        List<String> dataChartNames = new ArrayList<String>();
        L.i(TAG, "getAllDataChartName");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {// 数据表存在
            Cursor cursor = sqLiteDatabase.query(usersTable,
                    new String[]{"dataChartName"}, "email = ?",
                    new String[]{email_data}, null, null, null);

            sqLiteDatabase.beginTransaction();
            try {
                while (cursor.moveToNext()) {
                    dataChartNames.add(cursor.getString(0));
                }
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                cursor.close();
                sqLiteDatabase.endTransaction();
            }
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }
        DatabaseManager.getInstance().closeDatabase();
        return dataChartNames;
    }

    @SuppressWarnings("finally")
    public String getUserNameByDataChartName(String dataChartName) {
        String name = null;
        L.i(TAG, "getUserNameByDataChartName");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {// 数据表存在
            Cursor cursor = sqLiteDatabase.query(usersTable,
                    new String[]{"name"}, "dataChartName = ?",
                    new String[]{dataChartName}, null, null, null);

            sqLiteDatabase.beginTransaction();
            try {
                while (cursor.moveToNext()) {
                    name = cursor.getString(0);
                }
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                cursor.close();
                sqLiteDatabase.endTransaction();
            }
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }
        DatabaseManager.getInstance().closeDatabase();
        return name;
    }

    @SuppressWarnings("finally")
    public List<String> getFlag(String dataTableName) {
        List<String> flags = new ArrayList<String>();
        L.i(TAG, "getFlag");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("yy", "UserInfosSQLiteDAO,开始获取同步时间");
        if (DAOUtils.tableIsExist(sqLiteDatabase, dataTableName)) {// 数据表存在

            // The leading true makes this a SELECT DISTINCT.
            Cursor syncFlag = sqLiteDatabase.query(true, dataTableName,
                    new String[]{"syncflag"}, null, null, null, null,
                    null, null, null);

            sqLiteDatabase.beginTransaction();
            try {
                while (syncFlag.moveToNext()) {
                    String flag = syncFlag.getString(0);
                    L.i("yy", "UserInfosSQLiteDAO,获取到的同步时间=" + flag);
                    flags.add(flag);
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                sqLiteDatabase.endTransaction();
                syncFlag.close();
            }
        } else {
            this.createNewTable(dataTableName);
        }
        DatabaseManager.getInstance().closeDatabase();
        return flags;

    }

    //批量插入
    public void insertList(String dataTableName, List<UserCodes> insertList) {
        // Inserts every UserCodes entry into the table in one transaction; a missing table is
        // created and nothing is inserted on that call.
        L.i(TAG, "insertList");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, dataTableName)) {
            // One ContentValues is reused; each key is put again on every pass, so no value
            // carries over from the previous entry.
            ContentValues value = new ContentValues();
            sqLiteDatabase.beginTransaction();
            try {
                for (UserCodes userInfo : insertList) {
                    FatData fatData = userInfo.getFatData();
                    value.put("date", fatData.getDate());
                    value.put("time", fatData.getTime());
                    value.put("syncflag", userInfo.getSyncFlag());
                    value.put("weight", fatData.getWeight());
                    value.put("bmi", fatData.getBmi());
                    value.put("height", fatData.getHeight());
                    value.put("bfr", fatData.getBfr());
                    value.put("sfr", fatData.getSfr());
                    value.put("uvi", fatData.getUvi());
                    value.put("rom", fatData.getRom());
                    value.put("bmr", fatData.getBmr());
                    value.put("bm", fatData.getBm());
                    value.put("vwc", fatData.getVwc());
                    value.put("bodyage", fatData.getBodyAge());
                    value.put("pp", fatData.getPp());
                    value.put("adc", fatData.getAdc());
                    // insert reports a failed row by returning -1 rather than throwing, so such a
                    // row does not roll back the others.
                    sqLiteDatabase.insert(dataTableName, null, value);
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } else {
            createNewTable(dataTableName);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    @SuppressWarnings("finally")
    public List<DataInfo> getDataInfos(List<UserInfos> userInfos) {
        List<DataInfo> dataInfos = new ArrayList<DataInfo>();
        L.i("TAG", "getDataInfos");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            for (UserInfos userInfo : userInfos) {
                String name_json = userInfo.getName();
                String tableName = userInfo.getDataChartName();
                if (DAOUtils.tableIsExist(sqLiteDatabase, tableName)) {// 数据表存在
                    Cursor cursor = sqLiteDatabase.query(tableName, null,
                            "syncflag=0", null, null, null, null);
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String date = cursor.getString(cursor
                                .getColumnIndex("date"));
                        String time = cursor.getString(cursor
                                .getColumnIndex("time"));
                        int weekname = cursor.getInt(cursor
                                .getColumnIndex("weekname"));
                        int weekserial = cursor.getInt(cursor
                                .getColumnIndex("weekserial"));

                        float weight = cursor.getFloat(cursor
                                .getColumnIndex("weight"));

                        float bmi = cursor.getFloat(cursor
                                .getColumnIndex("bmi"));
                        // bmi passes through UtilsSundry.baoLiuYiWei before it goes into the
                        // DataInfo.
                        bmi = UtilsSundry.baoLiuYiWei(bmi);

                        int height = cursor.getInt(cursor
                                .getColumnIndex("height"));

                        float bfr = cursor.getFloat(cursor
                                .getColumnIndex("bfr"));
                        float sfr = cursor.getFloat(cursor
                                .getColumnIndex("sfr"));
                        float uvi = cursor.getFloat(cursor
                                .getColumnIndex("uvi"));
                        float rom = cursor.getFloat(cursor
                                .getColumnIndex("rom"));
                        float bmr = cursor.getFloat(cursor
                                .getColumnIndex("bmr"));
                        float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
                        float vwc = cursor.getFloat(cursor
                                .getColumnIndex("vwc"));
                        float bodyage = cursor.getFloat(cursor
                                .getColumnIndex("bodyage"));
                        float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
                        float adc = cursor.getFloat(cursor.getColumnIndex("adc"));

                        DataInfo dataInfo = new DataInfo(id, date, time, weekname, weekserial, weight, bmi, name_json, tableName, height, bfr, sfr
                                , uvi, rom, bmr, bm, vwc, bodyage, pp, adc);
                        dataInfos.add(dataInfo);
                    }
                    cursor.close();

                } else {
                    // createNewTable runs inside this transaction and opens and closes the
                    // database itself.
                    createNewTable(tableName);
                }

            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return dataInfos;
    }

    //根据用户名和邮箱判断用户是否存在
    public boolean isTheUserExist(String email, String name) {
        // Checks for a profile with exactly this email and name. SQLite's default text comparison
        // is case-sensitive, unlike queryUserExist, which ignores case. A missing table is created
        // and gives false.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {
            Cursor cursor = sqLiteDatabase.query(usersTable, new String[]{"name"}, "email=? and name=?",
                    new String[]{email, name}, null, null, null);
            if (cursor.moveToNext()) {
                cursor.close();
                DatabaseManager.getInstance().closeDatabase();
                return true;
            } else {
                cursor.close();
            }
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }
        DatabaseManager.getInstance().closeDatabase();
        return false;
    }

    //获取该邮箱下一个未被占用的1-8之间的用户编号，都被占用时返回8
    public int getUserNumberLimit8(String email) {
        // Returns the smallest number from 1 to 8 not yet used by a profile under email. It
        // returns 8 when all eight are taken, when email is null, or when the table was missing.
        // Example: existing numbers 1, 2 and 4 give 3.
        if (email == null) {
            return 8;
        }
        ArrayList<String> numberList = new ArrayList<>();
        String sNumber;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {// 数据表存在
            Cursor cursor = sqLiteDatabase.query(usersTable, new String[]{"number"}, "email=?",
                    new String[]{email}, null, null, null);
            while (cursor.moveToNext()) {
                // The integer number is read as text, e.g. "3", matching the "" + i form the
                // search below compares against.
                sNumber = cursor.getString(0);
                L.i("0530", "UserInfosSQLiteDAO。getUserNumberLimit8.已经存在的编号sNumber=" + sNumber);
                numberList.add(sNumber);
            }
            for (int i = 1; i < 9; i++) {
                if (!numberList.contains("" + i)) {
                    L.i("0530", "UserInfosSQLiteDAO。getUserNumberLimit8.得到新的编号i=" + i);
                    cursor.close();
                    DatabaseManager.getInstance().closeDatabase();
                    return i;
                }
            }
            cursor.close();
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }


        DatabaseManager.getInstance().closeDatabase();
        return 8;
    }

    //如果删除了某一个编号，那么就需要重新编号。将当前email下面编号大于被删除编号的用户编号都减一。
    public void updateUsersNumber(String email, int del_number) {
        // Closes the gap left by a deleted profile number: every profile under email with a higher
        // number moves down by one. Example: numbers 1, 2, 3, 4 with 2 deleted leave 1, 2, 3, the
        // former 3 and 4 becoming 2 and 3.
        int temp_number;
        L.i("0530", "UserInfosSQLiteDAO，updateUsersNumber被删除用户的编号=" + del_number);
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {// 数据表存在
            Cursor cursor = sqLiteDatabase.query(usersTable, null, "email=?",
                    new String[]{email}, null, null, null);
            while (cursor.moveToNext()) {
                temp_number = cursor.getInt(cursor.getColumnIndex("number"));
                if (temp_number > del_number) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    L.i("0530", "UserInfosSQLiteDAO，updateUsersNumber.temp_number=" + temp_number + ",该编号对应用户名=" + name);
                    temp_number--;
                    ContentValues values = new ContentValues();
                    values.put("number", temp_number);
                    // Each update targets its row by id while the cursor still walks the earlier
                    // query result.
                    sqLiteDatabase.update(usersTable, values, "id=?",
                            new String[]{"" + cursor.getInt(cursor.getColumnIndex("id"))});
                }
            }
            cursor.close();
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);

        }
        DatabaseManager.getInstance().closeDatabase();
    }


    //获取最近一次的称量记录
    @SuppressWarnings({"finally", "static-access"})
    public UserCodes getLastUserCodes(String dataTableName) {
        // Returns the newest record, by date then time as text, wrapped in a UserCodes that has
        // only its fat data set. It returns null when the table is empty or missing.
        UserCodes userCode = null;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, dataTableName)) {
            String latestRowSql = "select * from " + dataTableName
                    + " order by date desc,time desc limit 1";
            Cursor cursor = sqLiteDatabase.rawQuery(latestRowSql, null);
            L.i("yy", "getLastUserCodes");
            if (cursor.moveToNext()) {
                L.i("yy", "下载历史记录之后，tableName=" + dataTableName
                        + ",获取最新的历史数据的时间为：" + cursor.getString(cursor.getColumnIndex("date")) + " " + cursor.getString(cursor.getColumnIndex("time")));
                FatData fatData = getBodyFatData(cursor);

                userCode = new UserCodes();
                userCode.setFatData(fatData);
            }
            cursor.close();
        } else {
            createNewTable(dataTableName);
        }
        DatabaseManager.getInstance().closeDatabase();
        return userCode;
    }

    //获取数据表中最新的一条记录
    public FatData getLatestData(String dataTableName) {
        // Works like getLastUserCodes but returns the FatData directly. A new FatData with default
        // values comes back when no record exists or the table is missing, so the result is never
        // null.
        FatData fatData = new FatData();
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, dataTableName)) {// 数据表存在
            String latestRowSql = "select * from " + dataTableName
                    + " order by date desc,time desc limit 1";
            Cursor cursor = sqLiteDatabase.rawQuery(latestRowSql, null);
            L.i("yy", "getLastUserCodes");
            if (cursor.moveToNext()) {
                L.i("yy", "下载历史记录之后，tableName=" + dataTableName
                        + ",获取最新的历史数据的时间为：" + cursor.getString(cursor.getColumnIndex("date")) + " " + cursor.getString(cursor.getColumnIndex("time")));
                fatData = getBodyFatData(cursor);
            }
            cursor.close();
        } else {
            createNewTable(dataTableName);
        }
        DatabaseManager.getInstance().closeDatabase();
        return fatData;
    }

    /**
     * Builds a FatData from whichever known columns the cursor carries with a non-NULL value, so
     * it serves select * rows as well as the average and maximum rows. uvi, bmr, bodyage and adc
     * are read with getInt, which drops any fraction, e.g. bmr 1432.7 gives 1432.
     */
    private FatData getBodyFatData(Cursor cursor) {
        FatData fatData = new FatData();

        if (hasColumn(cursor, "date")) {
            fatData.setDate(cursor.getString(cursor.getColumnIndex("date")));
        }
        if (hasColumn(cursor, "time")) {
            fatData.setTime(cursor.getString(cursor.getColumnIndex("time")));
        }
        if (hasColumn(cursor, "weight")) {
            // The stored weight is multiplied by 10 before it is set, so 65.3 becomes 653.0 in
            // FatData; this also applies to average and maximum weights.
            fatData.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")) * 10);
        }
        if (hasColumn(cursor, "bmi")) {
            fatData.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
        }
        if (hasColumn(cursor, "bfr")) {
            fatData.setBfr(cursor.getFloat(cursor.getColumnIndex("bfr")));
        }
        if (hasColumn(cursor, "sfr")) {
            fatData.setSfr(cursor.getFloat(cursor.getColumnIndex("sfr")));
        }
        if (hasColumn(cursor, "uvi")) {
            fatData.setUvi(cursor.getInt(cursor.getColumnIndex("uvi")));
        }
        if (hasColumn(cursor, "rom")) {
            fatData.setRom(cursor.getFloat(cursor.getColumnIndex("rom")));
        }
        if (hasColumn(cursor, "bmr")) {
            fatData.setBmr(cursor.getInt(cursor.getColumnIndex("bmr")));
        }
        if (hasColumn(cursor, "bm")) {
            fatData.setBm(cursor.getFloat(cursor.getColumnIndex("bm")));
        }
        if (hasColumn(cursor, "vwc")) {
            fatData.setVwc(cursor.getFloat(cursor.getColumnIndex("vwc")));
        }
        if (hasColumn(cursor, "bodyage")) {
            fatData.setBodyAge(cursor.getInt(cursor.getColumnIndex("bodyage")));
        }
        if (hasColumn(cursor, "pp")) {
            fatData.setPp(cursor.getFloat(cursor.getColumnIndex("pp")));
        }
        if (hasColumn(cursor, "adc")) {
            fatData.setAdc(cursor.getInt(cursor.getColumnIndex("adc")));
        }
        return fatData;
    }

    /**
     * A column the query does not select, or a SQL NULL cell, is treated as "no value", so the
     * matching FatData field keeps its default. Aggregates rely on this: a group whose avg or max
     * is NULL leaves the field unset instead of putting 0 there.
     */
    private boolean hasColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index != -1 && !cursor.isNull(index);
    }

    /**
     * Copies one measurement into the users row of the profile matched by email and name and
     * returns the number of rows updated, 0 when the table was missing. A null userCode sets the
     * values to 0 and the date and time to empty strings.
     */
    public int updateOneUserInfos_byUserCodes(UserCodes userCode, String email, String name) {
        int result = 0;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {// 数据表存在
            ContentValues values = new ContentValues();

            if (userCode != null) {
                FatData fatData = userCode.getFatData();
                // Weight passes through AicareBleConfig.getWeight with a zero byte and no decimal
                // info before it is stored.
                values.put("weight", AicareBleConfig.getWeight(fatData.getWeight(), (byte) 0, null));
                values.put("bfr", fatData.getBfr());
                values.put("sfr", fatData.getSfr());
                values.put("uvi", fatData.getUvi());
                values.put("rom", fatData.getRom());
                values.put("bmr", fatData.getBmr());
                values.put("bm", fatData.getBm());
                values.put("vwc", fatData.getVwc());
                values.put("bodyage", fatData.getBodyAge());
                values.put("pp", fatData.getPp());
                // A non-positive adc is not written, so the row keeps its previous adc.
                if (fatData.getAdc() > 0) {
                    values.put("adc", fatData.getAdc());
                }
                values.put("date", fatData.getDate());
                values.put("time", fatData.getTime());
            } else {
                values.put("weight", 0);
                values.put("bfr", 0);
                values.put("sfr", 0);
                values.put("uvi", 0);
                values.put("rom", 0);
                values.put("bmr", 0);
                values.put("bm", 0);
                values.put("vwc", 0);
                values.put("bodyage", 0);
                values.put("pp", 0);
                values.put("adc", 0);
                values.put("date", "");
                values.put("time", "");
            }
            result = sqLiteDatabase.update(usersTable, values, "email = ? and name = ?",
                    new String[]{email, name});
        } else {
            sqLiteDatabase
                    .execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }

        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    /**
     * Deletes every record with exactly this date and time, duplicates included. It returns true
     * whenever the table exists, even if nothing matched; a missing table is created and false is
     * returned.
     */
    public boolean deleteSingleData(String dataTableName, String date, String time) {
        boolean result = false;
        // 删除单条历史数据，采用日期+时间来删除。
        L.e("20151031", "删除本地单条数据");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, dataTableName)) {// 数据表存在
            sqLiteDatabase.delete(dataTableName, "date = ? and time = ?", new String[]{date, time});
            result = true;
        } else {
            this.createNewTable(dataTableName);
        }
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    //获取天、周、月、年的平均值。
    public List<UserCodes> getDataAvg(String dataTableName, @AvgType int dayType) {
        // Runs the averaging query for the given grouping through getAvg.
        return getAvg(dataTableName, dayType);
    }

    /**
     * Runs the query from getAvgSql and maps each group into a UserCodes whose FatData date is the
     * group's label. A missing table is created and yields an empty list.
     */
    private List<UserCodes> getAvg(String dataTableName, @AvgType int dayType) {
        List<UserCodes> list = new ArrayList<>();
        String sql = getAvgSql(dataTableName, dayType);

        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, dataTableName)) {
            sqLiteDatabase.beginTransaction();
            try {
                Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    UserCodes codes = new UserCodes();
                    // The averaged columns carry the original column names, so getBodyFatData
                    // reads them. The result has no date column, so the date is filled from
                    // disdate below.
                    setUserCodes(codes, cursor);
                    String disdate = cursor.getString(cursor.getColumnIndex("disdate"));
                    if (dayType == AvgType.TYPE_DAY) {
                        codes.getFatData().setDate(disdate);
                    } else if (dayType == AvgType.TYPE_WEEK) {
                        // For weeks the label comes from DateUtils.getWeek, given the week number,
                        // the group's disdate and the year taken as the text before the first
                        // slash of disdate.
                        int weekID = cursor.getInt(cursor.getColumnIndex("disweek"));
                        int year = Integer.valueOf(disdate.split("/")[0]);
                        disdate = DateUtils.getWeek(disdate, weekID, year);
                        codes.getFatData().setDate(disdate);
                    } else if (dayType == AvgType.TYPE_MONTH || dayType == AvgType.TYPE_YEAR) {
                        codes.getFatData().setDate(disdate);
                    }
                    list.add(codes);
                }
                cursor.close();
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } else {
            createNewTable(dataTableName);
        }
        DatabaseManager.getInstance().closeDatabase();
        return list;
    }

    /**
     * Builds one SELECT that groups the table by day, week, month or year and averages each body
     * value. Example for TYPE_MONTH: "select distinct strftime('%Y/%m', date) as disdate,
     * round(avg(case when weight > 0.0 then weight end), 1) as weight, ... as pp from T where
     * disdate is not null and ... group by disdate order by disdate asc".
     */
    private String getAvgSql(String dataTableName, @AvgType int dayType) {
        StringBuilder sb = new StringBuilder();
        sb.append("select distinct ");
        switch (dayType) {
            case AvgType.TYPE_DAY:
                sb.append("strftime('%Y/%m/%d', date) as disdate, ");
                break;
            case AvgType.TYPE_WEEK:
                //%W  在一年中的周（00..53（星期一是一个星期的第一天））
                sb.append("strftime('%W', date) as disweek, ");
                sb.append("strftime('%Y/%m/%d', date) as disdate, ");
                break;
            case AvgType.TYPE_MONTH:
                sb.append("strftime('%Y/%m', date) as disdate, ");
                break;
            case AvgType.TYPE_YEAR:
                sb.append("strftime('%Y', date) as disdate, ");
                break;
        }

        sb.append(getAvgTypeSql("weight"));
        sb.append(getAvgTypeSql("bmi"));
        sb.append(getAvgTypeSql("bfr"));
        sb.append(getAvgTypeSql("sfr"));
        sb.append(getAvgTypeSql("uvi"));
        sb.append(getAvgTypeSql("rom"));
        sb.append(getAvgTypeSql("bmr"));
        sb.append(getAvgTypeSql("bm"));
        sb.append(getAvgTypeSql("vwc"));
        sb.append(getAvgTypeSql("bodyage"));
        sb.append(getAvgTypeSql("pp"));

        sb.append(" from ").append(dataTableName).append(" where ");
        // Month and year labels are prefixes of today's yyyy/mm/dd text, and a prefix sorts before
        // the longer string. So the current month and year are kept, while later months and years
        // are dropped.
        sb.append("disdate is not null and disdate <= strftime('%Y/%m/%d', date('now', 'localtime'))");

        // A dayType outside AvgType adds no disdate column, so the where clause names a column
        // that does not exist and rawQuery throws.
        switch (dayType) {
            case AvgType.TYPE_DAY:
                sb.append(" group by disdate ");
                break;
            case AvgType.TYPE_WEEK:
                sb.append(" group by disweek ");
                break;
            case AvgType.TYPE_MONTH:
            case AvgType.TYPE_YEAR:
                sb.append(" group by disdate ");
                break;
        }

        sb.append("order by disdate asc");
        return sb.toString();
    }

    /**
     * Produces one averaged column. CASE turns values of 0 or below into NULL, which avg skips, so
     * zeros do not pull the mean down. Example: weights 0, 60.0 and 61.5 average to 60.75, which
     * rounds to 60.8; bodyage, bmr and uvi round to whole numbers instead.
     */
    private String getAvgTypeSql(String columnName) {
        StringBuilder sb = new StringBuilder();
        sb.append("round(avg(case when ");
        sb.append(columnName);
        sb.append(" > 0.0 then ");
        sb.append(columnName);
        sb.append(" end), ");
        sb.append(columnName.equals("bodyage") || columnName.equals("bmr") || columnName.equals("uvi") ? 0 : 1);
        sb.append(") as ");
        sb.append(columnName);
        // pp gets no trailing comma, so it must stay the last column getAvgSql appends.
        if (!columnName.equals("pp")) {
            sb.append(", ");
        }
        return sb.toString();
    }

    /**
     * Returns the per-column maxima over the whole table in one UserCodes. An aggregate without
     * GROUP BY yields exactly one row, so on an empty table every value is NULL and the FatData
     * keeps its defaults. A missing table is created, and the UserCodes is returned without fat
     * data set.
     */
    public UserCodes getMaxData(String dataTableName) {
        UserCodes userCodes = new UserCodes();
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, dataTableName)) {// 数据表存在
            String maxSql = getMaxSql(dataTableName);
            Cursor cursor = sqLiteDatabase.rawQuery(maxSql, null);
            while (cursor.moveToNext()) {
                setUserCodes(userCodes, cursor);
            }
            cursor.close();
        } else {
            createNewTable(dataTableName);
        }
        DatabaseManager.getInstance().closeDatabase();
        return userCodes;
    }

    /**
     * Replaces whatever FatData the UserCodes held with one built from the current cursor row.
     */
    private void setUserCodes(UserCodes userCodes, Cursor cursor) {
        userCodes.setFatData(getBodyFatData(cursor));
    }

    /**
     * Unlike the averages, these maxima include zero values and apply no date filter; weight still
     * gets the factor of 10 in getBodyFatData.
     */
    private String getMaxSql(String dataTableName) {
        StringBuilder sb = new StringBuilder();
        sb.append("select ");

        sb.append(getMaxTypeSql("weight"));
        sb.append(getMaxTypeSql("bmi"));
        sb.append(getMaxTypeSql("bfr"));
        sb.append(getMaxTypeSql("sfr"));
        sb.append(getMaxTypeSql("uvi"));
        sb.append(getMaxTypeSql("rom"));
        sb.append(getMaxTypeSql("bmr"));
        sb.append(getMaxTypeSql("bm"));
        sb.append(getMaxTypeSql("vwc"));
        sb.append(getMaxTypeSql("bodyage"));
        sb.append(getMaxTypeSql("pp"));

        sb.append(" from ").append(dataTableName);
        return sb.toString();
    }

    /**
     * uvi, bmr and bodyage are cast to integers before max, which drops fractions, e.g. 1432.7
     * counts as 1432. Other columns are cast to float, and their maximum is rounded to one
     * decimal.
     */
    private String getMaxTypeSql(String columnName) {
        StringBuilder sb = new StringBuilder();
        switch (columnName) {
            case "uvi":
            case "bmr":
            case "bodyage":
                sb.append("max(cast(");
                sb.append(columnName);
                sb.append(" as int)) as ");
                break;
            case "stDecimal":
            case "sourceDecimal":
            case "kgDecimal":
            case "lbDecimal":
                sb.append("max(");
                sb.append(columnName);
                sb.append(") as ");
                break;
            default:
                sb.append("round(max(cast(");
                sb.append(columnName);
                sb.append(" as float)), 1) as ");
                break;
        }
        sb.append(columnName);
        // As in getAvgTypeSql, pp must stay the last column appended, since it gets no trailing
        // comma.
        if (!columnName.equals("pp")) {
            sb.append(", ");
        }
        return sb.toString();
    }

    //获取一个user集合
    @SuppressWarnings({"static-access", "finally"})
    public List<UserInfo> getUserList(String emailAddress) {
        // Returns every profile under emailAddress as a UserInfo with its newest record attached
        // through getLatestData, or an empty list. Only the columns that getUserInfo reads are
        // selected.
        List<UserInfo> userInfoList = new ArrayList<>();
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {// 数据表存在
            StringBuilder query = new StringBuilder();
            query.append("select name, photo, sex, birthday, height, dataChartName, mubiao, weidanwei, number, syncflag from ");
            query.append("userinfos");
            query.append(" where email = ?;");
            sqLiteDatabase.beginTransaction();
            try {
                Cursor cursor = sqLiteDatabase.rawQuery(query.toString(),
                        new String[]{String.valueOf(emailAddress)});
                while (cursor.moveToNext()) {
                    UserInfo userInfo = getUserInfo(cursor, emailAddress);
                    // getLatestData opens and closes the database and reassigns the shared handle
                    // while this transaction is open.
                    FatData latestData = getLatestData(userInfo.getDataTableName());
                    userInfo.setFatData(latestData);
                    userInfoList.add(userInfo);
                }
                cursor.close();
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }

        DatabaseManager.getInstance().closeDatabase();
        return userInfoList;
    }

    //获取当前用户对象
    public UserInfo queryCurrentUser(String user, String email, boolean hasData) {
        // Returns the profile matching email and name as a UserInfo, or a new empty UserInfo when
        // none matches or the table is missing. With hasData the newest record is attached, even
        // when no row matched.
        UserInfo currentuser = new UserInfo();
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {
            StringBuilder query = new StringBuilder();
            query.append("select name, photo, sex, birthday, height, dataChartName, mubiao, weidanwei, number, syncflag from ");
            query.append("userinfos");
            query.append(" where email = ? and name = ?;");
            Cursor cursor = sqLiteDatabase.rawQuery(query.toString(),
                    new String[]{String.valueOf(email), String.valueOf(user)});
            if (cursor.moveToNext()) {
                currentuser = getUserInfo(cursor, email);
            }
            if (hasData) {
                currentuser.setFatData(getLatestData(currentuser.getDataTableName()));
            }
            cursor.close();
        } else {
            sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }
        DatabaseManager.getInstance().closeDatabase();
        return currentuser;
    }

    //获取UserInfo对象
    private UserInfo getUserInfo(Cursor cursor, String email) {
        // Maps the columns selected by getUserList and queryCurrentUser. The cursor must contain
        // dataChartName and syncflag, since a missing column gives index -1, which isNull does not
        // accept.
        UserInfo userInfo = new UserInfo();
        // 设置dataTableName
        if (!cursor.isNull(cursor.getColumnIndex("dataChartName"))) {
            String dataTableName = cursor.getString(cursor.getColumnIndex("dataChartName"));
            userInfo.setDataTableName(dataTableName);
        }

        if (!cursor.isNull(cursor.getColumnIndex("syncflag"))) {
            String syncFlag = cursor.getString(cursor.getColumnIndex("syncflag"));
            userInfo.setFlag(syncFlag);
        }

        // 设置name
        String name = cursor.getString(cursor.getColumnIndex("name"));
        userInfo.setName(name);

        // 设置photo
        byte[] headportrait = cursor.getBlob(cursor.getColumnIndex("photo"));
        Bitmap headImage = ImageResizer.decodeSampledBitmapForByteArray(headportrait);
        userInfo.setPhoto(headImage);

        // 设置sex
        int sex = cursor.getInt(cursor.getColumnIndex("sex"));
        // Same mapping of a stored 0 to 2 as in getUserInfos.
        if (sex == 0) {
            sex = 2;
        }
        userInfo.setSex(sex);

        // 设置birthday
        String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        userInfo.setBirthday(birthday);

        //设置height
        int height = cursor.getInt(cursor.getColumnIndex("height"));
        userInfo.setHeight(height);

        // 设置target
        float target = cursor.getFloat(cursor.getColumnIndex("mubiao"));
        userInfo.setTarget(target);

        // 设置weiUnit
        int weiUnit = cursor.getInt(cursor.getColumnIndex("weidanwei"));
        userInfo.setWeiUnit(weiUnit);

        // 设置age
        int age = HandleData.returnUserAge(birthday);
        userInfo.setAge(age);

        // 设置number
        int userNumber = cursor.getInt(cursor.getColumnIndex("number"));
        userInfo.setNumber(userNumber);

        // 设置emailAddress
        userInfo.setEmail(email);

        return userInfo;
    }

    //保存UserInfo对象
    public void saveUser(UserInfo userInfo) {
        // Inserts a new profile row with syncflag set to MatchTools.getCurrentTime() and then
        // creates its data table. The helper's create statement runs first on every call, without
        // the tableIsExist check the other methods use.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase
                .execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        ContentValues cv = new ContentValues();

        // 设置name
        cv.put("name", userInfo.getName());

        // 设置photo
        byte[] headPortrait = Transform.Bitmap2Bytes(userInfo.getPhoto());
        if (headPortrait != null) {
            cv.put("photo", headPortrait);
        }

        // 设置sex
        cv.put("sex", userInfo.getSex());

        // 设置birthday
        cv.put("birthday", userInfo.getBirthday());

        // 设置emailAddress
        cv.put("email", userInfo.getEmail());

        // 设置sync_time
        String currentTime = MatchTools.getCurrentTime();
        cv.put("syncflag", currentTime);

        // 设置height
        cv.put("height", userInfo.getHeight());

        // 设置dataTableName
        cv.put("dataChartName", userInfo.getDataTableName());

        // 设置target
        cv.put("mubiao", userInfo.getTarget());

        // 设置weiUnit
        cv.put("weidanwei", userInfo.getWeiUnit());

        //设置编码
        cv.put("number", userInfo.getNumber());

        sqLiteDatabase.insert(usersTable, null, cv);
        // createNewTable opens and closes the database itself; a null or empty table name creates
        // nothing.
        createNewTable(userInfo.getDataTableName());
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Adds one measurement for the profile, but only when its weight is above 0. An empty date or
     * time is filled with ParseData's current date or time. syncflag defaults to "0" when the
     * FatData has none, which puts the row among those getDataInfos collects.
     */
    public void saveData(UserInfo userInfo) {
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        String dataTableName = userInfo.getDataTableName();
        // createNewTable opens and closes the database itself after this method has opened it, and
        // reassigns the shared handle.
        createNewTable(dataTableName);
        ContentValues values = new ContentValues();
        FatData fatData = userInfo.getFatData();
        if (fatData.getWeight() > 0) {
            // 设置日期
            String date = TextUtils.isEmpty(fatData.getDate()) ? ParseData.getDate() : fatData.getDate();
            values.put("date", date);
            // 设置称量时间
            String time = TextUtils.isEmpty(fatData.getTime()) ? ParseData.getTime() : fatData.getTime();
            values.put("time", time);

            // Weight is converted by AicareBleConfig.getWeight with the FatData's decimal info
            // before it is stored.
            values.put("weight", AicareBleConfig.getWeight(fatData.getWeight(), (byte) 0, fatData.getDecInfo()));
            values.put("bmi", fatData.getBmi());
            values.put("bfr", fatData.getBfr());
            values.put("sfr", fatData.getSfr());
            values.put("uvi", fatData.getUvi());
            values.put("rom", fatData.getRom());
            values.put("bmr", fatData.getBmr());
            values.put("bm", fatData.getBm());
            values.put("vwc", fatData.getVwc());
            values.put("bodyage", fatData.getBodyAge());
            values.put("pp", fatData.getPp());
            values.put("adc", fatData.getAdc());
            // 将height、sex、age、syncflag保存入数据库
            values.put("height", userInfo.getHeight());
            values.put("sex", userInfo.getSex());
            values.put("age", userInfo.getAge());
            values.put("syncflag", TextUtils.isEmpty(fatData.getSyncFlag())?"0":fatData.getSyncFlag());
            sqLiteDatabase.insert(dataTableName, null, values);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    //修改单位
    public void updateWeightUnit(String emailAddress, int weightUnit) {
        // Sets weidanwei on every profile under emailAddress, not on a single one, and stamps
        // syncflag. An empty address returns without opening the database.
        if (TextUtils.isEmpty(emailAddress))
            return;
        Log.i("TAG", "updateWeightUnit: 更改数据库单位 " + weightUnit);
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {
            ContentValues values = new ContentValues();
            values.put("weidanwei", weightUnit);
            values.put("syncflag", MatchTools.getCurrentTime());
            sqLiteDatabase.update(usersTable, values, "email=?", new String[]{emailAddress});
        } else {
            sqLiteDatabase.execSQL(
                    UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }

        DatabaseManager.getInstance().closeDatabase();
    }

    //更新UserInfo信息
    public void updateUserInfo(UserInfo userInfo) {
        // Writes birthday, sex, height, mubiao and, when the bitmap converts, the photo of the
        // profile matched by email and name; all other columns stay untouched.
        ContentValues cv = new ContentValues();
        cv.put("birthday", userInfo.getBirthday());
        cv.put("sex", userInfo.getSex());
        cv.put("height", userInfo.getHeight());
        cv.put("mubiao", userInfo.getTarget());
        byte[] photo = Transform.Bitmap2Bytes(userInfo.getPhoto());
        if (photo != null)
            cv.put("photo", photo);
        updateUserInfo(cv, userInfo.getEmail(), userInfo.getName());

    }

    /**
     * Adds the current time as syncflag to the values the caller built; when no row matches,
     * nothing changes.
     */
    private void updateUserInfo(ContentValues values, String emailAddress, String name) {
        values.put("syncflag", MatchTools.getCurrentTime());
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {
            sqLiteDatabase.update(usersTable, values, "email=? and name=?", new String[]{emailAddress, name});
        } else {
            sqLiteDatabase.execSQL(
                    UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        }

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Removes the profile row and, only if a row was deleted, drops its data table. The name is
     * pasted into "drop table" without "if exists", so that table must exist or execSQL throws.
     * Numbers of the remaining profiles are not shifted here; updateUsersNumber does that.
     */
    public void deleteUser(UserInfo userInfo) {
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, usersTable)) {
            int ret = sqLiteDatabase.delete(usersTable, "email=? and name=?", new String[]{userInfo.getEmail(), userInfo.getName()});
            if (ret > 0)
                sqLiteDatabase.execSQL("drop table " + userInfo.getDataTableName());
        }
        DatabaseManager.getInstance().closeDatabase();

    }

    //保存自定义设备信息
    public boolean saveDevice(CustomDeviceData deviceData) {
        // Saves a device unless it is null or already recorded for the same address and email, and
        // returns true in both of those cases. Otherwise it returns whether the insert produced a
        // row id, storing uploadFlag 0. isAdded opens and closes the database before this method
        // opens it.
        if (deviceData == null)
            return true;
        if (isAdded(deviceData))
            return true;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase
                .execSQL("CREATE TABLE if not exists device_info (id INTEGER PRIMARY KEY, deviceAddress varchar(20), "
                        + "deviceName varchar(20), customName varchar(20), deviceType INTEGER, emailAddress varchar(20), deleteFlag INTEGER, uploadFlag INTEGER);");

        long r = saveDevice(sqLiteDatabase, deviceData, false);
        DatabaseManager.getInstance().closeDatabase();
        return r != -1;
    }

    /**
     * Inserts one device_info row on the given handle, with uploadFlag 1 when isUpload and 0
     * otherwise.
     */
    private long saveDevice(SQLiteDatabase sqLiteDatabase, CustomDeviceData deviceData, boolean isUpload) {
        ContentValues values = new ContentValues();
        // 设置address
        String address = deviceData.getAddress();
        values.put("deviceAddress", address);
        // 设置deviceName
        String deviceName = deviceData.getName();
        values.put("deviceName", deviceName);
        // 设置customName
        String customName = deviceData.getCustomName();
        values.put("customName", customName);
        // 设置emailAddress
        String emailAddress = deviceData.getEmailAddress();
        values.put("emailAddress", emailAddress);
        // 设置deviceType
        int deviceType = deviceData.getDeviceType();
        values.put("deviceType", deviceType);
        // 设置是否已上传
        values.put("uploadFlag", isUpload ? 1 : 0);
        return sqLiteDatabase.insert("device_info", null, values);
    }

    //批量保存自定义设备
    public void saveDeviceList(List<CustomDeviceData> deviceDataList) {
        // Saves a list of devices in one transaction with uploadFlag 1. A device already recorded
        // for its address and email gets its custom name and uploadFlag updated on every row with
        // that address; any other device is inserted. isAdded and updateDevice open and close the
        // database themselves inside this transaction.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.beginTransaction();
        for (CustomDeviceData deviceData : deviceDataList) {
            if (isAdded(deviceData)) {
                updateDevice(deviceData, true);
                continue;
            }
            sqLiteDatabase
                    .execSQL("CREATE TABLE if not exists device_info (id INTEGER PRIMARY KEY, deviceAddress varchar(20), "
                            + "deviceName varchar(20), customName varchar(20), "
                            + "deviceType INTEGER, emailAddress varchar(20), deleteFlag INTEGER, uploadFlag INTEGER);");
            saveDevice(sqLiteDatabase, deviceData, true);
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Returns true when device_info has a row with the same address and email; a missing table is
     * created and false is returned.
     */
    private boolean isAdded(CustomDeviceData deviceData) {
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, "device_info")) {
            Cursor cursor = sqLiteDatabase.query("device_info", null, "deviceAddress = ? and emailAddress = ?", new String[]{deviceData.getAddress(), deviceData.getEmailAddress()}, null, null, null);
            if (cursor.moveToNext()) {
                cursor.close();
                DatabaseManager.getInstance().closeDatabase();
                return true;
            }
            cursor.close();
        } else {
            sqLiteDatabase.execSQL("CREATE TABLE if not exists device_info (id INTEGER PRIMARY KEY, deviceAddress varchar(20), "
                    + "deviceName varchar(20), customName varchar(20), "
                    + "deviceType INTEGER, emailAddress varchar(20), deleteFlag INTEGER, uploadFlag INTEGER);");
        }
        DatabaseManager.getInstance().closeDatabase();
        return false;
    }

    /**
     * Sets customName and uploadFlag, 1 when flag is true, on every device_info row with this
     * address, whatever its email.
     */
    public void updateDevice(CustomDeviceData deviceData, boolean flag) {
        if (deviceData == null)
            return;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, "device_info")) {
            ContentValues values = new ContentValues();
            values.put("customName", deviceData.getCustomName());
            values.put("uploadFlag", flag ? 1 : 0);
            sqLiteDatabase.update("device_info", values, "deviceAddress = ? ", new String[]{deviceData.getAddress()});
        } else {
            sqLiteDatabase.execSQL("CREATE TABLE if not exists device_info (id INTEGER PRIMARY KEY, deviceAddress varchar(20), "
                    + "deviceName varchar(20), customName varchar(20), "
                    + "deviceType INTEGER, emailAddress varchar(20), deleteFlag INTEGER, uploadFlag INTEGER);");
        }

        DatabaseManager.getInstance().closeDatabase();
    }


    //删除自定义设备
    public void deleteDevice(CustomDeviceData deviceData) {
        // Deletes every device_info row with this address, whatever its email.
        if (deviceData == null)
            return;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, "device_info")) {
            sqLiteDatabase.delete("device_info", "deviceAddress = ? ", new String[]{deviceData.getAddress()});
        } else {
            sqLiteDatabase.execSQL("CREATE TABLE if not exists device_info (id INTEGER PRIMARY KEY, deviceAddress varchar(20), "
                    + "deviceName varchar(20), customName varchar(20), "
                    + "deviceType INTEGER, emailAddress varchar(20), deleteFlag INTEGER, uploadFlag INTEGER);");
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    //获取已保存的自定义设备
    public List<CustomDeviceData> queryDevices(String emailAddress) {
        // Lists the devices saved under emailAddress; the list is empty when none exist or when
        // the table had to be created.
        List<CustomDeviceData> deviceList = new ArrayList<>();
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, "device_info")) {// 数据表存在
            Cursor cursor = sqLiteDatabase.query("device_info",
                    queryDeviceColumns(), "emailAddress = ? ", new String[]{emailAddress}, null, null, null);
            while (cursor.moveToNext()) {
                CustomDeviceData deviceData = getCustomDeviceData(emailAddress, cursor);
                deviceList.add(deviceData);
            }
            cursor.close();
        } else {
            sqLiteDatabase.execSQL("CREATE TABLE if not exists device_info (id INTEGER PRIMARY KEY, deviceAddress varchar(20), "
                    + "deviceName varchar(20), customName varchar(20), "
                    + "deviceType INTEGER, emailAddress varchar(20), deleteFlag INTEGER, uploadFlag INTEGER);");
        }
        DatabaseManager.getInstance().closeDatabase();
        return deviceList;
    }

    //获取没有备份上传的自定义设备
    public List<CustomDeviceData> queryNotUploadDevices(String emailAddress) {
        List<CustomDeviceData> deviceList = new ArrayList<>();
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, "device_info")) {// 数据表存在
            // The bound "0" is compared with uploadFlag, whose INTEGER affinity converts the text,
            // so it matches rows saved with 0.
            Cursor cursor = sqLiteDatabase.query("device_info",
                    queryDeviceColumns(), "emailAddress = ? and uploadFlag = ? ", new String[]{emailAddress, "0"}, null, null, null);
            while (cursor.moveToNext()) {
                CustomDeviceData deviceData = getCustomDeviceData(emailAddress, cursor);
                deviceList.add(deviceData);
            }
            cursor.close();
        } else {
            sqLiteDatabase.execSQL("CREATE TABLE if not exists device_info (id INTEGER PRIMARY KEY, deviceAddress varchar(20), "
                    + "deviceName varchar(20), customName varchar(20), "
                    + "deviceType INTEGER, emailAddress varchar(20), deleteFlag INTEGER, uploadFlag INTEGER);");
        }
        DatabaseManager.getInstance().closeDatabase();
        return deviceList;
    }

    /**
     * The email comes from the argument rather than the row, deviceType is narrowed to a byte, and
     * every result is marked as added.
     */
    private CustomDeviceData getCustomDeviceData(String emailAddress, Cursor cursor) {
        String address = cursor.getString(cursor.getColumnIndex("deviceAddress"));
        String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
        String customName = cursor.getString(cursor.getColumnIndex("customName"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        CustomDeviceData deviceData = new CustomDeviceData();
        deviceData.setAddress(address);
        deviceData.setName(deviceName);
        deviceData.setCustomName(customName);
        deviceData.setDeviceType((byte) deviceType);
        deviceData.setEmailAddress(emailAddress);
        deviceData.setAdded(true);
        return deviceData;
    }

    //获取折线图的数据 不去重
    public List<HistoryCurveData> getCurveDataList(String dataTableName, int days) {
        // Returns up to days records for the weight curve, newest first, without merging same-day
        // records or skipping zero weights; days counts rows, not calendar days. Weight is rounded
        // to one decimal in SQL, the date is reformatted to yyyy/mm/dd, and dates SQLite cannot
        // parse are dropped.
        List<HistoryCurveData> dataList = new ArrayList<>();
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        if (DAOUtils.tableIsExist(sqLiteDatabase, dataTableName)) {
            Cursor cursor = sqLiteDatabase.query(dataTableName, new String[]{"round(weight, 1) as weight", "strftime('%Y/%m/%d', date) as dateformate", "time"}, "dateformate is not null",
                    null, null, null, "date desc, time desc", String.valueOf(days));
            while (cursor.moveToNext()) {
                HistoryCurveData curvedata = new HistoryCurveData();
                float weight = cursor.getFloat(cursor.getColumnIndex("weight"));
                String date = cursor.getString(cursor.getColumnIndex("dateformate"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                curvedata.setWeight(weight);
                curvedata.setDate(date);
                curvedata.setTime(time);
                dataList.add(curvedata);
            }
            cursor.close();
        } else {
            createNewTable(dataTableName);
        }
        DatabaseManager.getInstance().closeDatabase();
        return dataList;
    }

    /**
     * A new array on each call; it must list the columns that getCustomDeviceData reads.
     */
    private String[] queryDeviceColumns() {
        return new String[]{"deviceAddress", "deviceName", "customName", "deviceType"};
    }

    /**
     * Source-only annotation for the int values getDataAvg accepts; each constant selects one
     * grouping branch in getAvgSql.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AvgType {
        int TYPE_DAY = 0;
        int TYPE_WEEK = 1;
        int TYPE_MONTH = 2;
        int TYPE_YEAR = 3;
    }

}
