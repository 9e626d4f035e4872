/*
 * A RecyclerView that answers RefreshableView's canRefresh and canLoadMore from its scroll
 * position, each gated by a flag the owner sets. Both checks cast the layout manager to
 * GridLayoutManager, so one must be set before they are called. Both return true when the adapter
 * has no items, so an empty page can still be refreshed or loaded.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.huawei.hwebgappstore.view.RefreshableView;

public class RefreshRecyclerView extends RecyclerView implements RefreshableView {

    private boolean loadMoreEnabled = true;
    private boolean loadRefreshEnabled = true;

    public RefreshRecyclerView(Context context) {
        super(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadmoreEnable(boolean canLoadMore) {
        this.loadMoreEnabled = canLoadMore;
    }

    public void setLoadRefreshEnable(boolean canLoadRefresh) {
        this.loadRefreshEnabled = canLoadRefresh;
    }

    @Override
    public boolean canRefresh() {
        if (!loadRefreshEnabled) {
            return false;
        }
        RecyclerView.LayoutManager manager = getLayoutManager();
        GridLayoutManager layout = (GridLayoutManager) manager;
        int itemCount = layout.getItemCount();
        // lastVisiblePosition here holds the first completely visible item; refresh is allowed
        // only when that is item 0 and its view's top is not above the list's top edge.
        int lastVisiblePosition = layout.findFirstCompletelyVisibleItemPosition();
        // 当itemCount为0时，意味着页面处于空数据状态，此时也应该允许下拉刷新，否则若无数据，则无法进行数据刷新
        if (itemCount == 0) {
            return true;
        }
        if ((lastVisiblePosition == 0)
                && getChildAt(0).getTop() >= 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canLoadMore() {
        if (!loadMoreEnabled) {
            return false;
        }
        RecyclerView.LayoutManager manager = getLayoutManager();
        GridLayoutManager layout = (GridLayoutManager) manager;
        // 当itemCount为0时，意味着页面处于空数据状态，此时也允许上拉加载
        int itemCount = layout.getItemCount();
        int lastVisiblePosition = layout.findLastCompletelyVisibleItemPosition();
        int firstVisibleItem = layout.findFirstVisibleItemPosition();
        if (itemCount == 0) {
            return true;
        }
        // getChildAt indexes attached children, not adapter positions, so the last item's view
        // sits at lastVisiblePosition minus firstVisibleItem. For example, with items 10 to 19 of
        // 20 attached, child 9 is checked, and its bottom must lie within the measured height.
        if (lastVisiblePosition == (itemCount - 1) && (getChildAt(lastVisiblePosition - firstVisibleItem) != null)
                && getChildAt(lastVisiblePosition - firstVisibleItem).getBottom() <= getMeasuredHeight()) {
            return true;
        }
        return false;
    }
}
