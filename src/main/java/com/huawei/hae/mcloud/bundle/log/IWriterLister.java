package com.huawei.hae.mcloud.bundle.log;

/**
 * Told before each log line that is handed to the file writer.
 */
public interface IWriterLister {

    void onBeforeWrite();
}
