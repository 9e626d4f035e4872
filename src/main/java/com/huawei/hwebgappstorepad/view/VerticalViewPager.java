package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager turned on its side: pages are stacked vertically and turned by vertical swipes. The
 * touch coordinates are swapped before the pager sees them, and each page is moved from its
 * horizontal slot to the vertical one. setIsCanScroll(false) stops swiping; with
 * setChildCanScroll(true) a page that can still scroll in the swipe direction scrolls first.
 */
public class VerticalViewPager extends ViewPager {

    private boolean canScroll = true;
    private boolean childCanScroll = false;
    private float downY;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setChildCanScroll(boolean childCanScroll) {
        this.childCanScroll = childCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (childCanScroll && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A downward swipe needs content above, an upward one content below.
            int direction = ev.getY() > downY ? -1 : 1;
            View page = currentPage();
            if (page != null && canScrollVertically(page, direction, ev.getX(), ev.getY() - page.getTop() - page.getTranslationY())) {
                return false;
            }
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event goes on to the children, so its own coordinates are put back.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    /**
     * The page in view is the one laid out at the pager's horizontal scroll position.
     */
    private View currentPage() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLeft() == getScrollX()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Whether the view, or a descendant under the point (in the view's coordinates), can scroll
     * vertically in the direction.
     */
    private boolean canScrollVertically(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float childX = x + group.getScrollX() - child.getLeft();
                float childY = y + group.getScrollY() - child.getTop();
                if (childX >= 0 && childX < child.getWidth() && childY >= 0 && childY < child.getHeight()
                        && canScrollVertically(child, direction, childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Page change listener of the vertical pager; its calls are those of a ViewPager.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
