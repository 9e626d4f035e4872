/*
 * Adds no members to StringUtils2; the private constructor stops this subclass from being
 * instantiated.
 */
package com.huawei.hwebgappstore.util;

/**
 * 字符串工具类；与StringUtils2为同一工具，调用方沿用此名
 */
public final class StringUtil extends StringUtils2 {

    private StringUtil() {
    }
}
