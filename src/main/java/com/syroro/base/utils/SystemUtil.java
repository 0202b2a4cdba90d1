/*
 * Reads this app's own version number and version name from the package manager.
 */
package com.syroro.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 系统信息
 */
public class SystemUtil {

    /**
     * 本应用的 versionCode
     */
    public static int getVerCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * 本应用的 versionName
     */
    public static String getVerName(Context context) {
        return getPackageInfo(context).versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra sections. A lookup failure is turned into an unchecked
            // IllegalStateException, so callers need no try.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 本应用自身的包总能查到
            throw new IllegalStateException(e);
        }
    }
}
