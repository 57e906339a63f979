/*
 * Keeps per-thread download progress in the filedownlog table, one row per download path and
 * thread ID, holding the length downloaded so far. A download stores its initial lengths with save
 * and refreshes them with update. It reads them back with getData to resume and removes them with
 * delete when finished. Every method opens the database through DBOpenHelper and closes it before
 * returning.
 */
package com.raltazo.iweight.services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltazo.iweight.filedownload.DBOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class FileService {

    private DBOpenHelper openHelper;

    public FileService(Context context) {
        openHelper = new DBOpenHelper(context);
    }

    /**
     * 获取每条线程已经下载的文件长度
     */
    public Map<Integer, Integer> getData(String path) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                "select threadid, downlength from filedownlog where downpath=?",
                new String[]{path});

        // Keys are thread IDs and values are downloaded lengths; a path with no rows gives an
        // empty map.
        Map<Integer, Integer> data = new HashMap<>();

        while (cursor.moveToNext()) {
            data.put(cursor.getInt(0), cursor.getInt(1));
        }

        cursor.close();
        db.close();
        return data;
    }

    /**
     * 保存每条线程已经下载的文件长度
     */
    public void save(String path, Map<Integer, Integer> map) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // The transaction makes all inserts land together or, if one throws, none of them.
        db.beginTransaction();
        try {
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                db.execSQL(
                        "insert into filedownlog(downpath, threadid, downlength) values(?,?,?)",
                        new Object[]{path, entry.getKey(), entry.getValue()});
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        db.close();
    }


    /**
     * 实时更新每条线程已经下载的文件长度
     */
    public void update(String path, Map<Integer, Integer> map) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // An SQL update only changes rows that exist, so a thread that was never passed to
            // save for this path is skipped rather than inserted.
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                db.execSQL(
                        "update filedownlog set downlength=? where downpath=? and threadid=?",
                        new Object[]{entry.getValue(), path, entry.getKey()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        db.close();
    }


    /**
     * 当文件下载完成后，删除对应的下载记录
     */
    public void delete(String path) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.execSQL("delete from filedownlog where downpath=?", new Object[]{path});
        db.close();
    }


    public void deleteAllRecord() {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // A null where clause removes every row, for all paths.
        db.delete("filedownlog", null, null);
        db.close();
    }

}
