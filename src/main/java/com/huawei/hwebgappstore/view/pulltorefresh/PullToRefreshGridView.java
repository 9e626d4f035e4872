/*
 * Wraps a GridView in the pull-to-refresh layout and tells the base class when the grid sits at
 * its very start or end, so a pull may begin there; adapters go straight to the inner grid.
 */
package com.huawei.hwebgappstore.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.huawei.hwebgappstore.util.R;

/**
 * Pull-to-refresh GridView.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // The attributes carry the layout's own id, which the grid must not share.
        gridView.setId(R.id.gridview);
        return gridView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        // An empty grid counts as being at its start, so a pull still works while there are no
        // items.
        if (grid.getCount() == 0) {
            return true;
        }
        View first = grid.getChildAt(0);
        // The first row must also be fully shown: with a top padding of 8, a first child at top 8
        // allows the pull, while one at top 2 has scrolled partly away and does not.
        return grid.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getRefreshableView();
        int count = grid.getCount();
        if (count == 0) {
            return true;
        }
        // Mirrors the start check at the bottom edge: the last item must be visible and its child
        // must end inside the bottom padding.
        View last = grid.getChildAt(grid.getChildCount() - 1);
        return grid.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }
}
