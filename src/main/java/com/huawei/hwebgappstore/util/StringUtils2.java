/*
 * Provides checks for null, blank and "null"-literal strings, plus null-safe string equality
 * delegated to ObjectUtils.isEqual.
 */
package com.huawei.hwebgappstore.util;

/**
 * 字符串相关工具类
 *
 */
public class StringUtils2 {

	/**
     * URL前缀列表
     * */
    private static final String[] allowedUrlPrefixes = new String[] {
            "http://w3m.vendor.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/",
            "http://w3m.vendor.example/mcloud/umag/ProxyForText/ebgapp_service/",
            "http://app.vendor.example/unistar/ebgapp/sp/servlet/app/download",
            "http://e.vendor.example/",
            "https://e.vendor.example/",
            "http://e-file.vendor.example",
            "https://e-file-vendor.example"
    };

    /**
     * 判断字符串是否为空,去除前后的空格
     *
     * @return if is blank
     */
    public static boolean isBlank(String str) {
        // Trims before measuring, so "  " counts as blank, while isEmpty below treats it as
        // non-empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 判断字符串是否为空或者为"null"
     *
     * @return boolean true 字符串为null、空白或者"null"
     */
    public static boolean isEmptyOrNullLiteral(String string) {
        // Blankness is tested after trimming, but the "null" match is not. "NULL" gives true,
        // while " null " is neither blank nor an exact match and gives false.
        return string == null || string.trim().length() == 0 || "null".equalsIgnoreCase(string);
    }

    /**
     * 如果字符串为null或者空，则转换为""
     *
     * @return String
     */
    public static String nullToEmpty(String value) {
        // Blank and "null" strings all collapse to "", and other values pass through untouched.
        return isEmptyOrNullLiteral(value) ? "" : value;
    }

    /**
     * 判断字符串是否相等
     *
     * @return true 字符串相等
     */
    public static boolean isEqual(String expected, String actual) {
        return ObjectUtils.isEqual(expected, actual);
    }

    /**
     * 判断字符串是否为null或者空
     *
     * @return Boolean 如果字符串为null、""或者"null",返回true
     */
    public static boolean isEmptyOrNull(String strVal) {
        // There is no trimming here, so "  " gives false even though isEmptyOrNullLiteral returns
        // true for it.
        return (strVal == null || "".equals(strVal) || "null".equalsIgnoreCase(strVal));
    }

    /**
     * 判断字符串是否为null或者""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
    

    public static boolean equals2(String expected, String actual) {
        return isEqual(expected, actual);
    }
}
