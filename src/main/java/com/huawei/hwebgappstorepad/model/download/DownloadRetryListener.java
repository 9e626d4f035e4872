package com.huawei.hwebgappstorepad.model.download;

/**
 * 用户点击重试回调监听
 *
 */
public interface DownloadRetryListener {

    /**
     * 下载重试
     */
    void onRetry();
}
