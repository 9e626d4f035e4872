/*
 * One no-argument onStep method with no return value.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 步骤回调
 */
public interface StepCallback {
    void onStep();
}
