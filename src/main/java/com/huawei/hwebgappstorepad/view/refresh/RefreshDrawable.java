package com.huawei.hwebgappstorepad.view.refresh;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.huawei.hwebgappstorepad.view.PullToRefreshView;

/**
 * Indicator drawn by a {@link PullToRefreshView} above its content. The view reports how far the
 * content has been pulled (setPercent, 1 at the refresh distance) and each move of the content
 * (setOffset); start and stop run the refreshing animation.
 */
public abstract class RefreshDrawable extends Drawable implements Animatable {

    private final PullToRefreshView refreshLayout;

    public RefreshDrawable(PullToRefreshView layout) {
        this.refreshLayout = layout;
    }

    public PullToRefreshView getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * @param percent pull distance relative to the refresh distance
     * @param invalidate whether to redraw now
     */
    public abstract void setPercent(float percent, boolean invalidate);

    /**
     * @param offset distance the content has just moved, positive downwards
     */
    public abstract void setOffset(int offset);

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
