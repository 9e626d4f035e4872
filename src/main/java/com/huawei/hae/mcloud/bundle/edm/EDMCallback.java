package com.huawei.hae.mcloud.bundle.edm;

import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.common.Progress;

/**
 * Result of one EDM upload, update or download, on the main thread: onSuccess receives its
 * EDMResult.
 */
public interface EDMCallback extends Callback, Progress {
}
