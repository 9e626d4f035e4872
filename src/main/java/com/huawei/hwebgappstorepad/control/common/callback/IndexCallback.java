/*
 * Passes a single int position to onIndex and expects nothing back.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 位置回调
 */
public interface IndexCallback {
    void onIndex(int position);
}
