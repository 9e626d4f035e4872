/*
 * Passes a single String of text to onText.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 文本回调
 */
public interface TextCallback {
    void onText(String text);
}
