/*
 * Reads and writes the per-user pull-record tables through a SQLite helper. getTableName turns an
 * email address into a table name built from "pullrecord" and the user's row id. The XML and image
 * insert methods both split a "date+number" key and ask existSingleInfo whether a matching row
 * exists. They then update that row or insert a new one, so title data and image size can arrive
 * in either order and end up on one row. Each method reopens the database into a shared field and
 * never closes it here.
 */
package com.raltazo.iweight.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltazo.iweight.db.UserSQLiteOpenHelper;
import com.raltazo.iweight.entity.PullMessageOfDB;
import com.raltazo.iweight.utils.L;

import java.util.ArrayList;

public class PullInfoDao {

    /**
     * Uses the same helper class that UserDao uses, whose add method creates the pullrecord tables
     * read here.
     */
    private UserSQLiteOpenHelper pullInfoOpenHelper;

    /**
     * Reassigned by every method, including the nested existSingleInfo call inside the insert
     * methods.
     */
    private SQLiteDatabase sqLiteDatabase;

    public PullInfoDao(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        L.i("bczdb", "PullInfoDao");
        pullInfoOpenHelper = new UserSQLiteOpenHelper(context);
    }

    /**
     * 从数据库中，获取该表的所有信息
     */
    public ArrayList<PullMessageOfDB> getPullMessageOfDB(String tableName) {
        ArrayList<PullMessageOfDB> pullMessageOfDBList = new ArrayList<>();
        PullMessageOfDB pullMessageOfDB;
        sqLiteDatabase = pullInfoOpenHelper.getReadableDatabase();
        // A table name cannot be a bound parameter, so tableName goes straight into the SQL; rows
        // come back with no ORDER BY.
        Cursor cursor = sqLiteDatabase.query(tableName, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            pullMessageOfDB = new PullMessageOfDB();
            // Column names must match those in the pullrecord table created by UserDao.add.
            pullMessageOfDB.setId(cursor.getInt(cursor.getColumnIndex("id")));
            pullMessageOfDB.setDate(cursor.getString(cursor.getColumnIndex("date")));
            pullMessageOfDB.setNumber(cursor.getString(cursor.getColumnIndex("number")));
            pullMessageOfDB.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            pullMessageOfDB.setImgSize(cursor.getString(cursor.getColumnIndex("imgSize")));
            pullMessageOfDB.setWebUrl(cursor.getString(cursor.getColumnIndex("webUrl")));
            pullMessageOfDBList.add(pullMessageOfDB);
        }
        cursor.close();
        return pullMessageOfDBList;
    }

    /**
     * 根据名字来获取该用户的数据表名（user）
     */
    public String getTableName(String emailaddress){
        sqLiteDatabase = pullInfoOpenHelper.getReadableDatabase();
        // Only the first matching user is used; if no user has this address, the method returns
        // null.
        Cursor cursor = sqLiteDatabase.query("user", null, "emailaddress=?", new String[]{emailaddress}, null, null, null);
        String tableName = null;
        if (cursor.moveToNext()){
            // For a user with id 3 this gives "pullrecord3", the same name UserDao.add used when
            // it created the table.
            tableName = "pullrecord" +cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();
        return tableName;
    }

    /**
     * 插入一条XML消息到数据库中。
     */
   public boolean insertSingleInfoOfXML(String tableName, ArrayList<String> infoXML){
        // An empty name falls back to "defaultUser"; a null name throws NullPointerException at
        // equals.
        if(tableName.equals(""))
            tableName = "defaultUser";
        sqLiteDatabase = pullInfoOpenHelper.getWritableDatabase();
        // infoXML needs at least three entries: key, title and web address. The key's first 8
        // characters are the date and the rest is the number, so "1234567805" gives date
        // "12345678" and number "05". A key shorter than 8 characters throws
        // StringIndexOutOfBoundsException.
        String date = infoXML.get(0).substring(0,8);
        String number = infoXML.get(0).substring(8);
        int id = existSingleInfo(tableName,date,number);
        // A result of -2 (the row exists but has no title) also takes this branch, so an
        // image-only row gets its title filled in and is not duplicated.
        if(id!=-1){//如果已经存在，那么开始更新。
            ContentValues values = new ContentValues();
            values.put("title", infoXML.get(1));
            values.put("webUrl", infoXML.get(2));
            int rows = sqLiteDatabase.update(tableName, values, "date=? and number=?", new String[]{date, number});
            if (rows >= 0)
                return true;
            L.i("bczpull","更新已经存在的某条消息失败");
        }else{
            ContentValues values = new ContentValues();
            values.put("date", date);
            values.put("number", number);
            values.put("title", infoXML.get(1));
            values.put("webUrl", infoXML.get(2));
            // SQLiteDatabase.insert returns -1 on failure, so a non-negative value means the row
            // was written.
            long rows = sqLiteDatabase.insert(tableName, null, values);
            if (rows >= 0)
                return true;
            L.i("bczpull","未存在该条信息，然后插入信息失败");
        }
        return false;
    }

    /**
     * 更新所要下载的XML消息
     */
    public boolean updateSingleInfoOfXML(String tableName,String date,String number,ArrayList<String> infoXML){
        return false;
    }

    /**
     * 判断某条消息是否已存在，若存在，则返回所在行的id值，若不存在，则返回-1,若存在但未下载xml,则返回-2
     */
    public int existSingleInfo(String tableName, String date, String number) {
        sqLiteDatabase = pullInfoOpenHelper.getReadableDatabase();
        L.i("bczpull","existSingleInfo.tableName="+tableName);
        // Only the date is filtered in SQL; the number is compared in Java, and a null number
        // never matches.
        Cursor cursor = sqLiteDatabase.query(tableName, null, "date=?", new String[]{date}, null, null, null);
        while (cursor.moveToNext()) {
            String numberTemp = cursor.getString(cursor.getColumnIndex("number"));
            String titleTemp = cursor.getString(cursor.getColumnIndex("title"));
            if (number != null && number.equals(numberTemp)) {
                int id = titleTemp != null ? cursor.getInt(cursor.getColumnIndex("id")) : -2;
                // Closes the cursor before the early return, because the close after the loop is
                // skipped.
                cursor.close();
                return id;
            }
        }
        cursor.close();
        return -1;
    }

    /**
     * 插入一条图包信息到数据库中。
     */
    public boolean insertSingleInfoOfIMG(String tableName,String dateNumber,long imgSize){
        if(tableName.equals(""))
            tableName = "defaultUser";
        sqLiteDatabase = pullInfoOpenHelper.getWritableDatabase();
        // Splits the key the same way as insertSingleInfoOfXML, so both methods find the same row
        // for a given key.
        String date = dateNumber.substring(0,8);
        String number = dateNumber.substring(8);
        int id = existSingleInfo(tableName,date,number);
        // An existing row, titled or not, only has its imgSize changed; its title and web address
        // are kept.
        if(id!=-1){//如果已经存在，那么开始更新。
            ContentValues values = new ContentValues();
            values.put("imgSize", imgSize);
            int rows = sqLiteDatabase.update(tableName, values, "date=? and number=?", new String[]{date, number});
            if (rows >= 0)
                return true;
            L.i("bczpull","更新已经存在的某条消息的imgSize失败");
        }else{
            ContentValues values = new ContentValues();
            values.put("date", date);
            values.put("number", number);
            // The new row has no title, so existSingleInfo reports it as -2 until the XML data
            // arrives.
            values.put("imgSize", imgSize);
            long rows = sqLiteDatabase.insert(tableName, null, values);
            if (rows >= 0)
                return true;
            L.i("bczpull","未存在该条信息，然后插入信息的imgSize失败");
        }
        return false;
    }

    /**
     * 查询所有天数的日期
     */
    public ArrayList<String> getLocationDaysList(String tableName){
        ArrayList<String> days = new ArrayList<>();
        sqLiteDatabase = pullInfoOpenHelper.getReadableDatabase();
        // Only the date column is read. Repeated dates are dropped by the contains check, so the
        // list keeps each date once, in the order it was first met.
        Cursor cursor = sqLiteDatabase.query(tableName, new String[]{"date"}, null, null, null, null, null);
        while(cursor.moveToNext()){
            String date = cursor.getString(0);
            if (!days.contains(date)){
                days.add(date);
            }
        }
        cursor.close();
        return days;
    }

}
