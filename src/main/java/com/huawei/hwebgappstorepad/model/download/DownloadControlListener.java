package com.huawei.hwebgappstorepad.model.download;

/**
 * 用户点击暂停和重新链接下载
 *
 */
public interface DownloadControlListener {
    /**
     * 下载暂停
     */
    void onPause2();

    /**
     * 下载继续
     */
    void onResume2();
}
