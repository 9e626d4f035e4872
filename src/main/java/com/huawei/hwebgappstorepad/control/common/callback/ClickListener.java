/*
 * A single onClick with no arguments, unlike Android's View-based click listener.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 无参点击回调
 */
public interface ClickListener {
    void onClick();
}
