package com.huawei.hae.mcloud.bundle.base.download;

import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.common.Progress;

/**
 * Result of Lark.download: onSuccess receives the DownloadInfo of the saved file.
 */
public interface DownloadCallback extends Callback, Progress {
}
