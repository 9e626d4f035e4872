/*
 * Passes the View involved in a scroll to onScrollView.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

import android.view.View;

/**
 * 视图滚动回调
 */
public interface ScrollListener {
    void onScrollView(View view);
}
