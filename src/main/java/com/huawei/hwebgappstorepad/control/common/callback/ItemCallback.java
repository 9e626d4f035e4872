/*
 * Passes the position of the clicked item to onItem as an int.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 条目点击回调
 */
public interface ItemCallback {
    void onItem(int position);
}
