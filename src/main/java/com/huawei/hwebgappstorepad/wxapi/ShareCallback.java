/*
 * Receives a WeChat share outcome: cancelled, succeeded, or failed with a message.
 */
package com.huawei.hwebgappstorepad.wxapi;

/**
 * 微信分享回调接口。
 */
public interface ShareCallback {
    void onCancel();
    void onSuccess();
    void onFailure(String errorMessage);
}
