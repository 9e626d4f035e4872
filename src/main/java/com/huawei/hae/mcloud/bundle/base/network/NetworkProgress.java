package com.huawei.hae.mcloud.bundle.base.network;

/**
 * Bytes moved so far by an upload or download, out of the total the request carries.
 */
public interface NetworkProgress {

    void onProgress(long offset, long total);
}
