/*
 * Passes the View and an event name string to onViewClick.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

import android.view.View;

/**
 * 视图事件回调
 */
public interface ViewClickListener {
    void onViewClick(View view, String event);
}
