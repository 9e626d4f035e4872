/*
 * Contract for a queued download: a Runnable exposing its URL, CommonData record, integer status
 * and a lock Condition for waiting.
 */
package com.huawei.hwebgappstorepad.model.core.download;

import com.huawei.hwebgappstore.model.DO.CommonData;

import java.util.concurrent.locks.Condition;

public interface DownloadTask2 extends Runnable {
    void start();

    void setStatus(int status);

    void notifyWaiting(DownloadTask2 downloadTask);

    String getUrl();

    Condition getCondition();

    CommonData getData();

    int getStatus();
}
