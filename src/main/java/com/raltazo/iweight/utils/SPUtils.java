/*
 * Stores and reads values in one private SharedPreferences file. The Java type of the value or
 * default picks the typed getter or setter.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具, 值的类型由默认值决定
 */
public class SPUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Integer, Boolean and Long keep their types. Anything else, including Float and null, is
        // written as String.valueOf, so null is stored as the text "null".
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background
        // without reporting failure.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any default that is not an Integer, Boolean or Long must be a String or null, because of
        // the cast. A key stored with another type than the default's throws ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
