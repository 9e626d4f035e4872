package com.huawei.hwebgappstore.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.R;

/**
 * Layout around one content view (declared as its only child) that adds a pull-down refresh
 * header above it and a pull-up load-more footer below it. A pull starts only when the content, a
 * {@link RefreshableView}, allows it. Releasing the header past its content height starts a
 * refresh, releasing the footer past its height starts loading more; the listener hears either,
 * and one of the finish methods ends it with a result (0 succeeded, 1 failed).
 */
public class PullToRefreshLayout extends ViewGroup {

    private static final int STATE_INIT = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_RELEASE_TO_LOAD = 3;
    private static final int STATE_LOADING = 4;

    /** Damping of the drag: a finger move of 20 px moves the content by 10 px. */
    private static final float DRAG_RADIO = 2.0f;

    private static final int ANIMATION_DURATION = 200;

    private int state = STATE_INIT;

    /** Distance the content is moved: above 0 pulled down, below 0 pulled up. */
    private float offset;

    private View contentView;
    private XListViewHeader header;
    private View footer;
    private View pullUpIcon;
    private View loadProgress;
    private TextView loadStateText;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean pullingDown;
    private ValueAnimator offsetAnimator;

    private CommomXListView.OnLoadMoreListener listener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new XListViewHeader(context);
        footer = LayoutInflater.from(context).inflate(R.layout.load_more, this, false);
        pullUpIcon = footer.findViewById(R.id.pullup_icon);
        loadProgress = footer.findViewById(R.id.load_more_progressbar);
        loadStateText = (TextView) footer.findViewById(R.id.loadstate_tv);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without a child there is nothing to pull, and the layout stays empty.
        if (contentView == null && getChildCount() > 0) {
            setContent(getChildAt(0));
        }
    }

    /**
     * Sets the view that is pulled; a view without a parent is added to fill the layout.
     */
    protected void setContent(View content) {
        contentView = content;
        if (content.getParent() == null) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addView(header);
        addView(footer);
    }

    public void setOnRefreshListener(CommomXListView.OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the refresh or load in progress; the header or footer slides out of view. Does nothing
     * when neither is running.
     *
     * @param result 0 when it succeeded, 1 when it failed
     */
    public void refreshFinish(int result) {
        if (state == STATE_LOADING) {
            loadProgress.setVisibility(View.GONE);
            loadStateText.setText(result == 0 ? R.string.load_succeed : R.string.load_fail);
        } else if (state != STATE_REFRESHING) {
            return;
        }
        state = STATE_INIT;
        animateOffsetTo(0);
    }

    /*
     * The pages end a refresh or load under these names too; each takes the same result.
     */

    public void loadMoreFinish(int result) {
        refreshFinish(result);
    }

    public void finishLoading(int result) {
        refreshFinish(result);
    }

    public void finishLoad(int result) {
        refreshFinish(result);
    }

    public void finishRefresh(int result) {
        refreshFinish(result);
    }

    public void setFooterState(int result) {
        refreshFinish(result);
    }

    public void setRefreshState(int result) {
        refreshFinish(result);
    }

    public void setMode(int result) {
        refreshFinish(result);
    }

    /**
     * Whether a downward pull may start now.
     */
    protected boolean canPullDown() {
        return contentView instanceof RefreshableView && ((RefreshableView) contentView).canRefresh();
    }

    /**
     * Whether an upward pull may start now.
     */
    protected boolean canPullUp() {
        return contentView instanceof RefreshableView && ((RefreshableView) contentView).canLoadMore();
    }

    /**
     * Whether releasing the footer past its height starts loading; when not, the footer slides
     * back.
     */
    protected boolean canStartLoading() {
        return true;
    }

    protected void onRefreshStarted() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    protected void onLoadMoreStarted() {
        if (listener != null) {
            listener.onLoadMore(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (contentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(contentView.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(contentView.getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int freeHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        header.measure(exactWidth, freeHeight);
        footer.measure(exactWidth, freeHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (contentView == null) {
            return;
        }
        int width = r - l;
        int height = b - t;
        int top = Math.round(offset);
        // The header's visible height follows the pull, so it fills the space above the content.
        header.layout(0, top - header.getMeasuredHeight(), width, top);
        contentView.layout(0, top, width, top + height);
        footer.layout(0, top + height, width, top + height + footer.getMeasuredHeight());
    }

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
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = shouldStartDrag(ev.getY());
                } else {
                    onDrag((ev.getY() - lastY) / DRAG_RADIO);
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

    /**
     * A drag starts once the finger has moved past the touch slop in a direction the content
     * allows. No new pull starts while a refresh or load runs.
     */
    private boolean shouldStartDrag(float y) {
        if (state == STATE_REFRESHING || state == STATE_LOADING) {
            return false;
        }
        float deltaY = y - downY;
        if (Math.abs(deltaY) <= touchSlop) {
            return false;
        }
        if ((deltaY > 0 && canPullDown()) || (deltaY < 0 && canPullUp())) {
            // A drag caught while the content slides back goes on from where it is.
            if (offsetAnimator != null) {
                offsetAnimator.cancel();
            }
            pullingDown = offset != 0 ? offset > 0 : deltaY > 0;
            lastY = y;
            return true;
        }
        return false;
    }

    private void onDrag(float delta) {
        float newOffset = offset + delta;
        // A drag stays on the side it started from: a pull down cannot turn into a pull up.
        if (pullingDown ? newOffset < 0 : newOffset > 0) {
            newOffset = 0;
        }
        setOffset(newOffset);
        if (offset > 0) {
            boolean ready = offset > header.getContentHeight();
            state = ready ? STATE_RELEASE_TO_REFRESH : STATE_INIT;
            header.setState(ready ? 1 : 0);
        } else if (offset < 0) {
            boolean ready = -offset > footer.getMeasuredHeight();
            state = ready ? STATE_RELEASE_TO_LOAD : STATE_INIT;
            loadProgress.setVisibility(View.GONE);
            pullUpIcon.setVisibility(View.VISIBLE);
            pullUpIcon.setRotation(ready ? 180 : 0);
            loadStateText.setText(ready ? R.string.release_to_load : R.string.pullup_to_load);
        } else {
            state = STATE_INIT;
        }
    }

    private void onRelease() {
        if (state == STATE_RELEASE_TO_REFRESH) {
            state = STATE_REFRESHING;
            header.setState(2);
            animateOffsetTo(header.getContentHeight());
            onRefreshStarted();
        } else if (state == STATE_RELEASE_TO_LOAD && canStartLoading()) {
            state = STATE_LOADING;
            pullUpIcon.setVisibility(View.GONE);
            loadProgress.setVisibility(View.VISIBLE);
            loadStateText.setText(R.string.loading);
            animateOffsetTo(-footer.getMeasuredHeight());
            onLoadMoreStarted();
        } else {
            state = STATE_INIT;
            animateOffsetTo(0);
        }
    }

    private void setOffset(float value) {
        offset = value;
        header.setVisiableHeight(Math.max(0, value));
        requestLayout();
    }

    private void animateOffsetTo(float target) {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        offsetAnimator = ValueAnimator.ofFloat(offset, target);
        offsetAnimator.setDuration(ANIMATION_DURATION);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        offsetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (offset == 0) {
                    header.setState(0);
                }
            }
        });
        offsetAnimator.start();
    }
}
