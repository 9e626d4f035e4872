/*
 * Paints a moving highlight over the children after they draw. startShimmerAnimation creates an
 * endlessly repeating 0-to-1 animator that stores its value in progress and redraws on each frame.
 * dispatchDraw turns progress into the position of the band. The animator field doubles as the
 * running flag: stopping or detaching cancels it and sets it to null, which ends the drawing.
 */
package com.huawei.hwebgappstore.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 加载中的闪光效果：一道半透明的高光从左到右扫过子控件，循环往复。
 */
public class ShimmerFrameLayout extends FrameLayout {
    /**
     * Length of one sweep across the view, repeated without end.
     */
    private static final long DURATION = 1200L;

    private final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * 开始闪光，已在运行时不做处理
     */
    public void startShimmerAnimation() {
        // A non-null animator means a sweep is already running, so a second start does not stack
        // animators.
        if (isAnimationStarted()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 停止闪光
     */
    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            // Setting the animator to null is what makes isAnimationStarted false and stops
            // dispatchDraw painting the band.
            animator = null;
        }
        // One more redraw erases the band left from the last frame.
        invalidate();
    }

    /**
     * 闪光是否在运行
     */
    public boolean isAnimationStarted() {
        return animator != null;
    }

    public void start() {
        startShimmerAnimation();
    }

    public void startShimmer() {
        startShimmerAnimation();
    }

    public void stop() {
        stopShimmerAnimation();
    }

    public void stopShimmer() {
        stopShimmerAnimation();
    }

    public void stopAnimation() {
        stopShimmerAnimation();
    }

    public boolean isStarted() {
        return isAnimationStarted();
    }

    public boolean isShimmering() {
        return isAnimationStarted();
    }

    public boolean isShimmerStarted() {
        return isAnimationStarted();
    }

    public boolean isShimmerVisible() {
        // Checks only this view's own visibility, not that of its parents.
        return isAnimationStarted() && getVisibility() == VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer invalidates a view that is off screen.
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        if (animator == null || width == 0) {
            return;
        }
        // The highlight band is half the width and travels from fully left to fully right.
        float bandWidth = width / 2f;
        // For a width of 400 the band is 200 wide: progress 0 puts its left edge at -200, just off
        // screen; 0.5 puts it at 100; 1 puts it at 400, past the right edge.
        float left = -bandWidth + progress * (width + bandWidth);
        // A new gradient is built for each frame at the band's current position, fading to
        // transparent at both edges.
        shimmerPaint.setShader(new LinearGradient(left, 0, left + bandWidth, 0,
                new int[] {Color.TRANSPARENT, 0x66FFFFFF, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + bandWidth, getHeight(), shimmerPaint);
    }
}
