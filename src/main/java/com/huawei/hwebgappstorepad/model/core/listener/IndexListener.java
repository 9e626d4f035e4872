/*
 * Single-method callback that receives an int index through onIndexChanged.
 */
package com.huawei.hwebgappstorepad.model.core.listener;

public interface IndexListener {
    void onIndexChanged(int index);
}
