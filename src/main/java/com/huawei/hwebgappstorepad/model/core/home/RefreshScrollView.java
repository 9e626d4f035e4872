/*
 * Wraps a vertical LinearLayout in a ScrollView whose first child is a ScrollViewHeader, kept
 * hidden by a negative top margin equal to its measured height. While the content is at the top,
 * downward drags in onTouchEvent grow that margin through movePullHeader. On release, a margin
 * above zero starts a refresh, and resetHeader animates the margin back with a Scroller that
 * computeScroll applies each frame. onInterceptTouchEvent records the touch start that drag deltas
 * are measured from.
 */
package com.huawei.hwebgappstorepad.model.core.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.huawei.hwebgappstorepad.control.common.callback.IndexCallback;
import com.huawei.hwebgappstorepad.control.common.callback.ReloadCallback;
import com.huawei.hwebgappstorepad.control.common.callback.SimpleActionListener;

/**
 * 支持下拉刷新的ScrollView，顶部带有ScrollViewHeader。
 */
public class RefreshScrollView extends ScrollView {
    /**
     * Measured once after the first layout and zero until then, so the header is not hidden before
     * that pass.
     */
    private int headerHeight = 0;

    private boolean enableRefresh = true;

    /**
     * True from the release that starts a refresh until onRefreshComplete. It blocks a second
     * start and keeps the header hint in loading.
     */
    private boolean refreshing = false;

    /**
     * Y of the previous touch point. Each move measures its delta from it and then overwrites it.
     */
    private float lastTouchY = 0.0F;

    private Scroller scroller = null;

    private IndexCallback onScrollListener = null;

    private int scrollMax;

    private ReloadCallback onRefreshScrollViewListener = null;

    private LinearLayout container = null;

    private ScrollViewHeader header = null;

    private SimpleActionListener requestLayoutListener;
    private OnPopupWindowStateListener onPopupWindowStateListener;

    /**
     * RefreshScrollView 构造函数
     *
     * @param context Context
     */
    public RefreshScrollView(Context context) {
        super(context);
        // In layout-editor previews initView is skipped, so container and header stay null.
        if (!isInEditMode()) {
            initView(context);
        }
    }

    /**
     * RefreshScrollView 构造函数
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public RefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    /**
     * RefreshScrollView 构造函数
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public RefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    /**
     * 创建头部与内容容器，并在首次布局后把头部隐藏到顶部之外。
     *
     * @param context Context
     */
    private void initView(Context context) {
        scroller = new Scroller(context);
        header = new ScrollViewHeader(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        container = new LinearLayout(context);
        container.addView(header, params);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);

        // The header's height is unknown until it is laid out, so hiding waits for the first
        // global layout. The listener removes itself so later layouts do not hide the header
        // again.
        ViewTreeObserver observer = header.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = header.getHeight();
                header.setTopMargin(-headerHeight);
                header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * 向ScrollView内的容器添加View。
     *
     * @param context Context
     * @param view View
     */
    public void addContentView(Context context, View view) {
        // Views are appended below the header inside the vertical container.
        container.addView(view);
    }

    /**
     * 设置刷新有效性
     *
     * @param enableRefresh boolean
     */
    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                float move = ev.getY() - lastTouchY;
                lastTouchY = ev.getY();
                // Pulling applies only while the content is at the top. Once the header is
                // showing, upward moves also go to it, so it shrinks before the content scrolls.
                if ((getScrollY() == 0) && (enableRefresh)
                        && ((move > 0) || (header.getTopMargin() > -headerHeight))) {
                    // Example: an 18 px finger move gives round(18 / 1.8) = 10 px of margin.
                    int moveInt = Math.round(move / 1.8F); // 这个地方系数越大，下拉刷新变化率变小
                    movePullHeader(moveInt);
                    // Returning without calling super keeps ScrollView from scrolling while the
                    // header moves.
                    return true;
                }
                break;
            // Any other action, including ACTION_UP and ACTION_CANCEL, is treated as a release.
            default:
                if (getScrollY() == 0) {
                    // A refresh starts only if the header was pulled past fully visible (margin
                    // above 0) and no refresh is running.
                    if ((header.getTopMargin() > 0) && (enableRefresh) && (!refreshing)) {
                        if (onPopupWindowStateListener != null) {
                            onPopupWindowStateListener.onRefreshStart();
                        }
                        refreshing = true;
                        header.setState(ScrollViewHeader.STATE_LOADING);
                        // The Handler is bound to the looper of the thread delivering touches, so
                        // the delayed work runs there.
                        Handler mHandler = new Handler();
                        // onReload runs 3000 ms later. Without a listener, refreshing stays true
                        // until onRefreshComplete. This path ends the refresh through
                        // onRefreshComplete.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (onRefreshScrollViewListener != null) {
                                    onRefreshScrollViewListener.onReload();
                                    onRefreshComplete();
                                }
                            }
                        }, 3000L);
                    }
                    // This runs after refreshing is set, so a started refresh settles the header
                    // at margin 0 instead of hiding it.
                    resetHeader();
                }

                // 按scrollMax的一半决定滚回顶部还是滚到scrollMax处。
                int scrollY = getScrollY();
                // Example with scrollMax 400: scrollY 150 goes back to 0, 300 snaps to 400, and
                // 500 is left alone.
                if (scrollY < (scrollMax / 2)) {
                    this.scrollTo(0, 0);
                } else if (scrollY >= (scrollMax / 2) && scrollY <= scrollMax) {
                    this.scrollTo(0, scrollMax);
                }
                break;
        }

        ret = super.onTouchEvent(ev);
        return ret;
    }

    /**
     * 按下拉距离移动头部，并更新头部提示状态。
     *
     * @param delta int
     */
    public void movePullHeader(int delta) {
        int newTopMargin = header.getTopMargin() + delta;
        header.setTopMargin(newTopMargin);
        // While refreshing, the hint stays in loading. Otherwise crossing margin 0 switches it
        // between ready and normal.
        if ((enableRefresh) && (!refreshing)) {
            if (newTopMargin > 0) {
                header.setState(ScrollViewHeader.STATE_READY);
            } else {
                header.setState(ScrollViewHeader.STATE_NORMAL);
            }
        }
    }

    /**
     * 以动画方式把头部收回：刷新中收到顶边，否则完全隐藏。
     */
    public void resetHeader() {
        // The Scroller's y runs from -oldTopMargin to dy, and computeScroll writes -y back as the
        // margin, so the header ends at margin -dy.
        int oldTopMargin = header.getTopMargin();
        // Nothing animates if the header is already hidden, or while refreshing with the header
        // partly hidden.
        if ((oldTopMargin != -headerHeight) && ((oldTopMargin >= 0) || (!refreshing))) {
            int dy = 0;
            // dy is headerHeight to hide the header fully. It stays 0, ending at the top edge,
            // while refreshing or when released above margin 0. With headerHeight 100, margin -20
            // animates to -100 over 400 ms, and margin 30 while refreshing animates to 0.
            if ((oldTopMargin <= 0) && (!refreshing)) {
                dy = headerHeight;
            }
            scroller.startScroll(0, -oldTopMargin, 0, oldTopMargin + dy, 400);
            invalidate();
        }
    }

    /**
     * 结束刷新并收回头部。
     */
    public void onRefreshComplete() {
        // The guard makes repeat calls no-ops, so onRefreshEnd fires once per refresh.
        if (refreshing) {
            if (onPopupWindowStateListener != null) {
                onPopupWindowStateListener.onRefreshEnd();
            }
            refreshing = false;
            // refreshing is cleared first, so this resetHeader hides the header: from margin 0, dy
            // becomes headerHeight.
            resetHeader();
        }
    }

    /**
     * 设置刷新时间
     *
     * @param time String
     */
    public void setRefreshTime(String time) {
    }

    @Override
    public void computeScroll() {
        // True while the header animation runs. postInvalidate asks for another frame until the
        // Scroller finishes.
        if (scroller.computeScrollOffset()) {
            header.setTopMargin(-scroller.getCurrY());
            postInvalidate();
        }
        if (this.onScrollListener != null) {
            int scrollY = getScrollY();
            this.onScrollListener.onIndex(scrollY);
        }
        super.computeScroll();
    }

    public void setOnRefreshScrollViewListener(ReloadCallback onRefreshScrollViewListener) {
        this.onRefreshScrollViewListener = onRefreshScrollViewListener;
    }

    public IndexCallback getOnScrollListener() {
        return onScrollListener;
    }

    public void setOnScrollListener(IndexCallback onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public int getScrollMax() {
        return scrollMax;
    }

    public void setScrollMax(int scrollMax) {
        this.scrollMax = scrollMax;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // onTouchEvent ignores ACTION_DOWN, so the drag start is recorded here before the
                // first move is measured.
                lastTouchY = ev.getY();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    // 触发requestLayout回调事件。
    @Override
    public void requestLayout(){
        super.requestLayout();
        // Layout requests from children, such as the header's margin changes, propagate here, so
        // the listener also fires during pulls and header animations.
        if(requestLayoutListener!= null){
            requestLayoutListener.onSimpleAction();
        }
    }

    /**
     * @return the requestLayoutListener
     */
    public SimpleActionListener getRequestLayoutListener() {
        return requestLayoutListener;
    }

    /**
     * @param requestLayoutListener the requestLayoutListener to set
     */
    public void setRequestLayoutListener(SimpleActionListener requestLayoutListener) {
        this.requestLayoutListener = requestLayoutListener;
    }

    /**
     * 设置下拉刷新开始和结束时的回调。
     *
     * @param onPopupWindowState OnPopupWindowStateListener
     */
    public void setOnPopupWindowState(OnPopupWindowStateListener onPopupWindowState) {
        onPopupWindowStateListener = onPopupWindowState;

    }

    /**
     * 下拉刷新开始和结束时的回调。
     */
    public interface OnPopupWindowStateListener {
        void onRefreshStart();
        void onRefreshEnd();
    }
}
