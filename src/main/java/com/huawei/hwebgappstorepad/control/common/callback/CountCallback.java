/*
 * Hands one int to onCount; the dealer search treats it as a list position.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 数量回调
 */
public interface CountCallback {
    void onCount(int count);
}
