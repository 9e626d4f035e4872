package com.huawei.hwebgappstorepad.view.refresh;

/**
 * Hears the refresh and load-more requests of a pullable grid.
 */
public interface RefreshLoadListener {

    void onRefresh();

    void onLoadMore();
}
