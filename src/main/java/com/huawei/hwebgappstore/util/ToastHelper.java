/*
 * Adds no members to ToastUtils; the private constructor stops this subclass from being
 * instantiated.
 */
package com.huawei.hwebgappstore.util;

/**
 * Toast提示信息类；与ToastUtils为同一工具，调用方沿用此名
 */
public final class ToastHelper extends ToastUtils {

    private ToastHelper() {
    }
}
