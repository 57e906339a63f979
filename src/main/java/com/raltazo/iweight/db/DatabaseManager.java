/*
 * Hands out one shared writable connection to the users database and closes it only when its last
 * user is done. getInstance builds the open helper and the manager once, under a class lock.
 * openDatabase and closeDatabase keep an open count, so every openDatabase must be paired with
 * exactly one closeDatabase.
 */
package com.raltazo.iweight.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltazo.iweight.ui.base.MyApplication;
import com.raltazo.iweight.utils.L;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private static final String TAG = "DatabaseManager";
    private static DatabaseManager instance;
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static SQLiteOpenHelper mDatabaseHelper;
    private volatile SQLiteDatabase mDatabase;

    public static DatabaseManager getInstance() {
        if (instance == null){
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    mDatabaseHelper = new UserInfosSQLiteOpenHelper(MyApplication.getInstance());
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase(){
        L.i(TAG, "mOpenCounter.get()=" + mOpenCounter.get());
        // Only the call that lifts the count from 0 to 1 opens the connection; later callers get
        // the same mDatabase back.
        if (mOpenCounter.incrementAndGet() == 1){
            //打开新的数据库连接
            L.i(TAG, "mOpenCounter.get()====" + mOpenCounter.get());
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }
    public synchronized void closeDatabase(){
        L.i(TAG, "关闭mOpenCounter.get()==" + mOpenCounter.get());
        // The connection closes only when the count returns to 0, so with two open callers the
        // first close leaves it open for the second.
        if (mOpenCounter.decrementAndGet() == 0){
            //关闭数据库连接
            L.i(TAG, "关闭mOpenCounter.get()=====" + mOpenCounter.get());
            mDatabase.close();
        }
    }
}
