// Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.api;

/**
 * View shown above the content while it is pulled down.
 */
public interface RefreshHeader extends RefreshInternal {

    /**
     * @param percent offset relative to the header height
     */
    void onPullingDown(float percent, int offset, int height, int maxDragHeight);

    void onReleasing(float percent, int offset, int height, int maxDragHeight);
}
