package com.huawei.hwebgappstorepad.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.hwebgappstore.view.PullToRefreshLayout;

/**
 * Pull-to-refresh layout of the detail and comment pages. Pulling up can be switched off
 * (setCanPullUp), and so can the load a released pull-up starts (setCanRealPullUp).
 */
public class HomePagePullToRefreshLayout extends PullToRefreshLayout {

    private OnRefreshListener listener;
    private boolean canPullUp = true;
    private boolean canRealPullUp = true;

    public HomePagePullToRefreshLayout(Context context) {
        super(context);
    }

    public HomePagePullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    public void setCanRealPullUp(boolean canRealPullUp) {
        this.canRealPullUp = canRealPullUp;
    }

    /**
     * Ends the load in progress as succeeded.
     */
    public void finishLoadMore() {
        loadMoreFinish(0);
    }

    public void finishLoading() {
        loadMoreFinish(0);
    }

    /**
     * Ends the refresh in progress as succeeded.
     */
    public void finishRefreshing() {
        refreshFinish(0);
    }

    @Override
    protected boolean canPullUp() {
        return canPullUp && super.canPullUp();
    }

    @Override
    protected boolean canStartLoading() {
        return canRealPullUp;
    }

    @Override
    protected void onRefreshStarted() {
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    @Override
    protected void onLoadMoreStarted() {
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    public interface OnRefreshListener {

        void onRefresh(HomePagePullToRefreshLayout layout);

        void onLoadMore(HomePagePullToRefreshLayout layout);
    }
}
