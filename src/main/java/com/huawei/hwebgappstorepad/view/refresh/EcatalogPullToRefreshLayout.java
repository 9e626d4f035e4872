/*
 * Forwards the pull-down refresh and pull-up load-more starts of its PullToRefreshLayout base to a
 * single RefreshCallback. The layout passes itself along, so the callback can end the operation
 * later, for example through finishLoadMore. While no callback is set, these starts are dropped
 * here.
 */
package com.huawei.hwebgappstorepad.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.hwebgappstore.view.PullToRefreshLayout;

/**
 * Pull-to-refresh layout of the e-catalogue file list, reporting to a {@link RefreshCallback}.
 */
public class EcatalogPullToRefreshLayout extends PullToRefreshLayout {

    private RefreshCallback callback;

    public EcatalogPullToRefreshLayout(Context context) {
        super(context);
    }

    public EcatalogPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A later call replaces the earlier callback, and null stops the forwarding.
     */
    public void setOnRefreshListener(RefreshCallback callback) {
        this.callback = callback;
    }

    /**
     * Ends the load in progress as succeeded.
     */
    public void finishLoadMore() {
        loadMoreFinish(0);
    }

    @Override
    protected void onRefreshStarted() {
        if (callback != null) {
            callback.onRefresh(this);
        }
    }

    @Override
    protected void onLoadMoreStarted() {
        if (callback != null) {
            callback.onLoadMore(this);
        }
    }

    public interface RefreshCallback {

        void onRefresh(EcatalogPullToRefreshLayout layout);

        void onLoadMore(EcatalogPullToRefreshLayout layout);
    }
}
