/*
 * A single no-argument method, onPerform, that returns nothing.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * Action回调：执行当前页面的动作（如返回键处理）
 */
public interface ActionCallback {
    void onPerform();
}
