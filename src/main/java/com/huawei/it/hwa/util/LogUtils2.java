package com.huawei.it.hwa.util;

import android.util.Log;

/**
 * Log of the analytics SDK, printed only while debug is on (HwaService.setDebugOn).
 */
public final class LogUtils2 {

    private static final String TAG = "HWA";

    private static volatile boolean sDebug = false;

    private LogUtils2() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void log(String message) {
        if (sDebug) {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
