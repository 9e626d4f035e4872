package com.huawei.hae.mcloud.bundle.base.common;

/**
 * Result of an asynchronous task: its result object, or an error code and message.
 */
public interface Callback {

    void onSuccess(Object result);

    void onFailure(int errorCode, String errorMessage);
}
