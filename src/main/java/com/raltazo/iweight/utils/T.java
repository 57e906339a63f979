/*
 * Shows a short or long Toast from a string resource id on the given context, sparing callers from
 * building it themselves.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class T {

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
