/*
 * Wraps android.util.Log with one fixed tag and a compile-time switch per level; every switch is
 * true, so all levels are written. Each message is converted with msg + "", so a null argument
 * logs the text "null".
 */
package com.syroro.base.utils;

import android.util.Log;

/**
 * Log 日志输出
 */

public class Logs {
    private final static String TAG = "ftx";
    private final static boolean ISSHOWINFO = true;
    private final static boolean ISSHOWD = true;
    private final static boolean ISSHOWW = true;
    private final static boolean ISSHOWE = true;
    private final static boolean ISSHOWV = true;


    public static void i(Object msg){
        if (ISSHOWINFO){
            Log.i(TAG, msg + "");
        }
    }
    public static void w(Object msg){
        if (ISSHOWW){
            Log.w(TAG, msg + "");
        }

    }
    public static void d(Object msg){
        if (ISSHOWD){
            Log.d(TAG, msg + "");
        }

    }
    public static void e(Object msg){
       if (ISSHOWE){
           Log.e(TAG, msg + "");
       }

    }
    public static void v(Object msg){
        if (ISSHOWV){
            Log.v(TAG, msg + "");
        }

    }
}
