// Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * What a layout asks of its header and footer.
 */
public interface RefreshInternal {

    @NonNull
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(@ColorInt int... colors);

    /**
     * Called once the view has its height in the layout.
     */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    /**
     * The refresh or load has started.
     */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /**
     * The refresh or load has ended.
     *
     * @return milliseconds to wait before the view slides away
     */
    int onFinish(RefreshLayout layout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
