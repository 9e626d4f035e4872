// Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.api;

/**
 * Handle a header or footer receives when it is put into a layout.
 */
public interface RefreshKernel {
}
