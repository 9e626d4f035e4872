/*
 * Click listener that ignores clicks within one second of the last accepted one and passes each
 * accepted click, numbered from 1, to the abstract onClick.
 */
package com.huawei.hwebgappstore.common;

import android.view.View;

public abstract class ThrottledClickListener implements
        View.OnClickListener {
    /**
     * Starts at 0, so the first click always passes the 1000 ms check.
     */
    long lastClickTime;
    int clickCount;

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime >= 1000) { // 当前点击时间比上次点击时间大1000毫秒（1秒）以上
            lastClickTime = System.currentTimeMillis(); // 记录当前点击时间
            clickCount++; // 当前点击计数加1
            onClick(v, clickCount); // 回调
        }
    }

    public abstract void onClick(View v, int clickCount);
}
