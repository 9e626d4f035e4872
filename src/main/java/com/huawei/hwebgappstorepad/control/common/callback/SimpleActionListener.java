/*
 * One no-argument onSimpleAction method with no return value.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 无参动作回调
 */
public interface SimpleActionListener {
    void onSimpleAction();
}
