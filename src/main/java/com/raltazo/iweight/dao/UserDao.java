/*
 * Manages rows of the "user" table, which hold an email address, password and remember flag. When
 * an account is added, it also creates that user's pullrecord table, which PullInfoDao reads and
 * writes. Every method gets a database from the helper, runs one query or change, then closes the
 * cursor and the database. Lookups are keyed by email address. When several rows share an address,
 * the single-value lookups keep the last row's value.
 */
package com.raltazo.iweight.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltazo.iweight.db.UserSQLiteOpenHelper;
import com.raltazo.iweight.entity.User;
import com.raltazo.iweight.utils.L;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

    private UserSQLiteOpenHelper helper;

    public UserDao(Context context){
        helper = new UserSQLiteOpenHelper(context);
    }

    public void add(String emailaddress,String password,boolean isremember){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("emailaddress",emailaddress);
        values.put("password",password);
        // ContentValues stores a Boolean as 1 or 0, which is why the readers below compare against
        // 1.
        values.put("isremember",isremember);
        long id = db.insert("user",null,values);
        L.i("bczpull","id="+id);
        // The table name uses the new row id, for example id 3 gives "pullrecord3", which is what
        // PullInfoDao.getTableName derives. Its columns must stay in step with the column names
        // PullInfoDao reads.
        db.execSQL("create table "+"pullrecord"+id+ " (id integer primary key autoincrement,date varchar(20),number varchar(20),title varchar(100),imgSize varchar(20),webUrl varchar(100))");
        db.close();
    }

    public boolean find(String emailaddress){
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("user",null,"emailaddress = ?",new String[]{emailaddress},null,null,null);
        // True as soon as one matching row exists; the row's contents are not read.
        boolean isExist = cursor.moveToNext();
        cursor.close();
        db.close();
        return isExist;
    }

    public void update(String emailaddress,String password,boolean isremember){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("password",password);
        values.put("isremember",isremember);
        // Changes only the password and remember flag; if no row has this address, nothing
        // changes.
        db.update("user",values,"emailaddress = ?",new String[]{emailaddress});
        db.close();
    }

    public void delete(String emailaddress){
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deletes only the user row; the user's pullrecord table is not dropped here, so its rows
        // stay in the database.
        db.delete("user","emailaddress = ?",new String[]{emailaddress});
        db.close();
    }

    public List<User> findAll(){
        List<User> users = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("user",null,null,null,null,null,null);
        while(cursor.moveToNext()){
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String emailaddress = cursor.getString(cursor.getColumnIndex("emailaddress"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            int isremember = cursor.getInt(cursor.getColumnIndex("isremember"));
            // A stored 1 becomes true; any other value, including 0, becomes false.
            User user = new User(id,emailaddress,password,isremember==1?true:false);
            users.add(user);
        }
        cursor.close();
        db.close();
        return users;
    }

    public String findPassword(String emailaddress){
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("user",new String[]{"password"},"emailaddress = ?",new String[]{emailaddress},null,null,null);
        String password = null;
        // Keeps overwriting, so the last matching row wins; the result is null when no row
        // matches.
        while(cursor.moveToNext()){
            password = cursor.getString(cursor.getColumnIndex("password"));
        }
        cursor.close();
        db.close();
        return password;
    }

    /**
     * The boxed result is never null: the method returns false when no row matches.
     */
    public Boolean findIsRemember(String emailaddress){
        boolean isRemember = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("user",new String[]{"isremember"},"emailaddress = ?",new String[]{emailaddress},null,null,null);
        while(cursor.moveToNext()){
            int isrememberTemp = cursor.getInt(cursor.getColumnIndex("isremember"));
            if(isrememberTemp==1)
                isRemember = true;
            else
                isRemember = false;
        }
        cursor.close();
        db.close();
        return isRemember;
    }

    public int findId(String emailaddress){
        // Stays 0 when no row matches the address.
        int id = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("user",new String[]{"id"},"emailaddress = ?",new String[]{emailaddress},null,null,null);
        while(cursor.moveToNext()){
            id = cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();
        db.close();
        return id;
    }

    public List<User> findUsers(){
        List<User> users = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Matches rows whose flag was stored as 1 by a true isremember, so only remembered users
        // are listed.
        Cursor cursor = db.query("user",null,"isremember = ?",new String[]{"1"},null,null,null);
        while(cursor.moveToNext()){
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String emailaddress = cursor.getString(cursor.getColumnIndex("emailaddress"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            int isremember = cursor.getInt(cursor.getColumnIndex("isremember"));
            boolean isRemember = false;
            if(isremember==1)
                isRemember = true;
            users.add(new User(id,emailaddress,password,isRemember));
        }
        cursor.close();
        db.close();
        return users;
    }


}
