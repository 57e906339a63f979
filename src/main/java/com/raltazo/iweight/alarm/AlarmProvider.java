/*
 * Maps reminder URLs onto the alarms table. query, insert, update and delete each check the URL
 * first, and a row URL becomes an _id condition through where and whereArgs. Every change notifies
 * the content resolver, and every query cursor watches its URL, so open cursors learn of changes.
 */
package com.raltazo.iweight.alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.raltazo.iweight.db.UserInfosSQLiteOpenHelper;

/**
 * The alarms table of users.db (created by UserInfosSQLiteOpenHelper) behind
 * content://com.raltazo.iweight.alarm/alarm, and /alarm/# for one row by _id.
 */
public class AlarmProvider extends ContentProvider {

    private static final String TABLE = "alarms";
    private static final int ALARMS = 1;
    private static final int ALARMS_ID = 2;
    /**
     * Matches only the collection path and the numeric row path; match rejects everything else.
     */
    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURLMatcher.addURI("com.raltazo.iweight.alarm", "alarm", ALARMS);
        sURLMatcher.addURI("com.raltazo.iweight.alarm", "alarm/#", ALARMS_ID);
    }

    private UserInfosSQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new UserInfosSQLiteOpenHelper(getContext());
        // Only the helper is made here, and the database opens on the first query or change.
        return true;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String where, String[] whereArgs, String sort) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, projection, where(url, where), whereArgs(url, whereArgs), null, null, sort);
        // Lets the cursor hear notifyChange calls on this URL, so a view reading it can requery.
        cursor.setNotificationUri(getContext().getContentResolver(), url);
        return cursor;
    }

    @Override
    public String getType(Uri url) {
        // match throws on an unknown URL, so only the two known kinds ever reach this choice.
        return match(url) == ALARMS ? "vnd.android.cursor.dir/alarms" : "vnd.android.cursor.item/alarms";
    }

    @Override
    public Uri insert(Uri url, ContentValues values) {
        if (match(url) != ALARMS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure. In that case null is returned and nothing
        // is notified.
        if (rowId < 0) {
            return null;
        }
        Uri newUrl = ContentUris.withAppendedId(Alarms.CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(newUrl, null);
        return newUrl;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(url, where), whereArgs(url, whereArgs));
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(url, where), whereArgs(url, whereArgs));
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    private static int match(Uri url) {
        int match = sURLMatcher.match(url);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL " + url);
        }
        return match;
    }

    /**
     * A row URL narrows the selection to its _id, given as one more argument.
     */
    private static String where(Uri url, String where) {
        // match runs here as well, so every operation on an unknown URL throws
        // IllegalArgumentException.
        if (match(url) == ALARMS) {
            return where;
        }
        // /alarm/5 with "enabled = 1" becomes "_id = ? and (enabled = 1)". The caller's condition
        // is put in parentheses so that an or inside it cannot get around the _id test.
        return where == null ? "_id = ?" : "_id = ? and (" + where + ")";
    }

    private static String[] whereArgs(Uri url, String[] whereArgs) {
        if (match(url) == ALARMS) {
            return whereArgs;
        }
        int n = whereArgs == null ? 0 : whereArgs.length;
        String[] args = new String[n + 1];
        // The row's id goes first to fill the leading _id placeholder, and the caller's arguments
        // follow. ["1"] on /alarm/5 becomes ["5", "1"].
        args[0] = url.getLastPathSegment();
        if (n > 0) {
            System.arraycopy(whereArgs, 0, args, 1, n);
        }
        return args;
    }
}
