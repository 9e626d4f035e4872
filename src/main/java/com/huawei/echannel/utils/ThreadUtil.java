/*
 * Hands every caller the same Handler on the main looper, created on first use; it is synchronized
 * so that racing first calls make only one.
 */
package com.huawei.echannel.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {

    private static Handler sMainHandler;

    private ThreadUtil() {
    }

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
