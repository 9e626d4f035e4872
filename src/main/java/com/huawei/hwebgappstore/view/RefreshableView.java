package com.huawei.hwebgappstore.view;

/**
 * Content of a pull-to-refresh layout: tells the layout whether a pull may start from the content's
 * current position.
 */
public interface RefreshableView {

    /**
     * @return true when a downward pull should start a refresh now
     */
    boolean canRefresh();

    /**
     * @return true when an upward pull should start loading more now
     */
    boolean canLoadMore();
}
