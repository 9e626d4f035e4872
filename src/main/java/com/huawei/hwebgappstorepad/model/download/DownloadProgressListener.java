package com.huawei.hwebgappstorepad.model.download;

/**
 * 下载进度监听
 */

public interface DownloadProgressListener {
    /**
     * 下载进度回调
     */
    void onProgress(int size, int totalSize);

    /**
     * 下载结束回调
     */
    void onComplete(int status, int downloadSize);
}
