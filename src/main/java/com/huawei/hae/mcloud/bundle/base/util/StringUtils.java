package com.huawei.hae.mcloud.bundle.base.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for text of blanks only.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
