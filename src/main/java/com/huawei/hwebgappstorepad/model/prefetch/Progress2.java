/*
 * A download task that also carries a float progress value, which ProgressWorker hands to its
 * listener.
 */
package com.huawei.hwebgappstorepad.model.prefetch;

import com.huawei.hwebgappstore.model.DownloadTask2;

/**
 * 进度结构体
 */

public class Progress2 extends DownloadTask2 {

    private float value;

    /**
     * getValue
     *
     * @return
     */
    public float getValue() {
        return value;
    }

    /**
     * setValue
     *
     * @param value
     */
    public void setValue(float value) {
        this.value = value;
    }
}
