/*
 * Only scrolling is reported: onScroll receives the page's scroll position.
 */
package com.huawei.hwebgappstore.common.lifecycle;

/**
 * 网页加载状态回调
 */
public interface PageLoadCallback {

    void onScroll(int scrollPosition);
}
