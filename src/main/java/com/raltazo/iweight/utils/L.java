/*
 * Wraps android.util.Log behind the static isOpenTags switch, which any caller can set at runtime.
 */
package com.raltazo.iweight.utils;

import android.util.Log;

/**
 * 日志工具, isOpenTags 为 false 时不打印
 */
public class L {
    public static boolean isOpenTags = true;
    private static final String TAG = "iWeight";

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        if (isOpenTags) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isOpenTags) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isOpenTags) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
