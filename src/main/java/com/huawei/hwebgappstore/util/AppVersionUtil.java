/*
 * Reads this app's version name and code from the package manager. One shared lookup logs a
 * NameNotFoundException and yields null, and the public methods turn that null into "" or 0.
 * getAppVersion returns exactly what getVersionName returns.
 */
package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取本应用的版本号与版本名
 */
public final class AppVersionUtil {

    private AppVersionUtil() {
    }

    /**
     * 版本名，例如"3.1.0"；读取失败时为""
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return (info == null || info.versionName == null) ? "" : info.versionName;
    }

    /**
     * 版本号；读取失败时为0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 应用版本，即版本名
     */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 request no optional sections, since only versionName and versionCode are
            // read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.logError(e.getMessage());
            return null;
        }
    }
}
