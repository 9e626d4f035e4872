package com.huawei.hae.mcloud.bundle.base.common;

/**
 * A task that answers through its callback.
 */
public interface Task {

    void performRequest(Request request, Callback callback, Progress progress);
}
