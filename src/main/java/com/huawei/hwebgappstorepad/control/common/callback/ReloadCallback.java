/*
 * One no-argument onReload method with no return value.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 重新加载回调
 */
public interface ReloadCallback {
    void onReload();
}
