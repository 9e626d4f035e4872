/*
 * One no-argument method, onComplete, with no value passed back.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 完成回调
 */
public interface CompletionCallback {
    void onComplete();
}
