/*
 * One no-argument onTask method with no return value.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 任务回调
 */
public interface TaskCallback {
    void onTask();
}
