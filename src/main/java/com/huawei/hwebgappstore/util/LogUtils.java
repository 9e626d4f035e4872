/*
 * Adds no members to LogUtils2; the private constructor stops this subclass from being
 * instantiated.
 */
package com.huawei.hwebgappstore.util;

/**
 * 日志打印工具类；与LogUtils2为同一工具，调用方沿用此名
 */
public final class LogUtils extends LogUtils2 {

    private LogUtils() {
    }
}
