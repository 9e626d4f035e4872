/*
 * Null-safe equality: identical references or two nulls are equal, and otherwise
 * expected.equals(actual) decides.
 */
package com.huawei.hwebgappstore.util;

/**
 * Object工具类
 *
 */
public class ObjectUtils {

    /**
     * equal
     * 
     * @return if equals
     */
    public static boolean isEqual(Object expected, Object actual) {
        return expected == actual || (expected == null ? actual == null : expected.equals(actual));
    }

}
