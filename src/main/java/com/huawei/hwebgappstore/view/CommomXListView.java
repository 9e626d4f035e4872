package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with a pull-down refresh header and a load-more footer. Pulling the header past its
 * content height and releasing calls {@link OnLoadMoreListener#onRefresh()}; a tap on the footer
 * calls {@link OnLoadMoreListener#onLoadMore}. Loading more by pulling up is done by the
 * {@link PullToRefreshLayout} around the list, which asks {@link #canLoadMore()}.
 */
public class CommomXListView extends ListView implements RefreshableView {

    /** Damping of the drag: a finger move of 18 px pulls the header by 10 px. */
    private static final float OFFSET_RADIO = 1.8f;

    private static final int SCROLL_DURATION = 400;

    private float lastY = -1;
    private Scroller scroller;
    private OnLoadMoreListener listViewListener;

    private XListViewHeader header;
    private XListViewFooter footer;
    private boolean footerAdded = false;

    private boolean pullRefreshEnabled = true;
    private boolean refreshing = false;
    private boolean pullLoadEnabled = false;
    private boolean loading = false;

    public CommomXListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public CommomXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public CommomXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        header = new XListViewHeader(context);
        addHeaderView(header, null, false);
        footer = new XListViewFooter(context);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, and stays; setPullLoadEnable shows or
        // hides it.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
            if (!pullLoadEnabled) {
                footer.hide();
            }
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    /**
     * Enabling shows the footer in its normal state and clears a pending load; disabling hides it.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.hide();
            footer.setOnClickListener(null);
        } else {
            loading = false;
            footer.show();
            footer.setState(0);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Ends a refresh: the header slides back out of view.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * Ends a load started from the footer.
     */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setState(0);
        }
    }

    public void stopLoading() {
        stopLoadMore();
    }

    /**
     * @return true while a refresh started by the header has not been stopped
     */
    public boolean getRefreshState() {
        return refreshing;
    }

    public void setRefreshTime(String time) {
        header.setRefreshTime(time);
    }

    public void setXListViewListener(OnLoadMoreListener listener) {
        listViewListener = listener;
    }

    /**
     * The list refreshes through its own header, so a layout around it never starts a refresh.
     */
    @Override
    public boolean canRefresh() {
        return false;
    }

    /**
     * True when loading more is enabled, nothing is loading and the last row is fully shown.
     */
    @Override
    public boolean canLoadMore() {
        if (!pullLoadEnabled || loading || refreshing) {
            return false;
        }
        int count = getCount();
        if (count == 0 || getLastVisiblePosition() < count - 1) {
            return false;
        }
        View last = getChildAt(getChildCount() - 1);
        return last == null || last.getBottom() <= getHeight() - getPaddingBottom();
    }

    private void startLoadMore() {
        if (loading) {
            return;
        }
        loading = true;
        footer.setState(2);
        if (listViewListener != null) {
            listViewListener.onLoadMore(listViewListener);
        }
    }

    private void updateHeaderHeight(float delta) {
        header.setVisiableHeight(header.getVisiableHeight() + delta);
        if (pullRefreshEnabled && !refreshing) {
            header.setState(header.getVisiableHeight() > header.getContentHeight() ? 1 : 0);
        }
        setSelection(0);
    }

    /**
     * Slides the header back: to its content height while refreshing, otherwise out of view.
     */
    private void resetHeaderHeight() {
        int height = header.getVisiableHeight();
        if (height == 0) {
            return;
        }
        int contentHeight = header.getContentHeight();
        // While refreshing, a header shorter than its content stays as it is.
        if (refreshing && height <= contentHeight) {
            return;
        }
        int finalHeight = refreshing ? contentHeight : 0;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The first row is the header, so position 0 visible means the list is at its top.
                if (pullRefreshEnabled && getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (pullRefreshEnabled && !refreshing
                            && header.getVisiableHeight() > header.getContentHeight()) {
                        refreshing = true;
                        header.setState(2);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            header.setVisiableHeight(scroller.getCurrY());
            if (!refreshing && scroller.getCurrY() == 0) {
                header.setState(0);
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Receives the list's refresh and load-more requests, and the load-more requests of the
     * {@link PullToRefreshLayout} around it. onLoadMore gets the listener that asked for it.
     */
    public interface OnLoadMoreListener {

        void onRefresh();

        void onLoadMore(OnLoadMoreListener listener);
    }

    /**
     * The same listener under the name the list pages implement.
     */
    public interface XListViewListener extends OnLoadMoreListener {
    }
}
