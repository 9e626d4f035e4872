package com.huawei.hwebgappstorepad.model.download;

/**
 * 全局回调ItemDownloading状态
 */

public interface DownloadItemListener {
    /**
     * 当前名称到状态
     * @param name name
     * @param status status
     */
    void onItemStatus(String name, int status);
}
