/*
 * Passes a single String to onString and expects nothing back.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 字符串回调
 */
public interface StringCallback2 {
    void onString(String data);
}
