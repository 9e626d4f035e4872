/*
 * Adds no members to ListUtils; the private constructor stops this subclass from being
 * instantiated.
 */
package com.huawei.hwebgappstore.util;

/**
 * 集合工具类；与ListUtils为同一工具，调用方沿用此名
 */
public final class ListUtil extends ListUtils {

    private ListUtil() {
    }
}
