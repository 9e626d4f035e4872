/*
 * Four input-bar events: start, clear, end, and each text change with its text.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 评论输入栏的操作回调
 */
public interface InputListener {
    void onInputStart();

    void onInputClear();

    void onInputEnd();

    void onInputChanged(CharSequence text);
}
