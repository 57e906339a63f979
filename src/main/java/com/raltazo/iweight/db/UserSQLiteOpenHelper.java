/*
 * Opens user.db at version 1 and creates its two fixed tables on first use; the per-account
 * message tables are not created here.
 */
package com.raltazo.iweight.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts database: the user table (one row per logged-in email) and defaultUser, the
 * pushed-message table PullInfoDao falls back to when no account is given. UserDao.add creates
 * each account's own pullrecord<id> table with the same columns as defaultUser.
 */
public class UserSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "user.db";
    private static final int DB_VERSION = 1;

    public UserSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists user (id integer primary key autoincrement,emailaddress varchar(50),password varchar(50),isremember integer)");
        db.execSQL("create table if not exists defaultUser (id integer primary key autoincrement,date varchar(20),number varchar(20),title varchar(100),imgSize varchar(20),webUrl varchar(100))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns the create statements; because of "if not exists" they add only missing tables
        // and leave existing tables, their columns and rows as they were.
        onCreate(db);
    }
}
