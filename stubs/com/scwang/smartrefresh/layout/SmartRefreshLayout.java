// Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Layout around one content view (its XML child) with a header above and a footer below. Pulling
 * the content down past the header height and releasing starts a refresh, pulling it up past the
 * footer height starts loading more (at once when auto load-more is on); finishRefresh and
 * finishLoadmore end them.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;

    private View contentView;
    /**
     * These stay null until set: with no header, canPullDown is false and nothing refreshes, and
     * with no footer nothing loads, whereas the library fits a default header and footer itself.
     */
    private RefreshHeader header;
    private RefreshFooter footer;
    private int headerHeight = DensityUtil.dp2px(60);
    private int footerHeight = DensityUtil.dp2px(60);

    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = false;
    private boolean enableLoadmoreWhenContentNotFull = false;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private RefreshState state = RefreshState.None;
    /** Distance the content is moved: above 0 pulled down, below 0 pulled up. */
    private float offset;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    private ValueAnimator animator;
    /**
     * Headers and footers are handed this kernel, but it implements nothing, so they cannot query
     * or move the layout through it as they can with the library's kernel.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        header.onInitialized(kernel, headerHeight, headerHeight * 3);
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
        footer.onInitialized(kernel, footerHeight, footerHeight * 3);
        return this;
    }

    /**
     * @param heightPx header height in pixels, which is also the pull that starts a refresh
     */
    public SmartRefreshLayout setHeaderHeight(int heightPx) {
        headerHeight = heightPx;
        if (header != null) {
            header.getView().getLayoutParams().height = heightPx;
            requestLayout();
        }
        return this;
    }

    /**
     * @param heightPx footer height in pixels, which is also the pull that starts loading
     */
    public SmartRefreshLayout setFooterHeight(int heightPx) {
        footerHeight = heightPx;
        if (footer != null) {
            footer.getView().getLayoutParams().height = heightPx;
            requestLayout();
        }
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    /**
     * With auto load-more, reaching the end of the content and dragging on starts loading at once.
     */
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    /**
     * Whether content that does not fill the layout may be pulled up to load more.
     */
    public SmartRefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        enableLoadmoreWhenContentNotFull = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            finish(header, RefreshState.RefreshFinish);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        if (state == RefreshState.Loading) {
            finish(footer, RefreshState.LoadFinish);
        }
        return this;
    }

    private void finish(RefreshInternal view, RefreshState finishState) {
        int delay = view.onFinish(this, true);
        setState(finishState);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateOffsetTo(0, RefreshState.None);
            }
        }, delay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (contentView != null) {
            contentView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (header != null) {
            header.getView().measure(exactWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.getView().measure(exactWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int top = Math.round(offset);
        if (contentView != null) {
            contentView.layout(0, top, width, top + height);
        }
        if (header != null) {
            header.getView().layout(0, top - headerHeight, width, top);
        }
        if (footer != null) {
            footer.getView().layout(0, top + height, width, top + height + footerHeight);
        }
    }

    private boolean canPullDown() {
        return header != null && contentView != null && !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        if (footer == null || contentView == null || !enableLoadmore || contentView.canScrollVertically(1)) {
            return false;
        }
        return enableLoadmoreWhenContentNotFull || contentView.canScrollVertically(-1);
    }

    /**
     * Drags are caught only by intercepting touches here; the library also takes nested scrolls
     * from its content, which this stub does not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = shouldStartDrag(ev.getY());
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = shouldStartDrag(ev.getY());
                } else {
                    onDrag((ev.getY() - lastY) * DRAG_RATE);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean shouldStartDrag(float y) {
        if (state == RefreshState.Refreshing || state == RefreshState.Loading
                || state == RefreshState.RefreshFinish || state == RefreshState.LoadFinish) {
            return false;
        }
        float deltaY = y - downY;
        if (Math.abs(deltaY) <= touchSlop) {
            return false;
        }
        // Auto load-more starts here only from a drag up past the touch slop; the library also
        // starts it when the content is scrolled or flung to its end.
        if (deltaY < 0 && enableAutoLoadmore && canPullUp()) {
            startLoading();
            return false;
        }
        if ((deltaY > 0 && (offset > 0 || canPullDown())) || (deltaY < 0 && (offset < 0 || canPullUp()))) {
            lastY = y;
            return true;
        }
        return false;
    }

    private void onDrag(float delta) {
        float newOffset = offset + delta;
        if ((offset > 0 && newOffset < 0) || (offset < 0 && newOffset > 0)) {
            newOffset = 0;
        }
        setOffset(newOffset);
        if (offset > 0) {
            header.onPullingDown(offset / headerHeight, Math.round(offset), headerHeight, headerHeight * 3);
            setState(offset > headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (offset < 0) {
            footer.onPullingUp(-offset / footerHeight, Math.round(-offset), footerHeight, footerHeight * 3);
            setState(-offset > footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
        } else {
            setState(RefreshState.None);
        }
    }

    private void onRelease() {
        if (state == RefreshState.ReleaseToRefresh) {
            header.onReleasing(offset / headerHeight, Math.round(offset), headerHeight, headerHeight * 3);
            setState(RefreshState.Refreshing);
            animateOffsetTo(headerHeight, RefreshState.Refreshing);
            header.onStartAnimator(this, headerHeight, headerHeight * 2);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (state == RefreshState.ReleaseToLoad) {
            footer.onPullReleasing(-offset / footerHeight, Math.round(-offset), footerHeight, footerHeight * 3);
            startLoading();
        } else {
            animateOffsetTo(0, RefreshState.None);
        }
    }

    private void startLoading() {
        setState(RefreshState.Loading);
        animateOffsetTo(-footerHeight, RefreshState.Loading);
        footer.onStartAnimator(this, footerHeight, footerHeight * 2);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private void setState(RefreshState newState) {
        if (newState == state) {
            return;
        }
        RefreshState oldState = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }

    private void setOffset(float value) {
        offset = value;
        requestLayout();
    }

    private void animateOffsetTo(float target, final RefreshState endState) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
                if (animation.getAnimatedFraction() >= 1f) {
                    setState(endState);
                }
            }
        });
        animator.start();
    }
}
