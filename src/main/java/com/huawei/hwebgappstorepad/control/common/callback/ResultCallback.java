/*
 * One no-argument onResult method; no result value is passed.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 结果回调（如返回键）
 */
public interface ResultCallback {
    void onResult();
}
