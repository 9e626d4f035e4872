package com.huawei.hae.mcloud.bundle.base.common;

/**
 * A task that runs on the calling thread and returns its result.
 */
public interface TaskSync<T> {

    T performRequest(Request request) throws BaseException;
}
