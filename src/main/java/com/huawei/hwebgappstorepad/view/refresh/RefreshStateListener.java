package com.huawei.hwebgappstorepad.view.refresh;

/**
 * Hears that a pull on a list's header has started a refresh.
 */
public interface RefreshStateListener {

    void onRefresh();
}
