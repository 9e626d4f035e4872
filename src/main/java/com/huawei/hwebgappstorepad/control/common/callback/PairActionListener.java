/*
 * Two separate no-argument actions, first and second, in one listener.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 两个动作的回调（如键盘收起与弹出）
 */
public interface PairActionListener {
    void onFirstAction();

    void onSecondAction();
}
