/*
 * A single no-argument onConfirm method that returns nothing.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 确认回调
 */
public interface ConfirmCallback {
    void onConfirm();
}
