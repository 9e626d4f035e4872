/*
 * Passes two Strings at once; the dealer search reads them as city, then province.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 两个字符串的回调
 */
public interface StringPairListener {
    void onStringPair(String first, String second);
}
