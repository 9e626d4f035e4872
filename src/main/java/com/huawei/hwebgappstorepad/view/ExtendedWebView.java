/*
 * WebView that tells a containing view whether its content can still scroll up or down, so the
 * container can decide whether to take a vertical drag.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

    /**
     * Constructor
     *
     * @param context
     */
    public ExtendedWebView(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 使父控件可以获取WebView中的竖直滚动条的滑动状态
     */
    public boolean canScrollVerticallyInDirection(int direction) {
        // range is the content height minus the visible height; 0 means the content fits, so
        // neither direction can scroll. A negative direction asks about scrolling up and is true
        // while offset > 0. Any other direction is true while offset < range - 1, so with range
        // 500 it is true up to offset 498.
        boolean canScrollVertical;
        final int offset = computeVerticalScrollOffset();
        final int extent = computeVerticalScrollExtent() ;
        final int range = computeVerticalScrollRange() - extent;
        if (range == 0) {
            canScrollVertical = false;
        } else {
            if (direction < 0) {
                canScrollVertical = (offset > 0);
            } else {
                canScrollVertical = offset < range - 1;
            }
        }
        return canScrollVertical;
    }

}
