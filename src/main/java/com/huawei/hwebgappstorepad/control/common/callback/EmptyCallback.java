/*
 * One method, onEmpty, with no arguments and no return value.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 无参回调
 */
public interface EmptyCallback {
    void onEmpty();
}
