/*
 * Passes a String and an int status together in one call.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 字符串与整数回调
 */
public interface StringIntCallback {
    void onStringInt(String data, int status);
}
