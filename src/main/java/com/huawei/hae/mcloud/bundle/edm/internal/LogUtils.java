package com.huawei.hae.mcloud.bundle.edm.internal;

import com.huawei.hae.mcloud.bundle.edm.EDMConstants;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.Arrays;

/**
 * Process log of the EDM bundle, written through MLog under the EDM tag.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void p(String message) {
        MLog.p(EDMConstants.TAG, message);
    }

    public static void w(Throwable throwable) {
        MLog.w(EDMConstants.TAG, "", throwable);
    }

    /**
     * For example "EDM.upload start: [{fullPath=/a.txt}]".
     */
    public static String buildStart(Class<?> clazz, String method, Object... args) {
        return clazz.getSimpleName() + "." + method + " start: " + Arrays.deepToString(args);
    }

    /**
     * For example "EDM.download end: {...}".
     */
    public static String buildEnd(Class<?> clazz, String method, Object result) {
        return clazz.getSimpleName() + "." + method + " end: " + result;
    }
}
