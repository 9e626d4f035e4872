package com.huawei.hae.mcloud.bundle.base.util;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {

    private static final String TAG = "IOUtils";

    private IOUtils() {
    }

    /**
     * Closes each non-null closeable; a failure is logged and the rest are still closed.
     */
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    MLog.w(TAG, "", e);
                }
            }
        }
    }

    /**
     * Closes the closeable if there is one and ignores any failure.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do: the stream is given up either way
            }
        }
    }
}
