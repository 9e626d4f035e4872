/*
 * Passes a selected position; the dealer search ignores positions outside its list.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 选中位置回调
 */
public interface SelectionListener {
    void onSelect(int position);
}
