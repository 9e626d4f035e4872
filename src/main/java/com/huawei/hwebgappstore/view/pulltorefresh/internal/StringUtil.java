package com.huawei.hwebgappstore.view.pulltorefresh.internal;

/**
 * Null-safe string checks of the list adapters.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * @return true for null and for ""
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * @return "" for null, otherwise the text itself
     */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
