package com.huawei.hwebgappstorepad.view.refresh;

/**
 * Hears the refresh and load-more requests of a pullable list.
 */
public interface LoadStateListener {

    void onRefresh();

    void onLoadMore();

    /**
     * Loading more has finished and the footer is going away. Listeners that need not know leave
     * it as it is.
     */
    default void onFinish() {
    }
}
