/*
 * One no-argument onUpdate method with no return value.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 更新回调
 */
public interface UpdateCallback {
    void onUpdate();
}
