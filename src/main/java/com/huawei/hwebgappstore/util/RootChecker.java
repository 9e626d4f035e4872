/*
 * Reports a device as rooted when the build tags contain "test-keys" or any of the listed su paths
 * exists. It checks the tags first and stops at the first match. One shared instance is created
 * lazily under a class lock.
 */
package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 检查设备是否已root：系统以test-keys签名，或常见位置存在su程序
 */
public final class RootChecker {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
        "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su",
        "/data/local/bin/su", "/su/bin/su"};

    private static RootChecker instance;

    private RootChecker() {
    }

    public static synchronized RootChecker getInstance(Context context) {
        if (instance == null) {
            instance = new RootChecker();
        }
        return instance;
    }

    /**
     * Each call checks the tags and the file system again, and nothing is cached between calls.
     */
    public boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
