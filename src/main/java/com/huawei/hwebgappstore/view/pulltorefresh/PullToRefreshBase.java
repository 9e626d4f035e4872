package com.huawei.hwebgappstore.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hwebgappstore.view.PullToRefreshLayout;

/**
 * Pull-to-refresh layout that creates its own refreshable view T. The mode says which pulls are
 * allowed: a pull from the start calls onPullDownToRefresh, a pull from the end (mode BOTH) calls
 * onPullUpToRefresh; onRefreshComplete ends either.
 *
 * @param <T> the refreshable view
 */
public abstract class PullToRefreshBase<T extends View> extends PullToRefreshLayout {

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        setContent(refreshableView);
    }

    /**
     * Creates the refreshable view; the layout's attributes are handed on, so its XML can set
     * attributes of that view.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return true when the view shows its start, so a pull down may begin
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return true when the view shows its end, so a pull up may begin
     */
    protected abstract boolean isReadyForPullEnd();

    protected T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.refreshListener = listener;
    }

    /**
     * Ends the refresh or load in progress.
     */
    public void onRefreshComplete() {
        refreshFinish(0);
    }

    @Override
    protected boolean canPullDown() {
        return isReadyForPullStart();
    }

    @Override
    protected boolean canPullUp() {
        return mode == Mode.BOTH && isReadyForPullEnd();
    }

    @Override
    protected void onRefreshStarted() {
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    @Override
    protected void onLoadMoreStarted() {
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * Pulls a layout allows.
     */
    public enum Mode {
        /** Only pulling down from the start. */
        PULL_FROM_START,
        /** Pulling down from the start and up from the end. */
        BOTH
    }

    /**
     * Hears both pulls.
     *
     * @param <V> the refreshable view
     */
    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
