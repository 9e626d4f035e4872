// Stand-in for the old Weibo SDK's entry class, which the served Weibo SDK 11 lacks.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the Weibo client is installed.
 */
public final class WbSdk {

    /** Package name of the Weibo client. */
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WbSdk() {
    }

    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
