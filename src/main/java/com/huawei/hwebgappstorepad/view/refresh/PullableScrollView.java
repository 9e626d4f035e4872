package com.huawei.hwebgappstorepad.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.support.v4.widget.NestedScrollView;

import com.huawei.hwebgappstore.view.RefreshableView;

/**
 * ScrollView content of a pull-to-refresh layout: a refresh may start at its top, loading more at
 * its bottom while loading more is enabled.
 */
public class PullableScrollView extends NestedScrollView implements RefreshableView {

    private boolean loadMoreEnabled = true;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadmoreEnable(boolean enable) {
        this.loadMoreEnabled = enable;
    }

    @Override
    public boolean canRefresh() {
        return getScrollY() == 0;
    }

    @Override
    public boolean canLoadMore() {
        if (!loadMoreEnabled) {
            return false;
        }
        View child = getChildAt(0);
        // Without content, or with content shorter than the view, the bottom is always reached.
        return child == null || getScrollY() >= child.getHeight() - getMeasuredHeight();
    }
}
