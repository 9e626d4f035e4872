// Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.api;

/**
 * View shown below the content while it is pulled up.
 */
public interface RefreshFooter extends RefreshInternal {

    /**
     * @param percent offset relative to the footer height
     */
    void onPullingUp(float percent, int offset, int height, int maxDragHeight);

    void onPullReleasing(float percent, int offset, int height, int maxDragHeight);

    /**
     * @return whether the footer shows an "everything loaded" state
     */
    boolean setLoadmoreFinished(boolean finished);
}
