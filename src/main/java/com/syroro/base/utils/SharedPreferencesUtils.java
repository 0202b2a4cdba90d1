/*
 * Reads and writes single values in one private preferences file named by the static name field,
 * opening it through the given context on each call. Each put method creates its own editor,
 * commits synchronously and returns commit's success flag. The get methods return the stored value
 * or the caller's default.
 */
package com.syroro.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */

public class SharedPreferencesUtils {
    /**
     * Changing this value points every method at a different file; values written under the old
     * name stay in that file.
     */
    private static String name = "config";

    public static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * value is auto-unboxed for Editor.putBoolean, so a null Boolean throws a NullPointerException
     * before anything is written.
     */
    public static boolean putBoolean(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreference(context).getString(key, defValue);
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws a ClassCastException
     * rather than returning defValue.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getSharedPreference(context).getInt(key, defValue);
    }

    /**
     * defValue is unboxed, so passing null throws a NullPointerException; the same holds for
     * getBoolean.
     */
    public static float getFloat(Context context, String key, Float defValue) {
        return getSharedPreference(context).getFloat(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        return getSharedPreference(context).getBoolean(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSharedPreference(context).getLong(key, defValue);
    }
}
