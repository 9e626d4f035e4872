/*
 * Passes a String, an int type and a boolean flag together in one call.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 字符串、整数与布尔值回调
 */
public interface StringIntBoolListener {
    void onStringIntBool(String data, int type, boolean flag);
}
