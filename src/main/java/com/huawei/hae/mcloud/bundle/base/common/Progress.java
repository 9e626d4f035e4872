package com.huawei.hae.mcloud.bundle.base.common;

/**
 * Progress of a running task: an upload's in percent, 0 to 100; a download's as what the file grew
 * by since the last report, in 1/1048576ths of the file.
 */
public interface Progress {

    void onProgress(int progress);
}
