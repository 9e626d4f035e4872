// Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.api;

/**
 * A layout that hands out refresh and load-more requests; given to its listeners, headers and
 * footers.
 */
public interface RefreshLayout {
}
